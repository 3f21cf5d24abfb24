package com.fensavan.korsun.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.fensavan.korsun.AssetLoader;
import com.fensavan.korsun.GameEvents.Weather;
import com.fensavan.korsun.Logging.LoggingLevelPopUp;
import com.fensavan.korsun.Save.SaveGameType;
import com.fensavan.korsun.StateEngine;
import com.fensavan.korsun.Units.UnitNationality;
import com.fensavan.korsun.Units.UnitZOC;
import com.fensavan.korsun.Units.UnitsLayer;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

/**
 * The in-game HUD: one stage holding the turn, combat, save, exit and map buttons, the date, the
 * minimap and the popups. It is built before UnitsLayer, so the constructor does not reach the
 * units.
 */
public class HudOverlay {

	private static final int LAST_TURN = 12;
	private static final LocalDate FIRST_TURN_DATE = LocalDate.of(1944, 1, 24);

	private StateEngine stateEngine;
	private Stage stage;
	private MiniMap miniMap;
	private LoggingLevelPopUp loggingLevelPopUp;
	private NextTurnDialogBox nextTurnDialogBox;
	private SaveGameDialogBox saveGameDialogBox;
	private ExitGameDialogBox exitGameDialogBox;

	private Button nextButton, attackButton, cancelAttackButton, saveButton, exitButton, hexesButton, mapButton, supplyButton;
	private Image dateImage, resultImage;
	private Label dateLabel, resultLabel;
	/**
	 * The popup of a new or loaded game is shown on the first update, once the units exist.
	 */
	private boolean firstUpdate = true;

