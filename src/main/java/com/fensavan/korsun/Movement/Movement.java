package com.fensavan.korsun.Movement;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector3;
import com.fensavan.korsun.EventMessages;
import com.fensavan.korsun.Hexes.Hex;
import com.fensavan.korsun.Logging.Logger;
import com.fensavan.korsun.StateEngine;
import com.fensavan.korsun.Units.UnitNationality;
import com.fensavan.korsun.Units.UnitStack;
import com.fensavan.korsun.Units.UnitStackingRules;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Observable;
import java.util.Queue;

/**
 * Drives the animated step-by-step move of the moving stack and computes which hexes a selected
 * stack can reach. Only a finished Russian move notifies observers with FINISHED_MOVING_UNIT.
 */
public class Movement extends Observable {

	private StateEngine stateEngine;
	private float moveStepTimer;
	private Logger log;
	private MovementCalculateAdjacentHexes movementCalculateAdjacentHexes;
	
	//Sounds
	private Sound tankMoving;
	private Sound horseMoving;
	private Sound troopsMoving;
	private String tag = "Movement::";
	
	public Movement(StateEngine stateEngine){
		this.stateEngine = stateEngine;
		this.log = stateEngine.getLog();
		
		movementCalculateAdjacentHexes = new MovementCalculateAdjacentHexes(stateEngine);
		
		//Add Sounds
		tankMoving = Gdx.audio.newSound(Gdx.files.internal("sound/tankmoving.mp3"));
		horseMoving = Gdx.audio.newSound(Gdx.files.internal("sound/horses.mp3"));
		troopsMoving = Gdx.audio.newSound(Gdx.files.internal("sound/walkinginsnow.mp3"));

	}

	/**
	 * Both sides share one timer. A stack advances one hex each time more than 0.4 seconds of
	 * frame time have built up.
	 */
	public void update(){
		if(stateEngine.isRussianUnitsMoving()){
			moveStepTimer += Gdx.graphics.getDeltaTime();
			if(moveStepTimer > 0.4f){
				moveStepTimer = 0f;
				moveRussianUnit();
			}		
		}
		if(stateEngine.isGermanUnitsMoving()){
			moveStepTimer += Gdx.graphics.getDeltaTime();
			if(moveStepTimer > 0.4f){
				moveStepTimer = 0f;
				moveGermanUnit();
			}
		
		}
	}

	/**
	 * Names other than "tank", "horse" and "walking" play nothing. Walking plays at twice the
	 * volume of the other two.
	 */
	public void playSound(String sound){
		if(sound.equals("tank"))
			tankMoving.play(0.2f);
		if(sound.equals("horse"))
			horseMoving.play(0.2f);
		if(sound.equals("walking"))
			troopsMoving.play(0.4f);
	
	}
	/**
	 * Stops every sound, so the caller does not need to know which one was started.
	 */
	public void stopPlaySound(){
		tankMoving.stop();
		horseMoving.stop();
		troopsMoving.stop();
	
	}
	private void moveGermanUnit(){
		// The path is consumed from its end, so the last element is the next hex to enter. An
		// empty path here would throw.
		Hex hex = stateEngine.getPathFinding().getPath().get(stateEngine.getPathFinding().getPath().size()-1);
		log.writeLogs(tag+"German Unit Moved to Hex:"+hex.getHexCoords());;
		stateEngine.getMovingStack().updateHexPosition(hex.getHexCoords(), stateEngine);  //updates stack to new location
		stateEngine.getPathFinding().getPath().remove(stateEngine.getPathFinding().getPath().size()-1);
		if(stateEngine.getPathFinding().getPath().size() == 0){
			// The destination hex's accumulated cost from the reachability scan is charged once,
			// on arrival, not per step.
			stateEngine.getMovingStack().updateUnitsRemainingMovementCost(hex.getCostMovementPointToReachHex()); //updates stack remaining movement
			// A friendly stack already on the destination absorbs the moving stack, which is then
			// not put in the map itself. Only a stack that lands on an empty hex gets
			// setHasMovedInTurn here.
			if(stateEngine.getUnitsLayer().getGermanUnits().get(hex.getHexCoords()) != null){
				UnitStack unitstack = stateEngine.getUnitsLayer().getGermanUnits().get(hex.getHexCoords()); //check to see if there is already a stack in this location
				unitstack.addStacktoStack(stateEngine.getMovingStack(), stateEngine);
			}
			else{
				stateEngine.getUnitsLayer().getGermanUnits().put(hex.getHexCoords(), stateEngine.getMovingStack());
				stateEngine.getMovingStack().setHasMovedInTurn(true);
			}

			//move finished

			if(stateEngine.isPossibleAttack()){
				if(!stateEngine.isAdvanceAfterCombatPhase() && stateEngine.getHexLayer().setPossibleAttackableAdjacentRussianHexes(hex)){
					stateEngine.getMovingStack().setEligibleForCombat(true);
				}
				if(!stateEngine.isAdvanceAfterCombatPhase() && !stateEngine.getHexLayer().checkAdjacentToPossibleAttackableRussianHexes(hex)) //check to see if there is any russian units adjacent to hex
				{
					stateEngine.getMovingStack().setTurnFinished();
				}
			}
			else{			
				//start combat 
				if(!stateEngine.isAdvanceAfterCombatPhase() && stateEngine.getHexLayer().setPossibleAttackableAdjacentRussianHexes(hex)){
					stateEngine.setPossibleAttack(true);	
					stateEngine.getMovingStack().setEligibleForCombat(true);
				}
				else{
					//else unit has finished all of its turn move
					stateEngine.getMovingStack().setTurnFinished();
				}



			}//end of check for attack

			// The moving stack is cleared only after every use above, since all the earlier steps
			// read it through stateEngine.
			stateEngine.setMovingStack(null);
			stateEngine.setGermanUnitsMoving(false);

			stateEngine.setStackselected(false);
			stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();
			stateEngine.setMovingTempStack(false);
			stopPlaySound();		
		}
	
	}

