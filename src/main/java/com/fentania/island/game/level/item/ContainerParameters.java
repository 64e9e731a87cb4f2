/*
 * Serializable source of saved item containers; a null array makes ItemsInventory build an empty
 * grid.
 */
package com.fentania.island.game.level.item;

import com.badlogic.gdx.utils.Json;

public interface ContainerParameters extends Json.Serializable {
	ItemContainer[] getItems();
}
