/*
 * Holds the tile position that a piece of per-tile data refers to and saves it with libGDX Json;
 * subclasses extend read and write with their own fields.
 */
package com.fentania.island.game.level.tile;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class TileData implements Json.Serializable {

	private static final String JSON_POINTS_TO_X = "pointToX";
	private static final String JSON_POINTS_TO_Y = "pointToY";

	private int pointsToX;
	private int pointsToY;

	public TileData() {
		// -1 marks data whose position has not been set through initPosition.
		pointsToX = -1;
		pointsToY = -1;
	}

	public void initPosition(int tileX, int tileY) {
		this.pointsToX = tileX;
		this.pointsToY = tileY;
	}

	@Override
	public void read(Json json, JsonValue jsonData) {
		// Both keys must be present, because JsonValue.getInt without a default throws when a key
		// is missing.
		pointsToX = jsonData.getInt(JSON_POINTS_TO_X);
		pointsToY = jsonData.getInt(JSON_POINTS_TO_Y);
	}

	@Override
	public void write(Json json) {
		json.writeValue(JSON_POINTS_TO_X, pointsToX);
		json.writeValue(JSON_POINTS_TO_Y, pointsToY);
	}

	public int getPointsToX() {
		return pointsToX;
	}

	public int getPointsToY() {
		return pointsToY;
	}
}
