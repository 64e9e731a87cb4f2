/*
 * Builds the equipment tab of a menu window. The left side holds a preview of the player character
 * and three slot buttons for head, chest and legs. The right side holds a dequip button, a
 * scrolling list of matching inventory items and an equip button. Clicking a slot runs clickSlot,
 * which records the active slot and rebuilds the list through populateItemsTable; the list then
 * preselects its first item into selectedItem. Equip and dequip move one item between the player's
 * equipment array and the inventory, update the preview and slot icon, then call clickSlot again
 * so the list and buttons match the new state.
 */
package com.fentania.island.screen.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.fentania.island.GdxGame;
import com.fentania.island.assets.Assets;
import com.fentania.island.assets.Colors;
import com.fentania.island.assets.Styles;
import com.fentania.island.game.GameWorld;
import com.fentania.island.game.level.item.EquipmentItem;
import com.fentania.island.game.level.item.HumanoidInventory;
import com.fentania.island.game.level.item.ItemCategory;
import com.fentania.island.game.level.item.ItemContainer;
import com.fentania.island.game.level.object.Humanoid;
import com.fentania.island.game.level.object.Player;
import com.fentania.island.screen.menu.MenuWindow;
import com.fentania.island.screen.ui.itembutton.ItemButtonEquipment;

public class EquipmentTable extends Table {

    private MenuWindow window;
    private HumanoidInventory inventory;
    private Player player;

    /**
     * Item picked in the list for the active slot. populateItemsTable clears it and then sets it
     * to the first matching item, so it stays null only when the list is empty, which is the case
     * the equip listener tests for.
     */
    private EquipmentItem selectedItem = null;
    /**
     * Stays -1 until the constructor's closing clickSlot call sets it from the active category; it
     * then indexes both the player's equipment array and the character image.
     */
    private int selectedSlot = -1;
    /**
     * The category and slot button last passed to clickSlot; equip and dequip hand them back to
     * clickSlot to refresh the same slot.
     */
    private ItemCategory activeCategory;
    private ItemButtonEquipment activeButton;
    private TextButton equipButton;
    private TextButton dequipButton;
    private Label noItemsLabel;
    private Table itemsTable;

