/*
 * Static factories that build scene2d styles from the game's Assets singleton. The integer button
 * type is spliced into the skin drawable names "button.<type>.small.up" and
 * "button.<type>.small.down", so each BUTTON_ constant selects one pair of drawables. Fonts come
 * from getFont, so the font and size must have been loaded. Every factory needs loading to have
 * finished so that the skin exists.
 */
package com.fentania.island.assets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.fentania.island.GdxGame;

public final class Styles {
	
	/**
	 * For example, BUTTON_BROWN resolves to "button.1.small.up" and "button.1.small.down".
	 */
	public static final int BUTTON_BEIGE = 0;
	public static final int BUTTON_BROWN = 1;
	public static final int BUTTON_GRAY = 2;
	public static final int BUTTON_WHITE = 3;
	
	/**
	 * The size is the loaded size value, such as Assets.SIZE_96, which is 24.
	 */
	public static TextButton.TextButtonStyle createTextButtonStyle(int type, String font, int size) {
		Assets assets = GdxGame.getInstance().getAssets();
		
		TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
		buttonStyle.font = assets.getFont(font, size);
		buttonStyle.up = assets.getDrawable("button." + type + ".small.up");
		buttonStyle.down = assets.getDrawable("button." + type + ".small.down");
		
		return buttonStyle;
	}
	
	public static Label.LabelStyle createLabelStyle(String font, int size) {
		Label.LabelStyle labelStyle = new Label.LabelStyle();
		labelStyle.font = GdxGame.getInstance().getAssets().getFont(font, size);
		return labelStyle;
	}
	
	public static ImageTextButton.ImageTextButtonStyle createImageTextButtonStyle(int type, String font, int size, Drawable image) {
		Assets assets = GdxGame.getInstance().getAssets();
		
		ImageTextButton.ImageTextButtonStyle buttonStyle = new ImageTextButton.ImageTextButtonStyle();
		buttonStyle.up = assets.getDrawable("button." + type + ".small.up");
		buttonStyle.down = assets.getDrawable("button." + type + ".small.down");
		buttonStyle.imageUp = image;
		buttonStyle.font = assets.getFont(font, size);
		// Only this factory sets a font colour; the others keep the style default.
		buttonStyle.fontColor = Color.WHITE;
		
		return buttonStyle;
	}
	
	public static ImageButton.ImageButtonStyle createImageButtonStyle(int type, Drawable image) {
		Assets assets = GdxGame.getInstance().getAssets();
		
		ImageButton.ImageButtonStyle buttonStyle = new ImageButton.ImageButtonStyle();
		buttonStyle.up = assets.getDrawable("button." + type + ".small.up");
		buttonStyle.down = assets.getDrawable("button." + type + ".small.down");
		buttonStyle.imageUp = image;
		
		return buttonStyle;
	}
	
	public static Button.ButtonStyle createButtonStyle(int type) {
		Assets assets = GdxGame.getInstance().getAssets();
		
		// Returns a TextButtonStyle with no font, typed as its parent ButtonStyle; only the up and
		// down drawables are set.
		TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
		buttonStyle.up = assets.getDrawable("button." + type + ".small.up");
		buttonStyle.down = assets.getDrawable("button." + type + ".small.down");
		
		return buttonStyle;
	}

}
