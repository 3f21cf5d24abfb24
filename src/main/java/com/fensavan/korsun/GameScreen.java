/*
 * Draws and advances one game frame per render call by driving the shared StateEngine's timer,
 * layers, effects, HUD and input in a fixed order. The frame after a resize is skipped, and any
 * exception is written to the log line by line before the app exits.
 */
package com.fensavan.korsun;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.fensavan.korsun.Save.SaveGameType;

class GameScreen extends ScreenAdapter {
	FPSLogger fpsLogger = new FPSLogger();
	private StateEngine stateEngine;
	private double accumulator ;
	private double currentTime;
	Music music;
	private float time = 0;
	/**
	 * Movement steps only after more than 1/1200 s of accumulated delta.
	 */
	private float movementUpdateInterval = 1/1200f;
	private long frame;
	/**
	 * resized skips exactly one frame; paused only stops the snow effect from updating.
	 */
	private boolean resized, paused;
	
	public GameScreen(boolean loadSavedGame,  StateEngine stateEngine, SaveGameType saveGameType){
		this.stateEngine = stateEngine;
		// Game setup runs at construction, so the state is ready before the first render.
		stateEngine.initializeGame(loadSavedGame, saveGameType);
	}

	public void show(){
	}
	
	public void render(float delta){
		time += delta;
			try{
			Gdx.gl.glClearColor(Color.BLACK.r, Color.BLACK.g, Color.BLACK.b,Color.BLACK.a);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if (!resized) {
			stateEngine.getTimer().update(delta);
			// Blending is off only while the map layer draws, then back on for hexes, units and
			// markers.
			stateEngine.getBatch().disableBlending();
			stateEngine.getCamera().update();
			stateEngine.getMapLayer().update();
			stateEngine.getBatch().enableBlending();
			stateEngine.getHexLayer().update();
			stateEngine.getUnitsLayer().update();
			stateEngine.getHexLayer().updateAttackMarkers();
			if (stateEngine.isSnowing() && stateEngine.isSnowEffects() && !paused){
				stateEngine.getSnowEffect().update(delta);
			}
			if (stateEngine.isCloudEffects()){
				stateEngine.getCloudEffect().update(delta);
			}
			stateEngine.getInfluenceMap().update();
			stateEngine.getHudUI().update();
			stateEngine.getUserInput().update();
			if (time > movementUpdateInterval){
				// time resets to zero rather than subtracting the interval, so leftover delta is
				// dropped and movement steps at most once per frame.
				time= 0;
				stateEngine.getMovement().update();
			}
			if (stateEngine.isShowDiceRolling()){
				stateEngine.getDiceEffect().update();
			}
			} else {
				resized = false;
			}
		}catch (Exception e){
			// Any failure inside a frame ends the app after its stack trace and message are
			// logged.
			e.printStackTrace();
			 StackTraceElement[] te = e.getStackTrace();
			 for (int i=0; i<te.length; i++){
			 stateEngine.getLog().writeLogs(te[i].toString());
			 }
			 stateEngine.getLog().writeLogs(e.getMessage());
			 Gdx.app.exit();
		 }
	}
	
	public void resize(int width, int height) {
		resized = true;
	}
	
	public void pause(){
		super.pause();
		paused = true;
	}
	
	public void resume(){
		super.resume();
		paused = false;
	}
}
