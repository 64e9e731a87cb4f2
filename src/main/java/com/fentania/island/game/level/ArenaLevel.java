/*
 * Runs a wave-based arena on top of Level. onEnter starts a UI countdown whose callback calls
 * startArena. After that, tick starts the next wave each time the wave timer runs out, calling the
 * onWaveEnd, onWaveStart and spawnMonsters hooks that subclasses fill in. Once the wave index
 * reaches getNumWaves and no non-player Creature remains, goToNextLevel places stairs down at the
 * centre and scatters the reward items on random spawn tiles. The wave index, wave timer and
 * started flag are shared across these calls; the flag is cleared on completion so the finish runs
 * once.
 */
package com.fentania.island.game.level;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.fentania.island.game.GameWorld;
import com.fentania.island.game.Level;
import com.fentania.island.game.LevelType;
import com.fentania.island.game.io.LevelParameters;
import com.fentania.island.game.level.item.Item;
import com.fentania.island.game.level.object.Creature;
import com.fentania.island.game.level.object.GameObject;
import com.fentania.island.game.level.object.ItemObject;
import com.fentania.island.game.level.object.Player;
import com.fentania.island.game.level.tile.Tile;
import com.fentania.island.game.level.tile.Tiles;

public abstract class ArenaLevel extends Level{
    public static final String ARENA_NAME = "arena_0";
    public static final String ARENA_VERSION = "0";

    private int currentWave;//Starts at -1 and increases
    
    /**
     * Seconds left before the next wave. It falls by delta on every tick while the arena runs and
     * may go below zero; any value at or below zero starts the next wave on the next tick.
     */
    private float waveTime;
    
    private float waveDuration;

    /**
     * Set only by startArena, which the countdown callback reaches, and cleared once the last wave
     * is cleared; while it is false, tick does no wave work.
     */
    private boolean hasStartedArena = false;

    public ArenaLevel(GameWorld gameWorld, LevelParameters levelParameters) {
        super(gameWorld, levelParameters);
        currentWave = -1;
        waveTime = 0.0f;
        waveDuration = 0.0f;
    }

    @Override
    public void onEnter(final GameWorld gameWorld) {
        super.onEnter(gameWorld);
        // The countdown is only begun while the arena is not running and its waves are not all
        // done, so entering again mid-fight or after the last wave does not restart it.
        if(!hasStartedArena && currentWave < getNumWaves()){
            gameWorld.getScreen().getArenaUIManager().beginCountdown(new Runnable() {
                @Override
                public void run() {
                    startArena();
                }
            });
        }
    }

    @Override
    public void tick(float delta) {
        super.tick(delta);
        // Recomputed each tick, so completion is checked only on ticks where the arena is running
        // and the wave index has reached getNumWaves.
        boolean isLastWave = false;
        if(hasStartedArena){
            // The first tick after startArena sees waveTime 0 and currentWave -1, so wave 0 is
            // started and spawned at once without waiting, with onWaveEnd first called with -1.
            if(waveTime <= 0.0f && currentWave < getNumWaves()){
                onWaveEnd(currentWave);
                //Set timer for next wave
                waveTime = getWaveDuration(currentWave);
                //Progress wave
                onWaveStart(++currentWave);
                //Spawn new wave
                spawnMonsters(currentWave);
            }
            else if(currentWave >= getNumWaves()){
                // Reached once the wave index has been advanced to getNumWaves; from then on no
                // more waves start.
                isLastWave = true;
            }
            waveTime -= delta;
        }

        // The stairs and rewards appear only after the last wave is reached and every non-player
        // Creature is gone, so leftover monsters keep the level closed.
        if(isLastWave && isClearOfMonsters()){
            goToNextLevel();
            // Clearing the flag stops isLastWave from being set again, so the stairs and rewards
            // are placed once; onEnter still won't restart the countdown because currentWave has
            // reached getNumWaves.
            hasStartedArena = false;
        }
    }

