/*
 * Builds the main menu on one scene2d stage: a full-screen background, a left column of four
 * section images, and a right-hand table that each section's click clears and refills with its own
 * choices. A choice either starts a game, reopens the save kept for one of three game types, or
 * changes language, music, effects or opens the manual. Starting a game sets the StateEngine
 * game-type flags before handing over to KorsunGame.showGameScreen. The stage gets input only once
 * show runs, and dispose stops the looping music the constructor starts.
 */
package com.fensavan.korsun;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.I18NBundle;
import com.fensavan.korsun.Save.SaveGameType;
import com.fensavan.korsun.UI.Language;

/**
 * The main menu: new games, saved games, options and exit down the left side, and the choices of
 * the selected one on the right.
 */
public class MenuScreen extends ScreenAdapter {

	/**
	 * Paired by index with FLAG_LANGUAGES: the flag at position i selects the language at position
	 * i, so "usa" at index 3 selects English, and both arrays must keep the same length and order.
	 */
	private static final String[] FLAGS = {"france", "germany", "china", "usa", "spain", "russia"};
	private static final Language[] FLAG_LANGUAGES = {Language.FRENCH, Language.GERMAN, Language.CHINESE, Language.ENGLISH, Language.SPANISH, Language.RUSSIAN};

	private KorsunGame game;
	private StateEngine stateEngine;
	private Stage stage;
	/**
	 * Holds the choices of the selected left-hand entry.
	 */
	private Table choices;
	/**
	 * Read only when showOptions builds the music box; it starts true because the constructor
	 * already plays the music.
	 */
	private boolean music = true;

	public MenuScreen(KorsunGame game, StateEngine stateEngine) {
		this.game = game;
		this.stateEngine = stateEngine;
		stage = new Stage();

		Image background = new Image(region("mainmenu"));
		background.setFillParent(true);
		// Added before the two tables so they draw over it.
		stage.addActor(background);

		// Both tables fill the stage, so only their alignment keeps the sections at the left edge
		// and the choices at the right.
		Table sections = new Table();
		sections.setFillParent(true);
		sections.left().pad(40);
		sections.defaults().left().pad(5);
		sections.add(section("battle", this::showBattle)).row();
		sections.add(section("save", this::showSavedGames)).row();
		sections.add(section("options", this::showOptions)).row();
		sections.add(section("exit", () -> Gdx.app.exit()));
		stage.addActor(sections);

		choices = new Table();
		choices.setFillParent(true);
		choices.right().pad(40);
		choices.defaults().pad(5);
		stage.addActor(choices);

		// Looping is set before play so the track repeats until dispose or the music box stops it.
		AssetLoader.instance.MenuMusic.setLooping(true);
		AssetLoader.instance.MenuMusic.play();
	}

