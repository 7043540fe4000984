/*
 * Boots the game as an Android activity. onCreate writes platform flags and analytics into the
 * shared Global and PixelEngineSettings state, then builds the engine and its start screen, and
 * attaches the renderer and banner ads. The other lifecycle callbacks pass pause, resume and stop
 * on to the renderer, surface view, engine and sound system. Touches, the back key and activity
 * results go to the input system, the screen manager and the purchase or Facebook handlers.
 */
package com.wellelia.freeflow;

import Facebook.FBShare;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wellelia.freeflow.Screens.GameStartScreen;
import com.wellelia.freeflowfree.R;
import com.wellelia.pixelengine.Ads.PixelAds;
import com.wellelia.pixelengine.Ads.PixelAds.BannerAdPosition;
import com.wellelia.pixelengine.Analytics.PixelAnalyticsAll;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Engine;
import com.wellelia.pixelengine.Graphics.GLSurfaceView;
import com.wellelia.pixelengine.Input.InputSystem;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.PixelEngineSettings.PlatformType;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.Utility.DebugLog;
import com.facebook.Session;

// Android 3.0 (API 11)
@TargetApi(11)
public class MainActivity extends Activity
{
	/**
	 * Static, so the engine outlives a recreated activity; onCreate builds a new one only when
	 * there is no saved state or no engine yet.
	 */
	private static Engine mEngine;
	/**
	 * Uptime in milliseconds of the last touch that was passed to the input system; used to
	 * throttle move events.
	 */
	private long mLastTouchTime = 0;
	/**
	 * Static handle to the live activity: set in onCreate and onResume, cleared in onDestroy.
	 */
	public static Activity me = null;
	public Handler keepScreenOn;
	public Handler keepScreenOff;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		me = this;
		super.onCreate(savedInstanceState);

		PixelEngineSettings.DefaultDisplayWidth = 900;
		PixelEngineSettings.DefaultDisplayHeight = 1440;
		PixelEngineSettings.GameName = "freeflow";
        // This value picks one branch below. As set here, the slideme branch runs, and that branch
        // then sets Platform to android for all later checks.
        PixelEngineSettings.Platform = PlatformType.slideme;

		PixelEngineSettings.appTheme = R.style.AppTheme;

		DebugLog.setDebugLogging(true);
		ObjectRegistry.context = this;
		ObjectRegistry.gameActivity = this;
		// do it differently if amazon or nook

        if (PixelEngineSettings.Platform.equals(PlatformType.android)) {

			Global.isAdOn = true;
			Global.isShowRateMe = true;
			Global.showPromo = true;
			PixelEngineSettings.isSupportIAP = true;

            ObjectRegistry.analytics = new PixelAnalyticsAll("UA-XXXXXXXX-X","FLURRY_API_KEY", "Android");

		} else if (PixelEngineSettings.Platform.equals(PlatformType.amazon)) {

			Global.isAdOn = true;
			Global.isShowRateMe = true;
			Global.showPromo = true;
			PixelEngineSettings.isSupportIAP = true;

			ObjectRegistry.analytics = new PixelAnalyticsAll("UA-XXXXXXXX-X","FLURRY_API_KEY", "Amazon");

		} else if (PixelEngineSettings.Platform.equals(PlatformType.nook)) {

			Global.isAdOn = false;
			Global.isShowRateMe = true;
			Global.showPromo = true;
			Global.isFacebook = true;
			
			PixelEngineSettings.isSupportIAP = true;

			ObjectRegistry.analytics = new PixelAnalyticsAll("UA-XXXXXXXX-X","FLURRY_API_KEY", "Nook");
			
		} else if (PixelEngineSettings.Platform.equals(PlatformType.others)) {

			Global.isAdOn = true;
			Global.isShowRateMe = false;
			PixelEngineSettings.isSupportIAP = false;
			Global.isFacebook = true;
			Global.showPromo = false;

			ObjectRegistry.analytics = new PixelAnalyticsAll("UA-XXXXXXXX-X","FLURRY_API_KEY", "Other");

		} else if (PixelEngineSettings.Platform.equals(PlatformType.slideme)) {

			// Changing Platform inside the else-if chain does not re-enter the android branch, so
			// purchases stay off while later platform checks (onActivityResult) see android.
			PixelEngineSettings.Platform = PlatformType.android;
			Global.isAdOn = true;
			Global.isShowRateMe = true;
			Global.showPromo = true;
			PixelEngineSettings.isSupportIAP = false;

			ObjectRegistry.analytics = new PixelAnalyticsAll("UA-XXXXXXXX-X","FLURRY_API_KEY", "SlideMe");

		}else if (PixelEngineSettings.Platform.equals(PlatformType.meep)) {

			Global.isAdOn = false;
			Global.isShowRateMe = false;
			Global.showPromo = false;
			Global.isFacebook = false;
			PixelEngineSettings.isSupportIAP = false;

			ObjectRegistry.analytics = new PixelAnalyticsAll("UA-XXXXXXXX-X","FLURRY_API_KEY", "Meep");

		}


