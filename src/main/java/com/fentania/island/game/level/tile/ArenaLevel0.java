/*
 * Defines a three-wave stone arena. Each wave gives the inherited spawnGameObjects two things: a
 * creator that builds an aggressive slime with its own random attack delay, and a count. The other
 * overrides set stone floor tiles, gray spawn particles, a 12 second wave length and an empty
 * reward list.
 */
package com.fentania.island.game.level.tile;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.fentania.island.assets.Colors;
import com.fentania.island.game.GameWorld;
import com.fentania.island.game.io.LevelParameters;
import com.fentania.island.game.level.ArenaLevel;
import com.fentania.island.game.level.GameObjectCreator;
import com.fentania.island.game.level.item.Item;
import com.fentania.island.game.level.object.GameObject;
import com.fentania.island.game.level.object.Slime;

public class ArenaLevel0 extends ArenaLevel {

	public ArenaLevel0(GameWorld gameWorld, LevelParameters params) {
		super(gameWorld, params);
	}

	@Override
	public void spawnMonsters(int wave) {
		// Only waves 0, 1 and 2 spawn anything, which matches getNumWaves returning 3; any other
		// wave number matches no case and spawns nothing.
		switch(wave) {
			case 0 :
				spawnGameObjects(new GameObjectCreator<GameObject>() {
					@Override
					public GameObject createGameObject() {
						Slime slime = new Slime(0, 0.75f);
						slime.setAggressive(true);
						slime.setAggressionRadius(10);
						// The delay is drawn each time the creator runs, so slimes in the same
						// wave get different delays, here anywhere from 0.4 to 1.4.
						slime.getCurrentAttack().setDelayDuration(MathUtils.random(0.4f, 1.4f));
						return slime;
					}
				}, 3);
				break;

			case 1 :
				spawnGameObjects(new GameObjectCreator<GameObject>() {
					@Override
					public GameObject createGameObject() {
						Slime slime = new Slime(0, 0.75f);
						slime.setAggressive(true);
						slime.setAggressionRadius(10);
						// Same slime setup as wave 0, but the delay range narrows to 0.6 to 1.
						slime.getCurrentAttack().setDelayDuration(MathUtils.random(0.6f, 1f));
						return slime;
					}
				}, 3);
				break;

			case 2 :
				spawnGameObjects(new GameObjectCreator<GameObject>() {
					@Override
					public GameObject createGameObject() {
						// Wave 2 spawns two batches: two slimes built with different constructor
						// arguments, then two of the wave 0 kind, all with delays between 0.5 and
						// 1.
						Slime slime = new Slime(1, 1f);
						slime.setAggressive(true);
						slime.setAggressionRadius(10);
						slime.getCurrentAttack().setDelayDuration(MathUtils.random(0.5f, 1f));
						return slime;
					}
				}, 2);
				spawnGameObjects(new GameObjectCreator<GameObject>() {
					@Override
					public GameObject createGameObject() {
						Slime slime = new Slime(0, 0.75f);
						slime.setAggressive(true);
						slime.setAggressionRadius(10);
						slime.getCurrentAttack().setDelayDuration(MathUtils.random(0.5f, 1f));
						return slime;
					}
				}, 2);
				break;
			}
	}

	@Override
	public Tile getSpawnTile() {
		return Tiles.floorStoneTile;
	}

	@Override
	public Color getSpawnParticleColor() {
		return Colors.STONE_GRAY;
	}

	@Override
	public Tile getBaseTile() {
		return Tiles.floorStoneTile;
	}

	@Override
	public float getWaveDuration(int wave) {
		// The wave argument is ignored, so every wave lasts the same time.
		return 12f;
	}

	@Override
	public int getNumWaves() {
		return 3;
	}

	@Override
	public Item[] getRewardItems() {
		return new Item[0];
	}
}