	private void moveRussianUnit(){
		if(stateEngine.isRussianUnitsMoving()){
			Hex hex = stateEngine.getPathFinding().getPath().get(stateEngine.getPathFinding().getPath().size()-1);
			log.writeLogs(tag+"Russian Unit Moved to Hex:"+hex.getHexCoords());;
			stateEngine.getMovingStack().updateHexPosition(hex.getHexCoords(), stateEngine);  //updates stack to new location

			stateEngine.getPathFinding().getPath().remove(stateEngine.getPathFinding().getPath().size()-1);
			// Logs both lists when a map key no longer matches its stack's own hex location.
			String stackLocations = "[";
			for(UnitStack s:stateEngine.getUnitsLayer().getRussianUnits().values()){
				stackLocations += s.getHexLocation()+", ";
			}
			stackLocations = stackLocations.substring(0, Math.max(1, stackLocations.length()-2));
			String mapKeys = stateEngine.getUnitsLayer().getRussianUnits().keySet().toString();
			mapKeys = mapKeys.substring(0, mapKeys.length()-1);
			if(!mapKeys.equals(stackLocations)){
				log.writeLogs(stackLocations);
				log.writeLogs(mapKeys);
			}
			if(stateEngine.getPathFinding().getPath().size() == 0){
				stateEngine.getMovingStack().updateUnitsRemainingMovementCost(hex.getCostMovementPointToReachHex()); //updates stack remaining movement
				if(stateEngine.getUnitsLayer().getRussianUnits().get(hex.getHexCoords()) != null){
					UnitStack unitstack = stateEngine.getUnitsLayer().getRussianUnits().get(hex.getHexCoords()); //check to see if there is already a stack in this location

					unitstack.addStacktoStack(stateEngine.getMovingStack(), stateEngine);
					log.writeLogs(tag+"Merged Stacks"+hex.getHexCoords());
					log.writeLogs(tag+"Stack merged into"+unitstack.getHexLocation());
					log.writeLogs(tag+"Stack to remove"+stateEngine.getMovingStack().getHexLocation());


				}
				else{
					// Keyed by the stack's location, which updateHexPosition moved to this hex in
					// the step above.
					stateEngine.getUnitsLayer().getRussianUnits().put(stateEngine.getMovingStack().getHexLocation(), stateEngine.getMovingStack());
					stateEngine.getMovingStack().setHasMovedInTurn(true);
				}

				//Is there a German Unit Adjacent to start attack
				if(stateEngine.isPossibleAttack()){
					if(!stateEngine.isAdvanceAfterCombatPhase() && stateEngine.getHexLayer().setPossibleAttackableAdjacentGermanHexes(hex)){
						stateEngine.getMovingStack().setEligibleForCombat(true);
					}
					if(!stateEngine.isAdvanceAfterCombatPhase() && !stateEngine.getHexLayer().checkAdjacentToPossibleAttackableGermanHexes(hex)) //check to see if there is any german units adjacent to hex
					{
						stateEngine.getMovingStack().setTurnFinished();
					}
				}
				else{			
					//start combat 
					if(!stateEngine.isAdvanceAfterCombatPhase() && stateEngine.getHexLayer().setPossibleAttackableAdjacentGermanHexes(hex)){
						stateEngine.setPossibleAttack(true);	
						stateEngine.getMovingStack().setEligibleForCombat(true);
					}
					else{
						//else unit has finished all of its turn move
						stateEngine.getMovingStack().setTurnFinished();
					}

				}//end of check for attack


				stateEngine.setMovingStack(null);
				stateEngine.setRussianUnitsMoving(false);

				stateEngine.setStackselected(false);
				stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();
				stateEngine.setMovingTempStack(false);
				stopPlaySound();

				//move finished
				log.writeLogs("Triggered FINISHED_MOVING_UNIT");
				// Notification comes last, so observers see the stack already placed and all
				// moving flags cleared.
				this.setChanged();
				this.notifyObservers(EventMessages.FINISHED_MOVING_UNIT);
			}

		}
	}
	/**
	 * Breadth-first scan with relaxation. A hex reached later at a lower cost is marked unvisited
	 * and enqueued again, so the scan can expand it more than once. Neighbours are expanded before
	 * the visited check, so every dequeue propagates costs. A hex cost of 0 means "not reached
	 * yet", so hex costs must be zero before the scan starts.
	 */
	public void setAllPossibleRussianMovementHexes(Hex rootHex, float movementAllowance, UnitStack selectedUnit, boolean advanceAfterCombat ){
		//Use a Queue for the vertexes

		Queue<Hex> fringeHexes = new LinkedList<Hex>();

		rootHex.setVisited(true);
		fringeHexes = getConnectingHexes(rootHex, fringeHexes, UnitNationality.RUSSIAN, movementAllowance,advanceAfterCombat);

		while (!fringeHexes.isEmpty()) {
			Hex fringeHex = fringeHexes.remove(); //Dequeue a vertex from Queue 
			fringeHexes = getConnectingHexes(fringeHex, fringeHexes, UnitNationality.RUSSIAN, fringeHex.getremainingMovementPoints(),advanceAfterCombat);
			if (!fringeHex.isVisited()) {
				fringeHex.setVisited(true);
				// Only empty or Russian-held hexes are highlighted. A Russian-held hex is
				// highlighted only if the stacking rules let the selected stack join it.
				if(stateEngine.getUnitsLayer().getStackNationality(fringeHex.getHexCoords()) == UnitNationality.NONE || stateEngine.getUnitsLayer().getStackNationality(fringeHex.getHexCoords()) == UnitNationality.RUSSIAN){
					//Russian Unit wants to move to this hex, check to see there is not already a russian unit
					if(stateEngine.getUnitsLayer().getRussianUnits().get(fringeHex.getHexCoords()) != null){
						if (UnitStackingRules.checkRussianUnitCanJoinStack(stateEngine.getUnitsLayer().getRussianUnits().get(fringeHex.getHexCoords()),selectedUnit)) //only selectable if units can be merged
							fringeHex.setHighlightForMovement(true);
					}
					else{
						fringeHex.setHighlightForMovement(true);
					}
				}	//end adjacent hex is not German


			} //end fringe hex visited
		} 
		stateEngine.getHexLayer().setShowPossibleMovementHexes(true);
	}
	/**
	 * Same scan as the Russian version, with the nationalities swapped.
	 */
	public void setAllPossibleGermanMovementHexes(Hex rootHex, float movementAllowance, UnitStack selectedUnit,boolean advanceAfterCombat ){
		//Use a Queue for the vertexes

		Queue<Hex> fringeHexes = new LinkedList<Hex>();

		rootHex.setVisited(true);
		fringeHexes = getConnectingHexes(rootHex, fringeHexes, UnitNationality.GERMAN, movementAllowance,advanceAfterCombat);

		while (!fringeHexes.isEmpty()) {
			Hex fringeHex = fringeHexes.remove(); //Dequeue a vertex from Queue 
			fringeHexes = getConnectingHexes(fringeHex, fringeHexes, UnitNationality.GERMAN, fringeHex.getremainingMovementPoints(),advanceAfterCombat);
			if (!fringeHex.isVisited()) {
				fringeHex.setVisited(true);
				if(stateEngine.getUnitsLayer().getStackNationality(fringeHex.getHexCoords()) == UnitNationality.NONE || stateEngine.getUnitsLayer().getStackNationality(fringeHex.getHexCoords()) == UnitNationality.GERMAN){
					//German Unit wants to move to this hex, check to see there is not already a German unit
					if(stateEngine.getUnitsLayer().getGermanUnits().get(fringeHex.getHexCoords()) != null){
						if (UnitStackingRules.checkGermanUnitCanJoinStack(stateEngine.getUnitsLayer().getGermanUnits().get(fringeHex.getHexCoords()),selectedUnit)) //only selectable if units can be merged
							fringeHex.setHighlightForMovement(true);
					}
					else{
						fringeHex.setHighlightForMovement(true);
					}
				}	//end adjacent hex is not Russian


			} //end fringe hex visited
		} 
		stateEngine.getHexLayer().setShowPossibleMovementHexes(true);
	}


