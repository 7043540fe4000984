// Stand-in for the AdMob SDK's AdListener (com.google.ads): the ad network can't be reached here.
package com.google.ads;

/**
 * Told what happens to an ad: it arrived, it failed, it opened a screen over the app, it left
 * the app, its screen was closed.
 */
public interface AdListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

	void onPresentScreen(Ad ad);

	void onLeaveApplication(Ad ad);

	void onDismissScreen(Ad ad);
}
