/*
 * Shows a centred black loading label whose trailing dots cycle while the menu is up, fading it in
 * on entry and out on exit. createMenu builds the label, addActors places it, and enterActions
 * starts the dot loop.
 */
package com.fentania.island.screen.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.fentania.island.assets.Assets;
import com.fentania.island.assets.Styles;
import com.fentania.island.screen.BaseScreen;
import com.fentania.island.screen.PlayScreen;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class MenuLoadingLevel extends Menu<PlayScreen>
{
    private Table centerTable;
    private Label loadingLabel;

    @Override
    protected void createMenu() {
        centerTable = new Table();
        centerTable.setFillParent(true);

        Label.LabelStyle labelStyle = Styles.createLabelStyle(Assets.KEN_PIXEL, 37);
        labelStyle.fontColor = Color.BLACK;
        // The first text matches the first step of the cycle, so nothing jumps when the loop
        // starts.
        loadingLabel = new Label("Loading...", labelStyle);
        centerTable.add(loadingLabel);
    }

    @Override
    protected void addActors() {
        addActor(centerTable);
        centerTable.validate();
    }

    @Override
    public void enterActions(Runnable runnableStart, Runnable runnableCompletion, BaseScreen.MenuTransitionProperties transitionProps) {
        super.enterActions(runnableStart, runnableCompletion, transitionProps);

        Runnable one = new Runnable() {
            @Override
            public void run() {
                loadingLabel.setText("Loading.");
            }
        };
        Runnable two = new Runnable() {
            @Override
            public void run() {
                loadingLabel.setText("Loading..");
            }
        };
        Runnable three = new Runnable() {
            @Override
            public void run() {
                loadingLabel.setText("Loading...");
            }
        };

        // Each pass shows three, then two, then one dot for 0.2 s each, a 0.6 s loop that runs
        // until the label's actions are cleared.
        loadingLabel.addAction(forever(sequence(run(three), delay(0.2f), run(two), delay(0.2f), run(one), delay(0.2f))));

        // Only the label fades in; the table has no other content.
        actionFadeIn(loadingLabel, transitionProps);
    }

    @Override
    public void exitActions(Runnable runnableStart, Runnable runnableCompletion, BaseScreen.MenuTransitionProperties transitionProps) {
        super.exitActions(runnableStart, runnableCompletion, transitionProps);

        // The dot loop is not stopped here, so it keeps running during the fade-out.
        actionFadeOut(loadingLabel, transitionProps);
    }
}