	private Queue<Hex> getConnectingHexes(Hex rootHex, Queue<Hex> fringeHexes, UnitNationality unitNationality, float movementremaining, boolean advanceAfterCombat){
		//Scans for connecting hexes
		Hex connectinghex = null;
		ArrayList<Vector3> hexesToCheck = movementCalculateAdjacentHexes.getAllowableMoveHexChoice(rootHex);

		// Assumes the offset table has exactly six entries, one per hex side.
		for(int i = 0; i < 6;i++){
			Vector3 hexRowCol = hexesToCheck.get(i);
			int hexRow = (int)(rootHex.getRow()+hexRowCol.x);
			int hexCol = (int)(rootHex.getColumn()+hexRowCol.y);	
			// Hexes are keyed "row,col". An off-map coordinate gives null, which
			// checkHexRulesConnectingHexes rejects.
			connectinghex = stateEngine.getHexLayer().getHexes().get(hexRow+","+hexCol);
			if(checkHexRulesConnectingHexes(stateEngine, rootHex, connectinghex, unitNationality, movementremaining, hexRowCol, advanceAfterCombat))
				fringeHexes.add(connectinghex);
		}
		return fringeHexes;
	}

	private boolean checkHexRulesConnectingHexes(StateEngine stateEngine, Hex rootHex, Hex connectinghex, UnitNationality unitNationality, float movementremaining, Vector3 hexRowCol, boolean advanceAfterCombat){

		boolean canReach = false;
		if(connectinghex != null)	//Checks connecting hex Exists
			{	

			if(stateEngine.getUnitsLayer().getStackNationality(connectinghex.getHexCoords()) == unitNationality || stateEngine.getUnitsLayer().getStackNationality(connectinghex.getHexCoords()) == UnitNationality.NONE){
				// Rejects a step from one enemy zone of control straight into another.
				if(!(unitNationality == UnitNationality.RUSSIAN && rootHex.getZOC() == UnitNationality.GERMAN && connectinghex.getZOC() == UnitNationality.GERMAN || unitNationality == UnitNationality.GERMAN && rootHex.getZOC() == UnitNationality.RUSSIAN && connectinghex.getZOC() == UnitNationality.RUSSIAN)){
					// A hex with no points left is never expanded. Hexes entered in an enemy ZOC
					// are set to 0 below, so they are always end points.
					if(movementremaining != 0){ //Checks for units that have a movement points remaining of 0 - force to end stacking rules
						float movementCost = stateEngine.getHexLayer().getMovementCost(rootHex, connectinghex, hexRowCol, advanceAfterCombat);
						if(movementCost <= movementremaining){ //Checks that movement remaining cost doesnt exceed movement points of unit
							boolean movingIntoEnemyZOC = false;

							// Entering an enemy ZOC uses up all remaining points. For example,
							// with 3 points left and a terrain cost of 1, the charge is 3 and 0
							// points remain.
							if(unitNationality == UnitNationality.RUSSIAN && connectinghex.getZOC() == UnitNationality.GERMAN){ 
								movementCost = movementremaining;
								movingIntoEnemyZOC = true;
							}
							else if(unitNationality == UnitNationality.GERMAN && connectinghex.getZOC() == UnitNationality.RUSSIAN){ 
								movementCost = movementremaining;
								movingIntoEnemyZOC = true;
							}
							// Relaxation step for an already reached hex. For example, if a hex
							// was reached for 4 and this root cost 2 plus a step cost of 1, its
							// cost drops to 3. Remaining points are then derived from the root's
							// stored remaining points.
							if (connectinghex.getCostMovementPointToReachHex() > 0 && (rootHex.getCostMovementPointToReachHex() + movementCost) < connectinghex.getCostMovementPointToReachHex()){
								connectinghex.setCostMovementPointToReachHex(rootHex.getCostMovementPointToReachHex() + movementCost); //movementCost of moving into this hex
								connectinghex.setremainingMovementPoints(rootHex.getremainingMovementPoints() - movementCost);
								connectinghex.setVisited(false); //force visited to false so vertex is visited again in scanner
								canReach = true;
							}
							else if(!(connectinghex.getCostMovementPointToReachHex() > 0)){
								if(movingIntoEnemyZOC){
									connectinghex.setCostMovementPointToReachHex(rootHex.getCostMovementPointToReachHex() + movementCost);
									connectinghex.setremainingMovementPoints(0f);
									canReach = true;

								}

								else if(stateEngine.getUnitsLayer().getStackNationality(connectinghex.getHexCoords()) != UnitNationality.NONE ){ //Check whether a unit is currently occupying Hex
									if(stateEngine.getUnitsLayer().getStackNationality(connectinghex.getHexCoords()) == unitNationality){//Check whether this unit can join stack
										connectinghex.setCostMovementPointToReachHex(rootHex.getCostMovementPointToReachHex() + movementCost);
										connectinghex.setremainingMovementPoints(movementremaining - movementCost);	
										canReach = true;
									}
									else{ //unit can't stack so make sure it is not set twice as no movement remaining
										connectinghex.setVisited(true);
									}
								}
								else{//hex isn't occupied so add to fringe vertexes
									connectinghex.setCostMovementPointToReachHex(rootHex.getCostMovementPointToReachHex() + movementCost);
									connectinghex.setremainingMovementPoints(movementremaining - movementCost);
									canReach = true;
								}
							}
						}
					}

				}
			}						


		}	
		return canReach;
	}

