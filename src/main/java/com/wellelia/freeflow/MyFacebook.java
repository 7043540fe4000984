/*
 * Wraps the Facebook share and invite calls and grants in-game rewards when they succeed. Each
 * public entry point builds a success callback and hands it to FBShare, which runs it later. The
 * reward callbacks set preference flags, then either add hints through the game database or move
 * the VIP pack into the free list, and refresh whatever screen is currently showing. The two
 * preference keys are public so callers can read the same flags.
 */
package com.wellelia.freeflow;

import Facebook.FBShare;

import android.os.Bundle;

import com.wellelia.freeflow.FlowXMLDB.FlowLevelPack;
import com.wellelia.freeflow.Screens.LevelPackRow;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.Utility.Utility;
import com.facebook.widget.WebDialog;

public class MyFacebook {

	/**
	 * Preference key set to true after a share in promoteGame succeeds.
	 */
	public static String isSharedOnFB = "isSharedOnFB";
	/**
	 * Preference key set to true after either invite reward path succeeds.
	 */
	public static String isInvitedOnFB = "isInvitedOnFB";
	public static void gotoFacebookPage()
	{
		FBShare.gotoFacbookPage("FACEBOOK_PAGE_ID");
	}
	
	/**
	 * Both invite reward paths go through here; only their success callback differs, and a cancel
	 * is just logged to analytics.
	 */
	public static void inviteFriends(final GenericCallback success)
	{
		GenericCallback failure = new GenericCallback()
		{
			@Override
			public void doCallback()
			{
				ObjectRegistry.analytics.trackEvent("Facebook friends invite cancelled.");
			}
		};
		FBShare.inviteFriends("Try out Neon Flow.", null, success, failure);
	}
	
	public static void inviteFriendsForHints()
	{
		GenericCallback success = new GenericCallback()
		{
			@Override
			public void doCallback()
			{
				ObjectRegistry.analytics.trackEvent("Facebook friends invited");
				PixelHelper.setPrefBoolean(isInvitedOnFB, true);
				PixelHelper.alert("Thanks for sharing!\nYou've earned 5 hints.");
				((Database)ObjectRegistry.gameDatabase).addHints(5);
				// Hints are written to the database first, and the on-screen counter is reloaded
				// from the stored setting only when the game screen and its hint label exist, so
				// the reward still lands if the invite finishes while another screen is showing.
				if(Global.gameScreen != null && Global.gameScreen.hintsNumber != null)
				{
					Global.numHints = ObjectRegistry.gameDatabase.getIntDataFromTable("GameSetting", "value", "uniqueKey", "numHints");
					Global.gameScreen.setHint(Global.numHints);
				}
			}
		};
		inviteFriends(success);
	}
	
	public static void inviteFriendsForLevelPack()
	{
		GenericCallback success = new GenericCallback()
		{
			@Override
			public void doCallback()
			{
				PixelHelper.setPrefBoolean(isInvitedOnFB, true);
				ObjectRegistry.analytics.trackEvent("Facebook friends invited for Level Pack.");
				PixelHelper.setPrefBoolean("VIP Pack", true);
				// The pack is looked up by the same name used as its preference key; if it is not
				// found, get returns null and only the dialog and alert steps below run.
				FlowLevelPack fLPack = Global.multipackOther.get("VIP Pack");
				if(fLPack != null)
				{
					synchronized(Global.multipackPremium.levelPacks)
					{
						Global.multipackOther.levelPacks.remove(fLPack);
					}
					// The row count is read before the new row is added, so the new row's index
					// equals the old count: with 4 existing rows it becomes row 4, and that index
					// goes to its click callback and its title colour.
					int rowNumber = Global.packScreen.rows.objs.getCount();
					
					Global.multipackFree.add(fLPack);
					LevelPackRow lPRow = new LevelPackRow(fLPack);
					ObjectRegistry.gameRenderer.requestTextLoadCallback();
					lPRow.setCallback(new ScreenActionCallback(Global.packScreen, rowNumber));
					lPRow.colorTitle(rowNumber);
					Global.packScreen.sliderList.add(lPRow);
					Global.packScreen.rows.add(lPRow);
					Global.packScreen.removeVipPackButton();
					lPRow.setValues();
				}
				// Any dialog still open is closed before the thank-you alert is shown.
				if(Global.dialogScreen != null && Global.dialogScreen.isActive())
				{
					Global.dialogScreen.deactivate();
				}
				PixelHelper.alert("Thanks for sharing.\nVIP Level Pack unlocked.");
			}
		};
		inviteFriends(success);
	}
	
	public static void promoteGame()
	{
		// The cleared-level count is read once, when the share is built, and baked into the
		// caption.
		int numberOfLevelsCleared = ((Database)ObjectRegistry.gameDatabase).getTotalNumberOfLevelsCleared();
		Bundle params = new Bundle();
		params.putString("name", "Neon Flow");
		params.putString("caption", "I've already beaten "+numberOfLevelsCleared+" levels!");
		params.putString("description", "Make sparks fly by connecting dots with your finger!");
		params.putString("picture", "http://www.studio.example/Promotion/facebook/neonflow.png");
		params.putString("link", "http://www.studio.example/Promotion/go.php?game=neonflow");
		GenericCallback success = new GenericCallback()
		{
			@Override
			public void doCallback()
			{
				PixelHelper.setPrefBoolean(isSharedOnFB, true);
				PixelHelper.alert("Thanks for sharing!\nYou've earned 5 hints.");
				((Database)ObjectRegistry.gameDatabase).addHints(5);
				if(Global.gameScreen != null && Global.gameScreen.hintsNumber != null)
				{
					Global.numHints = ObjectRegistry.gameDatabase.getIntDataFromTable("GameSetting", "value", "uniqueKey", "numHints");
					Global.gameScreen.setHint(Global.numHints);
				}
			}
		};
		GenericCallback failure = new GenericCallback()
		{
			@Override
			public void doCallback()
			{
				
			}
		};
		// pick one of the preset share messages
		int msgRandom = Utility.getRandomInt(0, 6);
		// Only values 1 to 5 set a message; any other value leaves WebDialog.message as an earlier
		// call left it.
		switch(msgRandom)
		{
			case 1:
				WebDialog.message = "This is a really fun game!";
				break;
			case 2:
				WebDialog.message = "I\\'ve spent too much time on this game, don\\'t start unless you have time to kill.";
				break;
			case 3:
				WebDialog.message = "Easy to start but can\\'t put this down.";
				break;
			case 4:
				WebDialog.message = "Very addicting and fun.";
				break;
			case 5:
				WebDialog.message = "Can\\'t stop playing this game, you guys should try it too.";
				break;
		}
		
		
		
		// The five hints are granted only from the success callback; the failure callback does
		// nothing.
		FBShare.share(params, success, failure);
	}
}
