/*
 * Base definition of a ground tile or placed object. The constructor loads its texture regions and
 * image data from the TileSet, picks how it renders and registers it in Tiles. Level and Chunk
 * call the render, tick, step and placement hooks, while canInteract and interact decide whether a
 * creature's held tool may hit the tile or cycle its region, with damage routed through
 * level.hitTile and onDestroy dropping loot. The private TileRenderType enum picks the region from
 * chunk selection, connection index or animation frame, then draws it at world position.
 */
package com.fentania.island.game.level.tile;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.fentania.island.GdxGame;
import com.fentania.island.assets.Colors;
import com.fentania.island.assets.sets.TileSet;
import com.fentania.island.game.Chunk;
import com.fentania.island.game.Level;
import com.fentania.island.game.level.Icon;
import com.fentania.island.game.level.InteractEvent;
import com.fentania.island.game.level.Interactable;
import com.fentania.island.game.level.Light;
import com.fentania.island.game.level.item.Item;
import com.fentania.island.game.level.item.ItemContainer;
import com.fentania.island.game.level.item.LootTable;
import com.fentania.island.game.level.item.ToolItem;
import com.fentania.island.game.level.item.ToolType;
import com.fentania.island.game.level.object.Creature;
import com.fentania.island.game.level.object.DynamicGameObject;
import com.fentania.island.game.level.object.GameObject;
import com.fentania.island.game.level.object.Humanoid;

import net.dermetfan.gdx.utils.ArrayUtils;

public class Tile implements Interactable, Icon {

	/**
	 * One tile is one world unit and 16 pixels; the pixel sizes turn region pixels into tile units
	 * when drawing.
	 */
	public static final int WIDTH = 1;
	public static final int HEIGHT = 1;
	public static final int WIDTH_PIXELS = 16;
	public static final int HEIGHT_PIXELS = 16;

	private int id;
	private boolean solid;
	private String name;
	private boolean hasConnections;
	private boolean supportsObjects;
	private boolean isInstantDestroy = false;
	private boolean canDestroy = true;
	private boolean canSpawn = true;
	private boolean center;
	private int health = 100;
	private LootTable lootTable;
	private ToolType[] toolTypes = new ToolType[0];
	private Color particleColor;
	private int width;
	private int height;
	private float boundsWidth;
	private float boundsHeight;
	private TileRenderType renderType;
	private TextureRegion[] regions;
	/**
	 * Tiles this one connects to visually, compared by reference; a tile built with connects true
	 * lists itself.
	 */
	private Array<Tile> connectsTo;
	private boolean canOverwrite;
	private Tile[] canBePlacedOn;
	private Tile replaceTile;
	/**
	 * Played by interact on every hit from a Humanoid, unless setHitSound replaces it.
	 */
	private String hitSound = "data/sound/s_footstep_stone0.mp3";

	// Icon drawable
	private Drawable drawable;

	public Tile(String name, int id, boolean solid, boolean connects) {
		TileSet tileSet = GdxGame.getInstance().getAssets().getAssetSet(TileSet.class);
		JsonValue data = tileSet.getTileImageData(name);

		this.name = name;
		this.id = id;
		this.solid = solid;
		// Connection checks are switched on for every tile, so whether a tile connects depends
		// only on connectsTo.
		this.hasConnections = true;
		// Solid tiles start unable to hold objects, and setSupportsObjects can change this later.
		this.supportsObjects = !solid;
		renderType = TileRenderType.Single;
		this.regions = tileSet.getRegions(name);

		// Missing regions are rejected here because rendering and the icon both index into
		// regions.
		if (regions == null) {
			throw new IllegalArgumentException("no region found for: " + name);
		}

		connectsTo = new Array<Tile>();
		if (connects) {
			connectsTo.add(this);
			// The subclass check gives placed objects the object connection layer and ground tiles
			// the tile connection layer.
			if (this instanceof TileObject) {
				renderType = TileRenderType.ConnectionsObject;
			} else {
				renderType = TileRenderType.ConnectionsTile;
			}
		}

		if (data != null) {
			this.width = data.getInt("width", 1);
			this.height = data.getInt("height", 1);
			// Collision bounds default to the image size in tiles when the data does not give
			// them.
			this.boundsWidth = data.getFloat("boundsWidth", width);
			this.boundsHeight = data.getFloat("boundsHeight", height);
			this.center = data.getBoolean("center", false);
			// Animation is checked last, so an animated tile draws by frame even if it also
			// connects.
			if (data.getBoolean("animate", false)) {
				renderType = TileRenderType.Animated;
			}
		} else {
			this.width = 1;
			this.height = 1;
			this.boundsWidth = 1;
			this.boundsHeight = 1;
		}
		// The icon always uses the first region, so an empty region array fails here.
		drawable = new TextureRegionDrawable(regions[0]);
		// Registration happens while this constructor is still running, before any subclass
		// constructor body sets its own fields.
		Tiles.registerTile(this);

		particleColor = Colors.WOOD_BROWN;
	}

