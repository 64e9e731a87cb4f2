/*
 * Catalogue of creature and human kinds, each with a lookup name and an icon variant. Static
 * tables map names to constants and give human kinds numeric ids from their order in HUMAN_TYPES.
 * Icons are built from the EntitySet on the first request and cached per constant, so the asset
 * set must be loaded before getIcon is first called.
 */
package com.fentania.island.game.level.object;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.ObjectMap;
import com.fentania.island.GdxGame;
import com.fentania.island.assets.sets.EntitySet;
import com.fentania.island.game.level.Icon;

public enum GameObjectType implements Icon {
    Male("male", "light"),
    Female("female", "light"),
    Ogre("ogre", "default"),
    Cow("cow", "default"),
    Chicken("chicken", "default"),
    Slime("slime", "green"),
    Minotaur("minotaur", "default"),
    Wizard("wizard", "default");

    /**
     * A human id is the index here: Male is 0, Female is 1, and reordering this array changes
     * which kind each id maps to.
     */
    public static final GameObjectType[] HUMAN_TYPES = {Male, Female};
    public static final GameObjectType[] ENTITY_TYPES = values();
    private static final ObjectMap<String, GameObjectType> ENTITY_MAP = new ObjectMap<>();

    static {
        // Keys are the lowercase names passed to each constant, not the enum names, so
        // getEntityType("cow") finds Cow while "Cow" gets null.
        for(GameObjectType entityType : ENTITY_TYPES) {
            ENTITY_MAP.put(entityType.name, entityType);
        }
    }

    private String name;
    private String iconName;
    private Drawable icon;

    GameObjectType(String name, String type) {
        this.name = name;
        this.iconName = type;
    }

    public static GameObjectType getEntityType(String name) {
        return ENTITY_MAP.get(name);
    }

    public static GameObjectType getHumanType(int id) {
        // Ids outside 0 and 1 throw ArrayIndexOutOfBoundsException.
        return HUMAN_TYPES[id];
    }

    public static int getHumanTypeId(GameObjectType entityType) {
        for(int i = 0; i < HUMAN_TYPES.length; i++) {
            if(entityType == HUMAN_TYPES[i]) {
                return i;
            }
        }
        // Every non-human kind, such as Ogre, gets -1.
        return -1;
    }

    @Override
    public Drawable getIcon() {
        if(icon == null) {
            EntitySet entitySet = GdxGame.getInstance().getAssets().getAssetSet(EntitySet.class);
            icon = new TextureRegionDrawable(entitySet.getEntityRegion(this, iconName));
        }
        return icon;
    }
}
