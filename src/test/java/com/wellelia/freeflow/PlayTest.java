/*
 * Classic play, walked from the menu through the pack list, the level grid, a board and the win
 * dialog. Checks rest on the elements of the last frame drawn, Global's screen and level state,
 * and the level status stored in the database. The helpers tap, shown and status are also imported
 * by LevelRulesTest.
 */
package com.wellelia.freeflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.wellelia.pixelengine.Graphics.RenderElement;
import com.wellelia.pixelengine.ObjectRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Classic play as the player reaches it from the menu: packs, level grid, a board, its buttons and
 * the win dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	/** Taps each element named, in turn, letting the screen settle after each. */
	static void tap(Host host, String... names) {
		// Each name is checked before it is tapped, with the screen dump in the message; tapOn
		// would otherwise fail with a NullPointerException on an element that isn't drawn.
		for (String name : names) {
			assertNotNull(name + " not shown\n" + host.screen(), host.element(name));
			host.tapOn(name);
			host.frames(30);
		}
	}

	/**
	 * True when any element of the last frame has this texture name or text.
	 */
	static boolean shown(Host host, String name) {
		return host.element(name) != null;
	}

	/**
	 * The level is a zero-based index. In these tests the status is -1 before a win, 2 after a
	 * pass and 3 after a perfect win.
	 */
	static int status(int size, int level) {
		return ((Database) ObjectRegistry.gameDatabase).getLevelStatus("Classic Pack", size, level);
	}

	/**
	 * Runs after each test, even a failing one.
	 */
	@After
	public void closeDatabase() {
		ObjectRegistry.gameDatabase.close();
	}

	@Test
	public void playListsTheUnlockedPacksAndTheLockedVipRow() {
		Host host = new Host().toMenu();
		tap(host, "play_text");
		assertTrue(Global.packScreen.isActive());
		// "0" and "54" are the Classic Pack's figures: after one win the grid test sees "1" and
		// "54" instead.
		for (String shown : new String[] { "Classic Pack", "5x5 to 9x9 boards", "0", "54", "VIP Pack", "5x5 to 8x8 boards" })
			assertTrue(shown + "\n" + host.screen(), shown(host, shown));
		// Booster Pack is a premium pack and isn't listed unless bought.
		assertFalse(shown(host, "Booster Pack"));
		assertEquals(30, ObjectRegistry.libraryPrimativeText.allocateText("5x5 to 9x9 boards").textSize, 0);

		RenderElement title = host.element("LEVEL PACKS");
		float viewHeight = ObjectRegistry.contextParameters.viewHeight;
		// The banner has shrunk the view below the 1152 px screen, and the title has to fit inside
		// what is left.
		assertTrue(viewHeight < 1152);
		assertTrue(host.screen(), title.pixelY - title.pixelHalfHeight >= 0 && title.pixelY + title.pixelHalfHeight <= viewHeight);

		RenderElement row = host.element("pack_row"), vip = host.element("VIP Pack"), locked = host.element("Locked");
		// "Locked" sits right of the VIP name and inside the row's right edge, within a quarter of
		// the row's height of the name's centre.
		assertTrue(host.screen(), locked.pixelX > vip.pixelX && locked.pixelX + locked.pixelHalfWidth <= row.pixelX + row.pixelHalfWidth);
		assertEquals(vip.pixelY, locked.pixelY, row.pixelHalfHeight / 2);

		tap(host, "back_text");
		assertTrue(Global.menuScreen.isActive());
		assertFalse(Global.packScreen.isActive());
	}

	@Test
	public void aPackRowOpensItsLevelGridAPageABoardSize() {
		Host host = new Host().toMenu();
		tap(host, "play_text", "Classic Pack");
		assertTrue(Global.levelScreen.isActive());
		assertEquals(6, host.count("white"));
		// A page shows 24 levels, so 5x5 levels 1 to 24 are on the first page and 25 is not.
		for (int i = 1; i <= 24; i++)
			assertTrue(i + "\n" + host.screen(), shown(host, "" + i));
		assertTrue(shown(host, "x5"));
		assertFalse(shown(host, "25"));

		tap(host, "nextpage");
		// The second 5x5 page holds 25 to 30.
		assertTrue(shown(host, "25") && shown(host, "30") && shown(host, "x5"));
		assertFalse(shown(host, "24"));
		tap(host, "nextpage");
		// Next comes the 6x6 page, which ends at 8.
		assertTrue(shown(host, "1") && shown(host, "8") && shown(host, "x6"));
		assertFalse(shown(host, "9"));
		// Three steps back from the 6x6 page pass both 5x5 pages and land on the 9x9 page, which
		// ends at 5.
		tap(host, "prevpage", "prevpage", "prevpage");
		assertTrue(shown(host, "5") && shown(host, "x9"));
		assertFalse(shown(host, "6"));

		tap(host, "back_text");
		assertTrue(Global.packScreen.isActive());
		assertFalse(Global.levelScreen.isActive());
	}

	@Test
	public void drawingTheAnswerWinsPerfectlyAndTheGridAndPackShowIt() {
		Host host = new Host().toMenu();
		tap(host, "play_text", "Classic Pack", "1");
		assertTrue(Global.gameScreen.isActive());
		// The board has six pairs, so the fewest possible moves is six.
		assertEquals(6, Global.level.groupCount);

		host.drawPath(0);
		assertEquals(3, host.count("linelit"));
		assertTrue(shadowOf(Host.soundPool()).wasResourcePlayed(FlowSound.connectSound[0]));
		assertTrue(Global.gameScreen.sparkList.objs.getCount() > 0);

		// solve() draws yellow again right after drawPath(0); a same-colour redraw counts no move,
		// so the total stays 6 and the win is perfect.
		host.solve();
		assertTrue(Global.dialogScreen.isActive());
		assertTrue(host.screen(), shown(host, "PERFECT!\nYou completed the level\nin 6 moves."));
		assertEquals(3, status(5, 0));

		tap(host, "DISMISS", "menu_icon");
		assertTrue(Global.levelScreen.isActive());
		assertTrue(shown(host, "star"));
		tap(host, "back_text");
		assertTrue(shown(host, "1") && shown(host, "54"));
		// The pack now reads 1 cleared of 54.
		assertFalse(shown(host, "0"));
	}

	@Test
	public void boardButtonsResetUndoGoToTheNextLevelAndBackToTheGrid() {
		Host host = new Host().toMenu();
		tap(host, "play_text", "Classic Pack", "1");
		host.drawPath(0);
		host.drawPath(1);
		// Yellow's three segments plus orange's two.
		assertEquals(5, host.count("linelit"));
		tap(host, "undo_text");
		assertEquals(3, host.count("linelit"));
		// Undo takes back orange's drag and leaves yellow's four cells.
		assertEquals(4, host.count("white"));
		tap(host, "reset_text");
		assertEquals(0, host.count("white"));
		assertEquals(0, Global.level.moves);

		tap(host, "next_icon");
		assertEquals(1, Global.levelNum);
		// levelNum is zero-based, so index 1 shows as "LEVEL 2".
		assertTrue(shown(host, "LEVEL 2"));
		tap(host, "menu_icon");
		assertTrue(Global.levelScreen.isActive());
		assertFalse(Global.gameScreen.isActive());

		tap(host, "nextpage", "30", "next_icon");
		// Next from the last 5x5 level goes on to the first 6x6 level.
		assertEquals(6, Global.boardDim);
		assertEquals(0, Global.levelNum);

		// Two pages back reach the 9x9 page, whose level 5 is the pack's last.
		tap(host, "menu_icon", "prevpage", "prevpage", "5");
		assertEquals(9, Global.boardDim);
		// On the pack's last level the next icon is drawn dimmed, and tapping it leaves the level
		// and the camera where they are.
		assertTrue(host.element("next_icon").a < 1);
		tap(host, "next_icon");
		assertEquals(4, Global.levelNum);
		assertEquals(0, ObjectRegistry.camera.position.X, 0);
	}

	@Test
	public void theWinDialogGoesOnStaysClosesOrEndsTheBoardAndPack() {
		Host host = new Host().toMenu();
		tap(host, "play_text", "Classic Pack", "1");
		host.solve();
		tap(host, "NEXT LEVEL");
		assertFalse(Global.dialogScreen.isActive());
		assertEquals(1, Global.levelNum);

		host.solve();
		tap(host, "DISMISS");
		assertFalse(Global.dialogScreen.isActive());
		assertEquals(1, Global.levelNum);
		// DISMISS keeps the solved board, all 25 cells of the 5x5.
		assertEquals(25, host.count("white"));

		tap(host, "menu_icon", "nextpage", "30");
		host.solve();
		assertTrue(shown(host, "AWESOME!\nYou've reached the end of\nthis board."));
		tap(host, "NEXT BOARD");
		assertEquals(6, Global.boardDim);
		assertEquals(0, Global.levelNum);

		tap(host, "menu_icon", "prevpage", "prevpage", "5");
		host.solve();
		assertTrue(shown(host, "AWESOME!\nYou've reached the end of\nthis pack."));
		// A tap near the top edge, outside the dialog, closes it.
		host.tap(ObjectRegistry.contextParameters.halfViewWidth, 10);
		host.frames(30);
		assertFalse(Global.dialogScreen.isActive());
		tap(host, "next_icon");
		assertEquals(4, Global.levelNum);

		// Reset empties the board so it can be won again, this time to reach NEXT PACK.
		tap(host, "reset_text");
		host.solve();
		tap(host, "NEXT PACK");
		assertTrue(Global.packScreen.isActive());
		assertFalse(Global.gameScreen.isActive());
	}
}
