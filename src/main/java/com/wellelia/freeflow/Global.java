/*
 * Holds the game's shared static state: screens, layout scales, common sounds, digit textures, the
 * three multi-packs of levels, and the current pack, board size and level position. preload and
 * allocate set up textures, sounds, scales and the Level, and loadLevels sorts packs read from XML
 * into playable (free), premium and other lists by pack type and purchase state. The navigation
 * methods read and advance packNum, boardDim, levelNum and currentLevel. showRateMe,
 * showFacebookInviteDialog and showAd decide when to interrupt play, using counts of cleared
 * levels and stored timestamps. Purchases go through packToPurchase and unlockLevelPack, which
 * move a pack from premium to free. The dialog and unlock methods use dialogScreen, gameScreen,
 * level, packScreen and shopScreen, so those must be assigned first.
 */
package com.wellelia.freeflow;

import com.wellelia.freeflow.FlowXMLDB.FlowBoard;
import com.wellelia.freeflow.FlowXMLDB.FlowLevel;
import com.wellelia.freeflow.FlowXMLDB.FlowLevelPack;
import com.wellelia.freeflow.FlowXMLDB.MultiLevelPack;
import com.wellelia.freeflow.FlowXMLDB.XMLLevelPack;
import com.wellelia.freeflow.FlowXMLDB.XMLUtility;
import com.wellelia.freeflow.Screens.BackgroundScreen;
import com.wellelia.freeflow.Screens.DialogScreen;
import com.wellelia.freeflow.Screens.GameScreen;
import com.wellelia.freeflow.Screens.GameUI;
import com.wellelia.freeflow.Screens.HelpScreen;
import com.wellelia.freeflow.Screens.LevelPackRow;
import com.wellelia.freeflow.Screens.LevelScreen;
import com.wellelia.freeflow.Screens.MenuScreen;
import com.wellelia.freeflow.Screens.PackScreen;
import com.wellelia.freeflow.Screens.SettingScreen;
import com.wellelia.freeflow.Screens.ShopScreen;
import com.wellelia.freeflow.Screens.TimedGameUI;
import com.wellelia.freeflow.Screens.TimedLevelScreen;
import com.wellelia.freeflowfree.R;
import com.wellelia.pixelengine.Actions.Action;
import com.wellelia.pixelengine.Actions.DelayAction;
import com.wellelia.pixelengine.Ads.PixelAds;
import com.wellelia.pixelengine.Graphics.PrimativeImage;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.Promotion.PromotionDialog;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.Sound.Sound;
import com.wellelia.pixelengine.Utility.DebugLog;
import com.wellelia.pixelengine.Utility.TFixedSizeArray;
import com.wellelia.pixelengine.Utility.Utility;

import java.util.ArrayList;
import java.util.List;

public class Global {
	public static final String TAG = "FreeFlowNeon";

	// Virtual coordinate from the edge of the screen
	public static float boardWidth, rightPos;
	/**
	 * Set in allocate as (w / 5.2) / (w / 4), so the view width cancels: 4 / 5.2 ≈ 0.77, or 4 /
	 * 6.2 ≈ 0.65 when in-app purchases are supported.
	 */
	public static float buttonScale;


	public static BackgroundScreen bgScreen;

	public static GameScreen gameScreen;
	public static GameUI gameUI;

	public static LevelScreen levelScreen;
	public static TimedLevelScreen timedLevelScreen;
	public static TimedGameUI timedGameUI;

	public static Screen lastScreen;

	public static MenuScreen menuScreen;
	public static XMLUtility xmlUtility;
	/**
	 * The pack being played. getNextLevel and doesNextLevelExist look up its larger boards, and
	 * loadLevels points it at the first playable pack.
	 */
	public static FlowLevelPack flowLevelPack;	

	public static PackScreen packScreen;
	public static HelpScreen helpScreen;
	public static ShopScreen shopScreen;
	public static SettingScreen settingScreen;	
	public static PromotionDialog promotionDialog;

