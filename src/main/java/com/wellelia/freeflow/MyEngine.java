/*
 * Starts the game on the engine. It puts the entity manager and database into ObjectRegistry,
 * builds the screens into Global and loads the levels. When in-app purchases are enabled, it
 * configures the store for the current platform: each platform branch fills the Global SKU fields
 * and the consumable and premium SKU lists, then creates one pixelIAP implementation. The nook
 * branch also registers product details and prices locally. Four callbacks then turn store events
 * into hints or unlocked level packs, and setup() starts the store only after all of them are
 * registered.
 */
package com.wellelia.freeflow;

import android.content.Context;

import com.wellelia.freeflow.FlowXMLDB.FlowLevelPack;
import com.wellelia.freeflow.Screens.BackgroundScreen;
import com.wellelia.freeflow.Screens.DialogScreen;
import com.wellelia.freeflow.Screens.GameScreen;
import com.wellelia.freeflow.Screens.GameUI;
import com.wellelia.freeflow.Screens.HelpScreen;
import com.wellelia.freeflow.Screens.LevelScreen;
import com.wellelia.freeflow.Screens.MenuScreen;
import com.wellelia.freeflow.Screens.PackScreen;
import com.wellelia.freeflow.Screens.SettingScreen;
import com.wellelia.freeflow.Screens.ShopScreen;
import com.wellelia.freeflow.Screens.TimedGameUI;
import com.wellelia.freeflow.Screens.TimedLevelScreen;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Callbacks.PixelIAPArryCallback;
import com.wellelia.pixelengine.Callbacks.PixelIAPCallback;
import com.wellelia.pixelengine.Engine;
import com.wellelia.pixelengine.InAppPurchase.AmazonIAP;
import com.wellelia.pixelengine.InAppPurchase.FortumoIAP;
import com.wellelia.pixelengine.InAppPurchase.GoogleIAP;
import com.wellelia.pixelengine.InAppPurchase.Inventory;
import com.wellelia.pixelengine.InAppPurchase.PixelIAP;
import com.wellelia.pixelengine.InAppPurchase.Purchase;
import com.wellelia.pixelengine.InAppPurchase.SkuDetails;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.PixelHelper;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class MyEngine extends Engine {
	/**
	 * The six parts are concatenated in the order they are declared here, not by their numeric
	 * suffixes, so reordering the fields or the expression below changes the key given to
	 * GoogleIAP.
	 */
	String base64EncodedPublicKey = "YOUR_PUBLIC_KEY_PART_1";
	String base64EncodedPublicKey10 = "YOUR_PUBLIC_KEY_PART_2";
	String base64EncodedPublicKey16 = "YOUR_PUBLIC_KEY_PART_3";
	String base64EncodedPublicKey2 = "YOUR_PUBLIC_KEY_PART_4";
	String base64EncodedPublicKey13 = "YOUR_PUBLIC_KEY_PART_5";
	String base64EncodedPublicKey12 = "YOUR_PUBLIC_KEY_PART_6";

	/**
	 * These are assigned in onBootstrap and also handed to pixelIAP; each later onBootstrap with
	 * purchases enabled replaces them.
	 */
	public static PixelIAPCallback onConsume;
	public static PixelIAPCallback onPremiumConsume;
	public static PixelIAPArryCallback onPremiumFound;

	public MyEngine(Context context) {
		super(context);
	}
	
	/**
	 * The database must be created before the android branch reads the key suffix from it and
	 * before the purchase callbacks add hints to it.
	 */
	@Override
	public void onBootstrap()
	{
		// 100 is passed as the size of both lists the manager keeps.
		ObjectRegistry.entityManager = new MyEntityManager(100);

		ObjectRegistry.gameDatabase = new Database(ObjectRegistry.context, 3);
		
		Global.gameScreen = new GameScreen();
		Global.menuScreen = new MenuScreen();
		Global.packScreen = new PackScreen();
		Global.levelScreen = new LevelScreen();
		Global.helpScreen = new HelpScreen();
		Global.timedLevelScreen = new TimedLevelScreen();
		Global.gameUI = new GameUI();
		Global.timedGameUI = new TimedGameUI();
		Global.shopScreen = new ShopScreen();
		Global.bgScreen = new BackgroundScreen();
		Global.dialogScreen = new DialogScreen();
		Global.settingScreen = new SettingScreen();

		// This runs before the store configuration, which reads
		// Global.multipackPremium.levelPacks.
		Global.loadLevels();
		
		// When purchases are off, no SKUs, store or callbacks are set up and nothing else happens
		// here.
		if(PixelEngineSettings.isSupportIAP)
		{
			// This branch registers two consumable hint SKUs and five premium SKUs.
			if (PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.android)) 
			{				
				Global.SKU_TEST = "test";				
				Global.SKU_HINTS5 = "hints5";
				Global.SKU_HINTS20 = "hints20";
				
				Global.SKU_LVLPACK1 = "flow_level_pack_1";
				Global.SKU_LVLPACK2 = "flow_level_pack_2";
				Global.SKU_LVLPACK3 = "flow_level_pack_3";
				Global.SKU_LVLPACK4 = "flow_level_pack_4";
				Global.SKU_ALLLEVELS = "all_levels"; 
				
				// These lists decide, through addToConsumable and addToPremium below, which SKUs
				// pixelIAP treats as consumable and which as premium.
				Global.allConsumableSKUs = Arrays.asList(
						Global.SKU_HINTS5, 
						Global.SKU_HINTS20
						);
				
				Global.allPremiumSKUs = Arrays.asList(
						Global.SKU_LVLPACK1, 
						Global.SKU_LVLPACK2, 
						Global.SKU_LVLPACK3, 
						Global.SKU_LVLPACK4,
						Global.SKU_ALLLEVELS					
						);			
				
				// The public key is assembled from its parts plus a suffix stored in the database
				ObjectRegistry.pixelIAP = new GoogleIAP(ObjectRegistry.context, base64EncodedPublicKey+base64EncodedPublicKey10+base64EncodedPublicKey16+base64EncodedPublicKey2+base64EncodedPublicKey13+base64EncodedPublicKey12+ObjectRegistry.gameDatabase.getStringDataFromTable("GameSetting", "value", "uniqueKey", "akey"));	

			}
			else if (PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.amazon)) 
			{		
            	// The package name picks one of two SKU schemes: a package name containing
            	// freeflowfree gets the neonfree-prefixed SKUs, and any other gets the plain
            	// names.
            	if(ObjectRegistry.gameActivity.getApplicationContext().getPackageName().contains("freeflowfree")) 
 				{			      
            		Global.SKU_TEST = "test";		 				
            		Global.SKU_HINTS5 = "neonfreehints5";
 					Global.SKU_HINTS10 = "neonfreehints10";
 					Global.SKU_HINTS20 = "neonfreehints20";
 		            Global.SKU_HINTS40 = "neonfreehints40";
 					
 					Global.SKU_LVLPACK1 = "neonfreeLevelPack1";
 					Global.SKU_LVLPACK2 = "neonfreeLevelPack2";
 					Global.SKU_LVLPACK3 = "neonfreeLevelPack3";
 					Global.SKU_LVLPACK4 = "neonfreeLevelPack4";
 					Global.SKU_ALLLEVELS = "neonfreealllevelpack"; 
 				}
 				else
 				{			      
 					Global.SKU_TEST = "test";	
 					Global.SKU_HINTS5 = "hints5";
 					Global.SKU_HINTS10 = "hints10";
 					Global.SKU_HINTS20 = "hints20";
 		            Global.SKU_HINTS40 = "hints40";
 					
 					Global.SKU_LVLPACK1 = "flowLevelPack1";
 					Global.SKU_LVLPACK2 = "flowLevelPack2";
 					Global.SKU_LVLPACK3 = "flowLevelPack3";
 					Global.SKU_LVLPACK4 = "flowLevelPack4";
 					Global.SKU_ALLLEVELS = "allLevels"; 			
 				}
				
				// Four hint SKUs are consumable on this platform.
				Global.allConsumableSKUs = Arrays.asList(
						Global.SKU_HINTS5, 
						Global.SKU_HINTS10, 
						Global.SKU_HINTS20, 
						Global.SKU_HINTS40
						);
				
				Global.allPremiumSKUs = Arrays.asList(
						Global.SKU_LVLPACK1, 
						Global.SKU_LVLPACK2, 
						Global.SKU_LVLPACK3, 
						Global.SKU_LVLPACK4,
						Global.SKU_ALLLEVELS					
						);			
				
				ObjectRegistry.pixelIAP = new AmazonIAP();
				
			}		
			else if (PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.nook)) 
			{	
				// SKU_TEST is also listed as consumable here, so a test purchase reaches onConsume
				// and adds 10 hints.
				Global.SKU_TEST = "test1";	
				Global.SKU_HINTS5 = "hints5";
				Global.SKU_HINTS10 = "hints10";
				Global.SKU_HINTS20 = "hints20";
	            Global.SKU_HINTS40 = "hints40";
				
				Global.SKU_LVLPACK1 = "flowLevelPack1";
				Global.SKU_LVLPACK2 = "flowLevelPack2";
				Global.SKU_LVLPACK3 = "flowLevelPack3";
				Global.SKU_LVLPACK4 = "flowLevelPack4";
				Global.SKU_ALLLEVELS = "allLevels"; 
				
				Global.allConsumableSKUs = Arrays.asList(
						Global.SKU_HINTS5, 
						Global.SKU_HINTS10, 
						Global.SKU_HINTS20, 
						Global.SKU_HINTS40,
						Global.SKU_TEST
						);
				
				Global.allPremiumSKUs = Arrays.asList(
						Global.SKU_LVLPACK1, 
						Global.SKU_LVLPACK2, 
						Global.SKU_LVLPACK3, 
						Global.SKU_LVLPACK4,
						Global.SKU_ALLLEVELS					
						);			
				
								
				// Nook products are described locally rather than fetched. Each JSON object
				// carries the id, type, price, title, description and two store fields, and it is
				// added to the shared static inventory before FortumoIAP is created.
				Inventory inventory = PixelIAP.getInventory();
				
				try 
				{
					//Register the product details locally
										
					JSONObject skuDetailsJSON = new JSONObject(); 
					skuDetailsJSON.put("productId", Global.SKU_HINTS20);	    
					skuDetailsJSON.put("type", "consumable");
					skuDetailsJSON.put("price", "$1.99");
					skuDetailsJSON.put("title", "20 Hints");
					skuDetailsJSON.put("description", "20 Hints");
					skuDetailsJSON.put("serviceID", "YOUR_SERVICE_ID_HINTS20");
					skuDetailsJSON.put("inAppSecret", "YOUR_IN_APP_SECRET_HINTS20");
					SkuDetails httest20 = new SkuDetails(skuDetailsJSON);
					inventory.addSkuDetails(httest20);
					
					skuDetailsJSON = new JSONObject(); 
					skuDetailsJSON.put("productId", Global.SKU_HINTS40);	    
					skuDetailsJSON.put("type", "consumable");
					skuDetailsJSON.put("price", "$2.99");
					skuDetailsJSON.put("title", "40 Hints");
					skuDetailsJSON.put("description", "40 Hints");
					skuDetailsJSON.put("serviceID", "YOUR_SERVICE_ID_HINTS40");
					skuDetailsJSON.put("inAppSecret", "YOUR_IN_APP_SECRET_HINTS40");
					SkuDetails sku40Hints = new SkuDetails(skuDetailsJSON);
					inventory.addSkuDetails(sku40Hints);
					
					
					// Level packs and all levels use the nonconsumable type; the hint and test
					// products use consumable.
					skuDetailsJSON = new JSONObject(); 
					skuDetailsJSON.put("productId", Global.SKU_ALLLEVELS);	    
					skuDetailsJSON.put("type", "nonconsumable");
					skuDetailsJSON.put("price", "$3.99");
					skuDetailsJSON.put("title", "All Levels");
					skuDetailsJSON.put("description", "All Levels");
					skuDetailsJSON.put("serviceID", "YOUR_SERVICE_ID_ALLLEVELS");
					skuDetailsJSON.put("inAppSecret", "YOUR_IN_APP_SECRET_ALLLEVELS");
					SkuDetails skuAllLevels = new SkuDetails(skuDetailsJSON);
					inventory.addSkuDetails(skuAllLevels);
					
					skuDetailsJSON = new JSONObject(); 
					skuDetailsJSON.put("productId", Global.SKU_LVLPACK1);	    
					skuDetailsJSON.put("type", "nonconsumable");
					skuDetailsJSON.put("price", "$1.99");
					skuDetailsJSON.put("title", "Booster Pack");
					skuDetailsJSON.put("description", "Booster Pack");
					skuDetailsJSON.put("serviceID", "YOUR_SERVICE_ID_LVLPACK1");
					skuDetailsJSON.put("inAppSecret", "YOUR_IN_APP_SECRET_LVLPACK1");
					SkuDetails skuLevelPack1 = new SkuDetails(skuDetailsJSON);
					inventory.addSkuDetails(skuLevelPack1);
					
					skuDetailsJSON = new JSONObject(); 
					skuDetailsJSON.put("productId", Global.SKU_LVLPACK2);	    
					skuDetailsJSON.put("type", "nonconsumable");
					skuDetailsJSON.put("price", "$1.99");
					skuDetailsJSON.put("title", "Light Pack");
					skuDetailsJSON.put("description", "Light Pack");
					skuDetailsJSON.put("serviceID", "YOUR_SERVICE_ID_LVLPACK2");
					skuDetailsJSON.put("inAppSecret", "YOUR_IN_APP_SECRET_LVLPACK2");
					SkuDetails skuLevelPack2 = new SkuDetails(skuDetailsJSON);
					inventory.addSkuDetails(skuLevelPack2);
					
					skuDetailsJSON = new JSONObject(); 
					skuDetailsJSON.put("productId", Global.SKU_LVLPACK3);	    
					skuDetailsJSON.put("type", "nonconsumable");
					skuDetailsJSON.put("price", "$1.99");
					skuDetailsJSON.put("title", "Crisscross Pack");
					skuDetailsJSON.put("description", "Crisscross Pack");
					skuDetailsJSON.put("serviceID", "YOUR_SERVICE_ID_LVLPACK3");
					skuDetailsJSON.put("inAppSecret", "YOUR_IN_APP_SECRET_LVLPACK3");
					SkuDetails skuLevelPack3 = new SkuDetails(skuDetailsJSON);
					inventory.addSkuDetails(skuLevelPack3);
					
					skuDetailsJSON = new JSONObject(); 
					skuDetailsJSON.put("productId", Global.SKU_LVLPACK4);	    
					skuDetailsJSON.put("type", "nonconsumable");
					skuDetailsJSON.put("price", "$1.99");
					skuDetailsJSON.put("title", "Glow Pack");
					skuDetailsJSON.put("description", "Glow Pack");
					skuDetailsJSON.put("serviceID", "YOUR_SERVICE_ID_LVLPACK4");
					skuDetailsJSON.put("inAppSecret", "YOUR_IN_APP_SECRET_LVLPACK4");
					SkuDetails skuLevelPack4 = new SkuDetails(skuDetailsJSON);
					inventory.addSkuDetails(skuLevelPack4);
					
					//Test SKU 
					skuDetailsJSON = new JSONObject(); 
					skuDetailsJSON.put("productId", Global.SKU_TEST);	    
					skuDetailsJSON.put("type", "consumable");
					skuDetailsJSON.put("price", "$1.99");
					skuDetailsJSON.put("title", "Hint Test");
					skuDetailsJSON.put("description", "Hint Test");
					skuDetailsJSON.put("serviceID", "YOUR_SERVICE_ID_TEST");
					skuDetailsJSON.put("inAppSecret", "YOUR_IN_APP_SECRET_TEST");
					SkuDetails skuTest = new SkuDetails(skuDetailsJSON);
					inventory.addSkuDetails(skuTest);
					
					
					// Copies the locally registered prices into the matching level packs; a pack
					// whose sku has no details keeps its current price.
					for(FlowLevelPack p : Global.multipackPremium.levelPacks)
					{
						SkuDetails levelDetails = inventory.getSkuDetails(p.sku);
						
						if(levelDetails != null)
						{
							p.price = levelDetails.getPrice();
						}
					}	
					
					//Refresh the shop if it exist
					if(Global.shopScreen != null)
						Global.shopScreen.syncShop();
					
				} 
				catch (JSONException e) 
				{
				}
				
				ObjectRegistry.pixelIAP = new FortumoIAP("com.wellelia.freeflow.PAYMENT_BROADCAST_PERMISSION");				
			}

			// Both lists come from whichever platform branch ran; the callbacks below compare
			// purchases against the same Global SKU fields.
			ObjectRegistry.pixelIAP.addToConsumable(Global.allConsumableSKUs);
			ObjectRegistry.pixelIAP.addToPremium(Global.allPremiumSKUs);
			
			// Each hint SKU adds a fixed count, e.g. SKU_HINTS20 adds 20 and SKU_TEST adds 10. A
			// consumed SKU matching none of them adds nothing but still shows the thanks alert.
			onConsume = new PixelIAPCallback() 
			{
				@Override
				public void doCallback(Purchase purchase) 
				{
					if(purchase.getSku().equals(Global.SKU_HINTS5)) 
					{   
						((Database)ObjectRegistry.gameDatabase).addHints(5);
					}
					else if(purchase.getSku().equals(Global.SKU_HINTS10)) 
					{   
						((Database)ObjectRegistry.gameDatabase).addHints(10);
					}		
					else if(purchase.getSku().equals(Global.SKU_HINTS20)) 
					{   
						((Database)ObjectRegistry.gameDatabase).addHints(20);
					}		
					else if(purchase.getSku().equals(Global.SKU_HINTS40)) 
					{
						((Database)ObjectRegistry.gameDatabase).addHints(40);
					}
					else if(purchase.getSku().equals(Global.SKU_TEST)) 
					{
						((Database)ObjectRegistry.gameDatabase).addHints(10);
					}
					
				
					PixelHelper.alert("Thank you for your purchase!");
					
					// The count is reread from the database rather than added to Global.numHints,
					// so the display shows what addHints stored. This is skipped while the game
					// screen or its hint display does not exist.
					if(Global.gameScreen != null &&  Global.gameScreen.hintsNumber != null)
					{
						Global.numHints = ObjectRegistry.gameDatabase.getIntDataFromTable("GameSetting", "value", "uniqueKey", "numHints");
						Global.gameScreen.setHint(Global.numHints);
					}
					
					
				}
			};
			ObjectRegistry.pixelIAP.setOnConsumeProduct(onConsume);
			
			// The all-levels SKU unlocks everything; any other premium SKU is mapped to one level
			// pack.
			onPremiumConsume = new PixelIAPCallback() 
			{
				@Override
				public void doCallback(Purchase purchase) 
				{
					if(purchase.getSku().equals(Global.SKU_ALLLEVELS)) 
					{   
						Global.unlockAllLevels();
						Global.showUnlockMessage();
						
						// The shop is left only if it is currently shown.
						if(Global.shopScreen != null && Global.shopScreen.isActive())
						{
							Global.shopScreen.doBackButton();
						}
						
					}
					else
					{
						// getBySku is queried with the flowLevelPackN names, so android and amazon
						// SKUs are rewritten to them. For example, flow_level_pack_3 contains 3
						// and becomes flowLevelPack3, and neonfreeLevelPack2 becomes
						// flowLevelPack2. Digits are tested from 1 to 4, and the first match wins.
						// Nook SKUs already use these names and are left unchanged.
						String purchaseSku = purchase.getSku();
						
						//Map the store product to its level pack
						if(PixelEngineSettings.Platform == PixelEngineSettings.PlatformType.android || PixelEngineSettings.Platform == PixelEngineSettings.PlatformType.amazon)
						{
							if(purchaseSku.contains("1"))
							{
								purchaseSku = "flowLevelPack1";
							}
							else if(purchaseSku.contains("2"))
							{
								purchaseSku = "flowLevelPack2";
							}
							else if(purchaseSku.contains("3"))
							{
								purchaseSku = "flowLevelPack3";
							}
							else if(purchaseSku.contains("4"))
							{
								purchaseSku = "flowLevelPack4";
							}
						}
												
						// Global.packToPurchase is assigned just before the argument-less
						// unlockLevelPack() call, so keep that order. An unknown SKU gives null,
						// which means no alert and no unlock.
						Global.packToPurchase = Global.multipackPremium.getBySku(purchaseSku);
												
						if(Global.packToPurchase != null)
						{
							PixelHelper.alert("Thank you for your purchase!");
							Global.unlockLevelPack();
						}
					}
				}
			};
			ObjectRegistry.pixelIAP.setOnPremiumBought(onPremiumConsume);
			
			// This handles a list of purchases the store reports as owned. Unlocks are collected
			// in one flag, so the unlock message appears at most once per call and only when
			// something new was unlocked.
			onPremiumFound = new PixelIAPArryCallback() 
			{
				@Override
				public void doCallback(ArrayList<Purchase> purchaseList) 
				{
					boolean unlockedNewLevels = false;
					
					for(Purchase purchase: purchaseList)
					{
						if(purchase.getSku().equals(Global.SKU_ALLLEVELS)) 
						{   
							// When the SKU_ALLLEVELS preference is already true, the &&
							// short-circuits and unlockAllLevels is not called. Otherwise a true
							// return from unlockAllLevels counts as a new unlock.
							if(!PixelHelper.getPrefBoolean(Global.SKU_ALLLEVELS) && Global.unlockAllLevels())
							{
								unlockedNewLevels = true;
							}
						}
						else
						{
							// This is the same SKU-to-pack mapping as in onPremiumConsume; the two
							// must stay in step.
							String purchaseSku = purchase.getSku();
							
							//Map the store product to its level pack
							if(PixelEngineSettings.Platform == PixelEngineSettings.PlatformType.android || PixelEngineSettings.Platform == PixelEngineSettings.PlatformType.amazon)
							{
								if(purchaseSku.contains("1"))
								{
									purchaseSku = "flowLevelPack1";
								}
								else if(purchaseSku.contains("2"))
								{
									purchaseSku = "flowLevelPack2";
								}
								else if(purchaseSku.contains("3"))
								{
									purchaseSku = "flowLevelPack3";
								}
								else if(purchaseSku.contains("4"))
								{
									purchaseSku = "flowLevelPack4";
								}
							}
							
							Global.packToPurchase = Global.multipackPremium.getBySku(purchaseSku);
							
							if(Global.packToPurchase != null)
							{
								// Unlike a fresh purchase, no thanks alert is shown here; only a
								// true return from unlockLevelPack counts as new.
								if(Global.unlockLevelPack())
								{
									unlockedNewLevels = true;
								}
							}								
						}					
					}
					
					if(unlockedNewLevels)
					{
						Global.showUnlockMessage();
					}					
				}
			};
			ObjectRegistry.pixelIAP.setOnPremiumFound(onPremiumFound);

			// This runs when the store finishes loading its inventory. It copies store prices into
			// the level packs while holding the levelPacks lock, then refreshes the shop.
			ObjectRegistry.pixelIAP.setOnInventoryFinish(new GenericCallback() {
				@Override
				public void doCallback() 
				{
					Inventory inventory = PixelIAP.getInventory();
					
					//Set price of all items in the store
					synchronized(Global.multipackPremium.levelPacks)
					{					
						for(FlowLevelPack p : Global.multipackPremium.levelPacks)
						{
							SkuDetails levelDetails = inventory.getSkuDetails(p.sku);
							
							if(levelDetails != null)
							{
								p.price = levelDetails.getPrice();
							}
						}
					}	
					
					Global.shopScreen.syncShop();
				}
			});
			
			// setup() comes last, after the SKU lists and all four callbacks are registered.
			ObjectRegistry.pixelIAP.setup();
		}
		
		
	}

}
