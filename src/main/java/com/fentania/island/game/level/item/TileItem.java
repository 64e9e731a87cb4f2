/*
 * Wraps a placeable tile as an inventory item, using the tile's first texture region both as its
 * sprite and, wrapped in a drawable, as its icon.
 */
package com.fentania.island.game.level.item;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.fentania.island.game.level.tile.Tile;

public class TileItem extends Item {

    private TextureRegion region;
    private Drawable drawable;

    public TileItem(int id, String name, Tile place) {
        super(id, name);
        // The tile must have at least one region; the drawable is built once here and reused by
        // every getIcon call.
        region = place.getRegions()[0];
        drawable = new TextureRegionDrawable(region);
        setPlaceTile(place);
    }

    @Override
    public TextureRegion getRegion() {
        return region;
    }

    @Override
    public Drawable getIcon() {
        return drawable;
    }
}