	/**
	 * Registers the 32 digit and symbol textures (16 white, 16 black) and a 1024x1024 background
	 * by name, and fetches the four shared sounds. allocate asks for the same texture names again
	 * to collect them into arrays.
	 */
	public static void preload() {

		ObjectRegistry.libraryPrimative.allocateTexture("num_white_0");
		ObjectRegistry.libraryPrimative.allocateTexture("num_white_1");
		ObjectRegistry.libraryPrimative.allocateTexture("num_white_2");
		ObjectRegistry.libraryPrimative.allocateTexture("num_white_3");
		ObjectRegistry.libraryPrimative.allocateTexture("num_white_4");
		ObjectRegistry.libraryPrimative.allocateTexture("num_white_5");
		ObjectRegistry.libraryPrimative.allocateTexture("num_white_6");
		ObjectRegistry.libraryPrimative.allocateTexture("num_white_7");
		ObjectRegistry.libraryPrimative.allocateTexture("num_white_8");
		ObjectRegistry.libraryPrimative.allocateTexture("num_white_9");
		ObjectRegistry.libraryPrimative.allocateTexture("num_white_plus");
		ObjectRegistry.libraryPrimative.allocateTexture("num_white_minus");
		ObjectRegistry.libraryPrimative.allocateTexture("num_white_comma");
		ObjectRegistry.libraryPrimative.allocateTexture("num_white_x");
		ObjectRegistry.libraryPrimative.allocateTexture("num_white_dot");
		ObjectRegistry.libraryPrimative.allocateTexture("num_white_percent");
		ObjectRegistry.libraryPrimative.allocateTexture("num_black_0");
		ObjectRegistry.libraryPrimative.allocateTexture("num_black_1");
		ObjectRegistry.libraryPrimative.allocateTexture("num_black_2");
		ObjectRegistry.libraryPrimative.allocateTexture("num_black_3");
		ObjectRegistry.libraryPrimative.allocateTexture("num_black_4");
		ObjectRegistry.libraryPrimative.allocateTexture("num_black_5");
		ObjectRegistry.libraryPrimative.allocateTexture("num_black_6");
		ObjectRegistry.libraryPrimative.allocateTexture("num_black_7");
		ObjectRegistry.libraryPrimative.allocateTexture("num_black_8");
		ObjectRegistry.libraryPrimative.allocateTexture("num_black_9");
		ObjectRegistry.libraryPrimative.allocateTexture("num_black_plus");
		ObjectRegistry.libraryPrimative.allocateTexture("num_black_minus");
		ObjectRegistry.libraryPrimative.allocateTexture("num_black_comma");
		ObjectRegistry.libraryPrimative.allocateTexture("num_black_x");
		ObjectRegistry.libraryPrimative.allocateTexture("num_black_dot");
		ObjectRegistry.libraryPrimative.allocateTexture("num_black_percent");
        ObjectRegistry.libraryPrimative.allocateTexture("background", 1024, 1024);

		confirmButtonSound = ObjectRegistry.soundLibrary.getSound(R.raw.confirm);
		negButtonSound = ObjectRegistry.soundLibrary.getSound(R.raw.back);
		disconnect = ObjectRegistry.soundLibrary.getSound(R.raw.disconnect);
		undo = ObjectRegistry.soundLibrary.getSound(R.raw.undo);
	}

	// Hold all the num_textures
	public static TFixedSizeArray<PrimativeImage> mWhiteNumberTextures;
	/**
	 * In both arrays, indices 0–9 hold the digits and 10–15 hold plus, minus, comma, x, dot and
	 * percent, following the order of the adds in allocate.
	 */
	public static TFixedSizeArray<PrimativeImage> mBlackNumberTextures;

	public static boolean isTimedLevel = false;
	public static int timeLimit;
	
