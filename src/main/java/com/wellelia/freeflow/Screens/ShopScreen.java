/*
 * Runs the store screen: a vertical scrolling list of purchasable level packs between a title with
 * a top gradient panel and a back button with a bottom gradient panel. preloadTextures reserves
 * textures, allocate builds the widgets and fills the list through syncShop, and activate fades
 * everything in while input is blocked. Taps reach doScreenAction as integer codes: 100 goes back,
 * -1 buys the all-levels SKU, and any other non-negative code indexes Global.multipackPremium to
 * buy that pack. fadeIn reads sliderList, so allocate has to run before the first activate.
 */
package com.wellelia.freeflow.Screens;

import android.graphics.Color;

import com.wellelia.freeflow.FlowXMLDB.FlowLevelPack;
import com.wellelia.freeflow.Global;
import com.wellelia.freeflow.ScreenActionCallback;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Effects.FadeEffect;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PrimativeQuad;
import com.wellelia.pixelengine.Graphics.PrimativeText;
import com.wellelia.pixelengine.Graphics.PrimativeTexture;
import com.wellelia.pixelengine.Input.InputSystem;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.UI.ButtonCallback;
import com.wellelia.pixelengine.UI.SliderListVertUI;
import com.wellelia.pixelengine.Utility.DebugLog;
import com.wellelia.pixelengine.Utility.LinkedListNode;

public class ShopScreen extends Screen
{
	/**
	 * Public because syncShop reaches it through Global.shopScreen.
	 */
	public SliderListVertUI sliderList;
	private ButtonCallback backButton;
	private UIObject backText;
	private UIObject title;
	/**
	 * Must match the string preloaded in preloadTextures, since allocate fetches the title image
	 * by this text.
	 */
	private String titleStr = "STORE PACK";
	
	public void activate()
	{
		// Guarding on isActive keeps a repeated activate from restarting the fade and adding the
		// screen to the UI layer twice.
		if(!this.isActive())
		{
			fadeIn();
			
			ObjectRegistry.screenManager.addToUILayer(this);
		}
	}
	
	public void deactivate()
	{
		if(this.isActive())
		{
			ObjectRegistry.screenManager.removeFromUILayer(this);
		}
	}
	
	public void doScreenAction(int type)
	{
		if(isActive())
		{
			// Codes below 100 come from rows built in syncShop; codes outside the list range are
			// ignored.
			if(type == 100)
				back();
			else if (type == -1)
			{
				// now call pixelIAP to buy SKU Global.SKU_ALLLEVELS
				ObjectRegistry.pixelIAP.buySKU(Global.SKU_ALLLEVELS);
			}
			else if (type >= 0 && type < Global.multipackPremium.size())
			{
				// The chosen pack stays in Global.packToPurchase after the purchase call returns.
				Global.packToPurchase = Global.multipackPremium.get(type);
				if(Global.packToPurchase != null)
				{
					// now call pixelIAP to buy SKU Global.packToPurchase.sku
					String sku = Global.packToPurchase.sku;
					// Android and Amazon stores use their own level pack SKUs
					if((PixelEngineSettings.Platform == PixelEngineSettings.PlatformType.android)|| (PixelEngineSettings.Platform == PixelEngineSettings.PlatformType.amazon))
					{
		                // The first digit matched in the order 1, 2, 3, 4 decides, e.g. a SKU
		                // containing both "1" and "3" maps to pack 1; a SKU with none of these
		                // keeps its own value.
		                if(sku.contains("1")){
		                		sku = Global.SKU_LVLPACK1;	                	
		                } else
		                if(sku.contains("2")){
		                		sku = Global.SKU_LVLPACK2;	                	
		                } else
		                if(sku.contains("3")){
		                		sku = Global.SKU_LVLPACK3;	                	
		                } else
		                if(sku.contains("4")){
		                		sku = Global.SKU_LVLPACK4;	                	
		                }
					}
					
					ObjectRegistry.pixelIAP.buySKU(sku);
				}
			}
		}
	}
	
	public void update()
	{
		drawableObjectList.update();
		backButton.update();
		backText.update();
		sliderList.update();
	}
	
