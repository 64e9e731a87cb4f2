/*
 * Adds one saved flag to the common level parameters, written and read after the base fields under
 * its own key.
 */
package com.fentania.island.game.io;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class BossLevelParameters extends LevelParameters {

    private static final String JSON_IS_DEAD = "isDead";

    public boolean isDead;

    public BossLevelParameters() { }

    @Override
    public void read(Json json, JsonValue jsonMap) {
        super.read(json, jsonMap);
        // getBoolean without a default throws if the key is absent from the file.
        isDead = jsonMap.getBoolean(JSON_IS_DEAD);
    }

    @Override
    public void write(Json json) {
        super.write(json);
        json.writeValue(JSON_IS_DEAD, isDead);
    }
}
