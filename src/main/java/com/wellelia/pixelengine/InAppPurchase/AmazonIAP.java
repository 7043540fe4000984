package com.wellelia.pixelengine.InAppPurchase;

/**
 * In-app purchases through the Amazon Appstore.
 */
public class AmazonIAP extends PixelIAP {
}
