package com.fensavan.korsun;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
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
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import java.lang.reflect.Field;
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

	@BeforeAll
	static void startGame() throws Exception {
		start();
	}

	private static Stage stage() {
		return (Stage) Gdx.input.getInputProcessor();
	}

	private static List<Actor> menu(String region) throws Exception {
		return gl(() -> find(stage(), AssetLoader.instance.mainMenuAssets.mainmenu.get(region)));
	}

	private static List<Actor> hud(String region) throws Exception {
		return gl(() -> find(stateEngine().getHudUI().getStage(), AssetLoader.instance.buttonAssets.button.get(region)));
	}

	private static List<Actor> popup(String region) throws Exception {
		return gl(() -> find(stateEngine().getHudUI().getStage(), AssetLoader.instance.subMenuAssets.menu.get(region)));
	}

	/** Back to the menu the way the exit dialog goes, then a new game: 0 against the AI, 1 hotseat, 2 by email. */
	private static StateEngine newGame(int choice) throws Exception {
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
		assertNotNull(assets.font16.getData().getGlyph('П'));
		assertNotNull(assets.chinesefont24.getData().getGlyph('胜'));
		// The combat table writes every result text in font12, in each language.
		for (Language language : Language.values()) {
			I18NBundle bundle = I18NBundle.createBundle(Gdx.files.internal("i18n/language"), language.getLocale());
			for (String key : new String[]{"attackerresults1", "attackerresults2", "attackerresults4", "attackerresults5",
					"attackerresults6", "attackerresults7", "attackerresults8", "attackerresults9", "attackerresults10",
					"attackerresults11", "defenderresults1", "defenderresults2", "defenderresults3", "defenderresults4", "defenderresults5"}) {
				for (char c : bundle.get(key).toCharArray()) assertNotNull(assets.font12.getData().getGlyph(c), key + " " + c);
			}
		}
		assertEquals(" status report", assets.localization.get("statusreport"));
	}

	@Test
	@Order(2)
	void mapHoldsEveryHexWithMatchingEdgesAndTheSetupStandsOnIt() throws Exception {
		StateEngine stateEngine = newGame(1);
		Map<String, Hex> hexes = stateEngine.getHexLayer().getHexes();
		assertEquals(26 * 28, hexes.size());
		assertNotNull(hexes.get("25,27"));
		MovementCalculateAdjacentHexes adjacent = new MovementCalculateAdjacentHexes(stateEngine);
		int roads = 0, rivers = 0;
		for (Hex hex : hexes.values()) {
			for (Vector3 side : adjacent.getAllowableMoveHexChoice(hex)) {
				Hex next = hexes.get((hex.getRow() + (int) side.x) + "," + (hex.getColumn() + (int) side.y));
				if (next == null) continue;
				int back = ((int) side.z + 3) % 6;
				assertEquals(next.isConnectingRoadEdge((int) side.z), hex.isConnectingRoadEdge(back), hex.getHexCoords());
				assertEquals(next.isConnectingRiverEdge((int) side.z), hex.isConnectingRiverEdge(back), hex.getHexCoords());
				if (hex.isConnectingRoadEdge(back)) roads++;
				if (hex.isConnectingRiverEdge(back)) rivers++;
			}
		}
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
				assertTrue(stack.getStackCount() == 1 || unit.getUnitSize().equals("Bgd") && stack.getStackCount() <= 3, stack.getHexLocation());
			}
		}
		for (UnitStack stack : units.getGermanUnits().values()) assertTrue(stack.returnGermanStackSize() <= 4, stack.getHexLocation());
		assertTrue(units.getRussianUnits().size() >= 10 && units.getGermanUnits().size() >= 10);
	}

	@Test
	@Order(3)
	void eachNewGameChoiceStartsItsKindOfGame() throws Exception {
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
		click(hud("next").get(0));
		assertFalse(stateEngine.isRussianTurn());
		assertEquals(1, stateEngine.getGameTurn());
		assertTrue(stateEngine.isPopupShowing());
		assertTrue(hud("next").isEmpty(), "the HUD Next waits for the popup");
		closePopup();
		click(hud("next").get(0));
		assertTrue(stateEngine.isRussianTurn());
		assertEquals(2, stateEngine.getGameTurn());
		assertEquals("Snow", stateEngine.getWeather());
		assertTrue(stateEngine.getUnitsLayer().getRussianUnits().values().stream()
				.anyMatch(stack -> stack.getUnits().containsKey(16)), "turn 2 Russian reinforcement");
		assertFalse(popup("newturn").isEmpty());
	}

	/** A Russian attack on the German stack at 8,12 from the hex below it. */
	private static StateEngine setUpAttack() throws Exception {
		StateEngine stateEngine = newGame(1);
		closePopup();
		gl(() -> {
			stateEngine.getHexLayer().setHexOnScreen("8,12");
			return null;
		});
		frames(2);
		return gl(() -> {
			UnitsLayer units = stateEngine.getUnitsLayer();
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
		assertTrue(stateEngine.getRussianLosses() + stateEngine.getGermanLosses() > 0
				|| stateEngine.isAdvanceAfterCombatPhase()
				|| !stateEngine.getUnitsLayer().getGermanUnits().containsKey("8,12")
				|| stateEngine.getUnitsLayer().getRussianUnits().get("9,12") == null
				|| stateEngine.getUnitsLayer().getRussianUnits().get("9,12").isTurnFinished());

		stateEngine = setUpAttack();
		click(hud("cancelbutton2").get(0));
		assertFalse(stateEngine.isAttackingStack());
		assertTrue(stateEngine.getAttackingStacks().isEmpty());
		assertNull(stateEngine.getDefendingStack());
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
			saved.setGermanLosses(3);
			saved.setRussianLosses(5);
			return null;
		});
		click(hud("buttonsaveoff").get(0));
		Map<String, Integer> before = unitsByHex(saved);
		gl(() -> { game.restartGame(); return null; });
		click(menu("saveunselected").get(0));
		List<Actor> savedGames = menu("savedgame");
		assertEquals(1, savedGames.size(), "only the hotseat store holds a game");
		click(savedGames.get(0));
		frames(3);
		StateEngine loaded = stateEngine();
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
		TiledMapTileLayer grid = (TiledMapTileLayer) AssetLoader.instance.map.getLayers().get(1);
		assertTrue(grid.isVisible());
		click(hud("buttonhexesoff").get(0));
		assertFalse(grid.isVisible());
		click(hud("buttonhexesoff").get(0));
		assertTrue(grid.isVisible());
		click(hud("supplyoff").get(0));
		Map<String, Hex> hexes = stateEngine.getHexLayer().getHexes();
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
			stateEngine.setGameTurn(12);
			stateEngine.setRussianTurn(false);
			return null;
		});
		click(hud("next").get(0));
		List<Actor> result = popup(stateEngine.getVictory().isRussianVictory() ? "russianvictory" : "germanvictory");
		assertEquals(1, result.size());
		click(result.get(0));
		assertTrue(game.getScreen() instanceof MenuScreen);
	}

	@Test
	@Order(9)
	void screenshotKeyWritesANewFile() throws Exception {
		newGame(1);
		closePopup();
		int before = Gdx.files.external("Korsun/ScreenShots").list().length;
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
		assertEquals("Tour", AssetLoader.instance.localization.get("turn"));
		StateEngine stateEngine = stateEngine();
		assertEquals(Language.FRENCH, stateEngine.getLanguage());
		// The ticked boxes are music, sound effects, snow and clouds.
		List<Actor> ticked = menu("ticked");
		assertEquals(4, ticked.size());
		click(ticked.get(2));
		assertFalse(stateEngine.isSnowEffects());
		assertTrue(stateEngine.isCloudEffects());
		click(menu("usa").get(0));
		assertEquals("Turn", AssetLoader.instance.localization.get("turn"));
	}

	@Test
	@Order(11)
	void russianAITurnHandsTheTurnBack() throws Exception {
		StateEngine stateEngine = newGame(0);
		closePopup();
		long end = System.currentTimeMillis() + 120000;
		while (gl(stateEngine::isRussianTurn)) {
			assertTrue(System.currentTimeMillis() < end, "the AI never ended its turn");
			Thread.sleep(200);
		}
		assertTrue(gl(stateEngine::isPopupShowing));
		assertEquals(1, stateEngine.getGameTurn());
	}

	@Test
	@Order(12)
	void aMinimapMoveAfterZoomingOutAndInKeepsClicksOnTheirHex() throws Exception {
		StateEngine stateEngine = newGame(1);
		closePopup();
		for (int key : new int[]{Input.Keys.O, Input.Keys.P, Input.Keys.M}) gl(() -> Gdx.input.getInputProcessor().keyDown(key));
		Vector3 point = gl(() -> {
			Field camera = MiniMap.class.getDeclaredField("camera");
			camera.setAccessible(true);
			Vector2 hex = stateEngine.getHexLayer().getHexes().get("2,12").getHexUIPosition();
			return ((OrthographicCamera) camera.get(stateEngine.getHudUI().getMiniMap())).project(new Vector3(hex.x, hex.y, 0));
		});
		clickAt(point.x, Gdx.graphics.getHeight() - point.y);
		gl(() -> Gdx.input.getInputProcessor().keyDown(Input.Keys.M));
		frames(2);
		Vector2 counter = gl(() -> stateEngine.getUnitsLayer().getRussianUnits().get("2,12").getUIPosition().cpy());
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
		gl(() -> { stateEngine.getUnitsLayer().getGermanUnits().clear(); return null; });
		for (Object[] c : cases) {
			String victory = gl(() -> {
				// The setters add to the totals.
				stateEngine.setGermanLosses((Integer) c[0] - stateEngine.getGermanLosses());
				stateEngine.setRussianLosses((Integer) c[1] - stateEngine.getRussianLosses());
				return stateEngine.getVictory().calculateVictoryasString();
			});
			assertEquals(AssetLoader.instance.localization.get("victory") + ": " + AssetLoader.instance.localization.get((String) c[2]), victory);
			assertEquals(c[3], stateEngine.getVictory().isRussianVictory(), (String) c[2]);
		}
	}
}
