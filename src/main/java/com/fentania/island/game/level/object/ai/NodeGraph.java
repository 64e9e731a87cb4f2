/*
 * Builds an eight-way tile graph on demand for the gdx-ai indexed pathfinder, keeping node
 * coordinates relative to an origin tile taken from the level's active chunks. beginNewSearch must
 * run before each search: it resets the expansion counter, recomputes the origin and returns every
 * cached connection, connection array, key pair and node to their pools. getConnections asks the
 * level which neighbouring tiles are open, creates neighbours through getOrCreateNode and caches
 * the result per node. Start and end tiles enter through getOrCreateStartOrEndNode, and
 * translatePath shifts a found path back into level tile coordinates.
 */
package com.fentania.island.game.level.object.ai;

import com.badlogic.gdx.ai.pfa.Connection;
import com.badlogic.gdx.ai.pfa.GraphPath;
import com.badlogic.gdx.ai.pfa.indexed.IndexedGraph;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.fentania.island.game.Chunk;
import com.fentania.island.game.Level;
import com.fentania.island.screen.ui.Pair;

public class NodeGraph implements IndexedGraph<Node> {
	/**
	 * Caps getConnections calls per search; once reached, every node reports no neighbours, so the
	 * pathfinder runs out of open nodes instead of exploring further.
	 */
	private static final int MAX_NODE_SEARCHES = 1000;
	/**
	 * Shared and returned as-is once the cap is hit, so callers must not add to it.
	 */
	private static final Array<Connection<Node>> EMPTY_ARRAY = new Array<>();
	private Level level;
	/**
	 * Per-node cache of built connections, valid until beginNewSearch or updateConnections drops
	 * the entry.
	 */
	private ObjectMap<Node, Array<Connection<Node>>> connectionMap;
	/**
	 * Owns both the pooled key pairs and the pooled nodes; beginNewSearch frees both.
	 */
	private ObjectMap<Pair, Node> nodeMap;
	/**
	 * Origin in level tiles; adding it to a node's coordinates gives the level tile that node
	 * stands for.
	 */
	private int originX;
	private int originY;
	private Pool<Connection<Node>> connectionPool;
	private Pool<Array<Connection<Node>>> connectionArrayPool;
	private int currentNodeSearches = 0;
	
	public NodeGraph(Level level) {
		this.level = level;
		connectionMap = new ObjectMap<>();
		nodeMap = new ObjectMap<>();
		connectionPool = new Pool<Connection<Node>>() {
			@Override
			protected NodeConnection newObject() {
				return new NodeConnection();
			}
		};
		connectionArrayPool = new Pool<Array<Connection<Node>>>() {
			@Override
			protected Array<Connection<Node>> newObject() {
				return new Array<>();
			}
			
			@Override
			protected void reset(Array<Connection<Node>> array) {
				array.clear();
			}
		};
	}
	
	@Override
	public int getIndex(Node node) {
		return node.getIndex();
	}
	
	@Override
	public Array<Connection<Node>> getConnections(Node fromNode) {
		//limit map searches
		currentNodeSearches++;
		if(currentNodeSearches >= MAX_NODE_SEARCHES) {
			return EMPTY_ARRAY;
		}
		//check for already created connections
		Array<Connection<Node>> array = connectionMap.get(fromNode);
		if(array != null) {
			return array;
		}
		
		Array<Connection<Node>> connections = connectionArrayPool.obtain();
		int ax = fromNode.getX();
		int ay = fromNode.getY();
		//get which tiles surrounding the node are not solid
		boolean up = !level.isSolid(originX + ax, originY + ay + 1);
		boolean down = !level.isSolid(originX + ax, originY + ay - 1);
		boolean right = !level.isSolid(originX + ax + 1, originY + ay);
		boolean left = !level.isSolid(originX + ax - 1, originY + ay);
		//diagonals
		boolean upRight;
		if(up && right) {
			upRight = !level.isSolid(originX + ax + 1, originY + ay + 1);
		} else {
			upRight = false;
		}
		boolean downLeft;
		if(down && left) {
			downLeft = !level.isSolid(originX + ax - 1, originY + ay - 1);
		} else {
			downLeft = false;
		}
		boolean downRight;
		if(down && right) {
			downRight = !level.isSolid(originX + ax + 1, originY + ay - 1);
		} else {
			downRight = false;
		}
		boolean upLeft;
		if(up && left) {
			upLeft = !level.isSolid(originX + ax - 1, originY + ay + 1);
		} else {
			upLeft = false;
		}
		
		//create connections for the surrounding non-solid tiles
		if(up) {
			connections.add(((NodeConnection) connectionPool.obtain()).init(fromNode, getOrCreateNode(ax, ay + 1)));
		}
		if(upRight) {
			connections.add(((NodeConnection) connectionPool.obtain()).init(fromNode, getOrCreateNode(ax + 1, ay + 1)));
		}
		if(down) {
			connections.add(((NodeConnection) connectionPool.obtain()).init(fromNode, getOrCreateNode(ax, ay - 1)));
		}
		if(downLeft) {
			connections.add(((NodeConnection) connectionPool.obtain()).init(fromNode, getOrCreateNode(ax - 1, ay - 1)));
		}
		if(right) {
			connections.add(((NodeConnection) connectionPool.obtain()).init(fromNode, getOrCreateNode(ax + 1, ay)));
		}
		if(downRight) {
			connections.add(((NodeConnection) connectionPool.obtain()).init(fromNode, getOrCreateNode(ax + 1, ay - 1)));
		}
		if(left) {
			connections.add(((NodeConnection) connectionPool.obtain()).init(fromNode, getOrCreateNode(ax - 1, ay)));
		}
		if(upLeft) {
			connections.add(((NodeConnection) connectionPool.obtain()).init(fromNode, getOrCreateNode(ax - 1, ay+1)));
		}
		
		// The pooled array now belongs to the cache and is freed only when its entry is removed.
		connectionMap.put(fromNode, connections);
		
		return connections;
	}