		// Analytics stays null only if Platform matched none of the branches above.
		if (ObjectRegistry.analytics != null) {
			ObjectRegistry.analytics.onCreate();
			ObjectRegistry.analytics.trackEvent("Device: " + Build.PRODUCT);
			ObjectRegistry.analytics.trackEvent("Version: " + PixelEngineSettings.Version);
		}

		// Sets game-space bounds centred on zero, so if halfViewHeightInGame is 720, top is 720
		// and bottom is -720. The screen-space range runs from 0 to the view height in pixels.
		Engine.viewResizeCallback = new GenericCallback() {
			@Override
			public void doCallback() {
				Global.adHeight = 0;
				Global.top = ObjectRegistry.contextParameters.halfViewHeightInGame;
				Global.screenSpaceTop = ObjectRegistry.contextParameters.viewHeight;
				Global.bottom = -ObjectRegistry.contextParameters.halfViewHeightInGame;
				Global.screenSpaceBottom = 0;

				DebugLog.d("FreeFlow", "View Dimension Resized! Width:" + ObjectRegistry.contextParameters.viewWidth
						+ " Height:" + ObjectRegistry.contextParameters.viewHeight);
				// Each screen is repositioned only if it has been created; Global.reposition runs
				// after all of them.
				if (Global.gameUI != null)
					Global.gameUI.reposition();

				if (Global.timedGameUI != null)
					Global.timedGameUI.reposition();

				if (Global.packScreen != null)
					Global.packScreen.reposition();

				if (Global.helpScreen != null)
					Global.helpScreen.reposition();

				if (Global.timedLevelScreen != null)
					Global.timedLevelScreen.reposition();

				if (Global.shopScreen != null)
					Global.shopScreen.reposition();

				Global.reposition();
			}
		};

		// Only one touch pointer is tracked.
		InputSystem.setMaxPointer(1);

		setContentView(com.wellelia.pixelengine.R.layout.pixelengine);

		ObjectRegistry.glSurfaceView = (GLSurfaceView) findViewById(R.id.myGlSurfaceView);

		/****** this is where game initialization takes place ******/
		if (savedInstanceState == null || mEngine == null) {
			// A fresh start, or a restore with no engine, creates the engine thread and engine,
			// boots it, and loads the start screen. A restore that still has an engine skips all
			// of this.
			ObjectRegistry.engineThread = new MyGameThread();
			mEngine = new MyEngine(this);
			mEngine.bootstrap1(null);
			ObjectRegistry.loadthread.setScreen(new GameStartScreen());
			ObjectRegistry.loadthread.startFromPreload();
		}

		// Premultiplied-alpha blending: the source colour is added as is and the destination is
		// scaled by one minus source alpha.
		PixelEngineSettings.SRC_BLEND_QUAD = GLES20.GL_ONE;
		PixelEngineSettings.DST_BLEND_QUAD = GLES20.GL_ONE_MINUS_SRC_ALPHA;

		ObjectRegistry.glSurfaceView.setRenderer(ObjectRegistry.gameRenderer);
		// continuous rendering
		ObjectRegistry.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		ObjectRegistry.glSurfaceView.requestFocus();
		
		FBShare.onCreate(savedInstanceState);
		
        // Banner ads are created only when the platform branch above turned them on.
        if (Global.isAdOn) {
            PixelAds.onCreate(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            PixelAds.createAdMobBanner("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", BannerAdPosition.BOTTOM);
        }
	}