    public EquipmentTable(final MenuWindow window, final HumanoidInventory inventory) {

        this.window = window;
        this.inventory = inventory;

        Assets assets = GdxGame.getInstance().getAssets();
        GameWorld world = window.getScreen().getGameWorld();

        Table leftTable = new Table();

        player = world.getPlayer();
        // Read once here for the first preview and slot icons; later changes go through
        // player.setEquipment and are read back from the player each time.
        EquipmentItem[] equipment = player.getEquipment();
        final CharacterImage characterImage = new CharacterImage(world.getGender());
        characterImage.setHairColor(world.getHairColor());
        characterImage.setHair(world.getHair());
        characterImage.setSkinColor(world.getSkinColor());
        characterImage.setFace(world.getFace());
        // Indices 0, 1 and 2 line up with the head, chest and legs slot buttons built below, which
        // are given the same numbers.
        characterImage.setEquipment(0, equipment[0]);
        characterImage.setEquipment(1, equipment[1]);
        characterImage.setEquipment(2, equipment[2]);

        ImageButton.ImageButtonStyle itemButtonStyle = Styles.createImageButtonStyle(Styles.BUTTON_BEIGE, null);
        itemButtonStyle.checked = assets.getDrawable("button.2.small.down");
        TextButton.TextButtonStyle equipStyle = Styles.createTextButtonStyle(Styles.BUTTON_BROWN, Assets.KEN_PIXEL, 37);
        TextButton.TextButtonStyle dequipStyle = Styles.createTextButtonStyle(Styles.BUTTON_BEIGE, Assets.KEN_PIXEL, 37);
        dequipStyle.disabled = assets.getDrawable("button.3.small.down");
        Label.LabelStyle infoStyle = Styles.createLabelStyle(Assets.KEN_PIXEL, 37);
        infoStyle.fontColor = Colors.BEIGE_DARK;

        // Each slot button gets its own copy of the style, so the three buttons don't share one
        // style object.
        final ItemButtonEquipment headButton = new ItemButtonEquipment(new ImageButton.ImageButtonStyle(itemButtonStyle), 0);
        headButton.set(equipment[0], 1);
        headButton.addListener(new BaseClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                clickSlot(headButton, ItemCategory.Head);
            }
        });
        final ItemButtonEquipment chestButton = new ItemButtonEquipment(new ImageButton.ImageButtonStyle(itemButtonStyle), 1);
        chestButton.set(equipment[1], 1);
        chestButton.addListener(new BaseClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                clickSlot(chestButton, ItemCategory.Chest);
            }
        });
        final ItemButtonEquipment legsButton = new ItemButtonEquipment(new ImageButton.ImageButtonStyle(itemButtonStyle), 2);
        legsButton.set(equipment[2], 1);
        legsButton.addListener(new BaseClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                clickSlot(legsButton, ItemCategory.Legs);
            }
        });

        equipButton = new TextButton("equip", equipStyle);
        equipButton.addListener(new BaseClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Nothing happens when the list was empty, since selectedItem is then null.
                if (selectedItem != null && selectedSlot != -1) {
                    // The old item is read before setEquipment overwrites the slot, or it would be
                    // lost instead of going back to the inventory. Example: the head holds helmet
                    // A and helmet B is selected; afterwards B is worn, one B leaves the inventory
                    // and A is added.
                    EquipmentItem old = player.getEquipment()[selectedSlot];
                    player.setEquipment(selectedSlot, selectedItem);
                    inventory.removeItem(selectedItem, 1);
                    if (old != null) {
                        inventory.addItem(old, 1);
                    }
                    characterImage.setEquipment(selectedSlot, selectedItem);
                    activeButton.set(selectedItem, 1);
                    // Rebuilding through clickSlot drops the equipped item from the list, shows
                    // the returned one, reselects the first entry and shows the dequip button.
                    clickSlot(activeButton, activeCategory);
                }
            }
        });
        dequipButton = new TextButton("dequip", dequipStyle);
        dequipButton.addListener(new BaseClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // selectedSlot comes from the constructor's closing clickSlot call or a later one;
                // clickSlot also hides this button while the slot is empty.
                EquipmentItem old = player.getEquipment()[selectedSlot];
                if (old != null) {
                    inventory.addItem(old, 1);
                    player.setEquipment(selectedSlot, null);
                    activeButton.set(null, 1);
                    characterImage.setEquipment(selectedSlot, null);
                    clickSlot(activeButton, activeCategory);
                }
            }
        });
        noItemsLabel = new Label("You don't have any", infoStyle);
        noItemsLabel.setAlignment(Align.center);

        // With min and max check count both 1, exactly one slot button stays checked, so checking
        // another one unchecks the previous one.
        ButtonGroup<ItemButtonEquipment> buttonGroup = new ButtonGroup<>(headButton, chestButton, legsButton);
        buttonGroup.setMinCheckCount(1);
        buttonGroup.setMaxCheckCount(1);

        Table equipmentTable = new Table();
        // Slot buttons are 7.5% of the window background's width with 1.25% padding, the same size
        // the list buttons use.
        equipmentTable.add(headButton).size(Value.percentWidth(0.075f, window.getBackground())).pad(Value.percentWidth(0.0125f, window.getBackground()));
        equipmentTable.row();
        equipmentTable.add(chestButton).size(Value.percentWidth(0.075f, window.getBackground())).pad(Value.percentWidth(0.0125f, window.getBackground()));
        equipmentTable.row();
        equipmentTable.add(legsButton).size(Value.percentWidth(0.075f, window.getBackground())).pad(Value.percentWidth(0.0125f, window.getBackground()));

        // The preview is a square 20% of this table's width.
        leftTable.add(characterImage).size(Value.percentWidth(0.2f, this)).expand();
        leftTable.add(equipmentTable).expandY().fillY();

        Table rightTable = new Table();

        itemsTable = new Table();
        ScrollPane itemsScroller = new ScrollPane(itemsTable);

        rightTable.add(dequipButton).width(Value.percentWidth(0.4f, rightTable)).expand();
        rightTable.row();
        rightTable.add(itemsScroller).expand().fill();
        rightTable.row();
        rightTable.add(equipButton).width(Value.percentWidth(0.4f, rightTable)).expand();

        // The left and right halves each take half of this table's width and its full height.
        add(leftTable).expandY().fillY().width(Value.percentWidth(0.5f, this));
        add(rightTable).expandY().fillY().width(Value.percentWidth(0.5f, this));

        // Starts on the head slot so that selectedSlot, activeButton and activeCategory are set
        // before equip or dequip can be clicked.
        clickSlot(headButton, ItemCategory.Head);
    }

    /**
     * Makes a slot active and refreshes the item list, button visibility and slot icon.
     * selectedSlot must be set before populateItemsTable, because the list buttons are built with
     * it.
     */
    private void clickSlot(ItemButtonEquipment button, ItemCategory category) {
        this.activeButton = button;
        this.activeCategory = category;
        this.selectedSlot = Humanoid.getEquipmentSlot(category);
        // Checking the button in code keeps the group's single checked slot in step when clickSlot
        // is run by the equip or dequip listeners or by the constructor rather than by a slot
        // click.
        button.setChecked(true);
        populateItemsTable(category);
        // Dequip is shown only while the slot holds something.
        if (player.getEquipment()[selectedSlot] == null) {
            dequipButton.setVisible(false);
        } else {
            dequipButton.setVisible(true);
        }
        // Refreshes the slot icon from the player's equipment so it matches after an equip or a
        // dequip.
        button.set(player.getEquipment()[selectedSlot], 1);
    }

    private void populateItemsTable(ItemCategory category) {
        // Removes the previous list, including noItemsLabel if it was shown, before rebuilding.
        itemsTable.clear();
        String categoryStr = null;
        // Cleared so the loop below can spot the first matching item and preselect it.
        selectedItem = null;
        final ImageButton.ImageButtonStyle style = Styles.createImageButtonStyle(Styles.BUTTON_BEIGE, null);
        style.checked = GdxGame.getInstance().getAssets().getDrawable("button.2.small.down");
        ItemContainer[] items = inventory.getItems();
        ItemContainer[] barItems = inventory.getBarItems();
        // Main inventory slots come first and bar slots after them, so main items are listed and
        // preselected ahead of bar items.
        Array<ItemContainer> containerArray = new Array<>();
        containerArray.addAll(items);
        containerArray.addAll(barItems);
        ButtonGroup<ItemButtonEquipment> buttonGroup = new ButtonGroup<>();
        buttonGroup.setMinCheckCount(1);
        buttonGroup.setMaxCheckCount(1);
        // One list entry always stays checked; clicking another entry unchecks the last one
        // instead of being refused.
        buttonGroup.setUncheckLast(true);
        for (ItemContainer container : containerArray) {
            // Empty containers and non-equipment items are skipped. An item held in two containers
            // gets two buttons, and both select the same item.
            if (!container.isEmpty() && container.getItem() instanceof EquipmentItem) {
                final EquipmentItem equipmentItem = (EquipmentItem) container.getItem();
                if (equipmentItem.getItemCategory() == category) {
                    // The button's index is the equipment slot, not the container's position.
                    final ItemButtonEquipment button = new ItemButtonEquipment(new ImageButton.ImageButtonStyle(style), selectedSlot);
                    button.set(equipmentItem, 1);
                    button.addListener(new BaseClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            super.clicked(event, x, y);
                            // Only records the pick; nothing changes until the equip button is
                            // clicked.
                            selectedItem = equipmentItem;
                        }
                    });
                    buttonGroup.add(button);
                    itemsTable.add(button).size(Value.percentWidth(0.075f, window.getBackground())).pad(Value.percentWidth(0.01f, window.getBackground()));
                    // The first matching item is checked and selected, so equip works without a
                    // click in the list.
                    if (selectedItem == null) {
                        selectedItem = equipmentItem;
                        button.setChecked(true);
                    }
                }
            }
        }
        // With no matching items, the list shows a message naming the category and the equip
        // button is hidden.
        if (buttonGroup.getButtons().size == 0) {

            if (category == ItemCategory.Head) {
                categoryStr = "Helmets";
            } else if (category == ItemCategory.Chest) {
                categoryStr = "Armor";
            } else if (category == ItemCategory.Legs) {
                categoryStr = "Pants";
            }

            noItemsLabel.setText("You don't have any " + categoryStr);
            itemsTable.add(noItemsLabel).expandX().fillX();
            equipButton.setVisible(false);
        } else {
            equipButton.setVisible(true);
        }
    }
}
