/*
 * Clicks Play and Arena Mode on the title menu, and checks that each opens its menu and that Back
 * returns to the main menu; it also checks that the first click adds to PLAYED.
 */
package com.fentania.island;

import com.fentania.island.screen.menu.MenuArenaSelect;
import com.fentania.island.screen.menu.MenuMain;
import com.fentania.island.screen.menu.MenuSelect;
import org.junit.Test;

import static com.fentania.island.GameHarness.*;
import static org.junit.Assert.assertTrue;

public class TitleMenuTest {

    @Test
    public void titleButtonsOpenTheirMenusWithAClick() throws Exception {
        toTitle();
        int played = PLAYED.size;
        click("Play");
        waitForMenu(MenuSelect.class, 10);
        assertTrue("the click sound plays", PLAYED.size > played);
        click("Back");
        waitForMenu(MenuMain.class, 10);
        click("Arena Mode");
        waitForMenu(MenuArenaSelect.class, 10);
        click("Back");
        waitForMenu(MenuMain.class, 10);
    }
}