    private void goToNextLevel(){
        onLevelEnd();
        // Integer division puts the stairs on the centre tile, e.g. a 21 by 15 level gets them at
        // (10, 7).
        setObject(Tiles.stairsDownObject, getWidth() / 2, getHeight() / 2, false);
        Item[] rewardItems = getRewardItems();
        // One creator is reused: setItem arms it before each spawn call with a maximum of one, and
        // createGameObject disarms it, so each reward item is created at most once.
        ItemCreator itemCreator = new ItemCreator();
        for(Item item : rewardItems){
            itemCreator.setItem(item, 1);
            spawnGameObjects(itemCreator, 1);
        }
    }

    /**
     * Any Creature that is not a Player counts as a monster, so one left anywhere returns false;
     * an empty object list returns true.
     */
    public boolean isClearOfMonsters(){
        Array<GameObject> levelGameObjects = getGameObjects();
        for(int i = 0; i < levelGameObjects.size; i++){
            GameObject gameObject = levelGameObjects.get(i);
            if(gameObject instanceof Creature && !(gameObject instanceof Player)){
                return false;
            }
        }
        return true;
    }
    
    /**
     * Places up to maxAmount objects, trying up to 500 random tiles for each and spawning only on
     * a tile equal to getSpawnTile. If all 500 tries miss, that object is skipped without error;
     * the creator is called only after a matching tile is found.
     */
    protected <T extends GameObject> void spawnGameObjects(GameObjectCreator<T> gameObjectCreator, int maxAmount){
        for(int i = 0; i < maxAmount; i++){
            boolean success = false;
            for(int j = 0; success == false && j < 500; j++){
                int rx = MathUtils.random(getWidth() - 1);
                int ry = MathUtils.random(getHeight() - 1);
                Tile tile = getTile(rx, ry);
                if(tile == getSpawnTile()){
                    T gameObject = gameObjectCreator.createGameObject();
                    // The object is centred horizontally on the tile with its y at the tile's
                    // middle: on tile (4, 7), an object 1 wide is spawned at (4.0, 7.5).
                    float gx = rx + 0.5f;
                    float gy = ry + 0.5f;
                    spawn(gameObject, gx - gameObject.getWidth() / 2.0f, gy);
                    spawnParticle(PARTICLE_DUST_SQUARE, gx - gameObject.getWidth() / 2.0f, gy, getSpawnParticleColor());
                    success = true;
                }
            }
        }
    }

    public boolean isArenaStarted(){
        return hasStartedArena;
    }

    /**
     * Called from the countdown callback set up in onEnter; onLevelStart runs after the flag is
     * set.
     */
    public void startArena(){
        hasStartedArena = true;
        onLevelStart();
    }

    public void onWaveStart(int wave){

    }

    public void onWaveEnd(int wave){

    }

    public void onLevelStart(){

    }

    public void onLevelEnd(){

    }
    
    public abstract int getNumWaves();
    
    public abstract void spawnMonsters(int wave);

    public abstract float getWaveDuration(int wave);

    public abstract Color getSpawnParticleColor();

    public abstract Item[] getRewardItems();

    public abstract Tile getSpawnTile();

    /**
     * All random-spawn hooks here return zero or null; the arena's creatures are spawned through
     * spawnMonsters instead.
     */
    @Override
    public int getRandomLevelType() {
        return LevelType.Arena0.getTypeId();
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
    public Creature getRandomCreatureToSpawn() {
        return null;
    }

    /**
     * Creates ItemObject instances for spawnGameObjects one at a time; setItem must come before
     * each createGameObject call, which throws IllegalStateException otherwise.
     */
    private static class ItemCreator implements GameObjectCreator<ItemObject>{
        private Item item;
        private boolean isSet = false;
        private int count;

        public void setItem(Item item, int count){
            this.item = item;
            this.count = count;
            isSet = true;
        }

        @Override
        public ItemObject createGameObject() {
            if(!isSet){
                throw new IllegalStateException("ItemCreator must have item set");
            }
            isSet = false;
            return new ItemObject(item, 1);
        }
    }
}
