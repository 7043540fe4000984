package com.wellelia.pixelengine.InAppPurchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product the store sells, read from its JSON: productId, type ("consumable" or
 * "nonconsumable") and price.
 */
public class SkuDetails {
	private final String sku;
	private final String type;
	private final String price;

	/**
	 * Throws when productId is missing; the other keys read as "" when absent.
	 */
	public SkuDetails(JSONObject json) throws JSONException {
		sku = json.getString("productId");
		type = json.optString("type");
		// The price stays the JSON's text; nothing here parses it as a number.
		price = json.optString("price");
	}

	public String getSku() {
		return sku;
	}

	public String getType() {
		return type;
	}

	public String getPrice() {
		return price;
	}
}