	/**
	 * Each array's capacity of 16 matches exactly the 16 glyphs added per colour.
	 */
	public static void allocate() {

		mWhiteNumberTextures = new TFixedSizeArray<PrimativeImage>(16);
		mBlackNumberTextures = new TFixedSizeArray<PrimativeImage>(16);

		// Add full number textures
		mWhiteNumberTextures.add(ObjectRegistry.libraryPrimative.allocateTexture("num_white_0"));
		mWhiteNumberTextures.add(ObjectRegistry.libraryPrimative.allocateTexture("num_white_1"));
		mWhiteNumberTextures.add(ObjectRegistry.libraryPrimative.allocateTexture("num_white_2"));
		mWhiteNumberTextures.add(ObjectRegistry.libraryPrimative.allocateTexture("num_white_3"));
		mWhiteNumberTextures.add(ObjectRegistry.libraryPrimative.allocateTexture("num_white_4"));
		mWhiteNumberTextures.add(ObjectRegistry.libraryPrimative.allocateTexture("num_white_5"));
		mWhiteNumberTextures.add(ObjectRegistry.libraryPrimative.allocateTexture("num_white_6"));
		mWhiteNumberTextures.add(ObjectRegistry.libraryPrimative.allocateTexture("num_white_7"));
		mWhiteNumberTextures.add(ObjectRegistry.libraryPrimative.allocateTexture("num_white_8"));
		mWhiteNumberTextures.add(ObjectRegistry.libraryPrimative.allocateTexture("num_white_9"));
		mWhiteNumberTextures.add(ObjectRegistry.libraryPrimative.allocateTexture("num_white_plus"));
		mWhiteNumberTextures.add(ObjectRegistry.libraryPrimative.allocateTexture("num_white_minus"));
		mWhiteNumberTextures.add(ObjectRegistry.libraryPrimative.allocateTexture("num_white_comma"));
		mWhiteNumberTextures.add(ObjectRegistry.libraryPrimative.allocateTexture("num_white_x"));
		mWhiteNumberTextures.add(ObjectRegistry.libraryPrimative.allocateTexture("num_white_dot"));
		mWhiteNumberTextures.add(ObjectRegistry.libraryPrimative.allocateTexture("num_white_percent"));

		mBlackNumberTextures.add(ObjectRegistry.libraryPrimative.allocateTexture("num_black_0"));
		mBlackNumberTextures.add(ObjectRegistry.libraryPrimative.allocateTexture("num_black_1"));
		mBlackNumberTextures.add(ObjectRegistry.libraryPrimative.allocateTexture("num_black_2"));
		mBlackNumberTextures.add(ObjectRegistry.libraryPrimative.allocateTexture("num_black_3"));
		mBlackNumberTextures.add(ObjectRegistry.libraryPrimative.allocateTexture("num_black_4"));
		mBlackNumberTextures.add(ObjectRegistry.libraryPrimative.allocateTexture("num_black_5"));
		mBlackNumberTextures.add(ObjectRegistry.libraryPrimative.allocateTexture("num_black_6"));
		mBlackNumberTextures.add(ObjectRegistry.libraryPrimative.allocateTexture("num_black_7"));
		mBlackNumberTextures.add(ObjectRegistry.libraryPrimative.allocateTexture("num_black_8"));
		mBlackNumberTextures.add(ObjectRegistry.libraryPrimative.allocateTexture("num_black_9"));
		mBlackNumberTextures.add(ObjectRegistry.libraryPrimative.allocateTexture("num_black_plus"));
		mBlackNumberTextures.add(ObjectRegistry.libraryPrimative.allocateTexture("num_black_minus"));
		mBlackNumberTextures.add(ObjectRegistry.libraryPrimative.allocateTexture("num_black_comma"));
		mBlackNumberTextures.add(ObjectRegistry.libraryPrimative.allocateTexture("num_black_x"));
		mBlackNumberTextures.add(ObjectRegistry.libraryPrimative.allocateTexture("num_black_dot"));
		mBlackNumberTextures.add(ObjectRegistry.libraryPrimative.allocateTexture("num_black_percent"));


		// The result does not depend on the view width. For example, w = 800 gives 153.8 / 200 ≈
		// 0.77.
		buttonScale = (ObjectRegistry.contextParameters.viewWidthInGame / 5.2f ) / (ObjectRegistry.contextParameters.viewWidthInGame / 4);
		if(PixelEngineSettings.isSupportIAP) buttonScale =  (ObjectRegistry.contextParameters.viewWidthInGame / 6.2f ) / (ObjectRegistry.contextParameters.viewWidthInGame / 4);
		// reposition later recomputes this with a 50-unit margin instead of 2, so the value
		// depends on which of the two ran last.
		boardWidth = (ObjectRegistry.contextParameters.halfViewWidthInGame * 2) - 2.0f;
		gameScale = ObjectRegistry.contextParameters.gameScale;		
        // showRateMe, showFacebookInviteDialog and reposition use this Level.
        level = new Level();	
		// The stored hint count is read from the GameSetting row whose uniqueKey is numHints.
		numHints = ObjectRegistry.gameDatabase.getIntDataFromTable("GameSetting","value","uniqueKey","numHints");
		
	}	

