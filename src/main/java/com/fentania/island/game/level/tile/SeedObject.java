/*
 * A plant stage that changes on its own. Each tick has a 30 percent chance to replace it with the
 * configured next stage, and each step on it has a 10 percent chance to remove it unless step
 * destruction has been turned off.
 */
package com.fentania.island.game.level.tile;

import com.badlogic.gdx.math.MathUtils;
import com.fentania.island.game.Chunk;
import com.fentania.island.game.Level;
import com.fentania.island.game.level.object.GameObject;

public class SeedObject extends TileObject {

	private TileObject nextStage;
	private boolean stepDestroy = true;

	public SeedObject(String name, int id) {
		super(name, id, false, false);
	}

	public SeedObject(String name, int id, boolean solid, boolean connects) {
		super(name, id, solid, connects);
	}

	@Override
	public void tick(Level level, Chunk chunk, int x, int y) {
		// With no next stage set, ticks never change the object.
		if (nextStage != null && MathUtils.randomBoolean(0.3f)) {
			level.setObject(nextStage, x, y, false);
		}
	}

	public void setNextStage(TileObject stage) {
		nextStage = stage;
	}

	@Override
	public void steppedOn(GameObject object, Level level, int x, int y) {
		if (stepDestroy && MathUtils.randomBoolean(0.1f)) {
			level.setObject(null, x, y, true);
		}
	}

	public void setStepDestroy(boolean stepDestroy) {
		this.stepDestroy = stepDestroy;
	}
}