	/**
	 * On a highlighted hex, a path is built and the whole stack leaves the map for the duration of
	 * the move. A temporary stack (a unit taken from a stack) is not removed, because the original
	 * stack stays in the map. Any other hex cancels the selection.
	 */
	public void russianMovement(Hex hex) {
		log.writeLogs("russianMovement Entered");
		if(hex != null && hex.isHighlightForMovement()){	
			stateEngine.getPathFinding().findShortestPath(stateEngine.getSelectedUnitHex(), hex);
			
			if(stateEngine.isMovingTempStack() == false)
				stateEngine.getUnitsLayer().getRussianUnits().remove(stateEngine.getMovingStack().getHexLocation()); //remove stack from units hashmap
			else
				stateEngine.setMovingTempStack(false);
			if(stateEngine.getMovingStack().isArmourStack())
				playSound("tank");
			else
				playSound("walking");
			stateEngine.setRussianUnitsMoving(true);		
		}
		else{
			log.writeLogs("russianMovement Was not a highlighted Hex");
			if(stateEngine.isMovingTempStack()){
				// Cancel: the split-off top unit goes back to the stack it came from, at the
				// moving stack's location.
				stateEngine.getUnitsLayer().getRussianUnits().get(stateEngine.getMovingStack().getHexLocation()).addUnitToStack(stateEngine.getMovingStack().returnTopUnitInStack(), stateEngine);
				stateEngine.setMovingTempStack(false);
			}
			
			stateEngine.setMovingStack(null);
			stateEngine.setRussianUnitsMoving(false);
			stateEngine.setStackselected(false);
			stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();

		}//end if not a highlighted hex
	}