	/**
	 * The starter pack is playable only when the XML yields nothing. If readXML returns a
	 * non-empty list, multipackFree is rebuilt from that data alone and flowLevelPack is reset to
	 * its first pack. Premium and other packs are filled only from locked XML packs.
	 */
	public static void loadLevels(){
		boolean showNewLevelMessage = false;
		
		multipackFree = new MultiLevelPack();		
		multipackPremium = new MultiLevelPack();
		multipackOther = new MultiLevelPack();
		
		xmlUtility = new XMLUtility();
		
		flowLevelPack = new FlowLevelPack();
		multipackFree.add(flowLevelPack); // add the starter pack
		
		ArrayList<XMLLevelPack> data = xmlUtility.readXML();
		if( data!=null && data.size()>0){			

			multipackFree = new MultiLevelPack();				

			for(XMLLevelPack xmlLevelPack: data){
				FlowLevelPack packToAdd = new FlowLevelPack();
				packToAdd.loadData(xmlLevelPack);
				boolean isUnlocked = true;

				// Default packs are always loaded
				if(packToAdd.packType == 0){						
					
				} else if(PixelHelper.getPrefBoolean(SKU_ALLLEVELS) && packToAdd.packType == 1) {
					// Add all levels if buy all levels
					
				} else if(PixelHelper.getPrefBoolean(packToAdd.sku) || ((Database) ObjectRegistry.gameDatabase).isPackUnlocked(packToAdd.sku)) {
					// Load the level if it is purchased
									
				} else {
					isUnlocked = false;
					
					if(packToAdd.packType == 1) {
						// Add the level label
						multipackPremium.add(packToAdd);	
					} else {
						// Add the level label
						multipackOther.add(packToAdd);						
					}
				}
				
				if(isUnlocked) {
					// A non-default pack unlocked without its own SKU preference (for example
					// through the all-levels purchase) gets that preference set here. The unlock
					// message therefore fires once, on the first load that finds such a pack.
					if(!PixelHelper.getPrefBoolean(packToAdd.sku) && (packToAdd.packType != 0)) {
						showNewLevelMessage = true;					
						PixelHelper.setPrefBoolean(packToAdd.sku, true);
					}
					
					multipackFree.add(packToAdd);				
				}
				
				if(PixelHelper.getPrefBoolean(SKU_ALLLEVELS) || ((packToAdd.packType == 1) && PixelHelper.getPrefBoolean(packToAdd.sku))) {
					isAdOn = false;					
				}						
			}

			// Play restarts at the first playable pack after each load.
			packNum = 0;
			flowLevelPack = multipackFree.get(packNum);
			
			// Show unlock message
			if(showNewLevelMessage) showUnlockMessage();			
		}
	}


	/**
	 * Recomputes board width and scale after the view changes. The level is repositioned only once
	 * allocate has created it.
	 */
	public static void reposition(){
		boardWidth = (ObjectRegistry.contextParameters.halfViewWidthInGame * 2) - 50.0f;
		gameScale = ObjectRegistry.contextParameters.gameScale;

		if(level != null) level.reposition();

	}
    /**
     * Counts plays while ads are eligible. showAd uses it to space interstitials.
     */
    private static int showAdCount = 0;
	public static boolean isNewPromo = false;
	public static boolean isAdOn = false;	
	public static boolean isShowRateMe = true;
	public static boolean showPromo = true;
	public static boolean isSeasonal = false;
	public static boolean isParticleOn = true;
	public static boolean isFacebook = true;	

