/*
 * Holds one puzzle level as endpoint pairs. Each FlowPath links a start node to an end node
 * through a chain of FlowNodes, with any intermediate points in between. Paths are parsed lazily
 * from the raw xmlLevel strings by contructLevel, which then drops the raw data. getKey sorts the
 * paths into a canonical order and reduces the endpoints to a string.
 */
package com.wellelia.freeflow.FlowXMLDB;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FlowLevel {
	public ArrayList<FlowPath> paths;
	public XmlLevelNode xmlLevel; // To be deleted on construct
	public String levelID;
	public boolean isLoaded;
	public int boardDim;

	public FlowLevel(int boardDim) {
		this();
		this.boardDim = boardDim;
	}

	public FlowLevel() {
		paths = new ArrayList<FlowPath>();
		isLoaded = false;
	}



	/**
	 * Each path string is a space-separated list of "x,y" points. The first valid point becomes
	 * the start node. Middle points are appended to the start's chain, and the final token becomes
	 * the end node, which is linked to the start as its partner. For example, "0,0 1,0 1,1" gives
	 * the chain (0,0)->(1,0)->(1,1) with the ends (0,0) and (1,1).
	 */
	public void contructLevel() {
		if (isLoaded) return;
		if (xmlLevel == null) return;
		paths.clear();

		if (xmlLevel != null) {
			int j = 0;
			for (String path : xmlLevel.paths) {
				path = path.replaceAll("\n", "");
				path = path.replaceAll("\t", "");
				if (path == null || path.length() <= 0)
					continue;

				// Tokens without exactly two comma parts are skipped. A non-numeric coordinate
				// makes parseInt throw.
				String[] points = path.split(" ");
				FlowNode start = null;
				FlowNode end = null;
				boolean isFirst = true;

				for (int i = 0; i < points.length; i++) {
					String[] point = points[i].split(",");
					if (point.length != 2)
						continue;

					FlowNode working = new FlowNode();
					working.isComplete = true;
					working.showLine = true;
					working.groupID = j;
					working.position.setVector(Integer.parseInt(point[0]),
							Integer.parseInt(point[1]));
					if (isFirst) {
						isFirst = false;
						start = working;
						start.isStartNode = true;
					} else if (i == points.length - 1) {
						end = working;
						end.isStartNode = false;
						start.partner = end;
						end.partner = start;
						start.add(end);
					} else {
						start.add(working);
					}
				}
				if (start != null && end != null) {
					FlowPath newPath = new FlowPath();
					newPath.node1 = start;
					newPath.node2 = end;
					paths.add(newPath);
				}
				// j counts every non-empty path string, including dropped ones. groupID is
				// therefore the index among the non-empty strings.
				j++;
			}
			isLoaded = true;
			xmlLevel = null;
		}
	}

	/**
	 * Rebuilds each path by walking from the parentless start node along next while showLine
	 * holds. Each node is copied, appended to a new chain, and the last node is paired with the
	 * copied start. The copy keeps isLoaded false and shares xmlLevel, so if xmlLevel is still
	 * set, building the copy clears these paths and parses again.
	 */
	public FlowLevel makeCopy() {
		FlowLevel copy = new FlowLevel(boardDim);
		copy.xmlLevel = this.xmlLevel;
		for (FlowPath path : paths) {
			if (path == null)
				continue;
			FlowPath newPath = new FlowPath();
			copy.paths.add(newPath);

			FlowNode working = null;
			FlowNode working_Copy = null;

			if (path.node1.isStartNode && path.node1.parent == null)
				working = path.node1;
			else if (path.node2.isStartNode && path.node2.parent == null)
				working = path.node2;

			while (working != null && working.showLine) {
				if (working.parent == null) {
					working_Copy = new FlowNode();
					working_Copy.copy(working);
				} else if (working.next == null) {
					FlowNode newNode = new FlowNode();
					newNode.copy(working);
					working_Copy.add(newNode);
					working_Copy.partner = newNode;
					newNode.partner = working_Copy;
					newPath.node1 = working_Copy;
					newPath.node2 = newNode;
				} else {
					FlowNode newNode = new FlowNode();
					newNode.copy(working);
					working_Copy.add(newNode);
				}
				working = working.next;
			}
		}
		return copy;
	}

	private static int compareFlowNode(FlowNode obj1, FlowNode obj2) {
		int compare = -1;
		if (obj1.position.X < obj2.position.X)
			compare = -1;
		else if (obj1.position.X > obj2.position.X)
			compare = 1;
		else if (obj1.position.Y < obj2.position.Y)
			compare = -1;
		else if (obj1.position.Y > obj2.position.Y)
			compare = 1;
		else
			compare = 0;
		return compare;
	}

	/**
	 * This mutates the path, leaving the smaller endpoint in node1.
	 */
	private static void swapSmallest(FlowPath node) {
		if (compareFlowNode(node.node1, node.node2) > 0) {
			FlowNode temp = node.node1;
			node.node1 = node.node2;
			node.node2 = temp;
		}

	}

	/**
	 * Orders paths by smaller endpoint, then larger, comparing X before Y. Null paths sort first.
	 * The comparator reorders each path's endpoints as a side effect.
	 */
	public void sortPoints() {
		Comparator<FlowPath> pathComparator = new Comparator<FlowPath>() {
			@Override
			public int compare(FlowPath obj1, FlowPath obj2) {
				int compare = -1;
				if (obj1 == null || obj2 == null) {
					if (obj1 == obj2)
						compare = 0;
					else if (obj1 != null)
						compare = 1;
				} else {
					swapSmallest(obj1);
					swapSmallest(obj2);
					FlowNode smallest1 = obj1.node1;
					FlowNode small1 = obj1.node2;
					FlowNode smallest2 = obj2.node1;
					FlowNode small2 = obj2.node2;

					int comparedValue = compareFlowNode(smallest1, smallest2);
					if (comparedValue < 0)
						compare = -1;
					else if (comparedValue > 0)
						compare = 1;
					else {
						comparedValue = compareFlowNode(small1, small2);
						if (comparedValue < 0)
							compare = -1;
						else if (comparedValue > 0)
							compare = 1;
						else
							compare = 0;
					}
				}
				return compare;
			}
		};
		Collections.sort(paths, pathComparator);
	}

	/**
	 * For the paths (2,0)-(0,1) and (0,0)-(3,3), the key is "(0,0)(3,3)(0,1)(2,0)". Coordinates
	 * are truncated to int.
	 */
	public String getKey() {
		String key = "";
		sortPoints();
		for (FlowPath path : paths) {
			if (path == null)
				continue;
			key += "(" + (int) path.node1.position.X + ","
					+ (int) path.node1.position.Y + ")" + "("
					+ (int) path.node2.position.X + ","
					+ (int) path.node2.position.Y + ")";
		}
		return key;
	}
}
