/*
 * Draws falling snow over the screen and loops a wind sound. The constructor places one flake for
 * every two pixel rows at random x positions. Each update then moves and draws every flake with
 * its own alpha. About every spawn interval, update adds a flake at the top and drops the oldest.
 */
package com.fensavan.korsun.Effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.fensavan.korsun.StateEngine;

import java.util.ArrayList;
import java.util.Random;

public class SnowEffect {
	
	private ArrayList<SnowDrop> snowDrops = new ArrayList<SnowDrop>();
	private float spawnInterval = 0.4f;
	private float timeSinceSpawn = 0.0f;
	private StateEngine stateEngine;
	private Random diceRoller;
	FPSLogger fpsLogger = new FPSLogger();
	/**
	 * Screen size is taken once at construction, so new flakes always spawn at that height.
	 */
	private int width, height;
	private TextureRegion snowFlake;
	private Sound soundIcyWind;
	
	public SnowEffect(StateEngine stateEngine) {
		this.stateEngine = stateEngine;		
		
		snowDrops = new ArrayList<SnowDrop>();
		diceRoller = new Random();
		width = Gdx.graphics.getWidth();
		height = Gdx.graphics.getHeight();
		SnowDrop snowDrop;
		// A 720-pixel-high screen gives 360 flakes.
		for (int y = 0; y < Gdx.graphics.getHeight(); y = y + 2) {
			snowDrop = new SnowDrop(new Vector2(diceRoller.nextInt(width),y), diceRoller.nextFloat(), diceRoller.nextFloat());
			snowDrops.add(snowDrop);
		}
		Texture snowFlakeTexture = new Texture(Gdx.files.internal("effects/snowflake.png"));
		snowFlake = new TextureRegion(snowFlakeTexture);
		
		soundIcyWind = Gdx.audio.newSound(Gdx.files.internal("sound/icy_wind.mp3"));
		if (stateEngine.isSoundEffects()) {
			soundIcyWind.loop(0.6f);
		}
	}
	
	public void update(float delta) {
		
		stateEngine.getBatch().begin();
		
		// Update adds one drop and removes one, so the list keeps its construction-time size
		// whatever the window's height is now.
		for (int i = 0; i < snowDrops.size(); i++) {
			
			SnowDrop snowDrop = snowDrops.get(i);
			
			// x starts as a whole number, so even x falls straight and never changes. Odd x also
			// drifts right by 10 units per second.
			if (snowDrop.getPosition().x % 2 == 0) {
				// Vector2.add changes the vector in place and returns it, so setPosition only
				// reassigns the same object.
				snowDrop.setPosition(snowDrop.getPosition().add(0f, -(20f * delta)));
			}
			else {
				snowDrop.setPosition(snowDrop.getPosition().add(10f* delta, -(20f * delta)));
			}
			stateEngine.getBatch().setColor(1.0f, 1.0f, 1.0f, snowDrop.getVisibility());
		
			// Drawn in screen coordinates with no camera offset, scaled by 0.7/zoom.
			stateEngine.getBatch().draw(snowFlake, snowDrop.getPosition().x,  snowDrop.getPosition().y, 0, 0,
					snowFlake.getRegionWidth(), snowFlake.getRegionHeight(), 0.7f/stateEngine.getCamera().zoom, 0.7f/stateEngine.getCamera().zoom, 0);
		
		}
		// Resets the tint to opaque so later draws with the shared batch are not faded.
		stateEngine.getBatch().setColor(1.0f, 1.0f, 1.0f, 1f);
		
		stateEngine.getBatch().end();
		
		// Periodically add a new snowflake at the top and drop the oldest
		if (timeSinceSpawn + delta > spawnInterval) {
			// The frame's delta is dropped on reset. With delta 0.25, the first frame reaches 0.25
			// and the second gives 0.5, which spawns a flake, so one spawns every 0.5 seconds.
			timeSinceSpawn = 0f;
			SnowDrop snowDrop = new SnowDrop(new Vector2(diceRoller.nextInt(width),height), diceRoller.nextFloat(), diceRoller.nextFloat());
			snowDrops.add(snowDrop);
			// Index 0 holds the oldest flake, since new flakes are appended at the end.
			snowDrops.remove(0);

		}
		else {
			timeSinceSpawn = timeSinceSpawn + delta;
		}

	}
	
	public void playSound(boolean on) {
		if (on) {
			soundIcyWind.loop(0.6f);
		}
		else {
			// Sound.stop halts every playing instance of this sound.
			soundIcyWind.stop();
		}
		
	}
	
	public Sound getSoundIcyWind() {
		return this.soundIcyWind;
	}
	



}
