/*
 * Builds the world-selection menu: a header over a horizontally scrolling row of saved-world
 * tiles, with a back button pinned to the top-left corner. createMenu lays out the empty tables
 * once. Each enterActions hides the header and back button, loads every world on a background task
 * and, in its callback, fills the scroller, shows the controls and starts the entry animations.
 * Each world tile opens that world, and its skull button opens a confirmation dialog that deletes
 * the world off-thread and then sets this menu again. A final "create" tile leads to character
 * creation, and all sizes are fractions of centerTable.
 */
package com.fentania.island.screen.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.async.AsyncTask;
import com.fentania.island.GdxGame;
import com.fentania.island.assets.Assets;
import com.fentania.island.assets.Styles;
import com.fentania.island.game.io.WorldParameters;
import com.fentania.island.game.level.item.EquipmentItem;
import com.fentania.island.game.level.item.Items;
import com.fentania.island.game.level.object.GameObjectType;
import com.fentania.island.screen.BaseScreen;
import com.fentania.island.screen.MainScreen;
import com.fentania.island.screen.ui.BaseClickListener;
import com.fentania.island.screen.ui.CharacterImage;
import com.fentania.island.util.AsyncCallback;

public class MenuSelect extends Menu<MainScreen> {

    /**
     * Scrolls horizontally only. It holds worldsTable, but its widget is set only at the end of
     * populateScroller, so it stays empty until the worlds have loaded.
     */
    private ScrollPane scroller;
    private Table centerTable;
    private Table backTable;
    private Label header;
    private Table worldsTable;
    
    /**
     * WORLD_WIDTH, WORLD_HEIGHT and WORLD_PAD are fractions of centerTable, so tiles scale with
     * it. For a centerTable 1000 wide and 600 high, a tile is 300 by 240, with 25 of padding on
     * each side.
     */
    private static final float WORLD_WIDTH = 0.3f;
    private static final float WORLD_HEIGHT = 0.4f;
    private static final float WORLD_PAD = 0.025f;
    
