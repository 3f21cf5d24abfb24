/*
 * Holds the shared game state and owns the subsystems that act on it: map, hex and unit layers,
 * HUD, input, path finding, movement, combat, AI, effects, saving, victory and the timer. It
 * passes itself to each subsystem it builds and exposes them, along with the turn, selection,
 * combat and option flags, through getters and setters. The constructor builds only the sprite
 * batch, logger, fonts and screenshot helper. initializeCamera must run before initializeGame,
 * which sets zoom on that camera, builds everything else, can restore a saved game, and installs
 * the input chain. moveCamera, reduceScreenSize and increaseScreenSize keep the camera, its start
 * point, the screen offset and the map Y offset in step.
 */
package com.fensavan.korsun;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.fensavan.korsun.AI.InfluenceMap;
import com.fensavan.korsun.AI.RussianAI;
import com.fensavan.korsun.Combat.Combat;
import com.fensavan.korsun.Effects.CloudEffect;
import com.fensavan.korsun.Effects.DiceEffect;
import com.fensavan.korsun.Effects.SnowEffect;
import com.fensavan.korsun.Effects.SoundEffects;
import com.fensavan.korsun.Hexes.Hex;
import com.fensavan.korsun.Hexes.HexData;
import com.fensavan.korsun.Hexes.HexLayer;
import com.fensavan.korsun.Logging.Logger;
import com.fensavan.korsun.Movement.Movement;
import com.fensavan.korsun.Save.SaveGame;
import com.fensavan.korsun.Save.SaveGameType;
import com.fensavan.korsun.UI.CombatTable;
import com.fensavan.korsun.UI.Fonts;
import com.fensavan.korsun.UI.HudOverlay;
import com.fensavan.korsun.UI.Language;
import com.fensavan.korsun.UI.MapUI;
import com.fensavan.korsun.UI.TakeScreenShot;
import com.fensavan.korsun.Units.UnitStack;
import com.fensavan.korsun.Units.UnitsLayer;

import java.util.HashMap;
import java.util.Map;

public class StateEngine {

	/**
	 * Created by initializeCamera and null until then, so initializeGame and every camera method
	 * depend on that call having run first.
	 */
	private OrthographicCamera camera;
	private MapUI mapUI;

	// Lots of different variables describing the current state of the game
	private Vector3 cameraVectorPosition;
	private HexLayer hexLayer;
	/**
	 * Camera position just after the map was centred; getCameraPosition measures how far the view
	 * has panned from this point.
	 */
	private Vector2 cameraStartVectorPosition;
	/**
	 * Map offset that moveCamera derives from the clamped camera position; the resize methods
	 * replace the vector object rather than mutating it.
	 */
	private Vector2 screenMovement;
	private UnitsLayer unitsLayer;
	private HudOverlay hudUI;
	private UserInput userInput;
	private AStarPathFinding pathFinding;
	private Movement movement;
	private Combat combat;
	private InfluenceMap influenceMap;
	private InputMultiplexer multiplexer;
	private SpriteBatch batch;
	/**
	 * Starts at 1; increaseGameTurn adds one and loadSavedGame overwrites it with the stored
	 * value.
	 */
	private int gameTurn = 1;
	private Hex selectedUnitHex;
	private boolean stackselected;
	private UnitStack movingStack;
	private boolean movingTempStack;
	private boolean russianTurn = true;
	private boolean attackingStack;
	private UnitStack defendingStack;
	private Map<String, UnitStack> attackingStacks;
	private String phaseText = "";
	private Hex retreatedFromHex;
	/**
	 * setWeather keeps this consistent with weather, and both start out as snow.
	 */
	private boolean snowing = true;
	/**
	 * Prefix for log lines, so each entry names this class and the method that wrote it.
	 */
	private String tag = "StateEngine::";

	/**
	 * Running totals: setRussianLosses and setGermanLosses add to them, and only loadSavedGame
	 * assigns them outright.
	 */
	private int russianLosses;
	private int germanLosses;
	private SnowEffect snowEffect;
	private DiceEffect diceEffect;
	private boolean showDiceRolling;

	private boolean russianUnitsMoving = false;

	private boolean germanUnitsMoving = false;

	private CloudEffect cloudEffect;