	public static float boardScale;

	public static float adHeight = 0;
	public static float top = 0, bottom = 0, screenSpaceBottom = 0, screenSpaceTop = 0;
	public static float gameScale;

	
	/**
	 * Assumes a banner 50 px tall on a 320 px wide screen, scaled with the view width. For
	 * example, viewWidth 720 gives 112.5 px on screen, and with gameScale 1.5 that is 75 game
	 * units. top moves down by that amount in game units, and screenSpaceTop moves down by it in
	 * pixels.
	 */
	public static void calculateAdDemension(){
		// Ad height in screen pixels
		float adHeightOnScreen = 50.0f * ObjectRegistry.contextParameters.viewWidth / 320.0f;
		
		adHeight = adHeightOnScreen / ObjectRegistry.contextParameters.gameScale;
		
		top = ObjectRegistry.contextParameters.halfViewHeightInGame - adHeight;		
		screenSpaceTop = ObjectRegistry.contextParameters.viewHeight - (adHeightOnScreen);		
		DebugLog.e("Global.reposition()", "screenSpaceTop:" + screenSpaceTop + " top:" + top + " HalfViewHeightInGame:" + ObjectRegistry.contextParameters.halfViewHeightInGame + " ViewHeight:" + ObjectRegistry.contextParameters.viewHeight);
	}	

	/**
	 * Current board size. getNextLevel and getRandomLevel change it.
	 */
	public static int boardDim = 6;

	public static int packNum, levelNum;	
	public static boolean lineBroken = false;
	public static boolean isPlay = false;
	public static int numHints;
	/**
	 * Pool for random play. getRandomLevel removes each level it draws, so no level repeats until
	 * the pool empties or the board size changes.
	 */
	private static FlowBoard allLevels;
	public static int levelPackIndex = 0;
	
	public static FlowLevel currentLevel; 

	//dialog screen
	public static DialogScreen dialogScreen;
	public static MainActivity mainActivity;

	// Common sound
	public static Sound confirmButtonSound;	
	public static Sound negButtonSound;
	public static Sound disconnect;

	public static Level level;

	public static MultiLevelPack multipackFree, multipackPremium, multipackOther;

	/**
	 * Returns true if any dialog was shown. A rate prompt needs: isShowRateMe set, at least 20
	 * levels cleared, fewer than 6 earlier prompts, more than 12 hours since rateTimeStamp, and
	 * enough levels cleared since the last prompt. Otherwise it falls back to the Facebook invite
	 * check.
	 */
	public static boolean showRateMe(){
		boolean isDialogShowed = false;
		
		if( isShowRateMe ) {
			
			int levelsCleared = ((Database) ObjectRegistry.gameDatabase).getTotalNumberOfLevelsCleared();

			// At least is at level 20 will they ask if they want to rate or not ==> 6x
			if(levelsCleared >= 20) {
				// Get number of rate ask
				Integer numRateAsked = Integer.valueOf(ObjectRegistry.gameDatabase
						.getStringDataFromTable("GameSetting", "value", "uniqueKey", "numRateAsked"));

				if(numRateAsked < 6) {

					// Get the timestamp
					float timeStamp = Float.valueOf(ObjectRegistry.gameDatabase.getStringDataFromTable("GameSetting", "value",
							"uniqueKey", "rateTimeStamp"));
					
					// Get the current timestamp
					float currentTimeStamp = System.currentTimeMillis() / 60000;				
										
					// Time elapsed in hours
	                float timeElapased = (currentTimeStamp - timeStamp) / 60;

	                if(timeElapased > 12) {
	                	
						Integer levelsOnLastRate = Integer.valueOf(ObjectRegistry.gameDatabase.getStringDataFromTable("GameSetting", "value",
								"uniqueKey", "levelsWonOnRate"));
						
						// The gap grows with each prompt: 10 levels after prompts 0–2, 20 after
						// prompts 3–4 and 30 after prompt 5. For example, numRateAsked 3 with 40
						// cleared and 25 at the last prompt gives 15 < 20, so no prompt.
						int playsNeeded = 10;
						if(numRateAsked > 4) playsNeeded = 30;
						else if(numRateAsked > 2) playsNeeded = 20;						
						
						if(levelsCleared-levelsOnLastRate >= playsNeeded) {
							
							((Database) ObjectRegistry.gameDatabase).incrementNumRateAsked();
							
							// The game buttons and board touch are disabled so the board can't be
							// played beneath the dialog.
							dialogScreen.score = levelsCleared;
							dialogScreen.setMessage(DialogScreen.RATE_GAME);
							dialogScreen.activate();
							gameScreen.disableAllButtons();
							level.disableTouch = true;
							
							isDialogShowed = true;
						}						
					}					
				}
			}
		}
		
		// If dialog has not been shown
		if(!isDialogShowed) isDialogShowed = showFacebookInviteDialog();
		
		return isDialogShowed;
	}
	
