/*
 * Holds one save's state for an objective: its accumulated progress and whether it has been
 * announced. The objective itself is saved only as its id and is resolved through Objectives on
 * load, so objectives must be initialised before a save is read.
 */
package com.fentania.island.game.level.objective;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class ObjectiveInstance implements Json.Serializable {
    private static final String JSON_OBJECTIVE_ID = "id";
    private static final String JSON_NOTIFIED = "notified";
    private static final String JSON_PROGRESS = "progress";

    private Objective objective;
    private boolean hasNotified;
    private int progress;

    /**
     * The libGDX Json reader needs this constructor because it creates the object first and then
     * fills it through read.
     */
    public ObjectiveInstance() {

    }

    public ObjectiveInstance(Objective objective) {
        this.objective = objective;
    }

    public boolean isHasNotified() {
        return hasNotified;
    }

    public void setHasNotified(boolean hasNotified) {
        this.hasNotified = hasNotified;
    }

    public Objective getObjective() {
        return objective;
    }

    /**
     * Adds without any limit; no check is made on the amount.
     */
    public void publishProgress(int amount) {
        this.progress += amount;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void write(Json json) {
        json.writeValue(JSON_OBJECTIVE_ID, objective.getId());
        json.writeValue(JSON_NOTIFIED, hasNotified);
        json.writeValue(JSON_PROGRESS, progress);
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        objective = Objectives.getObjective(jsonData.getInt(JSON_OBJECTIVE_ID));
        hasNotified = jsonData.getBoolean(JSON_NOTIFIED);
        progress = jsonData.getInt(JSON_PROGRESS);
    }
}
