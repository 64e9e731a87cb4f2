/*
 * Builds the inventory tab. On the left is a scrolling grid of item slot buttons. On the right is
 * a panel showing the selected item's icon, name and description, above a trash button that
 * accepts dragged items. The static createInventoryScroller builds the grid, wires each button to
 * the window's drag-and-drop as both source and target, and registers it with an
 * ItemButtonManager. The constructor takes the grid's buttons from the returned
 * InventoryScrollpane, puts them in one single-choice group, and makes each click update the panel
 * through selectItem.
 */
package com.fentania.island.screen.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.fentania.island.GdxGame;
import com.fentania.island.assets.Assets;
import com.fentania.island.assets.Styles;
import com.fentania.island.game.level.item.Item;
import com.fentania.island.game.level.item.ItemContainer;
import com.fentania.island.game.level.item.ItemsInventory;
import com.fentania.island.screen.menu.MenuWindow;
import com.fentania.island.screen.ui.itembutton.ItemButtonItems;
import com.fentania.island.screen.ui.itembutton.ItemButtonManager;
import com.fentania.island.screen.ui.itembutton.ItemButtonSource;
import com.fentania.island.screen.ui.itembutton.ItemButtonTarget;
import com.fentania.island.screen.ui.itembutton.TrashButtonTarget;

public class InventoryTable extends Table {

    private Table infoTable;
    private ItemButtonItems selectedItemButton;
    private Label selectedItemNameLabel;
    private Label selectedItemDescriptionLabel;
    private ImageButton trashButton;

