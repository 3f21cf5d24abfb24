/*
 * Switches the app between the splash, menu and game screens, all sharing one StateEngine, which
 * is rebuilt on restart. The menu must exist before the game screen is shown, since starting the
 * game disposes it first.
 */
package com.fensavan.korsun;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.GL20;
import com.fensavan.korsun.Save.SaveGameType;
import com.fensavan.korsun.UI.Language;
import com.fensavan.korsun.UI.SplashScreen;

public class KorsunGame extends Game
{
	private MenuScreen menu;
	private SplashScreen splashScreen;
	private StateEngine stateEngine;
	
	public void create (){
		stateEngine = new StateEngine(this);
		splashScreen = new SplashScreen(this, stateEngine);
		setScreen(splashScreen);
	}
	
	public void showGameScreen(Boolean loadSavedGame, SaveGameType saveGameType) {
		menu.dispose();
		Graphics.DisplayMode mode = Gdx.graphics.getDisplayMode();
		Gdx.graphics.setFullscreenMode(mode);
		// The camera was built for the menu's window; the game needs it for the full screen.
		stateEngine.initializeCamera();
		 
		setScreen(new GameScreen(loadSavedGame, stateEngine, saveGameType) );
	}
	
	public void showMenuScreen() {
		splashScreen.hide();
		stateEngine.initializeCamera();
		menu = new MenuScreen(this, stateEngine);
		setScreen(menu);
	}
	
	public void render()
    {
		// Clears to dark blue, then the current screen renders; GameScreen clears again to black.
		Gdx.gl.glClearColor(0, 0, 0.2f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		super.render();	
    }
	
	public void restartGame(){
		render();
		// Chinese is read from the old StateEngine so it survives the restart; other language
		// settings are not carried over.
		boolean chinese = false;
		if (stateEngine.getLanguage() == Language.CHINESE){
			chinese = true;
		}
		// Stops the two sounds held by the old engine before it is replaced.
		stateEngine.getSnowEffect().getSoundIcyWind().stop();
		stateEngine.getSoundEffects().getSoundDistantBattle().stop();
		Gdx.graphics.setWindowedMode(1000,600);
		stateEngine = new StateEngine (this);
		stateEngine.initializeCamera();
		if (chinese){
			stateEngine.setLanguage(Language.CHINESE);
		}
		menu = new MenuScreen(this, stateEngine);
		setScreen(menu);
	}
}