	/**
	 * An invite needs: Facebook enabled, the invited preference unset, at least 30 levels cleared,
	 * fewer than 10 earlier asks, at least 12 hours since the last ask, and 15 + 2 × asks levels
	 * cleared since then. For example, 3 earlier asks need 21 more levels.
	 */
	public static boolean showFacebookInviteDialog(){
		if(isFacebook) {
			
			if(!PixelHelper.getPrefBoolean(MyFacebook.isInvitedOnFB, false)) {
				
				int levelsCleared = ((Database) ObjectRegistry.gameDatabase).getTotalNumberOfLevelsCleared();
				if(levelsCleared< 30) return false;

				// Get number of invited
				int numInviteAsked = PixelHelper.getPrefInt("numInviteAsked", 0);
				// Maximum 10 invites will be asked
				if(numInviteAsked >= 10) return false;
					
				// Get the timestamp
				float currentTimeStamp = System.currentTimeMillis() / 60000.0f;
										
				// Time elapsed in hours
	            float timeElapsed = (currentTimeStamp - PixelHelper.getPrefLong("timeInviteAsked") / 60000.0f) / 60.0f;

	            // Time needs to pass at least 12 hours
	            if(timeElapsed < 12) return false;

				int levelsOnLastInvite = PixelHelper.getPrefInt("levelsClearedOnInvite", 0);
				
				int playsNeeded = (numInviteAsked *2) + 15;
						
				if(levelsCleared - levelsOnLastInvite >= playsNeeded) {					
					
					// The time, level count and ask count are stored before the dialog opens, so
					// the next call applies the 12-hour and level gaps from this ask.
					PixelHelper.setPrefLong("timeInviteAsked", System.currentTimeMillis());
					PixelHelper.setPrefInt("levelsClearedOnInvite", levelsCleared);
					PixelHelper.setPrefInt("numInviteAsked", numInviteAsked + 1);
							
					dialogScreen.setMessage(DialogScreen.FACEBOOK_INVITE);
					dialogScreen.activate();
					gameScreen.disableAllButtons();
					level.disableTouch = true;							
					
					return true;					
				}
			}
		}
		
		return false;
	}

	/**
	 * Interstitials start at 20 cleared levels. One shows every 5th counted play below 30 levels,
	 * every 4th below 60, every 3rd below 100 and every 2nd after that. For n = 5, ads show at
	 * counts 4, 9 and 14. The counter carries across tiers, so the first ad after a tier change
	 * may come sooner.
	 */
	public static void showAd(){
		if(isAdOn) {			
			
			int levelsCleared = ((Database) ObjectRegistry.gameDatabase).getTotalNumberOfLevelsCleared();	
			
			// At least game is cleared 20 levels will Ad start to show
			if(levelsCleared >= 20) {
				
				int numPlaysPerAd = 2;			

				if(levelsCleared < 30) numPlaysPerAd = 5;
				else if(levelsCleared < 60) numPlaysPerAd = 4;
				else if(levelsCleared < 100) numPlaysPerAd = 3;				
									

				// Show an ad on the last play of every numPlaysPerAd plays
				if(showAdCount%numPlaysPerAd == (numPlaysPerAd-1)) {
					PixelAds.showInterstitial();
				}   

				showAdCount++;
			}		

		}
	}