	private boolean possibleAttack;

	private boolean advanceAfterCombatPhase;

	private String advanceAfterCombatHex; // Location of hex where we can
										  // advance after combat.

	private CombatTable combatTable;

	private SaveGame saveGame;

	private boolean showCombatTable;

	private Language language = Language.ENGLISH;

	/**
	 * Starts true, and loadSavedGame sets it to true again when a save is restored.
	 */
	private boolean popupShowing = true;

	private SoundEffects soundEffect;

	private boolean hotseatGame;

	private boolean PBEMGame;

	private boolean germanAIGame;

	private boolean russianAIGame;

	private boolean cloudEffects = true;

	private boolean soundEffects = true;

	private boolean snowEffects = true;

	private KorsunGame game;

	private Logger log;

	private Fonts fonts;

	private Victory victory;

	private SaveGameType saveGameType;

	private RussianAI russianAI;

	/**
	 * Recomputed from the hex height, row count and zoom in initializeGame and reduceScreenSize,
	 * and restored by increaseScreenSize.
	 */
	private float mapYPosition;

	private TakeScreenShot takeScreenShot;

	private Timer timer;

	private String weather = "Snow";

	/**
	 * This and the following save fields are written by reduceScreenSize and read back by
	 * increaseScreenSize; they stay unset until the first reduce.
	 */
	private float savedCameraZoom;

	private float saveMapYPosition;

	private Vector3 saveCameraPosition;

	private Vector3 saveCameraVectorPosition;

	private Vector2 saveCameraStartPosition;

	private Vector2 saveScreenMovement;

	private String buildNumber = "1.0.7";

	private String manualURL = "https://steamcdn-a.akamaihd.net/steam/apps/672140/manuals/Korsun_en_final.pdf?t=1540058058";

	/**
	 * Begins with a batch sized for 500 sprites; initializeGame disposes it and replaces it with a
	 * default-sized batch.
	 */
	public StateEngine(KorsunGame game) {
		Gdx.app.log("Type",Gdx.app.getType() + "");

		this.game = game;

		batch = new SpriteBatch(500);
		attackingStacks = new HashMap<String, UnitStack>();

		fonts= new Fonts();

		log = new Logger(buildNumber);

		takeScreenShot = new TakeScreenShot();
}

	public void initializeCamera() {
		log.writeLogs(tag + "initializeCamera");
		camera = new OrthographicCamera();
		// With y pointing up, one world unit equals one screen pixel at zoom 1.
		camera.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		camera.update();
	}

