/*
 * Shows a modal dialog panel over the game for level results, timed-run results, end-of-board and
 * end-of-pack prompts, hint purchases, a rating request and a friend invite. allocate builds the
 * panel, a message image, three buttons with separate caption images and cached caption texts
 * once. setMessage then picks a message ID and rebuilds the drawable list around the panel with
 * the text and buttons that message uses. activate fades that list in, and button presses come
 * back through doScreenAction, which acts on the current message and usually closes the dialog via
 * deactivate.
 */
package com.wellelia.freeflow.Screens;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import com.wellelia.freeflow.Database;
import com.wellelia.freeflow.Global;
import com.wellelia.freeflow.MyFacebook;
import com.wellelia.freeflow.ScreenActionCallback;
import com.wellelia.pixelengine.Actions.Action;
import com.wellelia.pixelengine.Actions.DelayAction;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Effects.FadeEffect;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PrimativeText;
import com.wellelia.pixelengine.InAppPurchase.Inventory;
import com.wellelia.pixelengine.InAppPurchase.PixelIAP;
import com.wellelia.pixelengine.InAppPurchase.SkuDetails;
import com.wellelia.pixelengine.Input.InputSystem;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.UI.ButtonCallback;
import com.wellelia.pixelengine.Utility.LinkedListNode;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one current message ID and reuses the same UI objects for every message; only their
 * images, positions, sounds and list membership change between messages.
 */
public class DialogScreen extends Screen
{
	/**
	 * ID of the message being shown, one of the constants below; set only by setMessage and read
	 * by update, doScreenAction and back to choose behavior.
	 */
	private int message;
	/**
	 * Fixed message texts indexed by message ID; allocate fills only a few slots, and with length
	 * 12 only IDs below 12 fit.
	 */
	private PrimativeText[] texts;
	/**
	 * Caption texts keyed by the caption itself, except the invite caption, which is stored under
	 * FACEBOOK_SHARE.
	 */
	private Map<String,PrimativeText> words;
	/**
	 * msg1 is the message image above the buttons; msg2 is positioned under msg1 in allocate, and
	 * setMessage only removes it.
	 */
	private UIObject msg1,msg2;
	/**
	 * The top button sends action ID 1 and the bottom button action ID 0 to doScreenAction; both
	 * share one image and scale.
	 */
	private ButtonCallback topButton,bottomButton;
	/**
	 * Sends action ID 2; setMessage shows it only for BUY_HINTS_FB, above the top button.
	 */
	public ButtonCallback thirdButton;
	/**
	 * Caption images drawn over each button, kept as separate objects so a caption can change
	 * without touching the button.
	 */
	private UIObject topButtonText,bottomButtonText,thirdButtonText;
	private UIObject panel;
	/**
	 * Number put into the message text: moves for LEVEL_PERFECT and LEVEL_PASS, puzzles solved for
	 * the timed messages, levels beaten for RATE_GAME. Set it before calling setMessage, which
	 * reads it.
	 */
	public int score;
	/**
	 * Duration for the timed messages, split by /60 and %60 into minute and second counts for the
	 * text.
	 */
	public int time;
	public int prevPlace;
	/**
	 * setMessage copies score here and the previous message ID into prevMsg before switching.
	 */
	public int prevAmount;
	public int prevMsg;
	/**
	 * Message IDs passed to setMessage; several also index texts.
	 */
	public static final int LEVEL_PERFECT = 0;
	public static final int LEVEL_PASS = 1;
	public static final int TIMED_PASS = 2;
	public static final int TIMED_BEST = 3;
	public static final int LEVEL_BOARD_END_PURCHASE = 4;
	public static final int LEVEL_PACK_END_PURCHASE = 5;
	public static final int MORE_HINTS = 6;
	public static final int RATE_GAME = 7;
	public static final int BUY_PACK = 8;
	public static final int LEVEL_INCOMPLETE = 9;
	public static final int LEVEL_BOARD_END = 10;
	public static final int LEVEL_PACK_END = 11;
	public static final int BUY_HINTS = 12;
	public static final int BUY_HINTS_FB = 13;
	public static final int FACEBOOK_INVITE = 14;

