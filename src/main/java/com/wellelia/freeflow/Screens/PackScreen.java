/*
 * Shows a vertically scrolling list of free level-pack rows, with a title, gradient panels at the
 * top and bottom, a back button and, when in-app purchases are supported and premium packs exist,
 * a shop button. allocate builds every element and must run before activate, update,
 * scheduleForDraw or fadeIn, because all of them use the fields it sets. Rows and buttons pass an
 * integer through ScreenActionCallback into doScreenAction. There 100 returns to the menu, 200
 * opens the shop, and any other value is taken as a free-pack index that is stored in Global
 * before the level screen opens. activate refreshes each row, then fades everything in with input
 * blocked until the slider's fade ends.
 */
package com.wellelia.freeflow.Screens;

import android.graphics.Color;

import com.wellelia.freeflow.FlowXMLDB.FlowLevelPack;
import com.wellelia.freeflow.Global;
import com.wellelia.freeflow.ScreenActionCallback;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Effects.FadeEffect;
import com.wellelia.pixelengine.Entity.EntityManagerSimple;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PrimativeQuad;
import com.wellelia.pixelengine.Graphics.PrimativeText;
import com.wellelia.pixelengine.Graphics.PrimativeTexture;
import com.wellelia.pixelengine.Input.InputSystem;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.UI.ButtonCallback;
import com.wellelia.pixelengine.UI.SliderListVertUI;
import com.wellelia.pixelengine.Utility.DebugLog;
import com.wellelia.pixelengine.Utility.LinkedListNode;

public class PackScreen extends Screen
{
	/**
	 * Holds one row per free pack, plus the VIP row when it is shown. It is updated and drawn on
	 * its own, outside drawableObjectList.
	 */
	public SliderListVertUI sliderList;
	/**
	 * Built on every allocate, but added to the slider only when the VIP pack is locked and
	 * Global.isFacebook is true.
	 */
	private LevelPackRow vipPackButton;
	/**
	 * backButton is never put in drawableObjectList, so update and scheduleForDraw handle it by
	 * hand. shopButton joins the list only under the in-app purchase condition.
	 */
	private ButtonCallback backButton, shopButton;
	
	private String titleStr = "LEVEL PACKS";
	private UIObject title, backText, shopText;

	/**
	 * Tracks only the free-pack rows, not the VIP row, so that activate can refresh them. The
	 * constructor passes it a size of 50.
	 */
	public EntityManagerSimple rows;
	
	public PackScreen()
	{
		rows = new EntityManagerSimple(50);
	}

	@Override
	public void activate()
	{
		if (!isActive())
		{
			// Each activation calls setValues on every free-pack row, so the rows show current
			// values without a rebuild.
			for (LinkedListNode walker = rows.objs.getRoot();walker != null; walker = walker.Next)
			{
				LevelPackRow row = (LevelPackRow)walker.object;
				row.setValues();
			}
			
			// Removing first and then adding only under the condition keeps the shop button from
			// being listed twice. It also drops the button if the premium list has become empty
			// since allocate.
			drawableObjectList.remove(shopButton);
			drawableObjectList.remove(shopText);
			if (PixelEngineSettings.isSupportIAP && Global.multipackPremium.levelPacks.size() > 0)
			{
				drawableObjectList.add(shopButton);
				drawableObjectList.add(shopText);
			}
			
			fadeIn();
			ObjectRegistry.screenManager.addToUILayer(this);

			// The promotion dialog may be absent, so an ad is requested only when it exists.
			if(Global.promotionDialog != null)
			{
			    Global.promotionDialog.requestAd();
			}
		}
	}

	@Override
	public void deactivate()
	{
		if (isActive())
		{
			ObjectRegistry.screenManager.removeFromUILayer(this);
		}
	}

	@Override
	public void deallocate()
	{
	}

	@Override
	public void doScreenAction(int action)
	{
		// Actions that arrive while the screen is inactive are ignored.
		if (isActive())
		{
			// 100 = back, 200 = shop, anything else is a free pack index
			if (action == 100)
			{
				back();
			}
			else if (action == 200)
			{
				// The shop branch deactivates this screen before it activates the shop.
				deactivate();
				Global.shopScreen.activate();
			}
			else
			{
				// For example, action 3 stores packNum 3, selects multipackFree.get(3) and opens
				// the level screen on page 0.
				Global.packNum = action;
				Global.flowLevelPack = Global.multipackFree.get(Global.packNum);
				Global.levelScreen.selectPage(0);
				Global.levelScreen.activate();
				deactivate();
			}
			
			// Set after every action, including back and shop.
			Global.lastScreen = this;
		}
	}

	@Override
	public void update()
	{
		drawableObjectList.update();
		// The back button and its label sit outside drawableObjectList, so they are updated here
		// separately.
		backButton.update();
		backText.update();
		sliderList.update();
	}

	@Override
	public boolean doBackButton()
	{
		back();
		return true;
	}

	@Override
	public void reset()
	{
	}

