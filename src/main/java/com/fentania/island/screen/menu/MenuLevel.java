/*
 * Builds the in-level HUD for the play screen: health and hunger bars at top left, a quests button
 * and character portrait at bottom right, a pause button at top right, an item bar, and a
 * full-screen controller table that forwards touches and pinches to the screen. createMenu builds
 * every widget and calls initController last, and addActors then places them, with the controller
 * underneath. The pulse flags keep the quests and portrait animations from being stacked, and
 * isControllerDown links the controller's gesture listener to its per-frame act. In arena mode the
 * hunger bar and quests button are hidden and a score label is shown. Enter and exit transitions
 * slide each widget in from or out to a screen edge.
 */
package com.fentania.island.screen.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.fentania.island.GdxGame;
import com.fentania.island.assets.Assets;
import com.fentania.island.assets.Styles;
import com.fentania.island.game.GameWorld;
import com.fentania.island.game.level.item.Consumable;
import com.fentania.island.game.level.item.HumanoidInventory;
import com.fentania.island.game.level.item.Item;
import com.fentania.island.game.level.object.Player;
import com.fentania.island.game.level.objective.Objectives;
import com.fentania.island.screen.BaseScreen;
import com.fentania.island.screen.PlayScreen;
import com.fentania.island.screen.ui.BaseClickListener;
import com.fentania.island.screen.ui.CharacterImage;
import com.fentania.island.screen.ui.StatBar;
import com.fentania.island.screen.ui.itembutton.ItemBar;
import com.fentania.island.screen.ui.itembutton.ItemButton;
import com.fentania.island.screen.ui.itembutton.ItemButtonItems;
import com.fentania.island.screen.ui.itembutton.PlayerItemButtonManager;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class MenuLevel extends Menu<PlayScreen>
{
    /**
     * Full-screen touch surface, created in initController; it must exist before addActors runs.
     */
    private Table characterController;
    /**
     * Both bars are also handed to the player, so the player holds the same instances that are
     * shown here.
     */
    private StatBar.HealthBar healthBar;
    private StatBar.HungerBar hungerBar;
    private CharacterImage characterImage;
    // Whether the quests and character pulses run, so a pulse is never added over another.
    private boolean hasNewObjective, isCharacterPulsing;
    private ImageButton pauseButton, questsButton;
    private Table statsTable, rightButtonsTable, pauseButtonTable;
    private ItemBar itemsBar;
    /**
     * Set on the items inventory, and each bar button registers with it when the bar creates it.
     */
    private PlayerItemButtonManager itemsManager;

    private int levelId;
    private String worldName;

    @Override
    protected void createMenu() {
        // Anonymous listeners below need the menu itself, because inside them `this` is the
        // listener.
        MenuLevel self = this;
        Assets assets = GdxGame.getInstance().getAssets();

        statsTable = new Table();
        statsTable.setFillParent(true);
        statsTable.top().left();

        rightButtonsTable = new Table();
        rightButtonsTable.setFillParent(true);
        rightButtonsTable.bottom().right();

        pauseButtonTable = new Table();
        pauseButtonTable.setFillParent(true);
        pauseButtonTable.top().right();

        ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
        style.imageUp = assets.getDrawable("ic_items");
        style.imageChecked = assets.getDrawable("ic_building");

        GameWorld world = getScreen().getGameWorld();

        healthBar = new StatBar.HealthBar(world.getPlayer(), 100);
        healthBar.setTouchable(Touchable.disabled);
        hungerBar = new StatBar.HungerBar(world.getPlayer(), 5);
        hungerBar.setTouchable(Touchable.disabled);
        // Each bar is refreshed once before the player receives it.
        healthBar.update();
        hungerBar.update();
        world.getPlayer().setHealthBar(healthBar);
        world.getPlayer().setHungerBar(hungerBar);

        characterImage = new CharacterImage(world.getGender());
        characterImage.setFace(world.getFace());
        characterImage.setHair(world.getHair());
        characterImage.setHairColor(world.getHairColor());
        characterImage.setSkinColor(world.getSkinColor());
        // Tapping the portrait opens the inventory menu.
        characterImage.addListener(new BaseClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                self.getScreen().setMenu(MenuInventory.class);
            }
        });
        // Starts the portrait pulse at once if the crafting-bench objective is already active;
        // characterImage must be built before this call.
        checkForCharacterScaling(world);

        questsButton = new ImageButton(assets.getDrawable("ic_quests"));
        questsButton.getImageCell().expand().fill();
        questsButton.getImage().setScaling(Scaling.fit);
        questsButton.addListener(new BaseClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                self.getScreen().setMenu(MenuObjectives.class);
            }
        });

        // In arena mode the quests button is hidden, and (further down) the hunger bar too, and a
        // score label is shown instead.
        if (world.getGameMode() == GameWorld.MODE_ARENA)
        {
            questsButton.setVisible(false);
        }

        HumanoidInventory hInv = getScreen().getGameWorld().getItemsInventory();
        hInv.setItemButtonManager(itemsManager = new PlayerItemButtonManager(hInv));
        itemsBar = new ItemBar(hInv, Styles.BUTTON_BEIGE, null) {
            @Override
            public ItemButton createItemButton(ImageButton.ImageButtonStyle buttonStyle, int index) {
                ItemButtonItems button = new ItemButtonItems(buttonStyle, index);
                // A click consumes only if the item is a Consumable, the button is not disabled
                // and the player accepts it, so a cooldown also blocks repeat use.
                button.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        Item item = button.getItem();
                        if (item instanceof Consumable && !button.isDisabled())
                        {
                            Consumable consumable = (Consumable) item;
                            Player player = world.getPlayer();
                            if (player.canConsume(consumable))
                            {
                                // The value returned by consume becomes the button's cooldown.
                                button.setCooldown(player.consume(consumable));
                            }
                        }
                    }
                });
                itemsManager.registerBarButton(button);
                return button;
            }
        };

        pauseButton = new ImageButton(assets.getDrawable("ic_pause"));
        pauseButton.getImageCell().expand().fill();
        pauseButton.addListener(new BaseClickListener()
        {
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The world is looked up at click time; with no world, nothing is paused and the
                // menu does not change.
                GameWorld world = self.getScreen().getGameWorld();
                if (world != null)
                {
                    world.setPaused(true);
                    self.getScreen().setMenu(MenuPaused.class);
                }
            }
        });

        // The label is built in every mode, but it is only added to the layout in arena mode; the
        // score manager is always set, so its text tracks every score change.
        final Label scoreLabel = new Label("Score: " + world.getPlayer().getScore(), Styles.createLabelStyle(Assets.KEN_PIXEL, 44));
        world.getPlayer().setScoreManager(new ScoreManager() {
            @Override
            public void update(int score) {
                scoreLabel.setText("Score: " + score);
            }
        });

        Table statBarsTable = new Table();
        // Both bars are 30% of the stats table width and 6% of it high, a 5:1 ratio; for a
        // 1280-pixel-wide table that is 384 by about 76.8 pixels.
        statBarsTable.add(healthBar).width(Value.percentWidth(0.3f, statsTable)).height(Value.percentWidth(0.060000002f, statsTable));
        statBarsTable.row();
        statBarsTable.add(hungerBar).width(Value.percentWidth(0.3f, statsTable)).height(Value.percentWidth(0.060000002f, statsTable));

        statsTable.add(statBarsTable);
        if (world.getGameMode() == GameWorld.MODE_ARENA)
        {
            hungerBar.setVisible(false);

            // The score sits beside the bars, padded by 5% of the table width on the left and 5%
            // of its height on top.
            statsTable.add(scoreLabel).top().padLeft(Value.percentWidth(0.05f, statsTable)).padTop(Value.percentHeight(0.05f, statsTable));
        }

        // Sizes scale with the table width: at 1280 pixels the quests button is 83.2, the portrait
        // 108.8 and every pad 22.4 pixels.
        rightButtonsTable.add(questsButton).size(Value.percentWidth(0.065f, rightButtonsTable)).pad(Value.percentWidth(0.0175f, rightButtonsTable));
        rightButtonsTable.row();
        rightButtonsTable.add(characterImage).size(Value.percentWidth(0.085f, rightButtonsTable)).pad(Value.percentWidth(0.0175f, rightButtonsTable));

        // The pause button is 5% of the width, 64 pixels on a 1280-pixel table.
        pauseButtonTable.add(pauseButton).size(Value.percentWidth(0.05f, pauseButtonTable)).pad(Value.percentWidth(0.0175f, pauseButtonTable));

        initController();
    }

    /**
     * Pulses the portrait while the crafting-bench objective is active; the isCharacterPulsing
     * check stops a second forever-action from being added over a running one.
     */
    private void checkForCharacterScaling(GameWorld world)
    {
        boolean hasBenchObjective = world.getObjectiveManager().hasObjective(Objectives.overworldCraftingBenchObjective);
        if (hasBenchObjective && !isCharacterPulsing)
        {
            float scale = characterImage.getScaleX();
            // offset is half the gap to 1.5, so one cycle passes the midpoints: from scale 1 it
            // goes 1.25, 1.5, 1.25, 1, with 0.25 s per step and 1 s per cycle.
            float offset = (1.5f-scale)/2;
            characterImage.setOrigin(Align.center);
            characterImage.setTransform(true);
            characterImage.addAction(repeat(RepeatAction.FOREVER, sequence(
                    scaleTo(scale + offset, scale + offset, 0.25f, Interpolation.pow3In),
                    scaleTo(1.5f, 1.5f, 0.25f, Interpolation.pow3Out),
                    scaleTo(1.5f - offset, 1.5f - offset, 0.25f, Interpolation.pow3In),
                    scaleTo(scale, scale, 0.25f, Interpolation.pow3Out))));
        }
        else if (!hasBenchObjective)
        {
            // Once the objective is gone, every action on the portrait is removed, which stops the
            // pulse.
            characterImage.clearActions();
        }
        // Recorded last, so the next call sees whether a pulse is now running.
        isCharacterPulsing = hasBenchObjective;
    }

    /**
     * Callback the player calls with a new score; here it rewrites the score label.
     */
    public interface ScoreManager
    {
        void update(int score);
    }

    @Override
    protected void addActors()
    {
        // Add order sets the stacking: the controller goes first, so later tables draw over it and
        // are hit first, and touches that land on none of their children fall through to it.
        addActor(characterController);
        addActor(statsTable);
        addActor(rightButtonsTable);
        addActor(itemsBar);
        addActor(pauseButtonTable);

        // Laid out now so every widget has its size and position before a transition animates it.
        characterController.validate();
        statsTable.validate();
        rightButtonsTable.validate();
        itemsBar.validate();
        pauseButtonTable.validate();

        // A centred origin makes the scale actions grow from the middle.
        questsButton.setOrigin(Align.center);
        characterImage.setOrigin(Align.center);
    }

    /**
     * True between a touchDown on the stage and the next touchUp; while set, act sends touchHold
     * every frame.
     */
    private boolean isControllerDown = false;
    /**
     * Scratch vector shared by doProject and act; each reader uses it right after it is written.
     */
    private Vector3 projectCoords = new Vector3();

    private void initController()
    {
        characterController = new Table()
        {
            @Override
            public void act(float delta)
            {
                super.act(delta);
                if (isControllerDown)
                {
                    // touchHold receives the raw screen coordinates from Gdx.input, not a
                    // projected position.
                    float sx = Gdx.input.getX();
                    float sy = Gdx.input.getY();
                    getStage().getCamera().project(projectCoords.set(sx, sy, 0));
                    getScreen().touchHold(sx, sy);
                }
            }
        };
        characterController.setFillParent(true);
        characterController.setTouchable(Touchable.enabled);
        characterController.addListener(new ActorGestureListener()
        {

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Forwards the projected position and starts the hold, but only while the
                // controller is on a stage.
                doProject(x, y);
                if (getStage() != null)
                {
                    getScreen().touchDown(projectCoords.x, projectCoords.y);
                    isControllerDown = true;
                }
            }

            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                if (getStage() != null)
                {
                    doProject(x, y);
                    getScreen().touchDrag(projectCoords.x, projectCoords.y);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The hold flag is cleared even without a stage, so act stops sending touchHold.
                super.touchUp(event, x, y, pointer, button);
                if (getStage() != null)
                {
                    doProject(x, y);
                    getScreen().touchUp(projectCoords.x, projectCoords.y);
                }
                isControllerDown = false;
            }

            // Projects with a y-down camera, then restores the default orientation.
            private void doProject(float x, float y)
            {
                OrthographicCamera camera = (OrthographicCamera) getStage().getCamera();
                camera.up.set(0, -1, 0);
                camera.direction.set(0, 0, 1);
                camera.update();
                camera.project(projectCoords.set(x, y, 0));
                camera.up.set(0, 1, 0);
                camera.direction.set(0, 0, -1);
                camera.update();
            }
        });
        characterController.addListener(new ActorGestureListener()
        {
            @Override
            public void zoom(InputEvent event, float initialDistance, float distance) {
                // Spreading the fingers makes distance larger and the delta negative: from 200 to
                // 400 gives 0.5, then -0.5, then -0.005; pinching from 400 to 200 gives 2, then
                // 0.02.
                float zoomDelta = initialDistance / distance;
                zoomDelta = distance > initialDistance ? zoomDelta * -1 : zoomDelta;
                getScreen().getWorldRenderer().zoomCamera(zoomDelta/100f);
            }
        });
    }

    /**
     * While a new objective is pending, the quests button pulses up to 2x, once however many new
     * objectives arrive. Clearing it stops the pulse and eases back to 1x over 0.5 s.
     */
    public void setHasNewObjective(boolean hasNew)
    {
        // From the 1.5x set on entry, offset is 0.25, so the pulse runs 1.75, 2, 1.75, 1.5 and
        // repeats.
        if (hasNew && !hasNewObjective)
        {
            float scale = questsButton.getScaleX();
            float offset = (2-scale)/2;
            questsButton.setOrigin(Align.center);
            questsButton.setTransform(true);
            questsButton.addAction(repeat(RepeatAction.FOREVER, sequence(
                    scaleTo(scale + offset, scale + offset, 0.25f, Interpolation.pow3In),
                    scaleTo(2, 2, 0.25f, Interpolation.pow3Out),
                    scaleTo(2 - offset, 2 - offset, 0.25f, Interpolation.pow3In),
                    scaleTo(scale, scale, 0.25f, Interpolation.pow3Out))));
        }
        else if (!hasNew)
        {
            questsButton.clearActions();
            questsButton.addAction(scaleTo(1,1,0.5f, Interpolation.fade));
        }
        hasNewObjective = hasNew;
        // The portrait pulse is rechecked on every call, so changes to the bench objective are
        // picked up here.
        checkForCharacterScaling(getScreen().getGameWorld());
    }

    @Override
    public void enterActions(final Runnable runnableStart, final Runnable runnableCompletion, BaseScreen.MenuTransitionProperties transitionProps) {
        super.enterActions(runnableStart, runnableCompletion, transitionProps);

        questsButton.setOrigin(Align.center);
        questsButton.setTransform(true);
        // With no duration, the quests button snaps to 1.5x on each entry.
        questsButton.addAction(Actions.scaleTo(1.5f, 1.5f));

        actionEnter(Direction.Left, healthBar, transitionProps);
        actionEnter(Direction.Left, hungerBar, transitionProps);
        actionEnter(Direction.Right, questsButton, transitionProps);
        actionEnter(Direction.Right, characterImage, transitionProps);
        // The item bar slides in only when there was no previous menu or it was not a MenuWindow
        // subclass; coming back from a window, it is left where it is.
        if (transitionProps.lastMenu == null || !MenuWindow.class.isAssignableFrom(transitionProps.lastMenu)) {
            actionEnter(Direction.Bottom, itemsBar, transitionProps);
        }
        actionEnter(Direction.Right, pauseButton, transitionProps);
    }

    @Override
    public void exitActions(final Runnable runnableStart, final Runnable runnableCompletion, BaseScreen.MenuTransitionProperties transitionProps) {
        super.exitActions(runnableStart, runnableCompletion, transitionProps);

        actionExit(Direction.Left, healthBar, transitionProps);
        actionExit(Direction.Left, hungerBar, transitionProps);
        actionExit(Direction.Right, questsButton, transitionProps);
        actionExit(Direction.Right, characterImage, transitionProps);
        // Mirrors enterActions: going to a window keeps the item bar on screen, so it need not
        // slide back in later.
        if (transitionProps.nextMenu == null || !MenuWindow.class.isAssignableFrom(transitionProps.nextMenu)) {
            actionExit(Direction.Bottom, itemsBar, transitionProps);
        }
        actionExit(Direction.Right, pauseButton, transitionProps);
    }
}