	public boolean doBackButton()
	{
		back();
		return true;
	}
	
	public void scheduleForDraw()
	{
		// The slider list is scheduled before the panels, title and back button.
		sliderList.scheduleForDraw();
		drawableObjectList.scheduleForDraw();
		backButton.scheduleForDraw();
		backText.scheduleForDraw();
	}

	public void preloadTextures ()
	{
		// Explicit sizes are given in pixels for the named textures; gradient_panel uses the
		// library default.
		ObjectRegistry.libraryPrimative.allocateTexture("level_packs_text",512,128);
		ObjectRegistry.libraryPrimative.allocateTexture("pack_text",256,64);
		
		ObjectRegistry.libraryPrimative.allocateTexture("pack_row",1024,256);
		ObjectRegistry.libraryPrimative.allocateTexture("pack_row_down",1024,256);
		
		ObjectRegistry.libraryPrimative.allocateTexture("size_text",256,64);
		ObjectRegistry.libraryPrimative.allocateTexture("slash",64,64);
		ObjectRegistry.libraryPrimative.allocateTexture("gradient_panel");
		
		// Pre-allocate the title text
		PrimativeText txt = new PrimativeText();
		txt.textSize = 50.0f;
		txt.color = Color.WHITE;
		txt.setText(titleStr);
		ObjectRegistry.libraryPrimativeText.allocateText(txt);
	}
	
	public void allocate()
	{
		// Clears objects from any earlier allocate so panels and title are not added twice.
		drawableObjectList.recycle();
		float viewWidth = ObjectRegistry.contextParameters.viewWidthInGame;
		
		sliderList = new SliderListVertUI();
		sliderList.setPosition(0, ObjectRegistry.contextParameters.halfViewHeightInGame * 0.68f );
		sliderList.clear();
		sliderList.enableVelocity = true;
		sliderList.enableSnapToIndex = false;

		sliderList.spacing = -40.0f;
		// Needs sliderList to be assigned first, since syncShop does nothing when the list is
		// null.
		syncShop();
		
		title = new UIObject();
		DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimativeText.allocateText(titleStr));
		
		title.setImage(image);
		// Title sits one full title height below the top edge and is left-aligned with a margin of
		// 0.2 of its half width.
		title.position.Y = Global.top - title.getScaledHeight();
		title.position.X = -ObjectRegistry.contextParameters.halfViewWidthInGame + title.getScaledHalfWidth() * 1.2f;

		UIObject gradPanelTop = new UIObject();
		PrimativeQuad quad = new PrimativeQuad((PrimativeTexture)ObjectRegistry.libraryPrimative.allocateTexture("gradient_panel"));
		image = ObjectRegistry.libraryDrawableImage.getNewImage(quad);
		gradPanelTop.setImage(image);
		gradPanelTop.imageScale.setBaseValueX(viewWidth / image.getWidth());
		// The panel is flipped by 180 degrees for the top and shifted so its lower part sits
		// behind the title area.
		gradPanelTop.setPosition(0, Global.top + gradPanelTop.getScaledHalfHeight() - title.getScaledHeight() * 1.3f);
		gradPanelTop.rotation = 180.0f;
		
		drawableObjectList.add(gradPanelTop);
		drawableObjectList.add(title);
		
