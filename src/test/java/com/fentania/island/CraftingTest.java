/*
 * Tests crafting and loot rolls against the running game, driven through GameHarness. The bench
 * test builds a fresh world and places a crafting bench beside the player on the render thread. It
 * then taps the bench to open the crafting menu and checks that the Craft button follows whether
 * the inventory holds each cost. The recipe test calls tryCraft directly on small container
 * inventories, which separates a missing cost from a missing free slot. The loot test rolls one
 * fixed table many times and checks items, amounts and rough frequency. All tests share one save
 * name, which is deleted once after the class.
 */
package com.fentania.island;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntSet;
import com.fentania.island.game.level.item.Drop;
import com.fentania.island.game.level.item.HumanoidInventory;
import com.fentania.island.game.level.item.Item;
import com.fentania.island.game.level.item.ItemContainer;
import com.fentania.island.game.level.item.Items;
import com.fentania.island.game.level.item.ItemsInventory;
import com.fentania.island.game.level.item.LootTable;
import com.fentania.island.game.level.item.Recipe;
import com.fentania.island.game.level.item.Recipes;
import com.fentania.island.game.level.object.Player;
import com.fentania.island.game.level.tile.ContainerData;
import com.fentania.island.game.level.tile.Tiles;
import com.fentania.island.screen.menu.MenuCrafting;
import org.junit.AfterClass;
import org.junit.Test;

import java.util.concurrent.Callable;

