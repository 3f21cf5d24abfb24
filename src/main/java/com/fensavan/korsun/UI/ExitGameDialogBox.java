/*
 * Builds a modal exit prompt from five scene2d actors: a background panel, a header label and a
 * body label with localized text, and a cancel button and an exit button whose images are picked
 * by the current language. The constructor creates all five hidden, sizes and places them from the
 * screen center and camera zoom, and adds them to the given stage. show() reveals them. Cancel
 * hides them again and resets the HUD quit-button flag, while exit hands off to the game's
 * restart.
 */
package com.fensavan.korsun.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.fensavan.korsun.AssetLoader;
import com.fensavan.korsun.StateEngine;

public class ExitGameDialogBox {

	private StateEngine stateEngine;
	private Image imageBackground;
	private TextButton cancelYesNoButton;
	private TextButton exitYesNoButton;
	private Label bodyText;
	private Label headerText;
	/**
	 * Shared by both labels and both buttons, so it must be set before any initializer runs, since
	 * each style takes it.
	 */
	private BitmapFont font;

	public ExitGameDialogBox(StateEngine stateEngine, Stage stage) {
		this.stateEngine = stateEngine;
		// Chinese text uses the separate size-24 Chinese font; every other language uses the
		// size-16 font.
		if (stateEngine.getLanguage() == Language.CHINESE)
			font = stateEngine.getFonts().getChinesefont24();
		else
			font = stateEngine.getFonts().getFont16();
		// The background must be built first: both buttons and both labels take their position
		// from its x, y or top, and would hit a null background otherwise.
		initializeImageBackGround();
		initializeCancelYesNoButton();
		initializeExitYesNoButton();
		initializeBodyText();
		initializeHeaderText();

		// The stage draws actors in the order they are added, so the background goes in first and
		// stays behind the text and buttons.
		stage.addActor(imageBackground);
		stage.addActor(bodyText);
		stage.addActor(headerText);
		stage.addActor(cancelYesNoButton);
		stage.addActor(exitYesNoButton);
	}

	/**
	 * Only changes visibility and does no new layout, so positions still reflect the screen size
	 * and zoom at construction.
	 */
	public void show() {
		cancelYesNoButton.setVisible(true);
		exitYesNoButton.setVisible(true);
		imageBackground.setVisible(true);
		bodyText.setVisible(true);
		headerText.setVisible(true);
	}

	private void initializeBodyText() {
		LabelStyle labelStyle = new LabelStyle(font, Color.WHITE);
		bodyText = new Label(AssetLoader.instance.localization.get("leavegame"), labelStyle);
		// Sizes are given in screen pixels and divided by the camera zoom; at zoom 0.5 the 30 by
		// 20 label box becomes 60 by 40.
		bodyText.setHeight(20 / stateEngine.getCamera().zoom);
		bodyText.setWidth(30 / stateEngine.getCamera().zoom);
		bodyText.setVisible(false);
		// Offsets are from the background's left edge and top: at zoom 1 the body text sits 10 to
		// the right and 105 below the top.
		bodyText.setPosition(imageBackground.getX() + (10 / stateEngine.getCamera().zoom),
				imageBackground.getTop() - (105 / stateEngine.getCamera().zoom));
		// Scaling the font by 1/zoom keeps the text in proportion with the zoom-scaled panel.
		bodyText.setFontScale(1 / stateEngine.getCamera().zoom);
	}

	private void initializeHeaderText() {
		LabelStyle labelStyle = new LabelStyle(font, Color.WHITE);
		headerText = new Label(AssetLoader.instance.localization.get("exitgame"), labelStyle);
		headerText.setHeight(20 / stateEngine.getCamera().zoom);
		headerText.setWidth(30 / stateEngine.getCamera().zoom);
		headerText.setVisible(false);
		// The header sits higher and further right than the body text: 55 in and 32 down at zoom
		// 1.
		headerText.setPosition(imageBackground.getX() + (55 / stateEngine.getCamera().zoom),
				imageBackground.getTop() - (32 / stateEngine.getCamera().zoom));
		headerText.setFontScale(1 / stateEngine.getCamera().zoom);
	}

