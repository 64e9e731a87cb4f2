/*
 * Supplies a scene2d Drawable to show as an icon.
 */
package com.fentania.island.game.level;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public interface Icon {
    public Drawable getIcon();
}
