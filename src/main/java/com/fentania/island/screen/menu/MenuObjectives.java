/*
 * Builds the objectives window with one tab: a list of the game world's active objectives on the
 * left and a detail panel on the right. addTabs takes the objective manager from the screen's game
 * world and hands it to createTabObjectives, which builds the tab. The list buttons share a button
 * group that allows exactly one checked entry, and each button's change listener writes the chosen
 * objective into the shared detail actors and swaps its own style between highlighted and plain.
 * With no objectives, the detail panel is replaced by a message.
 */
package com.fentania.island.screen.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.fentania.island.assets.Assets;
import com.fentania.island.assets.Colors;
import com.fentania.island.assets.Styles;
import com.fentania.island.game.GameWorld;
import com.fentania.island.game.level.objective.Objective;
import com.fentania.island.game.level.objective.ObjectiveInstance;
import com.fentania.island.game.level.objective.ObjectiveManager;
import com.fentania.island.screen.ui.BaseClickListener;
import com.fentania.island.screen.ui.TabbedPane;

public class MenuObjectives extends MenuWindow {

    @Override
    protected void addTabs(Assets assets, TabbedPane tabbedPane) {
        GameWorld gameWorld = getScreen().getGameWorld();
        ObjectiveManager objectiveManager = gameWorld.getObjectiveManager();

        Table objectivesTab = createTabObjectives(assets, objectiveManager);
        TabbedPane.Tab objectivesTabInfo = new TabbedPane.Tab(assets.getDrawable("ic_quests"), objectivesTab);
        tabbedPane.addTab(objectivesTabInfo);
    }

    private Table createTabObjectives(Assets assets, ObjectiveManager objectiveManager) {
        Table tabObjectives = new Table();
        TextButton.TextButtonStyle objectiveButtonStyle = Styles.createTextButtonStyle(Styles.BUTTON_BEIGE, Assets.KEN_PIXEL, 37);
        // Clearing up and down leaves list buttons without a background until one is checked and
        // its listener sets one.
        objectiveButtonStyle.up = null;
        objectiveButtonStyle.down = null;
        Label.LabelStyle labelTitleStyle = Styles.createLabelStyle(Assets.KEN_PIXEL, 44);
        labelTitleStyle.fontColor = Colors.BEIGE_DARK;
        Label.LabelStyle labelContentStyle = Styles.createLabelStyle(Assets.KEN_PIXEL, 37);
        Table objectiveTable = null;
        // The title, content and icon actors are shared by all list buttons; whichever button is
        // checked last decides what they show.
        final Label objectiveTitleLabel = new Label("Title", labelTitleStyle);
        objectiveTitleLabel.setAlignment(Align.left);
        final Label objectiveContentLabel = new Label("Content", labelContentStyle);
        objectiveContentLabel.setAlignment(Align.left);
        objectiveContentLabel.setWrap(true);
        final Image objectiveIconImage = new Image();
        objectiveIconImage.setScaling(Scaling.fit);
        Array<ObjectiveInstance> activeObjectives = objectiveManager.getActiveObjectives();
        objectiveTable = new Table();
        objectiveTable.top();
        objectiveTable.setBackground(assets.getDrawable("bg.0"));
        // Padding of 3% of width keeps the detail text off the panel's edges.
        objectiveTable.pad(Value.percentWidth(0.03f));
        objectiveTable.add(objectiveTitleLabel).colspan(2).expandX().fillX();
        objectiveTable.row();
        objectiveTable.add(objectiveIconImage).size(Value.percentWidth(0.1f, objectiveTable)).top().pad(Value.percentWidth(0.02f, objectiveTable));
        objectiveTable.add(objectiveContentLabel).expandX().fillX();

        Table objectiveListTable = new Table();
        objectiveListTable.setBackground(assets.getDrawable("bg.1"));
        objectiveListTable.top().left();
        objectiveListTable.pad(Value.percentWidth(0.05f));
        ButtonGroup<TextButton> listButtonGroup = new ButtonGroup<TextButton>();
        // With min and max checks both 1, exactly one entry stays selected once one is checked,
        // and clicking the checked entry cannot uncheck it.
        listButtonGroup.setMinCheckCount(1);
        listButtonGroup.setMaxCheckCount(1);
        for (ObjectiveInstance objectiveInstance : activeObjectives) {
            final Objective objective = objectiveInstance.getObjective();
            Table objectiveRowTable = new Table();
            // Each button gets its own copy of the style because its listener changes up and
            // fontColor; a shared style would recolor every row at once.
            TextButton objectiveButton = new TextButton(objective.getTitle(), new TextButton.TextButtonStyle(objectiveButtonStyle));
            objectiveButton.pad(Value.percentHeight(0.1f));
            objectiveButton.addListener(new BaseClickListener());
            final TextButton button = objectiveButton;
            // Fires on both check and uncheck: when another entry is picked the group unchecks
            // this one, which takes the else branch and restores its plain look.
            objectiveButton.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    if (button.isChecked()) {
                        objectiveTitleLabel.setText(objective.getTitle());
                        objectiveContentLabel.setText(objective.getObjectiveText());
                        objectiveIconImage.setDrawable(objective.getIcon());
                        // Highlighted entry gets the background drawable behind it and a dark
                        // font; the else branch resets both to no background and white text.
                        button.getStyle().up = assets.getDrawable("background");
                        button.getStyle().fontColor = Colors.COLOR_BACKGROUND_1;
                    } else {
                        button.setBackground((Drawable) null);
                        button.getStyle().fontColor = Color.WHITE;
                        button.getStyle().up = null;
                    }
                }
            });
            Image buttonImage = new Image(objective.getIcon());
            buttonImage.setScaling(Scaling.fit);
            buttonImage.setAlign(Align.left);
            listButtonGroup.add(objectiveButton);
            objectiveRowTable.add(buttonImage).expand().fill().padRight(Value.percentWidth(0.5f)).padLeft(Value.percentWidth(0.5f));
            objectiveRowTable.add(objectiveButton).expandX().fillX();
            objectiveListTable.add(objectiveRowTable).expandX().fillX();
            objectiveListTable.row();
        }

        // Checking the first button fires its change listener, which replaces the "Title" and
        // "Content" placeholders with the first objective.
        if (listButtonGroup.getButtons().size > 0) {
            listButtonGroup.getButtons().get(0).setChecked(true);
        } else {
            // With an empty list, the title, icon and content cells are cleared and a centered
            // message is shown instead.
            objectiveTable.clearChildren();
            objectiveTable.center();
            Label noObjectivesLabel = new Label("You have no objectives. \n Go Explore!", labelTitleStyle);
            noObjectivesLabel.setAlignment(Align.center);
            noObjectivesLabel.setWrap(true);
            objectiveTable.add(noObjectivesLabel);
        }

        // The list takes whatever width is left; the detail panel below is fixed at 60% of the
        // tab's width.
        tabObjectives.add(objectiveListTable).expandY().fillY().expandX().fillX().pad(Value.percentWidth(0.015f, tabObjectives));
        // No left padding on the detail panel, so the gap between the two panels is the list's
        // 1.5% right padding alone.
        tabObjectives.add(objectiveTable).expandY().fillY().width(Value.percentWidth(0.6f, tabObjectives)).pad(Value.percentWidth(0.015f, tabObjectives)).padLeft(0);

        return tabObjectives;
    }
}
