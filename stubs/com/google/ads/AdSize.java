// Stand-in for the AdMob SDK's AdSize (com.google.ads): the ad network can't be reached here.
package com.google.ads;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * A banner size. The smart banner fills the width and is 32, 50 or 90 dp high by the screen's
 * height (up to 400 dp, up to 720 dp, taller).
 */
public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();

	public int getHeightInPixels(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float screenHeightDp = metrics.heightPixels / metrics.density;
		int heightDp = screenHeightDp <= 400 ? 32 : screenHeightDp <= 720 ? 50 : 90;
		return Math.round(heightDp * metrics.density);
	}
}
