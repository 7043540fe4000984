/*
 * Manages one banner ad and one interstitial ad for a game activity, using the legacy Google Ads
 * SDK through static state shared by every method. onCreate must run first, because every view
 * lookup and ad constructor reads the stored activity. createAdMobBanner places the banner and
 * records the screen size. startBannerAd then shrinks the GL game view to make room: first by a
 * fixed estimate, then by the banner's real height once a background thread sees it laid out.
 * Interstitials load at creation and again after each dismissal; showInterstitial shows a ready ad
 * or asks for a late show when the next load arrives.
 */
package com.wellelia.pixelengine.Ads;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.wellelia.pixelengine.Engine;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.R;
import com.wellelia.pixelengine.Utility.DebugLog;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

public class PixelAds {
	/**
	 * TOP keeps the banner at its default place in the ad container and instead pins the game view
	 * to the parent's bottom; BOTTOM pins the banner itself to the bottom.
	 */
	public static enum BannerAdPosition {
		TOP, BOTTOM
	}
	
	private static AdView mAdView;
	private static InterstitialAd interstitial;
	private static Activity gameActivity;
	private static String adMobAdID;
	private static boolean isBannerAdStarted = false;
	/**
	 * Screen size captured by createAdMobBanner; the height is the base that startBannerAd and
	 * resizeGameView subtract the banner height from.
	 */
	private static int screenWidth;
	private static int screenHeight;
	/**
	 * Set by the first resizeGameView call, so the exact-height resize happens at most once per
	 * process.
	 */
	private static boolean isViewResized = false;
	/**
	 * Set when showInterstitial found no ready ad, so the next onReceiveAd may show the ad itself.
	 */
	private static boolean showAdAfterLoading = false;
	/**
	 * Time of that deferred request, in milliseconds; onReceiveAd resets it to 0 after every
	 * received ad.
	 */
	private static long requestTimeStamp = 0;
	private static BannerAdPosition bannerPosition;
	
	public static void onCreate(Activity activity) {
		gameActivity = activity;
	}
	
	/**
	 * Stores the activity and then creates and starts loading the interstitial; the order matters
	 * because the interstitial is built with this activity.
	 */
	public static void onCreate(Activity activity, String mobAdID) {
		gameActivity = activity;
		createAdMobInterstital(mobAdID);
	}
	
