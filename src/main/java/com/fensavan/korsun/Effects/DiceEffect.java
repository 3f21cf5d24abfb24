package com.fensavan.korsun.Effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.fensavan.korsun.AssetLoader;
import com.fensavan.korsun.StateEngine;

/**
 * A red and a blue die turning over to random faces while StateEngine.isShowDiceRolling is set.
 */
public class DiceEffect {

	private static final String[] FACES = {"one", "two", "three", "four", "five", "six"};
	// Seconds each face is shown before the die turns over again.
	private static final float TURN_TIME = 0.1f;

	private StateEngine stateEngine;
	private TextureRegion redFace, blueFace;
	private float time;

	public DiceEffect(StateEngine stateEngine) {
		this.stateEngine = stateEngine;
		turnOver();
	}

	public void update() {
		time += Gdx.graphics.getDeltaTime();
		if (time > TURN_TIME) {
			time = 0;
			turnOver();
		}
		float zoom = stateEngine.getCamera().zoom;
		float x = Gdx.graphics.getWidth() / 2f;
		float y = Gdx.graphics.getHeight() / 2f;
		stateEngine.getBatch().begin();
		stateEngine.getBatch().draw(redFace, x - redFace.getRegionWidth() / zoom, y, redFace.getRegionWidth() / zoom, redFace.getRegionHeight() / zoom);
		stateEngine.getBatch().draw(blueFace, x + 10 / zoom, y, blueFace.getRegionWidth() / zoom, blueFace.getRegionHeight() / zoom);
		stateEngine.getBatch().end();
	}

	/**
	 * Ends the rolling: the flag is cleared, so GameScreen stops calling update.
	 */
	public void resetState() {
		time = 0;
		stateEngine.setShowDiceRolling(false);
	}

	private void turnOver() {
		redFace = AssetLoader.instance.redDiceAssets.assets.get(FACES[MathUtils.random(5)]);
		blueFace = AssetLoader.instance.blueDiceAssets.assets.get(FACES[MathUtils.random(5)]);
	}
}
