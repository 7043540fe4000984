/*
 * Checks the game's start under Robolectric: after thirty frames the text that screen() returns
 * names the splash logo texture but not the play text, and after toMenu it names MenuScreen and
 * each of nine menu textures.
 */
package com.wellelia.freeflow;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashShowsTheLogoThenTheMenuComes() {
		Host host = new Host();
		host.frames(30);
		String splash = host.screen();
		assertTrue(splash, splash.contains("\"wellelia_logo\""));
		assertFalse(splash, splash.contains("\"play_text\""));

		host.toMenu();
		String menu = host.screen();
		assertTrue(menu, menu.contains("MenuScreen"));
		// Each name is matched with its quotes, so "logo" is not satisfied by "wellelia_logo". On
		// failure, the missing texture and the whole screen text are reported.
		for (String texture : new String[] { "background", "logo", "nova", "spark", "play_text", "timed_text", "help_text", "setting_text", "facebook_button" })
			assertTrue(texture + " missing\n" + menu, menu.contains("\"" + texture + "\""));
	}
}