	/**
	 * SKU_ALLLEVELS doubles as the preference key that records the all-levels purchase.
	 */
	public static String SKU_HINTS5 = "hints5", SKU_HINTS10 = "hints10", SKU_HINTS20 = "hints20", SKU_HINTS40 = "hints40", SKU_LVLPACK1 = "flowLevelPack1",
			SKU_LVLPACK2 = "flowLevelPack2", SKU_LVLPACK3 = "flowLevelPack3", SKU_LVLPACK4 = "flowLevelPack4", SKU_ALLLEVELS = "allLevels";    
	public static String SKU_TEST;

	public static final int INSTALL_HINTS = 5;
	
	/**
	 * At the last level of the current board, searches larger sizes in flowLevelPack for the first
	 * non-empty board and starts at its level 0. For example, boardDim 6 with 30 levels and
	 * levelNum 29 moves to 7 if size 7 has levels. It returns null with state unchanged when no
	 * larger board exists. The current board comes from multipackFree at packNum and larger ones
	 * from flowLevelPack, so both must refer to the same pack.
	 */
	public static FlowLevel getNextLevel(){
		FlowBoard board = multipackFree.get(packNum).getBoard(boardDim);
		
		if( levelNum + 1 >= board.levels.size() ) {
			for( int i = boardDim+1; i <= flowLevelPack.largestBoardDim; i++ ) {
				board = flowLevelPack.getBoard(i);
				if( board.levels.size() > 0 ) {
					boardDim = i;
					levelNum = 0;					
					currentLevel = board.getLevel(levelNum);	
					if(ObjectRegistry.analytics != null) ObjectRegistry.analytics.trackEvent("Classic Board:" + boardDim);	
					return currentLevel;
				}
			}
			return null;
		}
		
		levelNum++;
		currentLevel = board.getLevel(levelNum);
		if(ObjectRegistry.analytics != null) ObjectRegistry.analytics.trackEvent("Classic Board:" + boardDim);	
		return currentLevel;
	}

	/**
	 * Runs the same search as getNextLevel without changing any state, reading the current board
	 * from flowLevelPack.
	 */
	public static boolean doesNextLevelExist(){
		FlowBoard board = flowLevelPack.getBoard(boardDim);
		if( levelNum + 1 >= board.levels.size() ) {
			for( int i = boardDim+1; i <= flowLevelPack.largestBoardDim; i++ ) {
				board = flowLevelPack.getBoard(i);
				if( board.levels.size() > 0 )
					return true;
			}
			return false;
		}
		return true;
	}

	/**
	 * Draws one level of the given size at random from free, premium and other packs, and removes
	 * it from the pool. boardDim is set even when no level is found, and only a drawn level is
	 * constructed.
	 */
	public static FlowLevel getRandomLevel(int boardSize) {
		
		FlowLevel ret = null;
		//if allLevels doesn't exist, is for another board size or is empty; then allocate or reallocate allLevels
		if( allLevels == null || allLevels.boardDim != boardSize || allLevels.size() == 0) {
			allLevels = multipackFree.getAllLevels(boardSize);
			// The premium and other lists include locked packs, so random play draws from them
			// too.
			allLevels.levels.addAll(multipackPremium.getAllLevels(boardSize).levels);
            allLevels.levels.addAll(multipackOther.getAllLevels(boardSize).levels);			
		}
		
		if( allLevels != null && allLevels.size() > 0 ) {
			 int index = Utility.getRandomInt(0, allLevels.size()-1); 
			 ret = allLevels.levels.remove(index);			 
		}
		boardDim = boardSize;
		if( ret != null ) {
			ret.contructLevel();
		}
		if(ObjectRegistry.analytics != null) ObjectRegistry.analytics.trackEvent("Random Board:" + boardDim);	
		return ret;
	}

