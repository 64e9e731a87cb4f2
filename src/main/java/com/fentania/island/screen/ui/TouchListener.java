package com.fentania.island.screen.ui;

/**A listener to interpret player touch events on the world*/
public interface TouchListener {
	
	/**Called when touch is first initiated and a touch isn't already being handled*/
	public void touchDown(float gameX, float gameY);
	
	/**Called when a player holds their finger on the screen*/
	public void touchHold(float gameX, float gameY);
	
	/**Called when a finger touches, moves, and releases from the screen*/
	public void touchDrag(float gameX, float gameY);
	
	/**Called when user ends touch
	 * 
	 * @param gameX x position in game units of touch end point
	 * @param gameY y position in game units of touch end point
	 * */
	public void touchUp(float gameX, float gameY);

}
