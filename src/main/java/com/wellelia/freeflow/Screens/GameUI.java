/*
 * The in-game header overlay: a row of screen-space widgets along the top (level label, star and
 * check status icons, moves icon, a group-count number, a slash and the current moves number).
 * allocate creates the widgets and places each one leftward from its right-hand neighbour,
 * starting from the star at the right edge. activate fills in level-specific content through
 * setLevelNumber, fades everything in with input blocked, sets Global.isPlay and joins the UI
 * layer; deactivate undoes this and restores the next button. During play setMoves and setStatus
 * update the numbers and icons, and reposition realigns the row vertically. allocate must run
 * before activate, because setLevelNumber dereferences the widgets it creates.
 */
package com.wellelia.freeflow.Screens;

import android.graphics.Color;

import com.wellelia.freeflow.Database;
import com.wellelia.freeflow.Global;
import com.wellelia.freeflow.Level;
import com.wellelia.freeflow.ScreenActionCallback;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Effects.FadeEffect;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.DrawableNumber;
import com.wellelia.pixelengine.Graphics.PrimativeText;
import com.wellelia.pixelengine.Input.InputSystem;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.R;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.Utility.LinkedListNode;

public class GameUI extends Screen {
	/**
	 * The header widgets; they are created in allocate and stay null before it has run.
	 */
	public UIObject levelLabel, starIcon, checkIcon, moveIcon, 
	best, slash, moves;
	/**
	 * Lets reposition skip its work when the widgets do not exist yet.
	 */
	private boolean isAllocateDone = false;

	@Override
	public void activate() {
		// The isActive guard stops a repeated activate from restarting the fade or adding the
		// screen to the UI layer twice.
		if (!isActive()) {
			setLevelNumber();
			fadeIn();
			Global.isPlay = true;

			// Pressing the next button now sends action 4 to the game screen's doScreenAction.
			Global.gameScreen.nextButton
					.setCallback(new ScreenActionCallback(Global.gameScreen, 4));
			ObjectRegistry.screenManager.addToUILayer(this);

		}
	}

	/**
	 * Gives each drawable in the list a 300 ms FadeEffect that ends at its current alpha, then
	 * zeroes that alpha so it fades in from invisible. Input is blocked when the last node is
	 * reached and unblocked by the callback on that last object's fade. An empty list creates no
	 * effect and leaves input blocking unchanged.
	 */
	public void fadeIn() {
		long time = 300;

		LinkedListNode<DrawableObject> obj = drawableObjectList.objs.getRoot();
		FadeEffect fx;

		while (obj != null) {
			final DrawableObject drawable = obj.object;
			fx = new FadeEffect();
			// The end opacity must be read before the alpha is zeroed below, or every object would
			// fade to 0.
			fx.setEndOpacity(drawable.color.color[3]);
			fx.setTimeToFinish(time);
			drawable.color.color[3] = 0.0f;
			drawable.addEffect(fx);

			obj = obj.Next;
			if (obj == null) {
				InputSystem.setBlockInput(true);
				fx.setCallback(new GenericCallback() {
					@Override
					public void doCallback() {
						InputSystem.setBlockInput(false);
					}
				});
			}
		}
	}

	@Override
	public void deactivate() {
		if (isActive()) {
			ObjectRegistry.screenManager.removeFromUILayer(this);
			Global.isPlay = false;
			// setLevelNumber may have dimmed and disabled the next button on a level without a
			// successor, so leaving play restores it to full and pressable.
			Global.gameScreen.nextButton.isPressable = true;
			Global.gameScreen.nextButton.color.color[3] = 1.0f;
			Global.gameScreen.nextIcon.color.color[3] = 1.0f;

		}
	}

	@Override
	public void doScreenAction(int action) {
		// The overlay has no actions of its own and forwards every action to the game screen.
		Global.gameScreen.doScreenAction(action);
	}

	@Override
	public void update() {
		drawableObjectList.update();
	}

	@Override
	public void scheduleForDraw() {
		drawableObjectList.scheduleForDraw();
	}

	@Override
	public void preloadTextures() {
		ObjectRegistry.libraryPrimative.allocateTexture("undo_text",
				R.array.d128x128);
		ObjectRegistry.libraryPrimative.allocateTexture("reset_text",
				R.array.d128x128);
		ObjectRegistry.libraryPrimative.allocateTexture("hint_text",
				R.array.d128x128);
		ObjectRegistry.libraryPrimative.allocateTexture("back_text",
				R.array.d128x128);
		
		ObjectRegistry.libraryPrimative.allocateTexture("next_icon",
				R.array.d128x128);
		ObjectRegistry.libraryPrimative.allocateTexture("menu_icon",
				R.array.d128x128);

		ObjectRegistry.libraryPrimative.allocateTexture("button_image",
				R.array.d256x128);
		ObjectRegistry.libraryPrimative.allocateTexture("button_image_down",
				R.array.d256x128);
		ObjectRegistry.libraryPrimative.allocateTexture("moves");
	}

