/*
 * Controls the human player, turning touch input into interaction, drag walking or timed tile
 * placement. Each tick advances the hold, placement, health regeneration, hunger and starvation
 * timers. The touch callbacks only set flags and targets (isHolding, isPlacingTile, dragTarget),
 * and tick turns those flags into actions, so hold detection and the placement delay depend on
 * ticks running between touch events. Health, hunger and score changes go through setters that
 * refresh any attached HUD element. On removal, the inventory is dropped on the ground before the
 * level is told that the player died.
 */
package com.fentania.island.game.level.object;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ObjectMap;
import com.fentania.island.GdxGame;
import com.fentania.island.assets.Assets;
import com.fentania.island.assets.Colors;
import com.fentania.island.assets.sets.EntitySet;
import com.fentania.island.game.Chunk;
import com.fentania.island.game.Level;
import com.fentania.island.game.io.WorldParameters;
import com.fentania.island.game.level.InteractEvent;
import com.fentania.island.game.level.WorldRenderer;
import com.fentania.island.game.level.item.Consumable;
import com.fentania.island.game.level.item.EquipmentItem;
import com.fentania.island.game.level.item.Item;
import com.fentania.island.game.level.item.ItemContainer;
import com.fentania.island.game.level.item.Items;
import com.fentania.island.game.level.item.LootTable;
import com.fentania.island.game.level.object.ai.WalkTarget;
import com.fentania.island.game.level.tile.Tile;
import com.fentania.island.game.level.tile.TileObject;
import com.fentania.island.screen.menu.MenuLevel;
import com.fentania.island.screen.ui.StatBar;
import com.fentania.island.screen.ui.TouchListener;

public class Player extends Humanoid implements TouchListener {

    /**
     * setHunger clamps hunger to 0..MAX_HUNGER. Losing one point every
     * HUNGER_DEGENERATION_DURATION seconds, a full bar of 20 empties in 740 seconds.
     */
    public static final int MAX_HUNGER = 20;
    /**
     * Seconds between +1 health heals, which happen only while hunger is at least 5.
     */
    public static final float HEALTH_REGEN_DURATION = 8f;
    public static final float HUNGER_DEGENERATION_DURATION = 37f;
    /**
     * Seconds between 1-damage starvation hits once hunger has reached 0.
     */
    public static final float HUNGER_STARVE_DURATION = 6f;

    private String currentSound;
    private long walkSoundId = -1;

    // Current level score
    private int currentScore;

    // The spawning location of the player.
    private int spawnX = -1;
    private int spawnY = -1;

    // The player's current amount of saturation
    private int hunger;

    // Current tile that the player is standing on
    private Tile currentTile;
    /**
     * Per-consumable cooldowns, created lazily by consume and advanced every tick.
     */
    public ObjectMap<Consumable, Consumable.ConsumableCooldown> consumableCooldowns;

    /**
     * Seconds into the current placement. A tile is placed once this reaches placeDuration, and
     * render fades the held item by the same ratio.
     */
    private float placeTime;
    private float placeDuration = 0.5f;

    /**
     * Tile coordinates of the placement target, fixed in touchHold when placement begins.
     */
    private int placeTargetX, placeTargetY;
    /**
     * Maximum distance from the player's center to a target tile's center for placing.
     */
    private float placeDistance = 2f;
    /**
     * Chunk that holds the placement target, looked up once so render can draw the preview.
     */
    private Chunk placeChunk;
    /**
     * isPlacingTile spans from a valid hold until touchUp. didPlaceTile blocks a second placement
     * within that span.
     */
    private boolean isPlacingTile;
    private boolean didPlaceTile;
    private Sprite placePreviewSprite;
    /**
     * Hold timer. hasHeld is true only on the tick where the timer reaches holdDuration, after
     * which it restarts.
     */
    private float holdTime;
    private float holdDuration = 0.3f;

    // If the player is currently holding a touch on the screen
    private boolean isHolding;
    private boolean hasHeld;

    /**
     * Accumulators compared against the duration constants in tick, and reset to 0 when their
     * action fires.
     */
    private float healthRegenTime;
    private float healthRegenDuration;
    private float hungerDegenTime;
    private float hungerStarveTime;

