/*
 * Base for every level object: it keeps a float position plus a height Z, a collision rectangle, a
 * sprite and a shadow, and each tick rebuilds bounds, sprite placement, touch area and tile and
 * chunk membership from that position. steppedOn tracks which tile and chunk the center sits in
 * and calls the chunk enter/exit and enterTile/exitTile hooks when it changes. spawn must run
 * before tick, because steppedOn reads currentLevel. An object with no chunk for 3 seconds flags
 * itself for removal; only x and y go to JSON.
 */
package com.fentania.island.game.level.object;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.fentania.island.GdxGame;
import com.fentania.island.game.Chunk;
import com.fentania.island.game.Level;
import com.fentania.island.game.level.InteractEvent;
import com.fentania.island.game.level.Interactable;
import com.fentania.island.game.level.Layerable;
import com.fentania.island.game.level.objective.ObjectiveManager;
import com.fentania.island.game.level.tile.Tile;
import com.fentania.island.game.level.tile.TileObject;

public abstract class GameObject implements Layerable, Interactable, Json.Serializable {

    private final static String JSON_X = "x";
    private final static String JSON_Y = "y";

    //visual x/y (only used for visuals)
    public float spriteOffsetX;
    public float spriteOffsetY;

    /**
     * Accumulates every tick's delta and is exposed through getTime.
     */
    private float time;
    
    /**
     * Tile last stepped on; MIN_VALUE makes the first steppedOn call always see a change.
     */
    private int steppedOnX = Integer.MIN_VALUE;
    private int steppedOnY = Integer.MIN_VALUE;

    private int chunkX = Integer.MIN_VALUE;
    private int chunkY = Integer.MIN_VALUE;

    /**
     * True once chunk.enter has run for the current tile; cleared whenever the tile or chunk index
     * changes.
     */
    private boolean hasEnteredTile = false;

    /**
     * World units: texture pixels divided by 16, unless the two-size constructor overrides them.
     */
    protected float width;
    protected float height;

    //this WILL be over 1 if the texture is larger than 16 pixels
    protected float renderWidth;
    protected float renderHeight;

    protected Sprite sprite;
    protected Rectangle bounds;

    private Vector2 lastPosition;

    private Vector2 centerPosition;

    private Vector2 interactPosition;

    private Sprite shadowSprite;

    private Rectangle touchBounds;

    protected Array<GameObject> oldCollisions = new Array<GameObject>();
    protected Array<GameObject> newCollisions = new Array<GameObject>();

    private float positionX;
    private float positionY;
    private float positionZ;

    private boolean collideWithObjects = true;
    private boolean collideWithWorld = true;

    /**
     * Seconds spent with no current chunk; reset to 0 on any tick that has one.
     */
    private float noChunkTime = 0;
    private float noChunkDuration = 3f;

    protected Chunk currentChunk;

    private float renderSize;

    /**
     * Set in spawn; steppedOn and getObjectiveManager dereference it, so both need spawn first.
     */
    protected Level currentLevel;

    protected boolean shouldRemove;

    public GameObject(TextureRegion textureRegion) {
        // A 32 by 16 pixel region gives width 2 and height 1.
        width = textureRegion.getRegionWidth() / 16f;
        height = textureRegion.getRegionHeight()  / 16f;
        renderSize = 1f;
        renderWidth = width * renderSize;
        renderHeight = height * renderSize;
        sprite = new Sprite(textureRegion);
        sprite.setSize(renderWidth, renderHeight);
        bounds = new Rectangle(0, 0, width, height);
        lastPosition = new Vector2();
        centerPosition = new Vector2();
        interactPosition = new Vector2();
        shadowSprite = new Sprite(GdxGame.getInstance().getAssets().getAsset("shadow"));
        shadowSprite.setSize(sprite.getWidth()/1.25f, sprite.getWidth()/2f);
        touchBounds = new Rectangle();

    }

    public GameObject(TextureRegion textureRegion, float width, float height) {
        this(textureRegion);
        // Only the collision size changes; sprite, render size and shadow keep the texture-derived
        // size from the delegated constructor.
        this.width = width;
        this.height = height;
    }

