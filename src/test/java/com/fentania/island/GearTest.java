/*
 * Tests equipment, ranged tools and the enchanted orb in a fresh world, acting through the HUD and
 * inventory window as a player would. The armour test opens the inventory through the character
 * image, steps through its tabs, equips and then dequips gold armour, and measures damage by
 * restoring full health and taking a hit of 10. The shot test spawns a cow beside the player,
 * holds a bow and then a wand from the bar, taps the cow and waits for its health to drop. The orb
 * test moves to a new cabin level, clicks the orb and checks that the player lands beside the base
 * level's spawn.
 */
package com.fentania.island;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.fentania.island.game.GameWorld;
import com.fentania.island.game.Level;
import com.fentania.island.game.LevelType;
import com.fentania.island.game.level.item.HumanoidInventory;
import com.fentania.island.game.level.item.Item;
import com.fentania.island.game.level.item.Items;
import com.fentania.island.game.level.object.Cow;
import com.fentania.island.game.level.object.Player;
import com.fentania.island.game.level.tile.WarpTileData;
import com.fentania.island.screen.menu.MenuInventory;
import com.fentania.island.screen.ui.CharacterImage;
import com.fentania.island.screen.ui.CraftingTable;
import com.fentania.island.screen.ui.EquipmentTable;
import com.fentania.island.screen.ui.TabbedPane;
import com.fentania.island.screen.ui.itembutton.ItemButtonEquipment;
import com.fentania.island.screen.ui.itembutton.ItemButtonItems;
import org.junit.AfterClass;
import org.junit.Test;

import java.util.concurrent.Callable;

