/*
 * Holds one snowflake's position, speed and alpha.
 */
package com.fensavan.korsun.Effects;

import com.badlogic.gdx.math.Vector2;

public class SnowDrop {
	
	private Vector2 position;
	private float speed;
	private float visibility;
	
	
	public SnowDrop(Vector2 position, float speed, float visibility) {
		this.position = position;
		this.speed = speed;
		this.visibility = visibility;
	}
	


	/**
	 * Returns the stored vector itself, so SnowEffect moves a drop by changing this vector in
	 * place.
	 */
	public Vector2 getPosition() {
		return position;
	}

	public void setPosition(Vector2 position) {
		this.position = position;
	}

	public float getSpeed() {
		return this.speed;
	}

	public float getVisibility() {
		return this.visibility;
	}

}
