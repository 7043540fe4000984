/*
 * Shows a non-blocking overlay panel with three rows: a sound toggle, a particle toggle and back.
 * preloadTextures must run before allocate, because allocate reads labels from the words map. init
 * then brings the labels and click sounds in line with the current settings. Each row's
 * ScreenActionCallback sends 0, 1 or 2 to doScreenAction, which toggles a global setting and swaps
 * that row's label and sound, or closes the overlay. activate fades every element to full opacity
 * and blocks input until the last fade ends.
 */
package com.wellelia.freeflow.Screens;

import android.graphics.Color;
import android.graphics.Paint;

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
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.UI.ButtonCallback;
import com.wellelia.pixelengine.Utility.LinkedListNode;

import java.util.HashMap;
import java.util.Map;

public class SettingScreen extends Screen
{
	/**
	 * Scaled to 90% of the view width. Every button's scale is derived from it.
	 */
	private UIObject panel;
	private ButtonCallback soundButton;
	private UIObject soundButtonText;
	private ButtonCallback particleButton;
	private UIObject particleButtonText;

	/**
	 * Maps each label string to its allocated text. Lookups must use exactly the keys put in
	 * preloadTextures, or get returns null.
	 */
	private Map<String, PrimativeText> words;

	public void allocate()
	{
		setBlocking(false);
		
		panel = new UIObject();
		DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("dialog_panel"));
		panel.setImage(image);
		panel.setPosition(0, 0, 0);
		// For example, with a view width of 1000 and an image 800 wide, the base scale is 900 /
		// 800 = 1.125.
		panel.imageScale.setBaseValue(ObjectRegistry.contextParameters.viewWidthInGame * 0.9f / image.getWidth());
		drawableObjectList.add(panel);
		
