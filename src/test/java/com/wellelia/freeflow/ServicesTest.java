/*
 * Reaches the rate prompt, Facebook and cross-promotion from the menu, after writing cleared
 * levels straight into the database to meet their thresholds. It checks the intents started,
 * analytics events and preferences. The last test opens a version 2 database at version 3 and
 * checks that the data survives.
 */
package com.wellelia.freeflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.wellelia.pixelengine.Graphics.RenderElement;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.Promotion.PixelPromotion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rate prompt, Facebook and cross-promotion as a player reaches them from MainActivity, and the database
 * upgrade. Ads are in AdsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	/**
	 * Set by menuWithCleared and used by tapOn.
	 */
	private Host host;

	/**
	 * The menu, with that many levels cleared (6x6 levels of the Classic Pack; the player plays 5x5 here).
	 */
	private Database menuWithCleared(int cleared) {
		// Scores go to 6x6 levels, so the 5x5 board won in a test adds one more rather than
		// overwriting one.
		host = new Host().toMenu();
		Database db = (Database) ObjectRegistry.gameDatabase;
		for (int i = 0; i < cleared; i++)
			db.saveScore("Classic Pack", 6, i, 3, 6);
		return db;
	}

	/**
	 * Taps, then lets 60 frames settle.
	 */
	private void tapOn(String name) {
		host.tapOn(name);
		host.frames(60);
	}

	@Test
	public void rateDialogAfterAWinOpensTheStoreAndStopsTheAsking() {
		// 20 cleared plus the level won here gives the 21 in the prompt.
		Database db = menuWithCleared(20);
		// The stamp is in minutes: 13 * 60 puts the last prompt 780 minutes, 13 hours, in the
		// past.
		db.updateSetting("rateTimeStamp", "" + (System.currentTimeMillis() / 60000 - 13 * 60));
		tapOn("play_text");
		tapOn("Classic Pack");
		tapOn("1");
		host.solve();
		tapOn("NEXT LEVEL");
		String shown = host.screen();
		assertTrue(shown, shown.contains("You've beaten 21 levels!"));

		tapOn("OK");
		Intent store = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.wellelia.freeflowfree", store.getDataString());
		// Global.showRateMe asks only while fewer than 6 asks are counted
		assertTrue(Integer.parseInt(db.getStringDataFromTable("GameSetting", "value", "uniqueKey", "numRateAsked")) >= 6);
		assertFalse(Global.dialogScreen.isActive());
	}

	@Test
	public void facebookPageOpensAndAFailedInviteUnlocksNothing() {
		menuWithCleared(0);
		tapOn("facebook_button");
		Intent page = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertTrue(page.getDataString(), page.getDataString().startsWith("https://www.facebook.com/"));

		tapOn("play_text");
		tapOn("VIP Pack");
		String shown = host.screen();
		assertTrue(shown, shown.contains("Get the VIP level pack when"));
		tapOn("OK");
		// Robolectric offers no friend picker, so the invite is cancelled and the analytics log
		// records it.
		assertTrue(ObjectRegistry.analytics.getEvents().contains("Facebook friends invite cancelled."));
		assertFalse(Global.isVipPackUnlocked());
		assertNotNull(Global.multipackOther.get("VIP Pack"));
		assertFalse(PixelHelper.getPrefBoolean(MyFacebook.isInvitedOnFB));
	}

	@Test
	public void promotionWidgetShowsTheListAndTheDialogCountsLevelStarts() {
		// Added before the Host is built so the menu's widget lists it. The static list is emptied
		// once the menu is up.
		PixelPromotion.promoList.add(new PixelPromotion.Promo("Rapid Toss", "com.wellelia.rapidtoss"));
		menuWithCleared(0);
		PixelPromotion.promoList.clear();
		RenderElement promo = host.element("Rapid Toss");
		assertNotNull(host.screen(), promo);
		// The widget's top edge lies within the view.
		assertTrue(promo.toString(), promo.pixelY - promo.pixelHalfHeight >= 0);

		tapOn("play_text");
		tapOn("Classic Pack");
		tapOn("1");
		// Opening level 1 counts one request on the promotion dialog.
		assertEquals(1, Global.promotionDialog.getReqCount());
	}

	@Test
	public void upgradeKeepsScoresTimedRecordsAndPacks() {
		// Set before the Database is built, as PurchaseTest's start does.
		PixelEngineSettings.GameName = "freeflow";
		Database db = new Database(RuntimeEnvironment.getApplication(), 2);
		db.saveScore("Classic Pack", 5, 3, 3, 6);
		db.saveTimedScore(5, 30, 4);
		// A pack row written by raw SQL, as a version 2 install would hold it.
		db.getWritableDatabase().execSQL("INSERT INTO PackTable (uniqueKey, isUnlocked) VALUES ('VIP PACK', 1)");
		db.close();

		// Opening at version 3 upgrades the existing file, which must keep the score, the timed
		// record and the unlocked pack.
		db = new Database(RuntimeEnvironment.getApplication(), 3);
		assertEquals(3, db.getLevelStatus("Classic Pack", 5, 3));
		assertEquals(4, db.getBestTimedScore(5, 30));
		assertTrue(db.isPackUnlocked("VIP PACK"));
		db.close();
	}
}
