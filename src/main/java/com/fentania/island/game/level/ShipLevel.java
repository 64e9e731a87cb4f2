/*
 * Base for the ship levels, which share a wooden floor, no random spawns, no warping up, a
 * per-level light value and a periodic screen shake. onEnter changes shared static Tiles entries:
 * it calls setToolTypes with no arguments on the smooth wood wall and the sack, and gives the
 * stairs up and the ladder particle effect 3. onExit sets the Axe tool type and effect -1 back, so
 * the two must be called in pairs or later levels keep the ship settings. The nested levels differ
 * in light, shake strength and what their constructors spawn.
 */
package com.fentania.island.game.level;

import com.fentania.island.game.GameWorld;
import com.fentania.island.game.Level;
import com.fentania.island.game.LevelType;
import com.fentania.island.game.io.LevelParameters;
import com.fentania.island.game.level.item.Items;
import com.fentania.island.game.level.item.ToolType;
import com.fentania.island.game.level.object.Creature;
import com.fentania.island.game.level.object.Ogre;
import com.fentania.island.game.level.objective.Objectives;
import com.fentania.island.game.level.tile.Tile;
import com.fentania.island.game.level.tile.Tiles;

public abstract class ShipLevel extends Level {
    /**
     * shakeTime starts equal to shakeDuration so the first tick shakes at once; after that a 0.25
     * second shake starts whenever another 0.25 seconds have passed.
     */
    private float shakeDuration = 0.25f;
    private float shakeTime = shakeDuration;

    public ShipLevel(GameWorld gameWorld, LevelParameters levelParameters) {
        super(gameWorld, levelParameters);
    }

    @Override
    public void onEnter(GameWorld gameWorld) {
        Tiles.wallWoodSmoothTile.setToolTypes();
        Tiles.sackObject.setToolTypes();
        //Particle effects
        Tiles.stairsUpObject.setParticleEffect(3);
        Tiles.ladderObject.setParticleEffect(3);
    }

    @Override
    public void onExit(GameWorld gameWorld) {
        Tiles.wallWoodSmoothTile.setToolTypes(ToolType.Axe);
        Tiles.sackObject.setToolTypes(ToolType.Axe);
        Tiles.stairsUpObject.setParticleEffect(-1);
        Tiles.ladderObject.setParticleEffect(-1);
    }

    @Override
    public void tick(float delta) {
        super.tick(delta);
        WorldRenderer worldRenderer = getGameWorld().getWorldRenderer();
        // The subclass light value is reapplied every tick, and skipped when there is no renderer.
        if(worldRenderer != null) worldRenderer.setLightValue(getLightLevel());
        if(shakeTime >= shakeDuration){
            shakeScreen(getShakeAmount(), shakeDuration);
            // Reset to 0 rather than reduced by the duration, so leftover time from a long frame
            // is dropped.
            shakeTime = 0;
        }
        shakeTime += delta;
    }

    @Override
    public boolean canWarpUp() {
        return false;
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
    public Creature getRandomCreatureToSpawn() {
        return null;
    }

    @Override
    public Tile getBaseTile() {
        return Tiles.floorWoodTile;
    }

    public abstract float getLightLevel();
    public abstract float getShakeAmount();

    public static class ShipDeckLevel extends ShipLevel{


        /**
         * Spawns an Ogre one unit up in y from the centre on every construction.
         */
        public ShipDeckLevel(GameWorld gameWorld, LevelParameters levelParameters) {
            super(gameWorld, levelParameters);
            spawn(new Ogre(0), getWidth() / 2.0f, getHeight() / 2.0f + 1.0f);
        }

        @Override
        public void onEnter(GameWorld gameWorld) {
            // super.onEnter applies the shared Tiles changes before the objective is added.
            super.onEnter(gameWorld);
            //Set objective
            gameWorld.getObjectiveManager().addObjective(Objectives.shipFindAxeObjective);
        }

        @Override
        public float getLightLevel() {
            // Full light on the deck. The cabin (about 0.18) and the basement (about 0.15) are
            // darker, and their shake amounts are larger: 0.02 and 0.03 against 0.005 here.
            return 1.0f;
        }

        @Override
        public float getShakeAmount() {
            return 0.005f;
        }

        @Override
        public int getRandomLevelType() {
            // Going from basement to deck, the three ship classes return the ShipCabin, ShipDeck
            // and Overworld type ids in turn.
            return LevelType.Overworld.getTypeId();
        }
    }

    public static class ShipCabinLevel extends ShipLevel{

        public ShipCabinLevel(GameWorld gameWorld, LevelParameters levelParameters) {
            super(gameWorld, levelParameters);
            spawn(new Ogre(0), getWidth() / 2.0f, getHeight() / 2.0f + 0.5f);
        }

        @Override
        public float getLightLevel() {
            return 0.17999999f;
        }

        @Override
        public float getShakeAmount() {
            return 0.02f;
        }

        @Override
        public int getRandomLevelType() {
            return LevelType.ShipDeck.getTypeId();
        }
    }

    public static class ShipBasementLevel extends ShipLevel {

        public ShipBasementLevel(GameWorld gameWorld, LevelParameters levelParameters) {
            super(gameWorld, levelParameters);
            // The wooden sword is placed only when isFirstLoad is true, one unit right and three
            // up in y from the centre.
            if (isFirstLoad()) spawnItem(Items.toolSwordWood, 1, getWidth() / 2.0f + 1.0f, getHeight() / 2.0f + 3.0f);
        }

        @Override
        public float getLightLevel() {
            return 0.14999999f;
        }

        @Override
        public float getShakeAmount() {
            return 0.03f;
        }

        @Override
        public int getRandomLevelType() {
            return LevelType.ShipCabin.getTypeId();
        }
    }
}