		soundButton = new ButtonCallback();
		DrawableImage[] buttonImages = new DrawableImage[4];
		buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("pack_row"));
		buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("pack_row_down"));
		buttonImages[2] = buttonImages[1];
		soundButton.setButtonImageState(buttonImages);
		soundButton.setCallback(new ScreenActionCallback(SettingScreen.this, 0));
		// All three buttons use 80% of the panel's scale.
		soundButton.imageScale.setBaseValue(panel.imageScale.getBase() * .8f);
		// The first row is placed 3.4 button heights above the panel's bottom edge. Each later row
		// sits one button height lower.
		soundButton.setPosition(0, -panel.getScaledHalfHeight() + soundButton.getScaledHeight() * 3.4f);
		drawableObjectList.add(soundButton);

		soundButtonText = new UIObject();
		// The label starts as OFF whatever the setting is. init replaces it with the real state.
		image = ObjectRegistry.libraryDrawableImage.getNewImage(words.get("SOUND: OFF"));
		soundButtonText.setImage(image);
		soundButtonText.position.setVector(soundButton.position);
		// The label is shifted down by 0.55 of the button's half-height.
		soundButtonText.position.Y -= soundButton.getScaledHalfHeight() * .55f;
		drawableObjectList.add(soundButtonText);
		
		particleButton = new ButtonCallback();
		buttonImages = new DrawableImage[4];
		buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("pack_row"));
		buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("pack_row_down"));
		buttonImages[2] = buttonImages[1];
		particleButton.setButtonImageState(buttonImages);
		particleButton.setCallback(new ScreenActionCallback(SettingScreen.this, 1));
		particleButton.imageScale.setBaseValue(panel.imageScale.getBase() * .8f);
		particleButton.setPosition(0, soundButton.position.Y - soundButton.getScaledHeight() * 1.0f);
		drawableObjectList.add(particleButton);

		particleButtonText = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(words.get("PARTICLE: OFF"));
		particleButtonText.setImage(image);
		particleButtonText.position.setVector(particleButton.position);
		// Uses soundButton's half-height. Both buttons use the same texture and scale, so the
		// value matches particleButton's.
		particleButtonText.position.Y -= soundButton.getScaledHalfHeight() * .55f;
		drawableObjectList.add(particleButtonText);
		
		ButtonCallback backButton = new ButtonCallback();
		buttonImages = new DrawableImage[4];
		buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("pack_row"));
		buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("pack_row_down"));
		buttonImages[2] = buttonImages[1];
		backButton.setButtonImageState(buttonImages);
		backButton.setCallback(new ScreenActionCallback(SettingScreen.this, 2));
		backButton.imageScale.setBaseValue(panel.imageScale.getBase() * .8f);
		backButton.setPosition(0, particleButton.position.Y - particleButton.getScaledHeight() * 1.0f);
		drawableObjectList.add(backButton);

		UIObject backButtonText = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(words.get("BACK"));
		backButtonText.setImage(image);
		backButtonText.position.setVector(backButton.position);
		backButtonText.position.Y -= backButton.getScaledHalfHeight() * .55f;
		// The back button uses the negative click sound.
		backButton.sound = Global.negButtonSound;
		drawableObjectList.add(backButtonText);
	}

	@Override
	public void activate()
	{
		if (!isActive())
		{
			// Each element is forced to alpha 0 and faded to 1, whatever its earlier opacity.
			for (LinkedListNode walker = drawableObjectList.objs.getRoot(); walker != null; walker = walker.Next)
			{
				DrawableObject obj = (DrawableObject) walker.object;
				obj.color.color[3] = 0;
				FadeEffect fx = new FadeEffect();
				fx.setEndOpacity(1);
				fx.setTimeToFinish(250);
				obj.addEffect(fx);
				// input stays blocked until the last fade finishes
				if (walker.Next == null)
				{
					InputSystem.setBlockInput(true);
					fx.setCallback(new GenericCallback()
					{
						@Override
						public void doCallback()
						{
							InputSystem.setBlockInput(false);
						}
					});
				}
			}
			ObjectRegistry.screenManager.addToUILayer(this);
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

	public void fade(float value)
	{
	}

	@Override
	public void doScreenAction(int action)
	{
		if (isActive())
		{
			if (action == 0)
			{
				// The label and sound are chosen from the state after the toggle. While the
				// setting is ON, the button carries the negative sound, because the next click
				// turns it off.
				Global.toggleSound();
				DrawableImage image;
				if (PixelEngineSettings.isSoundOn)
				{
					soundButton.sound = Global.negButtonSound;
					image = ObjectRegistry.libraryDrawableImage.getNewImage(words.get("SOUND: ON"));
				}
				else
				{
					soundButton.sound = Global.confirmButtonSound;
					image = ObjectRegistry.libraryDrawableImage.getNewImage(words.get("SOUND: OFF"));
				}
				soundButtonText.setImage(image);
			}
			else if (action == 1)
			{
				Global.toggleParticle();
				DrawableImage image;
				if (Global.isParticleOn)
				{
					particleButton.sound = Global.negButtonSound;
					image = ObjectRegistry.libraryDrawableImage.getNewImage(words.get("PARTICLE: ON"));
				}
				else
				{
					particleButton.sound = Global.confirmButtonSound;
					image = ObjectRegistry.libraryDrawableImage.getNewImage(words.get("PARTICLE: OFF"));
				}
				particleButtonText.setImage(image);
			}
			else if (action == 2)
			{
				deactivate();
			}
		}
	}

	@Override
	public void preloadTextures()
	{
		words = new HashMap<String, PrimativeText>();
		
		PrimativeText text = new PrimativeText();
		text.textSize = 45;
		text.color = Color.WHITE;
		text.setText("SOUND: ON");
		// The map stores the object that allocateText returns, and the centre alignment is then
		// set on that returned object.
		text = ObjectRegistry.libraryPrimativeText.allocateText(text);
		words.put("SOUND: ON", text);
		text.alignment = Paint.Align.CENTER;

		text = new PrimativeText();
		text.textSize = 45;
		text.color = Color.WHITE;
		text.setText("SOUND: OFF");
		text = ObjectRegistry.libraryPrimativeText.allocateText(text);
		words.put("SOUND: OFF", text);
		text.alignment = Paint.Align.CENTER;

		text = new PrimativeText();
		text.textSize = 45;
		text.color = Color.WHITE;
		text.setText("PARTICLE: ON");
		text = ObjectRegistry.libraryPrimativeText.allocateText(text);
		words.put("PARTICLE: ON", text);
		text.alignment = Paint.Align.CENTER;

		text = new PrimativeText();
		text.textSize = 45;
		text.color = Color.WHITE;
		text.setText("PARTICLE: OFF");
		text = ObjectRegistry.libraryPrimativeText.allocateText(text);
		words.put("PARTICLE: OFF", text);
		text.alignment = Paint.Align.CENTER;

		text = new PrimativeText();
		text.textSize = 45;
		text.color = Color.WHITE;
		text.setText("BACK");
		text = ObjectRegistry.libraryPrimativeText.allocateText(text);
		words.put("BACK", text);
		text.alignment = Paint.Align.CENTER;
	}

	@Override
	public void reset()
	{
	}

	@Override
	public void scheduleForDraw()
	{
		drawableObjectList.scheduleForDraw();
	}

	@Override
	public void update()
	{
		drawableObjectList.update();
	}

	@Override
	public boolean doBackButton()
	{
		// The back key only closes this overlay and reports that it was handled.
		deactivate();
		return true;
	}

	public void init()
	{
		// Must run after preloadTextures and allocate. It applies the same label and sound mapping
		// as doScreenAction, without toggling anything.
		DrawableImage image;
		
		if (Global.isParticleOn)
		{
			particleButton.sound = Global.negButtonSound;
			image = ObjectRegistry.libraryDrawableImage.getNewImage(words.get("PARTICLE: ON"));
		}
		else
		{
			particleButton.sound = Global.confirmButtonSound;
			image = ObjectRegistry.libraryDrawableImage.getNewImage(words.get("PARTICLE: OFF"));
		}
		particleButtonText.setImage(image);
		
		if (PixelEngineSettings.isSoundOn)
		{
			soundButton.sound = Global.negButtonSound;
			image = ObjectRegistry.libraryDrawableImage.getNewImage(words.get("SOUND: ON"));
		}
		else
		{
			soundButton.sound = Global.confirmButtonSound;
			image = ObjectRegistry.libraryDrawableImage.getNewImage(words.get("SOUND: OFF"));
		}
		soundButtonText.setImage(image);
	}
}
