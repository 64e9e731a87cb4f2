/*
 * Drives the world menus end to end through GameHarness: one test creates a character and names
 * its world, the other deletes a world with its skull icon. Each test checks the outcome on disk
 * as well as on screen. Each test makes its own worlds with createWorld and removes them in a
 * finally block, so a failed run leaves none of its folders behind. Actor lookups, scrolling and
 * key input go through gl, and each waitFor has a timeout and a description. revealTile assumes a
 * fixed nesting of tile, list and ScrollPane in the world list.
 */
package com.fentania.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Array;
import com.fentania.island.game.io.WorldParameters;
import com.fentania.island.game.level.object.GameObjectType;
import com.fentania.island.screen.BaseScreen;
import com.fentania.island.screen.menu.MenuCharacterCreate;
import com.fentania.island.screen.menu.MenuCreateWorld;
import com.fentania.island.screen.menu.MenuSelect;
import org.junit.Test;

import java.util.Set;
import java.util.TreeSet;

import static com.fentania.island.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class WorldMenuTest {

    /**
     * CREATED is made by the menus, TAKEN already exists so that its name must be refused, and
     * DELETED exists only to be removed by the skull.
     */
    private static final String CREATED = "tA_menu_world";
    private static final String TAKEN = "tA_taken_world";
    private static final String DELETED = "tA_deleted_world";

    @Test
    public void aCharacterAndItsNamedWorldAreCreatedThroughTheMenus() throws Exception {
        // TAKEN is made before the snapshot, so the snapshot holds it and the later comparison can
        // isolate CREATED.
        createWorld(TAKEN);
        Set<String> before = worldFolders();
        try {
            toTitle();
            click("Play");
            waitForMenu(MenuSelect.class, 20);
            // The create tile may lie off screen in a wide list, so it is scrolled into view
            // before the click.
            revealTile("create");
            click("create");
            waitForMenu(MenuCharacterCreate.class, 10);
            clickIcon("ic_female");
            click(rightArrows().get(3)); // the skin row: light -> medium
            click("continue");
            waitForMenu(MenuCreateWorld.class, 10);

            TextField field = gl(() -> all(stage().getRoot(), TextField.class).first());
            // With the field still empty, Create starts disabled.
            assertTrue("Create waits for typing", ((TextButton) find("Create")).isDisabled());
            // Clicking gives the field keyboard focus, which type relies on, since it sends keys
            // through the stage.
            click(field);
            // A blank name and an existing name must both be refused: no loading screen appears
            // and the field flashes instead.
            for (String refused : new String[] {"   ", TAKEN}) {
                type(field, refused);
                click("Create");
                assertNull("no world is made for \"" + refused + "\"", find("Loading..."));
                assertTrue("the field flashes for \"" + refused + "\"", gl(field::hasActions));
                // Waiting for the flash to end matters: otherwise the next refusal's hasActions
                // check could pass on the previous flash.
                waitFor("the flash to end", 5, () -> !field.hasActions());
            }
            type(field, CREATED);
            click("Create");
            // World generation takes longer than a menu change, hence the larger timeout.
            waitForMenu(MenuSelect.class, 60);
            waitFor("the new world's tile", 20, () -> find(stage().getRoot(), CREATED) != null);

            WorldParameters made = game().getWorldFactory().loadWorldParameters(CREATED);
            assertEquals(GameObjectType.getHumanTypeId(GameObjectType.Female), made.gender);
            assertEquals("medium", made.skinColor);
            // The world made by the harness is expected to hold the Male id, so a write over TAKEN
            // would show up here.
            assertEquals("the taken world is untouched", GameObjectType.getHumanTypeId(GameObjectType.Male),
                    game().getWorldFactory().loadWorldParameters(TAKEN).gender);
            before.add(CREATED);
            // Set equality holds only if CREATED is the single new folder and no folder vanished.
            assertEquals("only the named world was written", before, worldFolders());
        } finally {
            deleteWorld(CREATED);
            deleteWorld(TAKEN);
        }
    }

    @Test
    public void theSkullDeletesAWorldAfterAskingAndTheListRefreshes() throws Exception {
        createWorld(DELETED);
        try {
            toTitle();
            click("Play");
            waitForMenu(MenuSelect.class, 20);
            Actor tile = revealTile(DELETED);
            click(gl(() -> icon(tile, BaseScreen.getDrawable("ic_skull"))));
            assertNotNull("it asks first", find("Delete world?"));
            click("Yes");
            // All three conditions together mark a rebuilt list: the create tile is back, the
            // deleted name is gone and the dialog has closed.
            waitFor("the refreshed list", 30, () -> find(stage().getRoot(), "create") != null
                    && find(stage().getRoot(), DELETED) == null && find(stage().getRoot(), "Delete world?") == null);
            assertFalse("the folder is gone", Gdx.files.local("bin/data/worlds/" + DELETED).exists());
        } finally {
            deleteWorld(DELETED);
        }
    }

    /**
     * Waits for the world list to show this text, then scrolls the list to its tile as a flick
     * would, in case the list is wider than the screen. Returns the tile: the name or create
     * button with the skull below it.
     */
    private static Actor revealTile(final String text) throws Exception {
        waitFor("the tile of " + text, 20, () -> find(stage().getRoot(), text) != null);
        return gl(() -> {
            Actor shown = find(stage().getRoot(), text);
            // A found TextButton sits directly in the tile. Any other actor, such as the text of a
            // name, sits one level deeper, so the tile is its grandparent.
            Actor tile = shown instanceof TextButton ? shown.getParent() : shown.getParent().getParent();
            // The cast throws ClassCastException if the list's nesting changes.
            ScrollPane pane = (ScrollPane) tile.getParent().getParent();
            // scrollTo takes coordinates in the pane's widget space, so the tile's origin is
            // converted there first.
            Vector2 corner = tile.localToActorCoordinates(pane.getActor(), new Vector2());
            pane.scrollTo(corner.x, corner.y, tile.getWidth(), tile.getHeight());
            // This jumps the visual scroll to the target instead of animating, so a click right
            // after lands on the tile.
            pane.updateVisualScroll();
            return tile;
        });
    }

    private static Set<String> worldFolders() {
        // A TreeSet keeps the names sorted, so a failed equality shows both sets in the same
        // order.
        Set<String> names = new TreeSet<String>();
        for (FileHandle folder : Gdx.files.local("bin/data/worlds/").list()) {
            names.add(folder.name());
        }
        return names;
    }

    /**
     * Types into the field as the keyboard would, after emptying it.
     */
    private static void type(final TextField field, final String text) throws Exception {
        gl(() -> {
            // Emptying the field first makes each call replace the text rather than append to it.
            field.setText("");
            for (char c : text.toCharArray()) {
                stage().keyTyped(c);
            }
        });
    }

    /**
     * The character menu's right arrows, top to bottom: hair, face, hair colour, skin.
     */
    private static Array<Button> rightArrows() throws Exception {
        return gl(() -> {
            Array<Button> arrows = new Array<Button>();
            for (Button button : all(stage().getRoot(), Button.class)) {
                // This compares drawables by identity, so it relies on getDrawable returning the
                // same instance for the same name.
                if (button.getStyle().up == BaseScreen.getDrawable("arrow.0.right")) {
                    arrows.add(button);
                }
            }
            return arrows;
        });
    }
}
