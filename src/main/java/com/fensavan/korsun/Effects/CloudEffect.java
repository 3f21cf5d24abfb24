/*
 * Drifts a cloud texture across the map and draws it. A single update call both moves the clouds
 * and draws one frame.
 */
package com.fensavan.korsun.Effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.fensavan.korsun.StateEngine;

public class CloudEffect {
	
	
	private float cloud2X = 200.0f;
	private float cloud2Y = 200.0f;
	private float cloud1X = 1500.0f;
	private float cloud1Y = 300.0f;


	private float frameRate = 0.4f;
	private float actualFrameRate = 0.0f;
	private StateEngine stateEngine;

	private TextureRegion cloud;


	
	public CloudEffect(StateEngine stateEngine) {
		this.stateEngine = stateEngine;		
		
		Texture cloudTexture = new Texture(Gdx.files.internal("effects/cloud.png"));
		cloud = new TextureRegion(cloudTexture);
		
	}
	
	public void update(float delta) {
		
		// Moves 15 units per second on each axis, so 0.25 units per frame at 60 frames a second.
		// Once y passes 2400 it wraps back to (-500, -400).
		cloud2X = cloud2X + (15*delta);
		cloud2Y = cloud2Y + (15*delta);
		
		if (cloud2Y > 2400) {
			cloud2X = -500;
			cloud2Y = -400;
		}
		
		// Moves a fixed step per call, so its speed depends on the frame rate.
		cloud1X = cloud1X +0.05f;
		cloud1Y = cloud1Y +0.1f;
		
		if (cloud1Y > 1800) {
			cloud1X = 1500;
			cloud1Y = -400;
		}
		

		// The batch is begun and ended here, so this must not be called while the shared batch is
		// already drawing.
		stateEngine.getBatch().begin();
	
		// Subtracting the camera position fixes the cloud to map coordinates, and a scale of
		// 1/zoom draws it at half size when zoom is 2.
		stateEngine.getBatch().draw(cloud, cloud2X -stateEngine.getCameraPosition().x,  cloud2Y -stateEngine.getCameraPosition().y, 0, 0,
				cloud.getRegionWidth(), cloud.getRegionHeight(), 1/stateEngine.getCamera().zoom, 1/stateEngine.getCamera().zoom, 0);

		stateEngine.getBatch().end();
	}


}
