/*
 * Runs the in-game screen: a bottom bar of back, reset, undo, hint and next buttons, pointer input
 * passed to Global.level, and the slide to the next level. Each button's ScreenActionCallback
 * sends an action id to doScreenAction. Action 4 builds a duplicate board for the next level,
 * moves the camera and blocks input. When the move ends, its callback sends action 5, which
 * rebuilds the board, returns the camera to the origin, unblocks input and may show a rate-me
 * prompt or an ad. The allButtons and undoAndHintButtons groups let the disable and enable methods
 * dim or restore sets of controls. allocate creates the hint widgets, so it must run before
 * setHint.
 */
package com.wellelia.freeflow.Screens;

import com.wellelia.freeflow.Global;
import com.wellelia.freeflow.ScreenActionCallback;
import com.wellelia.freeflowfree.R;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Effects.FadeEffect;
import com.wellelia.pixelengine.Effects.MoveToPos;
import com.wellelia.pixelengine.Entity.EntityManagerSimple;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.DrawableNumber;
import com.wellelia.pixelengine.Input.InputEventPointer;
import com.wellelia.pixelengine.Input.InputSystem;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.UI.ButtonCallback;
import com.wellelia.pixelengine.Utility.LinkedListNode;

public class GameScreen extends Screen 
{
	public ButtonCallback backButton;
	public ButtonCallback resetButton;
	public ButtonCallback undoButton;
	public ButtonCallback hintButton;
	public UIObject hintIcon;
	public UIObject numHintsUI;
	public DrawableNumber hintsNumber;
	public ButtonCallback nextButton;
	public UIObject nextIcon;
	int i = 0;
	/**
	 * Holds spark effects. It is recycled on deactivate, on allocate and when the slide finishes
	 * (action 5).
	 */
	public EntityManagerSimple sparkList = new EntityManagerSimple(512);
	/**
	 * Non-null only from action 4 until action 5, and drawn only during that window.
	 */
	EntityManagerSimple dupBoard;
	
	/**
	 * Every button and its icon; used by disableAllButtons and enableAllButtons.
	 */
	private EntityManagerSimple allButtons = new EntityManagerSimple(16);
	/**
	 * Only the undo and hint controls, so they can be dimmed on their own.
	 */
	private EntityManagerSimple undoAndHintButtons = new EntityManagerSimple(8);

	public GameScreen()
	{
		
	}
	
	@Override
	public void activate()
	{
		if (!isActive())
		{
			// Runs before the screen joins the UI layer; it sets every alpha to 0 and blocks input
			// until the last fade ends.
			fadeIn();
			ObjectRegistry.screenManager.addToUILayer(this);
		}
	}

	@Override
	public void deactivate()
	{
		if (isActive())
		{
			// Drops leftover sparks so they don't reappear on the next activation.
			sparkList.recycle();
			ObjectRegistry.screenManager.removeFromUILayer(this);
		}
	}
	@Override
	public void doScreenAction(int action)
	{
		// Ids 0 to 4 match the callbacks wired in allocate (back, reset, undo, hint, next); id 5
		// comes only from the camera move's callback.
		if (action == 0)
		{
			back();
		}
		else if (action == 1)
		{
			Global.level.resetBoard();
		}
		else if (action == 2)
		{

			Global.level.undo();
		}
		else if (action == 3)
		{

			Global.level.hint();
		}
		else if (action == 4)
		{
			//Scroll camera
			if (ObjectRegistry.camera.position.X > 0)
				return;
			
			// Action 5 resets camera X to 0, so a positive X means the camera has not come back
			// and the tap is ignored.
			if (Global.level != null && Global.doesNextLevelExist())
			{
				// Built from the next level so the coming board is visible while the camera
				// slides.
				dupBoard = Global.level.createDuplicateBoard(Global.getNextLevel());

				MoveToPos move = new MoveToPos();
				move.setFinalPosition(Global.rightPos, 0);
				move.setTimeToFinish(350);
				// Sends action 5 to this screen when the 350-step move finishes.
				move.setCallback(new ScreenActionCallback(this, 5));
				ObjectRegistry.camera.addEffect(move);
				// Blocks taps during the slide; action 5 unblocks them.
				InputSystem.setBlockInput(true);
				
				
			}
		}
		else if (action == 5)
		{
			sparkList.recycle();

			// Rebuilds the real board from Global.currentLevel, then snaps the camera back to the
			// origin and drops the duplicate.
			Global.level.createBoard(Global.currentLevel);
			dupBoard = null;
			ObjectRegistry.camera.setPosition(0f, 0f);
			
			Global.level.glowBoard();
			Global.gameUI.setLevelNumber();
			InputSystem.setBlockInput(false);
			
			// Only one interruption is shown per level change: the rate-me prompt first, and the
			// ad only if no prompt was shown. Neither appears in timed mode.
			boolean isDialogShown = false;
			if (!Global.isTimedLevel)
				isDialogShown = Global.showRateMe();
			
			if (!isDialogShown && !Global.isTimedLevel)
				Global.showAd();
			
			if (!Global.isTimedLevel && Global.promotionDialog != null)
			{
				Global.promotionDialog.incrementReqCount();
			}
		}
		
		// In untimed mode every action except hint and 5 closes the dialog. For example, action 4
		// with no next level still closes it, but the early return on camera X skips this step.
		if (!Global.isTimedLevel && action != 3 && action != 5)
		{
			Global.dialogScreen.deactivate();
		}
		
	}
	