    @Override
    protected void createMenu()
 {
        // Fills the menu and stacks the header above the scroller.
        this.centerTable = new Table();
        this.centerTable.setFillParent(true);
        
        // A second full-size table laid over centerTable, aligned top-left so the back button sits
        // in the corner independently of centerTable's layout.
        this.backTable = new Table();
        this.backTable.setFillParent(true);
        this.backTable.top().left();
        this.backTable.pad(Value.percentWidth(0.02f));
        
        TextButton.TextButtonStyle backButtonStyle = Styles.createTextButtonStyle(Styles.BUTTON_BEIGE, Assets.KEN_PIXEL, 37);
        Label.LabelStyle headerStyle = Styles.createLabelStyle(Assets.KEN_PIXEL, 49);
        
        this.worldsTable = new Table();
        
        // Created without a widget. populateScroller sets worldsTable later.
        this.scroller = new ScrollPane(null);
        // The first argument leaves x scrolling on and the second turns y scrolling off, so tiles
        // scroll sideways only.
        this.scroller.setScrollingDisabled(false, true);
        this.scroller.setFlickScroll(true);
        
        //Back button
        TextButton backButton = new TextButton("Back", backButtonStyle);
        backButton.addListener(new BaseClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                getScreen().setMenu(MenuMain.class);
            }
        });
        //Header
        this.header = new Label("Worlds", headerStyle);
        //Add everything to the table
        this.centerTable.add(this.header).padTop(Value.percentHeight(0.1f, this.centerTable));
        this.centerTable.row();
        // The scroller takes all the space left below the header.
        this.centerTable.add(this.scroller).expand().fill();
        // The button is 12.5% of backTable's width by 12.5% of its height.
        this.backTable.add(backButton).size(Value.percentWidth(0.125f, this.backTable), Value.percentHeight(0.125f, this.backTable));
    }
    
    /**
     * Appends one tile per non-null entry of worlds to worldsTable, then a create tile, and puts
     * worldsTable into the scroller. Null entries are skipped. It reads centerTable, scroller and
     * worldsTable, so createMenu must have run first. The window style and Yes/No style are built
     * once here and shared by every delete dialog.
     */
    private void populateScroller(WorldParameters[] worlds) {
        final Window.WindowStyle style = new Window.WindowStyle();
        style.titleFont = BaseScreen.getFont(Assets.KEN_PIXEL, 49);
        style.stageBackground = BaseScreen.getDrawable("background.dark");
        
        final TextButton.TextButtonStyle yesNoStyle = Styles.createTextButtonStyle(Styles.BUTTON_GRAY, Assets.KEN_PIXEL, 44);
        for(final WorldParameters parameters : worlds) {
            if(parameters!=null) {
                // Captured as a final local so the play and delete listeners can use it after the
                // loop moves on.
                final String worldName = parameters.name;
                Table buttonCont = new Table();
                
                Button worldButton = createWorldButton(parameters);
                worldButton.addListener(new BaseClickListener() {
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        getScreen().playWorld(worldName);
                    }
                });
                
                // The skull icon is scaled to fit and stretched to fill its cell, so it follows
                // the button's size.
                ImageButton skullButton = new ImageButton(BaseScreen.getDrawable("ic_skull"));
                skullButton.getImage().setScaling(Scaling.fit);
                skullButton.getImageCell().expand().fill();
                
                skullButton.addListener(new BaseClickListener() {
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        // A fresh dialog is built on each skull click, so the isDeleting state
                        // below starts over for every dialog.
                        final Dialog confirmDelete = new Dialog("Delete world?", style);
                        confirmDelete.setMovable(false);
                        confirmDelete.setResizable(false);
                        confirmDelete.getTitleLabel().setAlignment(Align.center);
                        
                        final TextButton yesButton = new TextButton("Yes", yesNoStyle);
                        yesButton.addListener(new BaseClickListener() {
                            // Set once Yes has posted the delete task, so further Yes clicks
                            // return early instead of posting more deletions.
                            boolean isDeleting = false;
                            public void clicked(InputEvent event, float x, float y) {
                                super.clicked(event, x, y);
                                if(isDeleting)
                                    return;
                                //Delete the world
                                GdxGame.getInstance().postAsync(new AsyncTask<Void>() {
                                    public Void call() throws Exception {
                                        GdxGame.getInstance().getWorldFactory().deleteWorld(worldName);
                                        return null;
                                    }
                                }, new AsyncCallback<Void>() {
                                    public void onPostExecute(Void v) {
                                        confirmDelete.hide();
                                        getScreen().setMenu(MenuSelect.class);
                                    }
                                });
                                isDeleting = true;
                                // The name marks the deletion as in progress for the No listener,
                                // which checks it.
                                yesButton.setName("deleting");
                            }
                        });
                        TextButton noButton = new TextButton("No", yesNoStyle);
                        noButton.addListener(new BaseClickListener() {
                            public void clicked(InputEvent event, float x, float y) {
                                super.clicked(event, x, y);
                                // No closes the dialog only while Yes still has no name, so the
                                // dialog cannot be dismissed once deletion has started.
                                if(yesButton.getName()==null)
                                    confirmDelete.hide();
                            }
                        });
                        // Yes and No are each 15% of centerTable's width and height. Their padding
                        // uses percentWidth without an actor, so it is 20% of the button's own
                        // width.
                        confirmDelete.getContentTable().add(yesButton).size(Value.percentWidth(0.15f, centerTable), Value.percentHeight(0.15f, centerTable)).pad(Value.percentWidth(0.2f));
                        confirmDelete.getContentTable().add(noButton).size(Value.percentWidth(0.15f, centerTable),  Value.percentHeight(0.15f, centerTable)).pad(Value.percentWidth(0.2f));
                        confirmDelete.show(getStage());
                    }
                });
                
                // The world button uses the tile size from WORLD_WIDTH and WORLD_HEIGHT. On the
                // next row the skull button is a square 5.5% of centerTable's width.
                buttonCont.add(worldButton).size(Value.percentWidth(WORLD_WIDTH, this.centerTable), Value.percentHeight(WORLD_HEIGHT, this.centerTable)).pad(Value.percentWidth(WORLD_PAD, this.centerTable));
                buttonCont.row();
                buttonCont.add(skullButton).size(Value.percentWidth(0.055f, this.centerTable)).pad(Value.percentWidth(0.005f, this.centerTable));
                this.worldsTable.add(buttonCont);
            }
            // Runs once per loop pass, null entries included, to re-measure the scroller after
            // each tile is added.
            this.scroller.validate();
            this.scroller.invalidateHierarchy();
        }
        //Add create button
        TextButton.TextButtonStyle createButtonStyle = Styles.createTextButtonStyle(Styles.BUTTON_GRAY, Assets.KEN_PIXEL, 37);
        // The create tile is the same size as a world tile.
        TextButton createButton = new TextButton("create", createButtonStyle);
        createButton.addListener(new BaseClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                getScreen().setMenu(MenuCharacterCreate.class);
            }
        });
        Table buttonCont = new Table();
        buttonCont.add(createButton).size(Value.percentWidth(WORLD_WIDTH, this.centerTable), Value.percentHeight(WORLD_HEIGHT, this.centerTable)).pad(Value.percentWidth(WORLD_PAD, this.centerTable));
        buttonCont.row();
        // An empty cell the size of a skull button keeps the create tile level with the world
        // tiles above their skulls.
        buttonCont.add().size(Value.percentWidth(0.055f, this.centerTable)).pad(Value.percentWidth(0.005f, this.centerTable));
        this.worldsTable.add(buttonCont);
        // The widget is set only after every tile is in worldsTable.
        this.scroller.setWidget(this.worldsTable);
    }
    
    @Override
    protected void addActors() {
        // centerTable is added first and backTable after it, so the back button is drawn on top
        // and is hit first where the two overlap.
        this.addActor(this.centerTable);

        this.addActor(this.backTable);

        this.centerTable.validate();
        
        this.backTable.validate();
    }

    @Override
    public void enterActions(final Runnable beforeAction, final Runnable afterAction, final BaseScreen.MenuTransitionProperties properties) {
        super.enterActions(beforeAction, afterAction, properties);
        
        // The header and back button are hidden until the world list arrives, so they appear
        // together with the filled scroller.
        this.header.setVisible(false);
        this.backTable.setVisible(false);
        // getAllWorlds runs as a background task, and the callback receives its array to build the
        // tiles.
        GdxGame.getInstance().postAsync(new AsyncTask<WorldParameters[]>() {
            public WorldParameters[] call() throws Exception {
                return GdxGame.getInstance().getWorldFactory().getAllWorlds();
            }
        }, new AsyncCallback<WorldParameters[]>() {
            public void onPostExecute(WorldParameters[] worlds) {
                populateScroller(worlds);
                header.setVisible(true);
                backTable.setVisible(true);
                //Run entrance actions
                actionEnter(Direction.Left, header, properties);
                actionEnter(Direction.Left, scroller, properties);
                actionEnter(Direction.Left, backTable, properties);
            }
        });
    }

    @Override
    public void exitActions(final Runnable beforeAction, final Runnable afterAction, final BaseScreen.MenuTransitionProperties properties) {
        super.exitActions(beforeAction, afterAction, properties);
        
        //Run exit actions
        this.actionExit(Direction.Right, this.header, properties);
        this.actionExit(Direction.Right, this.scroller, properties);
        this.actionExit(Direction.Right, this.backTable, properties);
    }

    /**
     * Builds a beige button with the world name above a character preview half the button's width.
     * Equipment indexes 0, 1 and 2 are read, so parameters.equipment needs at least three entries.
     * Each looked-up item is cast to EquipmentItem.
     */
    private static Button createWorldButton(WorldParameters parameters) {
        Button button = new Button(Styles.createButtonStyle(Styles.BUTTON_BEIGE));
        //Setup character renderer & world value
        Label.LabelStyle style = Styles.createLabelStyle(Assets.KEN_PIXEL, 24);
        Label label = new Label(parameters.name, style);
        //Create CI
        CharacterImage image = new CharacterImage(GameObjectType.Male);
        image.setEquipment(0, (EquipmentItem) Items.getItem(parameters.equipment[0]));
        image.setEquipment(1, (EquipmentItem) Items.getItem(parameters.equipment[1]));
        image.setEquipment(2, (EquipmentItem) Items.getItem(parameters.equipment[2]));
        image.setHair(parameters.hair);
        image.setFace(parameters.face);
        image.setHairColor(parameters.hairColor);
        image.setSkinColor(parameters.skinColor);
        image.setGender(GameObjectType.getHumanType(parameters.gender));
        //Add CI to button
        button.add(label);
        button.row();
        button.add(image).size(Value.percentWidth(0.5f, button));
        return button;
    }
}
