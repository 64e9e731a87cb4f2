/*
 * Builds the character-creation screen: a live CharacterImage preview with arrow buttons that step
 * hair, face, hair colour and skin colour backward or forward, and a pair of gender toggles below
 * it. Every handler writes straight into the shared characterImage, which is the only record of
 * the choices. finishCreation reads those choices back into a new WorldParameters and passes it to
 * MenuCreateWorld. setCharacterImage goes the other way and loads saved parameters into the
 * preview, so createMenu must have run before it. addActors lays out the two full-screen tables,
 * which enterActions slides in from the left and exitActions slides out to the right.
 */
package com.fentania.island.screen.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;
import com.fentania.island.GdxGame;
import com.fentania.island.assets.Assets;
import com.fentania.island.assets.Styles;
import com.fentania.island.game.io.WorldParameters;
import com.fentania.island.game.level.object.GameObjectType;
import com.fentania.island.screen.BaseScreen;
import com.fentania.island.screen.MainScreen;
import com.fentania.island.screen.ui.BaseClickListener;
import com.fentania.island.screen.ui.CharacterImage;

public class MenuCharacterCreate extends Menu<MainScreen> {

    /**
     * Holds the main row and the continue button, centred on the stage; the back button sits in
     * its own full-parent table so it can stay pinned to the top-left corner.
     */
    private Table centerTable;
    private Table backTable;
    private TextButton continueButton;
    /**
     * Preview of the current selection; the arrow and gender handlers change it, and
     * finishCreation and setCharacterImage read or write it, so it is the single source of the
     * choices.
     */
    private CharacterImage characterImage;
    /**
     * Kept as fields so setCharacterImage can check the toggle that matches a loaded gender.
     */
    private ImageButton maleButton, femaleButton;