    public void tick(float delta) {
        time += delta;
        // getCenter reads bounds, so center values follow position only as of the last tick, not
        // later setPosition calls.
        bounds.set(positionX, positionY, width, height);
        interactPosition.set(positionX, positionY);
        sprite.setBounds(getVisualX(), getVisualY(), renderWidth, renderHeight);
        sprite.setOriginCenter();
        // Centers the shadow horizontally on the collision box with its vertical middle at
        // positionY.
        shadowSprite.setPosition(positionX + width/2f - shadowSprite.getWidth()/2f, positionY - shadowSprite.getHeight()/2f);
        steppedOn();

        if(currentChunk == null) {
            // Checked before the increment, so remove is first called on the tick after 3 s have
            // built up, and again each tick after.
            if(noChunkTime >= noChunkDuration) {
                remove();
            }
            noChunkTime += delta;
        } else {
            noChunkTime = 0;
        }

        // The touch area is 1.25 times the sprite around the sprite's center, so a 1 by 1 sprite
        // gets a 1.25 by 1.25 area.
        touchBounds.setSize(sprite.getWidth() * 1.25f, sprite.getHeight() * 1.25f);
        touchBounds.setCenter(sprite.getX() + sprite.getWidth() / 2f, sprite.getY() + sprite.getHeight() / 2f);
    }

    @Override
    public void render(Batch batch) {
        if(hasShadow()) {
            shadowSprite.setSize(width * 2f, height * 1.5f);
            shadowSprite.setColor(Color.BLACK);
            shadowSprite.setOriginCenter();
            shadowSprite.setAlpha(0.05f);
            // The shadow shrinks as the object rises: with spriteOffsetY plus Z at 1.5 the scale
            // is 0.5, at 3 or more it vanishes, and the clamp keeps negative heights from growing
            // it past 1.
            shadowSprite.setScale(MathUtils.clamp(1f - (spriteOffsetY + positionZ) / 3f, 0f, 1f));
            shadowSprite.draw(batch);
        }
        sprite.draw(batch);
    }

    public void spawn(Level level, float x, float y) {
        this.currentLevel = level;
        // Both positions start at the spawn point, and steppedOn registers the object with its
        // starting tile at once rather than waiting for a tick.
        lastPosition.set(x, y);
        setPosition(x, y);
        steppedOn();
    }

    public boolean shouldSave() {
        return false;
    }

    public void enterTile(Tile tile, TileObject tileObject) {
        
    }

    public void exitTile(Tile tile, TileObject tileObject) {

    }

    public void steppedOn() {

        int tx = getTileX();
        int ty = getTileY();
        // Integer division truncates toward zero, so small negative tile indices land in chunk 0.
        int cx = tx / Chunk.WIDTH;
        int cy = ty / Chunk.HEIGHT;

        // Any change of tile or chunk clears the flag so the enter/exit block below runs on this
        // call.
        if(tx != steppedOnX || ty != steppedOnY || cx != chunkX || cy != chunkY) {
            hasEnteredTile = false;
        }

        if(!hasEnteredTile) {
            Chunk chunk = currentLevel.getChunk(cx, cy);
            if(currentChunk != null) {
                // The old tile is exited only when the tile index changed, not when just the chunk
                // index differs.
                if(tx != steppedOnX || ty != steppedOnY) {
                    chunkX = currentChunk.getX();
                    chunkY = currentChunk.getY();
                    currentChunk.exit(this, currentLevel, steppedOnX, steppedOnY);
                    exitTile(currentChunk.getTile(steppedOnX, steppedOnY, false),
                            currentChunk.getObject(steppedOnX, steppedOnY, false));
                }
            }
            // With no chunk loaded here the flag stays false, so entering is retried on every
            // later call until the chunk appears.
            if(chunk != null) {
                chunk.enter(this, currentLevel, tx, ty);
                enterTile(chunk.getTile(tx, ty, false), chunk.getObject(tx, ty, false));
                hasEnteredTile = true;
            }
            steppedOnX = tx;
            steppedOnY = ty;
            chunkX = cx;
            chunkY = cy;
            currentChunk = chunk;
        }

        // Indices and currentChunk are refreshed on every call, so currentChunk tracks the level's
        // chunk even when nothing was entered.
        steppedOnX = tx;
        steppedOnY = ty;
        chunkX = cx;
        chunkY = cy;
        currentChunk = currentLevel.getChunk(cx, cy);
    }

    public void renderDebug(ShapeRenderer shapeRenderer) {
        shapeRenderer.rect(getX(), getY(), getWidth(), getHeight());
    }

    public void resolveCollision(GameObject other, float xAmt, float yAmt) {
        // Pushes the other object by the given amounts; this object stays where it is.
        other.reportCollision(xAmt, yAmt);
    }

    public void onBeginCollision(Level level, GameObject other) {

    }

    public void onEndCollision(Level level, GameObject other) {

    }

