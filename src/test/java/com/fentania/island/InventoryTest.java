package com.fentania.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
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
import com.fentania.island.screen.ui.CharacterImage;
import com.fentania.island.screen.ui.InventoryTable;
import com.fentania.island.screen.ui.itembutton.ItemButtonItems;
import org.junit.AfterClass;
import org.junit.Test;

import java.util.concurrent.Callable;

import static com.fentania.island.GameHarness.*;
import static com.fentania.island.ItemJobsSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class InventoryTest {

    private static final String WORLD = "tC_inventory";

    @AfterClass
    public static void deleteTheWorld() throws Exception {
        deleteWorld(WORLD);
    }

    @Test
    public void draggingStacksMovesStacksSwapsAndTrashes() throws Exception {
        freshWorld(WORLD);
        final HumanoidInventory inv = world().getItemsInventory();
        gl(new Runnable() {
            @Override
            public void run() {
                inv.setItem(0, Items.materialWoodLog, 10);
                inv.setItem(1, Items.materialWoodLog, 10);
                inv.setItem(4, Items.materialOreCoal, 3);
                inv.setItem(5, Items.foodBread, 2);
            }
        });
        click(first(CharacterImage.class));
        waitShown(MenuInventory.class);
        Array<ItemButtonItems> slots = first(InventoryTable.InventoryScrollpane.class).getItemButtons();

        drag(slots.get(4), slots.get(8));
        assertTrue("the source slot is emptied", inv.getItem(4).isEmpty());
        assertSlot(inv, 8, Items.materialOreCoal, 3);

        // 10 onto 10 fills the target to the maximum of 16; the other 4 go back into the inventory.
        drag(slots.get(0), slots.get(1));
        assertSlot(inv, 1, Items.materialWoodLog, 16);
        assertTrue(inv.getItem(0).isEmpty());
        assertEquals("no log is lost or made", 20, inv.countItem(Items.materialWoodLog));

        drag(slots.get(8), slots.get(5));
        assertSlot(inv, 5, Items.materialOreCoal, 3);
        assertSlot(inv, 8, Items.foodBread, 2);

        // Dropped on the window's background, which refuses it: the bread goes back to its slot.
        drag(slots.get(8), 5, Gdx.graphics.getHeight() - 5);
        assertSlot(inv, 8, Items.foodBread, 2);

        drag(slots.get(5), trashButton());
        assertTrue(inv.getItem(5).isEmpty());
        assertEquals("the trashed stack is gone", 0, inv.countItem(Items.materialOreCoal));
    }

    @Test
    public void tappingAChestOpensItsContentsToDragIntoTheInventory() throws Exception {
        freshWorld(WORLD);
        // A chest right of the player, holding 7 logs; the player's hands are empty, so the tap
        // opens it instead of breaking it.
        final Vector2 chestTile = new Vector2();
        final ContainerData chest = gl(new Callable<ContainerData>() {
            @Override
            public ContainerData call() {
                Player player = world().getPlayer();
                Level level = world().getCurrentLevel();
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
                return chestTile.cpy().add(0.5f, 0.5f);
            }
        });
        waitShown(MenuContainer.class);

        Array<InventoryTable.InventoryScrollpane> grids = all(InventoryTable.InventoryScrollpane.class);
        assertEquals("the chest's grid beside the player's", 2, grids.size);
        ItemButtonItems chestSlot = grids.get(0).getItemButtons().get(0);
        assertEquals("the chest's contents are shown", Items.materialWoodLog, chestSlot.getItem());
        assertEquals(7, chestSlot.getCount());

        drag(chestSlot, grids.get(1).getItemButtons().get(3));
        assertTrue("the chest slot is emptied", chest.getInventory().getItem(0).isEmpty());
        assertSlot(world().getItemsInventory(), 3, Items.materialWoodLog, 7);
    }

    private static void assertSlot(HumanoidInventory inv, int slot, Item item, int count) {
        ItemContainer container = inv.getItem(slot);
        assertEquals("item in slot " + slot, item, container.getItem());
        assertEquals("count in slot " + slot, count, container.getCount());
    }

    private static ImageButton trashButton() throws Exception {
        Drawable trash = GdxGame.getInstance().getAssets().getDrawable("ic_trash");
        for (ImageButton button : all(ImageButton.class)) {
            if (button.getStyle().imageUp == trash) {
                return button;
            }
        }
        throw new AssertionError("no trash button");
    }
}
