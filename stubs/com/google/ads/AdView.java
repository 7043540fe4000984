// Stand-in for the AdMob SDK's banner view (com.google.ads): the ad network can't be reached here.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

/**
 * A banner. It has no height until a banner arrives: loadAd sends the request, and the banner
 * arrives on the main thread, takes its size's height at the next layout and tells the listener.
 */
public class AdView extends View implements Ad {
	private final AdSize adSize;
	private final Handler mainHandler;
	private AdListener listener;
	private boolean loaded;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adSize = adSize;
		mainHandler = new Handler(activity.getMainLooper());
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	@Override
	public void loadAd(AdRequest request) {
		// Every request succeeds here, unlike AdMob, which can report onFailedToReceiveAd.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				requestLayout();
				listener.onReceiveAd(AdView.this);
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = loaded ? adSize.getHeightInPixels(getContext()) : 0;
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}
}
