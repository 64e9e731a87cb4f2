/*
 * Describes one objective: its display text and icon, the follow-up objectives it unlocks and, by
 * default, a progress target that an ObjectiveInstance counts toward. Both constructors register
 * the new object with Objectives under its id, so ids must be unique and the registry must already
 * exist. Subclasses replace isComplete with their own rule.
 */
package com.fentania.island.game.level.objective;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.fentania.island.game.GameWorld;
import com.fentania.island.game.level.Icon;

public class Objective {
    private int id;
    private String title, objectiveText, completionText;
    private Drawable drawable;

    private Array<Objective> nextObjectives;

    private boolean hasNotified = false;

    /**
     * Matched by reference in ObjectiveManager.publishProgress; null when the short constructor is
     * used.
     */
    private Object progressId = null;
    private int maxProgress = -1;

    public Objective(int id, Icon icon, String title, String description, String completion) {
        this.id = id;
        this.title = title;
        this.objectiveText = description;
        this.completionText = completion;
        this.drawable = icon.getIcon();

        this.nextObjectives = new Array<>();

        Objectives.registerObjective(this);
    }

    public Objective(int id, Icon icon, String title, String description, String completion, Object progressId, int maxProgress) {
        this(id, icon, title, description, completion);
        this.progressId = progressId;
        this.maxProgress = maxProgress;
    }

    /**
     * With the short constructor maxProgress stays -1, so even progress 0 passes 0 >= -1; the
     * subclasses that use that constructor override this.
     */
    public boolean isComplete(GameWorld world, ObjectiveInstance objectiveInstance) {
        return objectiveInstance.getProgress() >= maxProgress;
    }

    public Drawable getIcon() {
        return drawable;
    }

    public void chainTo(Objective... objectives) {
        this.nextObjectives.addAll(objectives);
    }

    /**
     * Returns the argument rather than this, so chained calls build a sequence; the varargs form
     * returns nothing.
     */
    public Objective chainTo(Objective objective) {
        this.nextObjectives.add(objective);
        return objective;
    }

    public Object getProgressId() {
        return progressId;
    }

    public Array<Objective> getNextObjectives() {
        return nextObjectives;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getObjectiveText() {
        return objectiveText;
    }

    public String getCompletionText() {
        return completionText;
    }

    public boolean hasNotified() {
        return hasNotified;
    }

    public void setHasNotified(boolean hasNotified) {
        this.hasNotified = hasNotified;
    }
}