		backButton = new ButtonCallback();
		DrawableImage[] images = new DrawableImage[4];
		images[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_image"));
		images[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_image_down"));
		images[2] = images[1];
		backButton.setButtonImageState(images);
		backButton.setCallback(new ScreenActionCallback(this, 100));
		backButton.imageScale.setBaseValue(Global.buttonScale);
		// Height is scaled 1.3 times more than width.
		backButton.imageScale.setBaseValueY(Global.buttonScale * 1.3f);
		backButton.sound = Global.negButtonSound;
		// Bottom-left corner, with margins of 0.2 and 0.5 of the button's half width and half
		// height.
		backButton.setPosition(-ObjectRegistry.contextParameters.halfViewWidthInGame + backButton.getScaledHalfWidth()*1.2f,-ObjectRegistry.contextParameters.halfViewHeightInGame + backButton.getScaledHalfHeight() *1.5f);
		
		backText = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("back_text"));
		backText.setImage(image);
		backText.imageScale.setBaseValue(0.8f);
		// The label shares the button's centre so it draws over the button.
		backText.setPosition(backButton.position);
		
		UIObject gradPanelBot = new UIObject();
		PrimativeQuad quadBot = new PrimativeQuad((PrimativeTexture)ObjectRegistry.libraryPrimative.allocateTexture("gradient_panel"));
		image = ObjectRegistry.libraryDrawableImage.getNewImage(quadBot);
		gradPanelBot.setImage(image);
		gradPanelBot.imageScale.setBaseValueX(viewWidth / image.getWidth());
		// Placed relative to the back button's height so the panel covers the button strip.
		gradPanelBot.setPosition(0, Global.bottom - gradPanelBot.getScaledHalfHeight() + backButton.getScaledHeight() * 1.5f);
		
		drawableObjectList.add(gradPanelBot);
	}
	
	public void reposition()
	{
		if (title == null){
			DebugLog.e("MenuScreen", "Screen elements not initialized yet!");
		} else {
			// Centres the title horizontally 20 units below the top, replacing the left-aligned X
			// set in allocate.
			title.setPosition(0, Global.top - title.getScaledHalfHeight() - 20f, 0);
		}
	}

	public void deallocate()
	{

	}

	public void reset()
	{

	}

	private void back()
	{
		// The pack screen is activated before this one is removed.
		Global.packScreen.activate();
		deactivate();
	}
	
	public void fadeIn()
	{
		// Fade duration in milliseconds.
		long time = 300L;
		
		FadeEffect fx = new FadeEffect();
		
		// Each fade runs from 0 back to the opacity the object had before the call.
		fx.setEndOpacity(sliderList.color.color[3]);
		fx.setTimeToFinish(time);
		sliderList.color.color[3] = 0.0f;
		sliderList.addEffect(fx);
		
		// Input stays blocked until the slider list's fade finishes; the other fades have no
		// callback.
		InputSystem.setBlockInput(true);
		fx.setCallback(new GenericCallback(){
			public void doCallback()
			{
				InputSystem.setBlockInput(false);
			}
		});

		// Walks every object added in allocate, including the title and both gradient panels.
		for(LinkedListNode walker = drawableObjectList.objs.getRoot(); walker != null; walker = walker.Next)
		{
			DrawableObject obj = (DrawableObject)walker.object;
			fx = new FadeEffect();
			fx.setEndOpacity(obj.color.color[3]);
			fx.setTimeToFinish(time);
			obj.color.color[3] = 0.0f;
			obj.addEffect(fx);
		}
	}
	
	public void syncShop()
	{
		// Rebuilds the rows from scratch each call, so it can be rerun after a purchase.
		if (Global.shopScreen.sliderList != null)
		{
			Global.shopScreen.sliderList.clear();
			
			// The unlock-all row appears only while the all-levels preference is false, and uses
			// code -1 with colour group 4.
			if (!PixelHelper.getPrefBoolean(Global.SKU_ALLLEVELS))
			{
				FlowLevelPack pack = new FlowLevelPack();
				pack.packName = "Unlock All Packs";
				pack.price = "$3.99";
			
				ShopPackRow packRow = new ShopPackRow(pack);
				packRow.setCallback(new ScreenActionCallback(this, -1));
				packRow.colorTitle(4);
				
				sliderList.add(packRow);
			}
			
			// Each premium pack's row sends its list index i, matching the index lookup in
			// doScreenAction.
			for (int i = 0; i < Global.multipackPremium.size(); i++)
			{
				FlowLevelPack pack = Global.multipackPremium.get(i);
			
				ShopPackRow packRow = new ShopPackRow(pack);
				packRow.setCallback(new ScreenActionCallback(Global.shopScreen, i));
				packRow.colorTitle(i);
				
				Global.shopScreen.sliderList.add(packRow);
			}
		}
	}
}
