/*
 * Builds and drives a combat panel on the HUD stage: a background image with German and Russian
 * strength labels, icons for snow, mud, town, rough and river, and two result lines. The
 * constructor creates all ten actors hidden and adds them to the stage once, so callers afterwards
 * only change visibility and text. A caller shows the panel and feeds it strengths, terrain flags
 * and results through the update methods. It then either hides the panel at once after a cancel or
 * schedules a delayed hide that a later show cancels. Every size and offset is divided by the
 * camera zoom read at construction.
 */
package com.fensavan.korsun.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.fensavan.korsun.AssetLoader;
import com.fensavan.korsun.StateEngine;

public class CombatTable{
	
	private StateEngine stateEngine;
	/**
	 * Terrain icons sit on fixed rows below the background's top edge. Snow and mud share the row
	 * 140 units down, town and rough share the row 176 down, and the river moves between 176 and
	 * 205.
	 */
	private Image imageBackground, imageSnow, imageMud, imageCity, imageRough, imageRiver;
	private Label germanFPLabel, russianFPLabel, attackerResultsLabel, defenderResultsLabel;
	/**
	 * These are read only to seed the strength labels with "0" when they are built; the update
	 * methods write label text directly and leave these fields unchanged.
	 */
	private int russianStrength = 0, germanStrength = 0;
	private BitmapFont font;
	/**
	 * HUD stage taken from the state engine; every actor of the table is added here, so the actors
	 * draw with the HUD.
	 */
	private Stage stage;
	
	public CombatTable(StateEngine stateEngine){
		this.stateEngine = stateEngine;
		stage = stateEngine.getHudUI().getStage();
		font = stateEngine.getFonts().getFont12();
		// Must run after stage and font are set, since initializeImages reads both.
		initializeImages();
	}
	
