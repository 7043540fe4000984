// Stand-in for the billing services behind GoogleIAP (Google Play billing), AmazonIAP (Amazon
// In-App Purchasing) and FortumoIAP (Fortumo payments): none of them can be reached here.
package com.wellelia.pixelengine.InAppPurchase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * The store's side of in-app purchases. It answers unpaid: the player owns nothing and a buy is
 * not completed, unless a test's own call says otherwise (payNextBuy). Nothing else
 * grants anything.
 */
public class Store {
	private static final HashSet<String> owned = new HashSet<String>();
	private static final HashSet<String> paidBuys = new HashSet<String>();

	/**
	 * Test hook: the player pays for the next buy of sku, so that buy completes.
	 */
	public static synchronized void payNextBuy(String sku) {
		paidBuys.add(sku);
	}

	/**
	 * Test hook: back to the unpaid store, owning nothing and paying for nothing.
	 */
	public static synchronized void reset() {
		owned.clear();
		paidBuys.clear();
	}

	/**
	 * The skus among the given ones that the player owns.
	 */
	static synchronized List<String> queryOwned(Collection<String> skus) {
		ArrayList<String> found = new ArrayList<String>();
		for (String sku : skus) {
			if (owned.contains(sku)) {
				found.add(sku);
			}
		}
		return found;
	}

	/**
	 * True when the player paid for this buy; the sku is then owned.
	 */
	static synchronized boolean buy(String sku) {
		if (!paidBuys.remove(sku)) {
			return false;
		}
		owned.add(sku);
		return true;
	}

	/**
	 * Uses up an owned consumable, so it can be bought again.
	 */
	static synchronized void consume(String sku) {
		owned.remove(sku);
	}
}
