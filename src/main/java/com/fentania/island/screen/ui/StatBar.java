/*
 * Table of icons that shows one creature stat in fixed steps. The constructor builds
 * getMaxAttribute / getIncrement images in rows, and update has each image pick its drawable from
 * the current stat value. Subclasses supply the stat, its maximum, the step and the drawables:
 * HungerBar reads a player's hunger on a scale of 20, and HealthBar reads the creature's health.
 */
package com.fentania.island.screen.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.fentania.island.GdxGame;
import com.fentania.island.assets.Assets;
import com.fentania.island.game.level.object.Creature;
import com.fentania.island.game.level.object.Player;

public abstract class StatBar extends Table {

	private Creature creature;
	private StatImage[] statImages;

	public StatBar(Creature creature, int perRow) {
		// Set before the abstract calls below, because HealthBar reads the creature in
		// getMaxAttribute and getIncrement during this constructor.
		this.creature = creature;
		// Integer division drops any remainder, and the count is fixed here; a later change to the
		// maximum does not add or remove images.
		this.statImages = new StatImage[getMaxAttribute() / getIncrement()];
		for(int i = 0; i < statImages.length; i++) {
			statImages[i] = createStatImage(i);
			// A new row starts at each multiple of perRow after the first image, e.g. perRow 3
			// puts indices 0-2 on one row and 3-5 on the next; perRow must be at least 1 or the
			// modulo throws.
			if((i % (perRow)) == 0 && (i != 0))
				row();
			add(statImages[i]).expand().fill().pad(Value.percentWidth(0.15f));
		}
		for(StatImage statImage : statImages)
			statImage.updateStage(this);
	}

	/**
	 * Call this after the stat changes; the bar does not watch the creature.
	 */
	public void update() {
		for(StatImage statImage : statImages)
			statImage.updateStage(this);
	}

	public abstract int getAttribute();
	public abstract int getMaxAttribute();
	public abstract int getIncrement();

	public StatImage[] getStatImages() {
		return statImages;
	}

	public Creature getCreature() {
		return creature;
	}

	public void setCreature(Creature creature) {
		this.creature = creature;
	}

	protected abstract StatImage createStatImage(int indexInSet);

	public static class HungerBar extends StatBar {

		public HungerBar(Player player, int perRow) {
			super(player, perRow);
		}

		@Override
		public int getAttribute() {
			// Valid only while the creature is a Player; with any other creature, for example
			// after setCreature, the cast throws.
			return ((Player)getCreature()).getHunger();
		}

		@Override
		public int getMaxAttribute() {
			return 20;
		}

		@Override
		public int getIncrement() {
			// 20 / 4 gives five icons, each covering 4 hunger points.
			return 4;
		}

		@Override
		protected StatImage createStatImage(int indexInSet) {
			Assets assets = GdxGame.getInstance().getAssets();
			return new StatImage(indexInSet, assets.getDrawable("hunger.0"), assets.getDrawable("hunger.1"), assets.getDrawable("hunger.2"));
		}
	}

	public static class HealthBar extends StatBar {

		public HealthBar(Creature creature, int perRow) {
			super(creature, perRow);
		}

		@Override
		public int getAttribute() {
			return getCreature().getHealth();
		}

		@Override
		public int getMaxAttribute() {
			return getCreature().getMaxHealth();
		}

		@Override
		public int getIncrement() {
			// The count is max / (max / 5), for example 12 / 2 = 6 icons. A maximum below 5 makes
			// this 1, an icon per point.
			return Math.max(1, getCreature().getMaxHealth() / 5);
		}

		@Override
		protected StatImage createStatImage(int indexInSet) {
			Assets assets = GdxGame.getInstance().getAssets();
			return new StatImage(indexInSet, assets.getDrawable("heart.0"), assets.getDrawable("heart.1"), 
					assets.getDrawable("heart.2"), assets.getDrawable("heart.3"), assets.getDrawable("heart.4"));
		}
	}

}
