/*
 * Starts the real game once per JVM on a daemon thread and gives tests ways to act on it from
 * outside. gl posts work onto the render thread and blocks for its result, and waitFor polls a
 * condition there. The find, click and icon helpers walk the visible scene2d tree and drive
 * touches through the stage. World helpers chain these: toTitle settles the menus and returns to
 * the title, createWorld writes a save, play loads it and waits for the HUD, and freshWorld does
 * all of that and clears objective pop-ups. The shared static state is the one game, a crash
 * captured from the game thread, the purchase manager and the list of played sounds.
 */
package com.fentania.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.fentania.island.desktop.DesktopActionResolver;
import com.fentania.island.desktop.DesktopLauncher;
import com.fentania.island.desktop.DesktopPurchaseManager;
import com.fentania.island.game.GameWorld;
import com.fentania.island.game.io.WorldParameters;
import com.fentania.island.game.level.object.GameObjectType;
import com.fentania.island.game.level.object.Player;
import com.fentania.island.screen.BaseScreen;
import com.fentania.island.screen.MainScreen;
import com.fentania.island.screen.PlayScreen;
import com.fentania.island.screen.ScreenType;
import com.fentania.island.screen.menu.Menu;
import com.fentania.island.screen.menu.MenuLevel;
import com.fentania.island.screen.menu.MenuMain;
import com.fentania.island.screen.ui.ObjectiveNotificationWindow;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Runs the real game once per test JVM in an LWJGL3 window (under Xvfb in CI) and lets tests act
 * on it from the render thread.
 */
public final class GameHarness {

    /**
     * Registered with PurchaseSystem in game() before the game is built.
     */
    public static final DesktopPurchaseManager PURCHASES = new DesktopPurchaseManager();
    /**
     * The sounds the game played, in order; a sound played while sound is off is not added.
     */
    public static final Array<Sound> PLAYED = new Array<Sound>();

    /**
     * Set only after the game's create has run, and null until the first game() call, so screen()
     * and its users need game() first.
     */
    private static GdxGame game;
    /**
     * Written on the game thread and read on the test thread by checkAlive, hence volatile.
     */
    private static volatile Throwable crash;

    private GameHarness() {
    }

