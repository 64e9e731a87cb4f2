/*
 * Full-screen, non-modal dialog that shows one objective message at a time for ObjectiveNotifier.
 * The constructor replaces Dialog's default content with a panel 60% of the dialog's width,
 * holding an icon title row, the objective name and a wrapped body, with a dismiss button below
 * it. setObjectiveNotification fills in the texts before the notifier calls show. The dismiss
 * button hides the window and hands control back to the notifier, which may show the next queued
 * message straight away.
 */
package com.fentania.island.screen.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.fentania.island.GdxGame;
import com.fentania.island.assets.Assets;
import com.fentania.island.assets.Colors;
import com.fentania.island.assets.Styles;
import com.fentania.island.game.level.objective.Objective;

public class ObjectiveNotificationWindow extends Dialog {

	private ObjectiveNotifier notifier;
	
	private Image titleImage;
	private Label titleLabel;
	private Label objectiveTitleLabel;
	private Label contentLabel;
	private TextButton dismissButton;

	public ObjectiveNotificationWindow(Window.WindowStyle style, ObjectiveNotifier notifier) {
		super("New Objective", style);
		this.notifier = notifier;
		// clear() empties the cells Dialog set up, so only the rows added below appear; the stock
		// title label is taken out because titleLabel takes its place.
		this.clear();
		getTitleTable().removeActor(this.getTitleLabel());
		final Assets assets = GdxGame.getInstance().getAssets();

		// Font sizes come out at 37 for body and button text and 44 for the objective name.
		Label.LabelStyle contentStyle = Styles.createLabelStyle(Assets.KEN_PIXEL, 17 * 2 + 3);
		Label.LabelStyle objectiveTitleStyle = Styles.createLabelStyle(Assets.KEN_PIXEL, 17 * 2 + 10);
		objectiveTitleStyle.fontColor = Colors.BEIGE_DARK;
		TextButton.TextButtonStyle buttonStyle = Styles.createTextButtonStyle(Styles.BUTTON_BEIGE, Assets.KEN_PIXEL, 17 * 2 + 3);
		
		setModal(false);
		setResizable(false);
		setMovable(false);
		setFillParent(true);
		center();
		
		Table table = new Table();
		table.pad(0.0f);
		table.top();
		table.setBackground(assets.getDrawable("bg.0"));

		// Resetting the origin to the centre every frame keeps the 2x scale centred even after
		// layout changes the image's size.
		titleImage = new Image(assets.getDrawable("ic_quests")) {
			@Override
			public void act(float delta) {
				super.act(delta);
				setOrigin(Align.center);
			}
		};
		titleImage.setScaling(Scaling.fit);
		titleImage.setScale(2.0f);

		titleLabel = new Label("New Objective", contentStyle);

		objectiveTitleLabel = new Label("", objectiveTitleStyle);
		objectiveTitleLabel.setAlignment(Align.center);
		
		contentLabel = new Label("", contentStyle);
		contentLabel.setWrap(true);
		contentLabel.setAlignment(Align.left);
		
		dismissButton = new TextButton("dismiss", buttonStyle);
		// Hides with a half-second fade; the Runnable then lets the notifier show the next entry,
		// if any.
		dismissButton.addListener(new BaseClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				hide(Actions.sequence(Actions.fadeOut(0.5f), Actions.run(new Runnable() {
					@Override
					public void run() {
						notifier.setIsDisplayingNotification(false);
						//If missed any notifications - reactivate
						if(notifier.hasMoreNotifications()) {
							// Dialog.hide wraps the given action in a sequence that ends by
							// removing the window, and this runnable runs before that step;
							// clearing actions first stops the removal from undoing the show that
							// checkForNextNotification is about to do.
							clearActions();
							notifier.checkForNextNotification();
						}
					}
				})));
			}
		});
		
		Table titleTable = new Table();
		// The icon cell is square at 4% of the dialog width with 1.5% padding, e.g. 38.4 and 14.4
		// on a 960-wide dialog.
		titleTable.add(titleImage).size(Value.percentWidth(0.04f, this)).pad(Value.percentWidth(0.015f, this));
		titleTable.add(titleLabel);
		
		Table contentTable = new Table();
		contentTable.pad(Value.percentWidth(0.05f));
		contentTable.setBackground(assets.getDrawable("bg.1"));
		contentTable.add(contentLabel).expandX().fillX().left();
		
		table.add(titleTable).expandX().fillX().padTop(Value.percentHeight(0.05f, table));
		table.row();
		table.add(objectiveTitleLabel).expandX().fillX();
		table.row();
		table.add(contentTable).pad(16.0f).expandX().fillX();
		
		// The panel takes 60% of the dialog width and the button 20%, with button padding of 5% of
		// the dialog height.
		add(table).width(Value.percentWidth(0.6f, this));
		row();
		add(dismissButton).width(Value.percentWidth(0.2f, this)).pad(Value.percentHeight(0.05f, this));
	}

	/**
	 * Completed objectives show the completion text and play the horn. New ones show the objective
	 * text and keep the button transparent for one second before a 0.25 s fade-in. The title is
	 * wrapped in dashes, e.g. "- Find water -".
	 */
	public void setObjectiveNotification(Objective o, boolean isCompleted) {
		objectiveTitleLabel.setText("- " + o.getTitle() + " -");
		if(isCompleted) {
			titleLabel.setText("Objective Complete!");
			contentLabel.setText(o.getCompletionText());
			dismissButton.setText("Dismiss");
			GdxGame.getInstance().playSound(Assets.SOUND_HORN, false);
		} else {
			titleLabel.setText("New Objective");
			contentLabel.setText(o.getObjectiveText());
			dismissButton.setText("Got it!");
			dismissButton.addAction(Actions.sequence(Actions.alpha(0), Actions.delay(1), Actions.fadeIn(0.25f)));
		}
	}

}
