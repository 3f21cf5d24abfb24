/*
 * Hands out the bitmap fonts loaded by the AssetLoader singleton. Each getter copies the loader's
 * current font into its own field before returning it, so callers get whatever the loader holds at
 * call time.
 */
package com.fensavan.korsun.UI;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.fensavan.korsun.AssetLoader;

public class Fonts {
	private BitmapFont font9;
	private BitmapFont font16;
	private BitmapFont font12;
	private BitmapFont font24;
	private BitmapFont chinesefont24;

	public BitmapFont getFont24() {
		font24 = AssetLoader.instance.font24;
		return font24;
	}

	public BitmapFont getChinesefont24() {
		chinesefont24 = AssetLoader.instance.chinesefont24;
		return chinesefont24;
	}

	public BitmapFont getFont16() {
		font16 = AssetLoader.instance.font16;
		return font16;
	}

	public BitmapFont getFont9() {
		font9 = AssetLoader.instance.font9;
		return font9;
	}

	public BitmapFont getFont12() {
		font12 = AssetLoader.instance.font12;
		return font12;
	}
}
