/*
 * Abstract base for in-game window menus on the play screen: a dark full-screen background, a
 * top-aligned panel holding a tabbed pane, the player's item bar, and a close button at the
 * top-right that returns to MenuLevel. Subclasses fill the pane through addTabs during createMenu.
 * Entering pauses the game world and animates the panel in, and exiting unpauses it and animates
 * the panel out. The item bar, its button manager and the drag-and-drop are created together, so
 * bar buttons register with the manager installed on the world's items inventory.
 */
package com.fentania.island.screen.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.DragAndDrop;
import com.fentania.island.GdxGame;
import com.fentania.island.assets.Assets;
import com.fentania.island.assets.Styles;
import com.fentania.island.game.GameWorld;
import com.fentania.island.game.level.item.HumanoidInventory;
import com.fentania.island.game.level.item.Item;
import com.fentania.island.screen.BaseScreen;
import com.fentania.island.screen.PlayScreen;
import com.fentania.island.screen.ui.BaseClickListener;
import com.fentania.island.screen.ui.TabbedPane;
import com.fentania.island.screen.ui.itembutton.ItemBar;
import com.fentania.island.screen.ui.itembutton.ItemButton;
import com.fentania.island.screen.ui.itembutton.ItemButtonItems;
import com.fentania.island.screen.ui.itembutton.ItemButtonManager;
import com.fentania.island.screen.ui.itembutton.PlayerItemButtonManager;

public abstract class MenuWindow extends Menu<PlayScreen> {

    /**
     * A full-screen dark image that is also a drag target refusing every payload.
     */
    private Image background;
    private ImageButton closeButton;
    /**
     * Shared with the item bar for dragging items, and exposed through getItemsDragDrop.
     */
    private DragAndDrop itemsDragDrop;
    private PlayerItemButtonManager itemsManager;
    private ItemBar itemsBar;
    private Table inventoryTable;
    
    private Table inventoryContainer;
    private Table closeContainer;
    