	/**
	 * German counterpart of russianMovement. It logs nothing on cancel.
	 */
	public void germanMovement(Hex hex) {
		log.writeLogs("germanMovement Entered");
		if(hex != null && hex.isHighlightForMovement()){	
			stateEngine.getPathFinding().findShortestPath(stateEngine.getSelectedUnitHex(), hex);

			if(stateEngine.isMovingTempStack() == false)
				stateEngine.getUnitsLayer().getGermanUnits().remove(stateEngine.getMovingStack().getHexLocation()); //remove stack from units hashmap
			else
				stateEngine.setMovingTempStack(false);
			
			if(stateEngine.getMovingStack().isArmourStack())
				playSound("tank");
			else
				playSound("walking");

			
			stateEngine.setGermanUnitsMoving(true);	
		}
		else{
			if(stateEngine.isMovingTempStack()){
				stateEngine.getUnitsLayer().getGermanUnits().get(stateEngine.getMovingStack().getHexLocation()).addUnitToStack(stateEngine.getMovingStack().returnTopUnitInStack(), stateEngine);
				stateEngine.setMovingTempStack(false);
			}
			stateEngine.setMovingStack(null);
			stateEngine.setGermanUnitsMoving(false);
			stateEngine.setStackselected(false);
			stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();


		}//end if not a highlighted hex
	
	}

	public MovementCalculateAdjacentHexes getMovementCalculateAdjacentHexes() {
		return movementCalculateAdjacentHexes;
	}
}
