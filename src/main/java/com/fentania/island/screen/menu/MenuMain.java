/*
 * Builds the title menu of the main screen from three full-screen tables and one full-screen image
 * laid over them. The top table holds a pulsing logo, the center table holds the play and arena
 * buttons, and the bottom table packs icon buttons into the bottom-right corner. createMenu builds
 * every actor and wires its listener, addActors adds and lays them out, and enterActions and exit
 * then slide them in from the left and out to the right. Buttons either switch the screen's menu
 * through getScreen().setMenu, flip the sound or music flags on the game singleton, or start a
 * purchase.
 */
package com.fentania.island.screen.menu;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.async.AsyncTask;
import com.fentania.island.GdxGame;
import com.fentania.island.assets.Assets;
import com.fentania.island.assets.Styles;
import com.fentania.island.game.level.ArenaLevel;
import com.fentania.island.screen.BaseScreen;
import com.fentania.island.screen.MainScreen;
import com.fentania.island.screen.ui.BaseClickListener;

/**
 * Menu bound to MainScreen, so getScreen() inside the listeners returns the main screen whose
 * setMenu swaps menus.
 */
public class MenuMain extends Menu<MainScreen> {

    /**
     * Created in createMenu and read again in addActors, enterActions and exit, so those must run
     * after createMenu.
     */
    private Table centerTable, topTable, bottomTable;
    private Image logoImage, foregroundImage;
    private ImageTextButton playButton, arenaButton;
    private TextButton settingsButton;
    private ImageButton soundButton, musicButton, infoButton, noAdsButton;

