/*
 * Advances two clocks on each frame delta. The first is a one-shot countdown that notifies
 * Observable listeners with its EventMessages value when it runs out. The second is a repeating
 * 0.1-second check that scrolls the map through StateEngine's UserInput as arrow keys while the
 * pointer rests on a screen edge.
 */
package com.fensavan.korsun;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import java.util.Observable;

public class Timer extends Observable  {
			private boolean started;
			private float time;
			private float timeLength;
			private EventMessages eventMessage;
			private float screenEdgeTime = 0.1f;
			private float screenEdgeTimeElapsed = 0.0f;
			private boolean screenEdgeTimerStarted = false;
			private StateEngine stateEngine;

			public Timer(StateEngine stateEngine) {
				this.stateEngine = stateEngine;
			}

			public void update(float delta) {		// Update timer and notify all observers when elapsed.
				if (started) {
					this.time += delta;
					// A strict check: with length 0.5 and frames of 0.25, the second frame reaches
					// exactly 0.5 and does not fire, while the third does.
					if (this.time > this.timeLength) {
						started = false;
						setChanged();
						notifyObservers(eventMessage);
					}
				}

				if (screenEdgeTimerStarted) {
					screenEdgeTimeElapsed += delta;
					if (screenEdgeTimeElapsed > screenEdgeTime) {
						screenEdgeTimeElapsed = 0;
						// A pointer in a corner fires two directions in one tick; the right and
						// bottom edges allow a 3-pixel margin.
						if (Gdx.input.getX() == 0) stateEngine.getUserInput().keyDown(Input.Keys.LEFT);
						if (Gdx.input.getX() >= Gdx.graphics.getWidth()-3) stateEngine.getUserInput().keyDown(Input.Keys.RIGHT);
						if (Gdx.input.getY() == 0) stateEngine.getUserInput().keyDown(Input.Keys.UP);
						if (Gdx.input.getY() >= Gdx.graphics.getHeight()-3) stateEngine.getUserInput().keyDown(Input.Keys.DOWN);
					}
				}

			}

			/**
			 * Calling this again before expiry replaces the pending message and restarts the
			 * count.
			 */
			public void start(float length, EventMessages events) { // start the timer
				eventMessage = events;
				this.timeLength = length;
				this.time = 0;
				started = true;
			}

			public void startScreenEdgeTimer() {
				screenEdgeTimerStarted = true;

			}

			public void stopScreenEdgeTimer() {
				screenEdgeTimerStarted = false;
			}


}