    public InventoryTable(final MenuWindow window, ItemsInventory inventory, ItemButtonManager itemButtonManager) {

        Assets assets = GdxGame.getInstance().getAssets();

        InventoryScrollpane inventoryScroller = createInventoryScroller(window, inventory, itemButtonManager);

        infoTable = new Table();
        infoTable.setBackground(assets.getDrawable("bg.1"));
        infoTable.top().left();

        // Padding is 1.5% of this table's width.
        infoTable.pad(Value.percentWidth(0.015f, this));

        Array<ItemButtonItems> buttons = inventoryScroller.getItemButtons();

        // Zero or one button is checked; checking another unchecks the last one, and clicking the
        // checked button again unchecks it.
        ButtonGroup<ItemButtonItems> buttonGroup = new ButtonGroup<>();
        buttonGroup.setMinCheckCount(0);
        buttonGroup.setMaxCheckCount(1);
        buttonGroup.setUncheckLast(true);

        for (int i = 0; i < buttons.size; i++) {
            final ItemButtonItems itemButton = buttons.get(i);
            itemButton.getStyle().checked = assets.getDrawable("button.2.small.down");
            // A button holds a single group, so adding it here replaces the group it joined in
            // createInventoryScroller.
            buttonGroup.add(itemButton);
            itemButton.addListener(new BaseClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // An unchecked button or an empty slot clears the panel; the count shown is
                    // the button's count at the time of the click.
                    if (itemButton.isChecked() && itemButton.getItem() != null) {
                        selectItem(itemButton.getItem(), itemButton.getCount());
                    } else {
                        selectItem(null, 0);
                    }
                }
            });
        }

        ImageButton.ImageButtonStyle imageButtonStyle = Styles.createImageButtonStyle(Styles.BUTTON_BEIGE, null);
        Label.LabelStyle selectedItemNameStyle = Styles.createLabelStyle(Assets.KEN_PIXEL, 37);
        Label.LabelStyle selectedItemDescriptionStyle = Styles.createLabelStyle(Assets.KEN_PIXEL, 24);
        ImageButton.ImageButtonStyle trashButtonStyle = Styles.createImageButtonStyle(Styles.BUTTON_BEIGE, assets.getDrawable("ic_trash"));

        selectedItemButton = new ItemButtonItems(imageButtonStyle, 0);
        selectedItemNameLabel = new Label("item_name", selectedItemNameStyle);
        selectedItemNameLabel.setWrap(true);
        selectedItemDescriptionLabel = new Label("item_description", selectedItemDescriptionStyle);
        selectedItemDescriptionLabel.setAlignment(Align.topLeft);
        trashButton = new ImageButton(trashButtonStyle);
        // Re-adds the icon at 75% of the button's height, raised by a bottom pad of 17.5%, with
        // the button's own padding removed.
        trashButton.add(trashButton.getImage()).size(Value.percentHeight(0.75f, trashButton)).padBottom(Value.percentHeight(0.175f, trashButton));
        trashButton.pad(0);

        // Items dragged onto the trash button are handled by TrashButtonTarget.
        window.getItemsDragDrop().addTarget(new TrashButtonTarget(trashButton));

        Table selectedItemTable = new Table();
        selectedItemTable.left();
        selectedItemTable.add(selectedItemButton).width(64).height(68).padRight(12);
        selectedItemTable.add(selectedItemNameLabel).expandX().fillX();

        infoTable.add(selectedItemTable).expandX().fillX();
        infoTable.row();
        infoTable.add(selectedItemDescriptionLabel).expand().fill().padTop(12);

        Table rightTable = new Table();
        rightTable.add(infoTable).expand().fill().pad(Value.percentWidth(0.025f, rightTable));
        rightTable.row();
        rightTable.add(trashButton).width(Value.percentWidth(0.4f, rightTable)).height(Value.percentHeight(0.2f, rightTable)).pad(Value.percentWidth(0.025f, rightTable));
        add(inventoryScroller).expandY().fillY().width(Value.percentWidth(0.5f, this));
        add(rightTable).expandY().fillY().width(Value.percentWidth(0.5f, this));

        // Starts with nothing selected, so the placeholder texts are hidden.
        selectItem(null, 0);
    }

    private void selectItem(Item item, int count) {
        boolean hasItem = item != null;
        // Visibility follows the item, so a null item hides the icon, name and description and
        // leaves their old contents in place.
        selectedItemButton.setVisible(hasItem);
        selectedItemNameLabel.setVisible(hasItem);
        selectedItemDescriptionLabel.setVisible(hasItem);

        if (hasItem) {
            selectedItemButton.set(item, count);
            selectedItemNameLabel.setText(item.getName());
            // A null description is shown as empty text.
            if (item.getDescription() != null) {
                selectedItemDescriptionLabel.setText(item.getDescription());
            } else {
                selectedItemDescriptionLabel.setText("");
            }
        }
    }

    public static InventoryScrollpane createInventoryScroller(final MenuWindow window, final ItemsInventory inventory, ItemButtonManager itemButtonManager) {
        // When no manager is passed, a new one bound to this inventory is made and the buttons are
        // registered with it.
        if (itemButtonManager == null) {
            itemButtonManager = new ItemButtonManager<>(inventory);
        }

        ImageButton.ImageButtonStyle imageButtonStyle = Styles.createImageButtonStyle(Styles.BUTTON_BEIGE, null);

        final Table inventoryTable = new Table();

        Container<Table> container = new Container<>(inventoryTable);
        // fill makes the grid table take the container's full size.
        container.fill();

        ScrollPane.ScrollPaneStyle style = new ScrollPane.ScrollPaneStyle();
        style.vScrollKnob = GdxGame.getInstance().getAssets().getDrawable("scrollbar");
        InventoryScrollpane scroller = new InventoryScrollpane(container, style);
        scroller.setFlickScroll(true);
        // Puts the horizontal scroll bar along the top and the vertical scroll bar on the left.
        scroller.setScrollBarPositions(false, false);

        ButtonGroup<ItemButtonItems> itemButtonGroup = new ButtonGroup<>();
        itemButtonGroup.setMinCheckCount(0);
        itemButtonGroup.setMaxCheckCount(0);

        for (int y = 0; y < inventory.getHeight(); y++) {
            for (int x = 0; x < inventory.getWidth(); x++) {
                // Row-major slot index: with a width of 5, the button at x = 2, y = 1 gets index 5
                // * 1 + 2 = 7.
                int index = (inventory.getWidth() * y) + x;
                ItemButtonItems itemButton = new ItemButtonItems(imageButtonStyle, index) {
                    @Override
                    protected void setItemInInventory(int slot, Item item, int count) {
                        inventory.setItem(slot, item, count);
                    }
                };
                itemButtonManager.registerItemButton(itemButton);
                // Each button can be both dragged from and dropped on.
                window.getItemsDragDrop().addSource(new ItemButtonSource(inventory, itemButton));
                window.getItemsDragDrop().addTarget(new ItemButtonTarget(itemButton));
                // Every index in the grid is expected to return a container; an empty one leaves
                // the button blank.
                ItemContainer itemContainer = inventory.getItem(index);
                if (!itemContainer.isEmpty()) {
                    itemButton.set(itemContainer.getItem(), itemContainer.getCount());
                }
                inventoryTable.add(itemButton).size(Value.percentWidth(0.075f, window.getBackground())).pad(Value.percentWidth(0.0125f, window.getBackground()));
                itemButtonGroup.add(itemButton);
                // Kept in creation order, row by row, so callers can reach the buttons after the
                // scroller is built.
                scroller.addItemButton(itemButton);
            }
            inventoryTable.row();
        }

        return scroller;
    }

    public static class InventoryScrollpane extends ScrollPane {

        /**
         * Grid buttons in row-major order, filled by createInventoryScroller.
         */
        private Array<ItemButtonItems> itemButtons = new Array<>();

        public InventoryScrollpane(Actor widget, ScrollPaneStyle style) {
            super(widget, style);
        }

        public void addItemButton(ItemButtonItems itemButton) {
            itemButtons.add(itemButton);
        }

        public Array<ItemButtonItems> getItemButtons() {
            return itemButtons;
        }

    }
}
