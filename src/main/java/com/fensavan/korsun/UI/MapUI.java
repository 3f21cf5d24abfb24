/*
 * Wraps the loaded tiled hex map. It renders the map through a hexagonal renderer each frame,
 * builds a lookup of Hex objects from tile properties, and keeps four bounds derived from map
 * size, screen size and camera zoom. The constructor reads the row and column counts from the
 * map's height and width properties and computes the bounds. resizeMap recomputes them and must be
 * called after the screen size or zoom changes, since the getters return cached values. Layer 1 is
 * the hex overlay switched by setShowsHexes.
 */
package com.fensavan.korsun.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileSet;
import com.badlogic.gdx.maps.tiled.TiledMapTileSets;
import com.badlogic.gdx.maps.tiled.renderers.HexagonalTiledMapRenderer;
import com.fensavan.korsun.AssetLoader;
import com.fensavan.korsun.Hexes.Hex;
import com.fensavan.korsun.Hexes.HexData;
import com.fensavan.korsun.Hexes.HexHelper;
import com.fensavan.korsun.Logging.Logger;
import com.fensavan.korsun.StateEngine;

import java.util.HashMap;
import java.util.Map;

public class MapUI extends ScreenAdapter {

	private String tag = "MapUI::";
	private StateEngine stateEngine;

	private Logger log;

	private TiledMap tiledMap;
	private HexagonalTiledMapRenderer hexagonalTiledMapRenderer;
	private int numberHexRows;
	private int numberHexColumns;
	private float mapTop;
	private float mapBottom;
	private float mapRight;
	private float mapLeft;

	private TiledMapTileLayer hexLayer;

	public MapUI(StateEngine stateEngine) {
		this.stateEngine = stateEngine;
		this.log = stateEngine.getLog();

		tiledMap = AssetLoader.instance.map;
		hexagonalTiledMapRenderer = new HexagonalTiledMapRenderer(tiledMap);
		// The map size is stored as properties: height counts rows and width counts columns. A
		// value that is not an integer throws NumberFormatException.
		numberHexRows = Integer.parseInt(tiledMap.getProperties().get("height").toString());
		numberHexColumns = Integer.parseInt(tiledMap.getProperties().get("width").toString());

		// Each bound pulls a map edge in by half the visible area in world units, which is half
		// the screen size times zoom. For example, a 720-pixel screen at zoom 2 gives 360 * 2 =
		// 720, so mapBottom is 720 + HEX_HEIGHT and mapTop is rows * HEX_HEIGHT - 720.
		mapTop = numberHexRows * HexData.HEX_HEIGHT - (Gdx.graphics.getHeight() / 2 * stateEngine.getCamera().zoom);
		mapBottom = (Gdx.graphics.getHeight() / 2 * stateEngine.getCamera().zoom) + HexData.HEX_HEIGHT;
		// The horizontal extent counts three-quarter hex widths per column, and the left bound
		// adds one quarter width, much as the bottom bound adds one HEX_HEIGHT.
		mapRight = (numberHexColumns * HexData.HEX_THREE_QUARTERS_WIDTH) - (Gdx.graphics.getWidth() / 2 * stateEngine.getCamera().zoom);
		mapLeft = (Gdx.graphics.getWidth() / 2 * stateEngine.getCamera().zoom) + HexData.HEX_QUARTER_WIDTH;

		// Layer index 1 is the overlay that setShowsHexes switches; it starts visible.
		hexLayer = (TiledMapTileLayer) tiledMap.getLayers().get(1);
		hexLayer.setVisible(true);

	}

	/**
	 * setView must come before render so the renderer draws the area the camera sees this frame.
	 */
	public void update() {

		hexagonalTiledMapRenderer.setView(stateEngine.getCamera());
		hexagonalTiledMapRenderer.render();

	}

