package com.wellelia.pixelengine.InAppPurchase;

import java.util.HashMap;

/**
 * What the game knows of the store: product details by sku, and the purchases the player holds,
 * one per sku.
 */
public class Inventory {
	private final HashMap<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();
	private final HashMap<String, Purchase> purchases = new HashMap<String, Purchase>();

	public void addSkuDetails(SkuDetails details) {
		// Details given again for the same sku replace the earlier ones.
		skuDetails.put(details.getSku(), details);
	}

	/**
	 * Null for an sku with no details.
	 */
	public SkuDetails getSkuDetails(String sku) {
		return skuDetails.get(sku);
	}

	public void addPurchase(Purchase purchase) {
		// One purchase per sku: a later purchase of the same sku replaces the earlier one.
		purchases.put(purchase.getSku(), purchase);
	}

	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}

	/**
	 * Drops the purchase of a consumed product, so it can be bought again.
	 */
	public void erasePurchase(String sku) {
		// Erasing an sku that is not held does nothing.
		purchases.remove(sku);
	}
}