    @Override
    protected void createMenu() {
        Assets assets = GdxGame.getInstance().getAssets();
        ImageButton.ImageButtonStyle style = Styles.createImageButtonStyle(Styles.BUTTON_GRAY, assets.getDrawable("ic_close"));
        //Create background image
        this.background = new Image(assets.getDrawable("background.dark"));
        this.background.setFillParent(true);
        
        //Create inventory container
        this.inventoryContainer = new Table();
        this.inventoryContainer.setFillParent(true);
        this.inventoryContainer.top();
        
        this.inventoryTable = new Table();
        this.inventoryTable.top();
        this.inventoryTable.setBackground(assets.getDrawable("bg.0"));
        this.inventoryTable.pad(0);
        
        this.inventoryContainer.add(this.inventoryTable).expand().fill();
        // The outer padding is 3% of the background's width, and the bottom padding is 20% of the
        // container's height, which keeps the lowest fifth of the screen clear of the panel.
        this.inventoryContainer.pad(Value.percentWidth(0.03f, this.background)).padBottom(Value.percentHeight(0.2f));
        
        //Create drag drop for bars
        this.itemsDragDrop = new DragAndDrop();
        // Drag time is in milliseconds, so a 2 ms press is enough to start a drag.
        this.itemsDragDrop.setDragTime(2);
        this.itemsDragDrop.setCancelTouchFocus(true);
        
        // drag returns false, so any payload held over the background is shown as not accepted,
        // and drop does nothing.
        this.itemsDragDrop.addTarget(new DragAndDrop.Target(this.background) {
            public boolean drag(DragAndDrop.Source source, DragAndDrop.Payload payload, float x, float y, int pointer) {
                return false;
            }
            public void drop(DragAndDrop.Source source, DragAndDrop.Payload payload, float x, float y, int pointer) {}
        });
        
        HumanoidInventory itemsInventory = getScreen().getGameWorld().getItemsInventory();
        // The manager is created and installed on the inventory before the ItemBar is constructed,
        // so itemsManager is non-null whenever createItemButton registers a bar button with it.
        itemsInventory.setItemButtonManager(itemsManager = new PlayerItemButtonManager(itemsInventory));
        this.itemsBar = new ItemBar(getScreen().getGameWorld().getItemsInventory(), Styles.BUTTON_BEIGE, itemsDragDrop) {
            public ItemButton createItemButton(ImageButton.ImageButtonStyle buttonStyle, int index) {
                ItemButtonItems itemButton = new ItemButtonItems(buttonStyle, index) {
                    // Moving an item through a bar button writes the change into the world's items
                    // inventory.
                    protected void setItemInInventory(int i, Item item, int toSlot) {
                        itemsInventory.setBarItem(i, item, toSlot);
                    }
                };
                itemsManager.registerBarButton(itemButton);
                return itemButton;
            }
        };
        //Create close button
        this.closeButton = new ImageButton(style);
        // The close icon fills 75% of the button's width.
        this.closeButton.getImageCell().expand().fill().size(Value.percentWidth(0.75f, this.closeButton));
        this.closeButton.addListener(new BaseClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                getScreen().setMenu(MenuLevel.class);
            }
        });
        
        //Create close container
        this.closeContainer = new Table();
        this.closeContainer.setFillParent(true);
        this.closeContainer.top().right();
        // The close button is a square 6% of the container's width, with 1% padding.
        this.closeContainer.add(this.closeButton).size(Value.percentWidth(0.06f, this.closeContainer)).pad(Value.percentWidth(0.01f, this.closeContainer));
        
        //Create pane
        TabbedPane pane = new TabbedPane();
        addTabs(assets, pane);
        // Tab 0 is selected right after addTabs returns.
        pane.setTab(0);
        this.inventoryTable.add(pane).expand().fill();
    }
    
    /**
     * Called once from createMenu with a new, empty pane. Tab 0 is selected right afterwards, and
     * the pane then goes into the inventory panel.
     */
    protected abstract void addTabs(Assets assets, TabbedPane pane);
    
    @Override
    protected void addActors() {
        // The adding order sets the stacking: background at the bottom, then the panel, the item
        // bar, and the close button on top.
        this.addActor(this.background);
        this.addActor(this.inventoryContainer);
        this.addActor(this.itemsBar);
        this.addActor(this.closeContainer);
        
        this.background.validate();
        this.inventoryContainer.validate();
        this.inventoryTable.validate();
        this.closeContainer.validate();
        this.itemsBar.validate();
    }
    
    @Override
    public void exitActions(final Runnable beforeAction, final Runnable afterAction, final BaseScreen.MenuTransitionProperties properties) {
        super.exitActions(beforeAction, afterAction, properties);
        
        this.actionFadeOut(this.background, properties);
        this.actionExit(Direction.Right, this.inventoryTable, properties);
        this.actionExit(Direction.Right, this.closeButton, properties);
        
        // The world may be null, and is unpaused only when present, so leaving the window resumes
        // play.
        GameWorld gameWorld = this.getScreen().getGameWorld();
        if(gameWorld!=null)
            gameWorld.setPaused(false);
    }
    
    @Override
    public void enterActions(final Runnable beforeAction, final Runnable afterAction, final BaseScreen.MenuTransitionProperties properties) {
        super.enterActions(beforeAction, afterAction, properties);
        
        this.actionFadeIn(this.background, properties);
        this.actionEnter(Direction.Left, this.inventoryTable, properties);
        this.actionEnter(Direction.Left, this.closeButton, properties);
        
        // The world is paused for as long as the window is shown, and exitActions undoes this.
        GameWorld gameWorld = this.getScreen().getGameWorld();
        if(gameWorld!=null)
            gameWorld.setPaused(true);
    }
    
    public ItemBar getItemsBar() {
        return this.itemsBar;
    }
    
    public ItemButtonManager getItemsManager() {
        return this.itemsManager;
    }
    
    public DragAndDrop getItemsDragDrop() {
        return this.itemsDragDrop;
    }
    
    public Image getBackground() {
        return this.background;
    }
}
