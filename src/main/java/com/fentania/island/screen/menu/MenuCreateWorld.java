/*
 * Asks for a world name and creates the world from the WorldParameters handed over by the
 * character menu. The Create button stays disabled while the field is empty. A click then trims
 * the name, rejects empty or existing names with a red flash, and otherwise shows a loading dialog
 * while the world is built through GdxGame.postAsync. When that finishes it returns to MenuSelect.
 * setWorldParameters must be called before Create is clicked, because the click handler writes the
 * name into that object.
 */
package com.fentania.island.screen.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.async.AsyncTask;
import com.fentania.island.GdxGame;
import com.fentania.island.assets.Assets;
import com.fentania.island.assets.Styles;
import com.fentania.island.game.io.WorldFactory;
import com.fentania.island.game.io.WorldParameters;
import com.fentania.island.screen.BaseScreen;
import com.fentania.island.screen.MainScreen;
import com.fentania.island.screen.ui.BaseClickListener;
import com.fentania.island.util.AsyncCallback;

public class MenuCreateWorld extends Menu<MainScreen> {

    Table centerTable;
    private Table fieldContainer;
    private TextButton createButton;
    /**
     * Supplied by MenuCharacterCreate through setWorldParameters; the click handler adds the name
     * and passes the object to the world factory.
     */
    private WorldParameters worldParameters;
    private Dialog loadingDialog;

