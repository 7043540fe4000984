package com.wellelia.pixelengine.InAppPurchase;

import com.wellelia.pixelengine.ObjectRegistry;

/**
 * In-app purchases through the Amazon Appstore, for the game in ObjectRegistry.context.
 */
public class AmazonIAP extends PixelIAP {
	public AmazonIAP() {
		super(ObjectRegistry.context.getPackageName());
	}
}