    /**
     * Set by touchDrag so that later hold events keep steering instead of starting placement.
     * Cleared on touchUp.
     */
    private boolean isDragWalking;
    /**
     * Reused for every drag and hold, so no new target is created per touch event.
     */
    private WalkTarget dragTarget = new WalkTarget(new Vector2(), 0.1f);

    // References to the HUD score display, updated every time there's a change in the score
    private MenuLevel.ScoreManager scoreManager;
    private StatBar.HealthBar healthBar;
    private StatBar.HungerBar hungerBar;

    /**
     * A non-null objective manager in the parameters makes the constructor restore state: spawn
     * tile, alive flag, health, hunger and the equipment slots, where an id of -1 leaves a slot
     * empty. Otherwise hunger starts full and the position is set to (-1, -1). Hair and face are
     * applied in both cases.
     */
    public Player(WorldParameters worldParameters) {
        super(GdxGame.getInstance().getAssets().getAssetSet(EntitySet.class).getEntityRegion(GameObjectType.getHumanType(worldParameters.gender), worldParameters.skinColor), 0.5f, 0.3f);
        if (worldParameters.objectiveManager != null) {
            spawnX = worldParameters.tX;
            spawnY = worldParameters.tY;
            setAlive(worldParameters.alive);
            setHealth(worldParameters.health);
            setHunger(worldParameters.hunger);
            if (worldParameters.equipment != null) {
                for (int i = 0; i < worldParameters.equipment.length; i++) {
                    int itemId = worldParameters.equipment[i];
                    if (itemId != -1) {
                        setEquipment(i, (EquipmentItem) Items.getItem(itemId));
                    }
                }
            }
        } else {
            setHunger(MAX_HUNGER);
            setPosition(-1, -1);
        }
        setHair(worldParameters.hairColor, worldParameters.hair);
        setFace(worldParameters.hairColor, worldParameters.face);

        placePreviewSprite = new Sprite(GdxGame.getInstance().getAssets().getAsset("place_preview"));
        placePreviewSprite.setSize(1f, 1f);

        consumableCooldowns = new ObjectMap<Consumable, Consumable.ConsumableCooldown>();
    }

    @Override
    public void collideWorldObjects(float delta) {
        super.collideWorldObjects(delta);
    }

    @Override
    public void spawn(Level level, float x, float y) {
        // Clears any pending interaction and walk target and idles movement, so a spawn starts
        // standing still. The camera follows the player only when a renderer exists.
        super.spawn(level, x, y);
        setCurrentInteractEvent(null);
        setWalkTarget(null);
        getMovementMachine().changeState(CreatureMovementState.IdleState);

        WorldRenderer worldRenderer = level.getGameWorld().getWorldRenderer();
        if (worldRenderer != null) {
            worldRenderer.setTarget(this);
        }
    }

    /**
     * A null target only clears the target and leaves the movement state as it is. checkCollision
     * selects A* pathfinding; otherwise the player follows the target directly. FollowState is
     * entered only if it is not already active, so repeated drag updates don't re-enter it.
     */
    public void setWalkTarget(WalkTarget walkTarget, boolean checkCollision) {
        setWalkTarget(walkTarget);
        if (walkTarget != null) {
            if (checkCollision) {
                getMovementMachine().changeState(CreatureMovementState.AStarState);
            } else {
                if (getMovementMachine().getCurrentState() != CreatureMovementState.FollowState) {
                    getMovementMachine().changeState(CreatureMovementState.FollowState);
                }
            }
        }
    }

    @Override
    public void render(Batch batch) {
        super.render(batch);
        if (isPlacingTile && !didPlaceTile) {
            // Fraction of the placement delay that has elapsed. For example, 0.25 s of 0.5 s gives
            // 0.5, so the held item is drawn at 0.5 alpha and the preview at 0.5.
            float alpha = placeTime / placeDuration;
            getActiveItemSprite().setAlpha(1f - alpha);
            if (getActiveItem().getPlaceTile() != null) {
                // The modulo turns world tile coordinates into coordinates inside placeChunk.
                getActiveItem().getPlaceTile().renderPreview(batch, currentLevel, placeChunk, placeTargetX % Chunk.WIDTH, placeTargetY % Chunk.HEIGHT, alpha);
            }
        } else {
            // Restores full opacity once placement ends or a tile has been placed.
            getActiveItemSprite().setAlpha(1f);
        }
    }

    @Override
    public void renderBackground(Batch batch) {
        // Drawn before the body so the grid sits beneath the player.
        renderPlacePreview(batch);
        super.renderBackground(batch);
    }

