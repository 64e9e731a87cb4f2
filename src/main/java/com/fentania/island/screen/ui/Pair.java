/*
 * Mutable int pair with value equality, so one instance can be reset with set and reused for
 * lookups.
 */
package com.fentania.island.screen.ui;

/**
 * A grid coordinate. Pairs with the same x and y are equal, so a new Pair can look up a key
 * stored under another instance.
 */
public class Pair {
	private int x, y;

	public Pair() {
	}

	public void set(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Sets both x and y to value.
	 */
	public void set(int value) {
		set(value, value);
	}

	public void set(Pair pair) {
		set(pair.x, pair.y);
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof Pair)) {
			return false;
		}
		Pair pair = (Pair) object;
		return x == pair.x && y == pair.y;
	}

	@Override
	public int hashCode() {
		// Example: (1, 2) and (0, 33) both hash to 33, and equals tells them apart. A pair changed
		// after being stored as a key stays filed under its old hash.
		return 31 * x + y;
	}
}
