/*
 * carveRoom is hooked to stage each carved room, and generate moves the staged rooms into rooms
 * once the parent's generate returns. reset, also called at the start of the next generate, clears
 * rooms, so they never mix results from two generations.
 */
package com.fentania.island.util;

import com.github.czyzby.noise4j.map.Grid;
import com.github.czyzby.noise4j.map.generator.room.dungeon.DungeonGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * A DungeonGenerator that keeps the rooms it carved, so they can be read after generate.
 */
public class CustomDungeonGenerator extends DungeonGenerator {
	private final List<Room> rooms = new ArrayList<Room>();
	/**
	 * reset does not clear this staging list, so it keeps the rooms through the reset calls inside
	 * generate.
	 */
	private final List<Room> carvedRooms = new ArrayList<Room>();

	@Override
	public void generate(final Grid grid) {
		super.generate(grid);
		// DungeonGenerator calls reset at the start and the end of generate, so the carved rooms
		// are handed over only once it has returned.
		rooms.addAll(carvedRooms);
		carvedRooms.clear();
	}

	@Override
	protected void carveRoom(final Grid grid, final Room room, final float value) {
		super.carveRoom(grid, room, value);
		carvedRooms.add(room);
	}

	/**
	 * The rooms of the last generate, until reset.
	 */
	public List<Room> getRooms() {
		// The live list, not a copy.
		return rooms;
	}

	@Override
	public void reset() {
		super.reset();
		rooms.clear();
	}
}
