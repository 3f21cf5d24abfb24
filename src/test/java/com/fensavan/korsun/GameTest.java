/*
 * Runs the game end to end through GameHarness. One game starts before all tests, and they run in
 * the @Order sequence on that single game, so each test begins from whatever screen and settings
 * the one before left. Tests reach a state either by clicking menu and HUD actors found by their
 * atlas region, or by changing StateEngine directly on the render thread through gl. Most start
 * with newGame, which goes back to the menu first. StateEngine is fetched again after each new
 * game, because loading builds a different one.
 */
package com.fensavan.korsun;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.XmlReader;
import com.fensavan.korsun.Hexes.Hex;
import com.fensavan.korsun.Movement.MovementCalculateAdjacentHexes;
import com.fensavan.korsun.Save.SaveGameType;
import com.fensavan.korsun.UI.Language;
import com.fensavan.korsun.UI.MiniMap;
import com.fensavan.korsun.Units.Unit;
import com.fensavan.korsun.Units.UnitStack;
import com.fensavan.korsun.Units.UnitsLayer;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.fensavan.korsun.AI.RussianAttackUnitFrom3SidesObjective;
import com.fensavan.korsun.Combat.AdvanceAfterCombat;
import com.fensavan.korsun.Combat.RetreatRules;
import com.fensavan.korsun.Effects.SnowEffect;
import com.fensavan.korsun.Logging.LogLevel;
import com.fensavan.korsun.Units.UnitNationality;
import com.fensavan.korsun.Units.UnitZOC;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static com.fensavan.korsun.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The game's jobs, run from its own start: splash, menu, HUD and turn sequence.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GameTest {

	/**
	 * start is synchronized and returns at once when a game exists, so the window opens only once
	 * per test run.
	 */
	@BeforeAll
	static void startGame() throws Exception {
		start();
	}

	private static Stage stage() {
		// The cast holds only while a Stage is the input processor, as MenuScreen.show sets it;
		// HUD searches use HudOverlay's stage instead.
		return (Stage) Gdx.input.getInputProcessor();
	}

	private static List<Actor> menu(String region) throws Exception {
		// Returns the visible actors drawn from that main-menu region, so a hidden or missing
		// actor gives an empty list and a later get(0) fails the test.
		return gl(() -> find(stage(), AssetLoader.instance.mainMenuAssets.mainmenu.get(region)));
	}

	private static List<Actor> hud(String region) throws Exception {
		// Matches buttons by their up drawable, so a toggle button is found by its "off" region
		// whether or not it is checked.
		return gl(() -> find(stateEngine().getHudUI().getStage(), AssetLoader.instance.buttonAssets.button.get(region)));
	}

	private static List<Actor> popup(String region) throws Exception {
		// Searches the HUD stage with the submenu atlas, so popup("next") finds the popup's
		// button, while hud("next") looks in the button atlas.
		return gl(() -> find(stateEngine().getHudUI().getStage(), AssetLoader.instance.subMenuAssets.menu.get(region)));
	}

	/** Back to the menu the way the exit dialog goes, then a new game: 0 against the AI, 1 hotseat, 2 by email. */
	private static StateEngine newGame(int choice) throws Exception {
		// Restarts only when off the menu, then clicks the battle section and one of its three
		// choices. The three frames let the game screen take over before the private stateEngine
		// field is read.
		if (!(game.getScreen() instanceof MenuScreen)) gl(() -> { game.restartGame(); return null; });
		click(menu("battleunselected").get(0));
		click(menu(new String[]{"playbutton", "hotseat", "email"}[choice]).get(0));
		frames(3);
		return stateEngine();
	}

	/** Closes the turn-start popup with its Next button. */
	private static void closePopup() throws Exception {
		click(popup("next").get(0));
	}

	@Test
	@Order(1)
	void splashLoadsEveryAssetTheGameDraws() {
		AssetLoader assets = AssetLoader.instance;
		for (Map<String, ?> regions : List.of(assets.hexAssets.assets, assets.combatAssets.assets, assets.redDiceAssets.assets,
				assets.blueDiceAssets.assets, assets.gameUtils.assets, assets.miniMap.asset)) {
			// Each region map entry must be non-null, and its name is the failure message.
			regions.forEach((name, region) -> assertNotNull(region, name));
		}
		for (String name : new String[]{"up", "down", "leftup", "leftdown", "rightup", "rightdown", "attacktarget", "attackbutton",
				"cancelbutton2", "next", "buttonexiton", "buttonexitoff", "buttonhexeson", "buttonhexesoff", "buttonmapon",
				"buttonmapoff", "buttonsaveon", "buttonsaveoff", "supplyon", "supplyoff"}) {
			assertNotNull(assets.buttonAssets.button.get(name), name);
		}
		for (String name : new String[]{"newturn", "yesno", "date", "germanvictory", "russianvictory", "next", "nextfr", "nextcn",
				"nextde", "nextes", "nextru", "exitbutton", "cancelbutton", "exitbuttonru", "cancelbuttonru"}) {
			assertNotNull(assets.subMenuAssets.menu.get(name), name);
		}
		// font16 must carry a Cyrillic glyph and chinesefont24 a Chinese one.
		assertNotNull(assets.font16.getData().getGlyph('П'));
		assertNotNull(assets.chinesefont24.getData().getGlyph('胜'));
		// The combat table writes every result text in font12, in each language.
		for (Language language : Language.values()) {
			I18NBundle bundle = I18NBundle.createBundle(Gdx.files.internal("i18n/language"), language.getLocale());
			for (String key : new String[]{"attackerresults1", "attackerresults2", "attackerresults4", "attackerresults5",
					"attackerresults6", "attackerresults7", "attackerresults8", "attackerresults9", "attackerresults10",
					"attackerresults11", "defenderresults1", "defenderresults2", "defenderresults3", "defenderresults4", "defenderresults5"}) {
				// Every character of every result text, in every language, must have a font12
				// glyph; a failure names the key and the character.
				for (char c : bundle.get(key).toCharArray()) assertNotNull(assets.font12.getData().getGlyph(c), key + " " + c);
			}
		}
		// The bundle loaded at start must give this value, leading space included.
		assertEquals(" status report", assets.localization.get("statusreport"));
	}

	@Test
	@Order(2)
	void mapHoldsEveryHexWithMatchingEdgesAndTheSetupStandsOnIt() throws Exception {
		// A hotseat game, so no AI moves while the map is checked.
		StateEngine stateEngine = newGame(1);
		Map<String, Hex> hexes = stateEngine.getHexLayer().getHexes();
		// 26 * 28 = 728 hexes. The hex at 25,27 must exist, since HudOverlay starts its German
		// supply trace there.
		assertEquals(26 * 28, hexes.size());
		assertNotNull(hexes.get("25,27"));
		MovementCalculateAdjacentHexes adjacent = new MovementCalculateAdjacentHexes(stateEngine);
		int roads = 0, rivers = 0;
		for (Hex hex : hexes.values()) {
			for (Vector3 side : adjacent.getAllowableMoveHexChoice(hex)) {
				// The neighbour's key is the row plus side.x and the column plus side.y; side.z is
				// the edge number.
				Hex next = hexes.get((hex.getRow() + (int) side.x) + "," + (hex.getColumn() + (int) side.y));
				if (next == null) continue;
				// Three steps round the six edges: edge 1 gives 4, edge 4 gives (4 + 3) % 6 = 1.
				int back = ((int) side.z + 3) % 6;
				assertEquals(next.isConnectingRoadEdge((int) side.z), hex.isConnectingRoadEdge(back), hex.getHexCoords());
				assertEquals(next.isConnectingRiverEdge((int) side.z), hex.isConnectingRiverEdge(back), hex.getHexCoords());
				if (hex.isConnectingRoadEdge(back)) roads++;
				if (hex.isConnectingRiverEdge(back)) rivers++;
			}
		}
		// Requires more than 50 road and 50 river edges, since a map with no roads or rivers would
		// pass the matching checks with all flags false.
		assertTrue(roads > 50 && rivers > 50);
		UnitsLayer units = stateEngine.getUnitsLayer();
		for (Map<String, UnitStack> side : List.of(units.getRussianUnits(), units.getGermanUnits())) {
			for (UnitStack stack : side.values()) {
				assertNotNull(hexes.get(stack.getHexLocation()), stack.getHexLocation());
				for (Unit unit : stack.getUnits().values()) assertNotNull(unit.getUIPosition());
			}
		}
		for (UnitStack stack : units.getRussianUnits().values()) {
			assertFalse(units.getGermanUnits().containsKey(stack.getHexLocation()));
			for (Unit unit : stack.getUnits().values()) {
				// && binds tighter than ||, so a stack passes if it holds one unit, or if it holds
				// at most three and this unit's size is "Bgd".
				assertTrue(stack.getStackCount() == 1 || unit.getUnitSize().equals("Bgd") && stack.getStackCount() <= 3, stack.getHexLocation());
			}
		}
		for (UnitStack stack : units.getGermanUnits().values()) assertTrue(stack.returnGermanStackSize() <= 4, stack.getHexLocation());
		assertTrue(units.getRussianUnits().size() >= 10 && units.getGermanUnits().size() >= 10);
	}

	@Test
	@Order(3)
	void eachNewGameChoiceStartsItsKindOfGame() throws Exception {
		// Indexed like newGame's choice: 0 AI, 1 hotseat, 2 email.
		SaveGameType[] types = {SaveGameType.RUSSIAN_AI, SaveGameType.HOTSEAT, SaveGameType.PBEM};
		for (int choice = 0; choice < 3; choice++) {
			StateEngine stateEngine = newGame(choice);
			assertTrue(game.getScreen() instanceof GameScreen);
			assertEquals(types[choice], stateEngine.getSaveGameType());
			assertEquals(choice == 0, stateEngine.isRussianAIGame());
			assertEquals(choice == 1, stateEngine.isHotseatGame());
			assertEquals(choice == 2, stateEngine.isPBEMGame());
			assertTrue(stateEngine.isRussianTurn());
			assertTrue(stateEngine.isPopupShowing());
			// The map is drawn through this camera and the counters in screen pixels, so they line up only when it fills the screen.
			assertEquals(Gdx.graphics.getWidth(), stateEngine.getCamera().viewportWidth);
		}
	}

	@Test
	@Order(4)
	void nextEndsTheRussianThenTheGermanTurn() throws Exception {
		StateEngine stateEngine = newGame(1);
		closePopup();
		assertFalse(stateEngine.isPopupShowing());
		// Ending the Russian turn hands the move to the Germans and keeps turn 1.
		click(hud("next").get(0));
		assertFalse(stateEngine.isRussianTurn());
		assertEquals(1, stateEngine.getGameTurn());
		assertTrue(stateEngine.isPopupShowing());
		// find skips hidden actors, so an empty list means HudOverlay hid its Next button while
		// the popup shows.
		assertTrue(hud("next").isEmpty(), "the HUD Next waits for the popup");
		closePopup();
		// Ending the German turn raises the turn to 2, sets its weather and loads the Russian
		// reinforcements before the Russians move again.
		click(hud("next").get(0));
		assertTrue(stateEngine.isRussianTurn());
		assertEquals(2, stateEngine.getGameTurn());
		assertEquals("Snow", stateEngine.getWeather());
		// The reinforcement is found by unit key 16 in any Russian stack.
		assertTrue(stateEngine.getUnitsLayer().getRussianUnits().values().stream()
				.anyMatch(stack -> stack.getUnits().containsKey(16)), "turn 2 Russian reinforcement");
		assertFalse(popup("newturn").isEmpty());
	}

	/** A Russian attack on the German stack at 8,12 from the hex below it. */
	private static StateEngine setUpAttack() throws Exception {
		StateEngine stateEngine = newGame(1);
		closePopup();
		gl(() -> {
			// Scrolls the map to 8,12 so the counters there get screen positions; the two frames
			// let them update before the attack buttons are placed.
			stateEngine.getHexLayer().setHexOnScreen("8,12");
			return null;
		});
		frames(2);
		return gl(() -> {
			UnitsLayer units = stateEngine.getUnitsLayer();
			// The whole stack leaves 2,12, but only its top unit goes into the new stack at 9,12,
			// next to the German stack at 8,12.
			UnitStack attacker = units.getRussianUnits().remove("2,12");
			UnitStack moved = new UnitStack("9,12");
			moved.setStackNationality(attacker.getStackNationality());
			moved.addUnitToStack(attacker.returnTopUnitInStack(), stateEngine);
			moved.returnTopUnitInStack().setHexPosition("9,12");
			units.getRussianUnits().put("9,12", moved);
			stateEngine.setDefendingStack(units.getGermanUnits().get("8,12"));
			stateEngine.setAttackingStack(true);
			stateEngine.getAttackingStacks().put("9,12", moved);
			stateEngine.getHexLayer().setAttackArrow(stateEngine.getHexLayer().getHexes().get("9,12"), stateEngine.getHexLayer().getHexes().get("8,12"));
			// The attack buttons go beside the defender's counter, so the clicks below land on
			// them.
			stateEngine.getHudUI().setAttackButtonsPosition(stateEngine.getDefendingStack().getUIPosition());
			stateEngine.getHudUI().getAttackButton().setVisible(true);
			stateEngine.getHudUI().getCancelAttackButton().setVisible(true);
			stateEngine.getCombatTable().show();
			return stateEngine;
		});
	}

	@Test
	@Order(5)
	void attackResolvesAndCancelAborts() throws Exception {
		StateEngine stateEngine = setUpAttack();
		click(hud("attackbutton").get(0));
		assertFalse(stateEngine.getHudUI().getAttackButton().isVisible());
		// Passes on any one of these outcomes: losses, an advance phase, the defender gone, the
		// attacker gone, or the attacker's turn finished.
		assertTrue(stateEngine.getRussianLosses() + stateEngine.getGermanLosses() > 0
				|| stateEngine.isAdvanceAfterCombatPhase()
				|| !stateEngine.getUnitsLayer().getGermanUnits().containsKey("8,12")
				|| stateEngine.getUnitsLayer().getRussianUnits().get("9,12") == null
				|| stateEngine.getUnitsLayer().getRussianUnits().get("9,12").isTurnFinished());

		// A fresh game and attack, so the cancel is tested on its own.
		stateEngine = setUpAttack();
		click(hud("cancelbutton2").get(0));
		assertFalse(stateEngine.isAttackingStack());
		assertTrue(stateEngine.getAttackingStacks().isEmpty());
		assertNull(stateEngine.getDefendingStack());
		// Cancelling leaves the attacker free to act this turn.
		assertFalse(stateEngine.getUnitsLayer().getRussianUnits().get("9,12").isTurnFinished());
	}

	@Test
	@Order(6)
	void saveThenLoadRestoresTheGame() throws Exception {
		StateEngine saved = newGame(1);
		closePopup();
		click(hud("next").get(0));
		closePopup();
		gl(() -> {
			// The setters add to the totals, so a fresh game with no losses ends up at 3 German
			// and 5 Russian.
			saved.setGermanLosses(3);
			saved.setRussianLosses(5);
			return null;
		});
		click(hud("buttonsaveoff").get(0));
		// Taken after the save. A TreeMap keyed "R" or "G" plus hex gives a sorted listing when
		// the comparison fails.
		Map<String, Integer> before = unitsByHex(saved);
		gl(() -> { game.restartGame(); return null; });
		click(menu("saveunselected").get(0));
		List<Actor> savedGames = menu("savedgame");
		// Each slot is read from its own store, and only a store with "gameturn" shows a clickable
		// "savedgame" image.
		assertEquals(1, savedGames.size(), "only the hotseat store holds a game");
		click(savedGames.get(0));
		frames(3);
		StateEngine loaded = stateEngine();
		// Loading builds a new StateEngine, so equal values here come from the store and not from
		// the old object.
		assertNotSame(saved, loaded);
		assertEquals(1, loaded.getGameTurn());
		assertFalse(loaded.isRussianTurn());
		assertEquals(3, loaded.getGermanLosses());
		assertEquals(5, loaded.getRussianLosses());
		assertEquals(before, unitsByHex(loaded));
		assertTrue(loaded.isHotseatGame());
	}

	private static Map<String, Integer> unitsByHex(StateEngine stateEngine) {
		Map<String, Integer> units = new TreeMap<>();
		stateEngine.getUnitsLayer().getRussianUnits().forEach((hex, stack) -> units.put("R" + hex, stack.getStackCount()));
		stateEngine.getUnitsLayer().getGermanUnits().forEach((hex, stack) -> units.put("G" + hex, stack.getStackCount()));
		return units;
	}

	@Test
	@Order(7)
	void hexGridAndSupplyTogglesChangeTheMap() throws Exception {
		StateEngine stateEngine = newGame(1);
		closePopup();
		// Layer 1 of the tiled map is the grid the hexes button shows and hides.
		TiledMapTileLayer grid = (TiledMapTileLayer) AssetLoader.instance.map.getLayers().get(1);
		assertTrue(grid.isVisible());
		// The button starts checked, so the first click unchecks it and hides the grid, and the
		// second shows it again. Both clicks find it by "buttonhexesoff", its up region.
		click(hud("buttonhexesoff").get(0));
		assertFalse(grid.isVisible());
		click(hud("buttonhexesoff").get(0));
		assertTrue(grid.isVisible());
		click(hud("supplyoff").get(0));
		Map<String, Hex> hexes = stateEngine.getHexLayer().getHexes();
		// The trace starts at 25,27 and reaches 24,25, but stops at the Russian stack on 2,12.
		assertTrue(hexes.get("25,27").isInGermanSupply());
		assertTrue(hexes.get("24,25").isInGermanSupply());
		assertFalse(hexes.get("2,12").isInGermanSupply(), "supply does not pass a Russian unit");
	}

	@Test
	@Order(8)
	void theGameEndsAfterTurnTwelve() throws Exception {
		StateEngine stateEngine = newGame(1);
		closePopup();
		gl(() -> {
			// On turn 12 with the Germans to move, Next raises the turn to 13, which is past the
			// last turn, so the result shows instead of a popup.
			stateEngine.setGameTurn(12);
			stateEngine.setRussianTurn(false);
			return null;
		});
		click(hud("next").get(0));
		List<Actor> result = popup(stateEngine.getVictory().isRussianVictory() ? "russianvictory" : "germanvictory");
		assertEquals(1, result.size());
		click(result.get(0));
		// Clicking the result image restarts the game and returns to the menu.
		assertTrue(game.getScreen() instanceof MenuScreen);
	}

	@Test
	@Order(9)
	void screenshotKeyWritesANewFile() throws Exception {
		newGame(1);
		closePopup();
		int before = Gdx.files.external("Korsun/ScreenShots").list().length;
		// Each K press must add one file; TakeScreenShot skips names already taken, so earlier
		// files from other runs do not block the count.
		gl(() -> Gdx.input.getInputProcessor().keyDown(Input.Keys.K));
		gl(() -> Gdx.input.getInputProcessor().keyDown(Input.Keys.K));
		assertEquals(before + 2, Gdx.files.external("Korsun/ScreenShots").list().length);
	}

	@Test
	@Order(10)
	void languageFlagAndOptionBoxes() throws Exception {
		gl(() -> { game.restartGame(); return null; });
		click(menu("optionsunselected").get(0));
		click(menu("france").get(0));
		// "turn" comes from the French bundle that the flag loaded.
		assertEquals("Tour", AssetLoader.instance.localization.get("turn"));
		StateEngine stateEngine = stateEngine();
		assertEquals(Language.FRENCH, stateEngine.getLanguage());
		// The ticked boxes are music, sound effects, snow and clouds.
		List<Actor> ticked = menu("ticked");
		// Found in drawing order: music and sound on one row, snow and clouds on the next, so
		// index 2 is the snow box.
		assertEquals(4, ticked.size());
		// Only snow turns off; clouds stay on.
		click(ticked.get(2));
		assertFalse(stateEngine.isSnowEffects());
		assertTrue(stateEngine.isCloudEffects());
		// Switching back to English, so later tests read English text.
		click(menu("usa").get(0));
		assertEquals("Turn", AssetLoader.instance.localization.get("turn"));
	}

	@Test
	@Order(11)
	void russianAITurnHandsTheTurnBack() throws Exception {
		StateEngine stateEngine = newGame(0);
		closePopup();
		long end = System.currentTimeMillis() + 120000;
		// Polls every 200 ms for up to 120 seconds until the AI ends the Russian turn.
		while (gl(stateEngine::isRussianTurn)) {
			assertTrue(System.currentTimeMillis() < end, "the AI never ended its turn");
			Thread.sleep(200);
		}
		assertTrue(gl(stateEngine::isPopupShowing));
		// Still turn 1: the Russian turn passed to the Germans, and the turn number only rises
		// after the German turn.
		assertEquals(1, stateEngine.getGameTurn());
	}

	@Test
	@Order(12)
	void aMinimapMoveAfterZoomingOutAndInKeepsClicksOnTheirHex() throws Exception {
		StateEngine stateEngine = newGame(1);
		closePopup();
		// After the zoom keys change the zoom, M brings up the minimap; a later M hides it again.
		for (int key : new int[]{Input.Keys.O, Input.Keys.P, Input.Keys.M}) gl(() -> Gdx.input.getInputProcessor().keyDown(key));
		Vector3 point = gl(() -> {
			Field camera = MiniMap.class.getDeclaredField("camera");
			camera.setAccessible(true);
			Vector2 hex = stateEngine.getHexLayer().getHexes().get("2,12").getHexUIPosition();
			// Projects the map position of hex 2,12 through the minimap's private camera to get
			// the screen point to click.
			return ((OrthographicCamera) camera.get(stateEngine.getHudUI().getMiniMap())).project(new Vector3(hex.x, hex.y, 0));
		});
		// project gives y upward from the bottom, while clickAt takes y downward, so y is flipped
		// against the window height.
		clickAt(point.x, Gdx.graphics.getHeight() - point.y);
		gl(() -> Gdx.input.getInputProcessor().keyDown(Input.Keys.M));
		frames(2);
		Vector2 counter = gl(() -> stateEngine.getUnitsLayer().getRussianUnits().get("2,12").getUIPosition().cpy());
		// Clicks 40 pixels in from the counter's UI position on each axis, with y flipped the same
		// way; a click after the minimap move must still select 2,12.
		clickAt(counter.x + 40, Gdx.graphics.getHeight() - counter.y - 40);
		assertTrue(stateEngine.isStackselected());
		assertEquals("2,12", stateEngine.getSelectedUnitHex().getHexCoords());
	}

	@Test
	@Order(13)
	void victoryBandsAndTheRussianVictoryFlagFollowTheLatestRatio() throws Exception {
		StateEngine stateEngine = newGame(1);
		closePopup();
		// With no German units on the map none is out of supply, so the ratio is German less Russian losses in tens.
		Object[][] cases = {{40, 0, "russianstrategicvictory", true}, {0, 40, "germanstrategicvictory", false},
				{0, 30, "germantacticalvictory", false}, {20, 0, "russiantacticalvictory", true}, {0, 10, "draw", false},
				{0, 0, "draw", false}};
		// With the German units cleared, no German unit is out of supply, so the ratio depends on
		// losses alone.
		gl(() -> { stateEngine.getUnitsLayer().getGermanUnits().clear(); return null; });
		for (Object[] c : cases) {
			String victory = gl(() -> {
				// The setters add to the totals.
				stateEngine.setGermanLosses((Integer) c[0] - stateEngine.getGermanLosses());
				// The setters add, so passing target minus current sets the total: going from 40
				// German losses to 0 passes -40.
				stateEngine.setRussianLosses((Integer) c[1] - stateEngine.getRussianLosses());
				return stateEngine.getVictory().calculateVictoryasString();
			});
			assertEquals(AssetLoader.instance.localization.get("victory") + ": " + AssetLoader.instance.localization.get((String) c[2]), victory);
			// The Russian flag must follow the latest case, not an earlier one.
			assertEquals(c[3], stateEngine.getVictory().isRussianVictory(), (String) c[2]);
		}
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the owner's own class, so the field must be declared
		// there and not inherited.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** A left click on the middle of the stack's counter; shift first for a split. */
	private static void clickStack(UnitStack stack, boolean shift) throws Exception {
		// Only keyDown is sent for shift, before the click.
		if (shift) gl(() -> Gdx.input.getInputProcessor().keyDown(Input.Keys.SHIFT_LEFT));
		Vector2 counter = gl(() -> stack.getUIPosition().cpy());
		clickAt(counter.x + 40, Gdx.graphics.getHeight() - counter.y - 40);
	}

	private static void waitForMoves(StateEngine stateEngine) throws Exception {
		// Polls both moving flags every 100 ms and fails after 30 seconds.
		long end = System.currentTimeMillis() + 30000;
		while (gl(() -> stateEngine.isRussianUnitsMoving() || stateEngine.isGermanUnitsMoving())) {
			assertTrue(System.currentTimeMillis() < end, "the move never ended");
			Thread.sleep(100);
		}
	}

	private static Hex anyHighlightedHex(StateEngine stateEngine) {
		// The first movement-highlighted hex without a Russian stack; orElseThrow fails the test
		// when none is open.
		return stateEngine.getHexLayer().getHexes().values().stream().filter(Hex::isHighlightForMovement)
				.filter(hex -> !stateEngine.getUnitsLayer().getRussianUnits().containsKey(hex.getHexCoords())).findFirst().orElseThrow();
	}

	@Test
	@Order(14)
	void aSplitUnitGoesBackWhenTheSelectionSwitchesAndTheNextMoveLeavesNoCopy() throws Exception {
		StateEngine stateEngine = newGame(1);
		closePopup();
		Map<String, UnitStack> russian = stateEngine.getUnitsLayer().getRussianUnits();
		gl(() -> { stateEngine.getHexLayer().setHexOnScreen("20,22"); return null; });
		frames(2);
		UnitStack split = russian.get("20,22"), other = russian.get("19,19");
		// The shift-click on the three-unit stack at 20,22 splits one unit off, leaving 2 on the
		// hex.
		clickStack(split, true);
		assertEquals(2, split.getStackCount());
		// Selecting another stack puts the split unit back, bringing the count back to 3.
		clickStack(other, false);
		assertEquals(3, split.getStackCount(), "the split unit is back on its stack");
		assertSame(other, stateEngine.getMovingStack());
		Hex target = gl(() -> anyHighlightedHex(stateEngine));
		gl(() -> { stateEngine.getMovement().russianMovement(target); return null; });
		waitForMoves(stateEngine);
		assertSame(other, russian.get(target.getHexCoords()));
		// After the move the stack is found only at the target, not also at 19,19.
		assertFalse(russian.containsKey("19,19"), "the moved stack is not left behind");
	}

	@Test
	@Order(15)
	void advanceAfterCombatCancelPutsASplitUnitBack() throws Exception {
		StateEngine stateEngine = newGame(1);
		closePopup();
		AdvanceAfterCombat advance = stateEngine.getCombat().getAdvanceAfterCombat();
		Map<String, Hex> hexes = stateEngine.getHexLayer().getHexes();
		gl(() -> {
			UnitStack russian = stateEngine.getUnitsLayer().getRussianUnits().get("20,22");
			russian.setAllowedToAdvanceAfterCombat(true);
			// Advancing on its own hex with true splits a unit off the Russian stack at 20,22 (3
			// to 2), and the call with 0,0 and false puts it back (2 to 3).
			advance.moveEligibleRussianUnitsAfterCombat(hexes.get("20,22"), true);
			assertEquals(2, russian.getStackCount());
			advance.moveEligibleRussianUnitsAfterCombat(hexes.get("0,0"), false);
			assertEquals(3, russian.getStackCount());
			UnitStack german = stateEngine.getUnitsLayer().getGermanUnits().get("8,12");
			german.setAllowedToAdvanceAfterCombat(true);
			// The German stack at 8,12 goes the same way, 2 to 1 and back to 2.
			advance.moveEligibleGermanUnitsAfterCombat(hexes.get("8,12"), true);
			assertEquals(1, german.getStackCount());
			advance.moveEligibleGermanUnitsAfterCombat(hexes.get("0,0"), false);
			assertEquals(2, german.getStackCount());
			return null;
		});
	}

	@Test
	@Order(16)
	void russianMovesStayOpenInTheirOwnZoneOfControlAndTheOnlyStackCanMove() throws Exception {
		StateEngine stateEngine = newGame(1);
		closePopup();
		Map<String, UnitStack> russian = stateEngine.getUnitsLayer().getRussianUnits();
		UnitStack stack = russian.get("2,12");
		List<String> free = gl(() -> reachable(stateEngine, stack, UnitNationality.NONE));
		// The same sorted hex list with every hex under Russian control as with none shows that a
		// side's own zone of control does not cut its moves short.
		List<String> inOwnZone = gl(() -> reachable(stateEngine, stack, UnitNationality.RUSSIAN));
		assertTrue(free.size() > 3);
		assertEquals(free, inOwnZone);
		// The moving stack leaves the units map, which is then empty while it moves.
		gl(() -> {
			UnitZOC.calculateUnitZOC(stateEngine, UnitNationality.GERMAN, stateEngine.getUnitsLayer().getGermanUnits());
			// Every other Russian stack is removed, so this stack is the only one on the map while
			// it moves.
			russian.values().removeIf(other -> other != stack);
			stateEngine.getHexLayer().setHexOnScreen("2,12");
			return null;
		});
		frames(2);
		clickStack(stack, false);
		Hex target = gl(() -> anyHighlightedHex(stateEngine));
		gl(() -> { stateEngine.getMovement().russianMovement(target); return null; });
		waitForMoves(stateEngine);
		// The map must then hold exactly one entry: the target hex and this stack.
		assertEquals(Map.of(target.getHexCoords(), stack), russian);
	}

	private static List<String> reachable(StateEngine stateEngine, UnitStack stack, UnitNationality zoneOfControl) {
		// Sets every hex's zone of control to the given side, works out the stack's full range,
		// collects the highlighted hexes, and clears the marks again before and after.
		for (Hex hex : stateEngine.getHexLayer().getHexes().values()) hex.setZOC(zoneOfControl);
		stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();
		stateEngine.getMovement().setAllPossibleRussianMovementHexes(stateEngine.getHexLayer().getHexes().get(stack.getHexLocation()),
				stack.getStackMovementRange(), stack, false);
		List<String> found = new ArrayList<>();
		stateEngine.getHexLayer().getHexes().forEach((coords, hex) -> { if (hex.isHighlightForMovement()) found.add(coords); });
		stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();
		// Sorted so two calls can be compared with equals.
		found.sort(null);
		return found;
	}

	@Test
	@Order(17)
	void retreatTiesAndTheGermanAttackSweepFollowTheRightSide() throws Exception {
		StateEngine stateEngine = newGame(1);
		closePopup();
		Map<String, Hex> hexes = stateEngine.getHexLayer().getHexes();
		gl(() -> {
			RetreatRules.getBestRussianRetreatHex(stateEngine);
			// On a zone-of-control tie, the hex with less enemy influence wins whatever its own
			// side's influence, in either map order.
			for (String[] pair : new String[][]{{"10,3", "10,4"}, {"10,4", "10,3"}}) {
				Hex safe = hexes.get(pair[0]), exposed = hexes.get(pair[1]);
				safe.setGermanInfluence(1); safe.setRussianInfluence(0);
				exposed.setGermanInfluence(2); exposed.setRussianInfluence(5);
				safe.setPossibleRetreatHex(true); exposed.setPossibleRetreatHex(true);
				assertSame(safe, RetreatRules.getBestRussianRetreatHex(stateEngine));
				safe.setRussianInfluence(1); safe.setGermanInfluence(0);
				exposed.setRussianInfluence(2); exposed.setGermanInfluence(5);
				safe.setPossibleRetreatHex(true); exposed.setPossibleRetreatHex(true);
				assertSame(safe, RetreatRules.getBestGermanRetreatHex(stateEngine));
			}
			// A German attack on a Russian stack ends the turn of German stacks left with nothing to
			// attack, and leaves the Russian stacks alone.
			UnitStack defender = stateEngine.getUnitsLayer().getRussianUnits().remove("2,12");
			// Moves the Russian stack from 2,12 to 9,12, next to the German stack at 8,12, so it
			// can be a defender.
			defender.updateHexPosition("9,12", stateEngine);
			stateEngine.getUnitsLayer().getRussianUnits().put("9,12", defender);
			UnitStack russian = stateEngine.getUnitsLayer().getRussianUnits().get("3,6");
			UnitStack german = stateEngine.getUnitsLayer().getGermanUnits().get("10,10");
			russian.setEligibleForCombat(true);
			german.setEligibleForCombat(true);
			assertTrue(stateEngine.getHexLayer().checkIfEligibleRussianDefenderWithNoRussianUnitsMoved(hexes.get("9,12")));
			assertFalse(russian.isTurnFinished());
			// The German stack at 10,10 has nothing left to attack, so its turn is finished, while
			// the Russian stack at 3,6 is left alone.
			assertTrue(german.isTurnFinished());
			return null;
		});
	}

	@Test
	@Order(18)
	void theAIDropsATargetThatNoUnitCanJoinWithoutResolvingACombat() throws Exception {
		StateEngine stateEngine = newGame(1);
		closePopup();
		UnitStack target = stateEngine.getUnitsLayer().getGermanUnits().get("8,12");
		List<Object> events = gl(() -> {
			// The Russian stacks stand two hexes from the only German stack. After the first of them
			// has moved next to it, every Russian stack is finished, so none can join the attack.
			Map<String, Hex> hexes = stateEngine.getHexLayer().getHexes();
			MovementCalculateAdjacentHexes adjacent = new MovementCalculateAdjacentHexes(stateEngine);
			List<String> near = new ArrayList<>(), ring = new ArrayList<>();
			// near holds the neighbours of 8,12; ring then takes their neighbours, leaving out
			// 8,12 and near and any repeats, so every ring hex is two steps away.
			for (Vector3 side : adjacent.getAllowableMoveHexChoice(hexes.get("8,12"))) near.add((8 + (int) side.x) + "," + (12 + (int) side.y));
			for (String coords : near) {
				Hex hex = hexes.get(coords);
				for (Vector3 side : adjacent.getAllowableMoveHexChoice(hex)) {
					String next = (hex.getRow() + (int) side.x) + "," + (hex.getColumn() + (int) side.y);
					if (!next.equals("8,12") && !near.contains(next) && !ring.contains(next)) ring.add(next);
				}
			}
			Map<String, UnitStack> russian = stateEngine.getUnitsLayer().getRussianUnits();
			List<UnitStack> stacks = new ArrayList<>(russian.values());
			russian.clear();
			// One Russian stack per ring hex, as many as the smaller of the two counts allows; any
			// other Russian stacks leave the map.
			for (int i = 0; i < ring.size() && i < stacks.size(); i++) {
				stacks.get(i).updateHexPosition(ring.get(i), stateEngine);
				russian.put(ring.get(i), stacks.get(i));
			}
			stateEngine.getUnitsLayer().getGermanUnits().values().removeIf(stack -> stack != target);
			hexes.get("8,12").setSovietAIHexValue(9);
			RussianAttackUnitFrom3SidesObjective objective = new RussianAttackUnitFrom3SidesObjective(stateEngine);
			List<Object> reported = new ArrayList<>();
			objective.addObserver((o, arg) -> reported.add(arg));
			// After any move, every Russian stack is marked finished, so none is left that can
			// join the attack.
			stateEngine.getMovement().addObserver((o, arg) -> russian.values().forEach(UnitStack::setTurnFinished));
			objective.attackUnitsFrom3SidesObjective();
			return reported;
		});
		waitForMoves(stateEngine);
		frames(2);
		// Exactly one event, the objective's finished message, with no combat resolved: the
		// results label stays empty and neither side has losses.
		assertEquals(List.of(EventMessages.FINISHED_ATTACKUNITSFROM3SIDESOBJECTIVE), events);
		assertTrue(target.isTurnFinished(), "the target was found and dropped");
		assertEquals("", ((Label) field(stateEngine.getCombatTable(), "attackerResultsLabel")).getText().toString());
		assertEquals(0, stateEngine.getGermanLosses() + stateEngine.getRussianLosses());
	}

	@Test
	@Order(19)
	void combatTableShowsEveryTerrainIconAndHidesAfterFifteenSeconds() throws Exception {
		StateEngine stateEngine = newGame(1);
		closePopup();
		Map<String, TextureAtlas.AtlasRegion> combat = AssetLoader.instance.combatAssets.assets;
		Stage stage = stateEngine.getHudUI().getStage();
		gl(() -> {
			stateEngine.getCombatTable().show();
			// The fifth flag must bring exactly one "rough" icon.
			stateEngine.getCombatTable().updateGerman(false, false, false, false, true, false);
			assertEquals(1, find(stage, combat.get("rough")).size(), "forest");
			stateEngine.getCombatTable().updateRussian(true, false, false, true, false, false);
			float city = find(stage, combat.get("city")).get(0).getY();
			// Town and river on the Russian side sit at different heights.
			assertNotEquals(city, find(stage, combat.get("river")).get(0).getY(), "river below the town");
			stateEngine.getCombatTable().hide();
			// After two seconds the table still shows; sixteen seconds in total and it is gone,
			// which brackets the fifteen-second hide.
			stage.act(1f);
			stage.act(1f);
			assertEquals(1, find(stage, combat.get("background")).size());
			stage.act(14f);
			stage.act(0f);
			assertEquals(0, find(stage, combat.get("background")).size());
			return null;
		});
	}

	@Test
	@Order(20)
	void consoleLoggingSwitchedOffCanBeSwitchedOnAgain() throws Exception {
		// Logging is switched off before the new game, and the assertion after it shows that the
		// setting carries into the game's StateEngine.
		gl(() -> { stateEngine().getLog().changeLogging(LogLevel.NO_LOG_TO_CONSOLE); return null; });
		StateEngine stateEngine = newGame(1);
		closePopup();
		assertFalse(stateEngine.getLog().isLogLevelToConsole());
		gl(() -> Gdx.input.getInputProcessor().keyDown(Input.Keys.L));
		CheckBox console = (CheckBox) field(stateEngine.getHudUI().getLoggingLevelPopUp(), "checkBoxToConsole");
		// L opens the logging popup; clicking its private console box switches console logging
		// back on.
		click(console);
		assertTrue(stateEngine.getLog().isLogLevelToConsole());
	}

	@Test
	@Order(21)
	void exitDialogInRussianShowsItsButtons() throws Exception {
		gl(() -> { game.restartGame(); return null; });
		click(menu("optionsunselected").get(0));
		// Russian is chosen on the menu before the game starts, so the exit dialog uses the
		// Russian button regions.
		click(menu("russia").get(0));
		StateEngine stateEngine = newGame(1);
		closePopup();
		click(hud("buttonexitoff").get(0));
		assertEquals(1, popup("exitbuttonru").size());
		click(popup("cancelbuttonru").get(0));
		assertTrue(popup("exitbuttonru").isEmpty());
		// Cancel closes the dialog and leaves the game running.
		assertTrue(game.getScreen() instanceof GameScreen);
	}

	@Test
	@Order(22)
	void snowKeepsFallingInATallerWindow() throws Exception {
		StateEngine stateEngine = newGame(1);
		closePopup();
		gl(() -> { Gdx.graphics.setWindowedMode(1000, 400); return null; });
		frames(5);
		// The snow is created while the window is 400 high, and updated after the window grows
		// back to 600.
		SnowEffect snow = gl(() -> new SnowEffect(stateEngine));
		gl(() -> { Gdx.graphics.setWindowedMode(1000, 600); return null; });
		frames(5);
		// Confirms the resize happened, so the update below runs in the taller window; the test
		// passes if that update does not throw.
		assertEquals(600, Gdx.graphics.getHeight());
		gl(() -> { snow.update(0.1f); return null; });
	}
}