	/**
	 * Takes level tile coordinates and drops the cached neighbours of that tile's node so the next
	 * expansion re-reads solidity; creates the node if it was never seen.
	 */
	public void updateConnections(int ax, int ay) {
		Node fromNode = getOrCreateNode(ax - originX, ay - originY);
		Array<Connection<Node>> arr = connectionMap.get(fromNode);
		if(arr != null) {
			for(Connection<Node> c : arr) {
				connectionPool.free(c);
			}
			arr.clear();
			connectionArrayPool.free(arr);
			connectionMap.remove(fromNode);
		}
	}

	/**
	 * Resetting the counter here is the only way the search budget is restored.
	 */
	public void beginNewSearch() {
		currentNodeSearches = 0;
		//find origin tile
		int originChunkX = Integer.MAX_VALUE;
		int originChunkY = Integer.MAX_VALUE;
		
		for(Chunk c : level.getActiveChunks()) {
			// A chunk replaces the current pick only when both its coordinates are no greater;
			// starting from (MAX, MAX), chunks at (2,3) then (1,4) leave (2,3), since 4 is above
			// 3.
			if(c.getX() <= originChunkX && c.getY() <= originChunkY) {
				originChunkX = c.getX();
				originChunkY = c.getY();
			}
		}
		
		originX = originChunkX * Chunk.WIDTH;
		originY = originChunkY * Chunk.HEIGHT;
		//free stored connections
		for(ObjectMap.Entry<Node, Array<Connection<Node>>> entry : connectionMap.entries()) {
			Array<Connection<Node>> arr = entry.value;
			int size = arr.size;
			for(int i = 0; i < size; i++) {
				connectionPool.free(arr.get(i));
			}
			connectionArrayPool.free(arr);
		}
		connectionMap.clear();
		//free nodes
		for(ObjectMap.Entry<Pair, Node> entry : nodeMap.entries()) {
			Pools.free(entry.key);
			Pools.free(entry.value);
		}
		nodeMap.clear();
	}
	
	@Override
	public int getNodeCount() {
		//96 x 96 tiles around the origin
		return 9216;
	}

	/**
	 * Coordinates are relative to the origin; a node already present is returned and the freshly
	 * obtained lookup pair goes back to the pool.
	 */
	public Node getOrCreateNode(int nodeX, int nodeY) {
		Pair nodePair = Pools.obtain(Pair.class);
		nodePair.set(nodeX, nodeY);
		Node node = nodeMap.get(nodePair);
		if(node == null) {
			node = Pools.obtain(Node.class);
			// The 96 passed here matches the grid side behind getNodeCount (96 × 96 = 9216).
			node.set(nodeX, nodeY, 96);
			nodeMap.put(nodePair, node);
		} else {
			Pools.free(nodePair);
		}
		return node;
	}

	public Node getOrCreateStartOrEndNode(int tileX, int tileY) {
		return getOrCreateNode(tileX - originX, tileY - originY);
	}

	/**
	 * Adds the origin to each node in place, so a path must be translated only once; a second call
	 * would shift it again.
	 */
	public void translatePath(GraphPath<Node> nodes) {
		for(Node n : nodes) {
			n.set(n.getX() + originX, n.getY() + originY);
		}
	}

}