	public void render(Batch batch, Level level, Chunk chunk, int tileX, int tileY) {
		renderType.render(batch, this, level, chunk, tileX, tileY);
	}

	public void renderPreview(Batch batch, Level level, Chunk chunk, int tileX, int tileY, float alpha) {
		// An alpha of 0 gives 25 percent opacity and 1 gives full opacity, so 0.5 gives 0.625; the
		// batch color is reset to white afterwards so later draws are not tinted.
		batch.setColor(1, 1, 1, Interpolation.linear.apply(0.25f, 1, alpha));
		TileRenderType.Preview.render(batch, this, level, chunk, tileX, tileY);
		batch.setColor(Color.WHITE);
	}

	public void enter(GameObject object, Level level, int tileX, int tileY) {}

	public void tick(Level level, Chunk chunk, int tileX, int tileY) {}

	public void steppedOn(GameObject object, Level level, int tileX, int tileY) {}

	public void onPlace(Level level, int tileX, int tileY) {}

	public void addConnection(Tile... tiles) {
		for (Tile tile : tiles) {
			connectsTo.add(tile);
		}
	}

	public boolean connectsTo(Tile tile) {
		// contains with identity true compares references, so only the same instance matches.
		return hasConnections && connectsTo.contains(tile, true);
	}

	public void onDestroy(Level level, int tileX, int tileY, boolean dropLoot) {
		if (dropLoot) {
			LootTable loot = getLootTable();
			if (loot != null) {
				// Each destruction takes a fresh random roll, and every entry spawns at the tile
				// centre.
				for (ItemContainer itemEntry : loot.getRandomLootTable()) {
					level.spawnItem(itemEntry.getItem(), itemEntry.getCount(), tileX + 0.5f, tileY + 0.5f);
				}
			}
		}
	}

