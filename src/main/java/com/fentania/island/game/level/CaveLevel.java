/*
 * A stone-floored cave level that chooses its level type and creatures from its depth and forces
 * the minimum light value on every tick.
 */
package com.fentania.island.game.level;

import com.badlogic.gdx.math.MathUtils;
import com.fentania.island.game.GameWorld;
import com.fentania.island.game.Level;
import com.fentania.island.game.LevelType;
import com.fentania.island.game.io.LevelParameters;
import com.fentania.island.game.level.object.Creature;
import com.fentania.island.game.level.object.Ogre;
import com.fentania.island.game.level.object.Slime;
import com.fentania.island.game.level.tile.Tile;
import com.fentania.island.game.level.tile.Tiles;

public class CaveLevel extends Level {
    private int[] levelTypes = {
            LevelType.Cave.getTypeId(),
            LevelType.Labyrinth.getTypeId(),
    };
    public CaveLevel(GameWorld gameWorld, LevelParameters levelParameters) {
        super(gameWorld, levelParameters);
    }

    @Override
    public int getRandomLevelType() {
        // At depth 6 or less the result is always Cave. Deeper, MathUtils.random(length - 1) has
        // an inclusive bound, so each entry of levelTypes has an equal chance.
        if(getDepth() <= 6) return LevelType.Cave.getTypeId();//No labyrinth yet
        return levelTypes[MathUtils.random(levelTypes.length - 1)];
    }

    @Override
    public int getCreatureDensity() {
        return 8;
    }

    @Override
    public int getMaxSpawnAmount() {
        return 18;
    }

    @Override
    public Tile getBaseTile() {
        return Tiles.groundStoneTile;
    }

    @Override
    public Creature getRandomCreatureToSpawn() {
        // Slimes come 40% of the time, with a first argument of depth / 2 held within 0 to 2
        // (depth 3 gives 1, depth 9 gives 2); otherwise an Ogre gets the depth capped at 10.
        if(MathUtils.random() < 0.4f){
            return new Slime(MathUtils.clamp(getDepth() / 2, 0, 2), 0.75f);
        }
        return new Ogre(Math.min(getDepth(), 10));
    }

    @Override
    public void tick(float delta) {
        super.tick(delta);
        WorldRenderer worldRenderer = getGameWorld().getWorldRenderer();
        // Set on every tick after super.tick, and skipped when the world has no renderer.
        if(worldRenderer != null) worldRenderer.setLightValue(WorldRenderer.MIN_LIGHT_VALUE);
    }
}
