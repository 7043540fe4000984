/*
 * A help screen: allocate lays out a title, two illustrations each with a text rule to their
 * right, and a back button with its label in the bottom-left corner. preloadTextures rasterizes
 * the three strings at their sizes and colour, and allocate then requests them again by string
 * alone. activate fades everything in and joins the UI layer. back, reached through button action
 * 0 or the device back key, activates the menu screen and removes this one.
 */
package com.wellelia.freeflow.Screens;

import android.graphics.Color;

import com.wellelia.freeflow.Global;
import com.wellelia.freeflow.ScreenActionCallback;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Effects.FadeEffect;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PrimativeText;
import com.wellelia.pixelengine.Input.InputSystem;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.UI.ButtonCallback;
import com.wellelia.pixelengine.Utility.DebugLog;
import com.wellelia.pixelengine.Utility.LinkedListNode;

public class HelpScreen extends Screen
{
	private UIObject title, backText;
	/**
	 * The embedded newlines turn each rule into a multi-line text block.
	 */
	private String titleStr = "HOW TO PLAY", rule1 = "Tap a dot and\ndrag to draw\na line.", 
			rule2 = "Connect the dots\nwith the same\ncolor using lines\nand fill up the\nentire board."; 
	private ButtonCallback backButton; 

	@Override
	public void activate()
	{
		if (!isActive())
		{
			fadeIn();
			ObjectRegistry.screenManager.addToUILayer(this);
		}
	}

	@Override
	public void deactivate()
	{
		if (isActive())
			ObjectRegistry.screenManager.removeFromUILayer(this);
	}

	@Override
	public void doScreenAction(int action)
	{
		// Actions are ignored while inactive; after any action while active, this screen is
		// recorded as Global.lastScreen.
		if(isActive())
		{
			switch (action)
			{
				case 0:
					back();
					break;
				default:
					break;
			}
			Global.lastScreen = this;
		}
	}

	@Override
	public void update()
	{
		drawableObjectList.update();
	}
	
	@Override
	public boolean doBackButton()
	{
		// Returning true marks the back key as consumed on every press.
		back();
		return true;
	}

	@Override
	public void scheduleForDraw()
	{
		drawableObjectList.scheduleForDraw();
	}

	@Override
	public void preloadTextures()
	{
		ObjectRegistry.libraryPrimative.allocateTexture("help1");
		ObjectRegistry.libraryPrimative.allocateTexture("help2");
		
		PrimativeText pText = new PrimativeText();
		pText.textSize = 50;
		pText.color = Color.WHITE;
		pText.setText(titleStr);
		ObjectRegistry.libraryPrimativeText.allocateText(pText);
		
		pText = new PrimativeText();
		pText.textSize = 45;
		pText.color = Color.WHITE;
		pText.setText(rule1);
		ObjectRegistry.libraryPrimativeText.allocateText(pText);
		
		pText = new PrimativeText();
		pText.textSize = 45;
		pText.color = Color.WHITE;
		pText.setText(rule2);
		ObjectRegistry.libraryPrimativeText.allocateText(pText);
	}

	@Override
	public void allocate()
	{
		drawableObjectList.recycle();
		
		title = new UIObject();
		DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimativeText.allocateText(titleStr));
		title.setImage(image);
		// The title sits one scaled height below Global.top, with its left edge inset from the
		// view's left side by 0.2 of its half width.
		title.position.Y = Global.top - (title.getScaledHeight());
		title.position.X = - ObjectRegistry.contextParameters.halfViewWidthInGame + (title.getScaledHalfWidth() * 1.2f);
		drawableObjectList.add(title);
		
