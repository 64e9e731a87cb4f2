/*
 * Raises a height grid by stamping random circles whose contribution falls from 1 at the centre to
 * 0 at the rim, adding it to each cell's value and clamping to [0, 1]. For each circle, generate
 * picks a radius and a centre that keeps the circle inside the grid and stores them in the
 * current-circle fields. It then walks every cell through consume, which reads those fields, so
 * they must be set before each forEach. Stamping continues while the summed circle area stays
 * below a fixed total.
 */
package com.fentania.island.util;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.github.czyzby.noise4j.map.Grid;
import com.github.czyzby.noise4j.map.generator.AbstractGenerator;
import com.github.czyzby.noise4j.map.generator.Generator;

public class CircleGenerator extends AbstractGenerator implements Grid.CellConsumer {
	int currentCircleX;
	int currentCircleY;
	int currentCircleRadius;
	int area = 0;

	private int numCircles;
	private int circleRadiusMin;
	private int circleRadiusMax;
	private Interpolation interpolation = Interpolation.pow2Out;

	public CircleGenerator() {
		super();
		setMode(Generator.GenerationMode.REPLACE);
	}

	@Override
	public void generate(final Grid grid) {
		// Zero means unset: a grid 1000 wide gets radii from 100 to 250.
		if (circleRadiusMin == 0) {
			circleRadiusMin = grid.getWidth()/10;
		}

		if (circleRadiusMax == 0) {
			circleRadiusMax = grid.getWidth()/4;
		}

		if (numCircles == 0) {
			numCircles = 9;
		}
		
		while (area < 300000)
		{
			currentCircleRadius = MathUtils.random(circleRadiusMin, circleRadiusMax);
			currentCircleX = MathUtils.random(currentCircleRadius, grid.getWidth()-currentCircleRadius);
			currentCircleY = MathUtils.random(currentCircleRadius, grid.getHeight()-currentCircleRadius);
			// The area is computed as a double and narrowed back into the int by the compound
			// assignment; radius 100 adds 31415.
			area += currentCircleRadius * currentCircleRadius * Math.PI;
			grid.forEach(this);
		}
	}

	@Override
	public boolean consume(final Grid grid, final int x, final int y, final float value) {
		int dx = Math.abs(currentCircleX - x);
		int dy = Math.abs(currentCircleY - y);
		float distance = (float) Math.sqrt(dx * dx + dy * dy);

		if (distance <= currentCircleRadius)
		{
			// The interpolation, pow2Out unless set, goes from 1 at the centre to 0 at the rim, and
			// the sum is clamped to [0, 1].
			modifyCell(grid, x, y, MathUtils.clamp(value + MathUtils.clamp(interpolation.apply(1.0f, 0.0f, distance / currentCircleRadius), 0.0f, 1.0f), 0.0f, 1.0f));
		}
		// Returning false keeps forEach going, so every cell of the grid is checked against the
		// circle.
		return false;
	}

	public void setInterpolation(Interpolation interpolation) {
		this.interpolation = interpolation;
	}

	public void setNumCircles(int newNumCircles) {
		numCircles = newNumCircles;
	}

	public void setCircleRadiusMin(int radius) {
		circleRadiusMin = radius;
	}

	public void setCircleRadiusMax(int radius) {
		circleRadiusMax = radius;
	}
}