	public void initializeGame(Boolean loadSavedGame, SaveGameType saveGameType) {
		log.writeLogs(tag + "initializeGame");

		// The old batch is disposed before it is replaced, so its GPU resources are released; a
		// repeated call to initializeGame does the same to the batch made by the previous call.
		batch.dispose();
		batch = new SpriteBatch();
		this.saveGameType=saveGameType;

		// Matches what moveCamera produces at the bottom-left limit (x offset 0, y offset minus
		// one hex height), so a fresh map starts consistent with a clamped camera.
		screenMovement = new Vector2(0, -HexData.HEX_HEIGHT);

		// On mobile the visible width becomes 1536 world units, since zoom times screen width
		// equals 1536: a 768-pixel-wide screen gets zoom 2.0, and a 3072-pixel one gets 0.5.
		switch (Gdx.app.getType()) {
			case Android:
				camera.zoom = 1536 / (float) Gdx.graphics.getWidth();
				break;
			case iOS:
				camera.zoom = 1536 / (float) Gdx.graphics.getWidth();
				break;
			case Desktop:
					camera.zoom = 1;
				break;
			default:
					camera.zoom = 1;
				break;
		}

		timer = new Timer(this);

		snowEffect = new SnowEffect(this);

		diceEffect = new DiceEffect(this);

		cloudEffect = new CloudEffect(this);

		soundEffect= new SoundEffects(this);

		victory = new Victory(this);

		saveGame = new SaveGame(this);

		long lStartTime = System.currentTimeMillis();
		mapUI = new MapUI(this);
		log.writeLogs("Initialized MapLayer. Time elapsed in milliseconds: " + (System.currentTimeMillis() - lStartTime));

		lStartTime = System.currentTimeMillis();
		hexLayer = new HexLayer(this);
		log.writeLogs("Initialized HexLayer. Time elapsed in milliseconds = " + (System.currentTimeMillis() - lStartTime));

		lStartTime = System.currentTimeMillis();
		userInput = new UserInput(this);
		log.writeLogs("Initialized UserInput. Time elapsed in milliseconds = " + (System.currentTimeMillis() - lStartTime));

		lStartTime = System.currentTimeMillis();
		pathFinding = new AStarPathFinding(this);
		movement = new Movement(this);
		log.writeLogs("Initialized Helper Classes. Time elapsed in milliseconds = "
				+ (System.currentTimeMillis() - lStartTime));

		lStartTime = System.currentTimeMillis();
		log.writeLogs("Initialized UnitsLayer. Time elapsed in milliseconds = " + (System.currentTimeMillis() - lStartTime));


		lStartTime = System.currentTimeMillis();
		hudUI = new HudOverlay(this);

		// loadSavedGame must run before UnitsLayer is built, because it restores turn, side and
		// losses and returns the preferences store name that the units layer reads.
		if (loadSavedGame) {
			String fileName = loadSavedGame(saveGameType);
			unitsLayer = new UnitsLayer(this, loadSavedGame, fileName);
			setRussianTurn(russianTurn);
			// Runs only after the turn number has been restored, so the HUD and victory text
			// reflect the saved state.
			hudUI.updateDate();
			victory.calculateVictoryasString();
			// Only Russian AI saves switch on the AI flag here; other save types leave the mode
			// flags unchanged.
			if (saveGameType==SaveGameType.RUSSIAN_AI) russianAIGame=true;
		} else {
			unitsLayer = new UnitsLayer(this, loadSavedGame, "");
			setRussianTurn(true);
		}

		// Built after unitsLayer, so every load path has units in place before the combat table,
		// combat and AI exist.
		combatTable = new CombatTable(this);
		log.writeLogs("Initialized hudUI. Time elapsed in milliseconds = "
				+ (System.currentTimeMillis() - lStartTime));

		lStartTime = System.currentTimeMillis();
		combat = new Combat(this);
		log.writeLogs("Initialized Combat. Time elapsed in milliseconds = "
				+ (System.currentTimeMillis() - lStartTime));

		lStartTime = System.currentTimeMillis();
		influenceMap = new InfluenceMap(this);
		log.writeLogs("Initialized InfluenceMap. Time elapsed in milliseconds = "
				+ (System.currentTimeMillis() - lStartTime));

		// This class is responsible for the Russian AI
		russianAI = new RussianAI(this);

		takeScreenShot = new TakeScreenShot();

		// Screen-space height of all hex rows plus one extra row, less the screen height; for
		// example, a scaled hex height of 50, 20 rows and a 720-pixel screen give 1000 + 50 - 720
		// = 330.
		mapYPosition = ((HexData.HEX_HEIGHT / camera.zoom) * mapUI.getNumberHexRows())
				+ (HexData.HEX_HEIGHT / camera.zoom) - Gdx.graphics.getHeight();
		// Simplifies to half the screen times zoom plus a quarter hex width in x, and plus a full
		// hex height in y; at width 1024 and zoom 2 the x value is 1024 + HEX_QUARTER_WIDTH. The
		// width and height halves use integer division.
		camera.position.set((Gdx.graphics.getWidth() / 2 + HexData.HEX_QUARTER_WIDTH / camera.zoom) * camera.zoom,
				(Gdx.graphics.getHeight() / 2 + HexData.HEX_HEIGHT / camera.zoom) * camera.zoom, 0);
		// 32 and 112 seems to center the map, since when zoom is at 2.0 these
		// are half the size again
		cameraVectorPosition = new Vector3(camera.position.x, camera.position.y, 0);
		// Saved after the camera is placed, so a panning offset of zero means the view is at its
		// starting point.
		cameraStartVectorPosition = new Vector2(camera.position.x, camera.position.y);
		camera.update();

		// The multiplexer offers each event to processors in the order they were added until one
		// handles it, so HUD widgets and the minimap take touches before the map's gesture and key
		// handling sees them.
		multiplexer = new InputMultiplexer();
		multiplexer.addProcessor(hudUI.getStage());
		multiplexer.addProcessor(hudUI.getMiniMap());
		multiplexer.addProcessor(userInput.gestureDetector);
		multiplexer.addProcessor(userInput);
		Gdx.input.setInputProcessor(multiplexer);
		log.writeLogs("We are running on: "+Gdx.app.getType());
		log.writeLogs("Screen Size: "+Gdx.graphics.getWidth()+","+Gdx.graphics.getHeight());
	}

