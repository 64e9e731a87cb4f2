package com.fentania.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.fentania.island.game.GameWorld;
import com.fentania.island.screen.PlayScreen;
import com.fentania.island.screen.menu.MenuLevel;
import com.fentania.island.screen.menu.MenuWindow;
import com.fentania.island.screen.ui.ObjectiveNotificationWindow;

import java.util.concurrent.Callable;

import static com.fentania.island.GameHarness.*;
import static org.junit.Assert.assertTrue;

/**
 * Helpers shared by the item, crafting and gear tests: a fresh world, actors of a class on the
 * stage, a mouse drag between actors and a tap on a world point.
 */
final class ItemJobsSupport {

    private ItemJobsSupport() {
    }

    /**
     * Writes a new survival world under this name and plays it, so each test starts in the ship
     * basement with an empty inventory.
     */
    static GameWorld freshWorld(String name) throws Exception {
        toTitle();
        createWorld(name);
        GameWorld world = play(name);
        waitShown(MenuLevel.class);
        dismissObjectiveNotifications();
        return world;
    }

    /**
     * Clicks away the modal "New Objective" windows, one after another, as a player must before
     * touching the HUD.
     */
    static void dismissObjectiveNotifications() throws Exception {
        ObjectiveNotificationWindow window;
        while ((window = notificationWindow()) != null) {
            final ObjectiveNotificationWindow shown = window;
            final String text = gl(new Callable<String>() {
                @Override
                public String call() {
                    return texts(shown);
                }
            });
            click(gl(new Callable<TextButton>() {
                @Override
                public TextButton call() {
                    Array<TextButton> buttons = new Array<TextButton>();
                    collect(shown, TextButton.class, buttons);
                    return buttons.first();
                }
            }));
            waitFor("the notification to go", 10, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return shown.getStage() == null || !text.equals(texts(shown));
                }
            });
        }
    }

    private static ObjectiveNotificationWindow notificationWindow() throws Exception {
        return gl(new Callable<ObjectiveNotificationWindow>() {
            @Override
            public ObjectiveNotificationWindow call() {
                for (Actor actor : stage().getRoot().getChildren()) {
                    if (actor instanceof ObjectiveNotificationWindow) {
                        return (ObjectiveNotificationWindow) actor;
                    }
                }
                return null;
            }
        });
    }

    private static String texts(Actor root) {
        StringBuilder text = new StringBuilder();
        Array<Label> labels = new Array<Label>();
        collect(root, Label.class, labels);
        for (Label label : labels) {
            text.append(label.getText()).append('|');
        }
        return text.toString();
    }

    /**
     * Waits until the current menu is of this class, attached to the stage and done entering. A
     * menu that waits for the previous one's exit is current, and visible, before it is attached,
     * so GameHarness.waitForMenu can pass too early.
     */
    static void waitShown(final Class<?> menu) throws Exception {
        waitFor(menu.getSimpleName() + " on the stage", 10, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Actor current = screen().getCurrentMenu();
                return menu.isInstance(current) && current.getParent() != null && !current.hasActions();
            }
        });
    }

    static void deleteWorld(String name) throws Exception {
        toTitle();
        game().getWorldFactory().deleteWorld(name);
    }

    /**
     * The visible actors of this class under the current menu, depth first.
     */
    static <T extends Actor> Array<T> all(final Class<T> type) throws Exception {
        return gl(new Callable<Array<T>>() {
            @Override
            public Array<T> call() {
                return inMenu(type);
            }
        });
    }

    /**
     * As all, for code already on the render thread.
     */
    static <T extends Actor> Array<T> inMenu(Class<T> type) {
        Array<T> found = new Array<T>();
        collect(screen().getCurrentMenu(), type, found);
        return found;
    }

    private static <T extends Actor> void collect(Actor actor, Class<T> type, Array<T> found) {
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

    static <T extends Actor> T first(Class<T> type) throws Exception {
        Array<T> found = all(type);
        return found.size > 0 ? found.first() : null;
    }

    /**
     * Drags from the centre of one actor to the centre of another with the left mouse button, one
     * input event per frame, passing halfway over whatever lies between them, as a mouse would.
     */
    static void drag(Actor from, final Actor to) throws Exception {
        drag(from, new Callable<Vector2>() {
            @Override
            public Vector2 call() {
                Vector2 end = centre(to);
                Vector2 stagePoint = stage().screenToStageCoordinates(end.cpy());
                // The icon being dragged follows the pointer; like DragAndDrop, look through it.
                Actor dragged = ((MenuWindow) screen().getCurrentMenu()).getItemsDragDrop().getDragActor();
                if (dragged != null) {
                    dragged.setTouchable(Touchable.disabled);
                }
                Actor hit = stage().hit(stagePoint.x, stagePoint.y, true);
                assertTrue("the drop point is over " + to, hit != null && (hit == to || hit.isDescendantOf(to)));
                return end;
            }
        });
    }

    /**
     * Drags to a screen point (y down).
     */
    static void drag(Actor from, final float toX, final float toY) throws Exception {
        drag(from, new Callable<Vector2>() {
            @Override
            public Vector2 call() {
                return new Vector2(toX, toY);
            }
        });
    }

    private static void drag(Actor from, final Callable<Vector2> to) throws Exception {
        final Vector2 start = centreOnScreen(from);
        gl(new Runnable() {
            @Override
            public void run() {
                stage().touchDown((int) start.x, (int) start.y, 0, Input.Buttons.LEFT);
            }
        });
        // Past DragAndDrop's tap square, so the drag starts here.
        gl(new Runnable() {
            @Override
            public void run() {
                stage().touchDragged((int) start.x + 12, (int) start.y, 0);
            }
        });
        // The end is found again in each frame, as the window may lay itself out anew.
        gl(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                Vector2 halfway = to.call().add(start).scl(0.5f);
                stage().touchDragged((int) halfway.x, (int) halfway.y, 0);
                return null;
            }
        });
        gl(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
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
     * The screen point (y down) at the centre of the actor as it is now.
     */
    private static Vector2 centre(Actor actor) {
        Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        return actor.getStage().stageToScreenCoordinates(point);
    }

    /**
     * The screen point (y down) at the centre of the actor, once it has stopped sliding in and can
     * be hit there.
     */
    private static Vector2 centreOnScreen(final Actor actor) throws Exception {
        final Vector2 point = new Vector2();
        waitFor("a hittable " + actor, 10, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Actor a = actor; a != null; a = a.getParent()) {
                    if (a.hasActions()) {
                        return false;
                    }
                }
                point.set(centre(actor));
                Vector2 stagePoint = actor.getStage().screenToStageCoordinates(point.cpy());
                Actor hit = actor.getStage().hit(stagePoint.x, stagePoint.y, true);
                return hit != null && (hit == actor || hit.isDescendantOf(actor));
            }
        });
        return point;
    }

    /**
     * Taps the world point through the HUD's touch layer: the point is projected through the world
     * camera to the screen, and a press and release are sent to the stage there.
     */
    static void tapWorld(final Callable<Vector2> worldPoint) throws Exception {
        gl(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                Vector2 target = worldPoint.call();
                Vector3 screenPoint = ((PlayScreen) screen()).getWorldRenderer().getCamera()
                        .project(new Vector3(target.x, target.y, 0));
                int x = (int) screenPoint.x;
                int y = Gdx.graphics.getHeight() - (int) screenPoint.y;
                stage().touchDown(x, y, 0, Input.Buttons.LEFT);
                stage().touchUp(x, y, 0, Input.Buttons.LEFT);
                return null;
            }
        });
    }
}