	@Override
	public void update()
	{
		// UI effects and sparks advance before input is handled and before the level updates.
		drawableObjectList.update();
		sparkList.update();

		// The walker moves on before the current node is removed, so removing it does not break
		// the traversal.
		LinkedListNode walker = ObjectRegistry.inputSystem.inputEvents.getRoot();
		LinkedListNode toRemove;
		while (walker != null)
		{
			toRemove = walker;
			walker = walker.Next;
			// Non-pointer events are left in the queue for other handlers.
			if (!(toRemove.object instanceof InputEventPointer))
				continue;
			
			InputEventPointer pointer = (InputEventPointer)toRemove.object;
			if (pointer.state == InputEventPointer.InputState.DownEvent)
			{
				Global.level.fingerDown(pointer);
				
			}
			else if (pointer.state == InputEventPointer.InputState.MoveEvent)
			{
				Global.level.fingerMoved(pointer);
			}
			else if (pointer.state == InputEventPointer.InputState.UpEvent)
			{
				Global.level.fingerUp(pointer);
				
			}
			// Every pointer event is consumed here, even one whose state matches none of the three
			// branches.
			ObjectRegistry.inputSystem.inputEvents.remove(toRemove);
		}
		Global.level.update();
		
	}

	@Override
	public boolean doBackButton()
	{
		back();
		
		// Returns true, so the back press counts as handled.
		return true;
	}
	
	/**
	 * Positions depend on hintButton, hintIcon and numHintsUI from allocate. The icon moves
	 * further left of the button centre as the digit count grows, and the number sits 0.8
	 * half-widths right of the icon. For example, half width 20, gameScale 1 and 12 hints put the
	 * icon at button X minus 11 and the number at icon X plus 16.
	 */
	public void setHint(int numHints)
	{
		hintsNumber.setNumber(numHints);
		
		// Three or more digits takes the widest offset (1.0), two digits 0.55, and one digit 0.35.
		if (numHints >= 100)
		{
			hintIcon.setPosition(hintButton.position.X - hintIcon.getScaledHalfWidth()*1.0f*Global.gameScale, hintButton.position.Y);
			numHintsUI.setPosition(hintIcon.position.X + hintIcon.getScaledHalfWidth()*0.8f*Global.gameScale, hintIcon.position.Y);
		}
		else if (numHints >= 10)
		{
			hintIcon.setPosition(hintButton.position.X - hintIcon.getScaledHalfWidth()*0.55f*Global.gameScale, hintButton.position.Y);
			numHintsUI.setPosition(hintIcon.position.X + hintIcon.getScaledHalfWidth()*0.8f*Global.gameScale, hintIcon.position.Y);
		}
		
		else
		{
			hintIcon.setPosition(hintButton.position.X - hintIcon.getScaledHalfWidth()*0.35f*Global.gameScale, hintButton.position.Y);
			numHintsUI.setPosition(hintIcon.position.X + hintIcon.getScaledHalfWidth()*0.8f*Global.gameScale, hintIcon.position.Y);
		}
	}
	
	@Override
	public void scheduleForDraw()
	{
		// The level draws first, then the UI, then sparks, then the duplicate board during a
		// slide.
		Global.level.scheduleForDraw();
		drawableObjectList.scheduleForDraw();
		sparkList.scheduleForDraw();
		
		if (dupBoard != null)
			dupBoard.scheduleForDraw();
	}
	
