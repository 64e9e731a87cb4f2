/*
 * Builds a two-column crafting panel: a scrolling list of recipe buttons on the left, and on the
 * right the selected recipe's result icon and name, a Craft button and a sideways-scrolling row of
 * requirement icons. The recipe buttons sit in a group that keeps exactly one checked, which shows
 * the selection. Clicking a recipe, or adding the first one while nothing is selected, runs
 * selectRecipe. selectRecipe rebuilds the requirement row and sets the Craft button from whether
 * the inventory can craft the recipe. Crafting goes through the window's screen and game world,
 * and clearRecipes empties the list and the selection so that the next recipe added is selected.
 */
package com.fentania.island.screen.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.fentania.island.GdxGame;
import com.fentania.island.assets.Assets;
import com.fentania.island.assets.Styles;
import com.fentania.island.game.level.item.Item;
import com.fentania.island.game.level.item.ItemsInventory;
import com.fentania.island.game.level.item.Recipe;
import com.fentania.island.screen.menu.MenuWindow;
import com.fentania.island.screen.ui.itembutton.ItemButton;
import com.fentania.island.screen.ui.itembutton.ItemButtonItems;

/**
 * A table that contains crafting recipes
 *
 */
public class CraftingTable extends Table {

	/**
	 * Used only to reach the game world when crafting.
	 */
	private MenuWindow window;

	/**
	 * Read by canCraft and passed to tryCraft.
	 */
	private ItemsInventory inventory;
	
	private ButtonGroup<Button> recipeButtons;

	private Table requirementsTable, recipeList, recipeInfo;
	private Label recipeNameLabel;
	private ItemButton recipeItemButton;
	private TextButton craftButton;
	
	/**
	 * Kept as fields because addRecipe builds each recipe button after construction.
	 */
	private Button.ButtonStyle recipeButtonStyle;
	private Label.LabelStyle recipeLabelStyle;

	/**
	 * Null while no recipe is selected, and the Craft button is then disabled.
	 */
	private Recipe selectedRecipe;