	/**
	 * Moves the camera to the given world point, derives the map offset from that point, and
	 * clamps both to the map bounds reported by MapUI. The caller's vector is the shared
	 * cameraVectorPosition, which is changed in place.
	 */
	public void moveCamera(int nextX, int nextY) {

		getCameraVectorPosition().y = nextY;
		getCameraVectorPosition().x = nextX;

		// Offset is the negated camera position shifted by the map's left and bottom edges, with
		// one extra hex height subtracted in y.
		getScreenMovement().x = -getCameraVectorPosition().x + getMapLayer().getMapLeft();
		getScreenMovement().y = -getCameraVectorPosition().y - HexData.HEX_HEIGHT + getMapLayer().getMapBottom();

		// Each clamp resets the offset to the same formula evaluated at the edge; for example, at
		// the bottom edge, -mapBottom - HEX_HEIGHT + mapBottom reduces to -HEX_HEIGHT.
		if (getCameraVectorPosition().y > getMapLayer().getMapTop()) {
			getCameraVectorPosition().y = getMapLayer().getMapTop();
			getScreenMovement().y = -getMapLayer().getMapTop() + getMapLayer().getMapBottom() - HexData.HEX_HEIGHT;
		}

		if (getCameraVectorPosition().y < getMapLayer().getMapBottom()) {
			getCameraVectorPosition().y = getMapLayer().getMapBottom();
			getScreenMovement().y = -HexData.HEX_HEIGHT;
		}

		if (getCameraVectorPosition().x > getMapLayer().getMapRight()) {
			getCameraVectorPosition().x = getMapLayer().getMapRight();
			getScreenMovement().x = -getMapLayer().getMapRight() + getMapLayer().getMapLeft();
		}

		// At the left edge, -mapLeft + mapLeft gives an x offset of exactly zero.
		if (getCameraVectorPosition().x < getMapLayer().getMapLeft()) {
			getCameraVectorPosition().x = getMapLayer().getMapLeft();
			getScreenMovement().x = 0;
		}
		// Logs on every call, so panning writes one line per step.
		Gdx.app.log("ScreenMovement:",getScreenMovement().x+","+getScreenMovement().y);
		// Copies the clamped values into the camera, and update then rebuilds its matrices so the
		// next draw uses them.
		getCamera().position.set(getCameraVectorPosition());
		getCamera().update();
	}

	/**
	 * Maps the save type to its preferences store name, adds the desktop folder prefix, and reads
	 * the turn, side and loss counters straight into the fields. It returns the store name so
	 * UnitsLayer can read units from the same store.
	 */
	public String loadSavedGame(SaveGameType saveGameType) {
		String gameType="";
		switch (saveGameType) {
			case HOTSEAT: {
				gameType="KorsunHOTSEAT";
				break;
			}
			case GERMAN_AI: {
				gameType="KorsunGERMANAI";
				break;
			}
			case RUSSIAN_AI: {
				gameType="KorsunRUSSIANAI";
				break;
			}
			case PBEM: {
				gameType="KorsunPBEM";
				break;
			}

		}
		// SaveGame keeps the desktop stores under a "Korsun/" folder.
		if (Gdx.app.getType() == Application.ApplicationType.Desktop) gameType = "Korsun/" + gameType;
		Preferences prefs = Gdx.app.getPreferences(gameType);
		// Integer.parseInt throws NumberFormatException if the stored text is not an integer,
		// which aborts initializeGame.
		setGameTurn(Integer.parseInt(prefs.getString("gameturn")));
		// Boolean.parseBoolean returns true only for the text "true" in any letter case, so any
		// other stored value makes it the German side's turn.
		russianTurn=Boolean.parseBoolean(prefs.getString("isrussianturn"));
		germanLosses = prefs.getInteger("germanlosses");
		russianLosses = prefs.getInteger("russianlosses");
		setPopupShowing(true);

		return gameType;
	}