    @Override
    protected void createMenu() {
        Assets assets = GdxGame.getInstance().getAssets();

        centerTable = new Table();
        centerTable.setFillParent(true);
        // Top padding of 16% of this table's own height pushes the centered buttons down below the
        // logo; on a 1080-pixel-tall table that is about 173 pixels.
        centerTable.padTop(Value.percentHeight(0.16f, centerTable));

        topTable = new Table();
        topTable.setFillParent(true);
        // Aligns the table's contents to the top edge so the logo cell sits at the top of the
        // screen.
        topTable.top();

        bottomTable = new Table();
        bottomTable.setFillParent(true);
        // Packs the icon buttons into the bottom-right corner instead of the center of the
        // full-screen table.
        bottomTable.bottom().right();

        ImageTextButton.ImageTextButtonStyle playStyle = Styles.createImageTextButtonStyle(Styles.BUTTON_BEIGE,
                Assets.KEN_PIXEL, 37, assets.getDrawable("ic_building"));
        ImageTextButton.ImageTextButtonStyle arenaStyle = Styles.createImageTextButtonStyle(Styles.BUTTON_BEIGE,
                Assets.KEN_PIXEL, 37, assets.getDrawable("ic_building"));
        // On and off styles come in pairs; the toggle listeners below swap a button between them
        // so its icon shows the current setting.
        ImageButton.ImageButtonStyle soundStyleOff = Styles.createImageButtonStyle(Styles.BUTTON_BEIGE,
                assets.getDrawable("ic_volume.off"));
        ImageButton.ImageButtonStyle soundStyleOn = Styles.createImageButtonStyle(Styles.BUTTON_BEIGE,
                assets.getDrawable("ic_volume.on"));
        ImageButton.ImageButtonStyle musicStyleOff = Styles.createImageButtonStyle(Styles.BUTTON_BEIGE,
                assets.getDrawable("ic_music.off"));
        ImageButton.ImageButtonStyle musicStyleOn = Styles.createImageButtonStyle(Styles.BUTTON_BEIGE,
                assets.getDrawable("ic_music.on"));
        ImageButton.ImageButtonStyle infoStyle = Styles.createImageButtonStyle(Styles.BUTTON_BEIGE,
                assets.getDrawable("ic_info"));
        ImageButton.ImageButtonStyle noAdsStyle = Styles.createImageButtonStyle(Styles.BUTTON_BEIGE,
                assets.getDrawable("ic_noads"));

        // Full-screen cover image; addActors adds it last so it draws above every other actor.
        foregroundImage = new Image(assets.getDrawable("background"));
        // Disabling touch lets clicks pass through the cover to the buttons beneath it while it is
        // still visible or fading.
        foregroundImage.setTouchable(Touchable.disabled);
        foregroundImage.setFillParent(true);

        Image infoImage = new Image(assets.getDrawable("ic_building"));
        infoImage.setScaling(Scaling.fill);

        playButton = new ImageTextButton("Play", playStyle);
        playButton.addListener(new BaseClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                getScreen().setMenu(MenuSelect.class);
            }
        });
        // Icon is sized to 75% of the button's own height, so it scales with whatever cell height
        // the center table assigns.
        playButton.getImageCell().size(Value.percentHeight(0.75f, playButton));
        // Right padding equal to the icon's size puts the same width on both sides of the label
        // area, balancing the text across the button.
        playButton.getLabelCell().expand().fill().padRight(Value.percentHeight(0.75f, playButton));

        arenaButton = new ImageTextButton("Arena Mode", arenaStyle);
        arenaButton.addListener(new BaseClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                getScreen().setMenu(MenuArenaSelect.class);
            }
        });
        arenaButton.getImageCell().size(Value.percentHeight(0.75f, arenaButton));
        arenaButton.getLabelCell().expand().fill().padRight(Value.percentHeight(0.75f, arenaButton));

        logoImage = new Image(assets.getDrawable("logo"));
        logoImage.setScaling(Scaling.fit);
        // Starting scale matches the last step of the loop below, so the pulse has no jump when it
        // repeats.
        logoImage.setScale(1.5f);
        // A count of -1 repeats forever: scale goes 1.5 to 1.55 to 1.6 to 1.55 and back to 1.5,
        // one second per step, so each pulse lasts four seconds.
        logoImage.addAction(Actions.repeat(-1, Actions.sequence(
                Actions.scaleTo(1.55f, 1.55f, 1f, Interpolation.pow2In),
                Actions.scaleTo(1.6f, 1.6f, 1f, Interpolation.pow2Out),
                Actions.scaleTo(1.55f, 1.55f, 1f, Interpolation.pow2In),
                Actions.scaleTo(1.5f, 1.5f, 1f, Interpolation.pow2Out))));

        settingsButton = new TextButton("Settings", playStyle);
        settingsButton.addListener(new BaseClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                getScreen().setMenu(MenuMain.class);
            }
        });

        // Initial style is picked from the stored setting so the icon matches the current state
        // when the menu is built.
        soundButton = new ImageButton(GdxGame.getInstance().isSoundEnabled() ? soundStyleOn : soundStyleOff);
        // Icon fills 75% of the button's width; Scaling.fit on the next line keeps its aspect
        // ratio inside that cell.
        soundButton.getImageCell().size(Value.percentWidth(0.75f, soundButton));
        soundButton.getImage().setScaling(Scaling.fit);
        soundButton.addListener(new BaseClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Flips the stored flag, then reads it back to choose the style, so the icon
                // always follows the stored value and not a local copy.
                GdxGame.getInstance().setIsSoundEnabled(!GdxGame.getInstance().isSoundEnabled());
                soundButton.setStyle((GdxGame.getInstance().isSoundEnabled() ? soundStyleOn : soundStyleOff));
            }
        });

        musicButton = new ImageButton(GdxGame.getInstance().isMusicEnabled() ? musicStyleOn : musicStyleOff);
        musicButton.getImageCell().size(Value.percentWidth(0.75f, musicButton));
        musicButton.getImage().setScaling(Scaling.fit);
        musicButton.addListener(new BaseClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GdxGame.getInstance().setIsMusicEnabled(!GdxGame.getInstance().isMusicEnabled());
                musicButton.setStyle((GdxGame.getInstance().isMusicEnabled() ? musicStyleOn : musicStyleOff));
            }
        });

        infoButton = new ImageButton(infoStyle);
        infoButton.getImageCell().size(Value.percentWidth(0.75f, infoButton));
        infoButton.getImage().setScaling(Scaling.fit);
        infoButton.addListener(new BaseClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                getScreen().setMenu(MenuInfo.class);
            }
        });

        noAdsButton = new ImageButton(noAdsStyle);
        noAdsButton.getImageCell().size(Value.percentWidth(0.75f, noAdsButton));
        noAdsButton.getImage().setScaling(Scaling.fit);
        noAdsButton.addListener(new BaseClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // A purchase is attempted only when a purchase manager is installed; without one
                // the click does nothing beyond the base click handling.
                if (PurchaseSystem.hasManager())
                {
                    System.out.println("Removing advertisements....");
                    PurchaseSystem.purchase("com.fentania.island.noads");
                }
            }
        });

        // Logo cell spans 50% of the top table's width and 20% of its height, with 10% of its
        // height as padding on every side.
        topTable.add(logoImage).size(Value.percentWidth(0.5f, topTable), Value.percentHeight(0.2f, topTable)).pad(Value.percentHeight(0.1f, topTable));
        // Both main buttons are 80% of the table's width and 16% of its height; the arena button
        // gets a further 4% height gap above it.
        centerTable.add(playButton).size(Value.percentWidth(0.8f, centerTable), Value.percentHeight(0.16f, centerTable));
        centerTable.row();
        centerTable.add(arenaButton).size(Value.percentWidth(0.8f, centerTable), Value.percentHeight(0.16f, centerTable)).padTop(Value.percentHeight(0.04f, centerTable));

        // The no-ads button is placed only when ads are on and a purchase manager exists;
        // otherwise it is built but never added to the table.
        if (GdxGame.hasAds && PurchaseSystem.hasManager()) {
            bottomTable.add(noAdsButton).size(Value.percentWidth(0.075f, bottomTable)).pad(Value.percentWidth(0.01f, bottomTable)).padRight(Value.percentWidth(0.005f, bottomTable));
        }
        // Each icon button is a square 7.5% of the table's width, 144 pixels on a 1920-pixel-wide
        // screen, with 1% padding and half that on its inner side.
        bottomTable.add(infoButton).size(Value.percentWidth(0.075f, bottomTable)).pad(Value.percentWidth(0.01f, bottomTable)).padRight(Value.percentWidth(0.005f, bottomTable));
        bottomTable.add(soundButton).size(Value.percentWidth(0.075f, bottomTable)).pad(Value.percentWidth(0.01f, bottomTable)).padLeft(Value.percentWidth(0.005f, bottomTable));
        bottomTable.add(musicButton).size(Value.percentWidth(0.075f, bottomTable)).pad(Value.percentWidth(0.01f, bottomTable)).padLeft(Value.percentWidth(0.005f, bottomTable));

        // Each time this menu is created, a task posted through postAsync deletes the saved world
        // under the arena level's name.
        GdxGame.getInstance().postAsync(new AsyncTask<Void>() {
            @Override
            public Void call() throws Exception {
                GdxGame.getInstance().getWorldFactory().deleteWorld(ArenaLevel.ARENA_NAME);
                return null;
            }
        });
    }

    /**
     * noAdsButton is always built in createMenu, so this works after createMenu even when the
     * button was never added to the bottom table.
     */
    public void onRemoveAdsPurchased() {
        noAdsButton.setVisible(false);
    }

    @Override
    protected void addActors() {
        // Order of adding sets draw order: the cover image goes last so it is drawn on top of all
        // three tables.
        addActor(centerTable);
        addActor(topTable);
        addActor(bottomTable);
        addActor(foregroundImage);

        // Forces layout now so actors have their sizes and positions before the enter animations
        // read them.
        centerTable.validate();
        topTable.validate();
        bottomTable.validate();
        foregroundImage.validate();

        // Centering the origin needs the logo's laid-out size, so it must follow validate; the
        // pulse then scales around the logo's center.
        logoImage.setOrigin(Align.center);
    }

    @Override
    public void enterActions(Runnable onStart, Runnable onEnd, BaseScreen.MenuTransitionProperties properties) {
        super.enterActions(onStart, onEnd, properties);
        // With no previous menu the cover fades out to reveal this menu; coming back from another
        // menu it is hidden at once.
        if (properties.lastMenu == null) {
            actionFadeOut(foregroundImage, properties);
        } else {
            foregroundImage.setVisible(false);
        }
        // Every animated actor slides in from the left here and out to the right in exit, so the
        // two lists move the same actors.
        actionEnter(Direction.Left, playButton, properties);
        actionEnter(Direction.Left, arenaButton, properties);
        actionEnter(Direction.Left, settingsButton, properties);
        actionEnter(Direction.Left, logoImage, properties);
        actionEnter(Direction.Left, bottomTable, properties);

    }

    @Override
    public void exit(Runnable onExit, BaseScreen.MenuTransitionProperties properties) {
        // Runs the base exit with its callback first, then queues the slide-out actions for the
        // same actors that entered.
        super.exit(onExit, properties);
        actionExit(Direction.Right, playButton, properties);
        actionExit(Direction.Right, arenaButton, properties);
        actionExit(Direction.Right, settingsButton, properties);
        actionExit(Direction.Right, logoImage, properties);
        actionExit(Direction.Right, bottomTable, properties);
    }

}