	/**
	 * Walks tile-set tiles, not map cells: each tile definition carrying a Hex property becomes
	 * one Hex, keyed by its coordinate string. Such a tile must also carry every other property
	 * read here, or toString on the missing value throws NullPointerException. parseBoolean gives
	 * true only for "true" in any letter case. If two tiles share a coordinate string, the later
	 * one replaces the earlier.
	 */
	public Map<String, Hex> loadTileData() {
		Map<String, Hex> hexesMap = new HashMap<String, Hex>();

		TiledMapTileLayer layer = (TiledMapTileLayer) tiledMap.getLayers().get(0);
		TiledMapTileSets tiledMapTileSets = tiledMap.getTileSets();

		for (TiledMapTileSet tiledMapTileSet : tiledMapTileSets) {
			for (TiledMapTile tile : tiledMapTileSet) {
				if (tile.getProperties().containsKey("Hex")) {
					Hex hex = new Hex();
					hex.setHexCoords(tile.getProperties().get("Hex").toString());
					hex.setForest(Boolean.parseBoolean(tile.getProperties().get("Wood").toString()));
					hex.setSwamp(Boolean.parseBoolean(tile.getProperties().get("Swamp").toString()));
					hex.setRough(Boolean.parseBoolean(tile.getProperties().get("Rough").toString()));
					hex.setCity(Boolean.parseBoolean(tile.getProperties().get("City").toString()));
					hex.setMovementCost(Integer.parseInt(tile.getProperties().get("MovementCost").toString()));
					hex.setRoadEdgeBottom(Boolean.parseBoolean(tile.getProperties().get("RoadBottom").toString()));
					hex.setRoadEdgeTop(Boolean.parseBoolean(tile.getProperties().get("RoadTop").toString()));
					hex.setRoadEdgeTopLeft(Boolean.parseBoolean(tile.getProperties().get("RoadTopLeft").toString()));
					hex.setRoadEdgeTopRight(Boolean.parseBoolean(tile.getProperties().get("RoadTopRight").toString()));
					hex.setRoadEdgeBottomLeft(Boolean.parseBoolean(tile.getProperties().get("RoadBottomLeft").toString()));
					hex.setRoadEdgeBottomRight(Boolean.parseBoolean(tile.getProperties().get("RoadBottomRight").toString()));
					hex.setRiverEdgeBottom(Boolean.parseBoolean(tile.getProperties().get("RiverBottom").toString()));
					hex.setRiverEdgeTop(Boolean.parseBoolean(tile.getProperties().get("RiverTop").toString()));
					hex.setRiverEdgeTopLeft(Boolean.parseBoolean(tile.getProperties().get("RiverTopLeft").toString()));
					hex.setRiverEdgeTopRight(Boolean.parseBoolean(tile.getProperties().get("RiverTopRight").toString()));
					hex.setRiverEdgeBottomLeft(Boolean.parseBoolean(tile.getProperties().get("RiverBottomLeft").toString()));
					hex.setRiverEdgeBottomRight(Boolean.parseBoolean(tile.getProperties().get("RiverBottomRight").toString()));
					hex.setSovietAIHexValue(Integer.parseInt(tile.getProperties().get("SovietAI").toString()));
					HexHelper.setHexPosition(hex, stateEngine);

					hexesMap.put(hex.getHexCoords(), hex);
				}
			}
		}

		return hexesMap;
	}

	/**
	 * Same formulas as the constructor. Call this after a window resize or zoom change, because
	 * nothing else refreshes the bounds.
	 */
	public void resizeMap() {
		mapTop = numberHexRows * HexData.HEX_HEIGHT - (Gdx.graphics.getHeight() / 2 * stateEngine.getCamera().zoom);
		mapBottom = (Gdx.graphics.getHeight() / 2 * stateEngine.getCamera().zoom) + HexData.HEX_HEIGHT;
		mapRight = (numberHexColumns * HexData.HEX_THREE_QUARTERS_WIDTH) - (Gdx.graphics.getWidth() / 2 * stateEngine.getCamera().zoom);
		mapLeft = (Gdx.graphics.getWidth() / 2 * stateEngine.getCamera().zoom) + HexData.HEX_QUARTER_WIDTH;
	}

	/**
	 * Only hides or shows layer 1; the hex data built by loadTileData is unaffected.
	 */
	public void setShowsHexes(boolean showsHexes) {
		hexLayer.setVisible(showsHexes);
	}

	public float getMapBottom() {
		return mapBottom;
	}

	public float getMapLeft() {
		return mapLeft;
	}

	public float getMapRight() {
		return mapRight;
	}

	public float getMapTop() {
		return mapTop;
	}

	public int getNumberHexColumns() {
		return numberHexColumns;
	}

	public int getNumberHexRows() {
		return numberHexRows;
	}
}
