/*
 * Shows a splash image stretched to the window, with the build number and a loading percentage,
 * while an AssetManager loads the game's atlases, map, sounds, music, skin, language bundle and
 * fonts. The constructor loads the splash atlas at once so the image can be drawn on the first
 * frame, and only queues everything else. Each render call draws the frame and then advances
 * loading through assetManager.update(). When loading is done, the manager goes to
 * AssetLoader.instance and the game is asked to show the menu screen.
 */
package com.fensavan.korsun.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.I18NBundle;
import com.fensavan.korsun.AssetLoader;
import com.fensavan.korsun.KorsunGame;
import com.fensavan.korsun.StateEngine;

public class SplashScreen implements Screen, InputProcessor {
	private final KorsunGame game;
	private StateEngine stateEngine;
	/**
	 * Default font, doubled in size in the constructor and released in dispose.
	 */
	private BitmapFont font = new BitmapFont();
	private TextureRegion menuimage;
	/**
	 * Ratios of image size to window size. The draw uses their reciprocals so the image fills the
	 * window, e.g. a 1920x1080 region on a 1280x720 window gives 1.5, drawn at 1/1.5, which is
	 * 1280 pixels wide.
	 */
	private float scaleWidth, scaleHeight;
	private OrthographicCamera camera;
	private AssetManager assetManager;
	private TextureAtlas atlas;
	/**
	 * assetsLoaded chooses which status text is drawn. hidden guards render and hide.
	 */
	private boolean assetsLoaded, hidden;
	private Music music;
	private float previousDeltaTime;
	private SpriteBatch batch;

	@SuppressWarnings("unchecked")
	public SplashScreen(final KorsunGame game, StateEngine stateEngine) {
		this.game = game;
		this.stateEngine = stateEngine;

		camera = new OrthographicCamera();
		// Camera spans the window in pixels with y pointing up, so (0,0) is the bottom-left
		// corner.
		camera.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

		assetManager = new AssetManager();
		assetManager.load("splashscreens/loadingscreens.txt", TextureAtlas.class);
		// Blocks until the splash atlas is loaded, because findRegion and the scale ratios below
		// need it before the first render.
		assetManager.finishLoading();
		batch = new SpriteBatch();
		atlas = assetManager.get("splashscreens/loadingscreens.txt");
		menuimage = atlas.findRegion("splashscreen");

		TmxMapLoader.Parameters parameters = new TmxMapLoader.Parameters();
		// Only desktop builds give the map textures mipmaps and a mipmap min filter. Other
		// application types keep the loader's defaults.
		switch (Gdx.app.getType()){
			case Desktop:
				parameters.generateMipMaps = true;
				parameters.textureMinFilter = Texture.TextureFilter.MipMapNearestLinear;
				break;
		}
		// The TiledMap loader must be registered before the map is queued, so the manager knows
		// how to read .tmx files.
		assetManager.setLoader(TiledMap.class,  new TmxMapLoader(new InternalFileHandleResolver()));
		assetManager.load("map/korsun.tmx", TiledMap.class, parameters);

		scaleWidth = (float) menuimage.getRegionWidth() / Gdx.graphics.getWidth();
		scaleHeight = (float) menuimage.getRegionHeight() / Gdx.graphics.getHeight();
		font.getData().scale(2f);

		// These are only queued here. Each render call loads part of them through update().
		assetManager.load("hexassets/hexassets.txt", TextureAtlas.class);
		assetManager.load("units/russianunits.txt", TextureAtlas.class);
		assetManager.load("units/germanunits.txt", TextureAtlas.class);
		assetManager.load("menus/menu.txt", TextureAtlas.class);
		assetManager.load("menus/newturnmenu.txt", TextureAtlas.class);
		assetManager.load("menus/buttons.txt", TextureAtlas.class);
		assetManager.load("effects/reddice/dicefronts.txt", TextureAtlas.class);
		assetManager.load("effects/bluedice/dicefrontsblue.txt", TextureAtlas.class);
		assetManager.load("combat/combat.txt", TextureAtlas.class);
		assetManager.load("utils/utils.txt", TextureAtlas.class);
		assetManager.load("minimap/minimap.txt", TextureAtlas.class);
		assetManager.load("i18n/language", I18NBundle.class);
		assetManager.load("sound/battlesounds.mp3", Sound.class);
		assetManager.load("sound/combat.mp3", Sound.class);
		assetManager.load("sound/epic.mp3", Music.class);
		assetManager.load("menus/sceneui.json", Skin.class);

		//Fonts
		assetManager.load("fonts/roboto.fnt", BitmapFont.class);
		assetManager.load("fonts/roboto24.fnt", BitmapFont.class);
		assetManager.load("fonts/chinese16.fnt", BitmapFont.class);
		assetManager.load("fonts/chinese14.fnt", BitmapFont.class);
		assetManager.load("fonts/chinese.fnt", BitmapFont.class);
	}

	@Override
	public void render(float delta) {
		// hidden is set in hide, so a render after the screen is hidden neither draws nor switches
		// screens again.
		if (!hidden){
			Gdx.gl.glClearColor(0, 0, 0.2f, 1);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

			camera.update();
			batch.setProjectionMatrix(camera.combined);


			batch.begin();
			// Drawn from the bottom-left at the reciprocal scales, so the image is stretched to
			// the window even when its aspect ratio differs.
			batch.draw(menuimage, 0, 0, 0, 0, menuimage.getRegionWidth(), menuimage.getRegionHeight(), 1 / scaleWidth, 1 / scaleHeight, 0);
			if (!assetsLoaded){
				// getProgress runs from 0 to 1, so 0.437 is shown as 44%.
				font.draw(batch, "Version " + stateEngine.getBuildNumber() + " Loading at " + Math.round(assetManager.getProgress() * 100) + "%", 50, 50);
			} else {
				font.draw(batch, "Version " + stateEngine.getBuildNumber(), 50, 50);
			}
			batch.end();

			// update returns true once the queue is empty. The manager is not disposed here, so
			// the loaded assets stay alive after AssetLoader takes them.
			if (assetManager.update()) {
				AssetLoader.instance.assignAssets(assetManager);
				Gdx.app.log("Load Menu Screen", "");
				game.showMenuScreen();
				assetsLoaded = true;
			}
		}
	}

	@Override
	public void show() {
	}
	@Override
	public void hide() {
		// Set before dispose so later render calls do nothing. The game hides this screen twice
		// (showMenuScreen, then setScreen), and only the first hide disposes.
		if (hidden) return;
		hidden = true;
		dispose();
	}

	@Override public void resize(int width, int height) { }
	@Override public void pause() { }
	@Override public void resume() { }
	/**
	 * Releases only the batch and the font. The atlas and the other assets stay owned by the
	 * AssetManager.
	 */
	@Override public void dispose() { batch.dispose(); font.dispose(); }
	/**
	 * Each input method returns false, so any event passed here is left for other handlers.
	 */
	@Override public boolean keyDown(int keycode) { return false; }
	@Override public boolean keyUp(int keycode) { return false; }
	@Override public boolean keyTyped(char character) { return false; }
	@Override public boolean touchDown(int screenX, int screenY, int pointer, int button) { return false; }
	@Override public boolean touchUp(int screenX, int screenY, int pointer, int button) { return false; }
	@Override public boolean touchDragged(int screenX, int screenY, int pointer) { return false; }
	@Override public boolean mouseMoved(int screenX, int screenY) { return false; }
	@Override public boolean scrolled(float amountX, float amountY) { return false; }
}