    /**
     * Flips sound, stores "1" or "0" under the sound setting, and applies the change to the sound
     * system.
     */
    public static void toggleSound() {
        PixelEngineSettings.isSoundOn = !PixelEngineSettings.isSoundOn;
        ObjectRegistry.gameDatabase.updateSetting("sound", PixelEngineSettings.isSoundOn ? "1" : "0");
        ObjectRegistry.soundSystem.setSound(PixelEngineSettings.isSoundOn);
    }
	
    public static void toggleParticle() {
        isParticleOn = !isParticleOn;
        ObjectRegistry.gameDatabase.updateSetting("particle", isParticleOn ? "1" : "0");
    }

	public static Sound undo;		

	/**
	 * Sets the all-levels preference, then repeatedly unlocks the first premium pack. Each
	 * unlockLevelPack call removes that pack from the list, which is what ends the loop. Java
	 * locks are re-entrant, so the nested synchronized block on the same list does not block.
	 * Returns false when the premium list was already empty.
	 */
	public static boolean unlockAllLevels(){
		PixelHelper.setPrefBoolean(SKU_ALLLEVELS, true);
		
		boolean unlocked = false;
		
		synchronized(multipackPremium.levelPacks) {
			// Unlock all the level packs
			while(multipackPremium.levelPacks.size() > 0) {
				packToPurchase = multipackPremium.levelPacks.get(0);
				if(Global.unlockLevelPack()) unlocked = true;
			}		

			return unlocked;			
		}
	}
	
	/**
	 * Shows the alert once after the delay of 800, because the action deactivates itself after its
	 * first update.
	 */
	public static void showUnlockMessage(){
		DelayAction delay = new DelayAction();
		delay.addAction(new Action() {
			@Override
			public void update() {
				PixelHelper.alert("Premium level packs unlocked!");				
				this.deactivate();
			}
		});
		delay.setTimeToFinish(800);		
		ObjectRegistry.actionManager.add(delay);
	}
	
	/**
	 * Must be set before calling unlockLevelPack, which clears it on success.
	 */
	public static FlowLevelPack packToPurchase;
	/**
	 * Returns false when no pack is pending. Otherwise it marks the SKU as bought, moves the pack
	 * from premium to free, adds a row to the pack screen if its list exists, removes banner ads,
	 * turns ads off and resyncs the shop.
	 */
	public static boolean unlockLevelPack(){
		boolean unlocked = true;

		if(packToPurchase != null) {
			PixelHelper.setPrefBoolean(packToPurchase.sku, true);
			
			synchronized(multipackPremium.levelPacks) {
				multipackPremium.levelPacks.remove(packToPurchase);
			}
		
			multipackFree.add(packToPurchase);		

			if(packScreen.sliderList!=null){				
				// The new row's index is the current row count, so with 3 rows its callback and
				// title colour use index 3.
				int rowIndex = packScreen.rows.objs.getCount();
				LevelPackRow row = new LevelPackRow(packToPurchase);
				row.setCallback(new ScreenActionCallback(packScreen, rowIndex));
				row.colorTitle(rowIndex);
				packScreen.sliderList.add(row);	
				packScreen.rows.add(row);
			}	

			// Remove all ads
			PixelAds.removeBannerAd();
			Global.isAdOn = false;	

			shopScreen.syncShop();
			packToPurchase = null;
			
		} else {
			unlocked = false;
		}
		
		return unlocked;
	}

	public static List<String> allPremiumSKUs;
	public static List<String> allConsumableSKUs;

    /**
     * True if the "VIP Pack" preference is set (default false) or the database reports "VIP PACK"
     * as unlocked.
     */
    public static boolean isVipPackUnlocked() {
		return PixelHelper.getPrefBoolean("VIP Pack", false) || ((Database) ObjectRegistry.gameDatabase).isPackUnlocked("VIP PACK");
	}
}