    /**
     * Tints each tile of the 3x3 block around the player's tile: green where the active item's
     * tile can be placed, red where it can't, both at half alpha.
     */
    public void renderPlacePreview(Batch batch) {
        Item item = getActiveItem();
        if (item != null && item.isPlaceable()) {
            int tX = getTileX();
            int tY = getTileY();
            for (int y = tY - 1; y < tY + 2; y++) {
                for (int x = tX - 1; x < tX + 2; x++) {
                    placePreviewSprite.setPosition(x, y);
                    if (canPlaceTile(x, y, item.getPlaceTile())) {
                        placePreviewSprite.setColor(Color.GREEN);
                    } else {
                        placePreviewSprite.setColor(Colors.ATTACK_RED);
                    }
                    placePreviewSprite.setAlpha(0.5f);
                    placePreviewSprite.draw(batch);
                }
            }
        }
    }

    @Override
    public void tick(float delta) {
        super.tick(delta);

        // hasHeld is true only on the tick the timer reaches holdDuration, and then the timer
        // restarts. While a touch is held it therefore pulses true roughly every 0.3 seconds, and
        // touchHold acts only on those pulses.
        if (isHolding) {
            if (holdTime >= holdDuration) {
                hasHeld = true;
                holdTime = 0f;
            } else {
                hasHeld = false;
            }
            holdTime += delta;
        }

        if (isPlacingTile && !didPlaceTile) {
            // The target is checked again after the delay. If it is no longer valid, the timer
            // restarts and placement waits another 0.5 seconds.
            if (placeTime >= placeDuration) {
                if (canPlaceTile(placeTargetX, placeTargetY)) {
                    Item item = getActiveItem();
                    // The tile is set only if the inventory consumed the active item. didPlaceTile
                    // is set either way, which ends this placement until touchUp.
                    if (currentLevel.getGameWorld().getItemsInventory().consumeActiveItem()) {
                        if (item.getPlaceTile() instanceof TileObject) {
                            currentLevel.setObject((TileObject) item.getPlaceTile(), placeTargetX, placeTargetY, true);
                        } else {
                            currentLevel.setTile(item.getPlaceTile(), placeTargetX, placeTargetY, true);
                        }
                        getObjectiveManager().publishProgress(item.getPlaceTile(), 1);
                    }
                    didPlaceTile = true;
                }
                placeTime = 0f;
            }
            placeTime += delta;
        }

        healthRegenDuration = HEALTH_REGEN_DURATION;
        // While hunger is below 5 this timer keeps running, so healing happens on the first tick
        // that hunger is back to 5 or more.
        if (healthRegenTime >= healthRegenDuration) {
            if (getHunger() >= 5) {
                setHealth(getHealth() + 1);
                healthRegenTime = 0f;
            }
        }

        // The decay timer keeps counting at 0 hunger. After eating, a point can be lost on the
        // very next tick if 37 seconds have already passed.
        if (getHunger() > 0) {
            if (hungerDegenTime >= HUNGER_DEGENERATION_DURATION) {
                setHunger(getHunger() - 1);
                hungerDegenTime = 0f;
            }
        }
        if (getHunger() <= 0) {
            // Starving only damages the player while their health is above 4.
            if (getHealth() > 4) {
                // The starve timer also keeps growing while health is 4 or less, so the first hit
                // comes at once when health rises above 4.
                if (hungerStarveTime >= HUNGER_STARVE_DURATION) {
                    hit(1, 0.1f, 0f);
                    hungerStarveTime = 0f;
                }
            }
            hungerStarveTime += delta;
        }

        healthRegenTime += delta;
        hungerDegenTime += delta;

        // Cooldowns advance only here, so they progress only while the player ticks.
        for (ObjectMap.Entry<Consumable, Consumable.ConsumableCooldown> consumableCooldown : consumableCooldowns.entries()) {
            consumableCooldown.value.updateConsumableTime(delta);
        }
    }

    @Override
    public void hit(int damage, float knockbackMultiplier, float knockbackAngle) {
        // Vignette and shake need a renderer, but the hurt sound plays on every hit.
        super.hit(damage, knockbackMultiplier, knockbackAngle);
        WorldRenderer worldRenderer = currentLevel.getGameWorld().getWorldRenderer();
        if (worldRenderer != null) {
            worldRenderer.pulseVignetteColor(Color.RED, 0f, 0.2f);
            currentLevel.shakeScreen(0.05f, 0.05f);
        }
        GdxGame.getInstance().playSound(Assets.SOUND_HURT, false);
    }

