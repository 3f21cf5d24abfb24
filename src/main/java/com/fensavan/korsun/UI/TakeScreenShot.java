package com.fensavan.korsun.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;

/**
 * Saves the current frame as a PNG under the external folder Korsun/ScreenShots/.
 */
public class TakeScreenShot {

	private int counter = 1;

	/**
	 * Numbers the files screenshot1.png, screenshot2.png, ... and skips every name already taken,
	 * so an earlier screenshot is never overwritten.
	 */
	public void saveScreenShot() {
		FileHandle file;
		do {
			file = Gdx.files.external("Korsun/ScreenShots/screenshot" + counter++ + ".png");
		} while (file.exists());

		int width = Gdx.graphics.getBackBufferWidth();
		int height = Gdx.graphics.getBackBufferHeight();
		// Read with the rows flipped, since OpenGL returns the bottom row first.
		byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, width, height, true);
		Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
		BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);
		PixmapIO.writePNG(file, pixmap);
		pixmap.dispose();
		Gdx.app.log("TakeScreenShot", "Saved " + file.file().getAbsolutePath());
	}
}
