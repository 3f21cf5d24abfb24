/*
 * Starts the game on the desktop in a 1000 by 600 window titled Korsun through the LWJGL3 backend,
 * the same window size GameHarness uses for the tests.
 */
package com.fensavan.korsun.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.fensavan.korsun.KorsunGame;

/**
 * Desktop start: a 1000x600 window, the size KorsunGame.restartGame returns to.
 */
public class DesktopLauncher {
	public static void main(String[] arg) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Korsun");
		config.setWindowedMode(1000, 600);
		new Lwjgl3Application(new KorsunGame(), config);
	}
}
