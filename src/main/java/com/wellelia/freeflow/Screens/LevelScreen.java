/*
 * Builds and runs the level-selection grid for the current pack, splitting each board size's
 * levels into pages of 24 buttons with one indicator dot per page. allocate creates the fixed
 * widgets (title, back, previous/next arrows) and the grid origin. activate needs allocate to have
 * run; it fills the preallocated page managers from the pack's boards and the saved level status,
 * then fades everything in. Buttons report back through doScreenAction with an integer code: 0 is
 * back, 1 is previous page, 2 is next page, and any other code packs a board size and level
 * number. Only the selected page is updated and drawn, and deactivate recycles all pages and drops
 * the dots so the next activate starts empty.
 */
package com.wellelia.freeflow.Screens;

import com.wellelia.freeflow.Database;
import com.wellelia.freeflow.FlowXMLDB.FlowBoard;
import com.wellelia.freeflow.Global;
import com.wellelia.freeflow.Level;
import com.wellelia.freeflow.ScreenActionCallback;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Effects.FadeEffect;
import com.wellelia.pixelengine.Entity.EntityManagerSimple;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.DrawableNumber;
import com.wellelia.pixelengine.Input.InputSystem;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.UI.ButtonCallback;
import com.wellelia.pixelengine.Utility.DebugLog;
import com.wellelia.pixelengine.Utility.LinkedListNode;
import com.wellelia.pixelengine.Utility.Vector2;

import java.util.ArrayList;

public class LevelScreen extends Screen {
	/**
	 * One entity manager per page, all created in the constructor; activate fills them by index
	 * and clearPages recycles them, so the list itself is kept across activations.
	 */
	private ArrayList<EntityManagerSimple> pages = new ArrayList<EntityManagerSimple>(15);
	
	/**
	 * One dot per filled page, in page order; its size is the page count used for wrap-around and
	 * for deciding whether navigation is shown.
	 */
	private ArrayList<UIObject> pageDots;
	private ButtonCallback back;
	private UIObject backText;
	private UIObject title;
	private UIObject packNumText;
	
	private ButtonCallback prevPage;
	private ButtonCallback nextPage;
	
	/**
	 * Upper-left corner of the button grid, set in allocate; X is minus half of boardWidth so the
	 * grid is centred.
	 */
	private Vector2 topLeft;
	
	/**
	 * Index of the page being shown, the only page updated and drawn; kept across activations and
	 * reset to 0 in activate if the new pack has fewer pages.
	 */
	private int page;
	/**
	 * Grid width, 90% of the view width, set in allocate; level buttons are scaled so that four
	 * columns fill it.
	 */
	private float boardWidth;
	
	public LevelScreen() {
		for (int x = 0; x < 15; x++) {
			pages.add(new EntityManagerSimple(100));
		}
		
		pageDots = new ArrayList<UIObject>();
		topLeft = new Vector2();
	}
	
	private void addPageDot() {
		UIObject pageDot = new UIObject();
		
		DrawableImage screenImage = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("white"));
		pageDot.setImage(screenImage);
		pageDot.imageScale.setBaseValue(30);
		
