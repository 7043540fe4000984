package com.wellelia.freeflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.wellelia.freeflowfree.R;
import com.wellelia.pixelengine.InAppPurchase.Store;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.PixelEngineSettings.PlatformType;
import com.wellelia.pixelengine.PixelHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The in-app purchase logic of builds whose platform sells them (the shipped build does not, so MainActivity
 * can't start one): the engine starts as MainActivity starts it, with the platform's IAP on.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	/**
	 * A plain Activity is set up the way MainActivity sets up the engine, with IAP turned on.
	 */
	private static Database start(PlatformType platform) {
		Activity activity = Robolectric.setupActivity(Activity.class);
		ObjectRegistry.context = activity;
		ObjectRegistry.gameActivity = activity;
		PixelEngineSettings.GameName = "freeflow";
		PixelEngineSettings.appTheme = R.style.AppTheme;
		PixelEngineSettings.Platform = platform;
		PixelEngineSettings.isSupportIAP = true;
		// Store is reset before each engine start.
		Store.reset();
		new MyEngine(activity).bootstrap1(null);
		return (Database) ObjectRegistry.gameDatabase;
	}

	private static int hints(Database db) {
		return db.getIntDataFromTable("GameSetting", "value", "uniqueKey", "numHints");
	}

	@Test
	public void nookReadsItsProductsAndPaymentsFromJson() {
		Database db = start(PlatformType.nook);
		// MyEngine registers the Nook products as JSON; the premium pack takes its price from them
		assertEquals("$1.99", Global.multipackPremium.get("Booster Pack").price);

		// A paid Fortumo buy comes back as a broadcast; the receiver builds the purchase's JSON
		Store.payNextBuy(Global.SKU_HINTS20);
		ObjectRegistry.pixelIAP.buySKU(Global.SKU_HINTS20);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Global.INSTALL_HINTS + 20, hints(db));
	}

	@Test
	public void boughtHintsAreAddedOnlyWhenPaid() {
		Database db = start(PlatformType.android);
		ObjectRegistry.pixelIAP.buySKU(Global.SKU_HINTS5);
		// Unpaid, the buy adds nothing: the count stays at the install value.
		assertEquals(Global.INSTALL_HINTS, hints(db));

		Store.payNextBuy(Global.SKU_HINTS5);
		ObjectRegistry.pixelIAP.buySKU(Global.SKU_HINTS5);
		assertEquals(Global.INSTALL_HINTS + 5, hints(db));
	}

	@Test
	public void boughtPackIsUnlockedOnlyWhenPaid() {
		start(PlatformType.android);
		ObjectRegistry.pixelIAP.buySKU(Global.SKU_LVLPACK1);
		assertNotNull(Global.multipackPremium.get("Booster Pack"));
		assertNull(Global.multipackFree.get("Booster Pack"));
		// The unlock flag is not written while unpaid.
		assertFalse(PixelHelper.getPrefBoolean("flowLevelPack1"));

		Store.payNextBuy(Global.SKU_LVLPACK1);
		ObjectRegistry.pixelIAP.buySKU(Global.SKU_LVLPACK1);
		assertNull(Global.multipackPremium.get("Booster Pack"));
		assertNotNull(Global.multipackFree.get("Booster Pack"));
		assertTrue(PixelHelper.getPrefBoolean("flowLevelPack1"));
	}
}