	public HudOverlay(StateEngine stateEngine) {
		this.stateEngine = stateEngine;
		stage = new Stage();

		miniMap = new MiniMap(stateEngine, stage);
		loggingLevelPopUp = new LoggingLevelPopUp(stateEngine, stage);

		BitmapFont font = stateEngine.getLanguage() == Language.CHINESE ? stateEngine.getFonts().getChinesefont24() : stateEngine.getFonts().getFont16();
		dateImage = new Image(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("date"))));
		dateLabel = new Label("", new Label.LabelStyle(font, Color.WHITE));
		dateLabel.setAlignment(Align.center);
		stage.addActor(dateImage);
		stage.addActor(dateLabel);

		nextButton = addButton("next", "next", false);
		nextButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				clickNextButton();
			}
		});
		attackButton = addButton("attackbutton", "attackbutton", false);
		attackButton.setVisible(false);
		attackButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (stateEngine.isRussianTurn()) stateEngine.getCombat().resolveRussianCombat();
				else stateEngine.getCombat().resolveGermanCombat();
			}
		});
		cancelAttackButton = addButton("cancelbutton2", "cancelbutton2", false);
		cancelAttackButton.setVisible(false);
		cancelAttackButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				stateEngine.getCombat().cancelCombat();
				stateEngine.getCombatTable().hideAfterCancel();
			}
		});
		saveButton = addButton("buttonsaveoff", "buttonsaveon", false);
		saveButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				stateEngine.getSaveGame().save(stateEngine.getSaveGameType());
				if (stateEngine.getSaveGameType() == SaveGameType.PBEM) saveGameDialogBox.show();
			}
		});
		exitButton = addButton("buttonexitoff", "buttonexiton", true);
		exitButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				setQuitbutton(true);
				exitGameDialogBox.show();
			}
		});
		hexesButton = addButton("buttonhexesoff", "buttonhexeson", true);
		hexesButton.setChecked(true);
		hexesButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				stateEngine.getMapLayer().setShowsHexes(hexesButton.isChecked());
			}
		});
		mapButton = addButton("buttonmapoff", "buttonmapon", true);
		mapButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				miniMap.show();
			}
		});
		supplyButton = addButton("supplyoff", "supplyon", true);
		supplyButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				showGermanSupply(supplyButton.isChecked());
			}
		});

		resultImage = new Image();
		resultLabel = new Label("", new Label.LabelStyle(font, Color.WHITE));
		resultLabel.setAlignment(Align.center);
		ClickListener backToMenu = new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				stateEngine.getGame().restartGame();
			}
		};
		resultImage.addListener(backToMenu);
		resultLabel.addListener(backToMenu);
		resultImage.setVisible(false);
		resultLabel.setVisible(false);
		stage.addActor(resultImage);
		stage.addActor(resultLabel);

		// The popups are added last so they draw over the buttons.
		nextTurnDialogBox = new NextTurnDialogBox(stateEngine, stage);
		saveGameDialogBox = new SaveGameDialogBox(stateEngine, stage);
		exitGameDialogBox = new ExitGameDialogBox(stateEngine, stage);

		resizeUI();
	}

	/**
	 * A button whose up image is the first region and whose pressed image is the second; a toggle
	 * keeps the second image while it is checked, so an on/off pair switches with each click.
	 */
	private Button addButton(String upRegion, String onRegion, boolean toggle) {
		Button.ButtonStyle style = new Button.ButtonStyle();
		style.up = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.buttonAssets.button.get(upRegion)));
		style.down = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.buttonAssets.button.get(onRegion)));
		if (toggle) style.checked = style.down;
		Button button = new Button(style);
		stage.addActor(button);
		return button;
	}

	private void setSize(Actor actor, TextureRegion region) {
		actor.setSize(region.getRegionWidth() / stateEngine.getCamera().zoom, region.getRegionHeight() / stateEngine.getCamera().zoom);
	}

	public void update() {
		if (firstUpdate) {
			firstUpdate = false;
			if (stateEngine.isPopupShowing()) {
				stateEngine.getVictory().calculateVictoryasString();
				updateDate();
				nextTurnDialogBox.show();
			}
		}
		stage.act(Gdx.graphics.getDeltaTime());
		stage.draw();
		miniMap.update();
	}

	/**
	 * Places and sizes the HUD for the current camera zoom: the date top left, the map buttons in
	 * a row bottom right with Next above them.
	 */
	public void resizeUI() {
		float zoom = stateEngine.getCamera().zoom;
		float width = Gdx.graphics.getWidth();
		float height = Gdx.graphics.getHeight();

		setSize(dateImage, AssetLoader.instance.subMenuAssets.menu.get("date"));
		dateImage.setPosition(10 / zoom, height - dateImage.getHeight() - 10 / zoom);
		dateLabel.setFontScale(1 / zoom);
		dateLabel.setBounds(dateImage.getX(), dateImage.getY(), dateImage.getWidth(), dateImage.getHeight());

		float x = width - 10 / zoom;
		for (Button button : new Button[]{exitButton, saveButton, supplyButton, mapButton, hexesButton}) {
			setSize(button, AssetLoader.instance.buttonAssets.button.get("buttonexitoff"));
			x -= button.getWidth() + 5 / zoom;
			button.setPosition(x, 10 / zoom);
		}
		setSize(nextButton, AssetLoader.instance.buttonAssets.button.get("next"));
		nextButton.setPosition(width - nextButton.getWidth() - 10 / zoom, exitButton.getTop() + 10 / zoom);
		setSize(attackButton, AssetLoader.instance.buttonAssets.button.get("attackbutton"));
		setSize(cancelAttackButton, AssetLoader.instance.buttonAssets.button.get("cancelbutton2"));

		resultLabel.setFontScale(1 / zoom);
		resultImage.setSize(width / 2, height / 2);
		resultImage.setPosition(width / 4, height / 4);
		resultLabel.setBounds(resultImage.getX(), resultImage.getY(), resultImage.getWidth(), resultImage.getHeight() / 4);
	}

	/**
	 * Ends the turn of the side to move. After a Russian turn the German side moves; after a
	 * German turn the game turn goes up, and past the last turn the game ends.
	 */
	public void clickNextButton() {
		clearSelection();
		UnitsLayer unitsLayer = stateEngine.getUnitsLayer();
		unitsLayer.endOfTurnResetUnits();
		if (stateEngine.isRussianTurn()) {
			stateEngine.setRussianTurn(false);
			unitsLayer.loadGermanReinforcements(stateEngine.getGameTurn());
		} else {
			stateEngine.increaseGameTurn();
			if (stateEngine.getGameTurn() > LAST_TURN) {
				showResult();
				return;
			}
			stateEngine.setWeather(Weather.returnWeather(stateEngine.getGameTurn()));
			unitsLayer.loadRussianReinforcements(stateEngine.getGameTurn());
			stateEngine.setRussianTurn(true);
		}
		stateEngine.getVictory().calculateVictoryasString();
		updateDate();
		showNextButton(false);
		stateEngine.setPopupShowing(true);
		if (stateEngine.isPBEMGame()) {
			// The other player continues from this save, so this player's session ends here.
			stateEngine.getSaveGame().save(SaveGameType.PBEM);
			saveGameDialogBox.show();
		} else {
			nextTurnDialogBox.show();
		}
	}

	/**
	 * Drops a selected stack, putting a unit split off for the move back on its stack, and aborts
	 * an attack being set up.
	 */
	private void clearSelection() {
		if (stateEngine.isStackselected() && stateEngine.isMovingTempStack()) {
			String hexPosition = stateEngine.getMovingStack().getHexLocation();
			stateEngine.getUnitsLayer().getRussianUnits().getOrDefault(hexPosition, stateEngine.getUnitsLayer().getGermanUnits().get(hexPosition))
					.addUnitToStack(stateEngine.getMovingStack().returnTopUnitInStack(), stateEngine);
		}
		stateEngine.setMovingStack(null);
		stateEngine.setMovingTempStack(false);
		stateEngine.setStackselected(false);
		stateEngine.setRussianUnitsMoving(false);
		stateEngine.setGermanUnitsMoving(false);
		if (stateEngine.isAttackingStack()) {
			stateEngine.getCombat().cancelCombat();
		}
		stateEngine.setAdvanceAfterCombatPhase(false);
		stateEngine.getAttackingStacks().clear();
		stateEngine.getHexLayer().resetAttackArrows();
		stateEngine.getHexLayer().resetEligibleToBeAttacked();
		stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();
		stateEngine.getCombatTable().hideAfterCancel();
	}

	/**
	 * Shows the winner's image and the victory text; a click on either returns to the menu.
	 */
	private void showResult() {
		showNextButton(false);
		resultLabel.setText(stateEngine.getVictory().calculateVictoryasString());
		String region = stateEngine.getVictory().isRussianVictory() ? "russianvictory" : "germanvictory";
		resultImage.setDrawable(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get(region))));
		resultImage.setVisible(true);
		resultLabel.setVisible(true);
	}

	/**
	 * Traces German supply as Victory does, then puts back the enemy zone of control for the side
	 * to move, as the turn-start popup sets it.
	 */
	private void showGermanSupply(boolean show) {
		if (show) {
			UnitZOC.calculateUnitZOC(stateEngine, UnitNationality.RUSSIAN, stateEngine.getUnitsLayer().getRussianUnits());
			stateEngine.getHexLayer().setAllPossibleGermanInSupplyHexes(stateEngine.getHexLayer().getHexes().get("25,27"));
			stateEngine.getHexLayer().resetZOCToNone();
			stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();
			if (stateEngine.isRussianTurn())
				UnitZOC.calculateUnitZOC(stateEngine, UnitNationality.GERMAN, stateEngine.getUnitsLayer().getGermanUnits());
			else
				UnitZOC.calculateUnitZOC(stateEngine, UnitNationality.RUSSIAN, stateEngine.getUnitsLayer().getRussianUnits());
		}
		stateEngine.getHexLayer().setShowPossibleGermanSupply(show);
	}

	/**
	 * 24 January 1944 on turn 1 and two days more for each later turn, written in the chosen
	 * language.
	 */
	public void updateDate() {
		LocalDate date = FIRST_TURN_DATE.plusDays(2L * (stateEngine.getGameTurn() - 1));
		dateLabel.setText(date.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG).withLocale(stateEngine.getLanguage().getLocale())));
	}

	public void showNextButton(boolean show) {
		nextButton.setVisible(show);
	}

	/**
	 * The attack and cancel buttons stand right of the defending stack at that screen position.
	 */
	public void setAttackButtonsPosition(Vector2 position) {
		float zoom = stateEngine.getCamera().zoom;
		attackButton.setPosition(position.x + 100 / zoom, position.y + cancelAttackButton.getHeight() + 5 / zoom);
		cancelAttackButton.setPosition(position.x + 100 / zoom, position.y);
	}

	public void setQuitbutton(boolean on) {
		exitButton.setChecked(on);
	}

	public Stage getStage() {
		return stage;
	}

	public MiniMap getMiniMap() {
		return miniMap;
	}

	public LoggingLevelPopUp getLoggingLevelPopUp() {
		return loggingLevelPopUp;
	}

	public Button getAttackButton() {
		return attackButton;
	}

	public Button getCancelAttackButton() {
		return cancelAttackButton;
	}
}
