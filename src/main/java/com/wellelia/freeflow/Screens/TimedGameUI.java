/*
 * Runs the heads-up display for a timed mode: a countdown, a solved counter and the saved best
 * score for the current board size and time limit. allocate builds the UI objects and must run
 * before activate, because startGame uses the timer and labels it creates. activate starts the
 * clock, fades the objects in while input is blocked, and points the game screen's next button at
 * nextLevel. nextLevel slides the camera toward a duplicate of a random board, then sends action 5
 * to the game screen. update counts down each frame and, once time is up, saves a higher score and
 * opens the result dialog.
 */
package com.wellelia.freeflow.Screens;

import android.graphics.Color;
import android.graphics.Paint;

import com.wellelia.freeflow.Database;
import com.wellelia.freeflow.Global;
import com.wellelia.freeflow.ScreenActionCallback;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Effects.FadeEffect;
import com.wellelia.pixelengine.Effects.MoveToPos;
import com.wellelia.pixelengine.Entity.EntityManagerSimple;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.DrawableNumber;
import com.wellelia.pixelengine.Graphics.PrimativeText;
import com.wellelia.pixelengine.Input.InputSystem;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.R;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.Utility.LinkedListNode;
import com.wellelia.pixelengine.Utility.Timer;

public class TimedGameUI extends Screen
{
	/**
	 * Both labels get a new text image each time their text changes; they have no image until
	 * startGame and setBest run.
	 */
	public UIObject levelLabel, bestLabel;
	public UIObject timerIcon, seconds, minutes, colon;
	public DrawableNumber hintsNumber;
	/**
	 * Counts down from Global.timeLimit seconds, set in milliseconds by startGame.
	 */
	private Timer timer;
	/**
	 * isAllocateDone keeps reposition from touching objects that do not exist yet; gameStarted
	 * gates the countdown and is cleared when time runs out, so the end-of-game branch in update
	 * runs once.
	 */
	private boolean isAllocateDone, gameStarted;
	private int boardCount;
	/**
	 * Board for the next level, drawn with this UI while the camera slides; it is cleared once
	 * action 5 rebuilds the real board.
	 */
	EntityManagerSimple dupBoard;
	/**
	 * Reset to 0 by startGame and compared against the stored best when time runs out.
	 */
	public int boardsCompleted;

	public void activate()
	{
		// The isActive guard stops a second call from restarting the timer and adding this screen
		// to the UI layer twice.
		if(!isActive())
		{
			startGame();
			boardCount = 0;

			// startGame has just set boardsCompleted to 0, so this replaces its "SOLVED: 0" label
			// with a "Solved: 0" one.
			setSolvedNumber(boardsCompleted);
			fadeIn();

			Global.isPlay = true;

			Global.gameScreen.nextButton.setCallback(new GenericCallback()
			{
				@Override
				public void doCallback()
				{
					Global.timedGameUI.nextLevel();
				}
			});

			ObjectRegistry.screenManager.addToUILayer(this);
		}
	}

