/*
 * Contract for items a player can use up, with a cooldown timer. The timer reads the item's
 * cooldown once at construction, is started by beginCooldown and is advanced by
 * updateConsumableTime until that time has passed.
 */
package com.fentania.island.game.level.item;

import com.fentania.island.game.Level;
import com.fentania.island.game.level.object.Player;

public interface Consumable {
	void consume(Level level, Player player);
	boolean canConsume(Level level, Player player);
	float getConsumeCooldown();

	class ConsumableCooldown {
		private boolean doingCooldown;
		private float cooldownTime = 0.0f;
		private final float cooldownDuration;

		public ConsumableCooldown(Consumable consumable) {
			this.cooldownDuration = consumable.getConsumeCooldown();
		}

		public void updateConsumableTime(float dt) {
			if(doingCooldown) {
				// Expiry is checked before dt is added. With a duration of 3 and a dt of 1,
				// updates bring the time to 1, 2 and 3, and the fourth update ends the cooldown.
				if(cooldownTime >= cooldownDuration) {
					doingCooldown = false;
					cooldownTime = 0.0f;
				}

				cooldownTime += dt;
			}
		}

		public void beginCooldown() {
			cooldownTime = 0.0f;
			doingCooldown = true;
		}

		public boolean isCoolingDown() {
			return doingCooldown;
		}
	}
}