	public void fadeIn()
	{
		long time = 300;
		FadeEffect fx = new FadeEffect();
		// The current alpha is read before it is zeroed, so each object fades back to its own
		// opacity rather than to a fixed value.
		fx.setEndOpacity(sliderList.color.color[3]);
		fx.setTimeToFinish(time);
		sliderList.color.color[3] = 0;
		sliderList.addEffect(fx);
		// Input stays blocked until the slider's fade finishes. The other fades use the same
		// duration but carry no callback.
		InputSystem.setBlockInput(true);
		fx.setCallback(new GenericCallback()
		{
			@Override
			public void doCallback()
			{
				InputSystem.setBlockInput(false);
			}
		});

		LinkedListNode walker;
		// backButton and backText are not in this list, so they appear at once without fading.
		for (walker = drawableObjectList.objs.getRoot(); walker != null; walker = walker.Next)
		{
			DrawableObject obj = (DrawableObject) walker.object;
			fx = new FadeEffect();
			fx.setEndOpacity(obj.color.color[3]);
			fx.setTimeToFinish(time);
			obj.color.color[3] = 0;
			obj.addEffect(fx);
		}	
	}
	
	public void scheduleForDraw()
	{	
		// Draws from the same four sources that update advances.
		sliderList.scheduleForDraw();
		drawableObjectList.scheduleForDraw();
		backButton.scheduleForDraw();
		backText.scheduleForDraw();
	}

	@Override
	public void preloadTextures()
	{
		ObjectRegistry.libraryPrimative.allocateTexture("level_packs_text", 512, 128);
		
		ObjectRegistry.libraryPrimative.allocateTexture("pack_text", 256, 64);
		ObjectRegistry.libraryPrimative.allocateTexture("pack_row", 1024, 256);
		ObjectRegistry.libraryPrimative.allocateTexture("pack_row_down", 1024, 256);
		
		ObjectRegistry.libraryPrimative.allocateTexture("size_text", 256, 64);
		ObjectRegistry.libraryPrimative.allocateTexture("more_text", 256, 128);
		ObjectRegistry.libraryPrimative.allocateTexture("button_morelevel_up", 512, 128);
		ObjectRegistry.libraryPrimative.allocateTexture("button_morelevel_down", 512, 128);
		ObjectRegistry.libraryPrimative.allocateTexture("text_morelevels", 512, 128);
		ObjectRegistry.libraryPrimative.allocateTexture("slash", 64, 64);
		
		ObjectRegistry.libraryPrimative.allocateTexture("gradient_panel");

		// The title text is set up here at size 55 in white. allocate later requests the same
		// titleStr.
		PrimativeText text = new PrimativeText();
		text.textSize = 55;
		text.color = Color.WHITE;
		text.setText(titleStr);
		ObjectRegistry.libraryPrimativeText.allocateText(text);
	}

	@Override
	public void allocate()
	{
		// allocate can run again, so the old drawables and rows are cleared first to avoid
		// duplicates.
		drawableObjectList.recycle();
		rows.clear();
		
		float viewWidth = ObjectRegistry.contextParameters.viewWidthInGame;
		
		sliderList = new SliderListVertUI();
		sliderList.setPosition(0, ObjectRegistry.contextParameters.halfViewHeightInGame * .68f);
		sliderList.clear();
		sliderList.enableVelocity = true;
		sliderList.enableSnapToIndex = false;
		sliderList.spacing = -40;
		
		for (int i = 0; i < Global.multipackFree.size(); i++)
		{
			FlowLevelPack pack = Global.multipackFree.get(i);
			LevelPackRow row = new LevelPackRow(pack);
			// The action value is the pack's index in multipackFree, and doScreenAction uses it to
			// look the pack up.
			row.setCallback(new ScreenActionCallback(PackScreen.this, i));
			row.colorTitle(i);
			sliderList.add(row);
			rows.add(row);
		}
		
		// The VIP row is locked. Its callback opens the invite dialog instead of sending a screen
		// action.
		vipPackButton = new LevelPackRow("VIP Pack", "5x5 to 8x8 boards", 120);
		vipPackButton.lockPack();
		vipPackButton.setCallback(new GenericCallback()
		{
			@Override
			public void doCallback()
			{
				Global.dialogScreen.setMessage(DialogScreen.FACEBOOK_INVITE);
				Global.dialogScreen.activate();
			}});
		
		// The VIP row goes only into the slider, not into rows, so activate never calls setValues
		// on it.
		if (!Global.isVipPackUnlocked() && Global.isFacebook)
			sliderList.add(vipPackButton);
		
		title = new UIObject();
		DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimativeText.allocateText(titleStr));
		title.setImage(image);
		// Places the title at the top left. Its centre is one full title height below Global.top,
		// and its left edge is 0.2 half-widths in from the view's left edge.
		title.position.Y = (Global.top - title.getScaledHeight());
		title.position.X = (-ObjectRegistry.contextParameters.halfViewWidthInGame + title.getScaledHalfWidth() * 1.2f);
		
