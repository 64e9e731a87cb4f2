/*
 * Parses a JSON object whose children are named structures. Each child has a "tiles" string array,
 * an "objects" string array and a "keys" array that maps characters to tile names. A Structure is
 * built for each child and stored under that child's name for lookup by getStructure.
 */
package com.fentania.island.assets;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.fentania.island.game.generator.Structure;

public class StructureSet extends AssetSet<JsonValue> {
	
	private ObjectMap<String, Structure> structures;
	
	@Override
	protected void loadAssetSet(AssetManager assetManager, JsonValue assetSource) {
		structures = new ObjectMap<String, Structure>();
		
		// Every entry must contain "tiles", "objects" and "keys"; a missing one yields null and
		// the entry cannot be read.
		for (JsonValue structure : assetSource) {
			JsonValue tileMap = structure.get("tiles");
			JsonValue objectMap = structure.get("objects");
			
			String[] tileLines = new String[tileMap.size];
			String[] objectLines = new String[objectMap.size];
			
			for (int i = 0; i < tileLines.length; i++) {
				tileLines[i] = tileMap.getString(i);
			}
			
			for (int i = 0; i < objectLines.length; i++) {
				objectLines[i] = objectMap.getString(i);
			}
			
			ObjectMap<Character, String> keyMap = new ObjectMap<Character, String>();
			
			JsonValue keysValue = structure.get("keys");
			
			for (JsonValue key : keysValue) {
				char c = key.getChar("key");
				String tile = key.getString("tile");
				
				// If a character appears twice in "keys", the later tile replaces the earlier one.
				keyMap.put(c, tile);
			}
			
			Structure s = new Structure(tileLines, objectLines, keyMap);
			
			// The name is the entry's key in the JSON object.
			structures.put(structure.name, s);
		}
	}
	
	/**
	 * Throws for an unknown name rather than returning null.
	 */
	public Structure getStructure(String structureName) {
		Structure structure = structures.get(structureName);
		
		if (structure == null) throw new IllegalArgumentException("Structure Not Found: " + structureName);
		
		return structure;
	}

}
