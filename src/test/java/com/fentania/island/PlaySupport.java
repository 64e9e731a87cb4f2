package com.fentania.island;

import com.fentania.island.screen.menu.Menu;
import com.fentania.island.screen.menu.MenuLevel;

import static com.fentania.island.GameHarness.screen;
import static com.fentania.island.GameHarness.waitFor;

/**
 * Helpers shared by the tests that play a world.
 */
final class PlaySupport {

    private PlaySupport() {
    }

    /**
     * Waits until a menu of this class is on screen and has finished entering. The current menu
     * changes as soon as it is set, but it joins the stage only when the previous menu has
     * finished leaving, so GameHarness.waitForMenu can return before the menu shows.
     */
    static void waitForShown(final Class<?> menu) throws Exception {
        waitFor(menu.getSimpleName() + " on screen", 10, () -> {
            Menu<?> current = screen().getCurrentMenu();
            return menu.isInstance(current) && current.hasParent() && current.isVisible() && !current.hasActions();
        });
    }

    /**
     * Waits until the HUD is on screen, in place of the loading menu.
     */
    static void waitForHud() throws Exception {
        waitForShown(MenuLevel.class);
    }
}
