package com.fentania.island.game.level.object.ai;

import com.badlogic.gdx.math.Vector2;

/**
 * Holds a point to walk toward and a distance value kept alongside it.
 */
public class WalkTarget {
	private Vector2 targetPosition;
	private float targetDistance;

	public WalkTarget(Vector2 targetPosition, float targetDistance) {
		// The given vector is stored, not copied, so setTargetPosition also changes the caller's
		// vector.
		this.targetPosition = targetPosition;
		this.targetDistance = targetDistance;
	}
	
	public void setTargetPosition(float tx, float ty) {
		targetPosition.set(tx, ty);
	}

	public float getTargetDistance() {
		return targetDistance;
	}

	public void setTargetDistance(float targetDistance) {
		this.targetDistance = targetDistance;
	}

	public float getX() {
		return targetPosition.x;
	}

	public float getY() {
		return targetPosition.y;
	}

	/**
	 * Straight-line distance from (x, y) to the stored point.
	 */
	public float dst(float x, float y) {
		return targetPosition.dst(x, y);
	}
}
