package com.wellelia.freeflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.ViewGroup;

import com.wellelia.freeflow.FlowXMLDB.FlowNode;
import com.wellelia.freeflow.FlowXMLDB.FlowPath;
import com.wellelia.freeflowfree.R;
import com.wellelia.pixelengine.ContextParameters;
import com.wellelia.pixelengine.Graphics.RenderElement;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Utility.Vector3;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Classic play as the player reaches it from the menu: packs, level grid, a board, its buttons and
 * the win dialog (jobs 2 to 6).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	/**
	 * The menu, once the banner has arrived and the view has shrunk by it (real time has to pass).
	 */
	static Host start() throws InterruptedException {
		Host host = new Host().toMenu();
		ViewGroup ads = host.activity.findViewById(R.id.adview);
		for (int i = 0; i < 300 && ObjectRegistry.contextParameters.viewHeight + ads.getChildAt(0).getHeight() != ads.getHeight(); i++) {
			Thread.sleep(10);
			host.frames(1);
		}
		return host;
	}

	/** Taps each element named, in turn, letting the screen settle after each. */
	static void tap(Host host, String... names) {
		for (String name : names) {
			assertNotNull(name + " not shown\n" + host.screen(), host.element(name));
			host.tapOn(name);
			host.frames(30);
		}
	}

	/** Drags through the board cells given as column, row pairs. */
	static void drag(Host host, int... cells) {
		ContextParameters c = ObjectRegistry.contextParameters;
		Vector3 cell = new Vector3();
		float[] xy = new float[cells.length];
		for (int i = 0; i < cells.length; i += 2) {
			Global.level.setGridPosition(cell, cells[i], cells[i + 1]);
			xy[i] = cell.X * c.gameScale + c.halfViewWidth;
			xy[i + 1] = c.halfViewHeight - cell.Y * c.gameScale;
		}
		host.drag(xy);
	}

	/** Drags the level's answer path for the pair. */
	static void drawPath(Host host, int pair) {
		FlowPath path = Global.currentLevel.paths.get(pair);
		int n = 0;
		for (FlowNode node = path.node1; node != null; node = node.next)
			n++;
		int[] cells = new int[n * 2];
		n = 0;
		for (FlowNode node = path.node1; node != null; node = node.next) {
			cells[n++] = (int) node.position.X;
			cells[n++] = (int) node.position.Y;
		}
		drag(host, cells);
	}

	/** Draws every answer path, then waits for the win dialog. */
	static void solve(Host host) {
		for (int i = 0; i < Global.currentLevel.paths.size(); i++)
			drawPath(host, i);
		host.frames(60);
	}

	/** How many elements of the last frame show this texture or text. */
	static int count(String name) {
		int n = 0;
		for (RenderElement e : ObjectRegistry.gameRenderer.lastFrame)
			if (name.equals(e.name))
				n++;
		return n;
	}

	static boolean shown(Host host, String name) {
		return host.element(name) != null;
	}

	static SoundPool soundPool() {
		return ReflectionHelpers.getField(ObjectRegistry.soundSystem, "mSoundPool");
	}

	static int status(int size, int level) {
		return ((Database) ObjectRegistry.gameDatabase).getLevelStatus("Classic Pack", size, level);
	}

	@After
	public void closeDatabase() {
		ObjectRegistry.gameDatabase.close();
	}

	@Test
	public void playListsTheUnlockedPacksAndTheLockedVipRow() throws InterruptedException {
		Host host = start();
		tap(host, "play_text");
		assertTrue(Global.packScreen.isActive());
		for (String shown : new String[] { "Classic Pack", "5x5 to 9x9 boards", "0", "54", "VIP Pack", "5x5 to 8x8 boards" })
			assertTrue(shown + "\n" + host.screen(), shown(host, shown));
		assertFalse(shown(host, "Booster Pack"));

		RenderElement row = host.element("pack_row"), vip = host.element("VIP Pack"), locked = host.element("Locked");
		assertTrue(host.screen(), locked.pixelX > vip.pixelX && locked.pixelX + locked.pixelHalfWidth <= row.pixelX + row.pixelHalfWidth);
		assertEquals(vip.pixelY, locked.pixelY, row.pixelHalfHeight / 2);

		tap(host, "back_text");
		assertTrue(Global.menuScreen.isActive());
		assertFalse(Global.packScreen.isActive());
	}

	@Test
	public void aPackRowOpensItsLevelGridAPageABoardSize() throws InterruptedException {
		Host host = start();
		tap(host, "play_text", "Classic Pack");
		assertTrue(Global.levelScreen.isActive());
		assertEquals(6, count("white"));
		for (int i = 1; i <= 24; i++)
			assertTrue(i + "\n" + host.screen(), shown(host, "" + i));
		assertTrue(shown(host, "x5"));
		assertFalse(shown(host, "25"));

		tap(host, "nextpage");
		assertTrue(shown(host, "25") && shown(host, "30") && shown(host, "x5"));
		assertFalse(shown(host, "24"));
		tap(host, "nextpage");
		assertTrue(shown(host, "1") && shown(host, "8") && shown(host, "x6"));
		assertFalse(shown(host, "9"));
		tap(host, "prevpage", "prevpage", "prevpage");
		assertTrue(shown(host, "5") && shown(host, "x9"));
		assertFalse(shown(host, "6"));

		tap(host, "back_text");
		assertTrue(Global.packScreen.isActive());
		assertFalse(Global.levelScreen.isActive());
	}

	@Test
	public void drawingTheAnswerWinsPerfectlyAndTheGridAndPackShowIt() throws InterruptedException {
		Host host = start();
		tap(host, "play_text", "Classic Pack", "1");
		assertTrue(Global.gameScreen.isActive());
		assertEquals(6, Global.level.groupCount);

		drawPath(host, 0);
		assertEquals(3, count("linelit"));
		assertTrue(shadowOf(soundPool()).wasResourcePlayed(FlowSound.connectSound[0]));
		assertTrue(Global.gameScreen.sparkList.objs.getCount() > 0);

		solve(host);
		assertTrue(Global.dialogScreen.isActive());
		assertTrue(host.screen(), shown(host, "PERFECT!\nYou completed the level\nin 6 moves."));
		assertEquals(3, status(5, 0));

		tap(host, "DISMISS", "menu_icon");
		assertTrue(Global.levelScreen.isActive());
		assertTrue(shown(host, "star"));
		tap(host, "back_text");
		assertTrue(shown(host, "1") && shown(host, "54"));
		assertFalse(shown(host, "0"));
	}

	@Test
	public void boardButtonsResetUndoGoToTheNextLevelAndBackToTheGrid() throws InterruptedException {
		Host host = start();
		tap(host, "play_text", "Classic Pack", "1");
		drawPath(host, 0);
		drawPath(host, 1);
		assertEquals(5, count("linelit"));
		tap(host, "undo_text");
		assertEquals(3, count("linelit"));
		assertEquals(4, count("white"));
		tap(host, "reset_text");
		assertEquals(0, count("white"));
		assertEquals(0, Global.level.moves);

		tap(host, "next_icon");
		assertEquals(1, Global.levelNum);
		assertTrue(shown(host, "LEVEL 2"));
		tap(host, "menu_icon");
		assertTrue(Global.levelScreen.isActive());
		assertFalse(Global.gameScreen.isActive());

		tap(host, "nextpage", "30", "next_icon");
		assertEquals(6, Global.boardDim);
		assertEquals(0, Global.levelNum);

		tap(host, "menu_icon", "prevpage", "prevpage", "5");
		assertEquals(9, Global.boardDim);
		assertTrue(host.element("next_icon").a < 1);
		tap(host, "next_icon");
		assertEquals(4, Global.levelNum);
		assertEquals(0, ObjectRegistry.camera.position.X, 0);
	}

	@Test
	public void theWinDialogGoesOnStaysClosesOrEndsTheBoardAndPack() throws InterruptedException {
		Host host = start();
		tap(host, "play_text", "Classic Pack", "1");
		solve(host);
		tap(host, "NEXT LEVEL");
		assertFalse(Global.dialogScreen.isActive());
		assertEquals(1, Global.levelNum);

		solve(host);
		tap(host, "DISMISS");
		assertFalse(Global.dialogScreen.isActive());
		assertEquals(1, Global.levelNum);
		assertEquals(25, count("white"));

		tap(host, "menu_icon", "nextpage", "30");
		solve(host);
		assertTrue(shown(host, "AWESOME!\nYou've reached the end of\nthis board."));
		tap(host, "NEXT BOARD");
		assertEquals(6, Global.boardDim);
		assertEquals(0, Global.levelNum);

		tap(host, "menu_icon", "prevpage", "prevpage", "5");
		solve(host);
		assertTrue(shown(host, "AWESOME!\nYou've reached the end of\nthis pack."));
		host.tap(ObjectRegistry.contextParameters.halfViewWidth, 10);
		host.frames(30);
		assertFalse(Global.dialogScreen.isActive());
		tap(host, "next_icon");
		assertEquals(4, Global.levelNum);

		tap(host, "reset_text");
		solve(host);
		tap(host, "NEXT PACK");
		assertTrue(Global.packScreen.isActive());
		assertFalse(Global.gameScreen.isActive());
	}
}
