// Stand-in for the AdMob SDK's Ad (com.google.ads): the ad network can't be reached here.
package com.google.ads;

/**
 * An ad that can be requested: the banner view or the interstitial.
 */
public interface Ad {
	void loadAd(AdRequest request);
}
