package com.wellelia.freeflow;

import static org.junit.Assert.assertEquals;

import com.google.ads.InterstitialAd;
import com.wellelia.pixelengine.ContextParameters;
import com.wellelia.pixelengine.ObjectRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Ads. PixelAds starts the banner once a process, so this class keeps a JVM to itself.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@Test
	public void bannerShrinksTheViewAndEveryFifthLevelStartShowsAnInterstitial() {
		Host host = new Host().toMenu();
		for (int i = 0; i < 20; i++)
			((Database) ObjectRegistry.gameDatabase).saveScore("Classic Pack", 6, i, 3, 6);
		ContextParameters c = ObjectRegistry.contextParameters;
		// A 1152 px surface less the smart banner: 50 dp on a screen 576 dp tall, at 2 px a dp
		assertEquals(1152 - 100, c.viewHeight, 0);
		// Global.top follows the shrunk view: half its height in game units.
		assertEquals(c.halfViewHeightInGame, Global.top, 0.01f);

		host.tapOn("play_text");
		host.frames(60);
		host.tapOn("Classic Pack");
		host.frames(60);
		// No interstitial shows before each of the first five level starts; after the fifth,
		// exactly one has shown.
		for (int start = 1; start <= 5; start++) {
			assertEquals(0, InterstitialAd.shownCount);
			host.tapOn("1");
			host.frames(60);
			// Back leaves the level, so the next tap starts it again.
			host.back();
			host.frames(60);
		}
		assertEquals(1, InterstitialAd.shownCount);
	}
}