	/**
	 * Called once from the constructor. A second call would add another full set of actors and
	 * point the fields at them, leaving the first set on the stage.
	 */
	public void initializeImages(){

		imageBackground 			= new Image();
		imageBackground.setDrawable(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.combatAssets.assets.get("background"))));
		// Sizes use the zoom read now: at zoom 1 the background is 239 wide and 313 high, and at
		// zoom 0.5 it becomes 478 by 626. Later zoom changes do not resize it.
		imageBackground.setHeight(313 / stateEngine.getCamera().zoom);
		imageBackground.setWidth(239 / stateEngine.getCamera().zoom);
		imageBackground.setVisible(false);
		// Anchors the panel near the top-right corner: on a 1280 by 720 screen at zoom 1 it sits
		// at x 980, y 370, so its top edge is at 683.
		imageBackground.setPosition(Gdx.graphics.getWidth() - 300 / stateEngine.getCamera().zoom, Gdx.graphics.getHeight() - 350 / stateEngine.getCamera().zoom);
		
		Label.LabelStyle labelStyle = new Label.LabelStyle(font, Color.WHITE);
		
		germanFPLabel = new Label(Integer.toString(germanStrength), labelStyle);
		germanFPLabel.setHeight(20 / stateEngine.getCamera().zoom);
		germanFPLabel.setWidth(30 / stateEngine.getCamera().zoom);
		germanFPLabel.setVisible(false);
		// Labels and icons are placed from the background's left edge and top. In the zoom-1
		// example this puts the German label at x 1052, y 587, and the Russian label at x 1147 on
		// the same row.
		germanFPLabel.setPosition(imageBackground.getX()+ 72 / stateEngine.getCamera().zoom, imageBackground.getTop() - 96/ stateEngine.getCamera().zoom);
		
		russianFPLabel = new Label(Integer.toString(russianStrength), labelStyle);
		russianFPLabel.setHeight(20 / stateEngine.getCamera().zoom);
		russianFPLabel.setWidth(30 / stateEngine.getCamera().zoom);
		russianFPLabel.setVisible(false);
		russianFPLabel.setPosition(imageBackground.getX() + 167/ stateEngine.getCamera().zoom, imageBackground.getTop() - 96/ stateEngine.getCamera().zoom);
		
		imageSnow 			= new Image();
		imageSnow.setDrawable(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.combatAssets.assets.get("snow"))));
		imageSnow.setHeight(34 / stateEngine.getCamera().zoom);
		imageSnow.setWidth(40 / stateEngine.getCamera().zoom);
		imageSnow.setVisible(false);
		// Snow and mud use the same spot; when both flags are set, snow draws over mud because it
		// is added to the stage later.
		imageSnow.setPosition(imageBackground.getX()+ 10 / stateEngine.getCamera().zoom, imageBackground.getTop() - 140/ stateEngine.getCamera().zoom);
		
		imageMud 			= new Image();
		imageMud.setDrawable(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.combatAssets.assets.get("mud"))));
		imageMud.setHeight(37 / stateEngine.getCamera().zoom);
		imageMud.setWidth(40 / stateEngine.getCamera().zoom);
		imageMud.setVisible(false);
		imageMud.setPosition(imageBackground.getX()+ 10 / stateEngine.getCamera().zoom, imageBackground.getTop() - 140/ stateEngine.getCamera().zoom);
		
		imageCity 			= new Image();
		imageCity.setDrawable(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.combatAssets.assets.get("city"))));
		imageCity.setHeight(34 / stateEngine.getCamera().zoom);
		imageCity.setWidth(40 / stateEngine.getCamera().zoom);
		imageCity.setVisible(false);
		// Town and rough also share a spot, one row below snow and mud. Rough is added after town,
		// so it draws on top when both show.
		imageCity.setPosition(imageBackground.getX()+ 10 / stateEngine.getCamera().zoom, imageBackground.getTop() - 176/ stateEngine.getCamera().zoom);
		
		imageRough 			= new Image();
		imageRough.setDrawable(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.combatAssets.assets.get("rough"))));
		imageRough.setHeight(37 / stateEngine.getCamera().zoom);
		imageRough.setWidth(37 / stateEngine.getCamera().zoom);
		imageRough.setVisible(false);
		imageRough.setPosition(imageBackground.getX()+ 10 / stateEngine.getCamera().zoom, imageBackground.getTop() - 176/ stateEngine.getCamera().zoom);
		
		imageRiver 			= new Image();
		imageRiver.setDrawable(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.combatAssets.assets.get("river"))));
		imageRiver.setHeight(27 / stateEngine.getCamera().zoom);
		imageRiver.setWidth(40 / stateEngine.getCamera().zoom);
		imageRiver.setVisible(false);
		// This is only the starting row for the river; updateGerman and updateRussian move it
		// between this row and the one at 176.
		imageRiver.setPosition(imageBackground.getX()+ 10 / stateEngine.getCamera().zoom, imageBackground.getTop() - 205/ stateEngine.getCamera().zoom);
		
		// The result lines start empty and are filled through updateAttackerCombatResults and
		// updateDefenderCombatResults.
		attackerResultsLabel = new Label("", labelStyle);
		attackerResultsLabel.setHeight(20 / stateEngine.getCamera().zoom);
		attackerResultsLabel.setWidth(30 / stateEngine.getCamera().zoom);
		attackerResultsLabel.setVisible(false);
		attackerResultsLabel.setPosition(imageBackground.getX() + 10/ stateEngine.getCamera().zoom, imageBackground.getTop() - 230/ stateEngine.getCamera().zoom);
		
		defenderResultsLabel = new Label("", labelStyle);
		defenderResultsLabel.setHeight(20 / stateEngine.getCamera().zoom);
		defenderResultsLabel.setWidth(30 / stateEngine.getCamera().zoom);
		defenderResultsLabel.setVisible(false);
		defenderResultsLabel.setPosition(imageBackground.getX() + 10/ stateEngine.getCamera().zoom, imageBackground.getTop() - 258/ stateEngine.getCamera().zoom);
		
		// Add order sets draw order: the background goes first so every label and icon draws over
		// it.
		stage.addActor(imageBackground);
		stage.addActor(germanFPLabel);
		stage.addActor(russianFPLabel);
		stage.addActor(imageCity);
		stage.addActor(imageRough);
		stage.addActor(imageMud);
		stage.addActor(imageRiver);
		stage.addActor(imageSnow);
		stage.addActor(attackerResultsLabel);
		stage.addActor(defenderResultsLabel);
	}
	
	public void hide(){
		Gdx.app.log("Hide Combat Table", "");
	
		// The hide is queued as a stage action instead of running now, so it fires only while the
		// stage acts. show clears all actions, so a show before it fires cancels it.
		RunnableAction run = new RunnableAction();
		run.setRunnable(new Runnable(){
			@Override
			public void run() {
				imageBackground.setVisible(false);
				germanFPLabel.setVisible(false);
				russianFPLabel.setVisible(false);
				imageCity.setVisible(false);
				imageRough.setVisible(false);
				imageMud.setVisible(false);
				imageRiver.setVisible(false);
				imageSnow.setVisible(false);
				defenderResultsLabel.setVisible(false);
				attackerResultsLabel.setVisible(false);
				
			}
		});
		
		// Actions.delay takes seconds, so the table disappears 15 seconds after hide() is called.
		// One sequence on the background is enough: its runnable hides all ten actors.
		imageBackground.addAction(Actions.sequence(Actions.delay(15), run));
	}
	/**
	 * Hides all ten actors at once, without the delay that hide uses; a delayed hide already
	 * queued is not cleared here.
	 */
	public void hideAfterCancel(){
		imageBackground.setVisible(false);
		germanFPLabel.setVisible(false);
		russianFPLabel.setVisible(false);
		imageCity.setVisible(false);
		imageRough.setVisible(false);
		imageMud.setVisible(false);
		imageRiver.setVisible(false);
		imageSnow.setVisible(false);
		defenderResultsLabel.setVisible(false);
		attackerResultsLabel.setVisible(false);
	}
	public void show(){
		// Clearing actions first drops any delayed hide still pending from hide, which would
		// otherwise hide the table again when its delay ran out.
		imageBackground.clearActions();
		germanFPLabel.clearActions();
		russianFPLabel.clearActions();
		imageCity.clearActions();
		imageRough.clearActions();
		imageMud.clearActions();
		imageRiver.clearActions();
		imageSnow.clearActions();
		defenderResultsLabel.clearActions();
		attackerResultsLabel.clearActions();
		Gdx.app.log("Show Combat Table", "");
		// Only the background and the four labels are shown here. Terrain icons stay as the last
		// hide or update call left them.
		imageBackground.setVisible(true);
		germanFPLabel.setVisible(true);
		russianFPLabel.setVisible(true);
		defenderResultsLabel.setVisible(true);
		attackerResultsLabel.setVisible(true);
	}
	
	/**
	 * Each icon's visibility is set straight from its flag; forest and rough share one icon.
	 */
	public void updateGerman(boolean isBehindRiver, boolean isMud, boolean isSnow, boolean isInTown, boolean isInForest, boolean isInRough){
		imageCity.setVisible(isInTown);
		imageRough.setVisible(isInForest);
		imageMud.setVisible(isMud);
		imageSnow.setVisible(isSnow);
		// Forest and rough share the rough icon.
		imageRough.setVisible(isInForest || isInRough);
		// With isBehindRiver and isInTown both true, the town icon takes row 176 and the river
		// drops to 205. With only isBehindRiver true, the river takes row 176. When isBehindRiver
		// is false, the river is still repositioned but hidden.
		if(isBehindRiver && (isInTown || isInForest || isInRough)){
			imageRiver.setPosition(imageBackground.getX()+ 10 / stateEngine.getCamera().zoom, imageBackground.getTop() - 205/ stateEngine.getCamera().zoom);
			imageRiver.setVisible(isBehindRiver);
		}else{
			imageRiver.setPosition(imageBackground.getX()+ 10 / stateEngine.getCamera().zoom, imageBackground.getTop() - 176/ stateEngine.getCamera().zoom);
			imageRiver.setVisible(isBehindRiver);
		}

	}
	/**
	 * Same steps as updateGerman, so the side named does not change which icons show or where.
	 */
	public void updateRussian(boolean isBehindRiver, boolean isMud, boolean isSnow, boolean isInTown, boolean isInForest, boolean isInRough){
		imageCity.setVisible(isInTown);
		imageRough.setVisible(isInForest);
		imageMud.setVisible(isMud);
		imageSnow.setVisible(isSnow);
		imageRough.setVisible(isInForest || isInRough);
		// As for the German side, the river drops to the row at 205 when a town, forest or rough
		// icon takes the row at 176.
		if(isBehindRiver && (isInTown || isInForest || isInRough)){
			imageRiver.setPosition(imageBackground.getX()+ 10 / stateEngine.getCamera().zoom, imageBackground.getTop() - 205/ stateEngine.getCamera().zoom);
			imageRiver.setVisible(isBehindRiver);
		}else{
			imageRiver.setPosition(imageBackground.getX()+ 10 / stateEngine.getCamera().zoom, imageBackground.getTop() - 176/ stateEngine.getCamera().zoom);
			imageRiver.setVisible(isBehindRiver);
		}

	}
	
	/**
	 * Writes the number straight into the label without showing the table. A negative value is
	 * shown with its minus sign.
	 */
	public void updateRussianStrength(int russianStrength){
		this.russianFPLabel.setText(Integer.toString(russianStrength));
	}
	public void updateGermanStrength(int germanStrength){
		this.germanFPLabel.setText(Integer.toString(germanStrength));
	}
	/**
	 * Text is shown exactly as given; an empty string blanks the line while the label stays
	 * visible.
	 */
	public void updateAttackerCombatResults(String results){
		this.attackerResultsLabel.setText(results);
	}
	public void updateDefenderCombatResults(String results){
		this.defenderResultsLabel.setText(results);
	}
	
}
