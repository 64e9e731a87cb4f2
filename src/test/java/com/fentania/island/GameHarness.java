package com.fentania.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.fentania.island.desktop.DesktopActionResolver;
import com.fentania.island.desktop.DesktopPurchaseManager;
import com.fentania.island.game.GameWorld;
import com.fentania.island.game.io.WorldParameters;
import com.fentania.island.game.level.object.GameObjectType;
import com.fentania.island.screen.BaseScreen;
import com.fentania.island.screen.MainScreen;
import com.fentania.island.screen.PlayScreen;
import com.fentania.island.screen.menu.MenuLevel;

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

    public static final DesktopPurchaseManager PURCHASES = new DesktopPurchaseManager();
    /**
     * The sounds the game played, in order; a sound played while sound is off is not added.
     */
    public static final Array<Sound> PLAYED = new Array<Sound>();

    private static GdxGame game;
    private static volatile Throwable crash;

    private GameHarness() {
    }

    /**
     * Starts the game on the first call and waits for the title screen.
     */
    public static synchronized GdxGame game() throws Exception {
        if (game == null) {
            PurchaseSystem.setManager(PURCHASES);
            final CountDownLatch created = new CountDownLatch(1);
            final GdxGame newGame = new GdxGame(new DesktopActionResolver()) {
                @Override
                public void create() {
                    super.create();
                    created.countDown();
                }

                @Override
                public long playSound(Sound sound, boolean loop, float volume) {
                    long id = super.playSound(sound, loop, volume);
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
                        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
                        config.setWindowedMode(BaseGame.WIDTH, BaseGame.HEIGHT);
                        new Lwjgl3Application(newGame, config);
                    } catch (Throwable t) {
                        crash = t;
                        t.printStackTrace();
                    }
                }
            }, "game");
            thread.setDaemon(true);
            thread.start();
            assertTrue("the game did not start", created.await(60, TimeUnit.SECONDS));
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
                done.countDown();
            }
        });
        while (!done.await(100, TimeUnit.MILLISECONDS)) {
            checkAlive();
        }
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
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (!gl(condition)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    public static void sleep(float seconds) throws Exception {
        Thread.sleep((long) (seconds * 1000));
        checkAlive();
    }

    private static void checkAlive() {
        if (crash != null) {
            throw new AssertionError("the game crashed", crash);
        }
    }

    public static BaseScreen screen() {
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
                return find(stage().getRoot(), wanted);
            }
        });
    }

    static Actor find(Actor actor, String text) {
        if (!actor.isVisible()) {
            return null;
        }
        if (actor instanceof TextButton && text.contentEquals(((TextButton) actor).getText())) {
            return actor;
        }
        if (actor instanceof Label && text.contentEquals(((Label) actor).getText())) {
            return actor;
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                Actor found = find(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clicks the centre of the actor through the stage, as a mouse would, once it can be hit.
     */
    public static void click(final Actor actor) throws Exception {
        waitFor("a clickable " + actor, 10, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Stage stage = actor.getStage();
                // Waits until the actor and its parents have stopped sliding in.
                for (Actor a = actor; a != null; a = a.getParent()) {
                    if (a.hasActions()) {
                        return false;
                    }
                }
                Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
                Actor hit = stage.hit(point.x, point.y, true);
                if (hit == null || !(hit == actor || hit.isDescendantOf(actor))) {
                    return false;
                }
                stage.stageToScreenCoordinates(point);
                stage.touchDown((int) point.x, (int) point.y, 0, 0);
                stage.touchUp((int) point.x, (int) point.y, 0, 0);
                return true;
            }
        });
    }

    /**
     * Clicks the actor that shows this text, once one is visible.
     */
    public static void click(final String text) throws Exception {
        waitFor("something that shows \"" + text + "\"", 20, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return find(stage().getRoot(), text) != null;
            }
        });
        click(find(text));
    }

    /**
     * Waits until the current screen shows a menu of this class.
     */
    public static void waitForMenu(final Class<?> menu, float seconds) throws Exception {
        waitFor(menu.getSimpleName(), seconds, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return menu.isInstance(screen().getCurrentMenu()) && screen().getCurrentMenu().isVisible()
                        && !screen().getCurrentMenu().hasActions();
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
        game().getWorldFactory().deleteWorld(name);
        game().getWorldFactory().createWorld(parameters);
    }

    /**
     * Plays the saved world from the title screen and waits until its level is shown.
     */
    public static GameWorld play(final String name) throws Exception {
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
                return screen() instanceof PlayScreen && world() != null && world().getCurrentLevel() != null;
            }
        });
        waitForMenu(MenuLevel.class, 30);
        return world();
    }

    public static GameWorld world() {
        return screen() instanceof PlayScreen ? ((PlayScreen) screen()).getGameWorld() : null;
    }

    /**
     * Leaves any world without saving it and waits for the title screen's main menu.
     */
    public static void toTitle() throws Exception {
        game();
        if (!(screen() instanceof MainScreen)) {
            gl(new Runnable() {
                @Override
                public void run() {
                    screen().switchScreen(com.fentania.island.screen.ScreenType.MainScreen);
                }
            });
            waitFor("the title screen", 30, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return screen() instanceof MainScreen;
                }
            });
        }
        waitForMenu(com.fentania.island.screen.menu.MenuMain.class, 30);
    }
}