    @Override
    public void touchUp(float x, float y) {
        if (!isPlacingTile) {
            // A tap outside placement becomes an interaction with reach 1.25 at the touched tile.
            // The event is passed to the level before its interactable and walk target are read.
            InteractEvent interactEvent = new InteractEvent(this, 1.25f, (int) x, (int) y);
            currentLevel.interact(this, interactEvent, x, y);
            setCurrentInteractEvent(interactEvent);
            // Game objects are followed directly; any other interactable gets an A* path.
            setWalkTarget(interactEvent.getWalkTarget(), !(interactEvent.getInteractable() instanceof GameObject));
            boolean spawn = true;
            if (interactEvent.getInteractable() != null) {
                // No circle is shown if the player is idle after the walk target is set, meaning
                // it is not moving toward the interactable.
                if (getMovementMachine().getCurrentState() == CreatureMovementState.IdleState) {
                    spawn = false;
                }
                if (interactEvent.getInteractable() instanceof Creature) {
                    setCurrentTarget((Creature) interactEvent.getInteractable());
                }
                if (getActiveItem() != null) {
                    getActiveItem().onCreateInteractEvent(this, interactEvent, x, y);
                }
                if (spawn) {
                    // Green marks an interactable that accepts this interaction now, white one
                    // that doesn't.
                    if (interactEvent.getInteractable().canInteract(currentLevel, this, x, y)) {
                        currentLevel.getLevelUI().addInteractCircle(Color.GREEN, interactEvent);
                    } else {
                        currentLevel.getLevelUI().addInteractCircle(Color.WHITE, interactEvent);
                    }
                }
            }
        } else {
            // Lifting the finger ends placement, whether or not a tile was placed.
            isPlacingTile = false;
            didPlaceTile = false;
        }
        // Every release ends holding and drag walking, so the next touch starts fresh.
        isHolding = false;
        isDragWalking = false;
    }

    @Override
    public void touchDown(float x, float y) {
    }

    @Override
    public void touchDrag(float x, float y) {
        // Dragging does not move the player while a tile is being placed
        if (!isPlacingTile) {
            dragTarget.setTargetPosition(x, y);
            setWalkTarget(dragTarget, false);
            isDragWalking = true;
        }
    }

    @Override
    public void touchHold(float x, float y) {
        // Marks holding so that tick runs the hold timer. The branches below act only on ticks
        // where hasHeld pulses.
        isHolding = true;
        if (!isDragWalking && hasHeld) {
            if (!isPlacingTile) {
                int tileX = (int) x;
                int tileY = (int) y;
                // A hold on a valid tile starts placement and stops the player. On any other tile,
                // the player walks toward the point instead.
                if (canPlaceTile(tileX, tileY)) {
                    isPlacingTile = true;
                    didPlaceTile = false;
                    placeTargetX = tileX;
                    placeTargetY = tileY;
                    placeChunk = currentLevel.getChunkFromTile(placeTargetX, placeTargetY);
                    getMovementMachine().changeState(CreatureMovementState.IdleState);
                } else {
                    dragTarget.setTargetPosition(x, y);
                    setWalkTarget(dragTarget, false);
                }
            }
        } else if (isDragWalking) {
            dragTarget.setTargetPosition(x, y);
            setWalkTarget(dragTarget, false);
        }
    }

    /**
     * Casting to int drops the fractional part to get the touched tile. Returns false when nothing
     * placeable is held.
     */
    private boolean canPlaceTile(float x, float y) {
        Item item = getActiveItem();
        return item != null && item.isPlaceable() && canPlaceTile((int) x, (int) y, item.getPlaceTile());
    }

    @Override
    public void enterTile(Tile tile, TileObject object) {
        super.enterTile(tile, object);
        this.currentTile = tile;
    }

    /**
     * Placement needs the tile to be in reach and approved by the level, and it must not put a
     * solid tile on the player's own tile.
     */
    private boolean canPlaceTile(int tX, int tY, Tile overrideTile) {
        return placeInRange(tX, tY)
                && currentLevel.canPlaceTile(overrideTile, tX, tY)
                && !(tX == getTileX() && tY == getTileY() && overrideTile.isSolid(this));
    }

