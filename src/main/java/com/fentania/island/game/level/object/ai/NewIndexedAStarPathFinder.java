/*
 * Finds a cheapest path over an IndexedGraph, keeping one record per node index across searches.
 * search runs A* from a binary heap ordered by cost so far plus estimate, and visitChildren
 * relaxes each outgoing connection. searchNodePath then walks the stored connections back from the
 * goal. searchId marks which records belong to the current search, so the record array never needs
 * clearing.
 */
package com.fentania.island.game.level.object.ai;

import com.badlogic.gdx.ai.pfa.Connection;
import com.badlogic.gdx.ai.pfa.GraphPath;
import com.badlogic.gdx.ai.pfa.Heuristic;
import com.badlogic.gdx.ai.pfa.indexed.IndexedGraph;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.BinaryHeap;

/**
 * Indexed A* after gdx-ai's IndexedAStarPathFinder. A record takes the node again whenever it is
 * first touched in a new search, because NodeGraph frees and recreates its pooled nodes for every
 * search; the gdx-ai finder keeps the node from the record's first search and loops on stale ones.
 * Indices outside 0..getNodeCount()-1 count as unreachable.
 */
public class NewIndexedAStarPathFinder<N> {

	private static final int UNVISITED = 0;
	private static final int OPEN = 1;
	private static final int CLOSED = 2;

	private final IndexedGraph<N> graph;
	/**
	 * Sized once from getNodeCount, so indices the graph gains later fall outside isInRange and
	 * count as unreachable.
	 */
	private final NodeRecord<N>[] nodeRecords;
	private final BinaryHeap<NodeRecord<N>> openList;
	private int searchId;

	/**
	 * Nothing reads search metrics, so calculateMetrics keeps none.
	 */
	@SuppressWarnings("unchecked")
	public NewIndexedAStarPathFinder(IndexedGraph<N> graph, boolean calculateMetrics) {
		this.graph = graph;
		this.nodeRecords = (NodeRecord<N>[]) new NodeRecord[graph.getNodeCount()];
		this.openList = new BinaryHeap<>();
	}

	/**
	 * On success adds the path from start (included) to end to outPath, which is not cleared first.
	 * On failure outPath is left as it was.
	 */
	public boolean searchNodePath(N startNode, N endNode, Heuristic<N> heuristic, GraphPath<N> outPath) {
		NodeRecord<N> endRecord = search(startNode, endNode, heuristic);
		if(endRecord == null) {
			return false;
		}

		// Walk back from the goal along the connections; only the start record has none.
		NodeRecord<N> current = endRecord;
		while(current.connection != null) {
			outPath.add(current.node);
			// Each step looks up the record of the connection's from-node by its index; that
			// record was set during this search, so it is current.
			current = nodeRecords[graph.getIndex(current.connection.getFromNode())];
		}
		outPath.add(startNode);
		outPath.reverse();
		return true;
	}

	private NodeRecord<N> search(N startNode, N endNode, Heuristic<N> heuristic) {
		// Bumping the id makes every record stale at once, with no pass over the array.
		searchId++;
		// A search that returned at the goal can leave records in the heap.
		openList.clear();

		if(!isInRange(graph.getIndex(startNode)) || !isInRange(graph.getIndex(endNode))) {
			return null;
		}

		NodeRecord<N> startRecord = getNodeRecord(startNode);
		startRecord.connection = null;
		startRecord.costSoFar = 0;
		// The heap value is the estimated total; for the start it is the estimate alone, since its
		// cost is 0.
		addToOpenList(startRecord, heuristic.estimate(startNode, endNode));

		while(openList.size > 0) {
			NodeRecord<N> current = openList.pop();
			current.category = CLOSED;

			// The goal is accepted when it is popped, not when first reached, so a cheaper route
			// found in the meantime still wins.
			if(current.node == endNode) {
				return current;
			}

			visitChildren(current, endNode, heuristic);
		}

		return null;
	}

	private void visitChildren(NodeRecord<N> current, N endNode, Heuristic<N> heuristic) {
		Array<Connection<N>> connections = graph.getConnections(current.node);
		for(int i = 0; i < connections.size; i++) {
			Connection<N> connection = connections.get(i);
			N node = connection.getToNode();
			if(!isInRange(graph.getIndex(node))) {
				continue;
			}

			float nodeCost = current.costSoFar + connection.getCost();
			NodeRecord<N> nodeRecord = getNodeRecord(node);
			float nodeHeuristic;

			if(nodeRecord.category == UNVISITED) {
				nodeHeuristic = heuristic.estimate(node, endNode);
			} else {
				// An open or closed node is only taken again over a cheaper route; its stored
				// estimate is reused.
				if(nodeRecord.costSoFar <= nodeCost) {
					continue;
				}
				if(nodeRecord.category == OPEN) {
					// Taken out so the add below does not put it in the heap twice; a closed node
					// that gets a cheaper route goes back into the heap and is expanded again.
					openList.remove(nodeRecord);
				}
				// The heap value is cost plus estimate. Example: value 9 with cost 5 gives an
				// estimate of 4, so a new cost of 3 is queued at 7.
				nodeHeuristic = nodeRecord.getValue() - nodeRecord.costSoFar;
			}

			nodeRecord.costSoFar = nodeCost;
			nodeRecord.connection = connection;
			addToOpenList(nodeRecord, nodeCost + nodeHeuristic);
		}
	}

	private void addToOpenList(NodeRecord<N> nodeRecord, float estimatedTotalCost) {
		openList.add(nodeRecord, estimatedTotalCost);
		// A record is OPEN exactly while it sits in the heap; search marks it CLOSED when it is
		// popped.
		nodeRecord.category = OPEN;
	}

	private NodeRecord<N> getNodeRecord(N node) {
		int index = graph.getIndex(node);
		NodeRecord<N> nodeRecord = nodeRecords[index];
		if(nodeRecord == null) {
			nodeRecord = new NodeRecord<>();
			nodeRecords[index] = nodeRecord;
		}
		// First touch in this search: the node object may be a new one for the same index.
		if(nodeRecord.searchId != searchId) {
			nodeRecord.node = node;
			nodeRecord.category = UNVISITED;
			nodeRecord.searchId = searchId;
		}
		return nodeRecord;
	}

	private boolean isInRange(int index) {
		return index >= 0 && index < nodeRecords.length;
	}

	private static class NodeRecord<N> extends BinaryHeap.Node {
		N node;
		Connection<N> connection;
		float costSoFar;
		int category;
		/**
		 * Equals the finder's searchId when node and category belong to the current search.
		 */
		int searchId;

		NodeRecord() {
			// Starts at value 0; addToOpenList gives the real value.
			super(0);
		}
	}
}
