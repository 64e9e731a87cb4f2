/*
 * Fills a grid with fractal heights by midpoint displacement. Every cell starts at the base height
 * h. Passes with halving step sizes then set each midpoint to the average of its neighbours plus a
 * random offset within plus or minus h. After each pass h is divided by d, so finer passes add
 * smaller offsets. generate stores the grid size first because both steps bound their loops by it,
 * and it writes terrain row i, column j into grid cell (j, i).
 */
package com.fentania.island.util;

import com.github.czyzby.noise4j.map.Grid;
import com.github.czyzby.noise4j.map.generator.AbstractGenerator;

import java.util.Random;

public class IslandNoiseGenerator extends AbstractGenerator {
	private int octave;
	private float h;
	private float d;
	private int width;
	private int height;

	public IslandNoiseGenerator(int octave, float h, float d) {
		super();
		this.octave = octave;
		this.h = h;
		this.d = d;
	}

	@Override
	public void generate(Grid grid) {
		width = grid.getWidth();
		height = grid.getHeight();

		float[][] result = generateFractalTerrain();
		for (int i = 0; i < result.length; i++) {
			for (int j = 0; j < result[i].length; j++) {
				grid.set(j, i, result[i][j]);
			}
		}
	}

	public float[][] generateFractalTerrain() {
		Random rand = new Random();

		// With octave 3 the half-steps are 4, 2 and 1, giving three passes.
		int size = (int) Math.pow(2, octave);
		// Fill the terrain with the initial height
		float[][] terrain = new float[height][width];
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				terrain[i][j] = h;
			}
		}
		
		int sideLength = size;

		int halfSide = sideLength / 2;
		while (halfSide > 0) {
			diamondStep(terrain, halfSide, rand);
			squareStep(terrain, halfSide, rand);
			halfSide /= 2;
			// Reduce roughness
			h /= d;
		}

		return terrain;
	}

	public float[][] diamondStep(float[][] terrain, int offSet, Random rand) {
		int sideLength = offSet * 2;
		for (int y = offSet; y < height; y += sideLength) {
			for (int x = offSet; x < width; x += sideLength) {
				// Calculates the sum of the four corners and divides by their
				// number
				float avg = terrain[y - offSet][x - offSet]
						+ terrain[y - offSet][x + offSet]
						+ terrain[y + offSet][x + offSet]
						+ terrain[y + offSet][x - offSet];
				avg /= 4.0F;
				terrain[y][x] = avg
						+ floatInRange(-1.0F * h, 1.0F * h, rand);
			}
		}

		return terrain;
	}

	public float[][] squareStep(float[][] terrain, int offSet, Random rand) {
		int sideLength = offSet * 2;
		for (int y = 0; y < height; y += offSet) {
			// Rows at a multiple of 2*offSet start at column offSet and the others at column 0, so
			// each row visits the cells between earlier points; with offSet 2, row 0 starts at 2
			// and row 2 at 0.
			for (int x = (1 - y / offSet % 2) * offSet; x < width; x += sideLength) {
				float avg = 0.0F;
				int sum = 0;

				if (y - offSet >= 0) {
					avg += terrain[(y - offSet)][x];
					sum++;
				}

				if (y + offSet < height) {
					avg += terrain[(y + offSet)][x];
					sum++;
				}

				if (x + offSet < width) {
					avg += terrain[(y)][x + offSet];
					sum++;
				}

				if (x - offSet >= 0) {
					avg += terrain[(y)][x - offSet];
					sum++;
				}

				// Edge cells have fewer than four neighbours in range, so the average divides by
				// the count actually summed.
				avg /= sum;

				// Terrain Height Calculation
				terrain[y][x] = avg
						+ floatInRange(-1.0F * h, 1.0F * h, rand);
			}
		}

		return terrain;
	}

	public float floatInRange(float min, float max, Random rand) {
		return min + (max - min) * rand.nextFloat();
	}
}