	private TextureRegionDrawable region(String name) {
		// Each call wraps the atlas region in a new TextureRegion and drawable, so every hover
		// swap builds a fresh drawable.
		return new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.mainMenuAssets.mainmenu.get(name)));
	}

	private Image clickable(String name, Runnable onClick) {
		Image image = new Image(region(name));
		image.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				onClick.run();
			}
		});
		return image;
	}

	/**
	 * A left-hand entry, drawn from its "selected" region while the pointer is over it.
	 */
	private Image section(String name, Runnable onClick) {
		// A section named "battle" therefore needs both "battleunselected" and "battleselected"
		// regions in the main-menu atlas.
		Image image = clickable(name + "unselected", onClick);
		// A second listener, separate from the click one, so hovering only swaps the image and
		// never runs onClick.
		image.addListener(new ClickListener() {
			@Override
			public void enter(InputEvent event, float x, float y, int pointer, com.badlogic.gdx.scenes.scene2d.Actor fromActor) {
				image.setDrawable(region(name + "selected"));
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, com.badlogic.gdx.scenes.scene2d.Actor toActor) {
				image.setDrawable(region(name + "unselected"));
			}
		});
		return image;
	}

	private void showBattle() {
		// Clearing first leaves only the last clicked section's choices on the right.
		choices.clear();
		// All three start a new game, since loadSavedGame is false; only the type differs.
		choices.add(clickable("playbutton", () -> startGame(false, SaveGameType.RUSSIAN_AI))).row();
		choices.add(clickable("hotseat", () -> startGame(false, SaveGameType.HOTSEAT))).row();
		choices.add(clickable("email", () -> startGame(false, SaveGameType.PBEM)));
	}

	private void showSavedGames() {
		choices.clear();
		Label.LabelStyle labelStyle = new Label.LabelStyle(stateEngine.getFonts().getFont16(), Color.WHITE);
		// One row per type, in this fixed order: a filled slot gets a clickable image plus a label
		// with the type and the stored "date", an empty slot gets a single placeholder image.
		for (SaveGameType saveGameType : new SaveGameType[]{SaveGameType.HOTSEAT, SaveGameType.RUSSIAN_AI, SaveGameType.PBEM}) {
			Preferences store = savedGameStore(saveGameType);
			// A store counts as holding a game only if it has a "gameturn" key.
			if (store.contains("gameturn")) {
				choices.add(clickable("savedgame", () -> startGame(true, saveGameType)));
				choices.add(new Label(saveGameType + " " + store.getString("date"), labelStyle)).left().row();
			} else {
				choices.add(new Image(region("emptysavedgame"))).row();
			}
		}
	}

	/**
	 * The store SaveGame writes for that type. A play-by-email game arrives as the file SaveGame
	 * copies to Korsun/PBEMSavedGame/KorsunPBEM, which is copied back over the store first.
	 */
	private Preferences savedGameStore(SaveGameType saveGameType) {
		// The store name is "Korsun" plus the enum name without underscores, so RUSSIAN_AI gives
		// "KorsunRUSSIANAI" and PBEM gives "KorsunPBEM".
		String name = "Korsun" + saveGameType.name().replace("_", "");
		if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
			name = "Korsun/" + name;
			FileHandle received = Gdx.files.external("Korsun/PBEMSavedGame/KorsunPBEM");
			// The copy runs before getPreferences opens the store, so the returned Preferences
			// already reads the received game. It repeats on every call while the received file
			// exists.
			if (saveGameType == SaveGameType.PBEM && received.exists()) {
				received.copyTo(Gdx.files.external(".prefs/Korsun/KorsunPBEM"));
			}
		}
		return Gdx.app.getPreferences(name);
	}

	private void showOptions() {
		choices.clear();
		Table flags = new Table();
		for (int i = 0; i < FLAGS.length; i++) {
			Language language = FLAG_LANGUAGES[i];
			// The language is copied to a local each pass, so each flag's lambda keeps its own
			// language.
			flags.add(clickable(FLAGS[i], () -> setLanguage(language))).pad(5);
		}
		// Spans the three columns of the rows below: an option image and two tick boxes.
		choices.add(flags).colspan(3).row();
		choices.add(new Image(region("audiooptions")));
		// The music box changes only this screen's field and the music itself; the other three
		// boxes write straight to StateEngine.
		choices.add(tickBox(music, on -> {
			music = on;
			if (on) AssetLoader.instance.MenuMusic.play();
			else AssetLoader.instance.MenuMusic.stop();
		}));
		choices.add(tickBox(stateEngine.isSoundEffects(), stateEngine::setSoundEffects)).row();
		choices.add(new Image(region("graphicoptions")));
		choices.add(tickBox(stateEngine.isSnowEffects(), stateEngine::setSnowEffects));
		choices.add(tickBox(stateEngine.isCloudEffects(), stateEngine::setCloudEffects)).row();
		choices.add(clickable("manual", () -> Gdx.net.openURI(stateEngine.getManualURL()))).colspan(3);
	}

	/**
	 * The listener keeps its own on flag, starting from ticked; each click flips it, swaps the
	 * image and passes the new value on. The box never rereads its source, so it shows the value
	 * it was built with until the options are rebuilt.
	 */
	private Image tickBox(boolean ticked, java.util.function.Consumer<Boolean> onChange) {
		Image box = new Image(region(ticked ? "ticked" : "notick"));
		box.addListener(new ClickListener() {
			boolean on = ticked;

			@Override
			public void clicked(InputEvent event, float x, float y) {
				on = !on;
				box.setDrawable(region(on ? "ticked" : "notick"));
				onChange.accept(on);
			}
		});
		return box;
	}

	private void setLanguage(Language language) {
		stateEngine.setLanguage(language);
		// Replaces the shared localization bundle with the one for the new language's locale,
		// which is what GameTest's "turn" lookups read.
		AssetLoader.instance.localization = I18NBundle.createBundle(Gdx.files.internal("i18n/language"), language.getLocale());
	}

	private void startGame(boolean loadSavedGame, SaveGameType saveGameType) {
		// Exactly one of the three flags ends up true, the one matching the chosen type.
		stateEngine.setRussianAIGame(saveGameType == SaveGameType.RUSSIAN_AI);
		stateEngine.setHotseatGame(saveGameType == SaveGameType.HOTSEAT);
		stateEngine.setPBEMGame(saveGameType == SaveGameType.PBEM);
		stateEngine.setSaveGameType(saveGameType);
		game.showGameScreen(loadSavedGame, saveGameType);
	}

	@Override
	public void show() {
		// Set on show, so clicks reach this stage only while the menu is the current screen.
		Gdx.input.setInputProcessor(stage);
	}

	@Override
	public void render(float delta) {
		stage.act(delta);
		stage.draw();
	}

	@Override
	public void dispose() {
		AssetLoader.instance.MenuMusic.stop();
		stage.dispose();
	}
}
