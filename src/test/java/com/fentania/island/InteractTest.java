/*
 * Drives a fresh world through taps and checks what the player does to the thing tapped: an axe
 * breaks a wood stool, a sword kills a cow, a tap on the wizard starts spike attacks, and a bed at
 * night skips to day. Each test builds its scene through gl calls and taps with tapWorld. It then
 * polls with waitFor until the game has acted, since hits, deaths and pickups take several frames.
 * All tests use the same world name, and deleteTheWorld removes that world after each one.
 */
package com.fentania.island;

import com.badlogic.gdx.math.Vector2;
import com.fentania.island.game.GameWorld;
import com.fentania.island.game.io.WorldParameters;
import com.fentania.island.game.level.OverworldLevel;
import com.fentania.island.game.level.item.HumanoidInventory;
import com.fentania.island.game.level.item.Items;
import com.fentania.island.game.level.object.Cow;
import com.fentania.island.game.level.object.GameObject;
import com.fentania.island.game.level.object.SpikeAttackObject;
import com.fentania.island.game.level.object.Wizard;
import com.fentania.island.game.level.tile.Tiles;
import org.junit.After;
import org.junit.Test;

import static com.fentania.island.GameHarness.*;
import static com.fentania.island.PlayerSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Taps that make the player act on what it touches: breaking, attacking, fighting the wizard,
 * sleeping. The world starts in the ship basement, a floor spanning tiles 11..21 by 12..20 with
 * the player near its middle.
 */
public class InteractTest {

    /**
     * Shared by all four tests; freshWorld creates the world anew in each, and it is deleted after
     * each.
     */
    private static final String WORLD = "tB_interact";

    @After
    public void deleteTheWorld() throws Exception {
        // JUnit runs this after every test, even a failed one, so changes from one test never
        // carry into the next.
        deleteWorld(WORLD);
    }

    @Test
    public void tappingAnObjectWithTheRightToolBreaksItAfterSeveralHitsAndDropsIt() throws Exception {
        GameWorld world = freshWorld(WORLD);
        HumanoidInventory inventory = world.getItemsInventory();
        // Counts item objects already in the level, so the drop is measured as a difference, not
        // as an absolute count.
        int onGround = gl(() -> itemObjects());
        gl(() -> {
            // (17, 14) lies on the basement floor; the axe goes in slot 0 and is made current, so
            // the tap uses it.
            level().setObject(Tiles.stoolWoodObject, 17, 14, false);
            inventory.addItem(Items.toolAxeWood, 1);
            inventory.setCurrentItem(0);
        });
        // The tool cannot act on everything: x 10 is just outside the floor's 11..21 span, on the
        // wall.
        assertFalse("ship walls resist the axe", gl(() -> Tiles.wallWoodSmoothTile.canInteract(level(), player(), 10.5f, 14.5f)));

        tapWorld(() -> new Vector2(17.5f, 14.5f));
        // Chunk health below the stool's full health shows that a hit landed; the next assertion
        // proves that this hit alone did not remove the object.
        waitFor("a first hit", 10, () -> level().getChunkFromTile(17, 14).getHealth(17, 14, false) < Tiles.stoolWoodObject.getHealth());
        assertEquals("one hit does not break it", Tiles.stoolWoodObject, gl(() -> level().getTileObject(17, 14)));
        // The test taps only once, and hitting goes on until the stool is gone. The limit is 15
        // rather than 10 because several hits are needed.
        waitFor("the stool to break", 15, () -> level().getTileObject(17, 14) == null);
        // With the object gone, the chunk reports the floor tile's own full health at that spot,
        // so breaking the stool did not wear the floor.
        assertEquals("the floor under it is whole", (int) gl(() -> level().getTile(17, 14).getHealth()),
                (int) gl(() -> level().getChunkFromTile(17, 14).getHealth(17, 14, false)));
        // Exactly one new item object, compared with the count taken before the stool was placed.
        assertEquals("it drops an item", onGround + 1, (int) gl(() -> itemObjects()));
        // The dropped item reaches the inventory with no further tap.
        waitFor("the stool item in the inventory", 10, () -> inventory.hasItem(Items.tileStoolWood, 1));
    }

