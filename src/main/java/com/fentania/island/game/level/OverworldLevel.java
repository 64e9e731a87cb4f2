/*
 * Drives a day and night cycle from the level time. Each tick wraps getLevelTime into a cycle of
 * rise, day, set and night, and sets the renderer's light from that stage.
 * getRandomCreatureToSpawn and isNightTime also read the stored cycleTime, so spawns switch
 * between cows, chickens and slimes by day and ogres by night. On first load the constructor
 * registers this level as the world's base level.
 */
package com.fentania.island.game.level;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.fentania.island.game.GameWorld;
import com.fentania.island.game.Level;
import com.fentania.island.game.LevelType;
import com.fentania.island.game.io.LevelParameters;
import com.fentania.island.game.level.object.Chicken;
import com.fentania.island.game.level.object.Cow;
import com.fentania.island.game.level.object.Creature;
import com.fentania.island.game.level.object.Ogre;
import com.fentania.island.game.level.object.Slime;
import com.fentania.island.game.level.tile.Tile;
import com.fentania.island.game.level.tile.Tiles;

public class OverworldLevel extends Level {
    /**
     * These durations give stage end times of 30, 330, 360 and 480 seconds. The derived fields are
     * computed once at construction, so changing a duration later does not move them.
     */
    private float dayDurationMin = 5.0f;
    private float dayDurationSec = dayDurationMin * 60.0f;

    private float nightDurationMin = 2.0f;
    private float nightDurationSec = nightDurationMin * 60.0f;

    private float riseDurationSec = 30.0f;
    private float setDurationSec = 30.0f;

    private float stageRiseSec = riseDurationSec;
    private float stageDaySec = stageRiseSec + dayDurationSec;
    private float stageSetSec = stageDaySec + setDurationSec;
    private float stageNightSec = stageSetSec + nightDurationSec;

    private float cycleDurationSec = riseDurationSec + dayDurationSec + setDurationSec + nightDurationSec;

    /**
     * Seconds into the current cycle. tick updates it only when a renderer exists; otherwise it
     * keeps its last value.
     */
    private float cycleTime;

    public OverworldLevel(GameWorld gameWorld, LevelParameters levelParameters) {
        super(gameWorld, levelParameters);
        if(levelParameters.firstLoad){
            gameWorld.setBaseLevelId(getId());
        }
        cycleTime = 0.0f;
    }

    @Override
    public int getRandomLevelType() {
        return LevelType.Cave.getTypeId();
    }

    @Override
    public Tile getBaseTile() {
        return Tiles.groundDirtTile;
    }

    @Override
    public int getCreatureDensity() {
        return 10;
    }

    @Override
    public int getMaxSpawnAmount() {
        return 32;
    }

    @Override
    public Creature getRandomCreatureToSpawn() {
        if(cycleTime >= stageSetSec){//Night time
            // random(0) always returns 0, so night spawns are always Ogre(0).
            int type = MathUtils.random(0);
            if(type == 0) return new Ogre(0);
        }
        else{
            // random(2) gives 0, 1 or 2 with equal chance, so a cow, a chicken or a slime each
            // come a third of the time; this branch always returns.
            int type = MathUtils.random(2);
            if(type == 0) return new Cow();
            else if(type == 1) return new Chicken();
            else if(type == 2) return new Slime(0, 0.75f);
        }
        return null;
    }

    @Override
    public void tick(float delta) {
        super.tick(delta);
        WorldRenderer worldRenderer = getGameWorld().getWorldRenderer();
        if(worldRenderer != null){
            float lightness = 1.0f;
            // With a 480 second cycle, a level time of 1000 gives a cycleTime of 40, which falls
            // in the day stage.
            cycleTime = getLevelTime() % cycleDurationSec;
            final float minLight = 0.12f;
            final float maxLight = 1.0f;
            if(cycleTime <= stageRiseSec){//Rising
                float timeSoFar = cycleTime;
                // Light rises linearly from 0.12 to 1.0 over the first 30 seconds; at 15 seconds
                // it is 0.12 + 0.88 * 0.5 = 0.56.
                lightness = Interpolation.linear.apply(minLight, maxLight, timeSoFar / stageRiseSec);
            }
            else if(cycleTime <= stageDaySec){
                lightness = maxLight;
            }
            else if(cycleTime <= stageSetSec){
                // Time since the set began, e.g. a cycleTime of 345 gives 15 and a light of 0.56
                // on the way down.
                float timeSoFar = cycleTime - stageDaySec;
                lightness = Interpolation.linear.apply(maxLight, minLight, timeSoFar / setDurationSec);
            }
            else{
                // Night holds the minimum of 0.12 until the cycle wraps.
                lightness = minLight;
                if(cycleTime > stageNightSec){

                }
                else if(cycleTime == stageNightSec){

                }
                else{

                }
            }
            worldRenderer.setLightValue(lightness);
        }
    }

    public boolean isNightTime(){
        return cycleTime >= stageSetSec;
    }

    public void setDayTime(){
        // Jumps to the start of the next cycle, which is the start of the rise. A level time of
        // 1000 gives (int)(1000 / 480) = 2, then 2 * 480 + 480 = 1440, where cycleTime is 0.
        setLevelTime((int)(getLevelTime() / stageNightSec) * stageNightSec + stageNightSec);
    }
}
