/*
 * A boss level on an obsidian floor that spawns a Minotaur at the centre on construction unless
 * the BossLevelParameters mark it dead. setIsBossDead records the death, and createLevelParameters
 * copies the flag into new BossLevelParameters, so the next construction from those parameters
 * skips the spawn. The light stays at 0.4, and the random-spawn hooks return zero or null.
 */
package com.fentania.island.game.level;

import com.fentania.island.game.GameWorld;
import com.fentania.island.game.Level;
import com.fentania.island.game.LevelType;
import com.fentania.island.game.io.BossLevelParameters;
import com.fentania.island.game.io.LevelParameters;
import com.fentania.island.game.level.object.Creature;
import com.fentania.island.game.level.object.Minotaur;
import com.fentania.island.game.level.tile.Tile;
import com.fentania.island.game.level.tile.Tiles;

public class MinotaurLevel extends Level {

    /**
     * The initial false is overwritten in the constructor by the flag from the parameters.
     */
    private boolean isBossDead = false;

    public MinotaurLevel(GameWorld gameWorld, BossLevelParameters levelParameters) {
        super(gameWorld, levelParameters);
        isBossDead = levelParameters.isDead;
        if(!isBossDead){
            spawn(new Minotaur(), getWidth() / 2.0f, getHeight() / 2.0f);
        }
    }

    /**
     * Changes only the stored flag; it takes effect once createLevelParameters is next called.
     */
    public void setIsBossDead(boolean dead){
        this.isBossDead = dead;
    }

    @Override
    public Creature getRandomCreatureToSpawn() {
        return null;
    }

    @Override
    public void tick(float delta) {
        super.tick(delta);
        WorldRenderer worldRenderer = getGameWorld().getWorldRenderer();
        if(worldRenderer != null) worldRenderer.setLightValue(0.4f);
    }

    @Override
    public int getRandomLevelType() {
        return LevelType.Overworld.getTypeId();
    }

    @Override
    public int getCreatureDensity() {
        return 0;
    }

    @Override
    public int getMaxSpawnAmount() {
        return 0;
    }

    @Override
    public synchronized LevelParameters createLevelParameters(LevelParameters levelParameters) {
        BossLevelParameters bossLevelParameters = new BossLevelParameters();
        bossLevelParameters.isDead = isBossDead;
        return super.createLevelParameters(bossLevelParameters);
    }

    @Override
    public Tile getBaseTile() {
        return Tiles.floorObsidianTile;
    }
}
