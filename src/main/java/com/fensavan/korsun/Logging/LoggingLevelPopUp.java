/*
 * Builds a hidden pop-up on a scene2d Stage that lets the user toggle console and file logging
 * through two checkboxes drawn over a background image. The constructor must create the background
 * first, because both checkboxes are placed relative to its position. show reveals all three
 * actors, and clicking the background hides them again. Each checkbox starts from the logger's
 * current flags and forwards its new state to Logger.changeLogging, which also stores it.
 */
package com.fensavan.korsun.Logging;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.fensavan.korsun.AssetLoader;
import com.fensavan.korsun.StateEngine;

public class LoggingLevelPopUp {

    private Image imageBackground;
    private Stage stage;
    private StateEngine stateEngine;
    private CheckBox checkBoxToConsole;
    private CheckBox checkBoxToFile;

    public LoggingLevelPopUp(StateEngine stateEngine, Stage stage) {
        this.stateEngine = stateEngine;
        this.stage = stage;

        initializeImageBackGround();
        initializeCheckBoxToConsole();
        initializeCheckBoxToFile();

    }

    public void show() {
        imageBackground.setVisible(true);
        checkBoxToConsole.setVisible(true);
        checkBoxToFile.setVisible(true);
    }

    private void initializeImageBackGround() {
        imageBackground = new Image();
        imageBackground.setDrawable(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.gameUtils.assets.get("loggingpopup"))));
        // Dividing by camera zoom scales the 279 by 255 image against the zoom; at zoom 0.5 it
        // becomes 558 by 510.
        imageBackground.setHeight(255 / stateEngine.getCamera().zoom);
        imageBackground.setWidth(279 / stateEngine.getCamera().zoom);
        imageBackground.setVisible(false);
        // Subtracts about half the image's base size, scaled the same way, from the screen centre
        // to centre it; at zoom 1 on an 800 by 600 screen it lands at x 261, y 173.
        imageBackground.setPosition(Gdx.graphics.getWidth() / 2 - 139f * (1f / stateEngine.getCamera().zoom), Gdx.graphics.getHeight() / 2 - 127f * (1f / stateEngine.getCamera().zoom));
        imageBackground.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!event.getType().equals("touchUp")) {
                    // A click anywhere on the background closes the pop-up by hiding the image and
                    // both checkboxes.
                    imageBackground.setVisible(false);
                    checkBoxToConsole.setVisible(false);
                    checkBoxToFile.setVisible(false);
                }
            }
        });

        // Added before the checkboxes, so they draw on top of it and get touches over the image
        // first.
        stage.addActor(imageBackground);
    }

    private void initializeCheckBoxToConsole() {
        CheckBox.CheckBoxStyle styles = new CheckBox.CheckBoxStyle();
        styles.font = stateEngine.getFonts().getFont16();
        styles.checkboxOn = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.gameUtils.assets.get("checkedcheckbox")));
        styles.checkboxOff = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.gameUtils.assets.get("uncheckedcheckbox")));

        checkBoxToConsole = new CheckBox(null, styles);
        checkBoxToConsole.setVisible(false);
        // Offsets are measured from the background's lower-left corner, so this must run after
        // initializeImageBackGround.
        checkBoxToConsole.setPosition(imageBackground.getX() + 85, imageBackground.getY() + 158);
        // The starting state is read once from the logger when the pop-up is built.
        checkBoxToConsole.setChecked(stateEngine.getLog().isLogLevelToConsole());

        checkBoxToConsole.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!event.getType().equals("touchUp")) {
                    // The checkbox's own click handling, added in its constructor, toggles it
                    // before this listener runs, so isChecked already holds the new state.
                    if (checkBoxToConsole.isChecked()) {
                        stateEngine.getLog().changeLogging(LogLevel.LOG_TO_CONSOLE);
                    } else {
                        stateEngine.getLog().changeLogging(LogLevel.NO_LOG_TO_CONSOLE);
                    }
                }
            }
        });

        stage.addActor(checkBoxToConsole);
    }

    private void initializeCheckBoxToFile() {
        CheckBox.CheckBoxStyle styles = new CheckBox.CheckBoxStyle();
        styles.font = stateEngine.getFonts().getFont16();
        styles.checkboxOn = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.gameUtils.assets.get("checkedcheckbox")));
        styles.checkboxOff = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.gameUtils.assets.get("uncheckedcheckbox")));

        checkBoxToFile = new CheckBox(null, styles);
        checkBoxToFile.setVisible(false);
        checkBoxToFile.setPosition(imageBackground.getX() + 70, imageBackground.getY() + 120);
        // Same pattern as the console checkbox, placed lower and reading the file flag instead.
        checkBoxToFile.setChecked(stateEngine.getLog().isLogLevelToFile());

        checkBoxToFile.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!event.getType().equals("touchUp")) {
                    if (checkBoxToFile.isChecked()) {
                        // Enabling file output also makes the logger write the version header to
                        // the file.
                        stateEngine.getLog().changeLogging(LogLevel.LOG_TO_FILE);
                    } else {
                        stateEngine.getLog().changeLogging(LogLevel.NO_LOG_TO_FILE);
                    }
                }
            }
        });

        stage.addActor(checkBoxToFile);
    }


}