	private void initializeImageBackGround() {
		imageBackground = new Image();
		imageBackground.setDrawable(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("yesno"))));
		// At zoom 1 the panel is 603 by 311; at zoom 2 it shrinks to 301.5 by 155.5.
		imageBackground.setHeight(311 / stateEngine.getCamera().zoom);
		imageBackground.setWidth(603 / stateEngine.getCamera().zoom);
		imageBackground.setVisible(false);
		// Centers the panel, because 301 and 155 are about half of 603 and 311. The screen size is
		// halved with integer division first, so a 1280 by 720 screen at zoom 1 puts the corner at
		// 339, 205.
		imageBackground.setPosition(Gdx.graphics.getWidth() / 2 - 301 * (1 / stateEngine.getCamera().zoom),
				Gdx.graphics.getHeight() / 2 - 155 * (1 / stateEngine.getCamera().zoom));
	}

	private void initializeCancelYesNoButton() {

		TextButtonStyle cancelYesNoButtonStyle = new TextButtonStyle();

		// Up and down share one region, so a press shows no visual change.
		switch (stateEngine.getLanguage()) {
			case ENGLISH:
				cancelYesNoButtonStyle.up = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("cancelbutton")));
				cancelYesNoButtonStyle.down = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("cancelbutton")));
				break;
			case FRENCH:
				cancelYesNoButtonStyle.up = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("cancelbuttonfr")));
				cancelYesNoButtonStyle.down = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("cancelbuttonfr")));
				break;
			case CHINESE:
				cancelYesNoButtonStyle.up = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("cancelbuttoncn")));
				cancelYesNoButtonStyle.down = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("cancelbuttoncn")));
				break;
			case SPANISH:
				cancelYesNoButtonStyle.up = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("cancelbuttones")));
				cancelYesNoButtonStyle.down = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("cancelbuttones")));
				break;
			case GERMAN:
				cancelYesNoButtonStyle.up = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("cancelbuttonde")));
				cancelYesNoButtonStyle.down = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("cancelbuttonde")));
				break;
			case RUSSIAN:
				cancelYesNoButtonStyle.up = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("cancelbuttonru")));
				cancelYesNoButtonStyle.down = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("cancelbuttonru")));
				break;
			default:
				break;
		}

		// TextButton builds a Label from this font, and libGDX rejects a label style that has no
		// font. The font is needed even though the button text is empty.
		cancelYesNoButtonStyle.font = font;

		// Empty text, because the caption comes from the button art.
		cancelYesNoButton = new TextButton("", cancelYesNoButtonStyle);
		cancelYesNoButton.setHeight(46 / stateEngine.getCamera().zoom);
		cancelYesNoButton.setWidth(142 / stateEngine.getCamera().zoom);
		cancelYesNoButton.setVisible(false);
		// The panel starts 301/zoom left of center and the button 290/zoom left, so the button's
		// left edge sits 11/zoom inside the panel. It sits 7/zoom above the panel bottom.
		cancelYesNoButton.setPosition(Gdx.graphics.getWidth() / 2 - 290 * (1 / stateEngine.getCamera().zoom),
				imageBackground.getY() + 7 * (1 / stateEngine.getCamera().zoom));
		cancelYesNoButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (!event.getType().equals("touchUp")) {
					// Hides the same five actors that show() reveals, so the dialog can be shown
					// again, then passes false to the HUD's quit-button setter.
					cancelYesNoButton.setVisible(false);
					exitYesNoButton.setVisible(false);
					imageBackground.setVisible(false);
					bodyText.setVisible(false);
					headerText.setVisible(false);
					stateEngine.getHudUI().setQuitbutton(false);
				}
			}
		});
	}

	private void initializeExitYesNoButton() {
		TextButtonStyle exitYesNoButtonStyle = new TextButtonStyle();

		// Same language-to-art mapping as the cancel button, using the exit images, with up and
		// down again sharing one region.
		switch (stateEngine.getLanguage()) {
			case ENGLISH:
				exitYesNoButtonStyle.up = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("exitbutton")));
				exitYesNoButtonStyle.down = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("exitbutton")));
				break;
			case FRENCH:
				exitYesNoButtonStyle.up = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("exitbuttonfr")));
				exitYesNoButtonStyle.down = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("exitbuttonfr")));
				break;
			case CHINESE:
				exitYesNoButtonStyle.up = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("exitbuttoncn")));
				exitYesNoButtonStyle.down = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("exitbuttoncn")));
				break;
			case SPANISH:
				exitYesNoButtonStyle.up = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("exitbuttones")));
				exitYesNoButtonStyle.down = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("exitbuttones")));
				break;
			case GERMAN:
				exitYesNoButtonStyle.up = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("exitbuttonde")));
				exitYesNoButtonStyle.down = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("exitbuttonde")));
				break;
			case RUSSIAN:
				exitYesNoButtonStyle.up = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("exitbuttonru")));
				exitYesNoButtonStyle.down = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("exitbuttonru")));
				break;
			default:
				break;
		}

		exitYesNoButtonStyle.font = font;

		exitYesNoButton = new TextButton("", exitYesNoButtonStyle);
		exitYesNoButton.setHeight(46 / stateEngine.getCamera().zoom);
		exitYesNoButton.setWidth(142 / stateEngine.getCamera().zoom);
		exitYesNoButton.setVisible(false);
		// Placed 150/zoom right of center. With its 142/zoom width, its right edge ends 292/zoom
		// right of center, 10/zoom inside the panel's right edge at 302/zoom.
		exitYesNoButton.setPosition(Gdx.graphics.getWidth() / 2 + 150 * (1 / stateEngine.getCamera().zoom),
				imageBackground.getY() + 7 * (1 / stateEngine.getCamera().zoom));
		exitYesNoButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (!event.getType().equals("touchUp")) {
					// Exit leaves the dialog actors as they are and hands off entirely to the
					// game's restartGame.
					stateEngine.getGame().restartGame();

				}
			}
		});
	}
}
