/*
 * Builds the popup shown at the start of a turn from four stage actors (a background image, a
 * header label, a body label and a localized next button), all created hidden and sized by
 * dividing fixed pixel sizes by the game camera's zoom. show() fills the labels from localization
 * keys built from the turn number, adds the victory text and the weather, and reveals the popup
 * while hiding the HUD next button, but only for turns below 13. The button's listener hides the
 * popup again, clears the state engine's popup flag, and computes zone of control for the side
 * that is not moving. It then either starts the Russian AI or turns the HUD next button back on.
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
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.fensavan.korsun.AssetLoader;
import com.fensavan.korsun.Save.SaveGameType;
import com.fensavan.korsun.StateEngine;
import com.fensavan.korsun.Units.UnitNationality;
import com.fensavan.korsun.Units.UnitZOC;

public class NextTurnDialogBox {


    private Label bodyText;
    private Label headerText;

    //next turn button
    private TextButton nextButton;

    // image frame for the popup
    private Image imageBackground;

    private StateEngine stateEngine;

    private BitmapFont font;

    //popup shown at the start of a turn
    public NextTurnDialogBox(StateEngine stateEngine, Stage stage) {

        this.stateEngine = stateEngine;

        // Chinese text uses the 24-point Chinese font; every other language shares the 16-point
        // font, which the labels and the button style all take from this field.
        if (stateEngine.getLanguage() == Language.CHINESE) this.font = stateEngine.getFonts().getChinesefont24();
        else this.font = stateEngine.getFonts().getFont16();

        // The background must be built first: the text and button initializers place themselves
        // from imageBackground's X, Y and top, so calling any of them earlier would hit a null
        // field.
        initializeImageBackGround();
        intializeNextButton();
        initializeBodyText();
        initializeHeaderText();

        //add ui elements to the stage
        stage.addActor(imageBackground);
        // Added after the background, so in the stage's draw order the text and the button are
        // painted over it.
        stage.addActor(bodyText);
        stage.addActor(headerText);
        stage.addActor(nextButton);

    }

    /**
     * For turn 13 and later nothing is set or shown, so the popup stays hidden and the HUD next
     * button is left as it was.
     */
    public void show() {

        //start turn popup hint for the player and the weather for the remainder of the turn

        if (stateEngine.getGameTurn() < 13) {

            // The body key is the side's prefix plus the turn number; for example, Russian turn 3
            // reads the "russianturn3" entry. Blank lines then separate it from the victory text
            // and the weather line.
            if (stateEngine.isRussianTurn()) {

                // The weather string is lower-cased to form its localization key, so it must match
                // a key in that form.
                bodyText.setText(AssetLoader.instance.localization.get("russianturn" + stateEngine.getGameTurn()) + "\n\n"
                        + stateEngine.getVictory().getVictory() + "\n\n" +
                        AssetLoader.instance.localization.get("weather") + ": " + AssetLoader.instance.localization.get(stateEngine.getWeather().toLowerCase()));

            } else {

                bodyText.setText(AssetLoader.instance.localization.get("germanturn" + stateEngine.getGameTurn())  + "\n\n"
                                + stateEngine.getVictory().getVictory() + "\n\n"
                                + AssetLoader.instance.localization.get("weather")+ ": " + AssetLoader.instance.localization.get(stateEngine.getWeather().toLowerCase()));

            }

            // No space is inserted before the "statusreport" text; for turn 5 the header is the
            // "turn" text, a space, "5", then the "statusreport" text straight after.
            headerText.setText(AssetLoader.instance.localization.get("turn") + " " + stateEngine.getGameTurn() + AssetLoader.instance.localization.get("statusreport"));

            headerText.setVisible(true);
            nextButton.setVisible(true);
            imageBackground.setVisible(true);
            bodyText.setVisible(true);

            // The HUD next button stays hidden until the popup's own button listener turns it back
            // on. On an AI Russian turn it stays hidden after the popup is closed as well.
            stateEngine.getHudUI().showNextButton(false);

        }

    }

    /**
     * Places the body 10 units right of the background's left edge and 45 below its top, both
     * divided by zoom. At zoom 2 that is 5 and 22.5. Top-left alignment keeps the lines of
     * multi-line text growing downward from that corner.
     */
    private void initializeBodyText() {

        Label.LabelStyle labelStyle = new Label.LabelStyle(font, Color.WHITE);

        bodyText = new Label("", labelStyle);
        bodyText.setAlignment(Align.topLeft);

        bodyText.setVisible(false);
        bodyText.setPosition(imageBackground.getX() + (10f / stateEngine.getCamera().zoom),
                imageBackground.getTop() - (45f / stateEngine.getCamera().zoom));

        //due to dpi issues with mobile devices, scale label
        bodyText.setFontScale(1f / stateEngine.getCamera().zoom);

    }

    /**
     * The header sits 55 right of the background's left edge and 32 below its top, so it lies
     * above the body's 45 offset. Its size and font scale follow zoom in the same way as the
     * body's.
     */
    private void initializeHeaderText() {

        Label.LabelStyle labelStyle = new Label.LabelStyle(font, Color.WHITE);

        headerText = new Label("", labelStyle);
        headerText.setHeight(20 / stateEngine.getCamera().zoom);
        headerText.setWidth(30 / stateEngine.getCamera().zoom);
        headerText.setVisible(false);
        headerText.setPosition(imageBackground.getX() + (55f / stateEngine.getCamera().zoom),
                imageBackground.getTop() - (32f / stateEngine.getCamera().zoom));

        //due to dpi issues with mobile devices, scale label
        headerText.setFontScale(1f / stateEngine.getCamera().zoom);
    }

    /**
     * Sized to 603 by 311 over zoom and centred by subtracting about half of each size from the
     * screen centre. On a 1920 by 1080 screen at zoom 1 it is placed at (960 - 301, 540 - 155) =
     * (659, 385). The screen halves use integer division.
     */
    private void initializeImageBackGround() {

        imageBackground = new Image();
        imageBackground.setDrawable(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("newturn"))));

        //make the background exactly the same size irrespective of camera zoom
        imageBackground.setHeight(311 / stateEngine.getCamera().zoom);
        imageBackground.setWidth(603 / stateEngine.getCamera().zoom);

        imageBackground.setVisible(false);
        imageBackground.setPosition((Gdx.graphics.getWidth() / 2) - 301 * (1f / stateEngine.getCamera().zoom),
                (Gdx.graphics.getHeight() / 2) - 155 * (1f / stateEngine.getCamera().zoom));

    }

    /**
     * Each language picks its own button texture, using the same region for the up and down states
     * so the button looks the same when pressed. The label text is empty, so the font only fills
     * the style.
     */
    private void intializeNextButton() {

        //create the next button in the style of the current language
        TextButton.TextButtonStyle nextButtonStyle = new TextButton.TextButtonStyle();

        switch (stateEngine.getLanguage()) {

            case ENGLISH:
                nextButtonStyle.up = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("next")));
                nextButtonStyle.down = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("next")));
                break;
            case FRENCH:
                nextButtonStyle.up = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("nextfr")));
                nextButtonStyle.down = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("nextfr")));
                break;
            case CHINESE:
                nextButtonStyle.up = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("nextcn")));
                nextButtonStyle.down = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("nextcn")));
                break;
            case SPANISH:
                nextButtonStyle.up = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("nextes")));
                nextButtonStyle.down = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("nextes")));
                break;
            case GERMAN:
                nextButtonStyle.up = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("nextde")));
                nextButtonStyle.down = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("nextde")));
                break;
            case RUSSIAN:
                nextButtonStyle.up = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("nextru")));
                nextButtonStyle.down = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("nextru")));
                break;
        }

        nextButtonStyle.font = this.font;

        nextButton = new TextButton("", nextButtonStyle);

        //make next button exactly the same size irrespective of camera zoom
        nextButton.setHeight(46 / stateEngine.getCamera().zoom);
        // At zoom 1 on a 1920-wide screen the button starts at x = 960 + 150 = 1110 and ends at
        // 1252. That is inside the background's right edge at 1262, and it sits 7 units above the
        // background's bottom.
        nextButton.setWidth(142 / stateEngine.getCamera().zoom);
        nextButton.setVisible(false);

        //make position of the button bottom right on the popup message box
        nextButton.setPosition((Gdx.graphics.getWidth() / 2) + 150 * (1f / stateEngine.getCamera().zoom),
                imageBackground.getY() + (7 * (1f / stateEngine.getCamera().zoom)));

        nextButton.addListener(
                new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {

                        if (!event.getType().equals("touchUp")) {

                            //turn off visibility for all the parts of the popup text
                            nextButton.setVisible(false);
                            imageBackground.setVisible(false);
                            headerText.setVisible(false);
                            bodyText.setVisible(false);
                            // Clearing the popup flag before the turn logic runs lets the rest of
                            // the game treat the board as active again.
                            stateEngine.setPopupShowing(false);

                            //  Calculate the Zone of Control for the enemy units

                            if (stateEngine.isRussianTurn())
                                UnitZOC.calculateUnitZOC(stateEngine, UnitNationality.GERMAN, stateEngine.getUnitsLayer().getGermanUnits());
                            else
                                UnitZOC.calculateUnitZOC(stateEngine, UnitNationality.RUSSIAN, stateEngine.getUnitsLayer().getRussianUnits());

                            //if turn for russian computer opponent then activate their turn and turn off the next button
                            if ((stateEngine.getSaveGameType() == SaveGameType.RUSSIAN_AI) && stateEngine.isRussianTurn()) {
                                // When the computer plays the Russian side, its turn starts here
                                // and the HUD next button stays hidden. In every other case the
                                // human player gets the button back.
                                stateEngine.getRussianAI().russianAIStart();
                                stateEngine.getHudUI().showNextButton(false);
                            } else
                                stateEngine.getHudUI().showNextButton(true);     //otherwise activate next button for human player

                        }
                    }
                });

    }

}
