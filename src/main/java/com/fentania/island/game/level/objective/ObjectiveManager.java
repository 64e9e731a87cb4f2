/*
 * Tracks which objectives a save has active and completed, advances progress, and moves finished
 * objectives to the completed list while activating their follow-ups. Active objectives are held
 * as ObjectiveInstance objects carrying progress, and completed ones only as ids. Completion
 * checks also send each new or finished objective to the play screen's notifier when a screen
 * exists; objectives added while no screen exists stay unnotified until notifyObjectives is
 * called. setWorld must be called before adding or checking objectives, including after read,
 * because the world is not saved.
 */
package com.fentania.island.game.level.objective;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.fentania.island.game.GameWorld;
import com.fentania.island.screen.PlayScreen;
import com.fentania.island.screen.ui.ObjectiveNotifier;

public class ObjectiveManager implements Json.Serializable {
    private GameWorld world;

    private Array<ObjectiveInstance> activeObjectives;
    private Array<Integer> completedObjectives;

    public ObjectiveManager() {
        this.activeObjectives = new Array<>();
        this.completedObjectives = new Array<>();
    }

    public void addObjective(Objective objective) {
        // An objective is added only once: it is ignored if its id is already completed or active.
        if (!hasCompletedObjective(objective) && !hasObjective(objective)) {
            ObjectiveInstance instance = new ObjectiveInstance(objective);
            activeObjectives.add(instance);

            if (world.getScreen() != null) {
                notifyObjective(world.getScreen().getObjectiveNotifier(), instance, false);
            }
        }
    }

    public void checkCompletion() {
        // The loop re-reads size on each pass, so follow-ups appended during it are checked in the
        // same call. Removing at i and then decrementing i makes the next pass look at the element
        // that shifted into slot i. Example: with only shipSwordObjective active and complete, it
        // is removed, i goes to -1, shipKillOgre is appended at index 0 and is checked on the next
        // pass.
        for (int i = 0; i < activeObjectives.size; i++) {
            ObjectiveInstance objectiveInstance = activeObjectives.get(i);
            Objective objective = objectiveInstance.getObjective();

            if (objective.isComplete(world, objectiveInstance)) {
                PlayScreen playScreen = world.getScreen();
                if (playScreen != null) {
                    notifyObjective(playScreen.getObjectiveNotifier(), objectiveInstance, true);
                }

                completedObjectives.add(objective.getId());
                activeObjectives.removeIndex(i);
                i--;

                // Follow-ups are appended directly, without the completed and already-active
                // checks that addObjective makes.
                if (objective.getNextObjectives().size > 0) {
                    Array<Objective> nextObjectives = objective.getNextObjectives();
                    for (int j = 0; j < nextObjectives.size; j++) {
                        Objective nextObjective = nextObjectives.get(j);
                        ObjectiveInstance nextInstance = new ObjectiveInstance(nextObjective);
                        activeObjectives.add(nextInstance);
                        if (playScreen != null) notifyObjective(playScreen.getObjectiveNotifier(), nextInstance, false);
                    }
                }
            }
        }
    }

    public void publishProgress(Object progressId, int amount) {
        for (ObjectiveInstance instance : activeObjectives) {
            // Compared by reference, not equals, so only the same object passed when the objective
            // was built advances it. Progress goes to every matching active instance before
            // completion is checked.
            if (instance.getObjective().getProgressId() == progressId) {
                instance.publishProgress(amount);
            }
        }
        checkCompletion();
    }

    public boolean hasCompletedObjective(Objective objective) {
        for (Integer completedObjectiveId : completedObjectives) {
            // getId returns int, so the Integer is unboxed and compared by value.
            if (completedObjectiveId == objective.getId()) return true;
        }
        return false;
    }

    public boolean hasObjective(Objective objective) {
        for (ObjectiveInstance instance : activeObjectives) {
            if (instance.getObjective().getId() == objective.getId()) return true;
        }
        return false;
    }

    public synchronized void notifyObjectives(ObjectiveNotifier objectiveNotifier) {
        for (int i = 0; i < activeObjectives.size; i++) {
            ObjectiveInstance objectiveInstance = activeObjectives.get(i);
            if (!objectiveInstance.isHasNotified()) {
                notifyObjective(objectiveNotifier, objectiveInstance, false);
            }
        }
    }

    private void notifyObjective(ObjectiveNotifier notifier, ObjectiveInstance objectiveInstance, boolean justCompleted) {
        Objective objective = objectiveInstance.getObjective();
        notifier.notifyObjective(objective, justCompleted);
        // Setting the flag after notifying stops notifyObjectives from announcing the same
        // instance again.
        objectiveInstance.setHasNotified(true);
    }

    public Array<ObjectiveInstance> getActiveObjectives() {
        return activeObjectives;
    }

    @Override
    public void write(Json json) {
        json.writeArrayStart("active_objectives");
        for (ObjectiveInstance activeObjective : activeObjectives) {
            json.writeValue(activeObjective);
        }
        json.writeArrayEnd();

        json.writeArrayStart("completed_objectives");
        for (Integer completedObjectiveId : completedObjectives) {
            json.writeValue(completedObjectiveId.intValue());
        }
        json.writeArrayEnd();
    }

    /**
     * Appends to the current lists rather than replacing them, and skips a section that is missing
     * or empty.
     */
    @Override
    public void read(Json json, JsonValue jsonData) {
        JsonValue activeObjectivesJson = jsonData.get("active_objectives");
        if (activeObjectivesJson != null && activeObjectivesJson.size > 0) {
            for (int i = 0; i < activeObjectivesJson.size; i++) {
                JsonValue objectiveInstanceJson = activeObjectivesJson.get(i);
                ObjectiveInstance objectiveInstance = json.readValue(ObjectiveInstance.class, objectiveInstanceJson);
                activeObjectives.add(objectiveInstance);
            }
        }

        JsonValue completedObjectivesJson = jsonData.get("completed_objectives");
        if (completedObjectivesJson != null && completedObjectivesJson.size > 0) {
            for (JsonValue completedObjectiveJson : completedObjectivesJson) {
                completedObjectives.add(completedObjectiveJson.asInt());
            }
        }
    }

    public void setWorld(GameWorld world) {
        this.world = world;
    }
}
