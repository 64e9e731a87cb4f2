/*
 * Shows one item's icon and, for stackable items, its count, with subclasses saying which slot
 * index the button stands for. set is the one path for changing its contents; it can push the
 * change on through setItemInInventory, which does nothing unless a subclass overrides it.
 */
package com.fentania.island.screen.ui.itembutton;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.fentania.island.GdxGame;
import com.fentania.island.assets.Assets;
import com.fentania.island.game.level.item.Item;

public abstract class ItemButton extends ImageButton {
  private BitmapFont font;
  private Item item;
  private int count;

  public ItemButton(ImageButtonStyle style) {
    // The style is copied, so changing imageUp for this button leaves the shared style passed in
    // untouched.
    super(new ImageButtonStyle(style));
    font = GdxGame.getInstance().getAssets().getFont(Assets.KEN_PIXEL, 37);
    // The default image cell is removed and the image added back at 75% of the button's size.
    clearChildren();
    getImage().setScaling(Scaling.fit);
    add(getImage()).size(Value.percentWidth(0.75F, this), Value.percentHeight(0.75F, this));
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    getImage().setOrigin(Align.center);
    super.draw(batch, parentAlpha);

    // For example, with a width of 60 the count is drawn 50 to the right of and 12 above the
    // button's corner, both offsets taken from the width.
    if (item != null && item.getMaxStack() > 1) {
      font.draw(batch, Integer.toString(count), getX() + getWidth() / 1.2F, getY() + getWidth() / 5F);
    }
  }

  public void set(Item item, int count, boolean updateInventory) {
    // A count of zero empties the button, so set(item, 0) is the same as set(null, 0).
    if (count == 0) {
      item = null;
    }

    this.item = item;
    this.count = item == null ? 0 : count;

    if (item != null) {
      getStyle().imageUp = item.getIcon();
      getImage().setDrawable(item.getIcon());
    } else {
      getStyle().imageUp = null;
      // An empty button never stays checked.
      setChecked(false);
    }

    if (updateInventory) {
      setItemInInventory(getIndex(), item, count);
    }
    // The icon may change size, so the layout is redone.
    invalidateHierarchy();
  }

  public void set(Item item, int count) {
    set(item, count, false);
  }

  public Item getItem() {
    return item;
  }

  public int getCount() {
    return count;
  }

  protected void setItemInInventory(int index, Item item, int count) {

  }

  public abstract int getIndex();
}
