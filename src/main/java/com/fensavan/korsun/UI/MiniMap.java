package com.fensavan.korsun.UI;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.HexagonalTiledMapRenderer;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.fensavan.korsun.AssetLoader;
import com.fensavan.korsun.StateEngine;

/**
 * Second, zoomed-out view of the game map with a red rectangle marking the area shown on screen.
 * Key, drag, move and scroll input always returns false, so those events pass on to other
 * processors.
 */
public class MiniMap extends ApplicationAdapter implements InputProcessor {

    private StateEngine stateEngine;

    // image frame of mini map
    private Image miniMapFrame;

    //mini map vars
    private OrthographicCamera camera = new OrthographicCamera();
    private SpriteBatch batch;
    private ShapeRenderer shapeRenderer;
    private TiledMap tiledMap;

    private HexagonalTiledMapRenderer hexagonalTiledMapRenderer;
    private boolean showMiniMap = false;

    //position for the mini-map indicator on the small map and screen
    private float rectPosX = 135;
    private float rectPosY = 70;

    private Vector3 touchPoint = new Vector3(); //for camera controls

    private Stage stage;

    public MiniMap(StateEngine stateEngine, Stage stage) {

        this.stage = stage;

        this.stateEngine = stateEngine;

        batch = new SpriteBatch();
        shapeRenderer = new ShapeRenderer();
        // This loads its own TiledMap instance, so hiding a layer here leaves the main game map
        // untouched. Layer index 1 must be a TiledMapTileLayer, or the cast below throws.
        tiledMap = new TmxMapLoader().load("map/korsun.tmx");

        //make sure that the grid layer is not showing because it will cloud the mini-map
        TiledMapTileLayer gridLayer = (TiledMapTileLayer) tiledMap.getLayers().get(1);
        gridLayer.setVisible(false);

        hexagonalTiledMapRenderer = new HexagonalTiledMapRenderer(tiledMap);

        // set up cameras for map and mini map's separately

        camera.zoom = 40f;

        //start mini-map position on game map
        camera.setToOrtho(false, 310, 210);

        // Zoom is set before setToOrtho, so setToOrtho centres the camera at 40*310/2 = 6200 by
        // 40*210/2 = 4200, covering 12400 x 8400 map units. Only x is then replaced; y stays 4200.
        camera.position.x = 6275; //this is the  correct camera position is relative to the mini-map, middle of small map

        initializeFrame();
    }


    public void update() {
        //render the mini map when the player selects the mini map option from flag menu

        if (showMiniMap) {

            camera.update();
            // Rendering is limited to view bounds x 160, y 0, width 4736, height 3080. The clamps
            // in updateRectanglePosition use the same 4736 and 3080 and must change with them.
            hexagonalTiledMapRenderer.setView(camera.combined, 160, 0, 4736, 3080);

            hexagonalTiledMapRenderer.render();

            batch.setProjectionMatrix(camera.combined);
            shapeRenderer.setProjectionMatrix(camera.combined);

            batch.begin();

            //draw the units on the mini map if there are any
            stateEngine.getUnitsLayer().update(camera, batch);
            batch.end();

            //draw the red rectangle for the normal screen region on minimap
            shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
            shapeRenderer.setColor(Color.RED);
            // Drawn after batch.end because a ShapeRenderer and a SpriteBatch cannot both be
            // active. The rectangle's size is the screen size in map units.
            shapeRenderer.rect(rectPosX, rectPosY, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            shapeRenderer.end();

        }

    }


    private void initializeFrame() {

        NinePatch ninePatch = new NinePatch(AssetLoader.instance.miniMap.asset.get("frame"), 10, 10, 10, 10);
        miniMapFrame = new Image();
        miniMapFrame.setDrawable(new NinePatchDrawable(ninePatch));

        float heightFactor = 1080f;
        float widthFactor = 1920f;
        float height = 398f * (Gdx.graphics.getHeight() / heightFactor);
        float width = 725f * (Gdx.graphics.getWidth() / widthFactor);

        //make the frame the same size irrespective of camera zoom
        miniMapFrame.setHeight(height / stateEngine.getCamera().zoom);
        miniMapFrame.setWidth(width / stateEngine.getCamera().zoom);

        miniMapFrame.setVisible(false);
        miniMapFrame.setPosition(0, 0);

        stage.addActor(miniMapFrame);

    }

    // hide the mini map and its frame
    public void hide() {

        showMiniMap = false;
        miniMapFrame.setVisible(false);
    }

    public void show() {

        if (showMiniMap == true) {
            showMiniMap = false;
            miniMapFrame.setVisible(false);

        } else {
            showMiniMap = true;
            miniMapFrame.setVisible(true);
        }

    }

    //take the location sent from the place that was clicked on the mini-map and set the red rectangle
    public void updateRectanglePosition(float gameMapX, float gameMapY) {

        // Centres the rectangle on the touched point, then clamps it. On a 1920-wide screen a
        // touch at x 1000 gives 1000 - 960 = 40, which is raised to 135. The lower bound is
        // checked last, so it wins when both bounds apply.
        rectPosX = gameMapX - (Gdx.graphics.getWidth() / 2);

        //end of the map right check
        if (rectPosX > 4736 - (Gdx.graphics.getWidth()))
            rectPosX = 4736 - (Gdx.graphics.getWidth());

        //end of the map left check
        if (rectPosX < 135) rectPosX = 135;

        // Same clamp for y, with an extra 56 subtracted before clamping.
        rectPosY = gameMapY - (Gdx.graphics.getHeight() / 2) - 56;

        if (rectPosY > 3080 - (Gdx.graphics.getHeight()))
            rectPosY = 3080 - (Gdx.graphics.getHeight());
        if (rectPosY < 70) rectPosY = 70;

        //move the camera to the x,y position selected on mini-map
        stateEngine.moveCamera(Math.round(gameMapX), Math.round(gameMapY));
    }


    //take the location dragged from the place that was dragged on the mini-map and set the red rectangle
    public void updateScreenPosition(float x, float y) {

        // Adds a drag delta. These limits are fixed numbers and do not depend on the screen size,
        // unlike those in updateRectanglePosition.
        rectPosX += x;

        //end of the map right check
        if (rectPosX > 2770) rectPosX = 2770;

        //end of the map left check
        if (rectPosX < 135) rectPosX = 135;

        rectPosY += y;

        if (rectPosY > 1935) rectPosY = 1935;

        if (rectPosY < 70) rectPosY = 70;

    } //update screen position

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {

        if (showMiniMap) {

            // touchPoint holds the touch in the mini camera's map coordinates and is kept for touchUp.
            camera.unproject(touchPoint.set(screenX, screenY, 0));

            // Only the right and top edges are tested, so touches left of or below the map still
            // count as inside.
            if (touchPoint.x > 4755) {
                //touch is beyond the right edge of the mini-map
            } else if (touchPoint.y > (3087)) {
                //touch is beyond the top edge of the mini-map
                //do nothing for now
            } else {
                //touch inside the mini-map
                updateRectanglePosition(touchPoint.x, touchPoint.y);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {

        if (showMiniMap) {

            // Uses touchPoint from the last touchDown rather than this release point, so a release is
            // consumed exactly when its press was.
            if (touchPoint.x > 4755) {
                //touch is beyond the right edge of the mini-map
            } else if (touchPoint.y > (3087)) {
                //touch is beyond the top edge of the mini-map
            } else
                return true;
        }

        return false;    //Input was not processed - pass to other InputProcessors
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }
}
