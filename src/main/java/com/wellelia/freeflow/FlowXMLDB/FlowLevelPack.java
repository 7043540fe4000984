/*
 * Turns one parsed XMLLevelPack into FlowBoards grouped by board size. The pack also records its
 * metadata, its total level count and its largest board size. Boards are created on demand by
 * getBoard.
 */
package com.wellelia.freeflow.FlowXMLDB;

import java.util.ArrayList;
import java.util.HashMap;

public class FlowLevelPack {
	public static final int PackFree = 0;
	public static final int PackPremium = 1;
	public static final int PackOther = 2;
	private static int count = 0;
	public MultiLevelPack parent;
	public ArrayList<FlowBoard> boards;
	public ArrayList<String> stringBoards;
	public String packName;
	public String description;
	public int packType;
	public String sku;
	public String price;
	public int largestBoardDim;
	public int keyIndex;
	public int totalLevelCount;

	public FlowLevelPack() {
		// The static counter gives each pack a distinct default name until loadData replaces it.
		packName = "LevelPack" + (count++);
		price = "$0.99";
		packType = PackPremium;
		sku = "";
		reset();
	}

	public void reset() {
		boards = new ArrayList<FlowBoard>();
		stringBoards = new ArrayList<String>();
	}

	/**
	 * Calling this again discards all earlier boards through reset. HashMap iteration order
	 * decides the order in which boards are created. Null level entries are skipped and not
	 * counted.
	 */
	public void loadData(XMLLevelPack xmlLevelPack) {
		HashMap<String, ArrayList<XmlLevelNode>> dict = xmlLevelPack.xmlLevels;
		this.packName = xmlLevelPack.name;
		this.packType = xmlLevelPack.packType;
		this.description = xmlLevelPack.description;
		this.sku = xmlLevelPack.sku;
		totalLevelCount = 0;
		largestBoardDim = 0;
		reset();

		for (ArrayList<XmlLevelNode> arry : dict.values()) {
			for (XmlLevelNode xmlLevel : arry) {
				FlowLevel level = new FlowLevel();
				level.xmlLevel = xmlLevel;
				if (xmlLevel != null){
					level.boardDim = xmlLevel.boardDim; 
					level.levelID = xmlLevel.levelID; 
					totalLevelCount++;
					add(level);
				}
			}
		}
	}

	/**
	 * Looks for a board of this size and creates and registers an empty one if none exists. If two
	 * boards share a size, the last one found wins.
	 */
	public FlowBoard getBoard(int boardDim) {
		FlowBoard toRet = null;

		for (FlowBoard v : boards) {
			if (v.boardDim == boardDim) {
				toRet = v;
			}
		}
		if (toRet == null){
			toRet = new FlowBoard(boardDim);
			toRet.boardDim = boardDim;
			boards.add(toRet);
		}

		return toRet;
	}

	private boolean add(FlowLevel toAdd) {
		int boardDim = toAdd.boardDim; 
		FlowBoard board = getBoard(boardDim);
		// The level is still unbuilt here, so the copy mainly carries the shared xmlLevel for lazy
		// parsing.
		FlowLevel copy = toAdd.makeCopy();
		board.addUnsafe(copy);
		if (largestBoardDim < boardDim)
			largestBoardDim = boardDim;
		return true; 
	}
}
