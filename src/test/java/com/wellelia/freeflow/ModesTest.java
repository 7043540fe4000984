/*
 * Each test reaches a feature by tapping drawn elements from the menu, as a player would. It then
 * checks Global's screen flags, rows of the GameSetting table and the sounds recorded by the sound
 * pool's shadow. Tests that build a second Host close the database first, so the second start
 * reads back what the first one saved.
 */
package com.wellelia.freeflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Process;

import com.wellelia.freeflowfree.R;
import com.wellelia.pixelengine.EngineThread;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.Utility.TimeSystem;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/**
 * Timed mode, help, settings, the back key, the first start and the life cycle, each the way a
 * player reaches it from MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ModesTest {

	/**
	 * Values come back as strings, so flags read "0" or "1".
	 */
	private static String setting(String key) {
		return ObjectRegistry.gameDatabase.getStringDataFromTable("GameSetting", "value", "uniqueKey", key);
	}

	@Test
	public void aTimedRunCountsSolvedBoardsAndKeepsTheRecord() {
		Host host = new Host().toMenu();
		host.tapOn("timed_text");
		host.frames(30);
		assertTrue(Global.timedLevelScreen.isActive());
		host.tapOn("30 seconds");
		host.frames(30);
		assertTrue(Global.timedGameUI.isActive());
		// The 30-second choice plays 5x5 boards, and an element reading "30" shows the time.
		assertEquals(5, Global.currentLevel.boardDim);
		assertNotNull(host.screen(), host.element("30"));

		Object first = Global.currentLevel;
		host.solve();
		assertEquals(1, Global.timedGameUI.boardsCompleted);
		// Winning a timed board puts a new level in place at once, so the reference changes.
		assertTrue(Global.currentLevel != first);
		assertNotNull(host.screen(), host.element("Solved: 1"));

		// 1890 frames of 16 ms each let more than 30 s pass on the looper, so the run ends and its
		// dialog comes up.
		host.frames(30 * 63);
		String up = host.screen();
		// screen() prints each element's text quoted and with newlines escaped, so the dialog is
		// matched inside the dump.
		assertTrue(up, up.contains("NEW RECORD!\\nYou solved 1 puzzles\\nin 30 seconds."));
		host.tapOn("MENU");
		host.frames(30);
		assertTrue(Global.timedLevelScreen.isActive());
		// The record is stored under board size 5 and 30 seconds.
		assertEquals(1, ((Database) ObjectRegistry.gameDatabase).getBestTimedScore(5, 30));
		assertNotNull(host.screen(), host.element("1"));

		ObjectRegistry.gameDatabase.close();
		host = new Host().toMenu();
		host.tapOn("timed_text");
		host.frames(30);
		assertNotNull(host.screen(), host.element("1"));
	}

	@Test
	public void helpShowsTheRulesAndBackReturns() {
		Host host = new Host().toMenu();
		host.tapOn("help_text");
		host.frames(30);
		String help = host.screen();
		// Each name or text is matched in its quoted form as screen() prints it.
		for (String shown : new String[] { "\"HOW TO PLAY\"", "\"help1\"", "\"help2\"", "\"Tap a dot and\\ndrag to draw\\na line.\"" })
			assertTrue(shown + "\n" + help, help.contains(shown));
		host.back();
		host.frames(30);
		assertTrue(Global.menuScreen.isActive());
		assertFalse(Global.helpScreen.isActive());
	}

	@Test
	public void settingsAreSavedObeyedAndReadAtTheNextStart() {
		Host host = new Host().toMenu();
		host.tapOn("setting_text");
		host.frames(30);
		host.tapOn("SOUND: ON");
		// Cleared once sound is off, so the later check covers only sounds played while it is off.
		shadowOf(Host.soundPool()).clearPlayed();
		host.frames(10);
		host.tapOn("PARTICLE: ON");
		host.frames(10);
		String panel = host.screen();
		assertTrue(panel, panel.contains("\"SOUND: OFF\"") && panel.contains("\"PARTICLE: OFF\""));
		assertEquals("0", setting("sound"));
		assertEquals("0", setting("particle"));
		host.tapOn("BACK");
		host.frames(120);
		assertFalse(Global.settingScreen.isActive());
		// With particles off, no "spark" element is drawn.
		assertNull(host.element("spark"));

		host.tapOn("help_text");
		host.frames(30);
		assertTrue(Global.helpScreen.isActive());
		// Opening help normally plays the confirm sound (see the first-start test); with sound off
		// it isn't played.
		assertFalse(shadowOf(Host.soundPool()).wasResourcePlayed(R.raw.confirm));

		ObjectRegistry.gameDatabase.close();
		host = new Host().toMenu();
		// A new start loads both flags from the saved settings.
		assertFalse(PixelEngineSettings.isSoundOn);
		assertFalse(Global.isParticleOn);
		host.tapOn("setting_text");
		host.frames(30);
		panel = host.screen();
		assertTrue(panel, panel.contains("\"SOUND: OFF\"") && panel.contains("\"PARTICLE: OFF\""));
	}

	@Test
	public void backGoesBackScreenByScreenAndExitsFromTheMenu() {
		Host host = new Host().toMenu();
		host.tapOn("play_text");
		host.frames(30);
		host.tapOn("Classic Pack");
		host.frames(30);
		assertTrue(host.screen(), Global.levelScreen.isActive());
		host.back();
		host.frames(30);
		assertTrue(host.screen(), Global.packScreen.isActive());
		assertFalse(Global.levelScreen.isActive());
		host.back();
		host.frames(30);
		assertTrue(host.screen(), Global.menuScreen.isActive());
		host.back();
		// Back on the menu stops the engine, closes the analytics session and kills the process,
		// which the Robolectric shadow records.
		assertEquals(EngineThread.EngineState.Stopped, ObjectRegistry.engineThread.mEngineState);
		assertFalse(((com.wellelia.pixelengine.Analytics.PixelAnalyticsAll) ObjectRegistry.analytics).isSessionOpen());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void firstStartCreatesTheSettingsAndPauseStopsTheGame() {
		Host host = new Host().toMenu();
		// A first start writes these defaults into GameSetting.
		assertEquals("0", setting("firstLaunch"));
		assertEquals("1", setting("sound"));
		assertEquals("1", setting("particle"));
		assertEquals("5", setting("numHints"));

		host.tapOn("setting_text");
		host.frames(30);
		assertTrue(shadowOf(Host.soundPool()).wasResourcePlayed(R.raw.confirm));
		// The sound system's own list of streams, read by reflection. It is checked again after
		// stop.
		List<Integer> streams = ReflectionHelpers.getField(ObjectRegistry.soundSystem, "mStreams");
		assertFalse(streams.isEmpty());

		host.controller.pause();
		String paused = host.screen();
		// 600 frames, 9.6 s of looper time, go by while paused and leave the drawn frame
		// unchanged.
		host.frames(600);
		assertEquals(paused, host.screen());
		host.controller.resume();
		host.frames(1);
		// The time spent paused is not handed to the first frame after resume as its elapsed time.
		assertTrue(TimeSystem.ElapsedTime < 100);
		host.frames(60);
		assertFalse(paused.equals(host.screen()));

		// Stopping the activity empties the stream list.
		host.controller.pause().stop();
		assertTrue(streams.isEmpty());
	}
}
