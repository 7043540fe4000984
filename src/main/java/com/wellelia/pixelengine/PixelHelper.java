/*
 * Static utilities for engine code that runs off the UI thread. Typed preferences are stored in
 * one SharedPreferences file named after the app package. Dialogs and toasts are built and then
 * posted to the UI thread of the game activity in ObjectRegistry. Store links are chosen by the
 * configured platform type. Every method reads the activity, context or surface view kept in
 * ObjectRegistry, so those must be set before any call.
 */
package com.wellelia.pixelengine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Toast;

import com.wellelia.pixelengine.Actions.Action;
import com.wellelia.pixelengine.Actions.DelayAction;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Promotion.PixelPromotion;
import com.wellelia.pixelengine.Utility.DebugLog;

import java.util.List;

public class PixelHelper {
	
	/**
	 * Each setter opens the same private file named after the package and commits one key
	 * synchronously, so the value is on disk before the method returns.
	 */
	public static void setPrefString(String key, String value)
	{
		String packageName = ObjectRegistry.context.getPackageName();
		SharedPreferences settings = ObjectRegistry.context.getSharedPreferences(packageName, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static void setPrefBoolean(String key, boolean value)
	{
		String packageName = ObjectRegistry.context.getPackageName();
		SharedPreferences settings = ObjectRegistry.context.getSharedPreferences(packageName, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value);
		editor.commit();		
	}

	public static void setPrefLong(String key, long value)
	{
		String packageName = ObjectRegistry.context.getPackageName();
		SharedPreferences settings = ObjectRegistry.context.getSharedPreferences(packageName, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public static void setPrefInt(String key, int value)
	{
		String packageName = ObjectRegistry.context.getPackageName();
		SharedPreferences settings = ObjectRegistry.context.getSharedPreferences(packageName, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static void setPrefFloat(String key, float value)
	{
		String packageName = ObjectRegistry.context.getPackageName();
		SharedPreferences settings = ObjectRegistry.context.getSharedPreferences(packageName, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putFloat(key, value);
		editor.commit();
	}

	/**
	 * A missing key yields an empty string, and the one-argument boolean and long getters yield
	 * false and 0; the other getters take the caller's default.
	 */
	public static String getPrefString(String key)
	{
		String packageName = ObjectRegistry.context.getPackageName();
		SharedPreferences settings = ObjectRegistry.context.getSharedPreferences(packageName, 0);
		return settings.getString(key, "");		
	}

	public static boolean getPrefBoolean(String key)
	{
		String packageName = ObjectRegistry.context.getPackageName();
		SharedPreferences settings = ObjectRegistry.context.getSharedPreferences(packageName, 0);
		return settings.getBoolean(key, false);		
	}

	public static boolean getPrefBoolean(String key, boolean defaultAmount)
	{
		String packageName = ObjectRegistry.context.getPackageName();
		SharedPreferences settings = ObjectRegistry.context.getSharedPreferences(packageName, 0);
		return settings.getBoolean(key, defaultAmount);		
	}

	public static long getPrefLong(String key)
	{
		String packageName = ObjectRegistry.context.getPackageName();
		SharedPreferences settings = ObjectRegistry.context.getSharedPreferences(packageName, 0);
		return settings.getLong(key, 0);
	}

	public static int getPrefInt(String key, int defaultAmount)
	{
		String packageName = ObjectRegistry.context.getPackageName();
		SharedPreferences settings = ObjectRegistry.context.getSharedPreferences(packageName, 0);
		return settings.getInt(key, defaultAmount);		
	}

	public static float getPrefFloat(String key, float defaultAmount)
	{
		String packageName = ObjectRegistry.context.getPackageName();
		SharedPreferences settings = ObjectRegistry.context.getSharedPreferences(packageName, 0);
		return settings.getFloat(key, defaultAmount);
	}
	
	/**
	 * Flips the in-memory sound flag, saves it under "isSoundOn" and then applies it to the sound
	 * system, so the saved value and the live setting change together.
	 */
	public static void toggleSound()
	{
		PixelEngineSettings.isSoundOn = !PixelEngineSettings.isSoundOn;
		setPrefBoolean("isSoundOn", PixelEngineSettings.isSoundOn);
		ObjectRegistry.soundSystem.setSound(PixelEngineSettings.isSoundOn);
	}
	
	public static void alert(final String message) { 
        // Alert dialog. 
        final AlertDialog.Builder bld = new AlertDialog.Builder(new ContextThemeWrapper(ObjectRegistry.context, PixelEngineSettings.appTheme)); 

        // This will do nothing, pressing the ok button will dismiss the dialog box. 
        bld.setTitle(ObjectRegistry.context.getString(R.string.app_name));
        bld.setMessage(message);
        bld.setNeutralButton("OK", null); 

        // Displays a message to the debug window. 
        DebugLog.w("PixelEngine", "Showing alert dialog: " + message); 
        // The builder is filled on the calling thread, and only create and show run on the UI
        // thread.
        ObjectRegistry.gameActivity.runOnUiThread(new Runnable() {
            public void run() {
            	bld.create().show(); 
            }
        });

	}
	
	/**
	 * Same dialog with no icon.
	 */
	public static void showDialog(String title, String message, String positiveText, String negativeText, final GenericCallback positiveCallback, final GenericCallback negativeCallback)
	{
		showDialog(title, message, positiveText, negativeText, positiveCallback, negativeCallback, null);
	}
	
	public static void showDialog(String title, String message, String positiveText, String negativeText, final GenericCallback positiveCallback, final GenericCallback negativeCallback, Bitmap image)
	{
        // Either button runs its callback only when one is given; a null callback just lets the
        // dialog close.
        final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(ObjectRegistry.context, PixelEngineSettings.appTheme));
        if (title != null) {
	        builder.setTitle(title);
	    }
	    builder.setMessage(message);
	    builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	                if (positiveCallback != null) {
	                    positiveCallback.doCallback();
	                }
        	   }
	    });
    	builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
        	   public void onClick(DialogInterface dialog, int id) {
        	        if (negativeCallback != null) {
        	            negativeCallback.doCallback();
        	        }
    	       }
    	});
    	if (image != null) {
    		// The image becomes the dialog icon, scaled to 128 by 128 pixels without filtering.
    		builder.setIcon(new BitmapDrawable(ObjectRegistry.context.getResources(), Bitmap.createScaledBitmap(image, 128, 128, false)));
    	}
    	ObjectRegistry.gameActivity.runOnUiThread(new Runnable() {
            public void run() {
            	builder.create().show();
            }
        });

	}
	
	/**
	 * Posted to the UI thread, so it may be called from the game thread.
	 */
	public static void toast(final String message)
	{
        ObjectRegistry.gameActivity.runOnUiThread(new Runnable() {
            public void run() {
            	Context context = ObjectRegistry.context;
            	CharSequence text = message;
            	int duration = 1000;

            	Toast toast = Toast.makeText(context, text, duration);
            	toast.show();
            }
        });
	}
	
	/**
	 * Builds a store intent for the configured platform type and starts it. It returns false only
	 * when the start fails while a promotion widget is open; in every other case it returns true,
	 * even after a failure.
	 */
	public static boolean gotoMarket(String marketID)
	{
		Intent intent = null;
		if (PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.android)) {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id="+marketID));
		}
		else if (PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.amazon)) {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://www.amazon.com/gp/mas/dl/android?p="+marketID));
		}
		else if (PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.nook)) {
			// This platform type uses a custom action and passes the product id as an extra
			// instead of a URI.
			intent = new Intent();
			intent.setAction("com.bn.sdk.shop.details");
			intent.putExtra("product_details_ean", marketID);
		}
		else if (PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.slideme)) {
			intent = new Intent(Intent.ACTION_VIEW);
			// Uses the store app's own URI scheme when that package is installed, and a web page
			// otherwise.
			if (isApplicationIstalledByPackageName("com.slideme.sam.manager")) {
				intent.setData(Uri.parse("sam://details?bundleId=4a7b05c2-3e29-11e1-a703-00505690390e"));
			}
			else {
				intent.setData(Uri.parse("http://slideme.org/application/rapid-toss-0#fivestar-form-node-176473"));
			}
		}
		try {
			ObjectRegistry.context.startActivity(intent);
		}
		catch (Exception e) {
			alert("Market is currently not available.");
			if (PixelPromotion.widget != null) {
				DelayAction delay = new DelayAction();
				delay.addAction(new Action() {
					@Override
					public void update() {
						PixelPromotion.widget.closeWidget();
						deactivate();
					}
					
				});
				// The promotion widget is closed by a queued action once the delay finishes, so
				// the alert is not covered at once; the action then deactivates itself and runs
				// only once.
				delay.setTimeToFinish(1500);
				ObjectRegistry.actionManager.add(delay);
				return false;
			}
		}
		return true;
	}
	
	public static void setKeepScreenOn(boolean keepScreenOn) {
		ObjectRegistry.glSurfaceView.setKeepScreenOn(keepScreenOn);
	}
	
	/**
	 * SYSTEM_UI_FLAG_LOW_PROFILE needs API level 14 and only dims the system bars rather than
	 * removing them; older devices and a missing surface view are skipped.
	 */
	public static void hideNavBar() {
		if (ObjectRegistry.glSurfaceView != null) {
			if (Build.VERSION.SDK_INT >= 14) {
				ObjectRegistry.glSurfaceView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
			}
		}
	}
	
	/**
	 * Looks up a string resource by its name at run time; an unknown name gives id 0, and
	 * getString then throws.
	 */
	public static String getStringResourceByName(String aString)
	{
		String packageName = ObjectRegistry.context.getPackageName();
		int resId = ObjectRegistry.context.getResources().getIdentifier(aString, "string", packageName);
		return ObjectRegistry.context.getString(resId);
	}
	
	/**
	 * Scans the full list of installed packages for an exact name match; a null name or package
	 * list returns false.
	 */
	public static boolean isApplicationIstalledByPackageName(String appPackageName) {
	    boolean installed =false;
	    List<PackageInfo> packages =
	    		ObjectRegistry.gameActivity.getPackageManager().getInstalledPackages(0);
	    if(packages != null && appPackageName != null){
	        for (PackageInfo packageInfo : packages) {
	            if(appPackageName.equals(packageInfo.packageName)){
	                installed = true;
	                break;
	            }
	        }
	    }
	    return installed;
	}

}
