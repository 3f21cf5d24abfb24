/*
 * Converts screen points to hexes, places hexes on screen, traces pixel lines and measures hex
 * distance. Two pickers treat hexes as pointy-topped with every other row offset. A third picker
 * treats them as flat-topped with every other column offset, the layout setHexPosition and
 * findRange also follow. Each picker builds a "row,column" key and looks it up in the given map,
 * so it returns null for a key with no hex.
 */
package com.fensavan.korsun.Hexes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.fensavan.korsun.StateEngine;

import java.util.ArrayList;
import java.util.Map;

public class HexHelper {


    private HexHelper() {
    }

    /**
     * Finds the bounding rectangle from a row height of 84 and a column width of 128, with odd
     * rows shifted 64 right. It then tests the two sloped corner lines near relY 0 to move to the
     * row below in index. The point is used as given: screenMovement, camera, zoom and mapYoffset
     * are not read.
     */
    public static Hex getSelectedHexagonPointTop(int x, int y, Vector2 screenMovement, OrthographicCamera camera, Map<String, Hex> hexes, float zoom, float mapYoffset) {

        Gdx.app.log("X:Y", x + ":" + y);

        boolean  rowIsOdd;

        // The slope of the slanted sides, a quarter height over a half width: 28 / 64 = 0.4375.
        float m = 0.4375f;

        int row= (int) (y / HexData.HEX_THREE_QUARTERS_HEIGHT);
		
	    // For a negative row, row % 2 is -1, so that row counts as even.
	    if (row % 2 == 1) {
	        rowIsOdd = true;
	    } else {
	        rowIsOdd = false;
	    }
	
	    int column;
	    if (rowIsOdd) {
	        column = (int) ((x - HexData.HEX_HALF_WIDTH) / HexData.HEX_WIDTH);
	    } else {
	        column = (int) (x / HexData.HEX_WIDTH);
	    }
	
	    double relY = y - (row * HexData.HEX_THREE_QUARTERS_HEIGHT); // y inside bounding rectangle
	    double relX;
		
	    if (rowIsOdd) {
	        relX = x - (column * HexData.HEX_WIDTH) - HexData.HEX_HALF_WIDTH;
	    } else {
	        relX = x - (column * HexData.HEX_WIDTH);
	    }
		
	
	    // Points under the line from (0,28) to (64,0) belong to the lower-left hex, so the row
	    // drops by one. The column drops only on even rows, because odd rows sit half a hex to the
	    // right. For example, relX 10 and relY 5 give 5 < 23.625, so the row drops.
	    if (relY < -m * relX + HexData.HEX_QUARTER_HEIGHT) { // lower left side
	        row--;
	        if (!rowIsOdd) {
	            column--;
	        }
	    } else if (relY < m * relX - HexData.HEX_QUARTER_HEIGHT) { // lower right side
	        row--;
	        if (rowIsOdd) {
	            column++;
	        }
	    }



        Gdx.app.log("Hex: " +row + "," + column ,"");

	    return hexes.get(row + "," + column);
	}




    /**
     * Does the same computation as getSelectedHexagonPointTop but writes no log lines; the extra
     * parameters are unused here too.
     */
    public static Hex getHexagonPointTop(int x, int y, Vector2 screenMovement, OrthographicCamera camera, Map<String, Hex> hexes, float zoom, float mapYoffset) {

        boolean rowIsOdd;

        float m = 0.4375f;

        int row = (int) (y / HexData.HEX_THREE_QUARTERS_HEIGHT);
		
	    if (row % 2 == 1) {
	        rowIsOdd = true;
	    } else {
	        rowIsOdd = false;
	    }
	
	    int column;
	    if (rowIsOdd) {
	        column = (int) ((x - HexData.HEX_HALF_WIDTH) / HexData.HEX_WIDTH);
	    } else {
	        column = (int) (x / HexData.HEX_WIDTH);
	    }
	
	    double relY = y - (row * HexData.HEX_THREE_QUARTERS_HEIGHT); // y inside bounding rectangle
	    double relX;
		
	    if (rowIsOdd) {
	        relX = x - (column * HexData.HEX_WIDTH) - HexData.HEX_HALF_WIDTH;
	    } else {
	        relX = x - (column * HexData.HEX_WIDTH);
	    }
		
	
	    if (relY < -m * relX + HexData.HEX_QUARTER_HEIGHT) { // lower left side
	        row--;
	        if (!rowIsOdd) {
	            column--;
	        }
	    } else if (relY < m * relX - HexData.HEX_QUARTER_HEIGHT) { // lower right side
	        row--;
	        if (rowIsOdd) {
	            column++;
	        }
	    }


	    return hexes.get(row + "," + column);
	}