import static com.fentania.island.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class GearTest {

    /**
     * The save name every test here reuses; freshWorld rewrites it before each test.
     */
    private static final String WORLD = "tC_gear";

    @AfterClass
    public static void deleteTheWorld() throws Exception {
        deleteWorld(WORLD);
    }

    @Test
    public void equippingArmourWearsItFromTheInventoryAndDequipPutsItBack() throws Exception {
        freshWorld(WORLD);
        final HumanoidInventory inv = world().getItemsInventory();
        final Player player = world().getPlayer();
        gl(new Runnable() {
            @Override
            public void run() {
                // Put straight into slot 4 on the render thread, so the armour is held without
                // crafting it.
                inv.setItem(4, Items.armorGold, 1);
            }
        });
        // The first character image under the current menu is clicked to open the inventory
        // window.
        click(all(CharacterImage.class).first());
        waitForMenu(MenuInventory.class, 10);
        // The tab buttons are clicked as the window first opens: its layout keeps them on screen.
        openTab(1, CraftingTable.class);
        assertNotNull("the crafting tab lists the torch", find("Torch"));
        openTab(2, EquipmentTable.class);

        // The head, chest and legs slots come first, then the list of the picked slot's items.
        click(all(ItemButtonEquipment.class).get(1));
        // Index 3 is the first entry after the three slot buttons; gold armour is the only armour
        // given, so it is expected there.
        ItemButtonEquipment listed = all(ItemButtonEquipment.class).get(3);
        assertSame("the chest slot lists the armour", Items.armorGold, listed.getItem());
        click(listed);
        click("equip");
        // Index 1 of the equipment array matches the chest slot button clicked at index 1.
        assertSame(Items.armorGold, player.getEquipment()[1]);
        assertEquals("it leaves the inventory", 0, inv.countItem(Items.armorGold));
        assertEquals("armour 4 takes 2 off a hit of 10", 8, damageOfAHitOf10(player));

        click("dequip");
        assertNull(player.getEquipment()[1]);
        assertEquals(1, inv.countItem(Items.armorGold));
        assertEquals(10, damageOfAHitOf10(player));
    }

    @Test
    public void bowAndWandShotsHitATappedCreatureForOneAmmoEach() throws Exception {
        freshWorld(WORLD);
        final HumanoidInventory inv = world().getItemsInventory();
        final Cow cow = gl(new Callable<Cow>() {
            @Override
            public Cow call() {
                Player player = world().getPlayer();
                // The items are given and the cow is spawned in one render-thread call, before any
                // frame can run in between.
                inv.addItem(Items.toolBowWood, 1);
                inv.addItem(Items.materialArrow, 5);
                inv.addItem(Items.toolWandWood, 1);
                inv.addItem(Items.materialSlime, 5);
                Cow cow = new Cow();
                // The cow is placed three world units right of the player, on the same row.
                world().getCurrentLevel().spawn(cow, player.getX() + 3, player.getY());
                return cow;
            }
        });

        // Bow first with arrows, then wand with slime; each shot checks only its own ammo count.
        hold(Items.toolBowWood);
        shoot(cow, Items.materialArrow);
        hold(Items.toolWandWood);
        shoot(cow, Items.materialSlime);
    }

    @Test
    public void tappingTheEnchantedOrbTakesThePlayerBackToTheBaseLevelSpawn() throws Exception {
        final GameWorld world = freshWorld(WORLD);
        gl(new Runnable() {
            @Override
            public void run() {
                world.getItemsInventory().addItem(Items.enchantedOrb, 1);
                // Down a fresh warp into a new cabin level, as the ship's stairs lead.
                world.switchLevel(new WarpTileData(LevelType.ShipCabin.getTypeId()));
            }
        });
        waitFor("the cabin level", 30, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The new level's id is expected to be 1, and the wait also requires the world to
                // be running again.
                return world.getCurrentLevelId() == 1 && !world.isPaused();
            }
        });
        waitForHud(10);

        // The orb sits on the HUD bar as an item button and is used by clicking it.
        click(barButton(Items.enchantedOrb));
        waitFor("the base level", 30, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return world.getCurrentLevelId() == world.getBaseLevelId() && !world.isPaused();
            }
        });
        float fromSpawn = gl(new Callable<Float>() {
            @Override
            public Float call() {
                Level level = world.getCurrentLevel();
                Player player = world.getPlayer();
                return Vector2.dst(player.getX(), player.getY(), level.getSpawnX(), level.getSpawnY());
            }
        });
        // Within one world unit of the spawn point counts as arriving at the spawn.
        assertTrue("the player is at the level spawn, not at the warp's target", fromSpawn < 1);
        // Waits for the HUD again so the test ends with the level ready.
        waitForHud(10);
    }

    /**
     * Clicks the inventory window's tab button at this index and waits for the tab's content.
     */
    private static void openTab(int index, final Class<? extends Actor> content) throws Exception {
        // Each tab image's parent is its clickable tab button.
        click(all(TabbedPane.class).first().getTabImages().get(index).getParent());
        waitFor("the " + content.getSimpleName() + " tab", 10, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The tab is open once its content class appears under the current menu.
                return all(screen().getCurrentMenu(), content).size > 0;
            }
        });
    }

    private static int damageOfAHitOf10(final Player player) throws Exception {
        return gl(new Callable<Integer>() {
            @Override
            public Integer call() {
                // Health is restored to full first, so the loss is measured from a known start and
                // earlier hits do not carry over.
                player.setHealth(player.getMaxHealth());
                player.hit(10, 0f, 0f);
                // The damage is the drop from full health: a maximum of 100 left at 92 gives 8.
                return player.getMaxHealth() - player.getHealth();
            }
        });
    }

    private static ItemButtonItems barButton(Item item) throws Exception {
        // Searches only the current menu, which while the HUD shows holds the bar's item buttons.
        for (ItemButtonItems button : all(ItemButtonItems.class)) {
            if (button.getItem() == item) {
                return button;
            }
        }
        // Fails at once rather than returning null to a later click.
        throw new AssertionError("no bar button holds " + item);
    }

    /**
     * Picks the item on the HUD's bar.
     */
    private static void hold(Item item) throws Exception {
        click(barButton(item));
        // Clicking the bar button must make the item the player's active item.
        assertSame(item, world().getPlayer().getActiveItem());
    }

    /**
     * Taps the creature and waits until a shot has hurt it, checking that one unit of ammo went.
     */
    private static void shoot(final Cow cow, Item ammo) throws Exception {
        final HumanoidInventory inv = world().getItemsInventory();
        // Health and ammo are captured before the tap, so any later drop is credited to this shot.
        final int health = cow.getHealth();
        int ammoBefore = inv.countItem(ammo);
        tapWorld(new Callable<Vector2>() {
            @Override
            public Vector2 call() {
                // The centre of the cow's touch bounds is read at tap time, since the cow can
                // wander.
                return cow.getTouchBounds().getCenter(new Vector2());
            }
        });
        waitFor("a shot to hit the cow", 15, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any drop in health counts as a hit.
                return cow.getHealth() < health;
            }
        });
        // Exactly one unit is spent per shot: 5 arrows become 4.
        assertEquals("one " + ammo.getName() + " is spent", ammoBefore - 1, inv.countItem(ammo));
    }
}