	public CraftingTable(MenuWindow window, ItemsInventory inventory) {

		this.window = window;
		this.inventory = inventory;

		Assets assets = GdxGame.getInstance().getAssets();

		Label.LabelStyle style = Styles.createLabelStyle(Assets.KEN_PIXEL, 37);
		Label.LabelStyle smallerStyle = Styles.createLabelStyle(Assets.KEN_PIXEL, 24);
		ImageButton.ImageButtonStyle buttonStyle = Styles.createImageButtonStyle(Styles.BUTTON_BEIGE, null);

		TextButton.TextButtonStyle textButtonStyle = Styles.createTextButtonStyle(Styles.BUTTON_BEIGE, Assets.KEN_PIXEL, 37);
		textButtonStyle.disabled = assets.getDrawable("button.3.small.down");

		recipeButtonStyle = Styles.createButtonStyle(Styles.BUTTON_BEIGE);
		recipeButtonStyle.checked = assets.getDrawable("button.2.small.down");

		recipeLabelStyle = Styles.createLabelStyle(Assets.KEN_PIXEL, 18);

		recipeList = new Table();
		recipeList.top();

		recipeInfo = new Table();
		recipeInfo.setBackground(assets.getDrawable("bg.1"));
		recipeInfo.top().left();
		// Padding follows this table's width: at 800 px wide it is 12 px.
		recipeInfo.pad(Value.percentWidth(0.015f, this));

		craftButton = new TextButton("Craft", textButtonStyle);
		// The disabled check keeps a click on a greyed-out button from crafting. The button is
		// only ever disabled here; it is enabled again only by updateCraftButton when a recipe is
		// selected.
		craftButton.addListener(new BaseClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				if (selectedRecipe != null) {
					// craft the item
					if (!craftButton.isDisabled())
						selectedRecipe.tryCraft(window.getScreen().getGameWorld(), inventory);
					// if the player can't craft it anymore, disable the button
					if (!selectedRecipe.canCraft(inventory)) {
						craftButton.setDisabled(true);
					}
				}
			}

		});

		requirementsTable = new Table();
		requirementsTable.setBackground(assets.getDrawable("bg.3"));
		// Makes the bottom padding match the top.
		requirementsTable.padBottom(requirementsTable.getPadTopValue());
		requirementsTable.setFillParent(true);
		requirementsTable.left();

		Label requirementsLabel = new Label("Requirements", smallerStyle);
		requirementsLabel.setAlignment(Align.left);

		recipeNameLabel = new Label("", style);
		recipeItemButton = new ItemButtonItems(buttonStyle, 0);

		Table recipeNamePanel = new Table();
		recipeNamePanel.left();
		// The icon is 12% of the panel width, so 48 px at 400 px, with a 10 px gap.
		recipeNamePanel.add(recipeItemButton).size(Value.percentWidth(0.12f, recipeNamePanel))
				.padRight(Value.percentWidth(0.025f, recipeNamePanel));
		recipeNamePanel.add(recipeNameLabel);

		ScrollPane reqsPane = new ScrollPane(requirementsTable);
		// Scrolls sideways only. The requirement buttons are added without row breaks, so they
		// form one row.
		reqsPane.setScrollingDisabled(false, true);

		recipeInfo.add(recipeNamePanel).expandX().fillX();
		recipeInfo.row();
		// Half the info table's width and a quarter of its height, padded by 5% of its height.
		recipeInfo.add(craftButton).width(Value.percentWidth(0.5f, recipeInfo)).height(Value.percentHeight(0.25f, recipeInfo)).pad(Value.percentHeight(0.05f, recipeInfo));
		recipeInfo.row();
		recipeInfo.add(requirementsLabel).expandX().fillX();
		recipeInfo.row();
		recipeInfo.add(reqsPane).expandX().fillX().height(Value.percentHeight(0.3f, recipeInfo));

		recipeButtons = new ButtonGroup<>();
		recipeButtons.setMaxCheckCount(1);
		// With one as both the minimum and the maximum, the group checks the first button added,
		// which matches selectRecipe choosing the first recipe.
		recipeButtons.setMinCheckCount(1);

		ScrollPane recipeListPane = new ScrollPane(recipeList);
		Container<Table> recipeInfoContainer = new Container<>(recipeInfo);
		recipeInfoContainer.pad(Value.percentWidth(0.015f, this));
		recipeInfoContainer.fill();

		// Each column takes half of this table's width.
		add(recipeListPane).expandY().fillY().fillX().width(Value.percentWidth(0.5f, this));
		add(recipeInfoContainer).expandY().fillY().fillX().width(Value.percentWidth(0.5f, this));
	}

	/**
	 * Clicks only call selectRecipe; the group changes the checked look by itself.
	 */
	public void addRecipe(final Recipe recipe) {
		final Button button = new Button(recipeButtonStyle);
		Label recipeLabel = new Label(recipe.getResult().getItem().getName(), recipeLabelStyle);
		Image recipeImage = new Image(new TextureRegionDrawable(recipe.getResult().getItem().getRegion()));
		recipeImage.setScaling(Scaling.fit);
		button.add(recipeImage).expand().fill().size(Value.percentWidth(0.05f, this));
		button.add(recipeLabel).expand().fill();
		button.addListener(new BaseClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				selectRecipe(recipe);
			}

		});
		recipeButtons.add(button);
		// Sizes follow this table's height: at 600 px a button is 90 px tall, with 15 px side and
		// bottom padding and 7.5 px top padding.
		recipeList.add(button).expandX().fillX().height(Value.percentHeight(0.15f, this)).pad(Value.percentHeight(0.025f, this))
				.padTop(Value.percentHeight(0.0125f, this));
		recipeList.row();

		if (selectedRecipe == null)
			selectRecipe(recipe);
	}

	public void addRecipes(Array<Recipe> recipes) {
		for (Recipe recipe : recipes) {
			addRecipe(recipe);
		}
	}

	/**
	 * Removes the buttons from the group and the list, and blanks the selection, so the next
	 * recipe added becomes the selection.
	 */
	public void clearRecipes() {
		recipeButtons.clear();
		recipeList.clearChildren();
		selectRecipe(null);
	}

	/**
	 * Null blanks the name and icon. Otherwise one requirement button is added for each cost
	 * entry, showing the item and its count, in ObjectMap iteration order rather than insertion
	 * order.
	 */
	private void selectRecipe(Recipe recipe) {
		selectedRecipe = recipe;
		requirementsTable.clear();
		
		// One style is shared by all requirement buttons of this selection.
		ImageButton.ImageButtonStyle style = Styles.createImageButtonStyle(Styles.BUTTON_BEIGE, null);
		if (recipe == null) {
			recipeNameLabel.setText("");
			recipeItemButton.set(null, 0);
		}
		else {
			Item item = recipe.getResult().getItem();
			
			ObjectMap<Item, Integer> costs = recipe.getCosts();
			for (ObjectMap.Entry<Item, Integer> entry : costs.entries()) {
				ItemButton button = new ItemButtonItems(style, 0);
				button.set(entry.key, entry.value);
				// Each requirement icon is 15% of the requirement table's width.
				requirementsTable.add(button).size(Value.percentWidth(0.15f, requirementsTable));
			}
			
			recipeNameLabel.setText(item.getName());
			recipeItemButton.set(item, recipe.getResult().getCount());
		}
		// Runs after every selection change, null included, so the button always matches the
		// current recipe.
		updateCraftButton();
	}

	/**
	 * Enables the button only when a recipe is selected and the inventory can craft it.
	 */
	private void updateCraftButton() {
		if (selectedRecipe != null) {
			if (selectedRecipe.canCraft(inventory)) {
				craftButton.setDisabled(false);
			}
			else {
				craftButton.setDisabled(true);
			}
		}
		else
			craftButton.setDisabled(true);
	}

}
