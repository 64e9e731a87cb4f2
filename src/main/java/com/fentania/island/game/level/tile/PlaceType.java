/*
 * Names the two layers a placement can target: tile or object.
 */
package com.fentania.island.game.level.tile;

public enum PlaceType {
	Tile, Object
}
