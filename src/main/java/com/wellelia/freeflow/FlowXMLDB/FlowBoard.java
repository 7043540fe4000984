/*
 * Groups the levels for one board size. getLevel builds the requested level's paths on demand
 * before returning it, and addUnsafe appends with no checks.
 */
package com.wellelia.freeflow.FlowXMLDB;

import java.util.ArrayList;

public class FlowBoard {
	public ArrayList<FlowLevel> levels;
	public int boardDim;

	public FlowBoard(int boardDim) {
		levels = new ArrayList<FlowLevel>();
		this.boardDim = boardDim;
	}

	public int size() {
		return levels.size();
	}

	/**
	 * An out-of-range id throws from ArrayList.get rather than returning null.
	 */
	public FlowLevel getLevel(int id) {
		FlowLevel toRet = levels.get(id);
		if (toRet != null) {
			toRet.contructLevel();
		}
		return toRet;
	}

	public void addUnsafe(FlowLevel toAdd) {
		levels.add(toAdd);
	}
}
