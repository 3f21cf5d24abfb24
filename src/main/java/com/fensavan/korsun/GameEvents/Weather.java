/*
 * Picks the weather for a game turn as the text Snow or Mud, fixed to Snow for turns 1 and 2 and
 * rolled for turns 3 to 13.
 */
package com.fensavan.korsun.GameEvents;

import java.util.Random;

public class Weather {

    private Weather() {
    }

    public static String returnWeather(int turn) {
    // weather depends on the turn and, for most turns, on a six-sided die roll
        Random diceRoller = new Random();
        // A roll of 1 to 6 gives Snow on 1-5 for turns 3, 4 and 7, on 1-3 for turns 5, 6, 8 and 9,
        // and on 1-4 for turns 10 to 13; otherwise it gives Mud.
        int dieRoll = diceRoller.nextInt(6) +1;
        // This default is also the result for any turn outside 1 to 13, including 0 or negative
        // turns.
        String weather = "Snow";

        if(turn == 1 || turn == 2) {
            weather = "Snow";
        } else if((turn == 3 || turn == 4 || turn == 7) && dieRoll < 6) {
            weather = "Snow";
        } else if(turn == 3 || turn == 4 || turn == 7) {
            weather = "Mud";
        } else if((turn == 5 || turn == 6 || turn == 8 || turn == 9) && dieRoll < 4) {
            weather = "Snow";
        } else if(turn == 5 || turn == 6 || turn == 8 || turn == 9) {
            weather = "Mud";
        } else if((turn == 10 || turn == 11 || turn == 12 || turn == 13) && dieRoll < 5) {
            weather = "Snow";
        } else if (turn == 10 || turn == 11 || turn == 12 || turn == 13) {
            weather = "Mud";
        }

        return weather;
    }
}
