package com.wellelia.pixelengine.Callbacks;

import com.wellelia.pixelengine.InAppPurchase.Purchase;

/**
 * Something to run for one purchase, such as a consumed product or a bought premium product.
 */
public abstract class PixelIAPCallback {
	/**
	 * Called with a single purchase; batches use PixelIAPArryCallback.
	 */
	public abstract void doCallback(Purchase purchase);
}
