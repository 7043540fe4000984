package com.wellelia.pixelengine.InAppPurchase;

import android.content.Intent;

import com.wellelia.pixelengine.ObjectRegistry;

/**
 * In-app purchases through Fortumo (the Nook build). Fortumo reports a payment with the
 * broadcast PAYMENT_STATUS_CHANGED, which the game's FortumoPaymentReceiver turns into the
 * purchase and its callbacks; so a completed buy is passed on as that broadcast, sent only to
 * receivers that hold the given permission. Fortumo keeps no record of consumables, so they are
 * used up at the store at once.
 */
public class FortumoIAP extends PixelIAP {
	public static final String PAYMENT_STATUS_CHANGED = "mp.info.PAYMENT_STATUS_CHANGED";
	/**
	 * Fortumo's billing_status of a completed payment.
	 */
	public static final int STATUS_BILLED = 2;

	private final String permission;

	public FortumoIAP(String permission) {
		this.permission = permission;
	}

	/**
	 * super.deliver is not called. The receiver adds the purchase and runs the callbacks from the
	 * broadcast.
	 */
	@Override
	protected void deliver(Purchase purchase) {
		if (isConsumable(purchase.getSku())) {
			Store.consume(purchase.getSku());
		}
		Intent intent = new Intent(PAYMENT_STATUS_CHANGED);
		// setPackage keeps the broadcast inside this app.
		intent.setPackage(ObjectRegistry.context.getPackageName());
		intent.putExtra("product_name", purchase.getSku());
		// The receiver treats only this status as a completed payment.
		intent.putExtra("billing_status", STATUS_BILLED);
		ObjectRegistry.context.sendBroadcast(intent, permission);
	}
}
