package com.fensavan.korsun;

import com.badlogic.gdx.math.Vector3;
import com.fensavan.korsun.Hexes.Hex;
import com.fensavan.korsun.Logging.Logger;

import java.util.ArrayList;

/**
 * Traces a path back from the finish hex to the start by repeatedly stepping to the neighbour with
 * the lowest movement cost to reach it. It relies on move costs already having been filled in for
 * the hexes around the start.
 */
public class AStarPathFinding {
	
	private Logger log;
	private final ArrayList<Hex> path = new ArrayList<Hex>();
	private final StateEngine stateEngine;
	
	public AStarPathFinding(StateEngine stateEngine){
		this.stateEngine = stateEngine;
		this.log = stateEngine.getLog();
	}
	
	public ArrayList<Hex> findShortestPath(Hex startHex, Hex finishHex){
		log.writeLogs("Finding Shortest Path");
		// The same list instance is reused and returned, so a later call clears the list a caller
		// may still hold.
		path.clear();
		// The start hex is forced to zero cost so the backward walk recognises it as the only
		// zero-cost hex it may step onto.
		startHex.setCostMovementPointToReachHex(0.f);
		// The path is built finish-first and never contains the start hex. For example, with start
		// 0, A 1, B 2 and finish 3, the path is [finish, B, A].
		path.add(finishHex);
		
		Hex cheapestAdjacentHex = finishHex;
		boolean pathFound = false; 
		do{
			cheapestAdjacentHex = getConnectingHexes(cheapestAdjacentHex, startHex);
			//we've now arrived back at the start hex
			if (cheapestAdjacentHex.getHexCoords().equals(startHex.getHexCoords())){			
				pathFound = true;
			}else{
				path.add(cheapestAdjacentHex);
				//we haven't yet reached the start hex
			}
		}while(!pathFound);
		log.writeLogs("Found Shortest Path");
		return path;	
	}
	/**
	 * Returns the neighbour of rootHex with the lowest non-zero cost below 100. If destinationHex
	 * is a neighbour, it is returned at once. When costs are equal, the first neighbour in offset
	 * order wins. Returns null if no neighbour qualifies.
	 */
	private Hex getConnectingHexes(Hex rootHex, Hex destinationHex)
	{
		Hex connectinghex = null; 
		float costToReach = 100; 
		// The offsets are read as x = row offset and y = column offset, and at least 6 entries are
		// expected.
		ArrayList<Vector3> hexesToCheck = stateEngine.getMovement().getMovementCalculateAdjacentHexes().getAllowableMoveHexChoice(rootHex); 
		//get the hex adjacent to this hex in all 6 directions
		for (int i=0; i<6; i++) {
			Vector3 hexRowCol = hexesToCheck.get(i);
			int hexRow = (int) (rootHex.getRow() + hexRowCol.x);
			int hexCol = (int) (rootHex.getColumn() + hexRowCol.y);
			// Hexes are keyed by "row,col", the same form that getHexCoords returns.
			if (stateEngine.getHexLayer().getHexes().get(hexRow +","+ hexCol) != null) //if hex isn't null
			if (stateEngine.getHexLayer().getHexes().get(hexRow +","+ hexCol).getCostMovementPointToReachHex() < costToReach){//if we've found a more suitable hex then use that 
				if (stateEngine.getHexLayer().getHexes().get(hexRow +","+ hexCol).getCostMovementPointToReachHex() == 0){//a zero cost hex is only used if it is the destination hex, regardless of costtoreach
					if (destinationHex.getHexCoords().equals(hexRow +","+ hexCol)){//so if this hex is the destination then return that 
						connectinghex = stateEngine.getHexLayer().getHexes().get(hexRow +","+ hexCol);
						break;
					}
				}else{//otherwise use this hex and set CostToReach to this new minimum hex, so that if we find a lower one we will automatically choose that instead
					connectinghex = stateEngine.getHexLayer().getHexes().get(hexRow +","+ hexCol);
					costToReach = connectinghex.getCostMovementPointToReachHex();
				}
			}
		}
		// Dumps each neighbour's cost so the log shows why no step could be chosen.
		if (connectinghex==null)
		{
			log.writeLogs("oh dear getConnectingHexes returned null");
			log.writeLogs("roothex:"+ rootHex.getHexCoords() +" desthex:"+ destinationHex.getHexCoords());
			for (int i=0; i<6; i++) {
				Vector3 hexRowCol = hexesToCheck.get(i);
				int hexRow = (int) (rootHex.getRow() + hexRowCol.x);
				int hexCol = (int) (rootHex.getColumn() + hexRowCol.y);
				if (stateEngine.getHexLayer().getHexes().get(hexRow +","+ hexCol) != null){
					log.writeLogs("Movement Cost to reach Hex: " + stateEngine.getHexLayer().getHexes().get(hexRow +","+ hexCol).getCostMovementPointToReachHex());
				} else {
					log.writeLogs("Null Hex: " + hexRow + "," + hexCol);
				}
			}
		}
		
		return connectinghex;
	
}
	
