/*
 * Each test opens the Classic Pack's first 5x5 board from the menu, drags cells through Host, then
 * checks how many "linelit" and "white" elements the last frame draws, along with Global state,
 * the sounds played and the saved level status.
 */
package com.wellelia.freeflow;

import static com.wellelia.freeflow.PlayTest.shown;
import static com.wellelia.freeflow.PlayTest.status;
import static com.wellelia.freeflow.PlayTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.wellelia.freeflowfree.R;
import com.wellelia.pixelengine.ObjectRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules Level rests on, played on the Classic Pack's first 5x5 level. Its answer (column, row
 * from the top left): yellow 0,3 to 0,0 down the left column; orange 1,0 2,0 3,0; blue 3,4 3,3 2,3
 * 2,4 1,4 0,4; green 4,4 4,3 4,2 3,2 2,2 2,1; red 4,0 4,1 3,1; aqua 1,1 1,2 1,3. The board shows a
 * committed cell as a "white" tint and a joined flow as "linelit" segments.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelRulesTest {

	/**
	 * Each tap is checked to be drawn and is followed by 30 frames.
	 */
	private static Host levelOne() {
		Host host = new Host().toMenu();
		tap(host, "play_text", "Classic Pack", "1");
		return host;
	}

	@After
	public void closeDatabase() {
		ObjectRegistry.gameDatabase.close();
	}

	@Test
	public void drawingThroughAnotherFlowCutsItUnlessTheDragTurnsBack() {
		// Yellow's four cells give three "linelit" segments. Aqua then runs from its dot onto
		// yellow's 0,1 and back before going on to 1,2, so yellow stays whole and six cells are
		// white.
		Host host = levelOne();
		host.drawPath(0);
		assertEquals(3, host.count("linelit"));

		host.dragCells(1, 1, 0, 1, 1, 1, 1, 2);
		assertEquals(3, host.count("linelit"));
		assertEquals(6, host.count("white"));

		// The played list is emptied so the disconnect check sees only what the cutting drag
		// plays.
		shadowOf(Host.soundPool()).clearPlayed();
		// Releasing on 0,1 this time cuts yellow, so no flow is joined any more.
		host.dragCells(1, 1, 0, 1);
		assertEquals(0, host.count("linelit"));
		assertEquals(4, host.count("white"));
		assertTrue(Global.lineBroken);
		assertTrue(shadowOf(Host.soundPool()).wasResourcePlayed(R.raw.disconnect));
	}

	@Test
	public void aDragThatJumpsFillsTheCellsBetweenUnlessAnotherDotIsInTheWay() {
		Host host = levelOne();
		// Only the two ends are given, so the two cells between are filled: four cells, three
		// segments.
		host.dragCells(0, 3, 0, 0);
		assertEquals(3, host.count("linelit"));
		assertEquals(4, host.count("white"));

		// The jump from 1,0 to 1,2 would pass aqua's dot at 1,1, so nothing is filled and only
		// orange's own dot turns white.
		host.dragCells(1, 0, 1, 2);
		assertEquals(5, host.count("white"));
		assertEquals(0, host.count("line"));

		host.dragCells(1, 0, 3, 0);
		assertEquals(5, host.count("linelit"));
	}

	@Test
	public void joiningEveryPairWithCellsLeftEmptyIsAlmostAndFillingThemWins() {
		Host host = levelOne();
		// Blue goes straight along the bottom row, so every pair ends joined but 3,3 and 2,3 stay
		// empty.
		host.dragCells(3, 4, 2, 4, 1, 4, 0, 4);
		for (int pair : new int[] { 0, 1, 3, 4, 5 })
			host.drawPath(pair);
		host.frames(30);
		assertTrue(host.screen(), shown(host, "ALMOST!\nYou need to fill up the board\nto complete the level."));
		assertFalse(Global.gameScreen.nextButton.isPressable);
		// After the almost result the level's status is still -1.
		assertEquals(-1, status(5, 0));

		tap(host, "OK");
		assertFalse(Global.dialogScreen.isActive());
		// Blue redrawn in full fills the board. The moves are seven: blue, the five others, then
		// blue again.
		host.drawPath(2);
		host.frames(60);
		assertTrue(host.screen(), shown(host, "LEVEL PASS!\nYou completed the level\nin 7 moves."));
		assertEquals(2, status(5, 0));
	}

	@Test
	public void undoGoesBackThroughTheLastTenCommittedStepsOnly() {
		Host host = levelOne();
		for (int i = 1; i <= 12; i++)
			host.dragCells(i % 2 == 1 ? new int[] { 0, 3, 0, 2 } : new int[] { 0, 3, 0, 2, 0, 1 });
		tap(host, "undo_text");
		assertEquals(2, host.count("white"));
		for (int i = 2; i <= 10; i++)
			tap(host, "undo_text");
		// Ten undos reach the state after the second drag, three cells. The eleventh changes
		// nothing, so the first drag's two-cell state can't be reached.
		assertEquals(3, host.count("white"));
		tap(host, "undo_text");
		assertEquals(3, host.count("white"));
	}

	@Test
	public void aMoveIsCountedEachTimeTheColourDrawnChanges() {
		Host host = levelOne();
		host.drawPath(0);
		host.dragCells(0, 3, 0, 2);
		host.drawPath(0);
		// Three yellow drags in a row count as one move.
		assertEquals(1, Global.level.moves);
		host.drawPath(1);
		assertEquals(2, Global.level.moves);
		// Extending orange right after orange counts no move; going back to yellow makes three.
		host.dragCells(1, 0, 2, 0);
		host.drawPath(0);
		assertEquals(3, Global.level.moves);
		assertTrue(shown(host, "3"));
	}
}