	/**
	 * Zooms far out to show the whole board. It snapshots the current view first so that
	 * increaseScreenSize can restore it, then rebuilds the offset, map Y position and camera
	 * centre just as initializeGame does, and asks every layer and the HUD to resize.
	 */
	public void reduceScreenSize() {
		//Store current settings so they can be restored in increaseScreenSize
		savedCameraZoom = camera.zoom;
		// Copied because camera.position is later changed in place by set; saving the reference
		// alone would also overwrite the snapshot.
		saveCameraPosition=camera.position.cpy();
		// Plain references are enough for these, because the code below assigns new objects to the
		// live fields rather than mutating the saved ones.
		saveCameraVectorPosition = cameraVectorPosition;
		saveCameraStartPosition = cameraStartVectorPosition;
		saveScreenMovement = screenMovement;
		saveMapYPosition = mapYPosition;

		switch (Gdx.app.getType()) { // Here we reduce the screen size to show the whole board
			case Android:
				// Mobile shows 3840 world units across and desktop 4608; for example, a
				// 1920-pixel-wide screen gets zoom 2.0 on mobile and 2.4 on desktop.
				camera.zoom = 3840 / (float) Gdx.graphics.getWidth();
				break;
			case iOS:
				camera.zoom = 3840 / (float) Gdx.graphics.getWidth();
				break;
			case Desktop:
				camera.zoom = 4608 / (float) Gdx.graphics.getWidth();
				break;
			default:
				camera.zoom = 3840 / (float) Gdx.graphics.getWidth();
				break;
		}

		screenMovement = new Vector2(0, -HexData.HEX_HEIGHT);// This value centers the map when zoom is reduced/increased

		mapYPosition = ((HexData.HEX_HEIGHT / camera.zoom) * mapUI.getNumberHexRows())
				+ (HexData.HEX_HEIGHT / camera.zoom) - Gdx.graphics.getHeight();   // this moves the map up when screen size reduced/increased

		camera.position.set((Gdx.graphics.getWidth() / 2 + HexData.HEX_QUARTER_WIDTH / camera.zoom) * camera.zoom,
				(Gdx.graphics.getHeight() / 2 + HexData.HEX_HEIGHT / camera.zoom) * camera.zoom, 0); 		// This also centers the map when screen size reduced/increased
		// 32 and 112 seems to center the map, since when zoom is at 2.0 these
		// are half the size again
		cameraVectorPosition = new Vector3(camera.position.x, camera.position.y, 0);

		cameraStartVectorPosition = new Vector2(camera.position.x, camera.position.y);

		camera.update();

		// Layers are resized only after camera.update, so they read the new zoom and position.
		getMapLayer().resizeMap();

		getUnitsLayer().resizeUnits();

		getHexLayer().resize();

		getHudUI().resizeUI();

	}

	/**
	 * Undoes reduceScreenSize by putting back every snapshot field and resizing the layers. It
	 * needs reduceScreenSize to have run first, since before that the saved position vector is
	 * still unset.
	 */
	public void increaseScreenSize() {
		//Get back our original settings from before we reduced the screen size
		camera.zoom = savedCameraZoom;
		camera.position.set(saveCameraPosition);
		cameraVectorPosition = saveCameraVectorPosition;
		cameraStartVectorPosition = saveCameraStartPosition;
		screenMovement = saveScreenMovement;
		mapYPosition = saveMapYPosition;

		camera.update();

		getMapLayer().resizeMap();

		getUnitsLayer().resizeUnits();

		getHexLayer().resize();

		getHudUI().resizeUI();

		// Feeds an S key press through UserInput, so that key's handler runs on the restored view.
		getUserInput().keyDown(Input.Keys.S);

	}

	// Getters and Setters

	public void increaseGameTurn() {
		setGameTurn(getGameTurn() + 1);
	}

	public MapUI getMapLayer() {
		return mapUI;
	}

	public OrthographicCamera getCamera() {
		return camera;
	}

	public Vector2 getCameraStartVectorPosition() {
		return cameraStartVectorPosition;
	}

