/*
 * Builds the pause overlay of the play screen: a full-screen darkened table with a title and
 * stacked Resume, Sound and Exit buttons. Entering this menu pauses the game world and leaving it
 * unpauses the world, so whether the game runs follows which menu is shown. Resume unpauses and
 * switches to the level menu; Exit saves the world and switches to the main screen only when the
 * save's callback runs. Sound and music buttons flip flags on the game singleton and swap their
 * own style to match.
 */
package com.fentania.island.screen.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.fentania.island.GdxGame;
import com.fentania.island.assets.Assets;
import com.fentania.island.assets.Styles;
import com.fentania.island.game.GameWorld;
import com.fentania.island.game.level.tile.Tiles;
import com.fentania.island.screen.BaseScreen;
import com.fentania.island.screen.PlayScreen;
import com.fentania.island.screen.ScreenType;
import com.fentania.island.screen.ui.BaseClickListener;
import com.fentania.island.util.AsyncCallback;

/**
 * Menu bound to PlayScreen, so getScreen() gives access to the running game world.
 */
public class MenuPaused extends Menu<PlayScreen> {

    private Table table;
    private Label pausedLabel;
    private ImageTextButton resumeButton, soundButton, musicButton, exitButton;

    @Override
    protected void createMenu() {
        Assets assets = GdxGame.getInstance().getAssets();

        table = new Table();
        table.setFillParent(true);
        // Dark background over the whole screen dims the game behind the overlay.
        table.setBackground(assets.getDrawable("background.dark"));

        Label.LabelStyle labelPausedStyle = Styles.createLabelStyle(Assets.KEN_PIXEL, 49);
        // Exit icon is the first texture region of the stairs-up tile object.
        ImageTextButton.ImageTextButtonStyle exitStyle = Styles.createImageTextButtonStyle(Styles.BUTTON_BEIGE, Assets.KEN_PIXEL, 44, new TextureRegionDrawable(Tiles.stairsUpObject.getRegions()[0]));
        ImageTextButton.ImageTextButtonStyle soundStyleOff = Styles.createImageTextButtonStyle(Styles.BUTTON_BEIGE, Assets.KEN_PIXEL, 44, assets.getDrawable("ic_volume.off"));
        ImageTextButton.ImageTextButtonStyle soundStyleOn = Styles.createImageTextButtonStyle(Styles.BUTTON_BEIGE, Assets.KEN_PIXEL, 44, assets.getDrawable("ic_volume.on"));
        ImageTextButton.ImageTextButtonStyle musicStyleOff = Styles.createImageTextButtonStyle(Styles.BUTTON_BEIGE, Assets.KEN_PIXEL, 44, assets.getDrawable("ic_music.off"));
        ImageTextButton.ImageTextButtonStyle musicStyleOn = Styles.createImageTextButtonStyle(Styles.BUTTON_BEIGE, Assets.KEN_PIXEL, 44, assets.getDrawable("ic_music.on"));
        // Resume uses the brown button style, setting it apart from the beige styles of the other
        // buttons.
        ImageTextButton.ImageTextButtonStyle playStyle = Styles.createImageTextButtonStyle(Styles.BUTTON_BROWN, Assets.KEN_PIXEL, 44, assets.getDrawable("ic_items"));

        pausedLabel = new Label("Paused", labelPausedStyle);
        resumeButton = new ImageTextButton("Resume", playStyle);
        // Each button's icon cell is 25% of the button's width; the label fills the rest and is
        // left-aligned beside it.
        resumeButton.getImageCell().size(Value.percentWidth(0.25f, resumeButton));
        resumeButton.getLabelCell().expand().fill();
        resumeButton.getLabel().setAlignment(Align.left);
        resumeButton.addListener(new BaseClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameWorld gameWorld = getScreen().getGameWorld();
                // Without a game world the click does nothing, so the menu stays open.
                if (gameWorld != null) {
                    gameWorld.setPaused(false);
                    // Unpauses before switching menus; exitActions also unpauses, so leaving by
                    // either route leaves the world running.
                    getScreen().setMenu(MenuLevel.class);
                }
            }
        });

        // Initial style follows the stored sound flag so the icon matches the current setting.
        soundButton = new ImageTextButton("Sound", GdxGame.getInstance().isSoundEnabled() ? soundStyleOn : soundStyleOff);
        soundButton.getImageCell().size(Value.percentWidth(0.25f, soundButton));
        soundButton.getLabelCell().expand().fill();
        soundButton.getLabel().setAlignment(Align.left);
        soundButton.addListener(new BaseClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GdxGame.getInstance().setIsSoundEnabled(!GdxGame.getInstance().isSoundEnabled());
                soundButton.setStyle((GdxGame.getInstance().isSoundEnabled() ? soundStyleOn : soundStyleOff));
            }
        });

        musicButton = new ImageTextButton("Music", GdxGame.getInstance().isMusicEnabled() ? musicStyleOn : musicStyleOff);
        musicButton.getImageCell().size(Value.percentWidth(0.25f, musicButton));
        musicButton.getLabelCell().expand().fill();
        musicButton.getLabel().setAlignment(Align.left);
        musicButton.addListener(new BaseClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GdxGame.getInstance().setIsMusicEnabled(!GdxGame.getInstance().isMusicEnabled());
                // Music setting is also passed to the game world so its playback follows the new
                // flag immediately.
                getScreen().getGameWorld().setIsMusicEnabled(GdxGame.getInstance().isMusicEnabled());
                musicButton.setStyle((GdxGame.getInstance().isMusicEnabled() ? musicStyleOn : musicStyleOff));
            }
        });

        exitButton = new ImageTextButton("Exit", exitStyle);
        exitButton.getImageCell().size(Value.percentWidth(0.25f, exitButton));
        exitButton.getLabelCell().expand().fill();
        exitButton.getLabel().setAlignment(Align.left);
        exitButton.addListener(new BaseClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameWorld gameWorld = getScreen().getGameWorld();
                if (gameWorld != null) {
                    // Screen switch is placed in onPostExecute, so the main screen appears only
                    // after the save's callback runs.
                    gameWorld.saveWorld(new AsyncCallback<Void>() {
                        @Override
                        public void onPostExecute(Void result) {
                            getScreen().switchScreen(ScreenType.MainScreen);
                        }
                    });
                }
            }
        });

        // Title gets padding of 2.6% of the table height; each button below is 25% wide and 15%
        // tall, 162 pixels on a 1080-pixel-tall screen.
        table.add(pausedLabel).pad(Value.percentHeight(0.026f, table));
        table.row();
        table.add(resumeButton).width(Value.percentWidth(0.25f, table)).height(Value.percentHeight(0.15f, table)).pad(Value.percentHeight(0.01f, table));
        table.row();
        table.add(soundButton).width(Value.percentWidth(0.25f, table)).height(Value.percentHeight(0.15f, table)).pad(Value.percentHeight(0.01f, table));
        table.row();
        table.add(exitButton).width(Value.percentWidth(0.25f, table)).height(Value.percentHeight(0.15f, table)).pad(Value.percentHeight(0.01f, table));
    }

    @Override
    protected void addActors() {
        addActor(table);
        // Lays the table out at once so the buttons have their positions before the enter actions
        // move them.
        table.validate();
    }

    @Override
    public void enterActions(Runnable onStart, Runnable onEnd, BaseScreen.MenuTransitionProperties properties) {
        super.enterActions(onStart, onEnd, properties);
        // Origin is centered before scaling so the exit icon shrinks to 75% in place; setting an
        // absolute scale means repeated entries do not compound.
        exitButton.getImage().setOrigin(Align.center);
        exitButton.getImage().setScale(0.75f);
        // The dark table fades in while the three buttons slide in from the left over it.
        actionFadeIn(table, properties);
        actionEnter(Direction.Left, exitButton, properties);
        actionEnter(Direction.Left, resumeButton, properties);
        actionEnter(Direction.Left, soundButton, properties);

        GameWorld gameWorld = getScreen().getGameWorld();
        if (gameWorld != null) {
            // Pausing on enter freezes the world for as long as the overlay is shown.
            gameWorld.setPaused(true);
        }
    }

    @Override
    public void exitActions(Runnable onStart, Runnable onEnd, BaseScreen.MenuTransitionProperties properties) {
        super.exitActions(onStart, onEnd, properties);
        // Mirror of enterActions: fade the table out, slide the same buttons out to the right.
        actionFadeOut(table, properties);
        actionExit(Direction.Right, exitButton, properties);
        actionExit(Direction.Right, resumeButton, properties);
        actionExit(Direction.Right, soundButton, properties);

        GameWorld gameWorld = getScreen().getGameWorld();
        if (gameWorld != null) {
            // Unpausing here resumes the world however the menu is left, not only through the
            // Resume button.
            gameWorld.setPaused(false);
        }
    }
}
