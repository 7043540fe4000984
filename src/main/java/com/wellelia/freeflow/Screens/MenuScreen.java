/*
 * Builds and runs the game's main menu: a title logo, a two-by-two grid of play, timed, help and
 * settings buttons with text labels, an optional Facebook button, and an optional promotion widget
 * filled in once promo data arrives from a server. Each grid button carries a ScreenActionCallback
 * holding an integer, which comes back through doScreenAction to switch to another screen.
 * preloadTextures registers texture names and sizes that allocate later fetches by the same names.
 * Each frame, update and scheduleForDraw drive the drawable list and the promo widget, and sparks
 * may spawn along the title. The back button stops the engine and kills the process.
 */
package com.wellelia.freeflow.Screens;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.wellelia.freeflow.Database;
import com.wellelia.freeflow.Global;
import com.wellelia.freeflow.MyFacebook;
import com.wellelia.freeflow.ScreenActionCallback;
import com.wellelia.freeflow.SparkSpawner;
import com.wellelia.freeflowfree.R;
import com.wellelia.pixelengine.Ads.PixelAds;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Callbacks.StringCallback;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PrimativeText;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.Promotion.PixelPromotion;
import com.wellelia.pixelengine.Promotion.PromotionActivity;
import com.wellelia.pixelengine.Promotion.PromotionDialog;
import com.wellelia.pixelengine.Promotion.PromotionWidget;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.UI.ButtonCallback;
import com.wellelia.pixelengine.Utility.DebugLog;
import com.wellelia.pixelengine.Utility.Utility;

public class MenuScreen extends Screen
{	
	/**
	 * Set in allocate; reposition treats null as meaning allocate has not run yet.
	 */
	private UIObject title;
	private UIObject holly;
	
	
	private ButtonCallback playButton;
	private ButtonCallback timedButton;
	private ButtonCallback helpButton;
	private ButtonCallback settingButton;
	
	/**
	 * Stays null until the server promo callback in allocate runs, so update and scheduleForDraw
	 * check for null before using it.
	 */
	private PromotionWidget promoWidget;
	
	@Override
	public void activate()
	{
		// Guards against adding this screen to the UI layer twice when it is activated while
		// already active.
		if(!this.isActive())
		{
			ObjectRegistry.screenManager.addToUILayer(this);
		}
		
		// The banner is started on every activate call while ads are on, even if the screen was
		// already active.
		if(Global.isAdOn)
		{
			PixelAds.startBannerAd();
		}
	}
		

	@Override
	public void deactivate()
	{
		// The settings screen is also closed here because action 3 opens it on top of the menu
		// without deactivating the menu.
		if(this.isActive())
		{
			ObjectRegistry.screenManager.removeFromUILayer(this);
			Global.settingScreen.deactivate();
		}
	}

	/**
	 * Action codes match the integers given to ScreenActionCallback in allocate: 0 play, 1 timed,
	 * 2 help, 3 settings. Code 4 launches PromotionActivity; no button built in allocate passes 4.
	 */
	@Override
	public void doScreenAction(int screenAction)
	{
		// An inactive menu ignores actions, so a callback that fires after the menu has been left
		// does nothing.
		if(isActive())
		{
			if (screenAction == 0)
			{
				// The next screen is activated before this one is deactivated, so one screen is
				// always in the UI layer during the switch.
				Global.packScreen.activate();
				this.deactivate();
			}
			if (screenAction == 1)
			{
				Global.timedLevelScreen.activate();
				this.deactivate();
			}
			if(screenAction == 2)
			{
				Global.helpScreen.activate();
				this.deactivate();
			}
			if(screenAction == 3)
			{
				// The menu stays active here, so the settings screen shows over it.
				Global.settingScreen.activate();
			}
			if(screenAction == 4)
			{
				Intent intent = new Intent(ObjectRegistry.context, PromotionActivity.class);
				// The new-promo flag is cleared before the activity starts.
				Global.isNewPromo = false;
				ObjectRegistry.context.startActivity(intent);
				
				if(ObjectRegistry.analytics != null)
				{
					ObjectRegistry.analytics.trackEvent("More");
				}
			}
		}
	}

