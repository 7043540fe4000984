/*
 * Shows a scrolling list of timed-level choices, each pairing a board size with a time limit, with
 * a title, two gradient panels and a back button. allocate builds every element and must run
 * before activate, because activate's fade uses the slider list. Each row and the back button
 * carry a ScreenActionCallback that calls doScreenAction with a packed integer. Zero returns to
 * the menu; any other value is split into board size and time limit, stored in Global and used to
 * start a random level on the game screen. update and scheduleForDraw drive the slider list, the
 * button and its label directly, since they are not in drawableObjectList.
 */
package com.wellelia.freeflow.Screens;

import android.graphics.Color;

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
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.UI.ButtonCallback;
import com.wellelia.pixelengine.UI.SliderListVertUI;
import com.wellelia.pixelengine.Utility.DebugLog;
import com.wellelia.pixelengine.Utility.LinkedListNode;

public class TimedLevelScreen extends Screen {

	private ButtonCallback backButton;
	private UIObject backText;
	private UIObject title;
	private SliderListVertUI sliderList;
	private String titleStr = "TIMED LEVELS";
	/**
	 * Holds the level rows apart from the slider list so activate can cast each one to
	 * TimedLevelRow and refresh it; the initial capacity is 50.
	 */
	private EntityManagerSimple rows;

	public TimedLevelScreen(){
		super();
		rows = new EntityManagerSimple(50);
	}

	public void activate() {
		if (!isActive())
		{
    		// Calls setValues on every row before the fade starts, so the rows are refreshed on
    		// each activation and not only in allocate.
    		for (LinkedListNode thisObj = rows.objs.getRoot(); thisObj != null; thisObj = thisObj.Next) {
    			TimedLevelRow entity = (TimedLevelRow)thisObj.object;
    			entity.setValues();
    		}
    		fadeIn();
    		// The isActive check keeps repeated calls from restarting the fade or adding the
    		// screen to the UI layer twice.
    		ObjectRegistry.screenManager.addToUILayer(this);
    	}
	}

	public void deactivate() {
		if (isActive()){
    		ObjectRegistry.screenManager.removeFromUILayer(this);
    	}
	}

	public void deallocate() {
	}

	private void back(){
		Global.menuScreen.activate();
		deactivate();
	}

	// action 0 is the back button; otherwise action encodes boardDim * 1000 + time limit
	public void doScreenAction(int action) {
		// Callbacks that arrive while the screen is inactive are dropped.
		if (!isActive())
			return;

		if (action == 0)
			back();
		else{
			// Splits the packed code: 8120 gives dim 8 and time 120, and 5030 gives dim 5 and time
			// 30. This only holds while every time limit stays below 1000.
			int dim = action/1000;
			int time =  action%1000;
			Global.boardDim = dim;
			Global.timeLimit = time;
			Global.isTimedLevel = true;
			// The size is stored in Global before a random level for that size is chosen and
			// built. The game screen and timed UI are activated next, and this screen is
			// deactivated last.
			Global.currentLevel = Global.getRandomLevel(Global.boardDim);
			Global.level.createBoard(Global.currentLevel);
			Global.level.fadeIn();
			Global.gameScreen.activate();
			Global.timedGameUI.activate();
			deactivate();
    	}
		// Recorded both when going back and when starting a level.
		Global.lastScreen = this;
	}

	public void update() {
		drawableObjectList.update();
		backButton.update();
		backText.update();
        sliderList.update();
	}

	/**
	 * The system back key behaves like the on-screen back button and reports the event handled by
	 * returning true.
	 */
	public boolean doBackButton() {
		back();
		return true;
	}

	public void fadeIn() {
		final long time = 300;
		FadeEffect fx = new FadeEffect();
		// Each fade targets the alpha the element has now and then zeroes it. Every element
		// therefore rises from invisible to its own opacity over the same duration of 300.
		fx.setEndOpacity(sliderList.color.color[3]);
		fx.setTimeToFinish(time);
		sliderList.color.color[3] = 0;
		sliderList.addEffect(fx);

		// Input stays blocked until the slider list's fade fires its callback. Only that fade has
		// a callback; the other fades share its duration and are not waited on.
		InputSystem.setBlockInput(true);
		fx.setCallback(new GenericCallback() {
			public void doCallback() {
				InputSystem.setBlockInput(false);
			}});

		for (LinkedListNode thisObj = drawableObjectList.objs.getRoot(); thisObj != null; thisObj = thisObj.Next) {
			DrawableObject entity = (DrawableObject)thisObj.object;

			fx = new FadeEffect();
			fx.setEndOpacity(entity.color.color[3]);
			fx.setTimeToFinish(time);
			entity.color.color[3] = 0;
			entity.addEffect(fx);
		}
	}

	public void scheduleForDraw() {
		// The slider list is scheduled first, then the panels and title, then the button and its
		// label.
		sliderList.scheduleForDraw();
		drawableObjectList.scheduleForDraw();
		backButton.scheduleForDraw();
		backText.scheduleForDraw();
	}

	public void preloadTextures() {
		// Prepares the title text at size 55 in white; allocate later requests the same titleStr.
		PrimativeText text = new PrimativeText();
		text.textSize = 55;
		text.color = Color.WHITE;
		text.setText(titleStr);
		ObjectRegistry.libraryPrimativeText.allocateText(text);
	}

