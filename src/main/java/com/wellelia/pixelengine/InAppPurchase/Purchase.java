package com.wellelia.pixelengine.InAppPurchase;

import org.json.JSONObject;

/**
 * One purchase as the store reports it: its item type and purchase data, with the store's
 * signature. The game reads only the product it is for (productId).
 */
public class Purchase {
	private final String sku;

	public Purchase(String itemType, JSONObject purchaseData, String signature) {
		// A missing productId reads as an empty sku.
		sku = purchaseData.optString("productId");
	}

	public String getSku() {
		return sku;
	}
}