	@Override
	public void update()
	{
		if(promoWidget != null)
			promoWidget.update();
		
		this.drawableObjectList.update();
		
		if(Global.isParticleOn)
		{
			// Sparks spawn only on frames when the shared timer500 reports its time is up, not
			// every frame.
			if(ObjectRegistry.timeSystem.timer500.isTimeUp())
			{
				// X is random within 85% of the title's scaled half width on each side of its
				// centre; for a title at X 0 with half width 400, the range is -340 to 340.
				float titleX = Utility.getRandomFloat(title.position.X - title.getScaledHalfWidth() * .85f, title.position.X + title.getScaledHalfWidth() * .85f);
				SparkSpawner.spawnTitleSparks(titleX, title.position.Y, 1, 1);
			}
		}
	}

	@Override
	public boolean doBackButton()
	{
		// Returning true marks the back press as handled, although exitGame ends the process
		// before that matters.
		exitGame();
		return true;
	}
	
	public void exitGame()
	{
		// The engine is stopped and analytics finished first because killProcess ends the app at
		// once, with no later lifecycle callbacks.
		ObjectRegistry.engine.stopEngine();
		
		if(ObjectRegistry.analytics != null)
		{
			ObjectRegistry.analytics.onFinish();
		}
		
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void scheduleForDraw()
	{
		this.drawableObjectList.scheduleForDraw();
		
		if(promoWidget != null)
			promoWidget.scheduleForDraw();
	}

	@Override
	public void preloadTextures()
	{	
		ObjectRegistry.libraryPrimative.allocateTexture("sound_on");
		ObjectRegistry.libraryPrimative.allocateTexture("sound_off");
		ObjectRegistry.libraryPrimative.allocateTexture("more_coming");
		ObjectRegistry.libraryPrimative.allocateTexture("new_promo");
		
		// Sizes are given either as resource arrays or as explicit width and height; names with
		// neither use the library's default.
		ObjectRegistry.libraryPrimative.allocateTexture("rapid_toss", R.array.d512x256);
		
		ObjectRegistry.libraryPrimative.allocateTexture("play_text", com.wellelia.pixelengine.R.array.d256x128);
		ObjectRegistry.libraryPrimative.allocateTexture("timed_text", com.wellelia.pixelengine.R.array.d256x128);
		ObjectRegistry.libraryPrimative.allocateTexture("help_text", com.wellelia.pixelengine.R.array.d256x128);
		ObjectRegistry.libraryPrimative.allocateTexture("setting_text", com.wellelia.pixelengine.R.array.d256x128);
		
		String gameTitle = ObjectRegistry.context.getString(R.string.app_name);
		// Only the exact title "Free Flow" preloads "logo", while the Neon titles match without
		// regard to case; any other title preloads neither.
		if(gameTitle.equals("Free Flow"))
			ObjectRegistry.libraryPrimative.allocateTexture("logo", 1024, 512);
		else if(gameTitle.equalsIgnoreCase("Neon Flow") || gameTitle.equalsIgnoreCase("Neon Flow Free"))
			ObjectRegistry.libraryPrimative.allocateTexture("neon_flow", 1024, 512);
		
		ObjectRegistry.libraryPrimative.allocateTexture("facebook_button", com.wellelia.pixelengine.R.array.d128x128);
		ObjectRegistry.libraryPrimative.allocateTexture("facebook_button_down", com.wellelia.pixelengine.R.array.d128x128);
		
		// Promo images and the promo text are prepared only on the nook platform.
		if(PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.nook))
		{
			ObjectRegistry.libraryPrimative.allocateTexture("free_flow_promo");
			ObjectRegistry.libraryPrimative.allocateTexture("fourpicsonewordicon");
			
			Typeface font = Typeface.create("Helvetica", Typeface.NORMAL);
			PrimativeText nookPromoText = new PrimativeText();
			nookPromoText.tf = font;
			nookPromoText.textSize = 45f;
			nookPromoText.color = Color.WHITE;
			nookPromoText.alignment = Paint.Align.LEFT;
			nookPromoText.setText("Can you guess\nthe word?");
			ObjectRegistry.libraryPrimativeText.allocateText(nookPromoText);
		}
	}

