/*
 * Shows a screen with a Back button that returns to the main menu and a Begin button that starts
 * the arena. The Begin click runs two background steps in order. First it checks whether the arena
 * world exists, and only if it is missing does it create it. Both paths then call playArena on the
 * screen. A flag shared between the click handler and the callbacks keeps repeated clicks from
 * posting more work while a step is pending. On enter both widgets slide in from the left, and on
 * exit they slide out to the right.
 */
package com.fentania.island.screen.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.async.AsyncTask;
import com.fentania.island.GdxGame;
import com.fentania.island.assets.Assets;
import com.fentania.island.assets.Styles;
import com.fentania.island.game.level.ArenaLevel;
import com.fentania.island.screen.BaseScreen;
import com.fentania.island.screen.MainScreen;
import com.fentania.island.screen.ui.BaseClickListener;
import com.fentania.island.util.AsyncCallback;

import static com.badlogic.gdx.scenes.scene2d.ui.Value.percentHeight;
import static com.badlogic.gdx.scenes.scene2d.ui.Value.percentWidth;

/**
 * Back returns to MenuMain. Begin makes sure the arena world exists, creating it if needed, then
 * starts the arena.
 */
public class MenuArenaSelect extends Menu<MainScreen> {

    private Table centerTable;
    private Container<Button> backContainer;
    private ImageTextButton beginButton;

    /**
     * True from the moment a Begin click posts the existence check until whichever callback calls
     * beginArena.
     */
    private boolean creatingWorld = false;

    @Override
    protected void createMenu () {
        Assets assets = GdxGame.getInstance().getAssets();

        centerTable = new Table();
        centerTable.setFillParent(true);

        backContainer = new Container<>();
        backContainer.setFillParent(true);
        // The container fills the menu but pins its button to the top-left corner.
        backContainer.top().left();
        backContainer.pad(percentWidth(0.02F));
        // The button is sized to an eighth of the container in each axis, so a 1280 by 720 stage
        // gives a 160 by 90 Back button.
        backContainer.size(percentWidth(0.125F, backContainer), percentHeight(0.125F, backContainer));

        ImageTextButton.ImageTextButtonStyle imageTextButtonStyle = Styles.createImageTextButtonStyle(Styles.BUTTON_BEIGE, Assets.KEN_PIXEL, 37, assets.getDrawable("ic_building"));
        TextButton.TextButtonStyle textButtonStyle = Styles.createTextButtonStyle(Styles.BUTTON_BEIGE, Assets.KEN_PIXEL, 37);

        TextButton backButton = new TextButton("Back", textButtonStyle);
        backButton.addListener(new BaseClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                getScreen().setMenu(MenuMain.class);
            }
        });

        beginButton = new ImageTextButton("Begin!", imageTextButtonStyle);
        beginButton.getImageCell().size(percentHeight(0.75F, beginButton));
        // The label's right padding equals the icon's width, which keeps the text visually centred
        // between the icon and the far edge.
        beginButton.getLabelCell().expand().fill().padRight(percentHeight(0.75F, beginButton));
        beginButton.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Clicks are ignored while a check or creation is still pending.
                if (!creatingWorld) {
                    GdxGame.getInstance().postAsync(new AsyncTask<Boolean>() {
                        @Override
                        public Boolean call() throws Exception {
                            return GdxGame.getInstance().getWorldFactory().doesWorldExist(ArenaLevel.ARENA_NAME);
                        }
                    }, new AsyncCallback<Boolean>() {
                        @Override
                        public void onPostExecute(Boolean result) {
                            if (result) {
                                creatingWorld = false;
                                beginArena();
                            } else {
                                GdxGame.getInstance().postAsync(new AsyncTask<Void>() {
                                    @Override
                                    public Void call() throws Exception {
                                        GdxGame.getInstance().getWorldFactory().createArena();
                                        return null;
                                    }
                                }, new AsyncCallback<Void>() {
                                    @Override
                                    public void onPostExecute(Void result) {
                                        creatingWorld = false;
                                        beginArena();
                                    }
                                });
                            }
                        }
                    });
                    // The flag is raised after the post call returns; both callbacks clear it
                    // before starting the arena.
                    creatingWorld = true;
                }
            }
        });

        backContainer.setActor(backButton);

        // The Begin button is 80% of the table's width and 16% of its height; on a 1280 by 720
        // stage that is 1024 by about 115.
        centerTable.add(beginButton).size(percentWidth(0.8F, centerTable), percentHeight(0.16F, centerTable));
    }

    private void beginArena () {
        getScreen().playArena();
    }

    @Override
    protected void addActors () {
        // Adding these containers registers their direct Button children, the Back and Begin
        // buttons, with the base class, so exit can disable them.
        addActor(centerTable);
        addActor(backContainer);

        // Validating now lays out the widgets, so actionEnter reads their final positions as the
        // places to slide back to.
        centerTable.validate();
        backContainer.validate();
    }

    @Override
    public void enterActions (Runnable preEnterRunnable, Runnable onEnterFinished, BaseScreen.MenuTransitionProperties transitionProperties) {
        super.enterActions(preEnterRunnable, onEnterFinished, transitionProperties);
        // The super call queues the group-level timing first, and these slides then run over the
        // same enter duration.
        actionEnter(Direction.Left, backContainer, transitionProperties);
        actionEnter(Direction.Left, beginButton, transitionProperties);
    }

    @Override
    public void exit (Runnable onExit, BaseScreen.MenuTransitionProperties transitionProperties) {
        // The slides start as soon as exit is called, in parallel with the base class's exit
        // delay, so they finish as the exit callbacks fire.
        super.exit(onExit, transitionProperties);
        actionExit(Direction.Right, backContainer, transitionProperties);
        actionExit(Direction.Right, beginButton, transitionProperties);
    }
}
