/*
 * Static helpers for picking a random array element and concatenating arrays.
 */
package com.fentania.island.util;

import com.badlogic.gdx.math.MathUtils;

import java.lang.reflect.Array;

public class IslandUtils {
	public static <T> T getRandomElement(T[] array) {
		// MathUtils.random includes its upper bound, hence length minus one.
		return array[MathUtils.random(0, array.length-1)];
	}
	
	@SafeVarargs
	public static <T> T[] combineArrays(Class<T> type, T[]... arrays) {
		int totalSize = 0;
		for (int i=0; i<arrays.length; i++) {
			totalSize += arrays[i].length;
		}
		// noinspection unchecked
		T[] newArray = (T[]) Array.newInstance(type, totalSize);
		int lastIndex = 0;
		for (int i=0; i<arrays.length; i++) {
			System.arraycopy(arrays[i], 0, newArray, lastIndex, arrays[i].length);
			lastIndex += arrays[i].length;
		}
		return newArray;
	}
}
