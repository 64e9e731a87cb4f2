/*
 * notifyObjective records each objective event and, for new objectives only, flags the level menu.
 * checkForNextNotification shows a queued entry only while enabled and while nothing is on screen.
 * The window's dismiss button clears the flag through setIsDisplayingNotification and calls
 * checkForNextNotification again. The single window is built once here and reused for every
 * message.
 */
package com.fentania.island.screen.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Array;
import com.fentania.island.GdxGame;
import com.fentania.island.assets.Assets;
import com.fentania.island.game.level.objective.Objective;
import com.fentania.island.screen.PlayScreen;
import com.fentania.island.screen.menu.MenuLevel;

/**
 * Queues objective notifications and shows them one at a time. The window clears
 * isDisplayingNotification when it is dismissed.
 */
public class ObjectiveNotifier {
	
	/**
	 * True from show until the window's dismiss runnable clears it; while it is true, new entries
	 * just wait in the queue.
	 */
	private boolean isDisplayingNotification = false;
	private boolean isEnabled = true;
	private PlayScreen screen;
	private ObjectiveNotificationWindow notificationWindow;
	private Array<ObjectiveNotification> notificationQueue;
	
	public ObjectiveNotifier(PlayScreen screen) {
		this.screen = screen;
		final Assets assets = GdxGame.getInstance().getAssets();
		Window.WindowStyle style = new Window.WindowStyle();
		style.stageBackground = assets.getDrawable("background.dark");
		style.titleFont = assets.getFont(Assets.KEN_PIXEL, 12 * 2);
		style.titleFontColor = Color.WHITE;
		notificationWindow = new ObjectiveNotificationWindow(style, this);
		notificationQueue = new Array<ObjectiveNotification>();
	}
	
	public void notifyObjective(Objective objective, boolean isCompleted) {
		notificationQueue.add(new ObjectiveNotification(objective, isCompleted));
		
		//Tell the menu to display a "New Objective" notification
		final MenuLevel menu = screen.getMenu(MenuLevel.class);
		// Only new objectives set the menu flag, not completed ones; if no MenuLevel is returned,
		// the flag is skipped.
		if(menu != null && !isCompleted)
			menu.setHasNewObjective(true);
		
		checkForNextNotification();
	}
	
	public void checkForNextNotification() {
		// While disabled nothing is shown and entries stay queued; setEnabled(true) alone does not
		// show them, the next notifyObjective call or dismissal does.
		if(!isEnabled) return;
		if(!isDisplayingNotification && (notificationQueue.size > 0)) {
			// pop takes the last element, so when several entries are waiting they are shown
			// newest first.
			ObjectiveNotification notification = notificationQueue.pop();
			notificationWindow.setObjectiveNotification(notification.objective, notification.complete);
			notificationWindow.show(screen.getStage());
			isDisplayingNotification = true;
		}
	}
	
	public boolean hasMoreNotifications() {
		return notificationQueue.size > 0;
	}
	
	public void setIsDisplayingNotification(boolean b) {
		isDisplayingNotification = b;
	}
	
	public void setEnabled(boolean b) {
		isEnabled = b;
	}
	
	private static class ObjectiveNotification {
		
		Objective objective;
		boolean complete;
		
		public ObjectiveNotification(Objective o, boolean complete) {
			this.objective = o;
			this.complete = complete;
		}
		
	}

}
