package com.fensavan.korsun;

import com.fensavan.korsun.Combat.CombatResult;
import com.fensavan.korsun.Combat.CombatResultTable;
import com.fensavan.korsun.GameEvents.Weather;
import com.fensavan.korsun.Hexes.Hex;
import com.fensavan.korsun.Hexes.HexHelper;
import com.fensavan.korsun.Movement.MovementCalculateAdjacentHexes;
import com.badlogic.gdx.math.Vector3;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Rules that need no graphics.
 */
class RulesTest {

	@Test
	void weatherBands() {
		for (int i = 0; i < 200; i++) {
			assertEquals("Snow", Weather.returnWeather(1));
			assertEquals("Snow", Weather.returnWeather(2));
			assertEquals("Snow", Weather.returnWeather(14));
		}
		// Mud needs a 6 on turn 3 and a 4-6 on turn 5, so over many draws both appear, turn 5 more often.
		int mud3 = 0, mud5 = 0;
		for (int i = 0; i < 3000; i++) {
			if (Weather.returnWeather(3).equals("Mud")) mud3++;
			if (Weather.returnWeather(5).equals("Mud")) mud5++;
		}
		assertTrue(mud3 > 300 && mud3 < 700, "turn 3 mud " + mud3);
		assertTrue(mud5 > 1300 && mud5 < 1700, "turn 5 mud " + mud5);
	}

	@Test
	void combatResultTableColumnsAndShifts() {
		// Firepower 2 is the first column; die 1 there gives a 1-hex retreat.
		CombatResult first = CombatResultTable.getResultsColumn(2, 0, 1);
		assertEquals(1, first.getRetreatHexes());
		assertEquals(0, first.getLosses());
		// Firepower 35 and more is the last column: die 1 gives 4-2.
		CombatResult last = CombatResultTable.getResultsColumn(40, 0, 1);
		assertEquals(4, last.getRetreatHexes());
		assertEquals(2, last.getLosses());
		// Shifts are clamped at both edges.
		assertEquals(0, CombatResultTable.getResultsColumn(2, -3, 6).getRetreatHexes());
		assertEquals(1, CombatResultTable.getResultsColumn(40, 5, 6).getLosses());
		// Firepower 8 is column 3; a shift of one to the right reads column 4: die 3 gives "2".
		assertEquals(2, CombatResultTable.getResultsColumn(8, 1, 3).getRetreatHexes());
	}

	@Test
	void rangeIsOneToEveryNeighbourOnBothColumnParities() {
		MovementCalculateAdjacentHexes adjacent = new MovementCalculateAdjacentHexes(null);
		for (String coords : new String[]{"10,10", "10,11"}) {
			Hex hex = hex(coords);
			for (Vector3 side : adjacent.getAllowableMoveHexChoice(hex)) {
				assertEquals(1f, HexHelper.findRange(hex, hex((hex.getRow() + (int) side.x) + "," + (hex.getColumn() + (int) side.y))), coords);
			}
		}
		// The diagonal on the other side of the row is no neighbour.
		assertEquals(2f, HexHelper.findRange(hex("10,10"), hex("9,11")));
		assertEquals(2f, HexHelper.findRange(hex("10,11"), hex("11,12")));
	}

	private static Hex hex(String coords) {
		Hex hex = new Hex();
		hex.setHexCoords(coords);
		return hex;
	}
}