    /**
     * Starts the game on the first call and waits for the title screen.
     */
    public static synchronized GdxGame game() throws Exception {
        // The method is synchronized and checks for null, so only the first call starts a game;
        // later calls return the same instance even if the title screen has since been left.
        if (game == null) {
            // The manager is set before the game exists, so it is in place when the game's create
            // runs.
            PurchaseSystem.setManager(PURCHASES);
            final CountDownLatch created = new CountDownLatch(1);
            // The anonymous subclass hooks create to release the latch and hooks playSound to
            // record what was played.
            final GdxGame newGame = new GdxGame(new DesktopActionResolver()) {
                @Override
                public void create() {
                    super.create();
                    created.countDown();
                }

                @Override
                public long playSound(Sound sound, boolean loop, float volume) {
                    long id = super.playSound(sound, loop, volume);
                    // The game's own sound switch is checked after the sound is played, so PLAYED
                    // keeps only sounds played while sound is on.
                    if (isSoundEnabled()) {
                        PLAYED.add(sound);
                    }
                    return id;
                }
            };
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // This constructor runs the main loop and returns only when the
                        // application ends, so it needs its own thread. A throwable from it is
                        // kept in crash, so waiting tests fail instead of hanging.
                        new Lwjgl3Application(newGame, DesktopLauncher.gameConfiguration());
                    } catch (Throwable t) {
                        crash = t;
                        t.printStackTrace();
                    }
                }
            }, "game");
            // As a daemon the thread does not keep the JVM alive once the tests are done.
            thread.setDaemon(true);
            thread.start();
            assertTrue("the game did not start", created.await(60, TimeUnit.SECONDS));
            // Assigned before the wait below, whose condition reads game.
            game = newGame;
            waitFor("the title screen", 120, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return game.getScreen() instanceof MainScreen;
                }
            });
        }
        return game;
    }

    /**
     * Runs the call on the render thread between two frames and returns its result.
     */
    public static <T> T gl(final Callable<T> call) throws Exception {
        // The result and any error cross threads through atomic references, and the latch makes
        // them visible to the waiting test thread.
        final AtomicReference<T> result = new AtomicReference<T>();
        final AtomicReference<Throwable> error = new AtomicReference<Throwable>();
        final CountDownLatch done = new CountDownLatch(1);
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    result.set(call.call());
                } catch (Throwable t) {
                    error.set(t);
                }
                // Counted down after either outcome, so a call that throws still releases the
                // waiter.
                done.countDown();
            }
        });
        // Waits in 100 ms slices rather than forever, so a game crash surfaces as an
        // AssertionError instead of a hang.
        while (!done.await(100, TimeUnit.MILLISECONDS)) {
            checkAlive();
        }
        // Exceptions are rethrown unchanged; anything else, such as an AssertionError from an
        // assert inside the call, reaches the test wrapped in a RuntimeException.
        if (error.get() instanceof Exception) {
            throw (Exception) error.get();
        } else if (error.get() != null) {
            throw new RuntimeException(error.get());
        }
        return result.get();
    }

    public static void gl(final Runnable run) throws Exception {
        gl(new Callable<Object>() {
            @Override
            public Object call() {
                run.run();
                return null;
            }
        });
    }

    /**
     * Polls the condition on the render thread until it holds, failing after the given seconds.
     */
    public static void waitFor(String what, float seconds, Callable<Boolean> condition) throws Exception {
        // The deadline is computed once: 2.5 seconds gives 2500 ms.
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        // Each poll is its own gl call, so the condition runs between frames, and the 50 ms sleep
        // lets frames pass. The condition is tried at least once even with 0 seconds, and the test
        // fails only after a false poll past the deadline.
        while (!gl(condition)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    public static void sleep(float seconds) throws Exception {
        Thread.sleep((long) (seconds * 1000));
        // After sleeping it checks for a crash, so a test that only waits still notices the game
        // dying.
        checkAlive();
    }

    private static void checkAlive() {
        if (crash != null) {
            throw new AssertionError("the game crashed", crash);
        }
    }

    public static BaseScreen screen() {
        // Every screen is cast to BaseScreen; before game() has started the game this throws a
        // NullPointerException.
        return (BaseScreen) game.getScreen();
    }

    public static Stage stage() {
        return screen().getStage();
    }

    /**
     * The first visible actor of the stage that shows this text, searched depth first.
     */
    public static Actor find(String text) throws Exception {
        final String wanted = text;
        return gl(new Callable<Actor>() {
            @Override
            public Actor call() {
                // The search starts at the stage root, so unlike all(Class) it also finds actors
                // outside the current menu.
                return find(stage().getRoot(), wanted);
            }
        });
    }

    static Actor find(Actor actor, String text) {
        for (Actor shown : all(actor, Actor.class)) {
            // getText yields a character sequence, so contentEquals compares content. Parents are
            // collected before children, so a TextButton is returned before its own inner Label.
            if (shown instanceof TextButton && text.contentEquals(((TextButton) shown).getText())) {
                return shown;
            }
            if (shown instanceof Label && text.contentEquals(((Label) shown).getText())) {
                return shown;
            }
        }
        return null;
    }

    /**
     * Clicks the centre of the actor through the stage, as a mouse would, once it has stopped
     * sliding in and can be hit.
     */
    public static void click(final Actor actor) throws Exception {
        // Each poll checks both conditions, and touchCentre clicks only when it returns true, so
        // the actor is clicked at most once, on the first poll where it is still and hittable.
        waitFor("a clickable " + actor, 10, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return isSettled(actor) && touchCentre(actor);
            }
        });
    }

    /**
     * Clicks the centre of the actor through the stage if a touch there hits it, and says whether
     * it did. It fails the test where that centre lies off the window, where no mouse can click it.
     * Call it on the render thread.
     */
    static boolean touchCentre(Actor actor) {
        Stage stage = actor.getStage();
        Vector2 point = centre(actor);
        // Raised inside gl on the render thread, this failure reaches the test wrapped in a
        // RuntimeException.
        assertTrue("the centre of " + actor + " lies off the screen", point.x >= 0 && point.x < Gdx.graphics.getWidth()
                && point.y >= 0 && point.y < Gdx.graphics.getHeight());
        // screenToStageCoordinates changes the vector it is given, so a copy is passed and point
        // keeps the screen coordinates used for the touch below.
        if (!hits(actor, stage.screenToStageCoordinates(point.cpy()))) {
            return false;
        }
        // A touch down then up at one point, with pointer 0 and the left button, is what a click
        // listener treats as a click.
        stage.touchDown((int) point.x, (int) point.y, 0, 0);
        stage.touchUp((int) point.x, (int) point.y, 0, 0);
        return true;
    }

    /**
     * The screen point (y down) at the centre of the actor as it is now.
     */
    static Vector2 centre(Actor actor) {
        // The actor's local centre goes to stage coordinates and then to screen coordinates with y
        // down, the form Stage.touchDown expects.
        Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        return actor.getStage().stageToScreenCoordinates(point);
    }

    /**
     * Whether a touch at this stage point lands on the actor or inside it.
     */
    static boolean hits(Actor actor, Vector2 stagePoint) {
        // Only touchable actors are hit. isDescendantOf is also true for the actor itself, so a
        // hit on the actor or on any child counts.
        Actor hit = actor.getStage().hit(stagePoint.x, stagePoint.y, true);
        return hit != null && hit.isDescendantOf(actor);
    }

    /**
     * Whether the actor and its parents have stopped sliding in.
     */
    static boolean isSettled(Actor actor) {
        // Walks up to the root: an action on any ancestor, such as a menu still sliding in, means
        // the actor is not settled.
        for (Actor a = actor; a != null; a = a.getParent()) {
            if (a.hasActions()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Clicks the actor that shows this text, once one is visible.
     */
    public static void click(final String text) throws Exception {
        waitFor("something that shows \"" + text + "\"", 20, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The visible tree is searched again in a separate render-thread call after the
                // wait, and click then acts on that second result.
                return find(stage().getRoot(), text) != null;
            }
        });
        click(find(text));
    }

    /**
     * Clicks the icon button that shows this skin drawable, once one is visible.
     */
    public static void clickIcon(final String drawable) throws Exception {
        waitFor("a " + drawable + " icon", 20, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // icon matches drawables by reference, so a button is found only when getDrawable
                // returns the same object the button's style holds.
                return icon(stage().getRoot(), BaseScreen.getDrawable(drawable)) != null;
            }
        });
        click(icon(drawable));
    }

    /**
     * The first visible icon button of the stage that shows this skin drawable, or null. The game's
     * icon buttons show no text.
     */
    public static ImageButton icon(final String drawable) throws Exception {
        return gl(new Callable<ImageButton>() {
            @Override
            public ImageButton call() {
                return icon(stage().getRoot(), BaseScreen.getDrawable(drawable));
            }
        });
    }

    /**
     * The first visible image button under the actor that shows this drawable, searched depth
     * first. Call it on the render thread.
     */
    static ImageButton icon(Actor actor, Drawable drawable) {
        for (ImageButton button : all(actor, ImageButton.class)) {
            if (button.getStyle().imageUp == drawable) {
                return button;
            }
        }
        return null;
    }

    /**
     * The visible actors of this class under the current menu, depth first.
     */
    public static <T extends Actor> Array<T> all(final Class<T> type) throws Exception {
        return gl(new Callable<Array<T>>() {
            @Override
            public Array<T> call() {
                // Unlike find, this searches only under the current menu.
                return all(screen().getCurrentMenu(), type);
            }
        });
    }

    /**
     * The visible actors of this class under the actor, itself included, depth first. Call it on
     * the render thread.
     */
    static <T extends Actor> Array<T> all(Actor actor, Class<T> type) {
        Array<T> found = new Array<T>();
        collect(actor, type, found);
        return found;
    }

    private static <T extends Actor> void collect(Actor actor, Class<T> type, Array<T> found) {
        // An invisible actor prunes its whole subtree, children included.
        if (!actor.isVisible()) {
            return;
        }
        if (type.isInstance(actor)) {
            found.add(type.cast(actor));
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                collect(child, type, found);
            }
        }
    }

    /**
     * Waits until the current screen shows a menu of this class on the stage, done entering. A menu
     * that is set becomes current at once but joins the stage only after the previous one has left;
     * acting in between hangs the screens.
     */
    public static void waitForMenu(final Class<?> menu, float seconds) throws Exception {
        waitFor(menu.getSimpleName() + " on screen", seconds, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Menu<?> current = screen().getCurrentMenu();
                // The class must match, and the menu must have joined the stage, be visible and
                // have no actions left, meaning it is done entering.
                return menu.isInstance(current) && current.hasParent() && current.isVisible() && !current.hasActions();
            }
        });
    }

    /**
     * Waits until the level's HUD is on screen and the chunk under the player has loaded, so the
     * level around the player can be touched and changed.
     */
    public static void waitForHud(float seconds) throws Exception {
        waitForMenu(MenuLevel.class, seconds);
        waitFor("the chunk under the player", seconds, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Player player = world().getPlayer();
                // A non-null chunk at the player's tile is taken as loaded.
                return world().getCurrentLevel().getChunkFromTile(player.getTileX(), player.getTileY()) != null;
            }
        });
    }

    /**
     * Writes a new survival world straight through WorldFactory, as the create menu does.
     */
    public static void createWorld(String name) throws Exception {
        WorldParameters parameters = new WorldParameters();
        parameters.name = name;
        parameters.skinColor = "light";
        parameters.gender = GameObjectType.getHumanTypeId(GameObjectType.Male);
        // Any old save of this name is deleted first, so the new world is written from scratch.
        game().getWorldFactory().deleteWorld(name);
        game().getWorldFactory().createWorld(parameters);
    }

    /**
     * Plays the saved world from the title screen and waits until its level is shown.
     */
    public static GameWorld play(final String name) throws Exception {
        // playWorld is a MainScreen method, so the title screen must be showing first.
        toTitle();
        gl(new Runnable() {
            @Override
            public void run() {
                ((MainScreen) screen()).playWorld(name);
            }
        });
        waitFor("the world to load", 60, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // world() is null until the screen is a PlayScreen, so the checks run in this
                // order.
                return screen() instanceof PlayScreen && world() != null && world().getCurrentLevel() != null;
            }
        });
        waitForHud(30);
        return world();
    }

    /**
     * Writes a new survival world under this name and plays it with the objective notifications
     * dismissed, so a test starts in the ship basement with an empty inventory.
     */
    public static GameWorld freshWorld(String name) throws Exception {
        // Returning to the title first means createWorld never runs while a world is being played.
        toTitle();
        createWorld(name);
        GameWorld world = play(name);
        dismissObjectiveNotifications();
        return world;
    }

    /**
     * Clicks "Got it!" or "Dismiss" on each objective notification until none is left, as a player
     * must: the window covers the HUD and the world.
     */
    public static void dismissObjectiveNotifications() throws Exception {
        // Each pass waits for the first window to stop moving, then clicks its first button. The
        // loop ends once no notification window is visible, with up to 15 seconds allowed per
        // window.
        while (true) {
            waitFor("the objective notification to settle", 15, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    Array<ObjectiveNotificationWindow> windows = all(stage().getRoot(), ObjectiveNotificationWindow.class);
                    return windows.size == 0 || !isMoving(windows.first());
                }
            });
            TextButton button = gl(new Callable<TextButton>() {
                @Override
                public TextButton call() {
                    Array<ObjectiveNotificationWindow> windows = all(stage().getRoot(), ObjectiveNotificationWindow.class);
                    return windows.size == 0 ? null : all(windows.first(), TextButton.class).first();
                }
            });
            if (button == null) {
                return;
            }
            click(button);
        }
    }

    /**
     * Unlike isSettled, which looks up through the parents, this looks down through every child.
     */
    private static boolean isMoving(Actor actor) {
        if (actor.hasActions()) {
            return true;
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                if (isMoving(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Goes back to the title screen and deletes the saved world.
     */
    public static void deleteWorld(String name) throws Exception {
        toTitle();
        game().getWorldFactory().deleteWorld(name);
    }

    public static GameWorld world() {
        // This is null on the title screen or any screen other than PlayScreen.
        return screen() instanceof PlayScreen ? ((PlayScreen) screen()).getGameWorld() : null;
    }

    /**
     * The screen point (y down) that shows this world point through the world camera. Call it on
     * the render thread.
     */
    public static Vector2 toScreen(float x, float y) {
        // The camera projects to screen coordinates with y up, so y is flipped for the stage: with
        // a height of 720, a projected y of 100 becomes 620.
        Vector3 point = world().getWorldRenderer().getCamera().project(new Vector3(x, y, 0));
        return new Vector2(point.x, Gdx.graphics.getHeight() - point.y);
    }

    /**
     * Taps the world point through the stage, as a finger would: HUD controller, PlayScreen,
     * GameWorld, Level, Player. The point is asked for on the render thread, for targets that move.
     */
    public static void tapWorld(final Callable<Vector2> worldPoint) throws Exception {
        // The target is asked for and tapped in one render-thread call, so a moving target cannot
        // move in between.
        gl(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                Vector2 target = worldPoint.call();
                Vector2 point = toScreen(target.x, target.y);
                stage().touchDown((int) point.x, (int) point.y, 0, Input.Buttons.LEFT);
                stage().touchUp((int) point.x, (int) point.y, 0, Input.Buttons.LEFT);
                return null;
            }
        });
    }

    /**
     * Leaves any world without saving it, or any title menu, and waits for the title screen's main
     * menu. It first waits for the current menu to settle: a screen or menu switch started while
     * the current menu still waits for the one before it to leave never completes.
     */
    public static void toTitle() throws Exception {
        game();
        // && binds tighter than ||, so this holds when there is no menu, or when the menu has
        // joined the stage and has no actions left.
        waitFor("the menus to settle", 20, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Menu<?> current = screen().getCurrentMenu();
                return current == null || current.hasParent() && !current.hasActions();
            }
        });
        gl(new Runnable() {
            @Override
            public void run() {
                if (!(screen() instanceof MainScreen)) {
                    // Leaving a world switches screens; on the title screen only the menu needs to
                    // change.
                    screen().switchScreen(ScreenType.MainScreen);
                } else if (!(screen().getCurrentMenu() instanceof MenuMain)) {
                    screen().setMenu(MenuMain.class);
                }
            }
        });
        // The screen switch comes first, then the main menu must finish entering.
        waitFor("the title screen", 30, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen() instanceof MainScreen;
            }
        });
        waitForMenu(MenuMain.class, 30);
    }
}
