/*
 * Estimates path cost as Manhattan grid distance; from (2,3) to (5,1) it returns 3+2 = 5.
 */
package com.fentania.island.game.level.object.ai;

import com.badlogic.gdx.ai.pfa.Heuristic;

public class CreatureHeuristic implements Heuristic<Node> {

    @Override
    public float estimate(Node node, Node endNode) {
        int dx = endNode.getX() - node.getX();
        int dy = endNode.getY() - node.getY();
        return Math.abs(dx) + Math.abs(dy);
    }
}