    @Test
    public void tappingACreatureWithASwordHurtsAndKillsItForItsLoot() throws Exception {
        GameWorld world = freshWorld(WORLD);
        HumanoidInventory inventory = world.getItemsInventory();
        // Spawning and equipping share one gl call, which returns the cow so later lambdas can
        // read its state.
        Cow cow = gl(() -> {
            Cow newCow = new Cow();
            level().spawn(newCow, 17, 14);
            inventory.addItem(Items.toolSwordWood, 1);
            inventory.setCurrentItem(0);
            return newCow;
        });
        dismissObjectiveNotifications();
        // A cow that walked and then stood still for a while, at the game's frame rate, is still
        // drawn where it stands and can be hit. It stands for at least 2 s.
        waitFor("the cow to walk", 10, cow::isMoving);
        waitFor("the cow to stand", 10, () -> !cow.isMoving());
        sleep(1.5f);

        // Aims at the centre of the cow's touch bounds at tap time, not at its spawn tile, since
        // the cow has walked away from (17, 14).
        tapWorld(() -> cow.getTouchBounds().getCenter(new Vector2()));
        waitFor("the cow to be hurt", 10, () -> cow.getHealth() < cow.getMaxHealth());
        // contains with identity comparison (true) checks that this very cow object is still in
        // the level.
        assertTrue("one hit does not kill it", gl(() -> level().getGameObjects().contains(cow, true)));
        // The longer limit of 20 leaves room for the further hits that killing needs.
        waitFor("the cow to die", 20, () -> !level().getGameObjects().contains(cow, true));
        waitFor("its beef in the inventory", 10, () -> inventory.hasItem(Items.materialBeefRaw, 1));
    }

    @Test
    public void tappingTheWizardStartsItsFightAmongSpikesThatFadeFullyIn() throws Exception {
        freshWorld(WORLD);
        // No weapon is equipped; the tap alone starts the fight.
        Wizard wizard = gl(() -> {
            Wizard newWizard = new Wizard();
            level().spawn(newWizard, 17, 14);
            return newWizard;
        });
        tapWorld(() -> wizard.getTouchBounds().getCenter(new Vector2()));
        // The first spike that appears is the one watched for the rest of the test.
        SpikeAttackObject spike = waitForSpike();
        // A spike fades in over 2 s of game time, then rises and stays 1.7 s more.
        waitFor("the spike to rise", 15, () -> spike.getSprite().getScaleY() > 0f);
        assertEquals("the spike is fully opaque", 1f, gl(() -> spike.getAttackSprite().getColor().a), 0f);
    }

    /**
     * Polls the level's objects until a SpikeAttackObject appears and returns the first one in
     * list order. The one-element array lets the lambda hand the result out, since a lambda cannot
     * assign a local variable.
     */
    private static SpikeAttackObject waitForSpike() throws Exception {
        SpikeAttackObject[] spike = new SpikeAttackObject[1];
        waitFor("a spike", 15, () -> {
            for (GameObject object : level().getGameObjects()) {
                if (object instanceof SpikeAttackObject) {
                    spike[0] = (SpikeAttackObject) object;
                    return true;
                }
            }
            return false;
        });
        return spike[0];
    }

    @Test
    public void usingABedAtNightSkipsToDayAndSetsTheRespawnPoint() throws Exception {
        GameWorld world = freshWorld(WORLD);
        // The player moves to a newly made overworld, whose clock is then driven below.
        OverworldLevel overworld = toNewOverworld(world);
        dismissObjectiveNotifications();

        // The wait below, not this value, proves that night has come.
        gl(() -> overworld.setLevelTime(400));
        // placeNextToPlayer returns the bed tile as {x, y}; adding 0.5 to each aims the tap at the
        // tile's centre.
        int[] bed = placeNextToPlayer(Tiles.bedObject);
        waitFor("the night", 5, overworld::isNightTime);

        tapWorld(() -> new Vector2(bed[0] + 0.5f, bed[1] + 0.5f));
        waitFor("the day", 10, () -> !overworld.isNightTime());
        // The bed's level and tile must show up in the parameters the world builds for saving.
        WorldParameters saved = gl(() -> world.createWorldParameters());
        assertEquals("the bed is the respawn level", overworld.getId(), saved.bedLevelId);
        // bedX and bedY must match the tile returned by placeNextToPlayer.
        assertEquals(bed[0], saved.bedX);
        assertEquals(bed[1], saved.bedY);
    }
}
