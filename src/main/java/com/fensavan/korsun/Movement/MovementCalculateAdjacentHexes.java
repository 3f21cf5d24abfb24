package com.fensavan.korsun.Movement;

import com.badlogic.gdx.math.Vector3;
import com.fensavan.korsun.Hexes.Hex;
import com.fensavan.korsun.StateEngine;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Neighbour offsets for a hex grid whose column parity decides the layout. x is the row offset, y
 * the column offset, and z the side index 0 to 5.
 */
public class MovementCalculateAdjacentHexes {
	
	private ArrayList<Vector3> allowableEvenColMoveHexes;
	private ArrayList<Vector3> allowableOddColMoveHexes;
	private StateEngine stateEngine;
	
	public MovementCalculateAdjacentHexes(StateEngine theStateEngine){
		stateEngine = theStateEngine;
		
		// List position equals z, and the scan visits sides in this order.
		allowableEvenColMoveHexes = new ArrayList<Vector3>();
		allowableEvenColMoveHexes.add(0, new Vector3(-1f, 0f, 0f));		//left
		allowableEvenColMoveHexes.add(1, new Vector3(0f, 1f, 1f));		//left-bottom
		allowableEvenColMoveHexes.add(2, new Vector3(1f, 1f, 2f));		//right-bottom
		allowableEvenColMoveHexes.add(3, new Vector3(1f, 0f, 3f));		//right
		allowableEvenColMoveHexes.add(4, new Vector3(1f, -1f, 4f));		//right-top
		allowableEvenColMoveHexes.add(5, new Vector3(0f, -1f, 5f));		//left-top

		
		allowableOddColMoveHexes = new ArrayList<Vector3>();
		allowableOddColMoveHexes.add(0, new Vector3(-1f, 0f, 0f));	//left
		allowableOddColMoveHexes.add(1, new Vector3(-1f, 1f, 1f));	//left-bottom
		allowableOddColMoveHexes.add(2, new Vector3(0f, 1f, 2f));		//right-bottom
		allowableOddColMoveHexes.add(3, new Vector3(1f, 0f, 3f));		//right
		allowableOddColMoveHexes.add(4, new Vector3(0f, -1f, 4f));	//right-top
		allowableOddColMoveHexes.add(5, new Vector3(-1f, -1f, 5f));	//left-top
	
	}
	public ArrayList<Vector3> getAllowableMoveHexChoice(Hex rootHex){
		// A negative odd column gives -1 here, which still selects the odd table.
		if((rootHex.getColumn() % 2) == 0)
			return allowableEvenColMoveHexes; //Even Columns - has bottom 3 hex higher
		else
			return allowableOddColMoveHexes; //Odd Columns - has top 3 hexes higher
	}
	
	//return side of hex fromHex that touches the hex connecting. (ie which side of from hex is drawn)
	//returns a zero vector if the two hexes arent touching.
	public Vector3 getHexSide(Hex fromHex, Hex toHex){
		// For example, from even column (4,2) to (5,3) the difference is (1,1), which matches side
		// 2, right-bottom. The returned vector is the table's own instance, so changing it would
		// change the table.
		int rowDifference = toHex.getRow()-fromHex.getRow();
		int colDifference = toHex.getColumn()-fromHex.getColumn();
		Vector3 side;

		if((fromHex.getColumn() % 2) == 0){
			for (Iterator<Vector3> iterator = allowableEvenColMoveHexes.iterator(); iterator.hasNext();) {
			    side = iterator.next();
			    if(rowDifference == side.x && colDifference == side.y)
			    	return side;	
			 	
			}
					
		}
		else{
		
			for (Iterator<Vector3> iterator = allowableOddColMoveHexes.iterator(); iterator.hasNext();) {
				side = iterator.next();
			    if(rowDifference == side.x && colDifference == side.y){
			    	return side;
			    }
			}
			
		}
		   //No difference - hexes are not adjacent
		return new Vector3(0,0,0);
	}

}