	public int getId() {
		return id;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public float getBoundsWidth() {
		return boundsWidth;
	}

	public float getBoundsHeight() {
		return boundsHeight;
	}

	public float getMaxBound() {
		return Math.max(boundsWidth, boundsHeight);
	}

	public boolean isSolid(DynamicGameObject object) {
		return solid;
	}

	public String getName() {
		return name;
	}

	public boolean supportsObjects() {
		return supportsObjects;
	}

	public void setSupportsObjects(boolean supportsObjects) {
		this.supportsObjects = supportsObjects;
	}

	public void setCanOverwrite(boolean canOverwrite) {
		this.canOverwrite = canOverwrite;
	}

	public boolean canOverwrite() {
		return canOverwrite;
	}

	public Tile[] getCanBePlacedOn() {
		return canBePlacedOn;
	}

	public void setCanBePlacedOn(Tile... tiles) {
		canBePlacedOn = tiles;
	}

	public int getRandomSelection() {
		// MathUtils.random(int) includes its bound, so any index from 0 to length minus 1 can come
		// up; a single region always gives 0.
		return regions.length > 1 ? MathUtils.random(regions.length - 1) : 0;
	}

	public int getNextSelection(int selection) {
		// Wraps around: with 3 regions, 0 goes to 1, 1 to 2 and 2 back to 0.
		return (selection + 1) > regions.length - 1 ? 0 : selection + 1;
	}

	public TextureRegion[] getRegions() {
		return regions;
	}

	public float getOffsetY() {
		// Centred sprites are drawn half a tile higher.
		return center ? +0.5f : 0f;
	}

	public ToolType[] getToolTypes() {
		return toolTypes;
	}

	public void setToolTypes(ToolType... tool) {
		// Only the first entry is checked for Any, and this setter only ever switches instant
		// destroy on, never off.
		if (tool != null && tool.length > 0) {
			if (tool[0] == ToolType.Any) {
				setInstantDestroy(true);
			}
		}
		toolTypes = tool;
	}

	public boolean canSpawn() {
		return canSpawn;
	}

	public void setCanSpawn(boolean canSpawn) {
		this.canSpawn = canSpawn;
	}

	public boolean isCanDestroy() {
		return canDestroy;
	}

	public void setCanDestroy(boolean canDestroy) {
		this.canDestroy = canDestroy;
	}

	public int getHealth() {
		return health;
	}

	public void setHealth(int health) {
		this.health = health;
	}

	public LootTable getLootTable() {
		return lootTable;
	}

	public void setLootTable(LootTable lootTable) {
		this.lootTable = lootTable;
	}

	public boolean isInstantDestroy() {
		return isInstantDestroy;
	}

	public void setInstantDestroy(boolean isInstantDestroy) {
		this.isInstantDestroy = isInstantDestroy;
	}

	public boolean hasSelections() {
		// Only tiles drawn as Single with several regions can cycle selections, since the other
		// render types choose their region themselves.
		return regions.length > 1 && renderType == TileRenderType.Single;
	}

	@Override
	public boolean canInteract(Level level, Creature creature, float x, float y) {
		// The tile must be the object or the ground tile at the floored position; anywhere else
		// the tile cannot be interacted with.
		if (level.getTileObject((int) x, (int) y) != this &&
				level.getTile((int) x, (int) y) != this) {
			return false;
		}

		// A tile that lists Any accepts every creature, even one that is not a Humanoid or holds
		// no tool.
		if (ArrayUtils.contains(toolTypes, ToolType.Any, true)) {
			return true;
		}

		if (!(creature instanceof Humanoid)) {
			return false;
		}

		Item activeItem = ((Humanoid) creature).getActiveItem();
		if (!(activeItem instanceof ToolItem)) {
			return false;
		}

		ToolItem toolItem = (ToolItem) activeItem;
		// A wand works on any tile that has selections, whatever tool types the tile lists.
		if (toolItem.getToolType() == ToolType.Wand && hasSelections()) {
			return true;
		}

		for (ToolType tool : toolTypes) {
			if (toolItem.getToolType() == tool) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void interact(InteractEvent event, Level level, Creature creature, float x, float y) {
		int tileX = (int) x;
		int tileY = (int) y;

		// Creatures that are not Humanoids get no effect here.
		if (creature instanceof Humanoid) {
			int toolPower = 1;
			Item activeItem = ((Humanoid) creature).getActiveItem();
			if (activeItem instanceof ToolItem) {
				ToolItem toolItem = (ToolItem) activeItem;

				// Cycle through selections
				if (toolItem.getToolType() == ToolType.Wand) {
					// The wand branch only changes the stored region index and finishes the event,
					// without hitting the tile or playing a sound.
					int selection = level.getChunkFromTile(tileX, tileY).getSelection(tileX, tileY, false);
					selection = getNextSelection(selection);
					level.getChunkFromTile(tileX, tileY).setSelection(tileX, tileY, false, selection);
					event.finish();
					return;
				}

				// Hit power is 1 bare-handed or with an item that is not a tool, and 20 plus 10
				// per tier with a tool, so a tier 2 tool hits for 40.
				toolPower = 20 + (10 * toolItem.getTier());
			}

			boolean destroyed = level.hitTile(creature, tileX, tileY, toolPower);
			// A tile that survives the hit gets point dust and the event keeps running; a
			// destroyed one gets square dust and the event finishes.
			if (!destroyed) {
				level.spawnParticle(Level.PARTICLE_DUST_POINT, tileX + 0.5f, tileY + 0.5f, getParticleColor());
				level.shakeScreen(0.025f, 0.05f);
			} else {
				level.spawnParticle(Level.PARTICLE_DUST_SQUARE, tileX + 0.5f, tileY + 0.5f, getParticleColor());
				level.shakeScreen(0.025f, 0.05f);
				event.finish();
			}
			GdxGame.getInstance().playSound(getHitSound(), false);
		}
	}

	public String getHitSound() {
		return hitSound;
	}

	public void setHitSound(String sound) {
		hitSound = sound;
	}

	@Override
	public Drawable getIcon() {
		return drawable;
	}

	@Override
	public float getInteractableWidth() {
		return boundsWidth;
	}

	@Override
	public float getInteractableHeight() {
		return boundsHeight;
	}

	@Override
	public String toString() {
		return name;
	}

	public Tile getReplaceTile() {
		return replaceTile;
	}

	public void setReplaceTile(Tile replaceTile) {
		this.replaceTile = replaceTile;
	}

	public Color getParticleColor() {
		return particleColor;
	}

	public void setParticleColor(Color color) {
		particleColor = color;
	}

	/**
	 * No light by default; subclasses can override to emit one.
	 */
	public Light createLight(int x, int y) {
		return null;
	}

	public TileData createTileData(int x, int y, boolean withLoot) {
		// Plain tiles keep no data per position; ContainerObject overrides this.
		return null;
	}

	private enum TileRenderType {
		Single {
			@Override
			void render(Batch batch, Tile tile, Level level, Chunk chunk, int tileX, int tileY) {
				// Single uses the region index the chunk stores for this position.
				TextureRegion region = tile.regions[chunk.getSelection(tileX, tileY, true)];
				render(region, batch, tile, level, chunk, tileX, tileY);
			}
		},
		ConnectionsTile {
			@Override
			void render(Batch batch, Tile tile, Level level, Chunk chunk, int tileX, int tileY) {
				// The chunk supplies a connection index that selects the region; the object
				// variant below reads the object connection layer instead.
				TextureRegion region = tile.regions[chunk.getTileConnection(tileX, tileY)];
				render(region, batch, tile, level, chunk, tileX, tileY);
			}
		},
		ConnectionsObject {
			@Override
			void render(Batch batch, Tile tile, Level level, Chunk chunk, int tileX, int tileY) {
				TextureRegion region = tile.regions[chunk.getObjectConnections(tileX, tileY)];
				render(region, batch, tile, level, chunk, tileX, tileY);
			}
		},
		Animated {
			@Override
			void render(Batch batch, Tile tile, Level level, Chunk chunk, int tileX, int tileY) {
				// All tiles of one type share the level's animation frame, wrapped by the region
				// count, so frame 7 with 3 regions draws region 1.
				int frame = level.getAnimFrame() % tile.regions.length;
				TextureRegion region = tile.regions[frame];
				render(region, batch, tile, level, chunk, tileX, tileY);
			}
		},
		Preview {
			@Override
			void render(Batch batch, Tile tile, Level level, Chunk chunk, int tileX, int tileY) {
				TextureRegion region = tile.regions[0];
				render(region, batch, tile, level, chunk, tileX, tileY);
			}
		};

		abstract void render(Batch batch, Tile tile, Level level, Chunk chunk, int tileX, int tileY);

		void render(
				TextureRegion region, Batch batch, Tile tile, Level level, Chunk chunk, int localTileX, int localTileY)
		{
			float offsetY = tile.getOffsetY();
			// The world position is the chunk coordinate times its size in tiles plus the local
			// offset; the size is region pixels divided by 16 in integer arithmetic, so a 16 by 32
			// region draws 1 tile wide and 2 tall.
			batch.draw(region, chunk.getX() * Chunk.WIDTH + (localTileX * Tile.WIDTH),
					chunk.getY() * Chunk.HEIGHT + (localTileY * Tile.HEIGHT) + offsetY, //Draw at tile position
					region.getRegionWidth() / Tile.WIDTH_PIXELS,
					region.getRegionHeight() / Tile.HEIGHT_PIXELS); // Draw at natural sprite size
		}
	}
}
