/*
 * Plays a new world through its opening objectives and checks the notification windows, the sound
 * and the pulsing buttons that come with them. The world is created and played, not taken from
 * freshWorld, so the ship objectives are announced from the start. The test then adds the axe and
 * crafting-bench objectives, picks up the sword by tapping it, and steps through each notification
 * in order. Helpers find the notification window among the stage root's children, count
 * RepeatAction pulses on an actor, and join the active objective titles for comparison.
 */
package com.fentania.island;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.fentania.island.game.level.item.Items;
import com.fentania.island.game.level.object.GameObject;
import com.fentania.island.game.level.object.ItemObject;
import com.fentania.island.game.level.objective.ObjectiveInstance;
import com.fentania.island.game.level.objective.Objectives;
import com.fentania.island.screen.BaseScreen;
import com.fentania.island.screen.menu.MenuObjectives;
import com.fentania.island.screen.ui.CharacterImage;
import com.fentania.island.screen.ui.ObjectiveNotificationWindow;
import org.junit.After;
import org.junit.Test;

import static com.fentania.island.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ObjectiveTest {

    private static final String WORLD = "tD_objectives";

    @After
    public void deleteTheWorld() throws Exception {
        deleteWorld(WORLD);
    }

    @Test
    public void pickingUpTheSwordCompletesItsObjectiveAndStartsTheNext() throws Exception {
        createWorld(WORLD);
        play(WORLD);
        // A new world starts with the two ship objectives, announced one at a time.
        waitForNotification("New Objective", "Escape!");
        click("Got it!");
        waitForNotification("New Objective", "Arm yourself");
        click("Got it!");
        // The last window must be gone before the active list is read.
        waitFor("the notification to close", 10, () -> notificationWindow() == null);
        assertEquals("Escape!, Arm yourself", gl(() -> activeTitles()));
        // The axe objective joins after the sword's, as on the deck, while the player already
        // holds an axe; the crafting-bench objective makes the character button pulse too.
        gl(() -> {
            // The axe is in the inventory before its objective is added, so that objective is
            // already met once it is checked.
            world().getItemsInventory().addItem(Items.toolAxeWood, 1);
            world().getObjectiveManager().addObjective(Objectives.shipFindAxeObjective);
            world().getObjectiveManager().addObjective(Objectives.overworldCraftingBenchObjective);
        });
        dismissObjectiveNotifications();

        // The sword lies in the ship's basement: tap it, walk there and pick it up.
        final GameObject sword = gl(() -> {
            // The first ItemObject in the level is taken as the sword; the inventory wait below
            // confirms it was.
            for (GameObject object : world().getCurrentLevel().getGameObjects()) {
                if (object instanceof ItemObject) {
                    return object;
                }
            }
            return null;
        });
        // PLAYED's size before the tap: the horn must be found at this index or later, so a sound
        // played earlier does not count.
        int played = PLAYED.size;
        // touchUp on the world at the sword's centre acts as the tap. The limit of 30 leaves time
        // to walk there and pick it up.
        gl(() -> world().touchUp(sword.getCenterX(), sword.getCenterY()));
        waitFor("the sword in the inventory", 30, () -> world().getItemsInventory().hasItem(Items.toolSwordWood, 1));

        waitForNotification("Objective Complete!", "Arm yourself");
        // lastIndexOf with identity comparison looks for this very sound object.
        assertTrue("the horn sounds", gl(() -> PLAYED.lastIndexOf(game().getAssets().getSound("data/sound/s_horn.mp3"), true) >= played));
        click("Dismiss");
        // The axe objective, after the sword's in the list, completes in the same check.
        waitForNotification("Objective Complete!", "Breaking out");
        click("Dismiss");
        waitForNotification("New Objective", "Invaders");
        click("Got it!");
        waitFor("the notification to close", 10, () -> notificationWindow() == null);
        // Arm yourself and Breaking out are gone, Time to Craft and Invaders have joined, and
        // Escape! stays active.
        assertEquals("Escape!, Time to Craft, Invaders", gl(() -> activeTitles()));
        assertTrue(gl(() -> world().getObjectiveManager().hasCompletedObjective(Objectives.shipSwordObjective)));
        // A pulse is counted as one RepeatAction on the actor, so each button must carry exactly
        // one.
        assertEquals("the quests button pulses once", 1, (int) gl(() -> pulses(icon(stage().getRoot(), BaseScreen.getDrawable("ic_quests")))));
        assertEquals("the character pulses once", 1, (int) gl(() -> pulses(all(stage().getRoot(), CharacterImage.class).first())));

        // Not click: the quests button keeps pulsing while a new objective is unread.
        final Actor quests = icon("ic_quests");
        assertTrue("the quests button can be hit", gl(() -> touchCentre(quests)));
        waitForMenu(MenuObjectives.class, 10);
        assertTrue(find("Escape!") instanceof TextButton);
        assertTrue(find("Invaders") instanceof TextButton);
        // A completed objective is not offered as a button in the menu.
        assertNull(find("Arm yourself"));
    }

    private static void waitForNotification(String title, String objective) throws Exception {
        // The title and the objective's name, framed as "- name -", must both be in the same
        // window.
        waitFor("\"" + title + "\" for " + objective, 30, () -> {
            Actor window = notificationWindow();
            return window != null && find(window, title) != null && find(window, "- " + objective + " -") != null;
        });
    }

    private static Actor notificationWindow() {
        // Searches only the root's direct children; returns the first notification window found,
        // or null if there is none.
        for (Actor actor : stage().getRoot().getChildren()) {
            if (actor instanceof ObjectiveNotificationWindow) {
                return actor;
            }
        }
        return null;
    }

    private static int pulses(Actor actor) {
        int pulses = 0;
        for (Action action : actor.getActions()) {
            pulses += action instanceof RepeatAction ? 1 : 0;
        }
        return pulses;
    }

    private static String activeTitles() {
        StringBuilder titles = new StringBuilder();
        for (ObjectiveInstance instance : world().getObjectiveManager().getActiveObjectives()) {
            // The separator goes only between titles, so two objectives give "A, B" with nothing
            // trailing.
            titles.append(titles.length() > 0 ? ", " : "").append(instance.getObjective().getTitle());
        }
        return titles.toString();
    }
}
