package com.wellelia.pixelengine.InAppPurchase;

import org.json.JSONObject;

/**
 * One purchase as the store reports it: its item type and the purchase data (orderId,
 * packageName, productId, purchaseTime, purchaseState, developerPayload, token), with the
 * store's signature. Missing keys read as "" or 0.
 */
public class Purchase {
	private final String itemType;
	private final String orderId;
	private final String packageName;
	private final String sku;
	private final long purchaseTime;
	private final int purchaseState;
	private final String developerPayload;
	private final String token;
	private final String signature;

	public Purchase(String itemType, JSONObject purchaseData, String signature) {
		this.itemType = itemType;
		orderId = purchaseData.optString("orderId");
		packageName = purchaseData.optString("packageName");
		sku = purchaseData.optString("productId");
		purchaseTime = purchaseData.optLong("purchaseTime");
		purchaseState = purchaseData.optInt("purchaseState");
		developerPayload = purchaseData.optString("developerPayload");
		token = purchaseData.optString("token");
		this.signature = signature;
	}

	public String getItemType() {
		return itemType;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getSku() {
		return sku;
	}

	public long getPurchaseTime() {
		return purchaseTime;
	}

	public int getPurchaseState() {
		return purchaseState;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getToken() {
		return token;
	}

	public String getSignature() {
		return signature;
	}
}