	@Override
	public void allocate() {
		drawableObjectList.recycle();

		// This uses the view width, not the in-game width, because the widgets are screen-space.
		float screenWidth = ObjectRegistry.contextParameters.viewWidth;

		DrawableImage image;

		levelLabel = new UIObject();
		levelLabel.imageScale.setBaseValue(1f);
		levelLabel.isScreenSpace = true;
		drawableObjectList.add(levelLabel);
		
		starIcon = new UIObject();
		image = ObjectRegistry.libraryDrawableImage
				.getNewImage(ObjectRegistry.libraryPrimative
						.allocateTexture("star"));
		starIcon.setImage(image);
		starIcon.imageScale.setBaseValue(1f);
		starIcon.color.color[3] = 1.f;
		starIcon.isScreenSpace = true;
		// Example: screenWidth 1080, a star scaled width of 64 and gameScale 1 give star X = 1080
		// - 57.6 = 1022.4. The check then sits at 1022.4 - 76.8 = 945.6, and each later widget
		// steps left from its neighbour in the same way.
		float correction = 0.9f;
		float y = Global.screenSpaceTop - starIcon.getScaledHeight()
				* correction * Global.gameScale;
		starIcon.setPosition(screenWidth - starIcon.getScaledWidth() * correction * Global.gameScale,
				y);
		drawableObjectList.add(starIcon);

		checkIcon = new UIObject();
		image = ObjectRegistry.libraryDrawableImage
				.getNewImage(ObjectRegistry.libraryPrimative
						.allocateTexture("check"));
		checkIcon.setImage(image);
		checkIcon.imageScale.setBaseValue(1f);
		checkIcon.color.color[3] = 1.f;
		checkIcon.isScreenSpace = true;

		checkIcon.setPosition(starIcon.position.X - starIcon.getScaledWidth() * 1.2f
				* Global.gameScale, y);
		drawableObjectList.add(checkIcon);
		
		

		moveIcon = new UIObject();
		image = ObjectRegistry.libraryDrawableImage
				.getNewImage(ObjectRegistry.libraryPrimative
						.allocateTexture("moves"));
		moveIcon.setImage(image);
		moveIcon.imageScale.setBaseValue(1f);
		moveIcon.color.color[3] = 1.f;
		moveIcon.isScreenSpace = true;

		moveIcon.setPosition(checkIcon.position.X - moveIcon.getScaledWidth() * 1.9f
				* Global.gameScale, y);
		drawableObjectList.add(moveIcon);

		best = new UIObject();
		DrawableNumber num = ObjectRegistry.superPool
				.get(DrawableNumber.class);
		num.setStyle(Global.mWhiteNumberTextures);
		num.setAlignment(DrawableNumber.AlignLeft);
		num.showComma = false;
		// This starting value is replaced by setLevelNumber, which shows the level's group count
		// here.
		num.setNumber(Global.numHints);
		best.setImage(num);
		best.imageScale.setBaseValue(1f);
		best.color.color[3] = 1.f;
		best.isScreenSpace = true;

		best.setPosition(moveIcon.position.X - moveIcon.getScaledWidth() * 1.15f
				* Global.gameScale, y);
		drawableObjectList.add(best);

		slash = new UIObject();
		image = ObjectRegistry.libraryDrawableImage
				.getNewImage(ObjectRegistry.libraryPrimative
						.allocateTexture("slash"));
		slash.setImage(image);
		slash.imageScale.setBaseValue(1f);
		slash.color.color[3] = 1.f;
		slash.isScreenSpace = true;

		slash.setPosition(best.position.X - moveIcon.getScaledWidth() * 0.4f
				* Global.gameScale, y);
		drawableObjectList.add(slash);

		moves = new UIObject();
		num = ObjectRegistry.superPool
				.get(DrawableNumber.class);
		num.setStyle(Global.mWhiteNumberTextures);
		num.setAlignment(DrawableNumber.AlignLeft);
		num.showComma = false;
		// The moves number is likewise reset by setLevelNumber through setMoves(0).
		num.setNumber(Global.numHints);
		moves.setImage(num);
		moves.imageScale.setBaseValue(1f);
		moves.color.color[3] = 1.f;
		moves.isScreenSpace = true;

		moves.setPosition(slash.position.X - checkIcon.getScaledWidth() * 0.9f
				* Global.gameScale, y);
		drawableObjectList.add(moves);
		isAllocateDone = true;
	}

	/**
	 * Only Y changes, so the horizontal layout from allocate and setLevelNumber is kept. The label
	 * keeps the same 1.5 half-height offset below the top that setLevelNumber uses.
	 */
	public void reposition() {
		if(isAllocateDone)
		{
			levelLabel.setPosition(levelLabel.position.X, Global.screenSpaceTop
					- (levelLabel.getScaledHalfHeight() * 1.5f)
					* Global.gameScale);

			float y = Global.screenSpaceTop - starIcon.getScaledHeight()
					* 0.9f * Global.gameScale;

			starIcon.setPosition(starIcon.position.X, y);
			checkIcon.setPosition(checkIcon.position.X, y);
			moveIcon.setPosition(moveIcon.position.X, y);
			best.setPosition(best.position.X, y);
			slash.setPosition(slash.position.X, y);
			moves.setPosition(moves.position.X, y);
		}
	}