	@Override
	public void preloadTextures()
	{
		// Each of these line textures is allocated with the same size array.
		ObjectRegistry.libraryPrimative.allocateTexture("line", R.array.d512x256);
		ObjectRegistry.libraryPrimative.allocateTexture("lineglow", R.array.d512x256);
		ObjectRegistry.libraryPrimative.allocateTexture("linelit", R.array.d512x256);
		ObjectRegistry.libraryPrimative.allocateTexture("linelitbg", R.array.d512x256);
		ObjectRegistry.libraryPrimative.allocateTexture("lineh");
		ObjectRegistry.libraryPrimative.allocateTexture("linev");
		
		ObjectRegistry.libraryPrimative.allocateTexture("starting", com.wellelia.pixelengine.R.array.d128x128);
		ObjectRegistry.libraryPrimative.allocateTexture("startinglit", com.wellelia.pixelengine.R.array.d128x128);
		ObjectRegistry.libraryPrimative.allocateTexture("startingglow", com.wellelia.pixelengine.R.array.d128x128);
		ObjectRegistry.libraryPrimative.allocateTexture("white");
		ObjectRegistry.libraryPrimative.allocateTexture("spark");
		ObjectRegistry.libraryPrimative.allocateTexture("sparkbg");
		ObjectRegistry.libraryPrimative.allocateTexture("nova");
		ObjectRegistry.libraryPrimative.allocateTexture("novabg");
		ObjectRegistry.libraryPrimative.allocateTexture("boardline");
		ObjectRegistry.libraryPrimative.allocateTexture("boardbg", 1024, 1024);
		

	}

