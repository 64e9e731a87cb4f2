/*
 * Holds the world-space overlays for a level: pooled interaction circles behind the world, and
 * health bars plus floating heart effects in front of it. The two layers are plain WidgetGroups
 * kept outside this group's own children. So act advances them by hand, and the screen must call
 * drawBackground and drawForeground at the points in its rendering where each layer belongs. Sizes
 * such as 1.0 for a circle and 0.6 for a heart are in the same units as creature and walk-target
 * coordinates.
 */
package com.fentania.island.screen.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.fentania.island.GdxGame;
import com.fentania.island.game.level.InteractEvent;
import com.fentania.island.game.level.WorldRenderer;
import com.fentania.island.game.level.object.Creature;
import com.fentania.island.game.level.object.ai.WalkTarget;

public class LevelUI extends WidgetGroup {

	private WorldRenderer worldRenderer;

	private Drawable heartDrawable;
	private Pool<Image> heartPool;

	/**
	 * Neither layer is added as a child, so super.act and super.draw never reach them.
	 */
	private WidgetGroup backgroundActors;
	private WidgetGroup foregroundActors;

	public LevelUI(WorldRenderer renderer) {
		this.worldRenderer = renderer;

		heartDrawable = GdxGame.getInstance().getAssets().getDrawable("heart.4");
		heartPool = new Pool<Image>() {
			protected Image newObject() {
				return new Image(heartDrawable);
			};
		};

		this.backgroundActors = new WidgetGroup();
		backgroundActors.setFillParent(true);
		this.foregroundActors = new WidgetGroup();
		foregroundActors.setFillParent(true);
	}

	/**
	 * Advances both layers each frame; without this their actions, such as the heart animations,
	 * would never run.
	 */
	public void act(float delta) {
		super.act(delta);
		backgroundActors.act(delta);
		foregroundActors.act(delta);
	}

	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// Children such as Image set the batch colour to their own tint and alpha, so resetting to
		// white keeps that tint off whatever the batch draws next.
		batch.setColor(Color.WHITE);
	}

	public void drawBackground(Batch batch, float parentAlpha) {
		backgroundActors.draw(batch, parentAlpha);
		batch.setColor(Color.WHITE);
	}

	public void drawForeground(Batch batch, float parentAlpha) {
		foregroundActors.draw(batch, parentAlpha);
		batch.setColor(Color.WHITE);
	}

	/**
	 * Takes a circle from the shared Pools instance and centres it on the event's walk target,
	 * e.g. a target at (3, 5) gives a 1x1 circle spanning 2.5 to 3.5 by 4.5 to 5.5.
	 */
	public void addInteractCircle(Color c, InteractEvent event) {
		WalkTarget target = event.getWalkTarget();
		InteractCircle circle = Pools.obtain(InteractCircle.class);
		circle.init(event);
		circle.setSize(1.0f, 1.0f);
		circle.setColor(c);
		circle.setPosition(target.getX(), target.getY(), Align.center);
		backgroundActors.addActor(circle);
	}

	public StatBar.HealthBar addHealthBar(final Creature creature) {
		// The bar is 1.75 times the sprite width on both sides; for a 1-unit-wide sprite that is a
		// 1.75 by 1.75 square.
		float size = creature.getSprite().getWidth() * 1.75f;
		// A per-row count of 1000 keeps every heart on one row. HealthBar's increment of
		// maxHealth / 5 gives 5 hearts when maxHealth is a multiple of 5 (20 -> 4 per heart).
		StatBar.HealthBar bar = new StatBar.HealthBar(creature, 1000);
		bar.setRound(false);
		bar.setSize(size, size);
		// update picks each heart's fill stage from current health before the first draw;
		// invalidate asks the table to lay out again at the new size.
		bar.update();
		bar.invalidate();
		foregroundActors.addActor(bar);
		return bar;
	}

	/**
	 * Spawns one pooled heart at the creature's horizontal centre and sprite top, then runs
	 * movement, fade, growth and spin actions side by side over one second before the heart goes
	 * back to heartPool.
	 */
	public void addHealthLossImage(Creature creature) {
		final float centerX = creature.getCenterX();
		final float centerY = creature.getY() + creature.getSprite().getHeight();
		final float xDisplacement = MathUtils.random(0.1f, 0.5f) * MathUtils.randomSign();
		final float yDisplacement = MathUtils.random(0.1f, 0.5f);
		final Image heart = heartPool.obtain();
		heart.setPosition(centerX, centerY);
		heart.setSize(0.6f, 0.6f);
		heart.setOrigin(Align.center);

		//Add some movement
		heart.addAction(Actions.moveBy(xDisplacement, 0.0f, 1.0f, Interpolation.pow3Out));
		// Actions added separately run in parallel: x shifts by xDisplacement twice, and y rises
		// by yDisplacement, falls 1.0 and rises yDisplacement again. So with yDisplacement 0.3 and
		// xDisplacement -0.2 the heart ends 0.4 below and 0.4 left of where it started.
		heart.addAction(Actions.sequence(
				Actions.moveBy(0.0f, yDisplacement, 0.3f, Interpolation.pow2Out),
				Actions.moveBy(0.0f, -1.0f, 0.7f, Interpolation.pow2In)
				));
		heart.addAction(Actions.sequence(
				Actions.moveBy(xDisplacement, yDisplacement, 1.0f, Interpolation.pow3Out)
				));

		//fade in and out, then return to the pool
		heart.addAction(Actions.sequence(
				Actions.sequence(
						Actions.alpha(0.0f), 
						Actions.fadeIn(0.2f), 
						Actions.delay(0.6f), 
						Actions.fadeOut(0.2f),
						Actions.removeActor(),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								// This runs after removeActor, so the heart is already off the
								// layer; scale is reset because scaleBy is relative and would
								// otherwise build up on reuse, and clearing drops any leftover
								// actions before the heart returns to the pool.
								heart.setScale(1.0f);
								heart.clearActions();
								heartPool.free(heart);
							}
						})
						)
				));

		//Grow slightly
		heart.addAction(Actions.scaleBy(0.25f, 0.25f, 1.0f, Interpolation.pow2In));

		// Spins 100 to 135 degrees in a random direction over the same second as the other
		// actions.
		heart.addAction(Actions.rotateBy((MathUtils.random(100, 135) * MathUtils.randomSign()), 1.0f, Interpolation.pow2Out));

		// The heart goes on the foreground layer, so it is drawn in drawForeground along with the
		// health bars.
		foregroundActors.addActor(heart);
	}

}
