/*
 * Holds every level pack and looks packs up by index, name or SKU. It can also merge one board
 * size across all packs.
 */
package com.wellelia.freeflow.FlowXMLDB;

import java.util.ArrayList;

public class MultiLevelPack {
	public ArrayList<FlowLevelPack> levelPacks;

	public MultiLevelPack() {
		levelPacks = new ArrayList<FlowLevelPack>();
	}

	/**
	 * Returns a new board that shares the packs' level objects. Calling getBoard also adds an
	 * empty board of that size to any pack that lacks one.
	 */
	public FlowBoard getAllLevels(int boardDim) {
		FlowBoard toRet = new FlowBoard(boardDim);
		for(FlowLevelPack pack : levelPacks){
			toRet.levels.addAll(pack.getBoard(boardDim).levels);
		}
		return toRet;
	}

	/**
	 * Matches the name case-insensitively and returns the first match, or null if none matches.
	 */
	public FlowLevelPack getByName(String name) {
		FlowLevelPack toRet = null;
		for (FlowLevelPack p : levelPacks) {
			if (p.packName.equalsIgnoreCase(name)) {
				toRet = p;
				break;
			}
		}
		return toRet;
	}

	public FlowLevelPack getBySku(String sku) {
		FlowLevelPack toRet = null;
		for (FlowLevelPack p : levelPacks) {
			if (p.sku.equalsIgnoreCase(sku)) {
				toRet = p;
				break;
			}
		}
		return toRet;
	}

	/**
	 * Registers this container as the pack's parent before storing it.
	 */
	public void add(FlowLevelPack toAdd) {
		toAdd.parent = this;
		levelPacks.add(toAdd);
	}

	public int size() {
		return levelPacks.size();
	}

	public FlowLevelPack get(int index) {
		return levelPacks.get(index);
	}

	public FlowLevelPack get(String name) {
		for (FlowLevelPack p : levelPacks) {
			if (p.packName.equalsIgnoreCase(name)) {
				return p;
			}
		}
		return null;
	}
}
