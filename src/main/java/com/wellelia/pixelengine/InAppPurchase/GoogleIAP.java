package com.wellelia.pixelengine.InAppPurchase;

import android.content.Context;

/**
 * In-app purchases through Google Play billing. The public key would check the signatures of
 * the store's purchase data; the stand-in store (Store) signs nothing, so it goes unused.
 */
public class GoogleIAP extends PixelIAP {
	/**
	 * All store behaviour comes from PixelIAP.
	 */
	public GoogleIAP(Context context, String base64PublicKey) {
	}
}