	public Vector3 getCameraVectorPosition() {
		return cameraVectorPosition;
	}

	public Vector2 getScreenMovement() {
		return screenMovement;
	}

	public void setScreenMovement(Vector2 screenMovement) {
		this.screenMovement = screenMovement;
	}

	public float getMapYPosition() {
		return mapYPosition;
	}

	public HexLayer getHexLayer() {
		return hexLayer;
	}

	public UnitsLayer getUnitsLayer() {
		return unitsLayer;
	}

	public HudOverlay getHudUI() {
		return hudUI;
	}

	public UserInput getUserInput() {
		return userInput;
	}

	public AStarPathFinding getPathFinding() {
		return pathFinding;
	}

	public Movement getMovement() {
		return movement;
	}

	public Combat getCombat() {
		return combat;
	}

	public InfluenceMap getInfluenceMap() {
		return influenceMap;
	}

	public SpriteBatch getBatch() {
		return batch;
	}

	public int getGameTurn() {
		return gameTurn;
	}

	public void setGameTurn(int gameTurn) {
		this.gameTurn = gameTurn;
	}

	public InputMultiplexer getMultiplexer() {
		return multiplexer;
	}

	public void setMultiplexer(InputMultiplexer multiplexer) {
		this.multiplexer = multiplexer;
	}

	public KorsunGame getGame() {
		return game;
	}

	public Logger getLog() {
		return log;
	}

	/**
	 * A new vector holding how far the camera has moved from its start position; for example, a
	 * camera at (900, 500) with a start at (600, 400) gives (300, 100).
	 */
	public Vector2 getCameraPosition() {
		return new Vector2(getCamera().position.x - getCameraStartVectorPosition().x,
				getCamera().position.y - getCameraStartVectorPosition().y);
	}

	public Hex getSelectedUnitHex() {
		return selectedUnitHex;
	}

	public void setSelectedUnitHex(Hex selectedUnitHex) {
		this.selectedUnitHex = selectedUnitHex;
	}

	public boolean isRussianUnitsMoving() {
		return russianUnitsMoving;
	}

	public void setRussianUnitsMoving(boolean russianUnitsMoving) {
		this.russianUnitsMoving = russianUnitsMoving;
	}

	public boolean isGermanUnitsMoving() {
		return germanUnitsMoving;
	}

	public void setGermanUnitsMoving(boolean germanUnitsMoving) {
		this.germanUnitsMoving = germanUnitsMoving;
	}

	public UnitStack getMovingStack() {
		return movingStack;
	}

	public void setMovingStack(UnitStack movingStack) {
		this.movingStack = movingStack;
	}

	public boolean isStackselected() {
		return stackselected;
	}

	public void setStackselected(boolean stackselected) {
		this.stackselected = stackselected;
	}

	public boolean isRussianTurn() {
		return russianTurn;
	}

	public void setRussianTurn(boolean russianTurn) {
		this.russianTurn = russianTurn;
	}

	public boolean isAttackingStack() {
		return attackingStack;
	}

	public void setAttackingStack(boolean attackingStack) {
		this.attackingStack = attackingStack;
	}

	public UnitStack getDefendingStack() {
		return defendingStack;
	}

	public void setDefendingStack(UnitStack defendingStack) {
		this.defendingStack = defendingStack;
	}

	public Map<String, UnitStack> getAttackingStacks() {
		return attackingStacks;
	}

	public void setAttackingStacks(Map<String, UnitStack> attackingStacks) {
		this.attackingStacks = attackingStacks;
	}

	public boolean isSnowing() {
		return snowing;
	}

	public boolean isMovingTempStack() {
		return movingTempStack;
	}

	public void setMovingTempStack(boolean movingTempStack) {
		this.movingTempStack = movingTempStack;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
		// The comparison is case-sensitive, so only the exact text "Snow" turns snowing on.
		if (weather.equals("Snow")) {
			snowing=true;
		} else {
			snowing=false;
		}
	}

	public int getRussianLosses() {
		return russianLosses;
	}

	public void setRussianLosses(int russianLosses) {
		// Adds to the total instead of replacing it; passing 2 twice leaves the count 4 higher.
		this.russianLosses += russianLosses;
	}

	public int getGermanLosses() {
		return germanLosses;
	}

