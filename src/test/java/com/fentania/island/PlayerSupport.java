package com.fentania.island;

import com.fentania.island.game.Level;
import com.fentania.island.game.level.object.GameObject;
import com.fentania.island.game.level.object.ItemObject;
import com.fentania.island.game.level.object.Player;

import static com.fentania.island.GameHarness.world;

/**
 * Helpers for the tests that play a fresh survival world: its level, its player and the items
 * lying on the ground.
 */
final class PlayerSupport {

    private PlayerSupport() {
    }

    static Level level() {
        return world().getCurrentLevel();
    }

    static Player player() {
        return world().getPlayer();
    }

    static int itemObjects() {
        int count = 0;
        for (GameObject object : level().getGameObjects()) {
            if (object instanceof ItemObject) {
                count++;
            }
        }
        return count;
    }
}
