// Stand-in for the studio's cross-promotion dialog, offering games from the promotion service,
// which can't be reached here.
package com.wellelia.pixelengine.Promotion;

import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Callbacks.StringCallback;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.Utility.Utility;

import java.util.ArrayList;

/**
 * Offers a promoted game in a dialog now and then. Level starts are counted (incrementReqCount).
 * requestAd offers the first listed game that is not installed: always once the count has
 * reached minLevelStarts, before that with the chance earlyChance; an offer restarts the count.
 * A player who goes to try the game and comes back with it installed gets the incentive, with
 * the game's title (onResume).
 */
public class PromotionDialog {
	private final ArrayList<PixelPromotion.Promo> promoList;
	private final StringCallback incentive;
	private final int minLevelStarts;
	private final float earlyChance;
	private final String message;
	private int reqCount;
	/**
	 * The game the player went to try, until its incentive is given.
	 */
	private PixelPromotion.Promo tried;

	public PromotionDialog(ArrayList<PixelPromotion.Promo> promoList, StringCallback incentive, int minLevelStarts, float earlyChance, String message) {
		this.promoList = promoList;
		this.incentive = incentive;
		this.minLevelStarts = minLevelStarts;
		this.earlyChance = earlyChance;
		this.message = message;
	}

	public void incrementReqCount() {
		reqCount++;
	}

	/**
	 * Test hook: level starts counted since the last offer.
	 */
	public int getReqCount() {
		return reqCount;
	}

	public void requestAd() {
		final PixelPromotion.Promo promo = firstNotInstalled();
		if (promo == null || (reqCount < minLevelStarts && Utility.getRandomFloat(0, 1) >= earlyChance)) {
			return;
		}
		reqCount = 0;
		PixelHelper.showDialog(promo.title, message + "Try " + promo.title + "?", "Try it", "Later", new GenericCallback() {
			@Override
			public void doCallback() {
				tried = promo;
				PixelHelper.gotoMarket(promo.packageName);
			}
		}, null);
	}

	/**
	 * Back in the game: the incentive is given when the game the player went to try is now
	 * installed.
	 */
	public void onResume() {
		if (tried != null && PixelHelper.isApplicationIstalledByPackageName(tried.packageName)) {
			String title = tried.title;
			tried = null;
			incentive.doCallback(title);
		}
	}

	private PixelPromotion.Promo firstNotInstalled() {
		for (PixelPromotion.Promo promo : promoList) {
			if (!PixelHelper.isApplicationIstalledByPackageName(promo.packageName)) {
				return promo;
			}
		}
		return null;
	}
}