    @Override
    protected void createMenu() {
        centerTable = new Table();
        centerTable.setFillParent(true);
        centerTable.top();

        //Styles
        Window.WindowStyle windowStyle = new Window.WindowStyle();
        windowStyle.titleFont = BaseScreen.getFont(Assets.KEN_PIXEL, 37);
        // The stage background draws a darkened layer across the stage behind the loading dialog.
        windowStyle.stageBackground = BaseScreen.getDrawable("background.dark");

        TextField.TextFieldStyle fieldStyle = new TextField.TextFieldStyle();
        fieldStyle.font = BaseScreen.getFont(Assets.KEN_PIXEL, 37);
        fieldStyle.cursor = BaseScreen.getDrawable("cursor");
        fieldStyle.background = BaseScreen.getDrawable("button.2.small.down");
        fieldStyle.fontColor = Color.WHITE;

        TextButton.TextButtonStyle createButtonStyle = Styles.createTextButtonStyle(Styles.BUTTON_BEIGE, Assets.KEN_PIXEL, 44);
        // This background is shown while the Create button is disabled, so an empty name is
        // visible on the button.
        createButtonStyle.disabled = BaseScreen.getDrawable("button.3.small.down");

        TextField nameField = new TextField("", fieldStyle);
        // Names longer than 20 characters cannot be typed into the field.
        nameField.setMaxLength(20);
        nameField.setTextFieldListener(new TextField.TextFieldListener(){
            @Override
            public void keyTyped(TextField textField, char c) {
                // The button is only enabled or disabled here; a name of spaces counts as
                // non-empty, enables the button and is caught at click time after trimming.
                if(isNameValid(textField.getText())){
                    createButton.setDisabled(false);
                } else {
                    createButton.setDisabled(true);
                }
            }
        });

        Label nameLabel = new Label("World Name", Styles.createLabelStyle(Assets.KEN_PIXEL, 49));


        // Built once with the menu and reused for every world created from it.
        loadingDialog = new Dialog("", windowStyle);
        loadingDialog.setMovable(false);
        loadingDialog.setResizable(false);
        loadingDialog.getContentTable().add(new Label("Loading...", Styles.createLabelStyle(Assets.KEN_PIXEL, 44)));
        loadingDialog.setPosition(getStage().getWidth()/2f, getStage().getHeight()/2f, Align.center);

        createButton = new TextButton("Create", createButtonStyle);
        createButton.setDisabled(true);
        createButton.addListener(new BaseClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Guards the handler so a click on the disabled button does nothing.
                if(!createButton.isDisabled()){
                    // Trimming happens before validation, so typing "  " enables the button but
                    // returns null here and triggers the red flash.
                    String worldName = validateWorldNameText(nameField.getText().trim());
                    worldParameters.name = worldName;
                    if(worldName != null){
                        //create world
                        loadingDialog.show(getStage(), Actions.sequence(Actions.alpha(0), Actions.fadeIn(0.5f)));
                        // World creation is handed to postAsync, and the menu change and dialog
                        // fade happen only in the callback once createWorld has returned.
                        GdxGame.getInstance().postAsync(new AsyncTask<Void>() {
                            @Override
                            public Void call() throws Exception {
                                GdxGame.getInstance().getWorldFactory().createWorld(worldParameters);
                                return null;
                            }
                        }, new AsyncCallback<Void>(){
                            @Override
                            public void onPostExecute(Void aVoid) {
                                // Returns to MenuSelect and fades the loading dialog out over half
                                // a second.
                                getScreen().setMenu(MenuSelect.class);
                                loadingDialog.hide(Actions.fadeOut(0.5f));
                            }
                        });
                    } else {
                        // Flashes the field red for 0.25 s and back to white for 0.25 s, half a
                        // second in all, to signal a rejected name.
                        nameField.addAction(Actions.sequence(Actions.color(Color.RED, 0.25f), Actions.color(Color.WHITE, 0.25f)));
                    }
                }
            }
        });

        fieldContainer = new Table();
        fieldContainer.setBackground(BaseScreen.getDrawable("button.0.small.up"));
        // Padding is measured against centerTable; on a 720-pixel-tall stage that is 36 pixels on
        // each side and 72 pixels at the bottom.
        fieldContainer.pad(Value.percentHeight(.05f, centerTable));
        fieldContainer.padBottom(Value.percentHeight(0.1f, centerTable));

        fieldContainer.add(nameLabel).padBottom(Value.percentHeight(.03f, centerTable));
        fieldContainer.row();
        fieldContainer.add(nameField).expandX().fillX();

        // The name box is 75% wide and 37.5% tall with 10% padding; on 1280x720 that is 960 by 270
        // pixels with 72 pixels around it.
        centerTable.add(fieldContainer).width(Value.percentWidth(0.75f, centerTable)).height(Value.percentHeight(0.375f, centerTable)).pad(Value.percentHeight(0.1f, centerTable));
        centerTable.row();
        centerTable.add(createButton).width(Value.percentWidth(0.25f, centerTable));
    }

    /**
     * Must be set before Create is clicked; MenuCharacterCreate calls it right after switching to
     * this menu.
     */
    public void setWorldParameters(WorldParameters worldParameters){ this.worldParameters = worldParameters; }

    /**
     * Returns the name when it is non-empty and the factory has no world by that name, and null
     * otherwise; the caller treats null as a rejected name.
     */
    private String validateWorldNameText(String text){
        WorldFactory factory = GdxGame.getInstance().getWorldFactory();
        if(text.length() < 1) return null;
        if(factory.doesWorldExist(text)) return null;
        return text;
    }

    @Override
    protected void addActors() {
        // centerTable fills its parent, so it is validated after being added to get its layout
        // from the stage size.
        addActor(centerTable);
        centerTable.validate();
    }

    @Override
    public void enterActions(Runnable beforeAction, Runnable afterAction, BaseScreen.MenuTransitionProperties transitionProperties) {
        super.enterActions(beforeAction, afterAction, transitionProperties);
        // Animates the inner widgets rather than centerTable: in from the left on entry, out to
        // the right on exit.
        actionEnter(Direction.Left, fieldContainer, transitionProperties);
        actionEnter(Direction.Left, createButton, transitionProperties);
    }

    @Override
    public void exitActions(Runnable beforeAction, Runnable afterAction, BaseScreen.MenuTransitionProperties transitionProperties) {
        super.exitActions(beforeAction, afterAction, transitionProperties);
        actionExit(Direction.Right, fieldContainer, transitionProperties);
        actionExit(Direction.Right, createButton, transitionProperties);
    }

    /**
     * Only checks for a non-empty string; trimming and the existing-world check happen in
     * validateWorldNameText at click time.
     */
    private static boolean isNameValid(String text){
        return text.length() != 0;
    }
}
