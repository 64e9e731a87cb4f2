/*
 * Opens inventory menus on the real stage, moves stacks between slots with synthetic mouse drags,
 * and checks the inventory model rather than the buttons. One test edits the player's own
 * inventory through the character menu; the other fills a chest beside the player and drags from
 * it. Every drag helper ends in one method that sends touchDown, a small sideways move, a halfway
 * move, a move to the end and touchUp. Each step is its own gl call, and the end point is asked
 * anew of a Callable each time. centreOnScreen waits until an actor has settled and can be hit at
 * its centre before the drag begins.
 */
package com.fentania.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.fentania.island.game.Level;
import com.fentania.island.game.level.item.HumanoidInventory;
import com.fentania.island.game.level.item.Item;
import com.fentania.island.game.level.item.ItemContainer;
import com.fentania.island.game.level.item.Items;
import com.fentania.island.game.level.object.Player;
import com.fentania.island.game.level.tile.ContainerData;
import com.fentania.island.game.level.tile.Tiles;
import com.fentania.island.screen.menu.MenuContainer;
import com.fentania.island.screen.menu.MenuInventory;
import com.fentania.island.screen.menu.MenuWindow;
import com.fentania.island.screen.ui.CharacterImage;
import com.fentania.island.screen.ui.InventoryTable;
import com.fentania.island.screen.ui.itembutton.ItemButtonItems;
import org.junit.AfterClass;
import org.junit.Test;

import java.util.concurrent.Callable;

