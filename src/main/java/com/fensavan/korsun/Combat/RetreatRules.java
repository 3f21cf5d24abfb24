/*
 * Works out which hexes a stack can retreat into and which one it should take. A setAll call
 * searches outward from the stack's hex one movement point per hex, breadth first. It writes cost,
 * remaining points, visited and ZOC marks onto the shared Hex objects and flags each empty hex
 * whose cost equals the retreat distance. It then counts the ZOC-marked hexes along an A* path to
 * each flagged hex. A later getBest call for the same side reads those flags, picks one hex and
 * clears every flag, so the two must be called in that order.
 */
package com.fensavan.korsun.Combat;

import com.badlogic.gdx.math.Vector3;
import com.fensavan.korsun.AStarPathFinding;
import com.fensavan.korsun.Hexes.Hex;
import com.fensavan.korsun.StateEngine;
import com.fensavan.korsun.Units.UnitNationality;
import com.fensavan.korsun.Units.UnitStack;
import com.fensavan.korsun.Units.UnitStackingRules;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public class RetreatRules {

	/**
	 * Only static members are used, so no instance is ever made.
	 */
	private RetreatRules(){
		
	}

	/**
	 * Ranks flagged hexes by fewest ZOCs crossed, then least German influence, then most Russian
	 * influence. A hex that ties on all three loses to the one met earlier in the map's iteration
	 * order. Returns null if no hex is flagged.
	 */
	public static Hex getBestRussianRetreatHex(StateEngine stateEngine) {
		Hex bestHex = null;
		for (Hex hex : stateEngine.getHexLayer().getHexes().values()) {
			if (hex.isPossibleRetreatHex()) {
				if (bestHex == null) {
					bestHex = hex;
				} else if (hex.getZOCCrossedToGetToThisHex() < bestHex.getZOCCrossedToGetToThisHex()) {
					bestHex = hex;
				} else if (hex.getZOCCrossedToGetToThisHex() == bestHex.getZOCCrossedToGetToThisHex()
						&& hex.getGermanInfluence() < bestHex.getGermanInfluence()) {
					bestHex = hex;
				} else if (hex.getZOCCrossedToGetToThisHex() == bestHex.getZOCCrossedToGetToThisHex()
						&& hex.getGermanInfluence() == bestHex.getGermanInfluence()
						&& hex.getRussianInfluence() > bestHex.getRussianInfluence()) {
					bestHex = hex;
				}
			}
			// Clears the flag on every hex, flagged or not, so the next search starts from
			// nothing; the winner is already held in bestHex.
			hex.setPossibleRetreatHex(false);
		}
		return bestHex;
	}

	/**
	 * hexesToRetreat is both the starting budget and the exact cost a candidate must have: with 2,
	 * hexes one step away are passed over and only hexes two steps away can be flagged. A
	 * candidate must report stack nationality NONE, and if the Russian units map still has an
	 * entry at its coordinates, the stacking rules must also let the retreating stack join it.
	 */
	public static void setAllPossibleRussianRetreatHexes(Hex hex, int hexesToRetreat, StateEngine stateEngine,
			UnitNationality retreatingNationality, UnitStack retreatingStack) {

		Queue fringeHexes = new LinkedList();
		AStarPathFinding astar = new AStarPathFinding(stateEngine);
		hex.setVisited(true);
		fringeHexes = getConnectingHexes(hex, fringeHexes, retreatingNationality, hexesToRetreat, stateEngine,
				retreatingStack);
		stateEngine.getLog().writeLogs("setAllPossibleRussianRetreatHexes fringe hexes found = " + fringeHexes.size());
		while (!fringeHexes.isEmpty()) {

			Hex fringeHex = (Hex) fringeHexes.remove();
			// Every dequeued hex is expanded, even one already visited, using the points it had
			// left. A hex is re-queued with its visited flag cleared whenever an equal or cheaper
			// path reaches it, so it can be judged again with its newer cost.
			fringeHexes = getConnectingHexes(fringeHex, fringeHexes, retreatingNationality,
					fringeHex.getremainingMovementPoints(), stateEngine, retreatingStack);
			if (!fringeHex.isVisited()) {
				fringeHex.setVisited(true);
				if (stateEngine.getUnitsLayer().getStackNationality(fringeHex.getHexCoords()) == UnitNationality.NONE) {
					if (stateEngine.getUnitsLayer().getRussianUnits().get(fringeHex.getHexCoords()) != null) {
						stateEngine.getLog().writeLogs("checkRussianUnitCanJoinStack");
						if ((UnitStackingRules.checkRussianUnitCanJoinStack(
								stateEngine.getUnitsLayer().getRussianUnits().get(fringeHex.getHexCoords()),
								retreatingStack)) && (fringeHex.getCostMovementPointToReachHex() == hexesToRetreat)) {
							fringeHex.setPossibleRetreatHex(true);
							stateEngine.getLog().writeLogs("fringeHex.setPossibleRetreatHex(true)");
						}
					} else if (fringeHex.getCostMovementPointToReachHex() == hexesToRetreat) {
						fringeHex.setPossibleRetreatHex(true);
						stateEngine.getLog().writeLogs("fringeHex.setPossibleRetreatHex(true)");
					}
				}
			}
		}

		// OK, now loop all hexes that are viable retreat hexes and set on map,
		// how many ZOCs were crossed

		for (Hex startHex : stateEngine.getHexLayer().getHexes().values()) {
			// Each flagged hex is passed to the path count, which turns the per-hex 0 or 1 ZOC
			// marks into the path totals that getBestRussianRetreatHex compares.
			if (startHex.isPossibleRetreatHex()) {
				stateEngine.getLog().writeLogs("setZOCCrossedToGetToAllowableRetreatHex");
				setZOCCrossedToGetToAllowableRetreatHex(hex, startHex, stateEngine, astar);
			}
		}
		stateEngine.getLog().writeLogs("About to exit setAllPossibleRussianRetreatHexes");

	}

	/**
	 * Mirror of the Russian choice: on a ZOC tie, less Russian influence or, failing that, more
	 * German influence wins. Returns null if nothing is flagged.
	 */
	public static Hex getBestGermanRetreatHex(StateEngine stateEngine) {
		Hex bestHex = null;
		for (Hex hex : stateEngine.getHexLayer().getHexes().values()) {
			if (hex.isPossibleRetreatHex()) {
				if (bestHex == null) {
					bestHex = hex;
				} else if (hex.getZOCCrossedToGetToThisHex() < bestHex.getZOCCrossedToGetToThisHex()) {
					bestHex = hex;
				} else if ((hex.getZOCCrossedToGetToThisHex() == bestHex.getZOCCrossedToGetToThisHex())
						&& (hex.getRussianInfluence() < bestHex.getRussianInfluence())) {
					bestHex = hex;
				} else if (hex.getZOCCrossedToGetToThisHex() == bestHex.getZOCCrossedToGetToThisHex()
						&& hex.getRussianInfluence() == bestHex.getRussianInfluence()
						&& hex.getGermanInfluence() > bestHex.getGermanInfluence()) {
					bestHex = hex;
				}
			}
			hex.setPossibleRetreatHex(false);
		}
		return bestHex;
	}

	/**
	 * Same search as the Russian version, but it checks the German units map and German stacking
	 * rules and writes no log lines.
	 */
	public static void setAllPossibleGermanRetreatHexes(Hex hex, int hexesToRetreat, StateEngine stateEngine,
			UnitNationality retreatingNationality, UnitStack retreatingStack) {
		Queue fringeHexes = new LinkedList();
		AStarPathFinding astar = new AStarPathFinding(stateEngine);
		hex.setVisited(true);
		fringeHexes = getConnectingHexes(hex, fringeHexes, retreatingNationality, hexesToRetreat, stateEngine,
				retreatingStack);
		while (!fringeHexes.isEmpty()) {

			Hex fringeHex = (Hex) fringeHexes.remove();
			fringeHexes = getConnectingHexes(fringeHex, fringeHexes, retreatingNationality,
					fringeHex.getremainingMovementPoints(), stateEngine, retreatingStack);
			if (!fringeHex.isVisited()) {
				fringeHex.setVisited(true);
				if (stateEngine.getUnitsLayer().getStackNationality(fringeHex.getHexCoords()) == UnitNationality.NONE) {
					if (stateEngine.getUnitsLayer().getGermanUnits().get(fringeHex.getHexCoords()) != null) {
						if ((UnitStackingRules.checkGermanUnitCanJoinStack(
								stateEngine.getUnitsLayer().getGermanUnits().get(fringeHex.getHexCoords()),
								retreatingStack)) && (fringeHex.getCostMovementPointToReachHex() == hexesToRetreat)) {
							fringeHex.setPossibleRetreatHex(true);
						}
					} else if (fringeHex.getCostMovementPointToReachHex() == hexesToRetreat) {
						fringeHex.setPossibleRetreatHex(true);
					}
				}
			}
		}
		// OK, now loop all hexes that are viable retreat hexes and set on map,
		// how many ZOCs were crossed
		for (Hex startHex : stateEngine.getHexLayer().getHexes().values()) {
			if (startHex.isPossibleRetreatHex()) {
				setZOCCrossedToGetToAllowableRetreatHex(hex, startHex, stateEngine, astar);
			}
		}
	}

	/**
	 * Finds the neighbours from six offsets returned by getAllowableMoveHexChoice, which must
	 * return at least six entries. Each neighbour that passes the rules is appended to the queue
	 * passed in, and that same queue is returned. Offsets are added to row and column to build a
	 * "row,col" key: row 4, column 7 with offset (-1, 0) gives "3,7".
	 */
	private static Queue getConnectingHexes(Hex hex, Queue fringeHexes, UnitNationality retreatingNationality,
			float movementRemaining, StateEngine stateEngine, UnitStack retreatingStack) {

		Vector3 hexRowCol;

		// Check all six hexes around the hex
		// and see if viable to move to

		ArrayList<Vector3> hexesToCheck = stateEngine.getMovement().getMovementCalculateAdjacentHexes()
				.getAllowableMoveHexChoice(hex);

		for (int i = 0; i < 6; i++) {
			hexRowCol = hexesToCheck.get(i);
			int x = (int) (hex.getRow() + hexRowCol.x);
			int y = (int) (hex.getColumn() + hexRowCol.y);
			String key = x + "," + y;
			// A key off the map gives null, which the rule check rejects.
			Hex connectingHex = stateEngine.getHexLayer().getHexes().get(key);
			if (checkHexRulesConnectingHexes(stateEngine, hex, connectingHex, retreatingNationality, movementRemaining, retreatingStack)) {
				fringeHexes.add(connectingHex);
			}
		}

		return fringeHexes;

	}

	/**
	 * Returns true when the neighbour should be queued, and records its cost and remaining points
	 * as it goes. A hex with movement cost over 50 or a stack of the other side is never entered,
	 * and a caller with no points left expands nothing. A positive cost counts as already reached.
	 * With the origin at cost 0 and a budget of 2, its neighbours get cost 1 with 1 point left,
	 * their neighbours get cost 2 with 0 left, and expansion stops there.
	 */
	private static boolean checkHexRulesConnectingHexes(StateEngine stateEngine, Hex hex, Hex connectingHex, UnitNationality retreatingNationality,
			float movementRemaining, UnitStack retreatingStack) {

		boolean proceed = false;

		// A null hex is outside the map

		if ((connectingHex != null) && (connectingHex.getMovementCost() <= 50) 
				&& ((stateEngine.getUnitsLayer().getStackNationality(connectingHex.getHexCoords()) == retreatingNationality)
						|| (stateEngine.getUnitsLayer().getStackNationality(connectingHex.getHexCoords()) == UnitNationality.NONE)) 
				&& (movementRemaining != 0)) {

			// Every hex costs one movement point to retreat into

			float movementCost = 1;

			// Can't proceed if the movement cost exceeds the remaining movement points
			if (movementCost <= movementRemaining) {

				// Hex already reached: update it only if this path is no longer than the one found before
				if ((connectingHex.getCostMovementPointToReachHex() > 0) && (((hex.getCostMovementPointToReachHex()
						+ movementCost)) <= connectingHex.getCostMovementPointToReachHex())) {
					connectingHex.setCostMovementPointToReachHex((hex.getCostMovementPointToReachHex() + movementCost));
					connectingHex.setremainingMovementPoints(hex.getremainingMovementPoints() - movementCost);
					connectingHex.setVisited(false);
					proceed = true;
				}
				
					else if (!(connectingHex.getCostMovementPointToReachHex() > 0)) {
						// Hexes holding an enemy stack are marked visited and skipped

						if ((stateEngine.getUnitsLayer().getStackNationality(connectingHex.getHexCoords()) != UnitNationality.NONE) &&
								stateEngine.getUnitsLayer().getStackNationality(connectingHex.getHexCoords()) != retreatingNationality) {
							connectingHex.setVisited(true);
						}
						else {

							// Hex is empty or holds friendly units
							connectingHex.setCostMovementPointToReachHex((hex.getCostMovementPointToReachHex() + movementCost));
							// Unlike the update branch above, remaining points come from the
							// caller's budget, not from the stored value of the source hex.
							connectingHex.setremainingMovementPoints(movementRemaining - movementCost);
							
							// Entering an enemy ZOC counts as one ZOC crossed
							if (retreatingNationality == UnitNationality.RUSSIAN && (connectingHex.getZOC() == UnitNationality.GERMAN)
									&& (connectingHex.getZOCCrossedToGetToThisHex() == 0)) {
								// A hex's mark is 0 or 1 and is set only on first reach; it is
								// summed later along a path, not added here.
								connectingHex.setZOCCrossedToGetToThisHex(1);
							}
							else if (retreatingNationality == UnitNationality.GERMAN && (connectingHex.getZOC() == UnitNationality.RUSSIAN)
									&& (connectingHex.getZOCCrossedToGetToThisHex() == 0)) {
								connectingHex.setZOCCrossedToGetToThisHex(1);
							}
							else if (connectingHex.getZOCCrossedToGetToThisHex() > 0 && (hex.getZOCCrossedToGetToThisHex() < connectingHex.getZOCCrossedToGetToThisHex())) {
							}
							proceed = true;
						}
					}
			}
		}

		return proceed;
	}
	
	/**
	 * Counts the hexes on the A* path from startHex to finishHex that have a positive ZOC mark: a
	 * path whose marks are 0, 1, 1, 0 gives 2. The loop walks from the end of the list down to
	 * index 0, so the count is written to the hex at index 0.
	 */
	private static void setZOCCrossedToGetToAllowableRetreatHex(Hex startHex, Hex finishHex, StateEngine stateEngine,
			AStarPathFinding astar) {
		int ZOCCrossed = 0;

		ArrayList<Hex> hexes = astar.findShortestRetreatPath(startHex, finishHex);
		Hex hex = null;
		for (int i = hexes.size(); i > 0; i--) {
			hex = hexes.get(i - 1);
			if (hex.getZOCCrossedToGetToThisHex() > 0) {
				ZOCCrossed++;
			}
		}
		astar.clearPath();
		hex.setZOCCrossedToGetToThisHex(ZOCCrossed);
	}



}
