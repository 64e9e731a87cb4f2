/*
 * Builds the credits screen for MainScreen: a centred column on a dark background with the logo
 * and eight credit labels, plus a top-left overlay holding a Back button and, when ads are
 * enabled, a restore-purchases button. Both tables fill the parent, so the overlay sits on top of
 * the credits without taking their space. Back switches the screen to MenuMain, and the restore
 * button asks the purchase system to restore purchases when a manager is installed. On entry both
 * tables slide in from the left, and on exit they slide out to the right, with only the credits
 * column also fading.
 */
package com.fentania.island.screen.menu;

import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Scaling;
import com.fentania.island.GdxGame;
import com.fentania.island.assets.Assets;
import com.fentania.island.assets.Styles;
import com.fentania.island.screen.BaseScreen;
import com.fentania.island.screen.MainScreen;
import com.fentania.island.screen.ui.BaseClickListener;

public class MenuInfo extends Menu<MainScreen> {
	
	private Table centerTable;
	private Label[] textLabels;
	private Table topTable;
	private TextButton backButton;
	private Image logoImage;
	private ImageButton restoreButton;
	
	@Override
	protected void createMenu() {
		Assets assets = GdxGame.getInstance().getAssets();
		
		// Credit headings use the larger size 37 and names use the smaller size 24, which gives
		// the column its two levels of text.
		Label.LabelStyle textLabelStyle = Styles.createLabelStyle(Assets.KEN_PIXEL, 37);
		Label.LabelStyle nameLabelStyle = Styles.createLabelStyle(Assets.KEN_PIXEL, 24);
		TextButton.TextButtonStyle buttonStyle = Styles.createTextButtonStyle(Styles.BUTTON_BEIGE, Assets.KEN_PIXEL, 24);
		ImageButton.ImageButtonStyle imageButtonStyle = Styles.createImageButtonStyle(Styles.BUTTON_BEIGE, assets.getDrawable("ic_restore"));
		
		centerTable = new Table();
		centerTable.setFillParent(true);
		centerTable.setBackground(assets.getDrawable("background.dark"));
		
		topTable = new Table();
		topTable.setFillParent(true);
		// Anchoring the table top-left puts the Back button in the screen's top-left corner, while
		// the table itself still spans the whole screen.
		topTable.top().left();
		
		logoImage = new Image(assets.getDrawable("logo"));
		logoImage.setScaling(Scaling.fit);
		
		//Text
		Label aGameByLabel = new Label("A game by", textLabelStyle);
		Label developerLabel = new Label("Sam Rivers", nameLabelStyle);
		Label artByLabel = new Label("art by", textLabelStyle);
		Label kenneyLabel = new Label("Kenney.nl", nameLabelStyle);
		Label developer2Label = new Label("Sam Rivers", nameLabelStyle);
		Label specialThanksLabel = new Label("Special thanks to", textLabelStyle);
		Label libGDXLabel = new Label("libGDX", nameLabelStyle);
		Label thanksNameLabel = new Label("A.B.", nameLabelStyle);
		
		backButton = new TextButton("Back", buttonStyle);
		backButton.addListener(new BaseClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				
				getScreen().setMenu(MenuMain.class);
			}
			
		});
		
		restoreButton = new ImageButton(imageButtonStyle);
		// The icon cell is square at 75% of the button's width, and Scaling.fit keeps the icon's
		// aspect ratio inside that square.
		restoreButton.getImageCell().size(Value.percentWidth(0.75f, restoreButton));
		restoreButton.getImage().setScaling(Scaling.fit);
		restoreButton.addListener(new BaseClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				
				//Restore Purchases
				if(PurchaseSystem.hasManager()) {
					System.out.println("Restoring Purchases....");
					PurchaseSystem.purchaseRestore();
				}
			}
			
		});
		
		// The logo gets a box 40% of the width by 20% of the height and is fitted inside it: on a
		// 1920×1080 screen that is 768×216 px with 54 px padding.
		centerTable.add(logoImage).size(Value.percentWidth(0.4f, centerTable), Value.percentHeight(0.2f, centerTable)).pad(Value.percentHeight(0.05f, centerTable));
		centerTable.row();
		centerTable.add(aGameByLabel).pad(Value.percentHeight(0.005f, centerTable));
		centerTable.row();
		// padBottom replaces only the bottom side set by pad, so at a 1000 px height this label
		// has 2.5 px on three sides and 5 px below.
		centerTable.add(developerLabel).pad(Value.percentHeight(0.0025f, centerTable)).padBottom(Value.percentHeight(0.005f, centerTable));
		centerTable.row();
		centerTable.add(artByLabel).pad(Value.percentHeight(0.005f, centerTable));
		centerTable.row();
		centerTable.add(kenneyLabel).pad(Value.percentHeight(0.0025f, centerTable));
		centerTable.row();
		// The second pad call sets all four sides again, so this cell ends up with 0.5% padding on
		// every side.
		centerTable.add(developer2Label).pad(Value.percentHeight(0.0025f, centerTable)).pad(Value.percentHeight(0.005f, centerTable));
		centerTable.row();
		centerTable.add(specialThanksLabel).pad(Value.percentHeight(0.005f, centerTable));
		centerTable.row();
		centerTable.add(libGDXLabel).pad(Value.percentHeight(0.0025f, centerTable));
		centerTable.row();
		centerTable.add(thanksNameLabel).pad(Value.percentHeight(0.0025f, centerTable));
		
		// Back is 10% of the width by 10% of the height, with 1% of the width as padding: on a
		// 1920×1080 screen that is a 192×108 px button with about 19 px around it.
		topTable.add(backButton).size(Value.percentWidth(0.1f, topTable), Value.percentHeight(0.1f, topTable)).pad(Value.percentWidth(0.01f, topTable));
		
		// The restore button is always created, but it is placed in the layout only when ads are
		// on. It sits beside the back button: below the credits it would hang off a short screen.
		if(GdxGame.hasAds) {
			// centerTable and topTable both fill the parent, so measuring against centerTable
			// gives the same result here. The button is a 7.5% square, 144 px at 1920 wide, and
			// padRight narrows only its right gap, to 0.5%.
			topTable.add(restoreButton).size(Value.percentWidth(0.075f, centerTable)).pad(Value.percentWidth(0.01f, centerTable)).padRight(Value.percentWidth(0.005f, centerTable));
		}
		
		textLabels = new Label[] {
				aGameByLabel,
				developerLabel,
				artByLabel,
				kenneyLabel,
				developer2Label,
				specialThanksLabel,
				libGDXLabel,
				thanksNameLabel
		};
	}
	
	public void onRestoreRemoveAds() {
		// Hiding the button stops it being drawn or receiving clicks.
		restoreButton.setVisible(false);
	}
	
	@Override
	protected void addActors() {
		addActor(centerTable);
		addActor(topTable);
		
		centerTable.validate();
		// validate lays out each table now, so its cells have sizes and positions as soon as the
		// table is on the stage.
		topTable.validate();
	}
	
	@Override
	public void enterActions(Runnable preAction, Runnable postAction, BaseScreen.MenuTransitionProperties properties) {
		super.enterActions(preAction, postAction, properties);

		actionFadeIn(centerTable, properties);
		// Only centerTable fades; topTable just slides, so the Back button stays fully opaque
		// while it moves in.
		actionEnter(Direction.Left, centerTable, properties);
		actionEnter(Direction.Left, topTable, properties);
	}
	
	@Override
	public void exitActions(Runnable preAction, Runnable postAction, BaseScreen.MenuTransitionProperties properties) {
		super.exitActions(preAction, postAction, properties);

		actionFadeOut(centerTable, properties);
		// Exiting to the right mirrors the entry from the left, so the credits move in one
		// direction both times.
		actionExit(Direction.Right, centerTable, properties);
		actionExit(Direction.Right, topTable, properties);
	}

}