	public static void createInterstital(String mobAdID) {
		createAdMobInterstital(mobAdID);
	}
	
	
	/**
	 * Requires onCreate to have run, and must run before startBannerAd or refreshBannerAd, which
	 * use the AdView created here.
	 */
	public static void createAdMobBanner(String adMobBannerID, BannerAdPosition position) {
		bannerPosition = position;
		
		// Get screen size
	    Display display = gameActivity.getWindowManager().getDefaultDisplay();
	    Point size = new Point();
	    // Display.getSize exists from API level 13; older devices fall back to the older getWidth
	    // and getHeight calls.
	    if (Build.VERSION.SDK_INT >= 13) {
		    display.getSize(size);
		    screenWidth = size.x;
		    screenHeight = size.y;
	    }
	    else {
	    	screenWidth = display.getWidth();
		    screenHeight = display.getHeight();
	    }
	    
	    // Case-insensitive match on the device model name; matching models lose 20 pixels from the
	    // stored height, which later sets the game view height.
	    if (Build.MODEL.matches("(?i).*kindle.*"))
	    {
	    	screenHeight -= 20;
	    }
	    
	    // SMART_BANNER lets the SDK choose the banner height for the screen, so the real height is
	    // only known after layout, hence the polling in startBannerAd.
	    mAdView = new AdView(gameActivity, AdSize.SMART_BANNER, adMobBannerID);
	    
		RelativeLayout adDiv = (RelativeLayout)gameActivity.findViewById(R.id.adview);
        adDiv.setVisibility(View.VISIBLE);
        
        RelativeLayout.LayoutParams lp =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        switch (position) {
        case BOTTOM:
        	lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        	break;
        case TOP:
        	// The GL view's layout params are changed in place here and applied at the next layout
        	// pass, which places the game view below the banner.
        	View gameView = gameActivity.findViewById(R.id.myGlSurfaceView);
        	RelativeLayout.LayoutParams gameViewParams = (RelativeLayout.LayoutParams)gameView.getLayoutParams();
        	gameViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        	break;
        }

        // The same params object is passed to addView and to setLayoutParams, so the alignment
        // rule set above is what the banner keeps.
        adDiv.addView(mAdView, lp);
        mAdView.setLayoutParams(lp);
        adDiv.setVisibility(View.VISIBLE);
		
        mAdView.setAdListener(new AdListener() {

            @Override
            public void onReceiveAd(Ad ad) {
            }

            @Override
            public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
            }

            @Override
            public void onPresentScreen(Ad ad) {
            }

            @Override
            public void onLeaveApplication(Ad ad) {
            }

            @Override
            public void onDismissScreen(Ad ad) {
            }

     });
	}
	
	/**
	 * Each call builds a fresh AdRequest on the UI thread, so calling it again fetches a new
	 * banner.
	 */
	public static void refreshBannerAd() {
	     ObjectRegistry.gameActivity.runOnUiThread(new Runnable() {
	            public void run() {
	            	 mAdView.loadAd(new AdRequest());
	            }
	        });
	}
	
	public static void startBannerAd() {
		if (!isBannerAdStarted) {
			isBannerAdStarted = true;
			
			RelativeLayout adDiv = (RelativeLayout)((Activity) ObjectRegistry.context).findViewById(R.id.adview);
	        adDiv.setVisibility(View.VISIBLE);
			
			final View layout = gameActivity.findViewById(R.id.myGlSurfaceView);
		    final ViewGroup.LayoutParams params = layout.getLayoutParams();
		    // A provisional height that reserves 90 pixels for the banner before its real height
		    // is known; resizeGameView later replaces it with the exact value.
		    params.height = screenHeight - 90;
		    
		    gameActivity.runOnUiThread(new Runnable() {
	            public void run() {
	            	layout.setLayoutParams(params);
					Engine.setViewSize(layout.getWidth(), layout.getHeight());
	            }
		    });
		    
	        refreshBannerAd();

	        // Wait until the banner has a height, then shrink the game view to fit
	        new Thread(new Runnable() {
	        	public void run() {
	    	        // Checks every 500 milliseconds until the banner has laid out with a positive
	    	        // height; if it never does, this thread keeps sleeping and the game view keeps
	    	        // the provisional height.
	    	        while (mAdView.getHeight() <= 0) {
	    	        	
	    	        	try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
	    	        }
	    	        resizeGameView();
		    	}
	        }).start();
		}
	}
	
	/**
	 * Returns the game view to full height and hides both the container and the banner; it does
	 * nothing unless startBannerAd ran first.
	 */
	public static void removeBannerAd() {
		if (isBannerAdStarted) {
			final View layout = gameActivity.findViewById(R.id.myGlSurfaceView);
		    final ViewGroup.LayoutParams params = layout.getLayoutParams();
		    params.height = ViewGroup.LayoutParams.FILL_PARENT;
		    
		    gameActivity.runOnUiThread(new Runnable() {
	            public void run() {
	            	layout.setLayoutParams(params);
	        		
	        		RelativeLayout adDiv = (RelativeLayout)gameActivity.findViewById(R.id.adview);
	        		adDiv.setVisibility(View.GONE);
	        		mAdView.setVisibility(View.GONE);
	        				
					Engine.setViewSize(layout.getWidth(), layout.getHeight());
	            }
		    });
			
		}
	}
	
	// Resizes game view during start
	private static void resizeGameView() {
		if (!isViewResized) {
			isViewResized = true;
			final View glView = gameActivity.findViewById(R.id.myGlSurfaceView);
		    final ViewGroup.LayoutParams glViewParams = glView.getLayoutParams();
		    // For example, a 1280-pixel screen with a 100-pixel banner gives a game view 1180
		    // pixels tall.
		    glViewParams.height = screenHeight - mAdView.getHeight();
		    glViewParams.width = ViewGroup.LayoutParams.FILL_PARENT;
		    
		    gameActivity.runOnUiThread(new Runnable() {
		          public void run() {
		        	  glView.setLayoutParams(glViewParams);
		        	  // Reports the GL view's current width and height to the engine after the new
		        	  // params are applied on the UI thread.
		        	  Engine.setViewSize(glView.getWidth(), glView.getHeight());
		          }
		    });
		}
	}
	
	/**
	 * Creates the interstitial bound to the stored activity, attaches the listener that drives
	 * deferred showing and reloading, and starts the first load.
	 */
	private static void createAdMobInterstital(String mobAdID) {
		adMobAdID = mobAdID;
		interstitial = new InterstitialAd(gameActivity, adMobAdID);
		
		interstitial.setAdListener(new AdListener() {

            // Called when an ad is received by the device.
            @Override
            public void onReceiveAd(Ad ad) {
                // Show the ad only if it was requested less than 2 seconds ago
                long currentTime = System.currentTimeMillis();
                long diff = currentTime - requestTimeStamp;
                // For example, a request at t=10000 and an ad arriving at t=11500 give a diff of
                // 1500, so the ad is shown; an arrival at t=12500 gives 2500, and the ad is only
                // cached.
                if(showAdAfterLoading && diff < 2000)
                {
                	if (interstitial != null) {
	                    if (interstitial.isReady()) {
	                		showIntAd();
	                    }
                	}
                    showAdAfterLoading = false;
                }
                // After this reset, a later arrival measures its diff from 0, which is far above
                // 2000, so only a new showInterstitial call can arm another deferred show.
                requestTimeStamp = 0;
            }

            // Called when an ad request fails.
            @Override
            public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
                DebugLog.e("PixelAds", "FailedToReceiveAd: " + ad + "\n" + "ErrorCode:" + error);
            }

            // Called when an ad is clicked and going to start a new Activity
            // that will leave the application (e.g. breaking out to the Browser).
            @Override
            public void onLeaveApplication(Ad ad) {
            }

            // Called when an Activity is created in front of the app (e.g. an
            // interstitial is shown, or an ad is clicked and launches a new
            // Activity).
            @Override
            public void onPresentScreen(Ad ad) {
            }

            // Called when a modal screen is dismissed and the app is again
            // active.
            @Override
            public void onDismissScreen(Ad ad) {
                // Starts loading the next interstitial as soon as the current one closes, so the
                // next showInterstitial usually finds it ready.
                loadIntAd();
            }
        });
		
		loadIntAd();
		
		
	}
	
	/**
	 * A ready ad is shown immediately; otherwise a load starts and the ad is shown only if it
	 * arrives within 2 seconds.
	 */
	public static void showInterstitial() {
		// Clears any earlier pending request, so only the latest call can trigger a deferred show.
		showAdAfterLoading = false;
		if (interstitial != null) {
            if (interstitial.isReady()) {
        		showIntAd();
            }
            else {
            	loadIntAd();
            	showAdAfterLoading = true;
            	requestTimeStamp = System.currentTimeMillis();
            }
    	}
	}
	
	/**
	 * Showing is posted to the UI thread through the registry's activity, so this may be called
	 * from the game or SDK callback thread.
	 */
	private static void showIntAd() {
    	ObjectRegistry.gameActivity.runOnUiThread(new Runnable() {
	          public void run() {
	          	if (interstitial != null) {
		            interstitial.show();
		        }
            }
    	});
	}
	
	/**
	 * Loading is posted to the UI thread as well, which also lets it be called from the listener
	 * and from showInterstitial.
	 */
	private static void loadIntAd() {
		// Load the interstitial on the UI thread
		ObjectRegistry.gameActivity.runOnUiThread(new Runnable() {
	          public void run() {
	        	if (interstitial != null) {
	        		// Create ad request
		        	AdRequest adRequest = new AdRequest();
		        	interstitial.loadAd(adRequest);
	        	}
	          }
		});
	}
	
}