    /**
     * The point is scaled by camera zoom, then offset by screenMovement and mapYoffset. A quarter
     * width is added, matching the quarter width setHexPosition subtracts, so column boundaries
     * fall on multiples of 96.
     */
    public static Hex getSelectedHexagonEdgeTop(int x, int y, Vector2 screenMovement, OrthographicCamera camera, Map<String, Hex> hexes, float mapYoffset) {

        int screenX = (int) (((x * camera.zoom) + HexData.HEX_QUARTER_WIDTH) - screenMovement.x);
        int screenY = (int) (((y + mapYoffset) * camera.zoom) + screenMovement.y);


        // The slope of the slanted sides, a quarter width over a half height: 32 / 56 = 0.5714286.
        float m = 0.5714286f;

        boolean  rowIsOdd;

        // Odd columns sit half a height lower, so despite its name, rowIsOdd here tracks column
        // parity.
        int column = (int) (screenX / HexData.HEX_THREE_QUARTERS_WIDTH);

        if (column%2 == 1) {
            rowIsOdd = true;
        } else {
            rowIsOdd = false;
        }

        int row;

        if (rowIsOdd) {
            row = (int) ((screenY - HexData.HEX_HALF_HEIGHT) / HexData.HEX_HEIGHT);
        } else {
            row = (int) (screenY / HexData.HEX_HEIGHT);
        }

        double relX = (screenX - (column * HexData.HEX_THREE_QUARTERS_WIDTH)); // x inside bounding rectangle
        double relY;

        if (rowIsOdd) {
            relY = (screenY - (row * HexData.HEX_HEIGHT) - HexData.HEX_HALF_HEIGHT);
        } else {
            relY = (screenY - (row * HexData.HEX_HEIGHT));
        }

        // A point left of the line from (32,0) to (0,56) lies in the previous column. Starting
        // from an even column, it also moves to the previous row.
        if (relX < -m * relY + HexData.HEX_QUARTER_WIDTH) { // upper left side
            column--;
            if (!rowIsOdd) {
                row = row - 1;
            }
        } else if (relX < m * relY - HexData.HEX_QUARTER_WIDTH) { // lower left side
            column--;
            if (rowIsOdd) {
                row = row + 1;
            }
        }

        // Parity is taken again for the final column with the sense reversed, and even columns
        // lose one row. For example, a point ending in rectangle row 5 of column 2 returns key
        // "4,2".
        if(column % 2 == 0) {
            rowIsOdd = true;
        } else {
            rowIsOdd = false;
        }

        if (rowIsOdd) {
            row = row - 1;
        }

        return hexes.get(row + "," + column);



    }




    /**
     * x is column × 96 - 32 for every column. y counts rows down from the top using the map's row
     * count, and odd columns get 56 more than even ones. For example, with 10 rows, row 0 and
     * column 2, x = 160 and y = 9 × 112 - 112 = 896, and both are then divided by the camera zoom.
     */
    public static void setHexPosition(Hex hex, StateEngine stateEngine) {


        if(hex.getColumn() % 2 == 0) {

            float x = hex.getColumn() * HexData.HEX_THREE_QUARTERS_WIDTH - HexData.HEX_QUARTER_WIDTH;
            float y = (stateEngine.getMapLayer().getNumberHexRows()- 1 - hex.getRow()) * HexData.HEX_HEIGHT - HexData.HEX_HEIGHT;
            hex.setHexUIPosition(new Vector2(x / stateEngine.getCamera().zoom, y / stateEngine.getCamera().zoom));

        } else {
            float x = hex.getColumn() * HexData.HEX_THREE_QUARTERS_WIDTH  - HexData.HEX_QUARTER_WIDTH;
            float y = (stateEngine.getMapLayer().getNumberHexRows()- 1 - hex.getRow()) * HexData.HEX_HEIGHT - HexData.HEX_HALF_HEIGHT;
            hex.setHexUIPosition(new Vector2(x / stateEngine.getCamera().zoom, y / stateEngine.getCamera().zoom));
        }
    }


