/*
 * A dropped item stack lying in the level. Once getTime() exceeds 1, it is pulled toward the
 * player while within 3 units. Touching the player tries to add the stack to the player's items.
 * On success it runs the item's pickup hook, plays the pop sound and removes itself. write and
 * read save and restore the item id and count.
 */
package com.fentania.island.game.level.object;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.fentania.island.GdxGame;
import com.fentania.island.assets.Assets;
import com.fentania.island.game.Level;
import com.fentania.island.game.level.item.Item;
import com.fentania.island.game.level.item.Items;

public class ItemObject extends DynamicGameObject {

    private static final String JSON_ITEM_ID = "id";
    /**
     * Short JSON keys for the saved item id and stack count; read requires both.
     */
    private static final String JSON_ITEM_COUNT = "c";

    private Item item;
    private int count;

    /**
     * Set to false once a pickup fails, so a stack the player cannot take stops being pulled in
     * but stays in the level.
     */
    private boolean applyForce = true;

    private static final float PICKUP_RADIUS = 3f;
    private static final float BIG_G = 1_000;

    public ItemObject(Item item, int count) {
        super(item.getRegion(), 0.25f, 0.25f);
        this.item = item;
        this.count = count;

        setCollideWithObjects(true);
        setCollideWithWorld(false);
    }

    /**
     * Builds one copper armor item; read replaces the item, count and sprite region from saved
     * data.
     */
    public ItemObject() {
        this(Items.armorCopper, 1);
    }

    @Override
    public void tick(float delta) {
        super.tick(delta);

        Player player = currentLevel.getPlayer();

        float distance = player.getLastPosition().dst(getX(), getY());

        if(getTime() > 1f && applyForce && distance <= PICKUP_RADIUS) {
            // Within the 3-unit radius 1000/d² is at least about 111, so the clamp holds the force
            // at 100, including the infinite value at d = 0.
            float force = BIG_G / (distance * distance);
            force = MathUtils.clamp(force, -100f, 100f);
            float dx = player.getCenterX() - getCenterX();
            float dy = player.getCenterY() - getCenterY();
            float angle = MathUtils.atan2(dy, dx);
            applyForce(MathUtils.cos(angle) * force * delta, MathUtils.sin(angle) * force * delta);
        }
    }

    @Override
    public void resolveCollision(GameObject otherObject, float x, float y) {
        super.resolveCollision(otherObject, 0, 0);

        if(getTime() > 1f && otherObject instanceof Player) {
            Player player = (Player) otherObject;
            if(player.addItem(item, count)) {
                // The pickup hook receives the player's position, not this object's.
                item.onPickup(currentLevel, player, otherObject.getX(), otherObject.getY());
                GdxGame.getInstance().playSound(Assets.SOUND_POP, false);
                remove();
            } else {
                applyForce = false;
            }
        }
    }

    @Override
    public void onBeginCollision(Level level, GameObject o) {
        super.onBeginCollision(level, o);
    }

    @Override
    public void write(Json json) {
        super.write(json);

        json.writeValue(JSON_ITEM_ID, item.getId());
        json.writeValue(JSON_ITEM_COUNT, count);
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        super.read(json, jsonData);

        int id = jsonData.getInt(JSON_ITEM_ID);
        int count = jsonData.getInt(JSON_ITEM_COUNT);

        // The sprite region is refreshed afterwards because the constructor set it from the
        // earlier item.
        this.item = Items.getItem(id);
        this.count = count;

        getSprite().setRegion(item.getRegion());
    }

    @Override
    public boolean shouldSave() {
        return true;
    }
}