	@Override
	public void allocate()
	{
		// Recycling the list first keeps a repeated allocate from stacking a second copy of every
		// object.
		this.drawableObjectList.recycle();
		
		// Set up title
		DrawableImage im = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("logo"));
		title = new UIObject();
		String gameTitle = ObjectRegistry.context.getString(R.string.app_name);
		// The "logo" image is always fetched first and is replaced only for the Neon titles.
		if(gameTitle.equalsIgnoreCase("Neon Flow") || gameTitle.equalsIgnoreCase("Neon Flow Free"))
			im = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("neon_flow"));
		title.setImage(im);
		title.imageScale.setBaseValue(.7f);
		// The title sits one scaled height above the origin.
		title.setPosition(0, title.getScaledHeight(), 0);
		this.drawableObjectList.add(title);
		
		// Set up play button (normal, pressed and a copy of pressed as the third state)
		playButton = new ButtonCallback();
		// Only indexes 0 to 2 are filled, with the pressed image reused as the third state; index
		// 3 stays null.
		DrawableImage[] buttonImages = new DrawableImage[4];
		buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_image"));
		buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_image_down"));
		buttonImages[2] = buttonImages[1];
		playButton.setButtonImageState(buttonImages);
		playButton.setCallback(new ScreenActionCallback(this, 0));
		playButton.imageScale.setBaseValue(1.0f);
		playButton.imageScale.setBaseValueY(1.2f);
		// The four buttons form a grid around the origin. With a scaled half width of 100 and a
		// half height of 50, play sits at (-120, 65), timed at (120, 65), help at (-120, -65) and
		// settings at (120, -65).
		playButton.setPosition(-playButton.getScaledHalfWidth() * 1.2f, playButton.getScaledHalfHeight() * 1.3f, 0f);
		playButton.sound = Global.confirmButtonSound;
		this.drawableObjectList.add(playButton);
		
		// Set up play button text
		UIObject buttonLabel = new UIObject();
		DrawableImage text = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("play_text"));
		buttonLabel.setImage(text);
		buttonLabel.imageScale.setBaseValue(1.0f);
		// Each label is centred at its button's position and is added after the button, so it is
		// scheduled after the button's image.
		buttonLabel.setPosition(playButton.position);
		this.drawableObjectList.add(buttonLabel);
		
		// Set up timed button
		timedButton = new ButtonCallback();
		buttonImages = new DrawableImage[4];
		buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_image"));
		buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_image_down"));
		buttonImages[2] = buttonImages[1];
		timedButton.setButtonImageState(buttonImages);
		timedButton.setCallback(new ScreenActionCallback(this, 1));
		timedButton.imageScale.setBaseValue(1.0f);
		timedButton.imageScale.setBaseValueY(1.2f);
		// Uses playButton's half width; every grid button has the same textures and scale, so the
		// size is the same.
		timedButton.setPosition(playButton.getScaledHalfWidth() * 1.2f, playButton.position.Y, 0f);
		timedButton.sound = Global.confirmButtonSound;
		this.drawableObjectList.add(timedButton);
		
		// Set up timed button text
		buttonLabel = new UIObject();
		text = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("timed_text"));
		buttonLabel.setImage(text);
		buttonLabel.imageScale.setBaseValue(1.0f);
		buttonLabel.setPosition(timedButton.position);
		this.drawableObjectList.add(buttonLabel);
		
		// Set up help button
		helpButton = new ButtonCallback();
		buttonImages = new DrawableImage[4];
		buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_image"));
		buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_image_down"));
		buttonImages[2] = buttonImages[1];
		helpButton.setButtonImageState(buttonImages);
		helpButton.setCallback(new ScreenActionCallback(this, 2));
		helpButton.imageScale.setBaseValue(1.0f);
		helpButton.imageScale.setBaseValueY(1.2f);
		helpButton.setPosition(playButton.position.X, -playButton.getScaledHalfHeight() * 1.3f, 0f);
		helpButton.sound = Global.confirmButtonSound;
		this.drawableObjectList.add(helpButton);
		
		// Set up help button text
		buttonLabel = new UIObject();
		text = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("help_text"));
		buttonLabel.setImage(text);
		buttonLabel.imageScale.setBaseValue(1.0f);
		buttonLabel.setPosition(helpButton.position);
		this.drawableObjectList.add(buttonLabel);
		
		// Set up setting button
		settingButton = new ButtonCallback();
		buttonImages = new DrawableImage[4];
		buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_image"));
		buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_image_down"));
		buttonImages[2] = buttonImages[1];
		settingButton.setButtonImageState(buttonImages);
		settingButton.setCallback(new ScreenActionCallback(this, 3));
		settingButton.imageScale.setBaseValue(1.0f);
		settingButton.imageScale.setBaseValueY(1.2f);
		settingButton.setPosition(timedButton.position.X, helpButton.position.Y, 0f);
		settingButton.sound = Global.confirmButtonSound;
		this.drawableObjectList.add(settingButton);
		
		// Set up setting button text
		buttonLabel = new UIObject();
		text = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("setting_text"));
		buttonLabel.setImage(text);
		buttonLabel.imageScale.setBaseValue(1.0f);
		buttonLabel.setPosition(settingButton.position);
		this.drawableObjectList.add(buttonLabel);
		
		
		if(Global.isFacebook)
		{
			ButtonCallback facebookButton = new ButtonCallback();
			buttonImages = new DrawableImage[4];
			buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("facebook_button"));
			buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("facebook_button_down"));
			buttonImages[2] = buttonImages[1];
			facebookButton.setButtonImageState(buttonImages);
			facebookButton.imageScale.setBaseValue(0.8f);
			facebookButton.sound = Global.confirmButtonSound;
			facebookButton.setCallback(new GenericCallback() 
			{
				@Override
				public void doCallback() 
				{
					MyFacebook.gotoFacebookPage();
				}
			});
			// Centred below the help row. With help at Y -65 and a scaled height of 100, the
			// button sits at -65 - 130 = -195.
			facebookButton.setPosition(0, helpButton.position.Y - helpButton.getScaledHeight() * 1.3f);			
			this.drawableObjectList.add(facebookButton);	
			
		}
		
		if(Global.showPromo)
		{
			// This runs only after getPromoAndImagesFromServer completes, so the dialog and widget
			// do not exist until then.
			GenericCallback promoCallback = new GenericCallback() 
			{
				@Override
				public void doCallback()
				{
					StringCallback incentive = new StringCallback()
					{
						@Override
						public void doCallback(String data)
						{
							((Database)ObjectRegistry.gameDatabase).addHints(5);
							// Five hints are stored in the database before the alert is shown.
							PixelHelper.alert("Thanks for trying " + data + ". You earned 5 hints.");
							
							// The hint count on the game screen is refreshed only if that screen
							// and its hint display already exist; otherwise the stored value is
							// picked up later.
							if(Global.gameScreen != null && Global.gameScreen.hintsNumber != null)
							{
								Global.numHints = ObjectRegistry.gameDatabase.getIntDataFromTable("GameSetting", "value", "uniqueKey", "numHints");
								Global.gameScreen.setHint(Global.numHints);
							}
						}
					};
					
					// The dialog gets the incentive callback, so accepting a promo leads to the
					// hint reward above.
					Global.promotionDialog = new PromotionDialog(PixelPromotion.promoList, incentive, 10, .05f, "Get 5 hints for trying out our other games.\n\n");
					promoWidget = new PromotionWidget(PixelPromotion.promoList);
				}
			};
			PixelPromotion.getPromoAndImagesFromServer(promoCallback);
		}
	}
	
	/**
	 * Stacks the title, play and timed buttons down a centre column from the top edge, replacing
	 * their grid positions from allocate. Help, settings, labels and the Facebook button are not
	 * moved.
	 */
	public void reposition()
	{
		// Guards against calls made before allocate has built the screen objects.
		if(title == null)
		{
			DebugLog.e("MenuScreen", "Screen elements not initialized yet!");
			return;
		}
		
		// The title's top edge sits 20 units below Global.top.
		title.setPosition(0, Global.top - title.getScaledHalfHeight() - 20f, 0);
		
		// holly is never assigned in this class, so without it the seasonal decoration is skipped.
		if(Global.isSeasonal && holly != null)
		{
			float x = (ObjectRegistry.contextParameters.gameWidth / 2) - holly.getScaledHalfWidth();
			float y = title.position.Y - title.getScaledHalfHeight() - holly.getScaledHalfHeight() + 20f;
			holly.setPosition(x, y, 0);
		}
		
		// A 20-unit gap separates the title from play, and a 2-unit gap separates play from timed.
		playButton.setPosition(0, title.position.Y - title.getScaledHalfHeight() - playButton.getScaledHalfHeight() - 20f, 0);
		
		timedButton.setPosition(0, playButton.position.Y - playButton.getScaledHalfHeight() - timedButton.getScaledHalfHeight() - 2f, 0);
	}


	/**
	 * Nothing is released here; the objects are dropped when allocate next recycles the drawable
	 * list.
	 */
	@Override
	public void deallocate()
	{
		
	}


	/**
	 * Has no state to reset; rebuilding the screen goes through allocate.
	 */
	@Override
	public void reset()
	{
		
	}
}