	@Override
	public void allocate() 
	{
		// Emptying the lists and groups first keeps a repeated allocate from adding the widgets
		// twice.
		drawableObjectList.recycle();
		sparkList.recycle();
		allButtons.clear();
		undoAndHintButtons.clear();
		
		float viewWidth = ObjectRegistry.contextParameters.viewWidth;
		// This sets the target button width in game units: a quarter-plus of the view, or less
		// with IAP because a fifth (hint) button must fit. For example, viewWidthInGame 21 without
		// IAP gives 5.
		float scale = ObjectRegistry.contextParameters.viewWidthInGame/4.2f;
		if (PixelEngineSettings.isSupportIAP)
			scale = ObjectRegistry.contextParameters.viewWidthInGame/5.2f;
            
		// The back, reset and undo buttons are locals; the matching fields are left unset
		ButtonCallback backButton = new ButtonCallback();
		DrawableImage[] images = new DrawableImage[4];
		images[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_image"));
		images[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_image_down"));
		// The third state reuses the pressed image; the fourth slot is left unset.
		images[2] = images[1];
		backButton.setButtonImageState(images);
		backButton.setCallback(new ScreenActionCallback(this, 0));
		// Turns the target width into an image scale. For example, 5 over a 100-wide button gives
		// 0.05, icons 0.045, and button height 0.065.
		scale = scale/backButton.getWidth();
		float scaleIcon = scale*0.90f;
		backButton.imageScale.setBaseValue(scale);
		// Buttons are stretched 1.3 times taller than wide.
		backButton.imageScale.setBaseValueY(scale*1.3f);
		backButton.isScreenSpace = true;
		backButton.sound = Global.negButtonSound;
		drawableObjectList.add(backButton);
		
		UIObject backText = new UIObject();
		DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("menu_icon"));
		backText.setImage(image);
		backText.imageScale.setBaseValue(scaleIcon);
		backText.isScreenSpace = true;
		drawableObjectList.add(backText);
		allButtons.add(backButton);
		allButtons.add(backText);

		ButtonCallback resetButton = new ButtonCallback();
		images = new DrawableImage[4];
		images[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_image"));
		images[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_image_down"));
		images[2] = images[1];
		resetButton.setButtonImageState(images);
		resetButton.setCallback(new ScreenActionCallback(this, 1));
		resetButton.imageScale.setBaseValue(scale);
		resetButton.imageScale.setBaseValueY(scale*1.3f);
		resetButton.isScreenSpace = true;
		resetButton.sound = Global.disconnect;
		drawableObjectList.add(resetButton);
		
		UIObject resetIcon = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("reset_text"));
		resetIcon.setImage(image);
		resetIcon.imageScale.setBaseValue(scaleIcon);
		resetIcon.isScreenSpace = true;
		drawableObjectList.add(resetIcon);
		allButtons.add(resetButton);
		allButtons.add(resetIcon);

		ButtonCallback undoButton = new ButtonCallback();
		images = new DrawableImage[4];
		images[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_image"));
		images[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_image_down"));
		images[2] = images[1];
		undoButton.setButtonImageState(images);
		undoButton.setCallback(new ScreenActionCallback(this, 2));
		undoButton.imageScale.setBaseValue(scale);
		undoButton.imageScale.setBaseValueY(scale*1.3f);
		undoButton.isScreenSpace = true;
		undoButton.sound = Global.undo;
		drawableObjectList.add(undoButton);
		
		UIObject undoIcon = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("undo_text"));
		undoIcon.setImage(image);
		undoIcon.imageScale.setBaseValue(scaleIcon);
		undoIcon.isScreenSpace = true;
		drawableObjectList.add(undoIcon);
		allButtons.add(undoButton);
		allButtons.add(undoIcon);
		
		undoAndHintButtons.add(undoButton);
		undoAndHintButtons.add(undoIcon);

		// The hint button is built in both modes but drawn only when IAP is supported; it still
		// joins both button groups below.
		hintButton = new ButtonCallback();
		images = new DrawableImage[4];
		images[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_image"));
		images[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_image_down"));
		images[2] = images[1];
		hintButton.setButtonImageState(images);
		hintButton.setCallback(new ScreenActionCallback(this, 3));
		hintButton.imageScale.setBaseValue(scale);
		hintButton.imageScale.setBaseValueY(scale*1.3f);
		hintButton.isScreenSpace = true;
		
		hintIcon = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("hint_text"));
		hintIcon.setImage(image);
		hintIcon.imageScale.setBaseValue(scaleIcon);
		hintIcon.isScreenSpace = true;
		
		numHintsUI = new UIObject();
		// The number drawable is taken from the shared pool rather than built with new.
		hintsNumber = ObjectRegistry.superPool.get(DrawableNumber.class);
		hintsNumber.setStyle(Global.mWhiteNumberTextures);
		hintsNumber.setAlignment(DrawableNumber.AlignLeft);
		hintsNumber.showComma = false;
		hintsNumber.setNumber(Global.numHints);
		numHintsUI.setImage(hintsNumber);
		numHintsUI.imageScale.setBaseValue(scaleIcon);
		numHintsUI.color.color[3] = 1f;
		numHintsUI.isScreenSpace = true;

		nextButton = new ButtonCallback();
		images = new DrawableImage[4];
		images[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_image"));
		images[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_image_down"));
		images[2] = images[1];
		nextButton.setButtonImageState(images);
		nextButton.setCallback(new ScreenActionCallback(this, 4));
		nextButton.imageScale.setBaseValue(scale);
		nextButton.imageScale.setBaseValueY(scale*1.3f);
		nextButton.isScreenSpace = true;
		nextButton.sound = Global.confirmButtonSound;
		drawableObjectList.add(nextButton);
		
		nextIcon = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("next_icon"));
		nextIcon.setImage(image);

		nextIcon.imageScale.setBaseValue(scaleIcon);
		nextIcon.isScreenSpace = true;
		drawableObjectList.add(nextIcon);
		allButtons.add(nextButton);
		allButtons.add(nextIcon);
	    
		// With IAP there are five slots centred at 1/10, 3/10, 5/10, 7/10 and 9/10 of the view
		// width; otherwise there are four at 1/8, 3/8, 5/8 and 7/8. A y of half the scaled height
		// times gameScale puts each button's bottom edge at 0.
		if (PixelEngineSettings.isSupportIAP) {
			drawableObjectList.add(hintButton);
			drawableObjectList.add(hintIcon);
			drawableObjectList.add(numHintsUI);
			
			backButton.setPosition(viewWidth*1/10, backButton.getScaledHalfHeight()*ObjectRegistry.contextParameters.gameScale);
			backText.setPosition(backButton.position);

			resetButton.setPosition(viewWidth*3/10, resetButton.getScaledHalfHeight()*ObjectRegistry.contextParameters.gameScale);
			resetIcon.setPosition(resetButton.position);

			undoButton.setPosition(viewWidth*5/10, undoButton.getScaledHalfHeight()*ObjectRegistry.contextParameters.gameScale);
			undoIcon.setPosition(undoButton.position);

			hintButton.setPosition(viewWidth*7/10, hintButton.getScaledHalfHeight()*ObjectRegistry.contextParameters.gameScale);
			// Must follow the hint button's positioning because setHint places its icon and number
			// relative to it.
			setHint(Global.numHints);

			nextButton.setPosition(viewWidth*9/10, undoButton.getScaledHalfHeight()*ObjectRegistry.contextParameters.gameScale);
			nextIcon.setPosition(nextButton.position);
		} else {
			backButton.setPosition(viewWidth*1/8, backButton.getScaledHalfHeight()*ObjectRegistry.contextParameters.gameScale);
			backText.setPosition(backButton.position);

			resetButton.setPosition(viewWidth*3/8, resetButton.getScaledHalfHeight()*ObjectRegistry.contextParameters.gameScale);
			resetIcon.setPosition(resetButton.position);

			undoButton.setPosition(viewWidth*5/8, undoButton.getScaledHalfHeight()*ObjectRegistry.contextParameters.gameScale);
			undoIcon.setPosition(undoButton.position);

			nextButton.setPosition(viewWidth*7/8, undoButton.getScaledHalfHeight()*ObjectRegistry.contextParameters.gameScale);
			nextIcon.setPosition(nextButton.position);
		}
	    // Added in both modes, so the group loops also touch hint widgets that are not drawn.
	    allButtons.add(hintButton);
	    allButtons.add(hintIcon);
	    allButtons.add(numHintsUI);
	    
	    undoAndHintButtons.add(hintButton);
	    undoAndHintButtons.add(hintIcon);
	    undoAndHintButtons.add(numHintsUI);
	    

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
	 * Shows Global.lastScreen before closing this screen and its overlays. It then restores any
	 * buttons left dimmed or unpressable.
	 */
	public void back()
	{
		Global.lastScreen.activate();
		deactivate();
		Global.dialogScreen.deactivate();
		Global.gameUI.deactivate();
		Global.timedGameUI.deactivate();
		
		enableAllButtons();
	}
	
	/**
	 * Fades each drawable from 0 up to its current alpha over 300. Only the last one's fade
	 * unblocks input, and an empty list blocks nothing.
	 */
	public void fadeIn()
	{
		long time = 300;
		
		LinkedListNode obj = drawableObjectList.objs.getRoot();
		while (obj!= null)
		{
			DrawableObject drawable = (DrawableObject)obj.object;

			FadeEffect fx = new FadeEffect();
			fx.setEndOpacity(drawable.color.color[3]);
			fx.setTimeToFinish(time);
			drawable.color.color[3] = 0f;
			drawable.addEffect(fx);
			
			obj = obj.Next;
			
			// Input is blocked once, and the unblock callback hangs on the final effect only.
			if (obj == null)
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
		

	}
	
	/**
	 * Icons fade to 0.25 and buttons to 0.5 over 200. Buttons become unpressable at once, not when
	 * the fade ends. Existing effects are not cleared first.
	 */
	public void disableAllButtons()
	{
		long time = 200;
		
		LinkedListNode obj = allButtons.objs.getRoot();
		while (obj!= null)
		{
			DrawableObject drawable = (DrawableObject)obj.object;

			FadeEffect fx = new FadeEffect();
			fx.setEndOpacity(0.25f);
			if (obj.object instanceof ButtonCallback)
			{
				fx.setEndOpacity(0.5f);
				((ButtonCallback)obj.object).isPressable = false;
			}
			fx.setTimeToFinish(time);
			drawable.addEffect(fx);
			
			obj = obj.Next;
			
			if (obj == null)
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
		

	}
	
	/**
	 * Clearing effects first stops a pending fade from dimming the widget again after alpha is
	 * forced to 1.
	 */
	public void enableAllButtons()
	{
		LinkedListNode obj = allButtons.objs.getRoot();
		while (obj!= null)
		{
			DrawableObject drawable = (DrawableObject)obj.object;

			drawable.clearEffects();
			drawable.color.color[3] = 1f;
			if (obj.object instanceof ButtonCallback)
			{
				((ButtonCallback)obj.object).isPressable = true;
			}
			obj = obj.Next;
		}
		

	}
	
	public void disableUndoButtons()
	{
		long time = 200;
		
		LinkedListNode obj = undoAndHintButtons.objs.getRoot();
		while (obj!= null)
		{
			DrawableObject drawable = (DrawableObject)obj.object;

			FadeEffect fx = new FadeEffect();
			fx.setEndOpacity(0.25f);
			if (obj.object instanceof ButtonCallback)
			{
				fx.setEndOpacity(0.5f);
				((ButtonCallback)obj.object).isPressable = false;
			}
			fx.setTimeToFinish(time);
			// Unlike disableAllButtons, this clears running effects so the new fade alone decides
			// the final alpha.
			drawable.clearEffects();
			drawable.addEffect(fx);
			
			obj = obj.Next;
			
			if (obj == null)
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
		

	}
	
	/**
	 * Mirrors enableAllButtons for the undo and hint group only.
	 */
	public void enableUndoButtons()
	{
		LinkedListNode obj = undoAndHintButtons.objs.getRoot();
		while (obj!= null)
		{
			DrawableObject drawable = (DrawableObject)obj.object;

			drawable.clearEffects();
			drawable.color.color[3] = 1f;
			if (obj.object instanceof ButtonCallback)
			{
				((ButtonCallback)obj.object).isPressable = true;
			}
			obj = obj.Next;
		}
		

	}


}