    public void onCollideWithWorld(Tile tile, int tileX, int tileY, float xAmt, float yAmt, float normalX, float normalY) {

    }

    public void reportCollision(float xAmt, float yAmt) {
        // Moves position directly; bounds and sprite catch up on the next tick.
        positionX += xAmt;
        positionY += yAmt;
    }

    public boolean shouldRemove() {
        return shouldRemove;
    }

    public void remove() {
        // Only sets the flag that shouldRemove returns.
        shouldRemove = true;
    }

    public void onRemove() {
        if(currentChunk != null) {
            // Takes this object, matched by identity, out of the entity list of the tile it last
            // stepped on; does nothing when there is no current chunk.
            currentChunk.getEntitiesInTile(steppedOnX, steppedOnY, false).removeValue(this, true);
        }
    }

    @Override
    public void write(Json json) {
        // Only x and y are written; Z, sprite offsets and other state are not saved.
        json.writeValue(JSON_X, getX());
        json.writeValue(JSON_Y, getY());
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        setPosition(jsonData.getFloat(JSON_X), jsonData.getFloat(JSON_Y));
    }

    public boolean hasShadow() {
        return true;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    public Rectangle getTouchBounds() {
        return touchBounds;
    }

    public int getTileX() {
        // Tile of the center: x 2.3 with width 1 gives (int) 2.8 = 2; the cast truncates toward
        // zero, so centers between -1 and 0 also map to tile 0.
        return (int) ((getX() + width / 2f) / 1f);
    }

    public int getTileY() {
        return (int) ((getY() + height / 2f) / 1f);
    }

    public Vector2 getLastPosition() {
        return lastPosition;
    }

    public Vector2 getCenter() {
        // Fills and returns one vector reused on every call, so a caller that keeps it will see it
        // change.
        return bounds.getCenter(centerPosition);
    }

    public float getCenterX() {
        return getCenter().x;
    }

    public float getCenterY() {
        return getCenter().y;
    }

    public void setPosition(float x, float y) {
        positionX = x;
        positionY = y;
    }

    public float getX() {
        return positionX;
    }

    public void setX(float x) {
        setPosition(x, positionY);
    }

    public float getY() {
        return positionY;
    }

    public void setY(float y) {
        setPosition(positionX, y);
    }

    public float getZ() {
        return positionZ;
    }

    public void setZ(float z) {
        positionZ = z;
    }

    public float getVisualX() {
        // Centers the sprite horizontally on the collision box: x 4, width 1 and sprite width 2
        // give 4 + 0.5 - 1 = 3.5, plus spriteOffsetX.
        return positionX + width/2f - sprite.getWidth()/2f + spriteOffsetX;
    }

    public float getVisualY() {
        // Z and spriteOffsetY lift the sprite on screen without moving bounds or the tile
        // position.
        return positionY + spriteOffsetY + positionZ;
    }

    public Vector2 getInteractPosition() {
        return interactPosition;
    }

    @Override
    public float getLayerableY() {
        // Layer order uses the ground y only, so raising Z does not change drawing order.
        return getY();
    }

    public float getMaxBound() {
        return Math.max(width, height);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public Sprite getSprite() {
        return sprite;
    }

    public float getTime() {
        return time;
    }

    @Override
    public float getInteractableWidth() {
        return bounds.getWidth();
    }

    @Override
    public float getInteractableHeight() {
        return bounds.getHeight();
    }

    @Override
    public void interact(InteractEvent event, Level level, Creature interacter, float touchX, float touchY) {

    }

    @Override
    public boolean canInteract(Level level, Creature interacter, float touchX, float touchY) {
        return false;
    }

    public void onChunkRemoved(Chunk chunk) {
        // Clears only when the removed chunk is this object's own; the next ticks then count
        // toward the 3-second removal.
        if(currentChunk == chunk) {
            currentChunk = null;
        }
    }

    public void setCollideWithObjects(boolean collideWithObjects) {
        this.collideWithObjects = collideWithObjects;
    }

    public void setCollideWithWorld(boolean collideWithWorld) {
        this.collideWithWorld = collideWithWorld;
    }

    public boolean doesCollideWithObjects() {
        return collideWithObjects;
    }

    public boolean doesCollideWithWorld() {
        return collideWithWorld;
    }

    public Level getCurrentLevel() {
        return currentLevel;
    }

    public ObjectiveManager getObjectiveManager() {
        // Needs currentLevel, so it only works after spawn.
        return currentLevel.getGameWorld().getObjectiveManager();
    }
}
