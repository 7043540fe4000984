/*
 * One point in a path's linked chain. parent and next form a doubly linked list, and partner joins
 * a path's two endpoints.
 */
package com.wellelia.freeflow.FlowXMLDB;

import com.wellelia.pixelengine.Utility.Vector2;

public class FlowNode {
	public Vector2 position = new Vector2();
	public FlowNode parent, next, partner;
	public boolean isComplete;
	public boolean isStartNode, showLine, showColor;
	public int groupID;

	public FlowNode() {

	}

	/**
	 * Follows parent links recursively up to the start of the chain.
	 */
	public FlowNode getRoot() {
		if (parent != null)
			return parent.getRoot();
		return this;
	}

	/**
	 * Recurses to the current tail and attaches there, setting the back link. A null argument is
	 * ignored.
	 */
	public void add(FlowNode toAdd) {
		if (next != null && toAdd != null) {
			next.add(toAdd);
		} else {
			if (toAdd != null) {
				next = toAdd;
				next.parent = this;
			}
		}
	}

	/**
	 * Copies only the value fields; the parent, next, partner and showColor fields are left
	 * untouched.
	 */
	public void copy(FlowNode toCopy) {
		this.position.setVector(toCopy.position);
		this.groupID = toCopy.groupID;
		this.isComplete = toCopy.isComplete;
		this.showLine = toCopy.showLine;
		this.isStartNode = toCopy.isStartNode;
	}
}