    @Override
    protected void createMenu() {
        Assets assets = GdxGame.getInstance().getAssets();
        centerTable = new Table();
        centerTable.setFillParent(true);
        centerTable.padTop(Value.percentHeight(0.025f));

        backTable = new Table();
        backTable.setFillParent(true);
        backTable.top().left();
        backTable.pad(Value.percentWidth(0.02f));

        //Button styles
        TextButton.TextButtonStyle textStyle = Styles.createTextButtonStyle(Styles.BUTTON_BEIGE, Assets.KEN_PIXEL, 37);

        // The checked drawable is the pressed background, so whichever gender is selected stays
        // drawn as pushed down.
        ImageButton.ImageButtonStyle maleStyle = Styles.createImageButtonStyle(Styles.BUTTON_BEIGE, assets.getDrawable("ic_male"));
        maleStyle.checked = assets.getDrawable("button.2.small.down");
        ImageButton.ImageButtonStyle femaleStyle = Styles.createImageButtonStyle(Styles.BUTTON_BEIGE, assets.getDrawable("ic_female"));
        femaleStyle.checked = assets.getDrawable("button.2.small.down");

        Button.ButtonStyle leftArrowStyle = new Button.ButtonStyle();
        leftArrowStyle.up = assets.getDrawable("arrow.0.left");
        Button.ButtonStyle rightArrowStyle = new Button.ButtonStyle();
        rightArrowStyle.up = assets.getDrawable("arrow.0.right");

        ImageButton.ImageButtonStyle skinStyle = Styles.createImageButtonStyle(Styles.BUTTON_GRAY, assets.getDrawable("ic_skin"));
        // Setting up to the down drawable makes these icon buttons always look pressed, so they
        // read as labels for their row rather than as clickable controls.
        skinStyle.up = skinStyle.down;

        ImageButton.ImageButtonStyle hairStyle = Styles.createImageButtonStyle(Styles.BUTTON_GRAY, assets.getDrawable("ic_hair"));
        hairStyle.up = hairStyle.down;

        ImageButton.ImageButtonStyle beardStyle = Styles.createImageButtonStyle(Styles.BUTTON_GRAY, assets.getDrawable("ic_beard"));
        beardStyle.up = beardStyle.down;

        ImageButton.ImageButtonStyle hairColorStyle = Styles.createImageButtonStyle(Styles.BUTTON_GRAY, assets.getDrawable("ic_haircolor"));
        hairColorStyle.up = beardStyle.down;

        // The preview starts as male; setCharacterImage can replace this gender afterwards.
        characterImage = new CharacterImage(GameObjectType.Male);

        // Start Menu Buttons
        maleButton = new ImageButton(maleStyle); // male
        // The image cell expands and fills, so the icon takes whatever space the button has left
        // after its 25% padding.
        maleButton.getImageCell().expand().fill();
        maleButton.getImage().setScaling(Scaling.fill);
        maleButton.pad(Value.percentWidth(0.25f));
        maleButton.addListener(new BaseClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                characterImage.setGender(GameObjectType.Male);
            }
        });
        femaleButton = new ImageButton(femaleStyle); // female
        femaleButton.getImageCell().expand().fill();
        femaleButton.getImage().setScaling(Scaling.fill);
        femaleButton.pad(Value.percentWidth(0.25f));
        femaleButton.addListener(new BaseClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                characterImage.setGender(GameObjectType.Female);
            }
        });
        ImageButton skinButton = new ImageButton(skinStyle); // skin button
        skinButton.getImageCell().expand().fill();
        skinButton.getImage().setScaling(Scaling.fill);
        skinButton.pad(Value.percentWidth(0.25f));

        ImageButton hairButton = new ImageButton(hairStyle); // hair button
        hairButton.getImageCell().expand().fill();
        hairButton.getImage().setScaling(Scaling.fill);
        hairButton.pad(Value.percentWidth(0.25f));

        ImageButton beardButton = new ImageButton(beardStyle); // beard button
        beardButton.getImageCell().expand().fill();
        beardButton.getImage().setScaling(Scaling.fill);
        beardButton.pad(Value.percentWidth(0.25f));

        ImageButton hairColorButton = new ImageButton(hairColorStyle); // hair color button
        hairColorButton.getImageCell().expand().fill();
        hairColorButton.getImage().setScaling(Scaling.fill);
        hairColorButton.pad(Value.percentWidth(0.25f));

        // Left arrows pass -1 and right arrows pass +1 to the matching cycle method on the
        // preview, so each click moves one step.
        Button hairLeftButton = new Button(leftArrowStyle); // hair left button
        hairLeftButton.addListener(new BaseClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                characterImage.cycleHair(-1);
            }
        });
        Button faceLeftButton = new Button(leftArrowStyle); // face left button
        faceLeftButton.addListener(new BaseClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                characterImage.cycleFace(-1);
            }
        });
        Button skinLeftButton = new Button(leftArrowStyle); // skin left button
        skinLeftButton.addListener(new BaseClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                characterImage.cycleSkinColor(-1);
            }
        });
        Button hairColorLeftButton = new Button(leftArrowStyle); // hair color left button
        hairColorLeftButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                characterImage.cycleHairColor(-1);
            }
        });

        Button hairRightButton = new Button(rightArrowStyle); // hair right button
        hairRightButton.addListener(new BaseClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                characterImage.cycleHair(1);
            }
        });
        Button faceRightButton = new Button(rightArrowStyle); // face right button
        faceRightButton.addListener(new BaseClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                characterImage.cycleFace(1);
            }
        });
        Button skinRightButton = new Button(rightArrowStyle); // skin right button
        skinRightButton.addListener(new BaseClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                characterImage.cycleSkinColor(1);
            }
        });
        Button hairColorRightButton = new Button(rightArrowStyle); // hair color right button
        hairColorRightButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                characterImage.cycleHairColor(1);
            }
        });

        // Passes each current value back through its setter so the preview is drawn from the same
        // values that finishCreation later reads.
        characterImage.setSkinColor(characterImage.getCurrentSkin());
        characterImage.setHair(characterImage.getCurrentHair());
        characterImage.setHairColor(characterImage.getCurrentHairColor());
        characterImage.setFace(characterImage.getCurrentFace());

        // With min and max check counts of 1 and uncheckLast on, exactly one gender toggle stays
        // checked, and checking the other one unchecks the previous toggle instead of being
        // refused.
        ButtonGroup<ImageButton> group = new ButtonGroup<>();
        group.add(maleButton, femaleButton);
        group.setMinCheckCount(1);
        group.setMaxCheckCount(1);
        group.setUncheckLast(true);

        TextButton finishButton = new TextButton("continue", textStyle);
        // Builds the parameters from the preview and moves on to world creation.
        finishButton.addListener(new BaseClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                finishCreation();
            }
        });
        TextButton backButton = new TextButton("Back", textStyle);
        backButton.addListener(new BaseClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Returns to MenuSelect without building any WorldParameters, so nothing chosen
                // here is handed on.
                getScreen().setMenu(MenuSelect.class);
            }
        });

        Table mainRow = new Table();
        Table leftColumn = new Table();
        Table centerColumn = new Table();
        Table rightColumn = new Table();

        // Each arrow is 20% of its column's width and is pushed to the right edge, so the left
        // arrows sit against the preview.
        leftColumn.add(hairLeftButton).size(Value.percentWidth(0.2f, leftColumn)).expand().right();
        leftColumn.row();
        leftColumn.add(faceLeftButton).size(Value.percentWidth(0.2f, leftColumn)).expand().right();
        leftColumn.row();
        leftColumn.add(hairColorLeftButton).size(Value.percentWidth(0.2f, leftColumn)).expand().right();
        leftColumn.row();
        leftColumn.add(skinLeftButton).size(Value.percentWidth(0.2f, leftColumn)).expand().right();

        // The preview spans two columns because the row below holds two cells, the male and female
        // toggles.
        centerColumn.add(characterImage).expand().fill().colspan(2).pad(Value.percentWidth(0.075f, centerColumn));
        centerColumn.row();
        // The male toggle is aligned right and the female toggle left, so the pair meets in the
        // middle under the preview; padBottom(0) removes the gap below them.
        centerColumn.add(maleButton).size(Value.percentWidth(0.15f, centerColumn)).pad(Value.percentWidth(0.05f, centerColumn)).padBottom(0).expandX().right();
        centerColumn.add(femaleButton).size(Value.percentWidth(0.15f, centerColumn)).pad(Value.percentWidth(0.05f, centerColumn)).padBottom(0).expandX().left();

        // Each right-hand row has two cells: the arrow next to the preview and the icon that marks
        // what that row changes.
        rightColumn.add(hairRightButton).size(Value.percentWidth(0.2f, rightColumn)).left();
        rightColumn.add(hairButton).expand().size(Value.percentWidth(0.2f, leftColumn));
        rightColumn.row();
        rightColumn.add(faceRightButton).size(Value.percentWidth(0.2f, rightColumn)).left();
        rightColumn.add(beardButton).expand().size(Value.percentWidth(0.2f, leftColumn));
        rightColumn.row();
        rightColumn.add(hairColorRightButton).size(Value.percentWidth(0.2f, rightColumn)).left();
        rightColumn.add(hairColorButton).expand().size(Value.percentWidth(0.2f, leftColumn));
        rightColumn.row();
        rightColumn.add(skinRightButton).size(Value.percentWidth(0.2f, rightColumn)).left();
        rightColumn.add(skinButton).expand().size(Value.percentWidth(0.2f, leftColumn));

        mainRow.add(leftColumn).expand().fill();
        // The centre column is fixed at 40% of the row and the side columns share the rest; in a
        // 1000-pixel row the centre gets 400 pixels.
        mainRow.add(centerColumn).width(Value.percentWidth(0.4f, mainRow)).expandY().fillY();
        mainRow.add(rightColumn).expand().fill();

        centerTable.add(mainRow).expand().fill();
        centerTable.row();
        // Size follows centerTable; on a 1280x720 stage the continue button is 256 by 108 pixels
        // with 36 pixels of padding.
        centerTable.add(finishButton).height(Value.percentHeight(0.15f, centerTable)).width(Value.percentWidth(0.2f, centerTable)).pad(Value.percentHeight(0.05f, centerTable));

        // Width and height are each 12.5% of backTable, so on 1280x720 the back button is 160 by
        // 90 pixels.
        backTable.add(backButton).size(Value.percentWidth(0.125f, backTable), Value.percentHeight(0.125f, backTable));
    }

    /**
     * Loads saved appearance values into the preview and syncs the gender toggles; it uses fields
     * that only createMenu creates.
     */
    public void setCharacterImage(WorldParameters worldParameters) {
        characterImage.setHair(worldParameters.hair);
        characterImage.setFace(worldParameters.face);
        characterImage.setHairColor(worldParameters.hairColor);
        characterImage.setSkinColor(worldParameters.skinColor);
        // Gender is stored as a numeric id and mapped back to a GameObjectType here;
        // finishCreation does the reverse with getHumanTypeId.
        characterImage.setGender(GameObjectType.getHumanType(worldParameters.gender));
        // Checking one gender button unchecks the other, so the toggles agree with the preview.
        (characterImage.getGender() == GameObjectType.Female ? femaleButton : maleButton).setChecked(true);
    }

    /**
     * Copies the preview's current hair, face, hair colour, skin and gender into a new
     * WorldParameters, switches to MenuCreateWorld and passes the parameters on.
     */
    private void finishCreation(){
        WorldParameters worldParameters = new WorldParameters();
        worldParameters.hair = characterImage.getCurrentHair();
        worldParameters.face = characterImage.getCurrentFace();
        worldParameters.hairColor = characterImage.getCurrentHairColor();
        worldParameters.skinColor = characterImage.getCurrentSkin();
        worldParameters.gender = GameObjectType.getHumanTypeId(characterImage.getGender());
        // setMenu returns the menu it switched to, so the parameters are handed over only after
        // the switch.
        MenuCreateWorld createWorldMenu = getScreen().setMenu(MenuCreateWorld.class);
        createWorldMenu.setWorldParameters(worldParameters);
    }

    @Override
    protected void addActors() {
        // Both tables use fillParent, so they are added to the stage before validate; layout then
        // runs against the stage size that the percentage values depend on.
        addActor(centerTable);
        addActor(backTable);

        centerTable.validate();
        backTable.validate();
    }

    @Override
    public void enterActions(Runnable beforeAction, Runnable afterAction, BaseScreen.MenuTransitionProperties transitionProperties) {
        super.enterActions(beforeAction, afterAction, transitionProperties);


        // Both tables move in the same direction so the back button travels with the main content;
        // exit uses the opposite side.
        actionEnter(Direction.Left, centerTable, transitionProperties);
        actionEnter(Direction.Left, backTable, transitionProperties);
    }

    @Override
    public void exitActions(Runnable beforeAction, Runnable afterAction, BaseScreen.MenuTransitionProperties transitionProperties) {
        super.exitActions(beforeAction, afterAction, transitionProperties);


        actionExit(Direction.Right, centerTable, transitionProperties);
        actionExit(Direction.Right, backTable, transitionProperties);
    }
}