    private boolean placeInRange(int tX, int tY) {
        // Measured to the tile's center. From a player center at (5.2, 3.4), tile (6, 4) is about
        // 1.70 away and allowed, while tile (7, 3) is about 2.30 away and refused.
        return getCenter().dst(tX + 0.5f, tY + 0.5f) <= placeDistance;
    }

    public boolean addItem(Item item, int count) {
        // Goes through the world's shared inventory. A return value other than count is treated as
        // a pickup and triggers the item's pickup effect.
        if (currentLevel.getGameWorld().getItemsInventory().addItem(item, count) != count) {
            item.onPickup(currentLevel, this, getX(), getY());
            return true;
        }
        return false;
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // Drop all items in inventory
        ItemContainer[] items = currentLevel.getGameWorld().getItemsInventory().getItems();
        // Each non-empty slot is spawned as a ground item at the player's position and then
        // emptied, so the items leave the inventory.
        for (int i = 0; i < items.length; i++) {
            ItemContainer item = items[i];
            if (item != null && !item.isEmpty()) {
                currentLevel.spawnItem(item.getItem(), item.getCount(), getX(), getY());
                item.set(null, 0);
            }
        }

        // Runs only after the inventory has been dropped.
        currentLevel.onPlayerDeath();
    }

    public int getHunger() {
        return hunger;
    }

    public void setHunger(int hunger) {
        // Out-of-range values are clamped: 25 becomes 20 and -3 becomes 0. The HUD bar is then
        // refreshed if one is attached.
        this.hunger = MathUtils.clamp(hunger, 0, MAX_HUNGER);
        if (hungerBar != null) {
            hungerBar.update();
        }
    }

    @Override
    public int getMaxHealth() {
        return 25;
    }

    @Override
    public void setHealth(int health) {
        super.setHealth(health);
        if (healthBar != null) {
            healthBar.update();
        }
    }

    public boolean canConsume(Consumable consumable) {
        // A consumable with no cooldown entry yet returns true without asking the consumable. Once
        // an entry exists, both the cooldown and the consumable's own check must pass.
        Consumable.ConsumableCooldown consumableCooldown = consumableCooldowns.get(consumable);
        if (consumableCooldown == null) {
            return true;
        } else {
            return !consumableCooldown.isCoolingDown() && consumable.canConsume(currentLevel, this);
        }
    }

    public Consumable.ConsumableCooldown consume(Consumable consumable) {
        // The entry is created before checking, so canConsume here runs the full check. The
        // cooldown starts only if the item was consumed, and the entry is returned either way.
        Consumable.ConsumableCooldown consumableCooldown = consumableCooldowns.get(consumable);
        if (consumableCooldown == null) {
            consumableCooldown = new Consumable.ConsumableCooldown(consumable);
            consumableCooldowns.put(consumable, consumableCooldown);
        }
        if (canConsume(consumable)) {
            consumable.consume(currentLevel, this);
            consumableCooldown.beginCooldown();
        }

        return consumableCooldown;
    }

    public void setScoreManager(MenuLevel.ScoreManager scoreManager) {
        this.scoreManager = scoreManager;
    }

    public void setScore(int score) {
        // Both score setters push the new total to the HUD score display when one is attached.
        currentScore = score;
        if (scoreManager != null) {
            scoreManager.update(currentScore);
        }
    }

    public void addScore(int score) {
        currentScore += score;
        if (scoreManager != null) {
            scoreManager.update(currentScore);
        }
    }

    public int getScore() {
        return currentScore;
    }

    @Override
    public LootTable getLoot() {
        // Returns no loot table; inventory items are dropped in onRemove instead.
        return null;
    }

    public int getSpawnX() {
        return spawnX;
    }

    public void setSpawnX(int spawnX) {
        this.spawnX = spawnX;
    }

    public int getSpawnY() {
        return spawnY;
    }

    public void setSpawnY(int spawnY) {
        this.spawnY = spawnY;
    }

    public void setHealthBar(StatBar.HealthBar healthBar) {
        this.healthBar = healthBar;
    }

    public void setHungerBar(StatBar.HungerBar hungerBar) {
        this.hungerBar = hungerBar;
    }

    @Override
    public float getMovementSpeed() {
        return 1.6f;
    }
}
