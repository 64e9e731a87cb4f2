/*
 * Shows a three-second Ready, Set, Battle countdown over the play screen's stage and then runs a
 * callback the caller passes in. The manager builds one window style from the game's assets and
 * keeps a single nested dialog that every countdown reuses. beginCountdown stores the callback,
 * shows the dialog and schedules its steps. Each second the dialog updates its number and title
 * and shakes the current level's screen. After the third second it hides itself, shakes once more
 * and runs the stored callback.
 */
package com.fentania.island.screen.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;
import com.fentania.island.GdxGame;
import com.fentania.island.assets.Assets;
import com.fentania.island.assets.Styles;
import com.fentania.island.screen.PlayScreen;

public class ArenaUIManager {

	private PlayScreen screen;

	private ArenaCountdownWindow countdownWindow;

	/**
	 * The stage background is drawn across the whole stage behind the dialog, and the plain
	 * background behind its own content.
	 */
	public ArenaUIManager(PlayScreen screen) {
		this.screen = screen;
		Assets assets = GdxGame.getInstance().getAssets();
		Window.WindowStyle windowStyle = new Window.WindowStyle();
		windowStyle.stageBackground = assets.getDrawable("background.dark");
		windowStyle.background = assets.getDrawable("bg.1");
		windowStyle.titleFont = assets.getFont(Assets.KEN_PIXEL, 24);
		windowStyle.titleFontColor = Color.WHITE;
		countdownWindow = new ArenaCountdownWindow(windowStyle, this);
	}

	/**
	 * The dialog's fade-in from show and the countdown steps from start run side by side. A second
	 * call while a countdown runs replaces the callback, and start drops the old steps, so only
	 * the newest callback runs.
	 */
	public void beginCountdown(Runnable complete) {
		countdownWindow.setComplete(complete);
		countdownWindow.show(screen.getStage());
		countdownWindow.start();
	}

	static class ArenaCountdownWindow extends Dialog {

		private ArenaUIManager manager;

		private Label numberLabel;
		private Stack stack;

		/**
		 * May stay null; the last step checks it before running it.
		 */
		private Runnable complete;

		public ArenaCountdownWindow(Window.WindowStyle style, ArenaUIManager manager) {
			super("Ready...", style);
			this.manager = manager;
			// Non-modal, so touches outside the dialog still reach the rest of the stage during
			// the countdown.
			setModal(false);
			setResizable(false);
			setMovable(false);
			Label.LabelStyle numberStyle = Styles.createLabelStyle(Assets.KEN_PIXEL, 49);
			numberLabel = new Label("3", numberStyle);
			numberLabel.setAlignment(Align.center);

			Image bg = new Image(GdxGame.getInstance().getAssets().getDrawable("bg.0"));
			bg.setFillParent(true);

			stack = new Stack();
			stack.add(bg);
			stack.add(numberLabel);
			
			// Drops the Dialog's default content and button cells, so the stack is the only cell
			// and fills the window. The title table is added back, as clear removes it too.
			clear();
			addActor(getTitleTable());
			add(stack).expand().fill();
		}

		public void start() {
			// Only the previous countdown's steps are dropped; the window keeps the fade-in that
			// show has just added. The texts start over.
			stack.clearActions();
			numberLabel.setText("3");
			getTitleLabel().setText("Ready...");
			// The steps run on the stack, not the dialog: text changes at 1 s and 2 s, and the
			// dialog hides and the callback runs at 3 s after start.
			stack.addAction(Actions.sequence(Actions.delay(1f), Actions.run(new Runnable() {

				@Override
				public void run() {
					manager.screen.getGameWorld().getCurrentLevel().shakeScreen(0.1f, 0.05f);
					numberLabel.setText("2");
					getTitleLabel().setText("Set..");
				}

			}), Actions.delay(1f), Actions.run(new Runnable() {

				@Override
				public void run() {
					manager.screen.getGameWorld().getCurrentLevel().shakeScreen(0.1f, 0.05f);
					numberLabel.setText("1");
					getTitleLabel().setText("Battle!");
				}

			}), Actions.delay(1f), Actions.run(new Runnable() {

				@Override
				public void run() {
					// hide starts the dialog's fade-out, and the callback runs straight away
					// rather than after the window has gone.
					hide();
					manager.screen.getGameWorld().getCurrentLevel().shakeScreen(0.1f, 0.05f);
					if (complete != null)
						complete.run();
				}

			})));
		}

		public void setComplete(Runnable complete) {
			this.complete = complete;
		}

	}

}