    /**
     * Rounds both ends and returns integer points from start to end, both included, one per step
     * along the longer axis. For example, (0,0) to (4,2) gives (0,0), (1,0), (2,1), (3,1), (4,2),
     * and equal ends give a single point.
     */
    public static ArrayList<Vector2> getPointsOnALine(Vector2 startPoint, Vector2 endPoint) {

        ArrayList<Vector2> points = new ArrayList<Vector2>();

        int x1 = Math.round(startPoint.x);
        int y1 = Math.round(startPoint.y);
        int x2 = Math.round(endPoint.x);
        int y2 = Math.round(endPoint.y);

        // Bresenham's line algorithm
        int d = 0;

        int dy = Math.abs(y2 - y1);
        int dx = Math.abs(x2 - x1);
        int dy2 = dy << 1;
        int dx2 = dx << 1;

        int ix = x1 < x2 ? 1 : -1;
        int iy = y1 < y2 ? 1 : -1;

        if (dy <= dx) { /* the line is more horizontal than vertical */
            for(;;) {

                points.add(new Vector2(x1, y1));

                if (x1 == x2) {
                    break;
                }
                x1 += ix;
                d += dy2;
                if (d > dx) {
                    y1 += iy;
                    d -= dx2;
                }
            }
        } else { /* the line is more vertical than horizontal */
            for(;;) {

                points.add(new Vector2(x1, y1));

                if (y1 == y2) {
                    break;
                }
                y1 += iy;
                d += dx2;
                if (d > dy) {
                    x1 += ix;
                    d -= dy2;
                }
            }
        }

        return points;

    }

    /**
     * Converts each hex to cube coordinates for rows offset on odd rows and returns the largest
     * axis difference. For example, row 0 column 0 to row 2 column 1 gives cubes (0,0,0) and
     * (0,2,-2), so the distance is 2.
     */
    public static float findRangeold(Hex startHex, Hex endHex) {
        // Convert offset coordinates to cube coordinates
        int x = startHex.getColumn() - (startHex.getRow() - (startHex.getRow()&1)) / 2;
        int z = startHex.getRow();
        int y = -x-z;

        Vector3 hex1 = new Vector3(x, z, y);

        x = endHex.getColumn() - (endHex.getRow() - (endHex.getRow()&1)) / 2;
        z = endHex.getRow();
        y = -x-z;

        Vector3 hex2 = new Vector3(x, z, y);

        float result = Math.max(Math.max(Math.abs(hex1.x -hex2.x), Math.abs(hex1.y -hex2.y)), Math.abs(hex1.z -hex2.z));



        return result;
    }


    /**
     * Counts hex steps between two hexes, with columns shifted by parity. Row 0 column 0 to row 3
     * column 2 gives dx 3 and dy 2; rows drop by 1 to 2, so the result is 4. One column over
     * gives 1 at one row less from an odd column and at one row more from an even column, the
     * neighbours of MovementCalculateAdjacentHexes.
     */
    public static float findRange(Hex startHex, Hex endHex) {

        int dx = endHex.getRow() - startHex.getRow();
        int dy = endHex.getColumn() - startHex.getColumn();

        int x = Math.abs(dx);
        int y = Math.abs(dy);

        // odd columns are shifted, so the diagonal allowance depends on direction and column parity
        if((dx > 0) ^ ((startHex.getColumn() & 1) == 1)) {
            // Math.max stops the row count going negative when columns differ more than rows. For
            // example, row 0 column 0 to row 1 column 4 gives 1 - 2 = -1, which becomes 0, so the
            // range is 4.
            x = Math.max(0, x - (y + 1) / 2);
        } else {
            // When dx is 0, x stays 0 on either branch, so a move within one row costs just the
            // column difference.
            x = Math.max(0, x - y / 2);
        }
        return x + y;
    }

}
