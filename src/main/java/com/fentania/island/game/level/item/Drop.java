/*
 * Describes a possible loot drop: an item, a percent value kept for callers, and an inclusive
 * amount range that defaults to exactly one.
 */
package com.fentania.island.game.level.item;

import com.badlogic.gdx.math.MathUtils;

public class Drop {
	private Item item;
	private float percent;

	private int min;
	private int max;

	public Drop(Item item, float percent) {
		this.item = item;
		this.percent = percent;

		this.min = 1;
		this.max = 1;
	}

	public Drop(Item item, float percent, int min, int max) {
		this(item, percent);

		this.min = min;
		this.max = max;

		if(min > max)
			throw new IllegalArgumentException("Min cnanot be greater than max");
	}

	/**
	 * MathUtils.random(int, int) includes both ends, so min 2 and max 4 yields 2, 3 or 4.
	 */
	public int getRandomAmount() {
		return MathUtils.random(min, max);
	}

	public Item getItem() {
		return item;
	}

	public float getPercent() {
		return percent;
	}
}
