/*
 * Base for things placed on top of ground tiles: it never accepts further objects and carries a
 * particle effect id that defaults to -1.
 */
package com.fentania.island.game.level.tile;

import com.fentania.island.game.Level;

public class TileObject extends Tile {

	private int particleEffect = -1;

	public TileObject(String name, int id, boolean solid, boolean connects) {
		super(name, id, solid, connects);
	}

	@Override
	public boolean supportsObjects() {
		return false;
	}

	@Override
	public void onPlace(Level level, int tileX, int tileY) {
		super.onPlace(level, tileX, tileY);
	}

	public int getParticleEffect() {
		return particleEffect;
	}

	public void setParticleEffect(int particleEffect) {
		this.particleEffect = particleEffect;
	}
}