import static com.fentania.island.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class CraftingTest {

    /**
     * The save name every test here reuses; freshWorld rewrites it, so each test starts from a new
     * world whatever the previous test left behind.
     */
    private static final String WORLD = "tC_crafting";

    @AfterClass
    public static void deleteTheWorld() throws Exception {
        // Runs once after all tests; deleteWorld first returns to the title screen, so the save is
        // removed even when a test stopped inside a menu.
        deleteWorld(WORLD);
    }

    @Test
    public void craftingAtABenchSpendsTheCostsForTheProductAndRefusesWithoutThem() throws Exception {
        freshWorld(WORLD);
        // Fetched once and kept; the counts below read this same object after the menu has acted
        // on it.
        final HumanoidInventory inv = world().getItemsInventory();
        // A crafting bench right of the player, who holds no axe, so a tap opens it.
        final Vector2 bench = gl(new Callable<Vector2>() {
            @Override
            public Vector2 call() {
                // Five logs is one more than the carpenter log costs by the assertions below, so
                // one craft leaves 5 - 4 = 1 log and the button must then turn disabled.
                inv.addItem(Items.materialWoodLog, 5);
                Player player = world().getPlayer();
                // Placing the bench and computing its point happen in one render-thread call, so
                // the player cannot move between the two.
                world().getCurrentLevel().setObject(Tiles.craftingBenchObject, player.getTileX() + 1, player.getTileY(), false);
                // The centre of the tile one right of the player: a player on tile (10, 7) gives
                // the world point (11.5, 7.5).
                return new Vector2(player.getTileX() + 1.5f, player.getTileY() + 0.5f);
            }
        });
        // The tap goes through the stage and the HUD as a finger would, rather than opening the
        // menu directly.
        tapWorld(new Callable<Vector2>() {
            @Override
            public Vector2 call() {
                return bench;
            }
        });
        // Finding the button before the menu has joined the stage and finished entering could
        // return an actor that is still sliding or not yet on the stage.
        waitForMenu(MenuCrafting.class, 10);

        // The torch, listed first, also needs coal.
        TextButton craft = (TextButton) find("Craft");
        assertTrue("Craft is disabled without coal", craft.isDisabled());
        // A disabled button is still clicked through the stage; the counts below show the click
        // crafted nothing and spent no logs.
        click(craft);
        assertEquals("nothing is crafted", 0, inv.countItem(Items.tileTorch));
        assertEquals(5, inv.countItem(Items.materialWoodLog));

        // Picks the carpenter log recipe by its label; the same Craft button is then expected to
        // follow that recipe's costs.
        click("Carpenter Log");
        assertFalse("4 logs are enough for a carpenter log", craft.isDisabled());
        click(craft);
        assertEquals(1, inv.countItem(Items.tileCarpenterLog));
        assertEquals("the 4 logs are spent", 1, inv.countItem(Items.materialWoodLog));
        assertTrue("Craft is disabled once the logs run out", craft.isDisabled());
    }

    @Test
    public void recipesNeedEveryCostAndRoomAndSpendExactlyTheCosts() throws Exception {
        freshWorld(WORLD);
        // 4 arrows from 2 logs and 4 stones.
        final Recipe arrows = Recipes.recipeMaterialArrow;

        // Each helper inventory puts logs in slot 0 and stones in slot 1. short1 has a free slot
        // but 3 stones, one under the 4 needed. full holds every cost but has only its 2 occupied
        // slots. enough has a free third slot and 5 stones.
        final ItemsInventory short1 = inventory(3, Items.materialWoodLog, 2, Items.materialOreStone, 3);
        final ItemsInventory full = inventory(2, Items.materialWoodLog, 2, Items.materialOreStone, 4);
        final ItemsInventory enough = inventory(3, Items.materialWoodLog, 2, Items.materialOreStone, 5);
        // The three crafts run in this order in one render-thread call, and their outcomes come
        // back as an array to assert on the test thread.
        boolean[] crafted = gl(new Callable<boolean[]>() {
            @Override
            public boolean[] call() {
                return new boolean[] {arrows.tryCraft(world(), short1), arrows.tryCraft(world(), full),
                        arrows.tryCraft(world(), enough)};
            }
        });

        assertFalse("one stone short", crafted[0]);
        assertEquals("a refused craft spends nothing", 3, short1.countItem(Items.materialOreStone));
        assertEquals(2, short1.countItem(Items.materialWoodLog));
        assertFalse(gl(() -> short1.removeItem(Items.materialOreStone, 4)));
        assertEquals("removing more than is held takes nothing", 3, short1.countItem(Items.materialOreStone));
        // Spending 2 logs and 4 stones would empty both slots, yet the craft is refused, so room
        // for the product is judged before the costs are taken.
        assertFalse("no free slot for the arrows while the costs are still held", crafted[1]);
        assertEquals(4, full.countItem(Items.materialOreStone));
        assertTrue(crafted[2]);
        // From enough: 2 - 2 = 0 logs and 5 - 4 = 1 stone remain, and 4 arrows are added.
        assertEquals(0, enough.countItem(Items.materialWoodLog));
        assertEquals(1, enough.countItem(Items.materialOreStone));
        assertEquals(4, enough.countItem(Items.materialArrow));
    }

    @Test
    public void lootRollsStayWithinTheirDropsChancesAndAmounts() throws Exception {
        // Only the running game is needed here, not a world.
        game();
        // Each drop reads, by the assertions below, as item, chance, minimum and maximum amount:
        // logs always 2 to 5, coal never, bread half the time 1 to 3.
        LootTable table = new LootTable()
                .addDrop(Items.materialWoodLog, 1f, 2, 5)
                .addDrop(Items.materialOreCoal, 0f, 1, 1)
                .addDrop(Items.foodBread, 0.5f, 1, 3);
        IntSet logAmounts = new IntSet();
        int rollsWithBread = 0;
        // With 400 rolls each of the four log amounts is all but certain to appear, and the bread
        // count is expected near 200.
        for (int i = 0; i < 400; i++) {
            Array<ItemContainer> roll = table.getRandomLootTable();
            // The roll is taken to keep the table's order, so the log comes first and any bread
            // second.
            assertEquals("the certain log drops once", Items.materialWoodLog, roll.get(0).getItem());
            logAmounts.add(roll.get(0).getCount());
            assertTrue("a 0 chance never drops, so at most logs and bread", roll.size <= 2);
            if (roll.size == 2) {
                assertEquals(Items.foodBread, roll.get(1).getItem());
                assertTrue(roll.get(1).getCount() >= 1 && roll.get(1).getCount() <= 3);
                rollsWithBread++;
            }
        }
        // Both ends included gives the amounts 2, 3, 4 and 5, four distinct values.
        assertEquals("amounts run from min to max, both included", 4, logAmounts.size);
        for (int amount = 2; amount <= 5; amount++) {
            assertTrue(logAmounts.contains(amount));
        }
        // The count is binomial with mean 400 × 0.5 = 200 and standard deviation √(400 × 0.25) =
        // 10, so the window 101 to 299 spans about ten deviations either side.
        assertTrue("a 50% drop comes some of the time", rollsWithBread > 100 && rollsWithBread < 300);

        // Only membership is checked: coal is accepted, so nothing is asserted about chances for
        // single items.
        for (int i = 0; i < 50; i++) {
            Item item = table.getRandomItem();
            assertTrue(item == Items.materialWoodLog || item == Items.materialOreCoal || item == Items.foodBread);
        }
        assertEquals("an empty table rolls nothing", 0, new LootTable().getRandomLootTable().size);
        try {
            // A minimum of 3 over a maximum of 2 must be rejected when the drop is constructed.
            new Drop(Items.materialWoodLog, 1f, 3, 2);
            fail("a drop whose minimum is over its maximum is refused");
        } catch (IllegalArgumentException expected) {
        }
    }

    /**
     * A container inventory of this many slots holding the two stacks.
     */
    private static ItemsInventory inventory(int slots, Item a, int countA, Item b, int countB) {
        // The cast of null selects the initContainer overload that takes an Array. Slots 0 and 1
        // are then filled directly, so slots must be at least 2.
        ContainerData data = new ContainerData();
        data.initContainer(slots, 1, (Array<ItemContainer>) null);
        data.getInventory().setItem(0, a, countA);
        data.getInventory().setItem(1, b, countB);
        return data.getInventory();
    }
}