		UIObject help1 = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("help1"));
		help1.setImage(image);
		help1.imageScale.setBaseValue(0.9f);
		// help1's top meets the title's bottom, and help2 sits below help1 with its own half
		// height enlarged by 1.2 as a gap.
		help1.position.Y = title.position.Y - title.getScaledHalfHeight() - help1.getScaledHalfHeight();
		help1.position.X = - ObjectRegistry.contextParameters.halfViewWidthInGame + (help1.getScaledHalfWidth() * 1.1f);
		drawableObjectList.add(help1);
		
		UIObject help2 = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("help2"));
		help2.setImage(image);
		help2.imageScale.setBaseValue(0.9f);
		help2.position.Y = help1.position.Y - help1.getScaledHalfHeight() - (help2.getScaledHalfHeight() * 1.2f);
		help2.position.X = help1.position.X;
		drawableObjectList.add(help2);
		
		
		UIObject rule = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimativeText.allocateText(rule1));
		rule.setImage(image);
		rule.position.Y = help1.position.Y;
		// Each rule's centre is placed so its left edge starts just past the right edge of its
		// illustration.
		rule.position.X = help1.position.X + help1.getScaledHalfWidth() + (rule.getScaledHalfWidth() * 1.1f);
		drawableObjectList.add(rule);
		
		rule = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimativeText.allocateText(rule2));
		rule.setImage(image);
		// rule2 is lowered by a quarter of help2's height relative to help2's centre.
		rule.position.Y = help2.position.Y - help2.getScaledHalfHeight() / 2f;
		rule.position.X = help2.position.X + help2.getScaledHalfWidth() + (rule.getScaledHalfWidth() * 1.05f);
		drawableObjectList.add(rule);

		backButton = new ButtonCallback();
		// State 2 reuses the pressed image.
		DrawableImage[] imageStates = new DrawableImage[4];
		imageStates[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_image"));
		imageStates[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_image_down"));
		imageStates[2] = imageStates[1];
		backButton.setButtonImageState(imageStates);
		backButton.setCallback(new ScreenActionCallback(this, 0));
		backButton.imageScale.setBaseValue(Global.buttonScale);
		// A Y scale 1.3 times the X scale makes the button taller than its base proportions.
		backButton.imageScale.setBaseValueY(Global.buttonScale * 1.3f);
		backButton.sound = Global.negButtonSound;
		
		// The button's left edge is flush with the view's left side, and its bottom sits half a
		// half-height above the view's bottom.
		backButton.setPosition(-ObjectRegistry.contextParameters.halfViewWidthInGame + backButton.getScaledHalfWidth(), 
				-ObjectRegistry.contextParameters.halfViewHeightInGame + (backButton.getScaledHalfHeight() * 1.5f));
		drawableObjectList.add(backButton);

		backText = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("back_text"));
		backText.setImage(image);
		backText.imageScale.setBaseValue(0.8f);
		backText.setPosition(backButton.position);
		drawableObjectList.add(backText);
	}
	
	/**
	 * This works the same way as the overlay's fade-in but lasts 350 ms. Input stays blocked until
	 * the last object's fade finishes.
	 */
	public void fadeIn()
	{
		long time = 350;

		LinkedListNode<DrawableObject> obj = drawableObjectList.objs.getRoot();
		FadeEffect fx;

		while(obj != null)
		{
			DrawableObject dObj = obj.object;
			fx = new FadeEffect();
			fx.setEndOpacity(dObj.color.color[3]);
			fx.setTimeToFinish(time);
			dObj.color.color[3] = 0.0f;
			dObj.addEffect(fx);
			
			obj = obj.Next;
			
			if(obj == null)
			{
				InputSystem.setBlockInput(true);
				fx.setCallback(new GenericCallback() {
					@Override
					public void doCallback()
					{
						InputSystem.setBlockInput(false);
					}
				});
			}
		}
	}

	public void reposition()
	{
		 // If allocate has not created the title yet, this logs and returns. Otherwise it centres
		 // the title at X 0, 20 units lower than one half height below Global.top.
		 if(title == null) // not initialized yet
		 {
			 DebugLog.e("MenuScreen","Screen elements not initialized yet!");
			 return;
		 }
		 title.setPosition(0, Global.top - (title.getScaledHalfHeight()) - 20, 0);
	}

	@Override
	public void deallocate()
	{
		
	}

	@Override
	public void reset()
	{
		
	}
	
	/**
	 * The menu is activated before this screen is deactivated.
	 */
	private void back()
	{
		Global.menuScreen.activate();
		this.deactivate();
	}
}
