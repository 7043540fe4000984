// Stand-in for the AdMob SDK's InterstitialAd (com.google.ads): the ad network can't be reached here.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;

/**
 * A full-screen ad. loadAd sends the request; the ad arrives on the main thread, is then ready
 * and the listener is told. show() shows a ready ad once: it counts it in shownCount, and the
 * listener hears its screen open and close.
 */
public class InterstitialAd implements Ad {
	/**
	 * How many interstitials have been shown in this process; tests read it.
	 */
	public static int shownCount;

	private final Handler mainHandler;
	private AdListener listener;
	private boolean ready;

	public InterstitialAd(Activity activity, String adUnitId) {
		mainHandler = new Handler(activity.getMainLooper());
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	@Override
	public void loadAd(AdRequest request) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				ready = true;
				listener.onReceiveAd(InterstitialAd.this);
			}
		});
	}

	public boolean isReady() {
		return ready;
	}

	/**
	 * Does nothing unless an ad is ready.
	 */
	public void show() {
		if (!ready) {
			return;
		}
		ready = false;
		shownCount++;
		listener.onPresentScreen(this);
		// The ad closes at once here; AdMob calls onDismissScreen only when the player closes it.
		listener.onDismissScreen(this);
	}
}