import static com.fentania.island.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class InventoryTest {

    /**
     * Both tests share this world; each resets it with freshWorld.
     */
    private static final String WORLD = "tC_inventory";

    @AfterClass
    public static void deleteTheWorld() throws Exception {
        // Runs once after all tests, unlike @After, so the world stays between tests until the
        // class ends.
        deleteWorld(WORLD);
    }

    @Test
    public void draggingStacksMovesStacksSwapsAndTrashes() throws Exception {
        freshWorld(WORLD);
        final HumanoidInventory inv = world().getItemsInventory();
        gl(new Runnable() {
            @Override
            public void run() {
                // Slots 0 and 1 hold 10 logs each, so dropping one on the other overflows the
                // stack. Coal and bread sit in slots 4 and 5 for the move and swap steps.
                inv.setItem(0, Items.materialWoodLog, 10);
                inv.setItem(1, Items.materialWoodLog, 10);
                inv.setItem(4, Items.materialOreCoal, 3);
                inv.setItem(5, Items.foodBread, 2);
            }
        });
        // Clicking the character portrait opens the inventory menu.
        click(all(CharacterImage.class).first());
        waitForMenu(MenuInventory.class, 10);
        // The test relies on button i showing inventory slot i.
        Array<ItemButtonItems> slots = all(InventoryTable.InventoryScrollpane.class).first().getItemButtons();
        click(slots.get(4));
        assertNotNull("a tapped slot shows its item's name", find("Coal"));

        // The target slot is empty, so the whole stack moves.
        drag(slots.get(4), slots.get(8));
        assertTrue("the source slot is emptied", inv.getItem(4).isEmpty());
        assertSlot(inv, 8, Items.materialOreCoal, 3);

        // 10 onto 10 fills the target to the maximum of 16; the other 4 go back into the inventory.
        drag(slots.get(0), slots.get(1));
        assertSlot(inv, 1, Items.materialWoodLog, 16);
        assertTrue(inv.getItem(0).isEmpty());
        // Counting across the whole inventory proves the 4 left-over logs landed somewhere: 16 in
        // slot 1 plus 4 elsewhere makes 20.
        assertEquals("no log is lost or made", 20, inv.countItem(Items.materialWoodLog));

        // Coal, now in slot 8, dropped on the bread in slot 5: the items differ, so the two stacks
        // swap instead of merging.
        drag(slots.get(8), slots.get(5));
        assertSlot(inv, 5, Items.materialOreCoal, 3);
        assertSlot(inv, 8, Items.foodBread, 2);

        // Dropped on the window's background, which refuses it: the bread goes back to its slot.
        drag(slots.get(8), 5, Gdx.graphics.getHeight() - 5);
        assertSlot(inv, 8, Items.foodBread, 2);

        // A drop on the trash icon deletes the stack. The whole-inventory count confirms no coal
        // was moved elsewhere.
        drag(slots.get(5), icon("ic_trash"));
        assertTrue(inv.getItem(5).isEmpty());
        assertEquals("the trashed stack is gone", 0, inv.countItem(Items.materialOreCoal));
    }

    @Test
    public void tappingAChestOpensItsContentsToDragIntoTheInventory() throws Exception {
        freshWorld(WORLD);
        // A chest right of the player, holding 7 logs; the player's hands are empty, so the tap
        // opens it instead of breaking it.
        final Vector2 chestTile = new Vector2();
        // Placing and filling the chest happen in one gl call, which returns its ContainerData so
        // the test can read the chest's inventory directly later.
        final ContainerData chest = gl(new Callable<ContainerData>() {
            @Override
            public ContainerData call() {
                Player player = world().getPlayer();
                Level level = world().getCurrentLevel();
                // One tile right of the player; chestTile is written here and read later by the
                // tap callable.
                chestTile.set(player.getTileX() + 1, player.getTileY());
                level.setObject(Tiles.chestObject, (int) chestTile.x, (int) chestTile.y, false);
                ContainerData data = level.getTileData((int) chestTile.x, (int) chestTile.y);
                data.getInventory().setItem(0, Items.materialWoodLog, 7);
                return data;
            }
        });
        tapWorld(new Callable<Vector2>() {
            @Override
            public Vector2 call() {
                // The centre of the chest tile, taken from a copy so that chestTile itself stays
                // unchanged.
                return chestTile.cpy().add(0.5f, 0.5f);
            }
        });
        waitForMenu(MenuContainer.class, 10);

        Array<InventoryTable.InventoryScrollpane> grids = all(InventoryTable.InventoryScrollpane.class);
        // Exactly two grids; index 0 is taken as the chest's and index 1 as the player's.
        assertEquals("the chest's grid beside the player's", 2, grids.size);
        ItemButtonItems chestSlot = grids.get(0).getItemButtons().get(0);
        assertEquals("the chest's contents are shown", Items.materialWoodLog, chestSlot.getItem());
        assertEquals(7, chestSlot.getCount());

        // Moves the 7 logs into the player's empty slot 3, then checks both the chest data and the
        // player's inventory.
        drag(chestSlot, grids.get(1).getItemButtons().get(3));
        assertTrue("the chest slot is emptied", chest.getInventory().getItem(0).isEmpty());
        assertSlot(world().getItemsInventory(), 3, Items.materialWoodLog, 7);
    }

    /**
     * Checks item and count on the model itself, with the slot number in each failure message.
     */
    private static void assertSlot(HumanoidInventory inv, int slot, Item item, int count) {
        ItemContainer container = inv.getItem(slot);
        assertEquals("item in slot " + slot, item, container.getItem());
        assertEquals("count in slot " + slot, count, container.getCount());
    }

    /**
     * Drags from the centre of one actor to the centre of another with the left mouse button, one
     * input event per frame, passing halfway over whatever lies between them, as a mouse would.
     */
    private static void drag(Actor from, final Actor to) throws Exception {
        // On every call this recomputes the target's centre and turns off touch on the drag icon
        // so it cannot cover the target. It fails at once if the point would not hit the target.
        drag(from, new Callable<Vector2>() {
            @Override
            public Vector2 call() {
                Vector2 end = centre(to);
                // The centre is a screen point with y down; the hit test needs stage coordinates,
                // so a copy is converted.
                Vector2 stagePoint = stage().screenToStageCoordinates(end.cpy());
                // The icon being dragged follows the pointer; like DragAndDrop, look through it.
                Actor dragged = ((MenuWindow) screen().getCurrentMenu()).getItemsDragDrop().getDragActor();
                if (dragged != null) {
                    dragged.setTouchable(Touchable.disabled);
                }
                // Fails the drag before touchUp if layout has put something else over the target.
                assertTrue("the drop point is over " + to, hits(to, stagePoint));
                return end;
            }
        });
    }

    /**
     * Drags to a screen point (y down).
     */
    private static void drag(Actor from, final float toX, final float toY) throws Exception {
        drag(from, new Callable<Vector2>() {
            @Override
            public Vector2 call() {
                return new Vector2(toX, toY);
            }
        });
    }

    private static void drag(Actor from, final Callable<Vector2> to) throws Exception {
        // The start is found once, after the source has settled; only the end is asked of to again
        // in later steps.
        final Vector2 start = centreOnScreen(from);
        gl(new Runnable() {
            @Override
            public void run() {
                // Pointer 0 with the left button, the same pointer the later move and release
                // events use.
                stage().touchDown((int) start.x, (int) start.y, 0, Input.Buttons.LEFT);
            }
        });
        // Past DragAndDrop's tap square, so the drag starts here.
        gl(new Runnable() {
            @Override
            public void run() {
                // 12 pixels right of the start, on the same row.
                stage().touchDragged((int) start.x + 12, (int) start.y, 0);
            }
        });
        // The end is found again in each frame, as the window may lay itself out anew.
        gl(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Midpoint of the current end and the start: start (100, 200) and end (300, 400)
                // give (200, 300). This lets whatever lies between receive the drag.
                Vector2 halfway = to.call().add(start).scl(0.5f);
                stage().touchDragged((int) halfway.x, (int) halfway.y, 0);
                return null;
            }
        });
        gl(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // The end is asked again here and for the release, so a relayout between frames
                // still puts the drop on the target.
                Vector2 end = to.call();
                stage().touchDragged((int) end.x, (int) end.y, 0);
                return null;
            }
        });
        gl(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                Vector2 end = to.call();
                stage().touchUp((int) end.x, (int) end.y, 0, Input.Buttons.LEFT);
                return null;
            }
        });
    }

    /**
     * The screen point (y down) at the centre of the actor, once it has stopped sliding in and can
     * be hit there.
     */
    private static Vector2 centreOnScreen(final Actor actor) throws Exception {
        // Set by the callable on every check; the value from the check that succeeds is returned.
        final Vector2 point = new Vector2();
        waitFor("a hittable " + actor, 10, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // isSettled is checked first, so an actor still sliding in is not hit at a point
                // it is about to leave.
                if (!isSettled(actor)) {
                    return false;
                }
                point.set(centre(actor));
                // The point is copied before conversion, since screenToStageCoordinates changes
                // its argument and the returned point must stay in y-down screen coordinates.
                return hits(actor, actor.getStage().screenToStageCoordinates(point.cpy()));
            }
        });
        return point;
    }
}
