package com.wellelia.pixelengine.InAppPurchase;

import android.content.Intent;

import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Callbacks.PixelIAPArryCallback;
import com.wellelia.pixelengine.Callbacks.PixelIAPCallback;
import com.wellelia.pixelengine.Utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * In-app purchases over one store (the subclass names it). setup() connects and reads what the
 * player owns; buySKU sells one product. Consumables are consumed at the store as soon as they
 * are held and reported through onConsumeProduct; premium products stay owned and are reported
 * through onPremiumFound (at setup) or onPremiumBought (when bought). A buy the store does not
 * complete grants nothing.
 */
public abstract class PixelIAP {
	private static final Inventory inventory = new Inventory();

	/**
	 * An sku in both lists counts as consumable, because isConsumable checks only this list.
	 */
	private final ArrayList<String> consumables = new ArrayList<String>();
	private final ArrayList<String> premiums = new ArrayList<String>();
	private PixelIAPCallback onConsumeProduct;
	private PixelIAPCallback onPremiumBought;
	private PixelIAPArryCallback onPremiumFound;
	private GenericCallback onInventoryFinish;
	/**
	 * True from setup() until onDestroy(); the store sells nothing outside that time.
	 */
	private boolean connected;

	/**
	 * The one inventory, shared by every store and by the Fortumo payment receiver.
	 */
	public static Inventory getInventory() {
		return inventory;
	}

	public void addToConsumable(List<String> skus) {
		consumables.addAll(skus);
	}

	public void addToPremium(List<String> skus) {
		premiums.addAll(skus);
	}

	public void setOnConsumeProduct(PixelIAPCallback callback) {
		onConsumeProduct = callback;
	}

	public void setOnPremiumBought(PixelIAPCallback callback) {
		onPremiumBought = callback;
	}

	public void setOnPremiumFound(PixelIAPArryCallback callback) {
		onPremiumFound = callback;
	}

	public void setOnInventoryFinish(GenericCallback callback) {
		onInventoryFinish = callback;
	}

	/**
	 * Connects to the store and asks which of the registered products the player owns. Owned
	 * consumables are consumed one by one; owned premium products go to onPremiumFound in one
	 * list, when there are any. onInventoryFinish runs last.
	 */
	public void setup() {
		// Set first, so callbacks run during setup can already call buySKU.
		connected = true;
		ArrayList<String> skus = new ArrayList<String>(consumables);
		skus.addAll(premiums);
		ArrayList<Purchase> premiumFound = new ArrayList<Purchase>();
		for (String sku : Store.queryOwned(skus)) {
			Purchase purchase = newPurchase(sku);
			// Added before consume, which erases it again; after setup only premium products
			// remain held.
			inventory.addPurchase(purchase);
			if (isConsumable(sku)) {
				consume(purchase);
			} else {
				premiumFound.add(purchase);
			}
		}
		// An empty list is not reported.
		if (!premiumFound.isEmpty() && onPremiumFound != null) {
			onPremiumFound.doCallback(premiumFound);
		}
		// This runs even when the player owns nothing.
		if (onInventoryFinish != null) {
			onInventoryFinish.doCallback();
		}
	}

	/**
	 * Asks the store to sell sku. Nothing happens before setup(), after onDestroy(), for a premium
	 * product already owned, or when the store does not complete the buy; otherwise the purchase
	 * is delivered.
	 */
	public void buySKU(String sku) {
		// Consumables can always be bought again; only a premium product that is already held is
		// refused.
		if (!connected || (!isConsumable(sku) && inventory.hasPurchase(sku))) {
			DebugLog.w("PixelIAP", "Not selling " + sku + ": store not connected or product already owned.");
			return;
		}
		if (!Store.buy(sku)) {
			DebugLog.w("PixelIAP", "Buy of " + sku + " not completed.");
			return;
		}
		deliver(newPurchase(sku));
	}

	/**
	 * A completed buy: the purchase joins the inventory, then a consumable is consumed and a
	 * premium product goes to onPremiumBought.
	 */
	protected void deliver(Purchase purchase) {
		// Added before the callbacks, so onPremiumBought already sees hasPurchase true for this
		// sku.
		inventory.addPurchase(purchase);
		if (isConsumable(purchase.getSku())) {
			consume(purchase);
		} else if (onPremiumBought != null) {
			onPremiumBought.doCallback(purchase);
		}
	}

	protected boolean isConsumable(String sku) {
		// An sku in neither list counts as a premium product.
		return consumables.contains(sku);
	}

	/**
	 * Purchases here are answered by the store call itself and never through an activity result,
	 * so no result is the IAP's and the activity handles it.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/**
	 * Disconnects from the store; buySKU sells nothing until setup() runs again.
	 */
	public void onDestroy() {
		// The callbacks and product lists are kept, so setup() can run again with them.
		connected = false;
	}

	/**
	 * Uses the product up at the store and in the inventory, then reports it.
	 */
	private void consume(Purchase purchase) {
		// Store first, then the inventory, then the callback. The callback sees the sku gone, so
		// it can buy the product again.
		Store.consume(purchase.getSku());
		inventory.erasePurchase(purchase.getSku());
		if (onConsumeProduct != null) {
			onConsumeProduct.doCallback(purchase);
		}
	}

	private Purchase newPurchase(String sku) {
		JSONObject data = new JSONObject();
		try {
			// "productId" is the key Purchase reads the sku back from.
			data.put("productId", sku);
		} catch (JSONException e) {
			// put only throws for a null name, and the name is given.
			throw new IllegalStateException(e);
		}
		// The item type comes from the product lists; the signature is empty.
		return new Purchase(isConsumable(sku) ? "consumable" : "nonconsumable", data, "");
	}
}
