/*
 * Concrete asset library for the game. It adds JSON and shader loaders, then queues ten sounds,
 * two texture atlases, two JSON files, six sizes of one font, a shader and four particle effects.
 * Once loading completes it builds the GUI skin from one atlas, builds asset sets from the other
 * atlas and from the structures file, and then runs the game's static data setup in a fixed order.
 * Each sound constant serves as both the file path and the lookup key.
 */
package com.fentania.island.assets;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.JsonValue;
import com.fentania.island.assets.sets.EntitySet;
import com.fentania.island.assets.sets.EquipmentSet;
import com.fentania.island.assets.sets.ItemSet;
import com.fentania.island.assets.sets.TileSet;
import com.fentania.island.game.level.item.Items;
import com.fentania.island.game.level.item.Loot;
import com.fentania.island.game.level.item.Recipes;
import com.fentania.island.game.level.objective.Objectives;
import com.fentania.island.game.level.tile.Tiles;
import com.fentania.island.util.JsonLoader;
import com.fentania.island.util.ShaderProgramLoader;

public class Assets extends AssetLibrary {
	
	// Sounds
	public static final String SOUND_POP = "data/sound/s_pop.mp3";
	public static final String SOUND_HURT = "data/sound/s_hit.mp3";
	public static final String SOUND_HIT = "data/sound/s_hit1.mp3";
	public static final String SOUND_CLICK = "data/sound/s_click.mp3";
	public static final String SOUND_SWALLOW = "data/sound/s_swallow.mp3";
	public static final String SOUND_HORN = "data/sound/s_horn.mp3";
	
	// Footsteps
	public static final String SOUND_FOOTSTEP_MUD = "data/sound/s_footstep_mud0.mp3";
	public static final String SOUND_FOOTSTEP_ROCK = "data/sound/s_footstep_stone0.mp3";
	public static final String SOUND_FOOTSTEP_LEAVES_0 = "data/sound/s_footstep_leaves0.mp3";
	public static final String SOUND_FOOTSTEP_WOOD_0 = "data/sound/s_footstep_wood0.mp3";
	
	/**
	 * A key prefix for getFont, not a file name; the file is given separately in loadFont.
	 */
	public static final String KEN_PIXEL = "KEN_PIXEL";
	public static final String SILKY_WONDERLAND = "SILKY_WONDERLAND";
	
	/**
	 * Each value is the size passed to the font generator and differs from the name; for example,
	 * getFont(KEN_PIXEL, SIZE_48) looks up "KEN_PIXEL12".
	 */
	public static final int SIZE_48 = 12;
	public static final int SIZE_72 = 18;
	public static final int SIZE_96 = 24;
	public static final int SIZE_124 = 37;
	public static final int SIZE_176 = 44;
	public static final int SIZE_196 = 49;
	
	/**
	 * Set only in onFinishedLoadingAssets, so getAsset and getDrawable fail, and getSkin returns
	 * null, until loading has finished.
	 */
	private TextureAtlas assetAtlas;
	private Skin skin;
	
	@Override
	protected void setLoaders(AssetManager assetManager) {
		// Keeps the base class's FreeType loaders registered alongside the new ones.
		super.setLoaders(assetManager);
		assetManager.setLoader(JsonValue.class, new JsonLoader(new InternalFileHandleResolver()));
		assetManager.setLoader(ShaderProgram.class, new ShaderProgramLoader(new InternalFileHandleResolver()));
	}

	@Override
	protected void loadAssets(AssetManager assetManager) {
		// Name and path are the same constant, so getSound(SOUND_CLICK) finds this entry.
		loadSound(SOUND_CLICK, SOUND_CLICK);
		loadSound(SOUND_HIT, SOUND_HIT);
		loadSound(SOUND_HURT, SOUND_HURT);
		loadSound(SOUND_POP, SOUND_POP);
		loadSound(SOUND_FOOTSTEP_MUD, SOUND_FOOTSTEP_MUD);
		loadSound(SOUND_FOOTSTEP_ROCK, SOUND_FOOTSTEP_ROCK);
		loadSound(SOUND_FOOTSTEP_LEAVES_0, SOUND_FOOTSTEP_LEAVES_0);
		loadSound(SOUND_FOOTSTEP_WOOD_0, SOUND_FOOTSTEP_WOOD_0);
		loadSound(SOUND_SWALLOW, SOUND_SWALLOW);
		loadSound(SOUND_HORN, SOUND_HORN);
		assetManager.load("data/texture/assetPack/output/assetPack.pack", TextureAtlas.class);
		assetManager.load("data/texture/guiPack/output/guiPack.pack", TextureAtlas.class);
		assetManager.load("data/tiles.json", JsonValue.class);
		assetManager.load("data/structures.json", JsonValue.class);
		// Queues six BitmapFonts, one per listed size.
		loadFont("data/font/KenPixel.ttf", KEN_PIXEL, SIZE_48, SIZE_72, SIZE_96, SIZE_124, SIZE_176, SIZE_196);
		assetManager.load("data/shader/lighting", ShaderProgram.class);
		
		// A single parameter object is shared by all four effects, so their images are taken from
		// the asset pack atlas queued above.
		ParticleEffectLoader.ParticleEffectParameter params = new ParticleEffectLoader.ParticleEffectParameter();
        params.atlasFile = "data/texture/assetPack/output/assetPack.pack";
		assetManager.load("data/particle/particle_dust_point", ParticleEffect.class, params);
		assetManager.load("data/particle/particle_dust_square", ParticleEffect.class, params);
		assetManager.load("data/particle/particle_smoke", ParticleEffect.class, params);
		assetManager.load("data/particle/particle_objective", ParticleEffect.class, params);
	}

	@Override
	protected void onFinishedLoadingAssets(AssetManager assetManager) {
		// The skin's drawables come from the GUI atlas regions, so names passed to getDrawable
		// must exist in that atlas.
		this.skin = new Skin(assetManager.get("data/texture/guiPack/output/guiPack.pack", TextureAtlas.class));
		this.assetAtlas = assetManager.get("data/texture/assetPack/output/assetPack.pack", TextureAtlas.class);
		
		// The four image sets are built from the now-loaded asset pack atlas.
		addAssetSet(TileSet.class, assetAtlas);
		addAssetSet(EntitySet.class, assetAtlas);
		addAssetSet(ItemSet.class, assetAtlas);
		addAssetSet(EquipmentSet.class, assetAtlas);
		// The untyped get needs a cast; the set parses the structures file loaded earlier.
		addAssetSet(StructureSet.class, (JsonValue) assetManager.get("data/structures.json"));
		
		// Load all tiles
		Tiles.initTiles();
		
		// Load all items
		Items.initItems();
		
		// Load all loot
		Loot.initLoot();
		
		// Load all recipes
		Recipes.initRecipes();
		
		// Set tile properties
		Tiles.applyTileProperties();
		
		// Load all objectives
		Objectives.initObjectives();
	}
	
	/**
	 * Overloads the inherited getAsset(String, Class). This version searches the asset pack atlas
	 * by region name and returns null when no region matches.
	 */
	public TextureRegion getAsset(String name) {
		return assetAtlas.findRegion(name);
	}
	
	public Drawable getDrawable(String name) {
		return skin.getDrawable(name);
	}
	
	public Skin getSkin() {
		return skin;
	}

}