	public void setGermanLosses(int germanLosses) {
		// Adds to the total in the same way as setRussianLosses.
		this.germanLosses += germanLosses;
	}

	public SnowEffect getSnowEffect() {
		return snowEffect;
	}

	public boolean isShowDiceRolling() {
		return showDiceRolling;
	}

	public void setShowDiceRolling(boolean showDiceRolling) {
		this.showDiceRolling = showDiceRolling;
	}

	public DiceEffect getDiceEffect() {
		return diceEffect;
	}

	public CloudEffect getCloudEffect() {
		return cloudEffect;
	}

	public boolean isPossibleAttack() {
		return possibleAttack;
	}

	public void setPossibleAttack(boolean possibleAttack) {
		this.possibleAttack = possibleAttack;
	}

	public boolean isAdvanceAfterCombatPhase() {
		return advanceAfterCombatPhase;
	}

	public void setAdvanceAfterCombatPhase(boolean advanceAfterCombatPhase) {
		this.advanceAfterCombatPhase = advanceAfterCombatPhase;
	}

	public String getAdvanceAfterCombatHex() {
		return advanceAfterCombatHex;
	}

	public void setAdvanceAfterCombatHex(String advanceAfterCombatHex) {
		this.advanceAfterCombatHex = advanceAfterCombatHex;
	}

	public Hex getRetreatedFromHex() {
		return retreatedFromHex;
	}

	public void setRetreatedFromHex(Hex retreatedFromHex) {
		this.retreatedFromHex = retreatedFromHex;
	}

	public SaveGame getSaveGame() {
		return saveGame;
	}

	public CombatTable getCombatTable() {
		return combatTable;
	}

	public boolean isShowCombatTable() {
		return showCombatTable;
	}

	public void setShowCombatTable(boolean showCombatTable) {
		this.showCombatTable = showCombatTable;
	}

	public Language getLanguage() {
		return language;
	}

	public void setLanguage(Language language) {
		this.language = language;
	}

	public boolean isPopupShowing() {
		return popupShowing;
	}

	public void setPopupShowing(boolean popupShowing) {
		this.popupShowing = popupShowing;
	}


	public SoundEffects getSoundEffects() {
		return soundEffect;
	}

	public boolean isHotseatGame() {
		return hotseatGame;
	}

	public void setHotseatGame(boolean hotseatGame) {
		this.hotseatGame = hotseatGame;
	}

	public boolean isPBEMGame() {
		return PBEMGame;
	}

	public void setPBEMGame(boolean PBEMGame) {
		this.PBEMGame = PBEMGame;
	}

	public boolean isGermanAIGame() {
		return germanAIGame;
	}

	public void setGermanAIGame(boolean germanAIGame) {
		this.germanAIGame = germanAIGame;
	}

	public boolean isRussianAIGame() {
		return russianAIGame;
	}

	public void setRussianAIGame(boolean russianAIGame) {
		this.russianAIGame = russianAIGame;
	}

	public SaveGameType getSaveGameType() {
		return saveGameType;
	}

	public void setSaveGameType(SaveGameType saveGameType) {
		this.saveGameType = saveGameType;
	}

	public boolean isCloudEffects() {
		return cloudEffects;
	}

	public void setCloudEffects(boolean cloudEffects) {
		this.cloudEffects = cloudEffects;
	}

	public boolean isSoundEffects() {
		return soundEffects;
	}

	public void setSoundEffects(boolean soundEffects) {
		this.soundEffects = soundEffects;
	}

	public boolean isSnowEffects() {
		return snowEffects;
	}

	public void setSnowEffects(boolean snowEffects) {
		this.snowEffects = snowEffects;
	}

	public Fonts getFonts() {
		return fonts;
	}

	public Victory getVictory() {
		return victory;
	}

	public RussianAI getRussianAI() {
		return russianAI;
	}

	public TakeScreenShot getTakeScreenShot() {
		return takeScreenShot;
	}

	public String getBuildNumber() {
		return buildNumber;
	}

	public Timer getTimer() {
		return timer;
	}

	public String getManualURL() {
		return manualURL;
	}

	public void setManualURL(String manualURL) {
		this.manualURL = manualURL;
	}

}
