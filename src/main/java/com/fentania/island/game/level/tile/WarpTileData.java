/*
 * Holds where a warp tile leads: a target level type, a target level id and a target x/y cell. It
 * saves these to JSON and restores them, next to the base tile data. WarpTileObject reads this
 * data when the tile is used and passes it to the game world's level switch.
 */
package com.fentania.island.game.level.tile;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class WarpTileData extends TileData
{
	private static final String JSON_TARGET_LEVEL_ID = "targetLevelId", JSON_TARGET_X = "targetX", JSON_TARGET_Y = "targetY", JSON_TARGET_LEVEL_TYPE = "type";
	private int targetLevelType = -1;
	/**
	 * -1 means no target level; WarpTileObject lets a warp with this id be used from any level.
	 */
	private int targetLevelId = -1;
	private int targetX, targetY;


	public WarpTileData()
	{
	}

	public WarpTileData(int targetLevelType)
	{
		this.targetLevelType = targetLevelType;
	}

	public int getTargetLevelType()
	{
		return targetLevelType;
	}

	public void setTargetLevelType(int targetLevelType)
	{
		this.targetLevelType = targetLevelType;
	}

	public int getTargetLevelId()
	{
		return targetLevelId;
	}

	public void setTargetLevelId(int targetLevelId)
	{
		this.targetLevelId = targetLevelId;
	}

	public void setTarget(int x, int y)
	{
		this.targetX = x;
		this.targetY = y;
	}

	@Override
	public void read(Json json, JsonValue jsonValue)
	{
		super.read(json, jsonValue);
		// read expects all four keys that write emits; JsonValue.getInt without a default throws
		// if one is missing.
		this.targetLevelId = jsonValue.getInt(JSON_TARGET_LEVEL_ID);
		this.targetX = jsonValue.getInt(JSON_TARGET_X);
		this.targetY = jsonValue.getInt(JSON_TARGET_Y);
		this.targetLevelType = jsonValue.getInt(JSON_TARGET_LEVEL_TYPE);
	}

	@Override
	public void write(Json json)
	{
		super.write(json);
		json.writeValue(JSON_TARGET_LEVEL_ID, targetLevelId);
		json.writeValue(JSON_TARGET_X, targetX);
		json.writeValue(JSON_TARGET_Y, targetY);
		json.writeValue(JSON_TARGET_LEVEL_TYPE, targetLevelType);
	}

	public int getTargetX()
	{
		return targetX;
	}

	public int getTargetY()
	{
		return targetY;
	}
}