	/**
	 * Builds every object the dialog reuses, once; setMessage later swaps images and list
	 * membership instead of creating buttons. Only the panel and the three buttons are added to
	 * the drawable list here.
	 */
	public void allocate()
	{
		setBlocking(true);
		// Load my texts
		texts = new PrimativeText[12];
		words = new HashMap<String,PrimativeText>();

		PrimativeText pt = new PrimativeText();
		pt.textSize = 45;
		pt.color = Color.WHITE;
		pt.setText("PERFECT!\nYou completed the level in\nthe least number of moves.");
		// pt is replaced by what allocateText returns, so the alignment set below goes to that
		// returned object.
		pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		texts[LEVEL_PERFECT] = pt;
		pt.alignment = Paint.Align.CENTER;

		pt = new PrimativeText();
		pt.textSize = 45;
		pt.color = Color.WHITE;
		pt.setText("LEVEL PASS!\nYou completed the level.");
		pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		texts[LEVEL_PASS] = pt;
		pt.alignment = Paint.Align.CENTER;
		
		pt = new PrimativeText();
		pt.textSize = 45;
		pt.color = Color.WHITE;
		pt.setText("AWESOME!\nYou've reached the end of\nthis board.");
		pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		texts[LEVEL_BOARD_END_PURCHASE] = pt;
		pt.alignment = Paint.Align.CENTER;
		
		pt = new PrimativeText();
		pt.textSize = 45;
		pt.color = Color.WHITE;
		pt.setText("AWESOME!\nYou've reached the end of\nthis pack.");
		pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		texts[LEVEL_PACK_END_PURCHASE] = pt;
		pt.alignment = Paint.Align.CENTER;
		
		pt = new PrimativeText();
		pt.textSize = 45;
		pt.color = Color.WHITE;
		pt.setText("TIME'S UP!\nYou solved 2 puzzles\nin 1 minute.");
		pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		texts[TIMED_PASS] = pt;
		pt.alignment = Paint.Align.CENTER;
		
		pt = new PrimativeText();
		pt.textSize = 45;
		pt.color = Color.WHITE;
		pt.setText("ALMOST!\nYou need to fill up the board\nto complete the level.");
		pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		texts[LEVEL_INCOMPLETE] = pt;
		pt.alignment = Paint.Align.CENTER;
		
		pt = new PrimativeText();
		pt.textSize = 45;
		pt.color = Color.WHITE;
		// score is read when allocate runs, so this text carries whatever score held then;
		// setMessage builds a fresh RATE_GAME text with the current score.
		pt.setText("GREAT JOB! You've beaten " + score + " levels!\nIf you enjoy Free Flow, give us a 5\nstar review to earn a bonus level pack.");
		pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		texts[RATE_GAME] = pt;
		pt.alignment = Paint.Align.CENTER;
		
		panel = new UIObject();
		DrawableImage dimg = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("dialog_panel"));
		panel.setImage(dimg);
		panel.setPosition(0, 0, 0);
		// Scales the panel to 90% of the in-game view width: for a view 1000 wide and a 1024-wide
		// image the scale is 900/1024, about 0.88. The buttons below take 0.8 of this base scale.
		panel.imageScale.setBaseValue((ObjectRegistry.contextParameters.viewWidthInGame * 0.9f) / dimg.getWidth());
		drawableObjectList.add(panel);

		msg1 = new UIObject();
		// pt still refers to the RATE_GAME text here, so msg1 starts with that image until
		// setMessage replaces it.
		dimg = ObjectRegistry.libraryDrawableImage.getNewImage(pt);
		msg1.setImage(dimg);
		msg1.position.X = panel.position.X;
		// Places the message 30% of the panel's scaled half height above center, the default that
		// setMessage restores for most messages.
		msg1.position.Y = panel.getScaledHalfHeight()*0.3f;

