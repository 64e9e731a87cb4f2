/*
 * Grid coordinate that also stores the level width so it can give its flat index y*width+x. For
 * example, (3,2) in a 64-wide level is 131. getIndex throws until a width has been set.
 */
package com.fentania.island.game.level.object.ai;

import com.fentania.island.screen.ui.Pair;

public class Node extends Pair {

    private int levelWidth = -1;

    public Node() {
        super();
    }

    public Node set(int x, int y, int levelWidth) {
        super.set(x, y);
        this.levelWidth = levelWidth;
        return this;
    }

    public Node set(Pair pair, int levelWidth) {
        set(pair.getX(), pair.getY(), levelWidth);
        return this;
    }

    public int getIndex() {
        if (levelWidth == -1) {
            throw new IllegalStateException(-1 + "");
        }
        return getY() * levelWidth + getX();
    }
}