	public void allocate() {
		// Recycles the panels and title from any earlier allocation before new ones are built.
		drawableObjectList.recycle();
		
		DrawableImage image;

		final float viewWidth = ObjectRegistry.contextParameters.viewWidthInGame;

		sliderList = new SliderListVertUI();
    	// Centred horizontally, 70% of the way from the centre to the top edge; snapping is off,
    	// so the list scrolls freely with velocity.
    	sliderList.setPosition(0, ObjectRegistry.contextParameters.halfViewHeightInGame * .7f);
    	sliderList.clear();
    	sliderList.enableVelocity = true;
    	sliderList.enableSnapToIndex = false;
    	sliderList.spacing = -40;

    	TimedLevelRow row;
    	
    	// Each row's callback code is boardDim * 1000 + time limit, matching its constructor
    	// arguments; for example, (5, 30) gives 5030.
    	row = new TimedLevelRow(5, 30);
    	row.setCallback(new ScreenActionCallback(this, 5030));
    	sliderList.add(row);
    	row.sound = Global.confirmButtonSound;
    	rows.add(row);

    	row = new TimedLevelRow(5, 60);
    	row.setCallback(new ScreenActionCallback(this, 5060));
    	sliderList.add(row);
    	row.sound = Global.confirmButtonSound;
    	rows.add(row);

    	row = new TimedLevelRow(6, 30);
    	row.setCallback(new ScreenActionCallback(this, 6030));
    	sliderList.add(row);
    	row.sound = Global.confirmButtonSound;
    	rows.add(row);

    	row = new TimedLevelRow(6, 60);
    	row.setCallback(new ScreenActionCallback(this, 6060));
    	sliderList.add(row);
    	row.sound = Global.confirmButtonSound;
    	rows.add(row);

    	row = new TimedLevelRow(7, 60);
    	row.setCallback(new ScreenActionCallback(this, 7060));
    	sliderList.add(row);
    	row.sound = Global.confirmButtonSound;
    	rows.add(row);

    	row = new TimedLevelRow(8, 120);
    	row.setCallback(new ScreenActionCallback(this, 8120));
    	sliderList.add(row);
    	row.sound = Global.confirmButtonSound;
    	rows.add(row);

    	row = new TimedLevelRow(9, 180);
    	row.setCallback(new ScreenActionCallback(this, 9180));
    	sliderList.add(row);
    	row.sound = Global.confirmButtonSound;
    	rows.add(row);

 		title = new UIObject();
 		image =     	ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimativeText.allocateText(titleStr));
 		title.setImage(image);
 		// Places the title's top edge 0.3 of its height below Global.top and its left edge 0.2 of
 		// its half width in from the left view edge.
 		title.position.Y = Global.top - title.getScaledHeight()*.8f;
 		title.position.X =  -ObjectRegistry.contextParameters.halfViewWidthInGame + title.getScaledHalfWidth()*1.2f;

 		UIObject panel = new UIObject();
 		PrimativeQuad primQuad = new PrimativeQuad((PrimativeTexture)ObjectRegistry.libraryPrimative.allocateTexture("gradient_panel"));

 		image = ObjectRegistry.libraryDrawableImage.getNewImage(primQuad);
 		panel.setImage(image);

 		// Stretches the panel to the full view width. Its bottom edge ends 1.3 title heights below
 		// Global.top, and the rest extends above.
 		panel.imageScale.setBaseValueX(viewWidth / image.getWidth());
 		panel.setPosition(0, Global.top + panel.getScaledHalfHeight() - title.getScaledHeight() * 1.3f);
 		panel.rotation = 180;

 		drawableObjectList.add(panel);
 		drawableObjectList.add(title);

    	backButton = new ButtonCallback();
        DrawableImage[] btnStates = new DrawableImage[4];
        btnStates[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_image"));
        btnStates[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_image_down"));
        // The third state reuses the pressed image.
        btnStates[2] = btnStates[1];
        backButton.setButtonImageState(btnStates);
        backButton.setCallback(new ScreenActionCallback(this, 0));
        backButton.imageScale.setBaseValue(Global.buttonScale);
        backButton.imageScale.setBaseValueY(Global.buttonScale * 1.3f);
        backButton.sound = Global.negButtonSound;
        // Bottom-left corner: the left edge is inset by 0.2 of the half width, and the bottom edge
        // is raised by 0.5 of the half height.
        backButton.setPosition(-ObjectRegistry.contextParameters.halfViewWidthInGame + backButton.getScaledHalfWidth() * 1.2f, -ObjectRegistry.contextParameters.halfViewHeightInGame + backButton.getScaledHalfHeight() * 1.5f);

        backText = new UIObject();
        image =     	ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("back_text"));
        backText.setImage(image);
        backText.imageScale.setBaseValue(0.8f);
        // The label is centred on the button.
        backText.setPosition(backButton.position);

 		panel = new UIObject();
 		primQuad = new PrimativeQuad((PrimativeTexture)ObjectRegistry.libraryPrimative.allocateTexture("gradient_panel"));

 		image = ObjectRegistry.libraryDrawableImage.getNewImage(primQuad);
 		panel.setImage(image);
 		panel.imageScale.setBaseValueX(viewWidth / image.getWidth());
 		// The bottom panel's top edge ends 1.5 button heights above Global.bottom.
 		panel.setPosition(0, Global.bottom - panel.getScaledHalfHeight() + backButton.getScaledHeight() * 1.5f);
 		drawableObjectList.add(panel);

	}

	public void reset() {

	}

	public void reposition() {

		// reposition can run before allocate has created the title; in that case it logs and
		// returns.
		if (title == null){
			DebugLog.e("MenuScreen", "Screen elements not initialized yet!");
			return;
		}

		// Centres the title horizontally with its top edge 20 units below Global.top.
		title.setPosition(0, Global.top-title.getScaledHalfHeight()-20, 0);
	}

}