	/**
	 * Unlike findShortestPath, this does not clear the shared path; clearPath resets it.
	 */
	public ArrayList<Hex> findShortestRetreatPath(Hex startHex, Hex finishHex) {
		startHex.setCostMovementPointToReachHex(0.f);
		path.add(finishHex);

		Hex cheapestAdjacentHex = finishHex;
		boolean pathFound = false;
		do {
			cheapestAdjacentHex = getRetreatConnectingHexes(cheapestAdjacentHex,startHex);
			// we've now arrived back at the start hex
			if (cheapestAdjacentHex.getHexCoords().equals(startHex.getHexCoords())) {
				pathFound = true;
			} else {
				path.add(cheapestAdjacentHex);
				// we haven't yet reached the start hex
			}
		} while (!pathFound);
		return path;
	}

	/**
	 * Same choice as getConnectingHexes, except that on an equal cost the hex reached across fewer
	 * ZOC wins.
	 */
	private Hex getRetreatConnectingHexes(Hex rootHex, Hex destinationHex) {
		Hex connectinghex = null;
		float costToReach = 100;
		ArrayList<Vector3> hexesToCheck = stateEngine.getMovement().getMovementCalculateAdjacentHexes().getAllowableMoveHexChoice(rootHex); 
		// get the hex adjacent to this hex in all 6 directions
		for (int i = 0; i < 6; i++) {
		Vector3 hexRowCol = hexesToCheck.get(i);
		int hexRow = (int) (rootHex.getRow() + hexRowCol.x);
		int hexCol = (int) (rootHex.getColumn() + hexRowCol.y);
		String hexString = hexRow+","+hexCol;
			if (stateEngine.getHexLayer().getHexes().get(hexString) != null){// if hex isn't null
				if (stateEngine.getHexLayer().getHexes().get(hexString).getCostMovementPointToReachHex() < costToReach) {//if we've found a more suitable hex then use that
					if (stateEngine.getHexLayer().getHexes().get(hexString).getCostMovementPointToReachHex() == 0){// a zero cost hex is only used if it is the destination hex, regardless of costtoreach
						if (destinationHex.getHexCoords().equals(hexString)) {// so if this hex is the destination then return that																	
							connectinghex = stateEngine.getHexLayer().getHexes().get(hexString);
							return connectinghex;
						}
					} else {// otherwise use this hex and set CostToReach to this new minimum hex, so that if we find a lower one we will automatically choose that instead
						connectinghex = stateEngine.getHexLayer().getHexes().get(hexString);
						costToReach = connectinghex.getCostMovementPointToReachHex();
					}
				} else {//or equal
					if (stateEngine.getHexLayer().getHexes().get(hexString).getCostMovementPointToReachHex() == costToReach){// if this is equal 
						if (stateEngine.getHexLayer().getHexes().get(hexString).getZOCCrossedToGetToThisHex() < connectinghex.getZOCCrossedToGetToThisHex()){// then if we've crossed fewer ZOC to reach this hex than did the previous lowestcostmovepointHex, then choose this as the better option.
							connectinghex = stateEngine.getHexLayer().getHexes().get(hexString);
						}
					}
				}
			}
		}
		return connectinghex;
	}
	
	public ArrayList<Hex> getPath() {
		return path;
	}

	public void clearPath() {
		path.clear();
	}
}
