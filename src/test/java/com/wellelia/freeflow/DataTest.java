/*
 * Robolectric tests that start the game through Host and check what it loads. The level packs must
 * come from the level file, and each level, once built, must fill its grid with paths. The
 * database must hold its preset settings and keep the best scores.
 */
package com.wellelia.freeflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wellelia.freeflow.FlowXMLDB.FlowBoard;
import com.wellelia.freeflow.FlowXMLDB.FlowLevel;
import com.wellelia.freeflow.FlowXMLDB.FlowLevelPack;
import com.wellelia.freeflow.FlowXMLDB.FlowNode;
import com.wellelia.freeflow.FlowXMLDB.FlowPath;
import com.wellelia.freeflow.FlowXMLDB.MultiLevelPack;
import com.wellelia.pixelengine.ObjectRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The level file and the database, as the engine's start loads them.
 */
@RunWith(RobolectricTestRunner.class)
public class DataTest {

	@Test
	public void levelFileGivesPacksWhoseLevelsAreRealPuzzles() {
		// Building a Host runs the engine start that fills the Global packs read below.
		new Host();
		FlowLevelPack classic = Global.multipackFree.get(0);
		assertEquals(1, Global.multipackFree.size());
		assertEquals(0, classic.packType);
		assertEquals(1, Global.multipackPremium.size());
		assertEquals("flowLevelPack1", Global.multipackPremium.get(0).sku);
		assertEquals(1, Global.multipackOther.size());
		assertTrue(classic.getBoard(5).size() > 24);

		int levels = 0;
		for (MultiLevelPack multi : new MultiLevelPack[] { Global.multipackFree, Global.multipackPremium, Global.multipackOther })
			for (FlowLevelPack pack : multi.levelPacks)
				for (FlowBoard board : pack.boards)
					for (FlowLevel level : board.levels) {
						// Each level is built before its paths are checked. The name string labels
						// any failed assertion with the pack, the board size and the level id.
						level.contructLevel();
						assertFilled(pack.packName + " " + board.boardDim + " " + level.levelID, board.boardDim, level);
						levels++;
					}
		assertTrue(levels >= 30);
	}

	/** Every cell belongs to exactly one path, and each path steps to a neighbouring cell. */
	private static void assertFilled(String name, int dim, FlowLevel level) {
		// Counts the path nodes on each cell. On a board with dim 5 that gives 25 counters, and
		// every one of them must end at exactly 1.
		int[][] cells = new int[dim][dim];
		for (FlowPath path : level.paths) {
			FlowNode last = null;
			for (FlowNode node = path.node1; node != null; last = node, node = node.next) {
				// A Manhattan distance of 1 means a step to an orthogonal neighbour. From (2,3) to
				// (2,4) passes; from (2,3) to (3,4) gives 2 and fails.
				if (last != null)
					assertEquals(name, 1, Math.abs(node.position.X - last.position.X) + Math.abs(node.position.Y - last.position.Y), 0);
				cells[(int) node.position.X][(int) node.position.Y]++;
			}
			// After the walk, last is the path's final node, and it must be the path's second end,
			// node2.
			assertTrue(name, last == path.node2);
		}
		for (int[] column : cells)
			for (int count : column)
				assertEquals(name, 1, count);
	}

	@Test
	public void databaseStartsWithTheSettingsAndKeepsScores() {
		new Host();
		Database db = (Database) ObjectRegistry.gameDatabase;
		assertEquals("1", db.getStringDataFromTable("GameSetting", "value", "uniqueKey", "sound"));
		assertEquals("1", db.getStringDataFromTable("GameSetting", "value", "uniqueKey", "particle"));
		assertEquals(Global.INSTALL_HINTS, (int) db.getIntDataFromTable("GameSetting", "value", "uniqueKey", "numHints"));
		// A key that is absent reads back as null, not as a default value.
		assertNull(db.getStringDataFromTable("GameSetting", "value", "uniqueKey", "no such key"));

		// Three saves of one level carry statuses 2, 3, 2 and moves 9, 5, 7. The asserts expect
		// the lowest move count, 5, and the highest status, 3, even though the last save carries
		// 2. The level key is the pack name, the dimension and the level joined by dashes, and one
		// cleared level counts for the pack.
		db.saveScore("Classic Pack", 5, 0, 2, 9);
		db.saveScore("Classic Pack", 5, 0, 3, 5);
		db.saveScore("Classic Pack", 5, 0, 2, 7);
		assertEquals(5, db.getBestMove("Classic Pack", 5, 0));
		assertEquals(3, (int) db.getIntDataFromTable(Database.SCORE_TABLE, "status", "uniqueKey", "Classic Pack-5-0"));
		assertEquals(1, db.getNumberOfLevelsCleared("Classic Pack"));
		db.close();
	}
}
