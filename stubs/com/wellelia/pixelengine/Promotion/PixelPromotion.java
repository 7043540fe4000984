// Stand-in for the studio's cross-promotion service (its list of promoted games and their
// pictures): the service can't be reached here.
package com.wellelia.pixelengine.Promotion;

import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Utility.DebugLog;

import java.util.ArrayList;

/**
 * The promoted games, as the service last listed them (none here), and the menu's widget.
 */
public class PixelPromotion {
	/**
	 * One promoted game: the title shown and the package its store page is found by.
	 */
	public static class Promo {
		public final String title;
		public final String packageName;

		public Promo(String title, String packageName) {
			this.title = title;
			this.packageName = packageName;
		}
	}

	public static ArrayList<Promo> promoList = new ArrayList<Promo>();
	/**
	 * The widget last built; PromotionWidget sets it.
	 */
	public static PromotionWidget widget;

	/**
	 * The service can't be reached here, so the list stays as it is and onLoaded runs at once.
	 */
	public static void getPromoAndImagesFromServer(GenericCallback onLoaded) {
		DebugLog.w("PixelPromotion", "Promotion service not reachable; keeping " + promoList.size() + " promos.");
		onLoaded.doCallback();
	}
}