	/**
	 * The left-aligned number is shifted further left as it gains digits, so it stays clear of the
	 * slash: 0.7 check widths for 0–9, 1.3 for 10–99 and 2.0 for 100 and up. For example, 42 uses
	 * 1.3. Negative values take the single-digit case.
	 */
	public void setMoves(int num) {
		if (num >= 100)
			moves.setPosition(slash.position.X - checkIcon.getScaledWidth() * 2.0f
					* Global.gameScale, moves.position.Y);
		else if (num >= 10)
			moves.setPosition(slash.position.X - checkIcon.getScaledWidth() * 1.3f
					* Global.gameScale, moves.position.Y);
		else
			moves.setPosition(slash.position.X - checkIcon.getScaledWidth() * 0.7f
					* Global.gameScale, moves.position.Y);
		DrawableNumber d = (DrawableNumber) moves.getImage();
		d.setNumber(num);
	}

	/**
	 * The icons change only when status is at least the stored status, so a lower in-play status
	 * never dims icons already earned. Status above 2 lights both icons, 2 lights the check and
	 * dims the star to 0.3, and anything else dims both. For example, stored 3 with status 2
	 * changes nothing.
	 */
	public void setStatus(int status) {
		int levelStatus = ((Database) ObjectRegistry.gameDatabase)
				.getLevelStatus(Global.flowLevelPack.packName, Global.boardDim,
						Global.levelNum);
		if (status >= levelStatus) {
			if (status > 1) {
				checkIcon.color.color[3] = 1.0f;
				if (status > 2) {
					starIcon.color.color[3] = 1.0f;
				} else {
					this.starIcon.color.color[3] = 0.3f;
				}
			} else {
				checkIcon.color.color[3] = 0.3f;
				starIcon.color.color[3] = 0.3f;
			}
		}
	}

	/**
	 * The label text is 1-based, so levelNum 0 shows "LEVEL 1". Its left edge is inset from X 0 by
	 * 0.15 of its scaled half width.
	 */
	public void setLevelNumber() {
		PrimativeText tex = new PrimativeText();
		tex.textSize = 60;
		tex.color = Color.WHITE;
		tex.setText("LEVEL " + (Global.levelNum + 1));
		tex = ObjectRegistry.libraryPrimativeText.allocateText(tex);
		DrawableImage image = ObjectRegistry.libraryDrawableImage
				.getNewImage(tex);
		// The base size is copied from the measured text so that the getScaledHalf calls below
		// measure the text itself.
		image.mImage.baseHeight =  tex.height;
		image.mImage.baseWidth = tex.width;
		levelLabel.setImage(image);
		levelLabel.setPosition(
				(levelLabel.getScaledHalfWidth() * Global.gameScale) * 1.15f,
				Global.screenSpaceTop
						- (levelLabel.getScaledHalfHeight() * 1.5f)
						* Global.gameScale);
		ObjectRegistry.gameRenderer.requestTextLoadCallback();
		Level.setColorByGroup(levelLabel, Global.packNum, 1.0f);
		
		DrawableNumber n = (DrawableNumber)best.getImage();
		n.setNumber(Global.level.groupCount);

		// A group count of 10 or more needs more room, so best moves 1.8 instead of 1.2 moves-icon
		// widths left of the icon, and the slash is repositioned after it.
		float correction = 1.2f;
		if(Global.level.groupCount >= 10)
		{
			correction = 1.8f;
		}
		best.setPosition(moveIcon.position.X - moveIcon.getScaledWidth() * correction * Global.gameScale, best.position.Y);
		slash.setPosition(best.position.X - moveIcon.getScaledWidth() * 0.4f
				* Global.gameScale, slash.position.Y);
		
		
		// The stored status is passed to setStatus, which therefore always passes its status >=
		// levelStatus check here and applies that status.
		int status = ((Database) ObjectRegistry.gameDatabase)
				.getLevelStatus(Global.flowLevelPack.packName, Global.boardDim,
						Global.levelNum);

		this.setStatus(status);

		this.setMoves(0);

		// On the last level the next button cannot be pressed and is drawn at half alpha, with its
		// icon at a quarter alpha.
		if (!Global.doesNextLevelExist()) {
			Global.gameScreen.nextButton.isPressable = false;
			Global.gameScreen.nextButton.color.color[3] = 0.5f;
			Global.gameScreen.nextIcon.color.color[3] = 0.25f;
		} else {
			Global.gameScreen.nextButton.isPressable = true;
			Global.gameScreen.nextButton.color.color[3] = 1.0f;
			Global.gameScreen.nextIcon.color.color[3] = 1.0f;
		}
	}

	@Override
	public void deallocate() {

	}

	@Override
	public void reset() {

	}
	@Override
	public boolean doBackButton() {
		return false;
	}
}
