/*
 * Shows the owning SplashScreen's background drawable as a full-screen image that fades in when
 * the menu enters and fades out when it exits.
 */
package com.fentania.island.screen.menu;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fentania.island.screen.BaseScreen;
import com.fentania.island.screen.SplashScreen;

public class MenuSplash extends Menu<SplashScreen> {

    private Image backgroundImage;
    
    @Override
    protected void createMenu() {
        // The drawable comes from the SplashScreen returned by getScreen.
        this.backgroundImage = new Image(this.getScreen().getBackgroundDrawable());
        this.backgroundImage.setFillParent(true);
    }

    @Override
    protected void addActors() {
        this.addActor(this.backgroundImage);
        // Validated once it is on the menu, so its full-parent size is laid out before the first
        // fade.
        this.backgroundImage.validate();
    }

    @Override
    public void enterActions(final Runnable beforeAction, final Runnable afterAction, final BaseScreen.MenuTransitionProperties properties) {
        // Fading in the image is the only entry animation.
        super.enterActions(beforeAction, afterAction, properties);
        
        //Run actions
        this.actionFadeIn(this.backgroundImage, properties);
    }

    @Override
    public void exitActions(final Runnable beforeAction, final Runnable afterAction, final BaseScreen.MenuTransitionProperties properties) {
        super.exitActions(beforeAction, afterAction, properties);
        
        //Run actions
        this.actionFadeOut(this.backgroundImage, properties);
    }
    
    
    
}