	void complain(String message) {
		// Logs the message, then shows it to the user in an alert.
		DebugLog.e("FreeFlowNeon", "**** TrivialDrive Error: " + message);
		PixelHelper.alert("Error: " + message);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// get ms since system boot
		long time = SystemClock.uptimeMillis();

		// on move events, throw away input if it's less than 25ms since the last
		// move.
		// excess touch events can overwhelm the 2d queue resulting in poor
		// performance
		if ((event.getAction() == MotionEvent.ACTION_MOVE) && ((time - mLastTouchTime) < 25)) {
			// A move arriving under 25 ms after the last forwarded touch is dropped and the thread
			// sleeps 25 ms. mLastTouchTime is not updated. Example: last forwarded at 1000, a move
			// at 1010 (gap 10) is dropped, a move at 1030 (gap 30) is forwarded.
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
			}
		// send event on to the input system
		} else {
			// Non-move events are always forwarded, whatever the timing, and they reset the
			// throttle clock.
			ObjectRegistry.inputSystem.onTouchEvent(event);
			mLastTouchTime = time;
		}

		// The activity always reports the touch as handled.
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		DebugLog.w("FreeFlow", "onNewIntent");
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {

		super.onResume();

		DebugLog.w("FreeFlow", "OnResume");

        // Resume order is renderer, surface view, engine, sound, which is the reverse of onPause
        // for the first three.
        ObjectRegistry.gameRenderer.onResume();

		ObjectRegistry.glSurfaceView.requestFocus();
		ObjectRegistry.glSurfaceView.onResume();

		PixelHelper.hideNavBar();

		if (mEngine != null) {
			mEngine.resumeFromFocusChange();
		}


		if (ObjectRegistry.soundSystem != null) {
			ObjectRegistry.soundSystem.resume();
		}

		// Restores the static handle, which onDestroy clears.
		me = this;
		if (Global.promotionDialog != null) {
            Global.promotionDialog.onResume();
		}
	}


	@Override
	public void onDestroy()
	{
		DebugLog.e("StartActivity", "onDestroy");

		if (ObjectRegistry.analytics != null) {
			ObjectRegistry.analytics.onFinish();
		}

		if (ObjectRegistry.pixelIAP != null) {
			ObjectRegistry.pixelIAP.onDestroy();
		}

        // Cleared so the static field does not keep the destroyed activity.
        me = null;
		super.onDestroy();
	}

	@Override
	 protected void onPause() {
	  super.onPause();
	  DebugLog.e("StartActivity", "onPause");
	  ObjectRegistry.glSurfaceView.onPause();
	  
	  // Pauses the engine between the surface view and renderer pauses.
	  mEngine.pauseFromFocusChanged();

	  ObjectRegistry.gameRenderer.onPause();
	  
	  if (ObjectRegistry.soundSystem != null) {
		  ObjectRegistry.soundSystem.pause();
	  }
	
	 }
	 
	 @Override
	 protected void onStop() {
	  super.onStop();
	  DebugLog.e("StartActivity", "onStop");

		if (ObjectRegistry.soundSystem != null) {
			// Stop is sent here, while onPause only pauses the sound system.
			ObjectRegistry.soundSystem.stop();
		}
	 }


    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    { 
        if (keyCode == KeyEvent.KEYCODE_BACK) 
        { 
        	// Back goes to the screen manager while input is unblocked. Otherwise it exits the
        	// game only if the menu screen is active.
        	if (!InputSystem.isBlockInput() && ObjectRegistry.screenManager != null) {
        		ObjectRegistry.screenManager.doBackButton();
        	} else if (Global.menuScreen != null && Global.menuScreen.isActive()) {
        		Global.menuScreen.exitGame();
        	}
        	 
            // Back is always consumed, so the activity never gets the default back handling, even
            // when neither branch ran.
            return true; 
        } 

        return super.onKeyDown(keyCode, event); 
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLog.e("FreeFlowNeon", "onActivityResult(" + requestCode + ","
                + resultCode + "," + data);

        boolean isOnIAB = PixelEngineSettings.isSupportIAP;
        // The purchase handler is asked only if purchases are supported, the handler exists and
        // the platform is android. If any test fails, or the handler does not claim the result,
        // the result falls through to the superclass and the Facebook session.
        if(!isOnIAB || ObjectRegistry.pixelIAP == null || !PixelEngineSettings.Platform.equals(PlatformType.android) || !ObjectRegistry.pixelIAP.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);

            //used for facebook
            Session session = Session.getActiveSession();
            // Gives the result to the active Facebook session, if there is one.
            if (session != null) {
            	session.onActivityResult(this, requestCode, resultCode, data);
            }
        }
        
    }
}
