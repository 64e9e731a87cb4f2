/*
 * Defines a warp tile that cannot be destroyed or overwritten. When used, it switches the game
 * world to the level stored in its WarpTileData.
 */
package com.fentania.island.game.level.tile;

import com.fentania.island.game.Level;
import com.fentania.island.game.level.InteractEvent;
import com.fentania.island.game.level.object.Creature;

public class WarpTileObject extends TileObject
{
	public WarpTileObject(String name, int id, boolean solid)
	{
		super(name, id, solid, false);
		setCanDestroy(false);
	}

	@Override
	public boolean canInteract(Level level, Creature actor, float x, float y)
	{
		// The cast relies on createTileData giving this cell a WarpTileData. Use is allowed when
		// the level permits warping up, the target id is unset (-1), or the target id is above the
		// current level's id. For example, from level 3 a warp to level 2 is refused unless
		// canWarpUp is true.
		WarpTileData warpTileData = (WarpTileData) level.getTileData((int) x, (int) y);
		return level.canWarpUp() || warpTileData.getTargetLevelId() == -1 || warpTileData.getTargetLevelId() > level.getId();
	}

	@Override
	public void interact(InteractEvent event, Level level, Creature actor, float x, float y)
	{
		WarpTileData warpTileData = (WarpTileData) level.getTileData((int) x, (int) y);
		level.getGameWorld().switchLevel(warpTileData);
	}

	@Override
	public WarpTileData createTileData(int x, int y, boolean withLoot)
	{
		WarpTileData tileData = new WarpTileData();
		// New data carries only its position; its target stays unset until set or read.
		tileData.initPosition(x, y);
		return tileData;
	}

	@Override
	public boolean canOverwrite()
	{
		return false;
	}
}
