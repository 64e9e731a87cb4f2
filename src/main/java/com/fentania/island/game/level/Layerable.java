/*
 * Exposes a y value alongside a render method that draws into a Batch.
 */
package com.fentania.island.game.level;

import com.badlogic.gdx.graphics.g2d.Batch;

public interface Layerable {
    public float getLayerableY();
    public void render(Batch batch);
}
