/*
 * A boss level that places a Wizard at the centre unless the BossLevelParameters it was built from
 * mark the boss dead. The flag is kept in isBossDead and changed through setBossDead.
 * createLevelParameters writes it into a fresh BossLevelParameters, so parameters created after
 * setBossDead(true) make the next construction skip the spawn. The light is held at 0.4 each tick.
 */
package com.fentania.island.game.level;

import com.fentania.island.game.GameWorld;
import com.fentania.island.game.Level;
import com.fentania.island.game.io.BossLevelParameters;
import com.fentania.island.game.io.LevelParameters;
import com.fentania.island.game.level.object.Creature;
import com.fentania.island.game.level.object.Wizard;
import com.fentania.island.game.level.tile.Tile;
import com.fentania.island.game.level.tile.Tiles;

public class LibraryLargeLevel extends Level{

    private boolean isBossDead;

    public LibraryLargeLevel(GameWorld gameWorld, BossLevelParameters levelParameters) {
        super(gameWorld, levelParameters);
        isBossDead = levelParameters.isDead;
        if(!isBossDead){
            // Centre in world units, e.g. a 20 by 30 level puts the Wizard at (10.0, 15.0).
            spawn(new Wizard(), getWidth() / 2.0f, getHeight() / 2.0f);
        }
    }

    /**
     * Only updates the flag; a Wizard already in the level is untouched, and the change matters
     * when createLevelParameters is next called.
     */
    public void setBossDead(boolean dead){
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
        // Fixed dim light, set on every tick when a renderer exists.
        if(worldRenderer != null) worldRenderer.setLightValue(0.4f);
    }

    @Override
    public int getRandomLevelType() {
        return 0;
    }

    @Override
    public int getCreatureDensity() {
        return 0;
    }

    @Override
    public int getMaxSpawnAmount() {
        return 10;
    }

    @Override
    public synchronized LevelParameters createLevelParameters(LevelParameters levelParameters) {
        BossLevelParameters bossLevelParameters = new BossLevelParameters();
        bossLevelParameters.isDead = isBossDead;
        return super.createLevelParameters(bossLevelParameters);
    }

    @Override
    public Tile getBaseTile() {
        return Tiles.groundDirtTile;
    }
}