		UIObject panel = new UIObject();
		PrimativeTexture texture = (PrimativeTexture) ObjectRegistry.libraryPrimative.allocateTexture("gradient_panel");
		PrimativeQuad quadPanel = new PrimativeQuad(texture);
		image = ObjectRegistry.libraryDrawableImage.getNewImage(quadPanel);
		panel.setImage(image);
		// Stretches the panel horizontally to the full view width.
		panel.imageScale.setBaseValueX(viewWidth / image.getWidth());
		// The top panel is rotated 180 degrees, and its height is placed relative to the title's
		// height.
		panel.setPosition(0, Global.top + panel.getScaledHalfHeight() - title.getScaledHeight() * 1.3f);
		panel.rotation = 180;
		drawableObjectList.add(panel);

		drawableObjectList.add(title);

		backButton = new ButtonCallback();
		DrawableImage[] buttonImages = new DrawableImage[4];
		buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_image"));
		buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_image_down"));
		// State 2 reuses the pressed image, and slot 3 is left null.
		buttonImages[2] = buttonImages[1];
		backButton.setButtonImageState(buttonImages);
		backButton.setCallback(new ScreenActionCallback(PackScreen.this, 100));
		backButton.imageScale.setBaseValue(Global.buttonScale);
		backButton.imageScale.setBaseValueY(Global.buttonScale * 1.3f);
		backButton.sound = Global.negButtonSound;
		// Puts the button in the bottom-left corner. For example, with a half-height of 10, its
		// centre sits 15 above the bottom edge of the view, leaving a 5-unit gap below it.
		backButton.setPosition(-ObjectRegistry.contextParameters.halfViewWidthInGame + backButton.getScaledHalfWidth() * 1.2f, -ObjectRegistry.contextParameters.halfViewHeightInGame + backButton.getScaledHalfHeight() * 1.5f);
		
		backText = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("back_text"));
		backText.setImage(image);
		backText.imageScale.setBaseValue(0.8f);
		// The label is centred on the button's position.
		backText.setPosition(backButton.position);
		
		shopButton = new ButtonCallback();
		buttonImages = new DrawableImage[4];
		buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_morelevel_up"));
		buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_morelevel_down"));
		buttonImages[2] = buttonImages[1];
		shopButton.setButtonImageState(buttonImages);
		shopButton.setCallback(new ScreenActionCallback(PackScreen.this, 200));
		shopButton.imageScale.setBaseValue(Global.buttonScale);
		shopButton.imageScale.setBaseValueY(Global.buttonScale * 1.2f);
		// Mirrors the back button's placement in the bottom-right corner.
		shopButton.setPosition(ObjectRegistry.contextParameters.halfViewWidthInGame - shopButton.getScaledHalfWidth() * 1.2f, -ObjectRegistry.contextParameters.halfViewHeightInGame + shopButton.getScaledHalfHeight() * 1.5f);
		shopButton.sound = Global.confirmButtonSound;
		
		shopText = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("text_morelevels"));
		shopText.setImage(image);
		shopText.imageScale.setBaseValue(Global.buttonScale);
		shopText.setPosition(shopButton.position);
		
		panel = new UIObject();
		PrimativeQuad bluequadPanel = new PrimativeQuad((PrimativeTexture) ObjectRegistry.libraryPrimative.allocateTexture("gradient_panel"));
		image = ObjectRegistry.libraryDrawableImage.getNewImage(bluequadPanel);
		panel.setImage(image);
		panel.imageScale.setBaseValueX(viewWidth / image.getWidth());
		// The bottom panel's top edge lands 1.5 back-button heights above Global.bottom, because
		// centre = bottom − halfHeight + 1.5·buttonHeight.
		panel.setPosition(0, Global.bottom - panel.getScaledHalfHeight() + backButton.getScaledHeight() * 1.5f);
		
		drawableObjectList.add(panel);
		
		// This is the same condition activate checks on each activation.
		if (PixelEngineSettings.isSupportIAP && Global.multipackPremium.levelPacks.size() > 0)
		{
			drawableObjectList.add(shopButton);
			drawableObjectList.add(shopText);
		}
	}
	
	public void removeVipPackButton()
	{
		// Removes the VIP row from the slider only. The field still holds the row until the next
		// allocate.
		sliderList.removeObject(vipPackButton);
	}
	
	public void reposition()
	{
		// Called before allocate, title is null, so the method logs and returns.
		if (title == null)
		{
			DebugLog.e("MenuScreen", "Screen elements not initialized yet!");
			return;
		}
		
		// Moves the title to the horizontal centre, 20 units below its top-aligned position,
		// instead of the left placement that allocate uses.
		title.setPosition(0, Global.top - title.getScaledHalfHeight() - 20, 0);
	}
	
	private void back()
	{
		// The menu is activated before this screen is deactivated.
		Global.menuScreen.activate();
		deactivate();
	}
}
