package com.fentania.island;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.fentania.island.screen.BaseScreen;
import com.fentania.island.screen.MainScreen;
import com.fentania.island.screen.menu.Menu;
import com.fentania.island.screen.menu.MenuMain;

import static com.fentania.island.GameHarness.*;

/**
 * Finds the game's icon buttons, which show no text, by the skin drawable they display, and waits
 * for menus to finish their transitions.
 */
final class MenuSupport {

    private MenuSupport() {
    }

    /**
     * The first visible image button of the stage that shows this skin drawable, or null.
     */
    static ImageButton icon(final String drawable) throws Exception {
        return gl(() -> icon(stage().getRoot(), BaseScreen.getDrawable(drawable)));
    }

    /**
     * The first visible image button under the actor that shows this drawable, searched depth first.
     */
    static ImageButton icon(Actor actor, Drawable drawable) {
        if (!actor.isVisible()) {
            return null;
        }
        if (actor instanceof ImageButton && ((ImageButton) actor).getStyle().imageUp == drawable) {
            return (ImageButton) actor;
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                ImageButton found = icon(child, drawable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clicks the icon that shows this drawable, once one is visible and still, as a mouse would.
     * It aims at the part of the icon inside the window: at this window size the info menu's
     * restore icon hangs half below the bottom edge.
     */
    static void clickIcon(final String drawable) throws Exception {
        waitFor("a clickable " + drawable + " icon", 20, () -> {
            ImageButton button = icon(stage().getRoot(), BaseScreen.getDrawable(drawable));
            if (button == null) {
                return false;
            }
            for (Actor a = button; a != null; a = a.getParent()) {
                if (a.hasActions()) {
                    return false;
                }
            }
            Stage stage = button.getStage();
            Vector2 point = button.localToStageCoordinates(new Vector2(button.getWidth() / 2, button.getHeight() / 2));
            point.set(MathUtils.clamp(point.x, 1, stage.getWidth() - 1), MathUtils.clamp(point.y, 1, stage.getHeight() - 1));
            Actor hit = stage.hit(point.x, point.y, true);
            if (hit == null || !hit.isDescendantOf(button)) {
                return false;
            }
            stage.stageToScreenCoordinates(point);
            stage.touchDown((int) point.x, (int) point.y, 0, 0);
            stage.touchUp((int) point.x, (int) point.y, 0, 0);
            return true;
        });
    }

    /**
     * Waits until a menu of this class is on the stage and has finished entering. A menu that is
     * set becomes current at once but joins the stage only after the previous one has left, which
     * waitForMenu does not wait for.
     */
    static void waitForEntered(final Class<?> menu, float seconds) throws Exception {
        waitFor(menu.getSimpleName() + " on screen", seconds, () -> {
            Menu<?> current = screen().getCurrentMenu();
            return menu.isInstance(current) && current.hasParent() && current.isVisible() && !current.hasActions();
        });
    }

    /**
     * Goes to the title's main menu from any screen or title menu, once the current menu has
     * finished its transition; toTitle alone expects the title to show its main menu already.
     */
    static void backToMainMenu() throws Exception {
        game();
        waitFor("the menus to settle", 10, () -> {
            Menu<?> current = screen().getCurrentMenu();
            return current == null || current.hasParent() && !current.hasActions();
        });
        gl(() -> {
            if (screen() instanceof MainScreen && !(screen().getCurrentMenu() instanceof MenuMain)) {
                screen().setMenu(MenuMain.class);
            }
        });
        toTitle();
        waitForEntered(MenuMain.class, 30);
    }
}
