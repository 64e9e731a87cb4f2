/*
 * Factory for one game object at a time; ArenaLevel.spawnGameObjects calls createGameObject only
 * once it has found a tile to place the object on.
 */
package com.fentania.island.game.level;

import com.fentania.island.game.level.object.GameObject;

public interface GameObjectCreator<T extends GameObject> {
    public T createGameObject();
}