		msg2 = new UIObject();
		dimg = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("review_msg"));
		msg2.setImage(dimg);
		msg2.position.X = 0;
		// Stacks msg2 directly under msg1 with a 10-unit gap: msg1's center minus both half
		// heights minus 10.
		msg2.position.Y = msg1.position.Y-msg1.getScaledHalfHeight()-10-msg2.getScaledHalfHeight();
		
		topButton = new ButtonCallback();
		// Slot 0 holds the normal image and slots 1 and 2 both hold the _down image; slot 3 stays
		// null.
		DrawableImage[] dis = new DrawableImage[4];
		dis[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("pack_row"));
		dis[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("pack_row_down"));
		dis[2] = dis[1];
		topButton.setButtonImageState(dis);
		// ID 1 matches the top-button branch in doScreenAction.
		topButton.setCallback(new ScreenActionCallback(this, 1));
		topButton.imageScale.setBaseValue(panel.imageScale.getBase()*0.8f);
		// Puts the top button 2.4 button heights above the panel's bottom edge. With a scaled half
		// height of 400 and a button height of 100 it lands at Y = -400 + 240 = -160.
		topButton.setPosition(0, -panel.getScaledHalfHeight() + topButton.getScaledHeight()*2.4f);
		topButton.sound = Global.confirmButtonSound;
		drawableObjectList.add(topButton);
		
		topButtonText = new UIObject();
		topButtonText.position.setVector(topButton.position);
		// Drops the caption by 0.55 of the button's half height from its center; with a height of
		// 100 that is 27.5 lower, at -187.5.
		topButtonText.position.Y -= topButton.getScaledHalfHeight()*0.55f;

		bottomButton = new ButtonCallback();
		dis = new DrawableImage[4];
		dis[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("pack_row"));
		dis[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("pack_row_down"));
		dis[2] = dis[1];
		bottomButton.setButtonImageState(dis);
		bottomButton.setCallback(new ScreenActionCallback(this, 0));
		bottomButton.imageScale.setBaseValue(panel.imageScale.getBase()*0.8f);
		// One button height below the top button, so the two touch: -160 - 100 = -260 in the
		// example above.
		bottomButton.setPosition(0, topButton.position.Y - topButton.getScaledHeight()*1f);
		drawableObjectList.add(bottomButton);
		
		bottomButtonText = new UIObject();
		bottomButtonText.position.setVector(bottomButton.position);
		// Uses the top button's half height; all three buttons share the same image and scale, so
		// the offset matches.
		bottomButtonText.position.Y -= topButton.getScaledHalfHeight()*0.55f;

		thirdButton = new ButtonCallback();
		dis = new DrawableImage[4];
		dis[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("pack_row"));
		dis[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("pack_row_down"));
		dis[2] = dis[1];
		thirdButton.setButtonImageState(dis);
		// ID 2 reaches the third-button branch of doScreenAction, which handles only BUY_HINTS_FB.
		thirdButton.setCallback(new ScreenActionCallback(this, 2));
		thirdButton.imageScale.setBaseValue(panel.imageScale.getBase()*0.8f);
		// One button height above the top button, at -60 in the example.
		thirdButton.setPosition(0, topButton.position.Y + topButton.getScaledHeight()*1f);
		drawableObjectList.add(thirdButton);
		
		thirdButtonText = new UIObject();
		thirdButtonText.position.setVector(thirdButton.position);
		thirdButtonText.position.Y -= topButton.getScaledHalfHeight()*0.55f;
		
		// Preload words
		pt = new PrimativeText();
		pt.textSize = 45;
		pt.color = Color.WHITE;
		pt.setText("NEXT LEVEL");
		pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		// Captions are cached once and reused by setMessage; the per-message texts that setMessage
		// builds are allocated separately each time.
		words.put("NEXT LEVEL",pt);
		pt.alignment = Paint.Align.CENTER;
		
		pt = new PrimativeText();
		pt.textSize = 45;
		pt.color = Color.WHITE;
		pt.setText("DISMISS");
		pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		words.put("DISMISS",pt);
		pt.alignment = Paint.Align.CENTER;
		
		pt = new PrimativeText();
		pt.textSize = 45;
		pt.color = Color.WHITE;
		pt.setText("PLAY AGAIN");
		pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		words.put("PLAY AGAIN",pt);
		pt.alignment = Paint.Align.CENTER;
		
		pt = new PrimativeText();
		pt.textSize = 45;
		pt.color = Color.WHITE;
		pt.setText("NEXT BOARD");
		pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		words.put("NEXT BOARD",pt);
		pt.alignment = Paint.Align.CENTER;
		
		pt = new PrimativeText();
		pt.textSize = 45;
		pt.color = Color.WHITE;
		pt.setText("NEXT PACK");
		pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		words.put("NEXT PACK",pt);
		pt.alignment = Paint.Align.CENTER;
		
		pt = new PrimativeText();
		pt.textSize = 45;
		pt.color = Color.WHITE;
		pt.setText("GET MORE LEVELS");
		pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		words.put("GET MORE LEVELS",pt);
		pt.alignment = Paint.Align.CENTER;
		
		pt = new PrimativeText();
		pt.textSize = 45;
		pt.color = Color.WHITE;
		pt.setText("GET MORE PACKS");
		pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		words.put("GET MORE PACKS",pt);
		pt.alignment = Paint.Align.CENTER;
		
		pt = new PrimativeText();
		pt.textSize = 45;
		pt.color = Color.WHITE;
		pt.setText("MENU");
		pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		words.put("MENU",pt);
		pt.alignment = Paint.Align.CENTER;
		
		pt = new PrimativeText();
		pt.textSize = 45;
		pt.color = Color.WHITE;
		pt.setText("OK");
		pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		words.put("OK",pt);
		pt.alignment = Paint.Align.CENTER;
		
		pt = new PrimativeText();
		pt.textSize = 45;
		pt.color = Color.WHITE;
		pt.setText("LATER");
		pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		words.put("LATER",pt);
		pt.alignment = Paint.Align.CENTER;
		
		pt = new PrimativeText();
		pt.textSize = 45;
		pt.color = Color.WHITE;
		pt.setText("Get 5 hints (Invite on FB)");
		pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		// Stored under a key unlike its caption; setMessage looks it up by FACEBOOK_SHARE for the
		// third button.
		words.put("FACEBOOK_SHARE",pt);
		pt.alignment = Paint.Align.CENTER;
	}

	/**
	 * Does nothing; activate runs its own fade through FadeEffect.
	 */
	public void fade(float percent)
	{
	}

	/**
	 * Fades in every object currently in the drawable list, so setMessage must run first to choose
	 * them. The isActive check makes a repeat call while shown do nothing.
	 */
	public void activate()
	{
		if(!isActive())
		{
			LinkedListNode j = drawableObjectList.objs.getRoot();
			while(j!=null)
			{
				DrawableObject o = (DrawableObject)(j.object);
				// Alpha starts at 0 so each fade goes from invisible to opaque over 250.
				o.color.color[3] = 0.0f;
				FadeEffect fe = new FadeEffect();
				fe.setEndOpacity(1f);
				fe.setTimeToFinish(250);
				o.addEffect(fe);
				j = j.Next;
				// Only the last object's fade gets the unblock callback; all fades start together
				// with the same duration, so input returns as the group finishes. With an empty
				// list the loop never runs and input is never blocked.
				if(j==null)
				{
					// Block input until the last fade-in finishes
					InputSystem.setBlockInput(true);
					fe.setCallback(new GenericCallback(){
						public void doCallback() {
							InputSystem.setBlockInput(false);
						}
					});
				}
			}
			ObjectRegistry.screenManager.addToUILayer(this);		
		}
	}

	/**
	 * Removes the screen from the UI layer and gives touch back to the level and the game screen's
	 * buttons. A call while inactive does nothing, which lets doScreenAction close the dialog
	 * twice in one press.
	 */
	public void deactivate()
	{
		if(isActive())
		{
			ObjectRegistry.screenManager.removeFromUILayer(this);	
			Global.level.disableTouch = false;
		 	Global.gameScreen.enableAllButtons();
		}
	}

	public void deallocate()
	{
	}

	/**
	 * Advances effects each frame, then closes the dialog when panel.isTouchIn() is false, except
	 * in timed levels, for RATE_GAME, and while input is blocked, which covers the fade-in.
	 */
	public void update()
	{
		drawableObjectList.update();
		if(!Global.isTimedLevel&&!panel.isTouchIn()&&message!=RATE_GAME&&!InputSystem.isBlockInput())
		{
			back();
		}
	}

	public void scheduleForDraw()
	{
		drawableObjectList.scheduleForDraw();
	}

	/**
	 * Reserves the panel texture at 1024 by 1024 ahead of allocate, which looks it up by name.
	 */
	public void preloadTextures()
	{
		ObjectRegistry.libraryPrimative.allocateTexture("dialog_panel",1024,1024);
	}

	public void reset()
	{

	}

	/**
	 * Returns true so the back press counts as handled here.
	 */
	public boolean doBackButton() {
		back();
		return true;
	}

	/**
	 * Runs the pressed button for the current message: ID 1 is the top button, 0 the bottom and 2
	 * the third. Unless a branch returns early the dialog closes at the end, so a message with no
	 * case in the matching switch is simply dismissed.
	 */
	public void doScreenAction(int screenActionID)
	{
		if(isActive())
		{
			if(screenActionID==1)
			{
				switch(message)
				{
				case LEVEL_BOARD_END_PURCHASE:
				case LEVEL_PERFECT:
				case LEVEL_PASS:
				case LEVEL_BOARD_END:
					Global.gameScreen.doScreenAction(4);
					break;

				case TIMED_PASS:
				case TIMED_BEST:
					Global.timedGameUI.startGame();
					Global.timedGameUI.nextLevel();
					break;
				case LEVEL_PACK_END_PURCHASE:
				case LEVEL_PACK_END:
					// Leaves the game and its UI before showing the pack screen.
					Global.gameScreen.deactivate();
					Global.gameUI.deactivate();
					Global.packScreen.activate();
					break;
				case LEVEL_INCOMPLETE:
					break;
				// Picks a store link by platform and by whether the app's package name contains
				// freeflowfree; a platform with no matching branch opens nothing.
				case RATE_GAME:
					// Go to market and rate the app
					if(PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.android) && !ObjectRegistry.gameActivity.getApplicationContext().getPackageName().contains("freeflowfree"))
					{
						Intent marketIntent = new Intent(Intent.ACTION_VIEW);
						marketIntent.setData(Uri.parse("market://details?id="+"com.wellelia.freeflow"));
						ObjectRegistry.context.startActivity(marketIntent);
					}
					else if(PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.android))
					{
						Intent marketIntent = new Intent(Intent.ACTION_VIEW);
						marketIntent.setData(Uri.parse("market://details?id="+"com.wellelia.freeflowfree"));
						ObjectRegistry.context.startActivity(marketIntent);
					}
					else if(PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.amazon) && !ObjectRegistry.gameActivity.getApplicationContext().getPackageName().contains("freeflowfree"))
					{
						Intent marketIntent = new Intent(Intent.ACTION_VIEW);
						marketIntent.setData(Uri.parse("http://www.amazon.com/gp/mas/dl/android?p="+"com.wellelia.freeflow"));
						ObjectRegistry.context.startActivity(marketIntent);
					}
					else if(PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.amazon))
					{
						Intent marketIntent = new Intent(Intent.ACTION_VIEW);
						marketIntent.setData(Uri.parse("http://www.amazon.com/gp/mas/dl/android?p="+"com.wellelia.freeflowfree"));
						ObjectRegistry.context.startActivity(marketIntent);
					}
					else if(PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.nook))
					{
						Intent marketIntent = new Intent();
						marketIntent.setAction("com.bn.sdk.shop.details");
						// This branch opens the store by action name and product extra rather than
						// by a URI.
						marketIntent.putExtra("product_details_ean", "2940147113141");
						ObjectRegistry.context.startActivity(marketIntent);
					}
					else if(PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.slideme))
					{
						Intent marketIntent = new Intent(Intent.ACTION_VIEW);
						marketIntent.setData(Uri.parse("market://details?id="+"com.wellelia.freeflowfree"));
						ObjectRegistry.context.startActivity(marketIntent);	
					}
					
					if (ObjectRegistry.analytics != null) {
						// A missing or non-numeric stored numRateAsked makes Integer.valueOf throw
						// NumberFormatException here.
						int numTimesRateMeAsked = Integer.valueOf(ObjectRegistry.gameDatabase.getStringDataFromTable("GameSetting", "value", "uniqueKey", "numRateAsked"));
						ObjectRegistry.analytics.trackEvent("RateMe - Yes:"+numTimesRateMeAsked);
					}
					
					// Overwrites numRateAsked with "100" after a yes, whether or not analytics
					// ran.
					ObjectRegistry.gameDatabase.updateSetting("numRateAsked", "100");
					
					// Because the method closes the dialog at its end, when this fires the screen
					// is normally inactive, so deactivate returns at its isActive check and only
					// the alert shows; if the dialog was reopened within the delay, that one is
					// closed.
					DelayAction da = new DelayAction();
					da.addAction(new Action(){
						@Override
						public void update() {
							PixelHelper.alert("Thanks you for supporting us!");
							deactivate();
						}
					});
					da.setTimeToFinish(1000);
					ObjectRegistry.actionManager.add(da);
					
					break;
				case BUY_HINTS:
				case BUY_HINTS_FB:
					// The SKU bought must match the top caption built in setMessage: 20 hints on
					// nook, 5 elsewhere.
					if(PixelEngineSettings.Platform == PixelEngineSettings.PlatformType.nook)
					{
						ObjectRegistry.pixelIAP.buySKU(Global.SKU_HINTS20);
					}
					else
					{
						ObjectRegistry.pixelIAP.buySKU(Global.SKU_HINTS5);
					}
					// Closes now; the deactivate at the end of the method then finds the screen
					// inactive and does nothing.
					this.deactivate();
					break;
				case FACEBOOK_INVITE:
					// Either the saved preference or the unlocked pack in the database counts as
					// already owning the pack.
					if (PixelHelper.getPrefBoolean("VIP Pack", false) || ((Database)ObjectRegistry.gameDatabase).isPackUnlocked("VIP PACK")) {
						// Get 5 hints since we already have the VIP level pack
						MyFacebook.inviteFriendsForHints();
					} else {
						// Get VIP level pack
						MyFacebook.inviteFriendsForLevelPack();
					}
					
					// Returns before the final deactivate, so the dialog stays open after the
					// invite starts.
					return;
				}
			}
			else if(screenActionID==0)
			{
				switch(message)
				{
				// Purchase prompts send the bottom button to the shop after leaving the game.
				case LEVEL_BOARD_END_PURCHASE:
				case LEVEL_PACK_END_PURCHASE:
					Global.gameScreen.deactivate();
					Global.gameUI.deactivate();
					Global.shopScreen.activate();
					break;


				case TIMED_BEST:
				case TIMED_PASS:
					// MENU leaves the timed game for the timed level screen.
					Global.gameScreen.deactivate();
					Global.timedGameUI.deactivate();
					Global.timedLevelScreen.activate();
					break;
				case BUY_HINTS:
				case BUY_HINTS_FB:
					if(PixelEngineSettings.Platform == PixelEngineSettings.PlatformType.nook)
					{
						// Matches the bottom caption: 40 hints on nook, 20 elsewhere.
						ObjectRegistry.pixelIAP.buySKU(Global.SKU_HINTS40);
					}
					else
					{
						ObjectRegistry.pixelIAP.buySKU(Global.SKU_HINTS20);
					}
					this.deactivate();
					break;
				case RATE_GAME:
					// LATER only records the refusal with the ask count, under the same parse rule
					// as the yes branch; numRateAsked is left unchanged.
					if (ObjectRegistry.analytics != null) {
						int numTimesRateMeAsked = Integer.valueOf(ObjectRegistry.gameDatabase.getStringDataFromTable("GameSetting", "value", "uniqueKey", "numRateAsked"));
						ObjectRegistry.analytics.trackEvent("RateMe - No: "+numTimesRateMeAsked);
					}
					break;

				}

			}
			else if (screenActionID==2) {
				switch(message)
				{
				case BUY_HINTS_FB:
					MyFacebook.inviteFriendsForHints();	
					// Returns so the dialog stays open while the invite runs, as in the
					// FACEBOOK_INVITE top branch.
					return;
				}
			}
			// These four messages got a fresh text in setMessage, so its texture is released by
			// text and deletion requested before closing. The cast holds because setMessage gave
			// msg1 an image built from a PrimativeText for each of them.
			if(message==TIMED_BEST||message==TIMED_PASS||message==LEVEL_PASS||message==LEVEL_PERFECT)
			{
				ObjectRegistry.libraryPrimativeText.deallocateTexture(((PrimativeText) msg1.getImage().mImage).getText());
				ObjectRegistry.gameRenderer.requestDeleteTextures();
			}
			this.deactivate();
		}
	}

	/**
	 * Switches the dialog to message msg and rebuilds the list so only the objects that message
	 * needs are drawn; the panel stays in the list throughout. Set score and time first, since
	 * they go into the text. IDs with no case, such as MORE_HINTS and BUY_PACK, leave only the
	 * panel.
	 */
	public void setMessage(int msg)
	{
		prevAmount = score;
		prevMsg = message;
		message = msg;
		// Every optional object is removed first, so each case below only adds what it shows.
		this.drawableObjectList.remove(msg1);
		this.drawableObjectList.remove(msg2);
		this.drawableObjectList.remove(bottomButton);
		this.drawableObjectList.remove(topButton);
		this.drawableObjectList.remove(thirdButton);
		this.drawableObjectList.remove(bottomButtonText);
		this.drawableObjectList.remove(topButtonText);
		this.drawableObjectList.remove(thirdButtonText);
		if(msg==RATE_GAME||msg==BUY_HINTS_FB||msg==FACEBOOK_INVITE)
		{
			// The three longer messages stretch the panel 1.2 times vertically; every other
			// message resets the Y scale to the base, undoing an earlier stretch.
			panel.imageScale.setBaseValueY(panel.imageScale.getBase()*1.2f);
		}
		else
		{
			panel.imageScale.setBaseValueY(panel.imageScale.getBase());
		}
		if(msg==RATE_GAME)
		{
			// Runs after the panel scale is set, so these offsets use the current panel height:
			// with a stretched half height of 480, RATE_GAME puts msg1 at 62.4 and BUY_HINTS_FB at
			// 216.
			msg1.position.Y = panel.getScaledHalfHeight()*0.13f;
		}
		else if(msg==FACEBOOK_INVITE)
		{
			msg1.position.Y = panel.getScaledHalfHeight()*0.05f;
		}
		else if(msg==BUY_HINTS_FB)
		{
			msg1.position.Y = panel.getScaledHalfHeight()*0.45f;
		}
		else
		{
			msg1.position.Y = panel.getScaledHalfHeight()*0.3f;
		}
		if(msg==BUY_HINTS_FB)
		{
			// BUY_HINTS_FB raises the top button to 2.7 button heights, leaving room for the third
			// button above it.
			topButton.setPosition(0, -panel.getScaledHalfHeight() + topButton.getScaledHeight()*2.7f);
		}
		else
		{
			topButton.setPosition(0, -panel.getScaledHalfHeight() + topButton.getScaledHeight()*2.4f);
		}
		// Captions and the other two buttons are recomputed from the top button each time, keeping
		// the one-button-height spacing from allocate.
		topButtonText.position.setVector(topButton.position);
		topButtonText.position.Y -= topButton.getScaledHalfHeight()*0.55f;
		bottomButton.setPosition(0, topButton.position.Y - topButton.getScaledHeight()*1f);
		bottomButtonText.position.setVector(bottomButton.position);
		bottomButtonText.position.Y -= topButton.getScaledHalfHeight()*0.55f;

		thirdButton.setPosition(0, topButton.position.Y + topButton.getScaledHeight()*1f);
		thirdButtonText.position.setVector(thirdButton.position);
		thirdButtonText.position.Y -= topButton.getScaledHalfHeight()*0.55f;

		// Sounds are cleared so a button keeps none unless this message's case assigns one.
		topButton.sound = null;
		bottomButton.sound = null;
		thirdButton.sound = null;
		switch(message)
		{
		case LEVEL_PERFECT:
		{// Create a new text that holds the score
			PrimativeText pt = new PrimativeText();
			pt.textSize = 45;
			pt.color = Color.WHITE;
			pt.setText("PERFECT!\nYou completed the level\nin "+score+" moves.");
			pt.alignment = Paint.Align.CENTER;
			pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);

			// Set the text to accurate score
			DrawableImage dimg = ObjectRegistry.libraryDrawableImage.getNewImage(pt);
			msg1.setImage(dimg);
			// Asks the renderer to load the new text; the same requests are repeated after the
			// switch.
			ObjectRegistry.gameRenderer.requestTextLoadCallback();

			topButtonText.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("NEXT LEVEL")));
			bottomButtonText.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("DISMISS")));
			drawableObjectList.add(msg1);
			drawableObjectList.add(bottomButton);
			drawableObjectList.add(topButton);
			drawableObjectList.add(topButtonText);
			drawableObjectList.add(bottomButtonText);
			
			topButton.sound = Global.confirmButtonSound;
			bottomButton.sound = Global.negButtonSound;

		}
		break;
		case LEVEL_PASS:
		{
			// Create a new text that holds the score
			PrimativeText pt = new PrimativeText();
			pt.textSize = 45;
			pt.color = Color.WHITE;
			pt.setText("LEVEL PASS!\nYou completed the level\nin "+score+" moves.");
			pt.alignment = Paint.Align.CENTER;
			pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);

			// Set the text to accurate score
			DrawableImage dimg = ObjectRegistry.libraryDrawableImage.getNewImage(pt);
			msg1.setImage(dimg);
			ObjectRegistry.gameRenderer.requestTextLoadCallback();

			topButtonText.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("NEXT LEVEL")));
			bottomButtonText.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("DISMISS")));
			drawableObjectList.add(msg1);
			drawableObjectList.add(bottomButton);
			drawableObjectList.add(topButton);
			drawableObjectList.add(topButtonText);
			drawableObjectList.add(bottomButtonText);

			topButton.sound = Global.confirmButtonSound;
			bottomButton.sound = Global.negButtonSound;

		}
		break;
		case LEVEL_INCOMPLETE:
		{
			// Only the bottom OK button is added, so the top and third actions are not reachable
			// for this message.
			msg1.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(texts[LEVEL_INCOMPLETE]));
			bottomButtonText.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("OK")));
			drawableObjectList.add(msg1);
			drawableObjectList.add(bottomButton);
			drawableObjectList.add(bottomButtonText);
			bottomButton.sound = Global.confirmButtonSound;
		}
		break;
		case LEVEL_BOARD_END_PURCHASE:
		{
			msg1.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(texts[LEVEL_BOARD_END_PURCHASE]));
			topButtonText.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("NEXT BOARD")));
			bottomButtonText.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("GET MORE LEVELS")));
			drawableObjectList.add(msg1);
			drawableObjectList.add(bottomButton);
			drawableObjectList.add(topButton);
			drawableObjectList.add(topButtonText);
			drawableObjectList.add(bottomButtonText);
			topButton.sound = Global.confirmButtonSound;
			bottomButton.sound = Global.confirmButtonSound;

		}
		break;
		case LEVEL_PACK_END_PURCHASE:
		{
			msg1.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(texts[LEVEL_PACK_END_PURCHASE]));
			topButtonText.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("NEXT PACK")));
			drawableObjectList.add(msg1);
			drawableObjectList.add(topButton);
			drawableObjectList.add(topButtonText);
			drawableObjectList.add(bottomButton);
			bottomButtonText.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("GET MORE PACKS")));
			drawableObjectList.add(bottomButtonText);
			topButton.sound = Global.confirmButtonSound;
			bottomButton.sound = Global.confirmButtonSound;


		}
		break;
		case TIMED_PASS:
		{
			String t = "";
			// Builds the duration phrase: time 90 gives "1 minute 30 seconds.", 120 gives "1
			// minute " then the trailing space is cut to "1 minute.", 45 gives "45 seconds.", and
			// 0 gives just ".".
			if(time/60>0)
			{
				t+=(time/60) + " minute ";
			}
			if(time%60>0)
			{
				t+=(time%60) + " seconds.";
			}
			else
			{
				if(t.length()>0)
				{
					t = t.substring(0, t.length()-1);
				}
				t+=".";
			}
			// Create a new text that holds the score
			PrimativeText pt = new PrimativeText();
			pt.textSize = 45;
			pt.color = Color.WHITE;
			pt.setText("TIME'S UP!\nYou solved "+score+" puzzles\nin "+t);
			pt.alignment = Paint.Align.CENTER;
			pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);

			DrawableImage dimg = ObjectRegistry.libraryDrawableImage.getNewImage(pt);
			msg1.setImage(dimg);
			ObjectRegistry.gameRenderer.requestTextLoadCallback();


			// Set the text to accurate score
			msg1.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(pt));
			topButtonText.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("PLAY AGAIN")));
			bottomButtonText.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("MENU")));
			drawableObjectList.add(msg1);
			drawableObjectList.add(bottomButton);
			drawableObjectList.add(topButton);
			drawableObjectList.add(topButtonText);
			drawableObjectList.add(bottomButtonText);
			topButton.sound = Global.confirmButtonSound;
			bottomButton.sound = Global.negButtonSound;
		}
		break;
		case TIMED_BEST:
		{
			String t = "";
			if(time/60>0)
			{
				t+=(time/60) + " minute ";
			}
			if(time%60>0)
			{
				t+=(time%60) + " seconds.";
			}
			else
			{
				if(t.length()>0)
				{
					t = t.substring(0, t.length()-1);
				}
				t+=".";
			}
			// Create a new text that holds the score
			PrimativeText pt = new PrimativeText();
			pt.textSize = 45;
			pt.color = Color.WHITE;
			pt.setText("NEW RECORD!\nYou solved "+score+" puzzles\nin "+t);
			pt.alignment = Paint.Align.CENTER;
			pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);

			DrawableImage dimg = ObjectRegistry.libraryDrawableImage.getNewImage(pt);
			msg1.setImage(dimg);
			ObjectRegistry.gameRenderer.requestTextLoadCallback();


			// Set the text to accurate score
			msg1.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(pt));
			topButtonText.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("PLAY AGAIN")));
			bottomButtonText.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("MENU")));
			drawableObjectList.add(msg1);
			drawableObjectList.add(bottomButton);
			drawableObjectList.add(topButton);
			drawableObjectList.add(topButtonText);
			drawableObjectList.add(bottomButtonText);
			topButton.sound = Global.confirmButtonSound;
			bottomButton.sound = Global.negButtonSound;
		}
		break;
		case LEVEL_BOARD_END:
		{
			// Reuses the purchase variant's board-end text, but the bottom button reads DISMISS
			// and in doScreenAction only closes the dialog.
			msg1.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(texts[LEVEL_BOARD_END_PURCHASE]));
			topButtonText.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("NEXT BOARD")));
			bottomButtonText.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("DISMISS")));
			drawableObjectList.add(msg1);
			drawableObjectList.add(bottomButton);
			drawableObjectList.add(topButton);
			drawableObjectList.add(topButtonText);
			drawableObjectList.add(bottomButtonText);
			topButton.sound = Global.confirmButtonSound;
			bottomButton.sound = Global.confirmButtonSound;

		}
		break;
		case LEVEL_PACK_END:
		{
			// Reuses the purchase variant's pack-end text with a DISMISS bottom button that only
			// closes the dialog.
			msg1.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(texts[LEVEL_PACK_END_PURCHASE]));
			topButtonText.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("NEXT PACK")));
			drawableObjectList.add(msg1);
			drawableObjectList.add(topButton);
			drawableObjectList.add(topButtonText);
			drawableObjectList.add(bottomButton);
			bottomButtonText.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("DISMISS")));
			drawableObjectList.add(bottomButtonText);
			topButton.sound = Global.confirmButtonSound;
			bottomButton.sound = Global.confirmButtonSound;


		}
		break;
		case RATE_GAME:
		{
			// Create a new text that holds the score
			PrimativeText pt = new PrimativeText();
			pt.textSize = 45;
			pt.color = Color.WHITE;
			// Only the game name in the wording differs between nook and other platforms.
			if(PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.nook))
			{
				pt.setText("GREAT JOB!\nYou've beaten "+score+" levels!\n\nIf you enjoy Free Flow, please\nrate it! We'll be sure to keep\nupdating the game if you do.");
			}
			else
			{
			pt.setText("GREAT JOB!\nYou've beaten "+score+" levels!\n\nIf you enjoy Neon Flow, please\nrate it! We'll be sure to keep\nupdating the game if you do.");
			}
			pt.alignment = Paint.Align.CENTER;
			pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);

			DrawableImage dimg = ObjectRegistry.libraryDrawableImage.getNewImage(pt);
			msg1.setImage(dimg);
			ObjectRegistry.gameRenderer.requestTextLoadCallback();

			topButtonText.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("OK")));
			bottomButtonText.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("LATER")));
			drawableObjectList.add(msg1);
			drawableObjectList.add(bottomButton);
			drawableObjectList.add(topButton);
			drawableObjectList.add(topButtonText);
			drawableObjectList.add(bottomButtonText);
			topButton.sound = Global.confirmButtonSound;
			bottomButton.sound = Global.negButtonSound;
		}
		break;
		case BUY_HINTS_FB:
			
			drawableObjectList.add(thirdButton);
			thirdButtonText.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("FACEBOOK_SHARE")));

			drawableObjectList.add(thirdButtonText);
			// Falls through to add the purchase buttons as well
		case BUY_HINTS:
		{
			PrimativeText pt = new PrimativeText();
			pt.textSize = 45;
			pt.color = Color.WHITE;
			pt.setText("Get more hints?");
			pt.alignment = Paint.Align.CENTER;

			pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
			DrawableImage dimg = ObjectRegistry.libraryDrawableImage.getNewImage(pt);
			msg1.setImage(dimg);
			ObjectRegistry.gameRenderer.requestTextLoadCallback();
			
			// Prices come from the store inventory when it and the SKU's details exist; otherwise
			// a fixed fallback price is shown.
			Inventory inv = PixelIAP.getInventory();

			pt = new PrimativeText();
			pt.textSize = 45;
			pt.color = Color.WHITE;
			if(PixelEngineSettings.Platform == PixelEngineSettings.PlatformType.nook)
			{
				// Nook sells 20 and 40 hint packs, other platforms 5 and 20; doScreenAction buys
				// the same SKUs for the top and bottom buttons.
				SkuDetails skud = inv!=null?inv.getSkuDetails(Global.SKU_HINTS20):null;
				pt.setText(skud!=null?"Buy 20 hints ("+skud.getPrice()+")":"Buy 20 hints ($1.99)");
			}
			else
			{
				
				SkuDetails skud = inv!=null?inv.getSkuDetails(Global.SKU_HINTS5):null;
				pt.setText(skud!=null?"Buy 5 hints ("+skud.getPrice()+")":"Buy 5 hints ($0.99)");
			}
			pt.alignment = Paint.Align.CENTER;

			pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
			dimg = ObjectRegistry.libraryDrawableImage.getNewImage(pt);
			topButtonText.setImage(dimg);
			
			pt = new PrimativeText();
			pt.textSize = 45;
			pt.color = Color.WHITE;
			if(PixelEngineSettings.Platform == PixelEngineSettings.PlatformType.nook)
			{
				SkuDetails skud = inv!=null?inv.getSkuDetails(Global.SKU_HINTS40):null;
				pt.setText(skud!=null?"Buy 40 hints ("+skud.getPrice()+")":"Buy 40 hints ($2.99)");
			}
			else
			{
				SkuDetails skud = inv!=null?inv.getSkuDetails(Global.SKU_HINTS20):null;
				pt.setText(skud!=null?"Buy 20 hints ("+skud.getPrice()+")":"Buy 20 hints ($2.99)");
			}
			pt.alignment = Paint.Align.CENTER;

			pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
			dimg = ObjectRegistry.libraryDrawableImage.getNewImage(pt);
			bottomButtonText.setImage(dimg);

			drawableObjectList.add(msg1);
			drawableObjectList.add(bottomButton);
			drawableObjectList.add(topButton);
			drawableObjectList.add(topButtonText);
			drawableObjectList.add(bottomButtonText);
			topButton.sound = Global.confirmButtonSound;
			bottomButton.sound = Global.confirmButtonSound;
		}
		break;
		case FACEBOOK_INVITE:	
		{
			PrimativeText pt = new PrimativeText();
			pt.textSize = 45;
			pt.color = Color.WHITE;
			// Wording follows whether the VIP pack is unlocked, offering hints instead of the pack
			// once it is.
			if(!Global.isVipPackUnlocked())
			{
				pt.setText("If you enjoy the game, why not\ninvite your friends to play?\n\nGet the VIP level pack when\nyou invite your friends now.");
			}
			else
			{
				pt.setText("If you enjoy the game, why not\ninvite your friends to play?\n\nGet 5 hints when you invite\nyour friends now.");
			}
			pt.alignment = Paint.Align.CENTER;
			pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);

			DrawableImage dimg = ObjectRegistry.libraryDrawableImage.getNewImage(pt);
			msg1.setImage(dimg);
			ObjectRegistry.gameRenderer.requestTextLoadCallback();

			topButtonText.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("OK")));
			bottomButtonText.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("LATER")));
			drawableObjectList.add(msg1);
			drawableObjectList.add(bottomButton);
			drawableObjectList.add(topButton);
			drawableObjectList.add(topButtonText);
			drawableObjectList.add(bottomButtonText);
			topButton.sound = Global.confirmButtonSound;
			bottomButton.sound = Global.negButtonSound;
			
			break;
		}
		}

		// Requests loading of all text and textures set above, including cached captions attached
		// to new images.
		ObjectRegistry.gameRenderer.requestTextLoadCallback();
		ObjectRegistry.gameRenderer.requestTextureLoadCallback();
	}

	/**
	 * For the timed messages (TIMED_BEST and TIMED_PASS), closing the dialog also backs out of the
	 * game screen. All other messages only close the dialog.
	 */
	public void back()
	{
		switch(message)
		{
		case TIMED_BEST:
		case TIMED_PASS:
			// The game screen backs out as well, so a timed run is left along with its result
			// dialog.
			Global.gameScreen.back();
			break;
		}
		this.deactivate();
	}

}
