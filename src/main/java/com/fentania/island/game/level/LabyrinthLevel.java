/*
 * A dirt-floored level with no random creature spawns that keeps the light at its minimum on every
 * tick and reports the Minotaur level type.
 */
package com.fentania.island.game.level;

import com.fentania.island.game.GameWorld;
import com.fentania.island.game.Level;
import com.fentania.island.game.LevelType;
import com.fentania.island.game.io.LevelParameters;
import com.fentania.island.game.level.object.Creature;
import com.fentania.island.game.level.tile.Tile;
import com.fentania.island.game.level.tile.Tiles;

public class LabyrinthLevel extends Level{

    public LabyrinthLevel(GameWorld gameWorld, LevelParameters levelParameters) {
        super(gameWorld, levelParameters);
    }

    @Override
    public void tick(float delta) {
        super.tick(delta);
        WorldRenderer worldRenderer = getGameWorld().getWorldRenderer();
        // Set on every tick, not once, and skipped when the world has no renderer.
        if(worldRenderer != null) worldRenderer.setLightValue(WorldRenderer.MIN_LIGHT_VALUE);
    }

    @Override
    public int getRandomLevelType() {
        return LevelType.Minotaur.getTypeId();
    }

    /**
     * All three random-spawn hooks in this class return zero or null.
     */
    @Override
    public int getCreatureDensity() {
        return 0;
    }

    @Override
    public int getMaxSpawnAmount() {
        return 0;
    }

    @Override
    public Tile getBaseTile() {
        return Tiles.groundDirtTile;
    }

    @Override
    public Creature getRandomCreatureToSpawn() {
        return null;
    }
}
