/*
 * Tab strip above a content area. Each added Tab gets an image button in barTable, and clicking a
 * tab with content swaps that content into contentTable and runs any change listener registered
 * for it. The ButtonGroup allows one checked button at a time, and clicking a tab without content
 * unchecks it and every other button. Button images are exposed through getTabImages so callers
 * can animate them, and each click clears those animations on the clicked tab.
 */
package com.fentania.island.screen.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.fentania.island.GdxGame;
import com.fentania.island.assets.Assets;
import com.fentania.island.assets.Styles;

public class TabbedPane extends Table {

	private Tab currentTab;

	private Table barTable;
	private Table contentTable;
	private ButtonGroup<ImageButton> buttonGroup;
	private Array<Tab> tabs;
	private Array<Image> tabImages;
	private ObjectMap<Tab, Runnable> changeListeners;

	public TabbedPane() {
		Assets assets = GdxGame.getInstance().getAssets();

		barTable = new Table();
		contentTable = new Table();
		contentTable.setBackground(assets.getDrawable("bg.3"));
		contentTable.pad(0.0f);
		// The bar is 17.5% of this table's height; the content area fills the rest with padding of
		// 1% of this table's width.
		add(barTable).expandX().fillX().height(Value.percentHeight(0.175f, this));
		row();
		add(contentTable).expand().fill().pad(Value.percentWidth(0.01f, this));

		buttonGroup = new ButtonGroup<ImageButton>();
		// With both limits at 1, clicks can check at most one button and cannot uncheck the one
		// that is checked.
		buttonGroup.setMinCheckCount(1);
		buttonGroup.setMaxCheckCount(1);
		tabs = new Array<TabbedPane.Tab>();
		tabImages = new Array<Image>();
		changeListeners = new ObjectMap<TabbedPane.Tab, Runnable>();
	}

	public void addTab(final Tab tab) {
		tabs.add(tab);

		ImageButton.ImageButtonStyle tabButtonStyle = Styles.createImageButtonStyle(Styles.BUTTON_BEIGE, tab.icon);
		// The checked drawable marks the selected tab.
		tabButtonStyle.checked = GdxGame.getInstance().getAssets().getDrawable("button.2.small.down");
		final ImageButton tabButton = new ImageButton(tabButtonStyle);
		tabButton.getImageCell().size(Value.percentWidth(0.75f, tabButton), Value.percentHeight(0.6f, tabButton));
		tabButton.addListener(new BaseClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				//TODO open a menu if output is null?
				if((tab.content != null) && currentTab != tab) {
					setTab(tab);
					tabButton.getImage().clearActions();
					return;
				}
				// A tab without content must not stay selected, so it and every other button are
				// unchecked.
				if(tab.content == null) {
					tabButton.setChecked(false);
					buttonGroup.uncheckAll();
				}
				tabButton.getImage().clearActions();
			}
		});
		tabImages.add(tabButton.getImage());
		buttonGroup.add(tabButton);

		barTable.add(tabButton).expandX().fillX().height(Value.percentHeight(0.7f, barTable)).
				pad(Value.percentWidth(0.025f, barTable)).padTop(0.0f).padBottom(0.0f);
	}

	/**
	 * Tab does not override equals or hashCode, so listeners are matched by Tab instance.
	 */
	public void addTab(Tab tab, Runnable onChange) {
		addTab(tab);
		changeListeners.put(tab, onChange);
	}

	/**
	 * Replaces the whole content area; tabs with null content are ignored here.
	 */
	private void setTab(Tab tab) {
		if(tab.content != null) {
			currentTab = tab;
			contentTable.clear();
			contentTable.add(tab.content).expand().fill();
			Runnable onChange = changeListeners.get(tab);
			if(onChange != null)
				onChange.run();
		}
	}

	public Array<Image> getTabImages() {
		return tabImages;
	}

	//TODO We would display external things 
	//if the tab has no "output"
	//Like showing the pause menu.

	public void setTab(int index) {
		// Shows the tab at index without changing which button is checked; once any tab exists, an
		// index outside 0 to size - 1 throws from Array.get.
		if(tabs.size > 0)
			setTab(tabs.get(index));
	}

	public void setUnClickable() {
		// Drops both check limits to 0 and unchecks every button.
		buttonGroup.setMaxCheckCount(0);
		buttonGroup.setMinCheckCount(0);
		buttonGroup.uncheckAll();
	}

	//TODO add an "extra stuff" for pause screen.
	//Pause, resume, settings, etc..
	
	public static class Tab {
		
		/**
		 * icon becomes the button image; a null content makes the tab a plain button with no page.
		 */
		private Drawable icon;
		private Actor content;
		
		public Tab(Drawable icon, Actor content) {
			this.icon = icon;
			this.content = content;
		}
		
	}

}
