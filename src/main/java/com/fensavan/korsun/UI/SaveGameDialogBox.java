/*
 * Shows a popup for the play-by-email save, built from a hidden background image, header and body
 * labels, and a localized exit button, each sized and placed by dividing fixed pixel values by the
 * game camera's zoom. show() writes the save path under the user's home directory into the body,
 * copies the save folder path to the system clipboard, and reveals all four actors. Pressing the
 * button hides the actors, clears the state engine's popup flag and restarts the game through the
 * game object.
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
import com.fensavan.korsun.StateEngine;

public class SaveGameDialogBox {


    private Label bodySaveText;
    private Label headerSaveText;

    //exit button on popup message
    private TextButton nextSaveButton;

    // image frame for the popup
    private Image imageSaveBackground;

    private StateEngine stateEngine;

    private String saveEmailGameFileLocation;

    private BitmapFont font;

    //popup showing where the email game save file is stored
    public SaveGameDialogBox(StateEngine stateEngine, Stage stage) {

        this.stateEngine = stateEngine;

        // The 16-point font is used for every language here, including Chinese; only the button
        // image changes with the language.
        this.font = stateEngine.getFonts().getFont16();

        // As with the other popups, the background comes first because the body, the header and
        // the button read its position.
        initializeImageBackGround();
        intializeNextButton();
        initializeBodyText();
        initializeHeaderText();

        //add ui elements to the stage
        stage.addActor(imageSaveBackground);
        stage.addActor(bodySaveText);
        stage.addActor(headerSaveText);
        stage.addActor(nextSaveButton);

    }

    /**
     * The body shows the full save-file path, ending in the "KorsunPBEM" name, while the clipboard
     * gets only the folder with a trailing backslash. For a home of C:\Users\player the clipboard
     * holds C:\Users\player\Korsun\PBEMSavedGame\. The separators are written as backslashes
     * rather than taken from the platform.
     */
    public void show() {

        //display the save email game popup and copy the save folder to the clipboard

        bodySaveText.setText(AssetLoader.instance.localization.get("savegamebodytext") + "\n" + System.getProperty("user.home") + "\\Korsun\\PBEMSavedGame\\KorsunPBEM");
        Gdx.app.getClipboard().setContents(System.getProperty("user.home") + "\\Korsun\\PBEMSavedGame\\");

        // Unlike the turn popup, this header puts a space on both sides of the turn number before
        // the "loadgamepbem" text.
        headerSaveText.setText(AssetLoader.instance.localization.get("turn") + " "
                + stateEngine.getGameTurn() + " " + AssetLoader.instance.localization.get("loadgamepbem"));

        headerSaveText.setVisible(true);
        nextSaveButton.setVisible(true);
        imageSaveBackground.setVisible(true);
        bodySaveText.setVisible(true);

    }

    /**
     * The body starts 70 units below the background's top, lower than the header's 32, which
     * leaves room for the header line. No font scale is set, so the text keeps its size while its
     * position follows zoom.
     */
    private void initializeBodyText() {

        Label.LabelStyle labelStyle = new Label.LabelStyle(font, Color.WHITE);

        bodySaveText = new Label("", labelStyle);
        bodySaveText.setAlignment(Align.topLeft);
        bodySaveText.setHeight(20 / stateEngine.getCamera().zoom);
        bodySaveText.setWidth(30 / stateEngine.getCamera().zoom);
        bodySaveText.setVisible(false);
        bodySaveText.setPosition(imageSaveBackground.getX() + (10f / stateEngine.getCamera().zoom),
                imageSaveBackground.getTop() - (70f / stateEngine.getCamera().zoom));

    }

    /**
     * The header sits 55 right of the background's left edge and 32 below its top, matching the
     * layout of the turn popup.
     */
    private void initializeHeaderText() {

        Label.LabelStyle labelStyle = new Label.LabelStyle(font, Color.WHITE);

        headerSaveText = new Label("", labelStyle);
        headerSaveText.setHeight(20 / stateEngine.getCamera().zoom);
        headerSaveText.setWidth(30 / stateEngine.getCamera().zoom);
        headerSaveText.setVisible(false);
        headerSaveText.setPosition(imageSaveBackground.getX() + (55f / stateEngine.getCamera().zoom),
                imageSaveBackground.getTop() - (32f / stateEngine.getCamera().zoom));
    }

    /**
     * Reuses the "newturn" background texture at 603 by 311 over zoom, centred on the screen by
     * subtracting about half of each size.
     */
    private void initializeImageBackGround() {

        imageSaveBackground = new Image();
        imageSaveBackground.setDrawable(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("newturn"))));

        //make the background exactly the same size irrespective of camera zoom
        imageSaveBackground.setHeight(311 / stateEngine.getCamera().zoom);
        imageSaveBackground.setWidth(603 / stateEngine.getCamera().zoom);

        imageSaveBackground.setVisible(false);
        imageSaveBackground.setPosition((Gdx.graphics.getWidth() / 2) - 301 * (1f / stateEngine.getCamera().zoom),
                (Gdx.graphics.getHeight() / 2) - 155 * (1f / stateEngine.getCamera().zoom));

    }

    /**
     * Each language selects its own exit texture, with the same region for the up and down states.
     */
    private void intializeNextButton() {

        //create the exit button that restarts the game
        TextButton.TextButtonStyle nextSaveButtonStyle = new TextButton.TextButtonStyle();

        switch (stateEngine.getLanguage()) {

            case ENGLISH:
                nextSaveButtonStyle.up = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("exitbutton")));
                nextSaveButtonStyle.down = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("exitbutton")));
                break;
            case FRENCH:
                nextSaveButtonStyle.up = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("exitbuttonfr")));
                nextSaveButtonStyle.down = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("exitbuttonfr")));
                break;
            case CHINESE:
                nextSaveButtonStyle.up = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("exitbuttoncn")));
                nextSaveButtonStyle.down = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("exitbuttoncn")));
                break;
            case SPANISH:
                nextSaveButtonStyle.up = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("exitbuttones")));
                nextSaveButtonStyle.down = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("exitbuttones")));
                break;
            case GERMAN:
                nextSaveButtonStyle.up = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("exitbuttonde")));
                nextSaveButtonStyle.down = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("exitbuttonde")));
                break;
            case RUSSIAN:
                nextSaveButtonStyle.up = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("exitbuttonru")));
                nextSaveButtonStyle.down = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.subMenuAssets.menu.get("exitbuttonru")));
                break;
        }

        nextSaveButtonStyle.font = this.font;

        nextSaveButton = new TextButton("", nextSaveButtonStyle);

        //make the button exactly the same size irrespective of camera zoom
        nextSaveButton.setHeight(46 / stateEngine.getCamera().zoom);
        nextSaveButton.setWidth(142 / stateEngine.getCamera().zoom);
        nextSaveButton.setVisible(false);

        //make position of the button bottom right on the popup message box
        nextSaveButton.setPosition((Gdx.graphics.getWidth() / 2) + 150 * (1f / stateEngine.getCamera().zoom),
                imageSaveBackground.getY() + (7 * (1f / stateEngine.getCamera().zoom)));

        nextSaveButton.addListener(
                new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {

                        if (!event.getType().equals("touchUp")) {

                            //turn off visibility for all the parts of the popup text
                            nextSaveButton.setVisible(false);
                            imageSaveBackground.setVisible(false);
                            headerSaveText.setVisible(false);
                            bodySaveText.setVisible(false);
                            // The popup flag is cleared and every actor hidden before the restart
                            // call, so nothing from this popup is left visible or flagged when the
                            // game restarts.
                            stateEngine.setPopupShowing(false);

                            // Restarting is the only action of this button; the popup gives no way
                            // to continue the current game.
                            stateEngine.getGame().restartGame();

                        }
                    }
                });

    }

}
