/*
 * Animations for a held item, applied by Humanoid with progress prg from 0 to 1. Default leaves
 * the sprite untouched, and Swing rotates it out to 60 degrees and back.
 */
package com.fentania.island.game.level.object;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;

public enum ItemMovementType {

    Default {
        @Override
        void animate(Creature creature, Sprite sprite, float prg) {
        }
    },
    Swing {
        @Override
        void animate(Creature creature, Sprite sprite, float prg) {
            sprite.setOrigin(0.1f, 0.2f);
            if(prg <= 0.5f) {
                // The first half eases out toward 60°, so prg 0.25 gives pow3Out(0.5) = 0.875,
                // which is 52.5°. The second half eases back in to 0.
                sprite.setRotation(Interpolation.pow3Out.apply(0f, 60f, prg / 0.5f));
            } else {
                sprite.setRotation(Interpolation.pow3In.apply(60f, 0f, (prg - 0.5f) / 0.5f));
            }
        }
    };

    abstract void animate(Creature creature, Sprite sprite, float prg);
}
