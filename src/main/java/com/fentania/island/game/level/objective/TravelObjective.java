/*
 * Completes while the world's current level is an instance of the given Level class, subclasses
 * included. When a depth was given, that level's depth must also equal it exactly. Depth -1, the
 * default from the short constructor, accepts any depth. The instance's progress is never read.
 */
package com.fentania.island.game.level.objective;

import com.fentania.island.game.GameWorld;
import com.fentania.island.game.Level;
import com.fentania.island.game.level.Icon;

public class TravelObjective extends Objective {
    private Class<? extends Level> levelType;
    private int depth = -1;

    public TravelObjective(int id, Icon icon, String title, String description, String completion, Class<? extends Level> levelType) {
        super(id, icon, title, description, completion);

        this.levelType = levelType;
    }

    public TravelObjective(int id, Icon icon, String title, String description, String completion, Class<? extends Level> levelType, int depth) {
        this(id, icon, title, description, completion, levelType);

        this.depth = depth;
    }

    @Override
    public boolean isComplete(GameWorld world, ObjectiveInstance objectiveInstance) {
        boolean matchesLevel = levelType.isInstance(world.getCurrentLevel());
        if (depth != -1) {
            return matchesLevel && world.getCurrentLevel().getDepth() == depth;
        } else {
            return matchesLevel;
        }
    }
}
