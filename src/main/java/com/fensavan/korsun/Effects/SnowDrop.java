package com.fensavan.korsun.Effects;

import com.badlogic.gdx.math.Vector2;

public class SnowDrop {
	
	private Vector2 postion;
	private float speed;
	private float visibility;
	
	
	/**
	 * The position vector is kept as given, and SnowEffect moves it in place.
	 */
	public SnowDrop(Vector2 position, float speed, float visibility) {
		this.postion = position;
		this.speed = speed;
		this.visibility = visibility;
	}
	


	public Vector2 getPosition() {
		return postion;
	}

	public void setPostion(Vector2 postion) {
		this.postion = postion;
	}

	public float getSpeed() {
		return this.speed;
	}

	public float getVisibility() {
		return this.visibility;
	}

}
