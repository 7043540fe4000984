package com.wellelia.pixelengine.Callbacks;

import com.wellelia.pixelengine.InAppPurchase.Purchase;

import java.util.ArrayList;

/**
 * Something to run for a batch of purchases, such as the premium products found at store setup.
 */
public abstract class PixelIAPArryCallback {
	/**
	 * Gets the whole batch in one call rather than one call per purchase.
	 */
	public abstract void doCallback(ArrayList<Purchase> purchaseList);
}
