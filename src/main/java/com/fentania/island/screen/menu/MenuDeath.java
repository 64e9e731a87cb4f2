/*
 * Shows the death screen over play: a dark full-screen table holding a skull icon, a message and a
 * Respawn button, plus a black overlay kept hidden until respawn. Clicking Respawn fades the
 * overlay to opaque, then saves the current world asynchronously and, once saving finishes, asks
 * the PlayScreen to load that same world by name. createMenu has to run before addActors and
 * enterActions, because both use the actors it builds.
 */
package com.fentania.island.screen.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Scaling;
import com.fentania.island.GdxGame;
import com.fentania.island.assets.Assets;
import com.fentania.island.assets.Styles;
import com.fentania.island.screen.BaseScreen;
import com.fentania.island.screen.PlayScreen;
import com.fentania.island.screen.ui.BaseClickListener;
import com.fentania.island.util.AsyncCallback;

public class MenuDeath extends Menu<PlayScreen> {
	
	private Table table;
	private Image blackImage;
	private Image skullImage;
	private Label deadLabel;
	private ImageTextButton respawnButton;
	
	
	@Override
	protected void createMenu() {
		Assets assets = GdxGame.getInstance().getAssets();
		
		table = new Table();
		table.setFillParent(true);
		table.setBackground(assets.getDrawable("background.dark"));
		
		// The overlay reuses the background drawable tinted black. It starts invisible, so it is
		// neither drawn nor hit, and an action sets its alpha to zero, so the later fadeIn starts
		// from fully transparent.
		blackImage = new Image(assets.getDrawable("background"));
		blackImage.setColor(Color.BLACK);
		blackImage.setFillParent(true);
		blackImage.setVisible(false);
		blackImage.addAction(Actions.alpha(0f));
		
		ImageTextButton.ImageTextButtonStyle imageTextButtonStyle = Styles.createImageTextButtonStyle(Styles.BUTTON_BEIGE, Assets.KEN_PIXEL, 37, assets.getDrawable("ic_items"));
		Label.LabelStyle labelStyle = Styles.createLabelStyle(Assets.KEN_PIXEL, 49);
		
		skullImage = new Image(assets.getDrawable("ic_skullcrossbones"));
		skullImage.setScaling(Scaling.fit);
		
		deadLabel = new Label("You have died!", labelStyle);
		
		respawnButton = new ImageTextButton("Respawn", imageTextButtonStyle);
		respawnButton.getImageCell().expand().fill();
		// The icon is sized from the button's own width: a 300 px wide button gives a 60 px square
		// icon cell.
		respawnButton.getImageCell().size(Value.percentWidth(0.2f, respawnButton));
		respawnButton.addListener(new BaseClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Only an enabled button starts the respawn sequence.
				if(!respawnButton.isDisabled()) {
					doRespawn();
				}
				else {
					respawnButton.setDisabled(true);
				}
			}
			
		});
		
		// All sizes scale with the table's height: at 1080 px the skull box is 432 px square with
		// 54 px padding, and the label and button rows each get 27 px.
		table.add(skullImage).size(Value.percentHeight(0.4f, table)).fill().pad(Value.percentHeight(0.05f, table));
		table.row();
		table.add(deadLabel).pad(Value.percentHeight(0.025f, table));
		table.row();
		table.add(respawnButton).pad(Value.percentHeight(0.025f, table));
	}
	
	private void doRespawn() {
		blackImage.addAction(Actions.sequence(
				Actions.visible(true),
				Actions.fadeIn(1f),
				Actions.run(new Runnable() {

					@Override
					public void run() {
						// The name is read before saving, so the reload targets the world that was
						// just saved.
						final String worldName = getScreen().getGameWorld().getName();
						getScreen().getGameWorld().saveWorld(new AsyncCallback<Void>() {

							@Override
							public void onPostExecute(Void result) {
								// This runs from the save's completion callback, so loading starts
								// only after saving has finished.
								getScreen().loadWorld(worldName);
							}
							
						});
					}
					
				})
		));
	}

	@Override
	public void enterActions(Runnable preAction, Runnable postAction, BaseScreen.MenuTransitionProperties properties) {
		super.enterActions(preAction, postAction, properties);
		
		actionFadeIn(table, properties);
		// The black overlay gets no enter animation here; it stays hidden until doRespawn.
		actionEnter(Direction.Top, skullImage, properties);
		actionEnter(Direction.Left, deadLabel, properties);
		actionEnter(Direction.Bottom, respawnButton, properties);
	}

	@Override
	protected void addActors() {
		addActor(table);
		// It is added after the table, so it is drawn above it and covers the whole menu while
		// fading in.
		addActor(blackImage);
		
		table.validate();
		blackImage.validate();
	}
	
	@Override
	public boolean allowsMenuSwitch() {
		// This always returns false, so any caller that honours this flag keeps the player on the
		// death menu.
		return false;
	}

}
