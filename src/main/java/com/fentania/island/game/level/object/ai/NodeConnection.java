/*
 * Poolable path-finding edge between two nodes with a uniform cost of 1. init fills a pooled
 * instance and returns it for chaining, and reset drops both node references when it goes back to
 * the pool.
 */
package com.fentania.island.game.level.object.ai;

import com.badlogic.gdx.ai.pfa.Connection;
import com.badlogic.gdx.utils.Pool;

public class NodeConnection implements Connection<Node>, Pool.Poolable {

    private Node fromNode;
    private Node toNode;

    public NodeConnection() {}

    public NodeConnection init(Node fromNode, Node toNode){
        this.fromNode = fromNode;
        this.toNode = toNode;
        return this;
    }

    @Override
    public float getCost() {
        return 1;
    }

    @Override
    public Node getFromNode() {
        return fromNode;
    }

    @Override
    public Node getToNode() {
        return toNode;
    }

    @Override
    public void reset() {
        this.fromNode = null;
        this.toNode = null;
    }
}