		pageDots.add(pageDot);
	}
	
	/**
	 * Gives the chosen dot full alpha and the rest half alpha, then records the index that update
	 * and scheduleForDraw use to pick the page; no range check is made here.
	 */
	public void selectPage(int page) {
		for (int i = 0; i < pageDots.size(); i++) {
			if (i == page) {
				pageDots.get(i).color.color[3] = 1f;
			} else {
				pageDots.get(i).color.color[3] = .5f;
			}
		}
		
		this.page = page;
	}
	
	public void activate() {
		if (isActive()) return;
		
		// Replaces the title image with the pack name text and pins it to the top-left corner, 80
		// and 60 units in from the edges, scaled by gameScale.
		title.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimativeText.allocateText(Global.flowLevelPack.packName)));
		title.imageScale.setBaseValue(.95f);
		title.setPosition(-ObjectRegistry.contextParameters.halfViewWidthInGame + title.getScaledHalfWidth() + 80 * ObjectRegistry.contextParameters.gameScale, ObjectRegistry.contextParameters.halfViewHeightInGame - title.getScaledHalfHeight() - 60 * ObjectRegistry.contextParameters.gameScale);
		
		DrawableNumber number = (DrawableNumber) packNumText.getImage();
		// Packs are shown 1-based; the colour group cycles through nine, so pack index 10 gets the
		// same group as pack index 1.
		number.setNumber(Global.packNum + 1);
		Level.setColorByGroup(packNumText, Global.packNum % 9, 1f);
		Level.setColorByGroup(title, Global.packNum % 9, 1f);
		
		// Half-height of the last scaled level button, used after the loop to place the dots and
		// arrows below the grid.
		float height = 0;
		// Running page index across all board sizes, so the pages of size 6 follow those of size
		// 5, and so on.
		int page = 0;
		// Board sizes 5 through 9, each starting on a fresh page.
		for (int i = 5; i <= 9; i++) {
			FlowBoard board = Global.multipackFree.get(Global.packNum).getBoard(i);
			
			int x = 0;
			int y = 0;
			
			int j;
			for (j = 1; j <= board.size(); j++) {
				// Every 24th level starts a new page (four columns by six rows); for j above 1 the
				// page being left is first closed with its size label and a dot. Example: 30
				// levels put j=1..24 on page p, close p at j=25, and put 25..30 on p+1, which the
				// check after the loop closes.
				if (j % 24 == 1) {
					x = 0;
					y = 0;
					
					if (j > 1) {
						addBoardSize(page, i);
						addPageDot();
						
						page++;
					}
				}
				
				
				ButtonCallback levelButton = new ButtonCallback();
				DrawableImage[] images = new DrawableImage[4];
				images[0] = ObjectRegistry.libraryDrawableImage.getRecyclableImage(ObjectRegistry.libraryPrimative.allocateTexture("button_image"));
				images[1] = ObjectRegistry.libraryDrawableImage.getRecyclableImage(ObjectRegistry.libraryPrimative.allocateTexture("button_image_down"));
				images[2] = images[1];
				
				levelButton.setButtonImageState(images);
				// The action code packs board size and 1-based level: size 7, level 12 gives 7012,
				// which doScreenAction splits with /1000 and %1000.
				levelButton.setCallback(new ScreenActionCallback(this, i * 1000 + j));
				// Scales so that four buttons plus 10% spacing span boardWidth; the next line
				// stretches the Y scale to 1.25 times the X scale.
				levelButton.imageScale.setBaseValue(boardWidth / 4f / (levelButton.getWidth() * 1.1f));
				levelButton.imageScale.setBaseValueY(levelButton.imageScale.getBase() * 1.25f);
				// Grid cell (x, y): columns step right by 1.1 button widths and rows step down by
				// 1.13 button heights from topLeft.
				levelButton.setPosition(topLeft.X + levelButton.getScaledHalfWidth() + levelButton.getScaledWidth() * 1.1f * x, topLeft.Y - levelButton.getScaledHalfHeight() - levelButton.getScaledHeight() * 1.13f * y);
				levelButton.sound = Global.confirmButtonSound;
				
				pages.get(page).add(levelButton);
				
				height = levelButton.getScaledHalfHeight();
				
				UIObject buttonMessage = new UIObject();
				DrawableNumber levelNumber = ObjectRegistry.superPool.get(DrawableNumber.class);
				levelNumber.setStyle(Global.mWhiteNumberTextures);
				levelNumber.setAlignment(DrawableNumber.AlignLeft);
				levelNumber.showComma = false;
				levelNumber.setNumber(j);
				
				buttonMessage.setImage(levelNumber);
				buttonMessage.imageScale.setBaseValue(.9f);
				buttonMessage.color.color[3] = 1f;
				// The level number sits left of the button centre, one label width in.
				buttonMessage.setPosition(levelButton.position.X - buttonMessage.getScaledWidth(), levelButton.position.Y);
				
				pages.get(page).add(buttonMessage);
				
				// The database indexes levels from 0, hence j - 1. Status 2 shows a check and 3 a
				// star; lower values add no badge.
				int status = ((Database)ObjectRegistry.gameDatabase).getLevelStatus(Global.flowLevelPack.packName, i, j - 1);

				if (status > 1) {
					DrawableImage buttonImage = null;

					if (status == 2) {
						buttonImage = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("check"));
					} else if (status == 3) {
						buttonImage = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("star"));
					}

					UIObject buttonImageObject = new UIObject();
					buttonImageObject.setImage(buttonImage);
					buttonImageObject.imageScale.setBaseValue(.9f);
					buttonImageObject.setPosition(levelButton.position.X + buttonImageObject.getScaledWidth() * .7f, levelButton.position.Y);
					// Badge colour follows the board size, so size 5 uses group 0.
					Level.setColorByGroup(buttonImageObject, i - 5, 1f);
					
					pages.get(page).add(buttonImageObject);
				}
				
				
				// Advances the column, wrapping to the next row after four.
				x++;
				if (x > 3) {
					x = 0;
					
					y++;
				}
			}
			
			// After the loop j is board.size() + 1, so this closes the last page for any board
			// with at least one level; an empty board adds no page.
			if (j > 1) {
				addBoardSize(page, i);
				addPageDot();
				
				page++;
			}
		}
		
		
		for (int i = 0; i < pageDots.size(); i++) {
			UIObject dot = pageDots.get(i);
			
			// Centres the dots with a spacing of 2.2 dot widths and puts them below six rows of
			// buttons, each 2*height tall times 1.13. Example: three dots of width w land at
			// -2.3w, -0.1w and 2.1w.
			dot.setPosition((-pageDots.size() * dot.getScaledWidth() * 2.2f / 2f)  + dot.getScaledWidth() + i * dot.getScaledWidth() * 2.2f, topLeft.Y - height - 1.13f * height * 2f * 6);
		}
		
		
		// The page index survives deactivate, so it is reset when this pack has fewer pages.
		if (this.page >= pageDots.size()) {
			this.page = 0;
		}
		
		// The arrows keep their X from allocate but move to the dot row.
		prevPage.setPosition(prevPage.position.X, topLeft.Y  - height - 1.13f * height * 2f * 6);
		nextPage.setPosition(nextPage.position.X, topLeft.Y  - height - 1.13f * height * 2f * 6);
		
		// Full alpha is set before fadeIn because fadeIn reads each object's current alpha as its
		// fade target.
		prevPage.color.color[3] = 1f;
		nextPage.color.color[3] = 1f;
		selectPage(this.page);
		
		
		fadeIn();
		
		
		
		ObjectRegistry.screenManager.addToUILayer(this);
	}
	
	/**
	 * Each object's current alpha is read as the fade target before being set to 0, so the order
	 * matters: an object already at 0 would fade to 0.
	 */
	public void fadeIn() {
		long duration = 350;

		
		// Dots and arrows are faded only when navigation is shown, that is, with more than one
		// page.
		if (pageDots.size() > 1) {
			for (int x = 0; x < pageDots.size(); x++) {
				UIObject dot = pageDots.get(x);
				
				FadeEffect fadeEffect = new FadeEffect();
				fadeEffect.setEndOpacity(dot.color.color[3]);
				fadeEffect.setTimeToFinish(duration);
				dot.color.color[3] = 0;
				dot.addEffect(fadeEffect);
			}
			
			
			FadeEffect fadeEffect = new FadeEffect();
			fadeEffect.setEndOpacity(prevPage.color.color[3]);
			fadeEffect.setTimeToFinish(duration);
			prevPage.color.color[3] = 0;
			prevPage.addEffect(fadeEffect);
			
			fadeEffect = new FadeEffect();
			fadeEffect.setEndOpacity(nextPage.color.color[3]);
			fadeEffect.setTimeToFinish(duration);
			nextPage.color.color[3] = 0;
			nextPage.addEffect(fadeEffect);
			
			
			// Input stays blocked until the next-page arrow's fade finishes; fadeEffect refers to
			// that last effect here, and its callback unblocks input. With one page no block is
			// set.
			InputSystem.setBlockInput(true);

			fadeEffect.setCallback(new GenericCallback() {
				@Override
				public void doCallback() {
					InputSystem.setBlockInput(false);
				}
			});
		}
		
		
		// Fixed widgets in drawableObjectList, such as the title.
		LinkedListNode node = drawableObjectList.objs.getRoot();
		while (node != null) {
			DrawableObject drawableObject = (DrawableObject) node.object;
			
			FadeEffect fadeEffect = new FadeEffect();
			fadeEffect.setEndOpacity(drawableObject.color.color[3]);
			fadeEffect.setTimeToFinish(duration);
			drawableObject.color.color[3] = 0;
			drawableObject.addEffect(fadeEffect);
			
			node = node.Next;
		}
		
		
		// Only the shown page is faded; other pages appear at their set alpha when selected.
		EntityManagerSimple page = pages.get(this.page);
		node = page.objs.getRoot();
		while (node != null) {
			DrawableObject drawableObject = (DrawableObject) node.object;
			
			FadeEffect fadeEffect = new FadeEffect();
			fadeEffect.setEndOpacity(drawableObject.color.color[3]);
			fadeEffect.setTimeToFinish(duration);
			drawableObject.color.color[3] = 0;
			drawableObject.addEffect(fadeEffect);
			
			node = node.Next;
		}
	}
	
	/**
	 * Adds the size label above the grid's top-left corner to the given page: the number at half
	 * alpha, then a second number with showMult set, placed just right of the first.
	 */
	public void addBoardSize(int page, int boardSize) {
		UIObject boardSizeObject = new UIObject();
		DrawableNumber boardSizeNumber = ObjectRegistry.superPool.get(DrawableNumber.class);
		boardSizeNumber.setStyle(Global.mWhiteNumberTextures);
		boardSizeNumber.setAlignment(DrawableNumber.AlignLeft);
		boardSizeNumber.setNumber(boardSize);
		
		boardSizeObject.setImage(boardSizeNumber);
		boardSizeObject.imageScale.setBaseValue(1f);
		boardSizeObject.color.color[3] = .5f;
		boardSizeObject.setPosition(topLeft.X + boardSizeObject.getScaledHalfWidth(), topLeft.Y + boardSizeObject.getScaledHeight());
		
		pages.get(page).add(boardSizeObject);
		
		UIObject multObject = new UIObject();
		DrawableNumber multNumber = ObjectRegistry.superPool.get(DrawableNumber.class);
		multNumber.setStyle(Global.mWhiteNumberTextures);
		multNumber.setAlignment(DrawableNumber.AlignLeft);
		multNumber.showMult = true;
		multNumber.setNumber(boardSize);
		multObject.setImage(multNumber);
		multObject.imageScale.setBaseValue(1f);
		multObject.color.color[3] = .5f;
		multObject.setPosition(boardSizeObject.position.X + boardSizeObject.getScaledHalfWidth() + multObject.getScaledHalfWidth() * .4f, boardSizeObject.position.Y);
		
		pages.get(page).add(multObject);
	}
	
	/**
	 * Recycles every page manager, including unused ones, leaving them empty for the next
	 * activate.
	 */
	public void clearPages() {
		for (int x = 0; x < pages.size(); x++) {
			pages.get(x).recycle();
		}
	}
	
	public void deactivate() {
		// Pages and dots are cleared here, so activate must rebuild them; the page index is kept.
		if (!isActive()) return;
		
		ObjectRegistry.screenManager.removeFromUILayer(this);
		
		clearPages();
		
		pageDots.clear();
	}
	
	public void doScreenAction(int action) {
		// Actions that arrive while the screen is inactive are ignored.
		if (!isActive()) return;
		
		if (action == 0) {
			back();
		} else if (action == 1) {
			int page = this.page - 1;
			
			// Previous from the first page wraps to the last.
			if (page < 0) {
				page = pageDots.size() - 1;
			}
			
			selectPage(page);
		} else if (action == 2) {
			// Next from the last page wraps to page 0.
			int page = (this.page + 1) % pageDots.size();
			
			selectPage(page);
		} else {
			int boardDim = action / 1000;
			int level = action % 1000;

			Global.boardDim = boardDim;
			// Global.levelNum is 0-based, while the action code carries a 1-based level.
			Global.levelNum = level - 1;
			Global.isTimedLevel = false;
			
			Global.currentLevel = Global.flowLevelPack.getBoard(Global.boardDim).getLevel(Global.levelNum);
			
			// Builds the board and brings up the game UI and game screen before this screen
			// deactivates, then records this screen as the one to return to.
			Global.level.createBoard(Global.currentLevel);
			Global.level.fadeIn();
			
			Global.gameUI.activate();
			Global.gameScreen.activate();
			
			deactivate();
			
			Global.lastScreen = this;
			
			Global.showAd();
			
			// The promotion dialog is counted only when one is set.
			if (Global.promotionDialog != null) {
				Global.promotionDialog.incrementReqCount();
			}
		}
	}
	
	/**
	 * Only the current page is updated; dots and arrows are updated only when there is more than
	 * one page.
	 */
	public void update() {
		back.update();
		
		if (pageDots.size() > 1) {
			for (int i = 0; i < pageDots.size(); i++) {
				UIObject dot = pageDots.get(i);
				
				dot.update();
			}
		}
		
		if (pageDots.size() > 1) {
			prevPage.update();
			nextPage.update();
		}
		
		drawableObjectList.update();
		
		pages.get(page).update();
	}
	
	/**
	 * The back key is always consumed here.
	 */
	public boolean doBackButton() {
		back();
		
		return true;
	}
	
	/**
	 * Navigation is drawn only when there are at least two pages.
	 */
	public void scheduleForDraw() {
		if (pageDots.size() > 1) {
			for (int i = 0; i < pageDots.size(); i++) {
				UIObject dot = pageDots.get(i);
				
				dot.scheduleForDraw();
			}
			
			prevPage.scheduleForDraw();
			nextPage.scheduleForDraw();
		}
		
		drawableObjectList.scheduleForDraw();
		
		back.scheduleForDraw();
		backText.scheduleForDraw();
		
		pages.get(page).scheduleForDraw();
	}
	
	/**
	 * Loads the arrow and badge textures ahead of use.
	 */
	public void preloadTextures() {
		ObjectRegistry.libraryPrimative.allocateTexture("prevpage");
		ObjectRegistry.libraryPrimative.allocateTexture("nextpage");
		ObjectRegistry.libraryPrimative.allocateTexture("prevpage_down");
		ObjectRegistry.libraryPrimative.allocateTexture("nextpage_down");
		ObjectRegistry.libraryPrimative.allocateTexture("check");
		ObjectRegistry.libraryPrimative.allocateTexture("star");
	}
	
	public void allocate() {
		// Empties the fixed-widget list first so that calling allocate again does not add a second
		// title.
		drawableObjectList.recycle();
		
		boardWidth = ObjectRegistry.contextParameters.viewWidthInGame * 0.9f;
		
		title = new UIObject();
		
		DrawableImage titleImage = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("pack_text"));
		title.setImage(titleImage);
		title.imageScale.setBaseValue(1);
		title.position.Y = Global.top - title.getScaledHeight();
		title.position.X = -ObjectRegistry.contextParameters.halfViewWidthInGame + title.getScaledHalfWidth()  * 1;
		
		drawableObjectList.add(title);
		
		
		packNumText = new UIObject();
		
		DrawableNumber number = ObjectRegistry.superPool.get(DrawableNumber.class);
		number.setStyle(Global.mWhiteNumberTextures);
		number.setAlignment(DrawableNumber.AlignLeft);
		number.showComma = false;
		number.setNumber(Global.packNum + 1);
		packNumText.setImage(number);
		
		packNumText.imageScale.setBaseValue(1);
		packNumText.setPosition(title.position.X + title.getScaledHalfWidth() * .8f, title.position.Y);
		
		// The grid starts three title heights below the title and is centred with half of
		// boardWidth on each side.
		topLeft.Y = title.position.Y - title.getScaledHeight() * 3;
		topLeft.X = -boardWidth / 2f;
		
		
		back = new ButtonCallback();
		// Slots 1 and 2 share the pressed texture; slot 3 is left null.
		DrawableImage[] images = new DrawableImage[4];
		images[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_image"));
		images[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_image_down"));
		images[2] = images[1];

		back.setButtonImageState(images);
		back.setCallback(new ScreenActionCallback(this, 0));
		back.imageScale.setBaseValue(Global.buttonScale);
		back.imageScale.setBaseValueY(Global.buttonScale * 1.3f);
		back.sound = Global.negButtonSound;
		// The back button sits in the bottom-left corner, and its text is drawn on top at the same
		// position.
		back.setPosition(-ObjectRegistry.contextParameters.halfViewWidthInGame + back.getScaledHalfWidth() * 1.2f, -ObjectRegistry.contextParameters.halfViewHeightInGame + back.getScaledHalfHeight() * 1.5f);

		backText = new UIObject();
		DrawableImage backImage = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("back_text"));
		backText.setImage(backImage);
		backText.imageScale.setBaseValue(.8f);
		backText.setPosition(back.position);
		
		
		
		prevPage = new ButtonCallback();
		images = new DrawableImage[4];
		images[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("prevpage"));
		images[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("prevpage_down"));
		images[2] = images[1];
		
		prevPage.setButtonImageState(images);
		prevPage.setCallback(new ScreenActionCallback(this, 1));
		prevPage.imageScale.setBaseValue(1);
		// The arrows sit at plus or minus boardWidth/2.5; their Y here is replaced in activate.
		prevPage.setPosition(-boardWidth / 2.5f, Global.bottom + boardWidth / 2f);
		
		
		nextPage = new ButtonCallback();
		images = new DrawableImage[4];
		images[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("nextpage"));
		images[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("nextpage_down"));
		images[2] = images[1];
		
		nextPage.setButtonImageState(images);
		nextPage.setCallback(new ScreenActionCallback(this, 2));
		nextPage.imageScale.setBaseValue(1);
		nextPage.setPosition(boardWidth / 2.5f, Global.bottom + boardWidth / 2f);
	}
	
	public void deallocate() {
		
	}
	
	public void reset() {
		
	}
	
	public void reposition() {
		// Returns early with a log entry if allocate has not yet created the title.
		if (title == null) {
			DebugLog.e("MenuScreen", "Screen elements not initialized yet!");
			return;
		} 
		
		// Centres the title horizontally, 20 units plus half its height below Global.top.
		title.setPosition(0, Global.top - title.getScaledHalfHeight() - 20, 0);
	}
	
	private void back() {
		// The pack screen is activated before this one deactivates.
		Global.packScreen.activate();
		deactivate();
	}
}
