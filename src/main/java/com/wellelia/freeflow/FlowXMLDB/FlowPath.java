/*
 * Pairs a path's two endpoint nodes and links them to each other as partners.
 */
package com.wellelia.freeflow.FlowXMLDB;

public class FlowPath {
	public FlowNode node1, node2;

	public FlowPath(int groupID) {
		node1 = new FlowNode();
		node2 = new FlowNode();
		node1.partner = node2;
		node2.partner = node1;
		node1.groupID = groupID;
		node2.groupID = groupID;
	}

	public FlowPath() {
		node1 = new FlowNode();
		node2 = new FlowNode();
		node1.partner = node2;
		node2.partner = node1;
	}

	/**
	 * Copies each endpoint's values into fresh, partnered nodes, but leaves out the chains between
	 * them.
	 */
	public FlowPath clone() {
		FlowPath toRet = new FlowPath();
		toRet.node1.copy(this.node1);
		toRet.node2.copy(this.node2);
		return toRet;
	}
}