	/**
	 * Each object keeps its current alpha as the fade target and starts from 0, so all of them
	 * fade up to their own opacity over the same 300 ms.
	 */
	public void fadeIn()
	{
		long time = 300;
		LinkedListNode obj = drawableObjectList.objs.getRoot();
		while (obj != null)
		{
			DrawableObject drawableObject = (DrawableObject)obj.object;

			FadeEffect fx = new FadeEffect();
			fx.setEndOpacity(drawableObject.color.color[3]);
			fx.setTimeToFinish(time);

			drawableObject.color.color[3] = 0f;
			drawableObject.addEffect(fx);
			obj = obj.Next;

			// Block input until the last fade finishes
			if (obj == null)
			{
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


	public void deactivate()
	{
		if(isActive())
		{
			ObjectRegistry.screenManager.removeFromUILayer(this);
			Global.isPlay = false;
		}
	}

	/**
	 * Ids below 4 are forwarded to the game screen. Id 5 recycles the game screen's objects,
	 * builds the board for Global.currentLevel and snaps the camera back to 0,0. Id 4 and ids
	 * above 5 do nothing.
	 */
	public void doScreenAction(int actionId)
	{

		if(actionId < 4)
		{
			Global.gameScreen.doScreenAction(actionId);
		}

		if (actionId == 5)
		{

			Global.gameScreen.drawableObjectList.recycle();
			Global.level.createBoard(Global.currentLevel);

			dupBoard = null;
			ObjectRegistry.camera.setPosition(0, 0);
			Global.level.glowBoard();
			Global.gameUI.setLevelNumber();
		}
	}

	public void nextLevel()
	{
		// Any positive camera x means a slide has not yet been reset, so repeated taps cannot
		// stack camera moves.
		if (ObjectRegistry.camera.position.X > 0)
		{
			return;
		}
		Global.currentLevel = Global.getRandomLevel(Global.boardDim);
		// If no random level is returned, nothing changes.
		if (Global.currentLevel != null)
		{
			boardCount++;
			setSolvedNumber(boardsCompleted);


			dupBoard = Global.level.createDuplicateBoard(Global.currentLevel);

			// Over 200 ms the camera moves to Global.rightPos; when it arrives, action 5 is sent
			// to the game screen.
			MoveToPos move = new MoveToPos();
			move.setFinalPosition(Global.rightPos, 0);
			move.setTimeToFinish(200);
			move.setCallback(new ScreenActionCallback(Global.gameScreen, 5));
			ObjectRegistry.camera.addEffect(move);
		}

	}

	@Override
	public void update()
	{
		drawableObjectList.update();

		if(gameStarted)
		{
			timer.update();
			// Remaining time rounds up to whole seconds. With a 60000 ms target: 500 ms elapsed
			// gives ceil(59.5) = 60, and 59001 ms gives ceil(0.999) = 1.
			setTime((int)Math.ceil((timer.getTargetTime() - timer.getElapsed())/1000d));
			if(timer.isTimeUp())
			{
				Database database = (Database) ObjectRegistry.gameDatabase;
				// The stored best is read before the comparison. Only a strictly higher count is
				// saved, so a tie shows TIMED_PASS.
				int best = database.getBestTimedScore(Global.boardDim, Global.timeLimit);
				Global.dialogScreen.time = Global.timeLimit;
				Global.dialogScreen.score = boardsCompleted;
				gameStarted = false;
				if(boardsCompleted > best)
				{
					database.saveTimedScore(Global.boardDim, Global.timeLimit, boardsCompleted);
					Global.dialogScreen.setMessage(DialogScreen.TIMED_BEST);
				}
				else
				{
					Global.dialogScreen.setMessage(DialogScreen.TIMED_PASS);
				}

				// Buttons and board touch are turned off so play stops behind the dialog.
				Global.gameScreen.disableAllButtons();
				Global.dialogScreen.activate();
				Global.dialogScreen.setBlocking(false);
				Global.level.disableTouch = true;


			}
		}
	}

	public boolean doBackButton()
	{
		Global.gameScreen.back();
		// Returning true marks the back press as handled.
		return true;
	}

	public void scheduleForDraw()
	{
		drawableObjectList.scheduleForDraw();
		if(dupBoard != null)
		{
			// The duplicate board is scheduled after the UI list.
			dupBoard.scheduleForDraw();
		}
	}

	@Override
	public void preloadTextures()
	{
		ObjectRegistry.libraryPrimative.allocateTexture("button_image", R.array.d256x128);
		ObjectRegistry.libraryPrimative.allocateTexture("button_image_down", R.array.d256x128);
		ObjectRegistry.libraryPrimative.allocateTexture("moves");
		ObjectRegistry.libraryPrimative.allocateTexture("timericon");
	}


	/**
	 * seconds starts out showing Global.numHints until the first setTime call replaces it with the
	 * countdown.
	 */
	public void allocate()
    {

		gameStarted = false;
		timer = new Timer();
		drawableObjectList.recycle();



		levelLabel = new UIObject();
		levelLabel.imageScale.setBaseValue(1f);
		levelLabel.isScreenSpace = true;
		drawableObjectList.add(levelLabel);


		bestLabel = new UIObject();
		bestLabel.imageScale.setBaseValue(1f);
		bestLabel.isScreenSpace = true;
		drawableObjectList.add(bestLabel);


		timerIcon = new UIObject();
        DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("timericon"));
        timerIcon.setImage(image);
        timerIcon.imageScale.setBaseValue(1f);
		timerIcon.color.color[3] = 1f;
		timerIcon.isScreenSpace = true;
		// topRow sits 0.9 of the icon's scaled height below the top of screen space, scaled by
		// gameScale.
		float topRow = Global.screenSpaceTop - (timerIcon.getScaledHeight() * .9f) * Global.gameScale;
		timerIcon.setPosition(ObjectRegistry.contextParameters.halfViewWidth + timerIcon.getScaledHalfWidth() * Global.gameScale, topRow);
        drawableObjectList.add(timerIcon);


		seconds = new UIObject();
		DrawableNumber number = ObjectRegistry.superPool.get(DrawableNumber.class);
		number.setStyle(Global.mWhiteNumberTextures);
		number.setAlignment(DrawableNumber.AlignLeft);
		number.showComma = false;
		number.setNumber(Global.numHints);
		seconds.setImage(number);
		seconds.imageScale.setBaseValue(1);
		seconds.color.color[3] = 1;
		seconds.isScreenSpace = true;
		// allocate places seconds here, but setTime moves it to a position that depends on the
		// digit count.
		seconds.setPosition(timerIcon.position.X - (timerIcon.getScaledHalfWidth() * 1.2f), topRow);
        drawableObjectList.add(seconds);





        isAllocateDone = true;
    }

    public void reposition()
    {
        // Only the y values are recomputed from the current screenSpaceTop; x positions are kept.
        // The method does nothing before allocate.
        if(isAllocateDone)
        {
            levelLabel.setPosition(levelLabel.position.X, Global.screenSpaceTop - (levelLabel.getScaledHalfHeight() * 1.5f) * Global.gameScale);
            bestLabel.setPosition(bestLabel.position.X, Global.screenSpaceTop - (bestLabel.getScaledHalfHeight() * 1.5f) * Global.gameScale);
            float topRow = Global.screenSpaceTop - (timerIcon.getScaledHeight() * .9f) * Global.gameScale;
            timerIcon.setPosition(timerIcon.position.X, topRow);
            seconds.setPosition(timerIcon.position.X - (timerIcon.getScaledHalfWidth() * 1.2f), topRow);
        }

    }

    private void setBest(int best)
    {
        PrimativeText text = new PrimativeText();
        text.textSize = 50;
        text.color = Color.WHITE;
        text.setText("BEST: " + best);
        text.alignment = Paint.Align.CENTER;
        text = ObjectRegistry.libraryPrimativeText.allocateText(text);
        DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(text);
        bestLabel.setImage(image);
        // The best label is centred at 85% of the view width, on the same vertical line as the
        // solved label.
        bestLabel.setPosition(ObjectRegistry.contextParameters.viewWidth * .85f, Global.screenSpaceTop - (bestLabel.getScaledHalfHeight() * 1.5f) * Global.gameScale);
        ObjectRegistry.gameRenderer.requestTextLoadCallback();
    }

    /**
     * The number moves further left as it gets more digits, so it stays clear of the icon. It
     * moves 2 half-widths for one digit, 3.2 for two (75 uses 3.2) and 4.5 for three or more. It
     * shares the icon's y position.
     */
    public void setTime(int time)
    {
        // Shift the number left as it gains digits
        if(time >= 100)
        {
            seconds.setPosition(timerIcon.position.X - (timerIcon.getScaledHalfWidth() * 4.5f) * Global.gameScale, timerIcon.position.Y);
        }
        else if(time >= 10)
        {
            seconds.setPosition(timerIcon.position.X - (timerIcon.getScaledHalfWidth() * 3.2f) * Global.gameScale, timerIcon.position.Y);
        }
        else
        {
            seconds.setPosition(timerIcon.position.X - (timerIcon.getScaledHalfWidth() * 2f) * Global.gameScale, timerIcon.position.Y);
        }
		DrawableNumber temp = (DrawableNumber)seconds.getImage();
		temp.setNumber(time);
    }

    public void setSolvedNumber(int number)
    {
        PrimativeText text = new PrimativeText();
        text.textSize = 55;
        text.color = Color.WHITE;
        text.setText("Solved: " + number);
        text = ObjectRegistry.libraryPrimativeText.allocateText(text);
        DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(text);
        levelLabel.setImage(image);
        // x is half the label width times gameScale times 1.15, so the left edge sits a little
        // inside the screen edge.
        levelLabel.setPosition(levelLabel.getScaledHalfWidth() * Global.gameScale * 1.15f, Global.screenSpaceTop - (levelLabel.getScaledHalfHeight() * 1.5f) * Global.gameScale);
        ObjectRegistry.gameRenderer.requestTextLoadCallback();
    }

    public void startGame()
    {
        Database database = (Database) ObjectRegistry.gameDatabase;
        int best = database.getBestTimedScore(Global.boardDim, Global.timeLimit);
        setBest(best);
        PrimativeText text = new PrimativeText();
        text.textSize = 50;
        text.color = Color.WHITE;
        text.setText("SOLVED: 0");
        text = ObjectRegistry.libraryPrimativeText.allocateText(text);
        DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(text);
        levelLabel.setImage(image);
        // This position ignores gameScale, unlike the one in setSolvedNumber. activate replaces
        // the label right away.
        levelLabel.setPosition(levelLabel.getScaledHalfWidth() * .65f, Global.screenSpaceTop - (levelLabel.getScaledHalfHeight() * .75f));
		gameStarted = true;
		boardsCompleted = 0;
		// The limit converts to milliseconds, for example 90 becomes 90000. After the reset,
		// setTime shows the full 90 at once.
		timer.set(Global.timeLimit * 1000);
		timer.reset();
		setTime((int)Math.ceil((timer.getTargetTime() - timer.getElapsed())/1000d));
		boardCount = 0;
    }


	public void deallocate() {
	}
	public void reset() {
	}
}
