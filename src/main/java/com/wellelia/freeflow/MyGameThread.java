/*
 * Overrides the EngineThread setup hooks to build the game in stages. preload fills object pools
 * and loads sounds and textures, allocate builds every screen and activates the background and
 * menu, and initialize applies the saved settings from the GameSetting table. All screens are
 * reached through Global, so Global and its screens must exist before these hooks run. The
 * per-frame and lifecycle hooks at the end are empty.
 */
package com.wellelia.freeflow;

import android.os.Build;

import com.wellelia.freeflow.Effects.ActionRecycleWithSize;
import com.wellelia.freeflow.Effects.EffectFlicker;
import com.wellelia.freeflow.Effects.FadeInOutEffect;
import com.wellelia.pixelengine.AI.ActionRecycleTimer;
import com.wellelia.pixelengine.Effects.ChangeJustColorEffect;
import com.wellelia.pixelengine.Effects.FadeEffect;
import com.wellelia.pixelengine.Effects.ResizeGrowFloatEffect;
import com.wellelia.pixelengine.EngineThread;
import com.wellelia.pixelengine.Entity.EnvironmentalEntity;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableNumber;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;

public class MyGameThread extends EngineThread
{

	@Override
	public void preload()
	{
		// Pools are filled up front so spawn code such as SparkSpawner can take objects with
		// superPool.get during play; DrawableNumber gets 200 entries, every other class 100.
		ObjectRegistry.superPool.allocate("objectPool", FadeInOutEffect.class, 100);
		ObjectRegistry.superPool.allocate("objectPool", NeonEntity.class, 100);
		ObjectRegistry.superPool.allocate("objectPool", DrawableNumber.class, 200);
		ObjectRegistry.superPool.allocate("objectPool", FadeEffect.class, 100);
		ObjectRegistry.superPool.allocate("objectPool", ResizeGrowFloatEffect.class, 100);
		ObjectRegistry.superPool.allocate("objectPool", ActionRecycleWithSize.class, 100);
		ObjectRegistry.superPool.allocate("objectPool", ChangeJustColorEffect.class, 100);
		ObjectRegistry.superPool.allocate("objectPool", EffectFlicker.class, 100);
		ObjectRegistry.superPool.allocate("objectPool", ActionRecycleTimer.class, 100);
		ObjectRegistry.superPool.allocate("objectPool", EnvironmentalEntity.class, 100);
		ObjectRegistry.superPool.allocate("objectPool", UIObject.class, 100);
		FlowSound.preload();
		
		Global.gameScreen.preloadTextures();
		Global.menuScreen.preloadTextures();
		
		Global.packScreen.preloadTextures();
		
		Global.levelScreen.preloadTextures();
		
		Global.helpScreen.preloadTextures();
		
		Global.timedLevelScreen.preloadTextures();
		Global.gameUI.preloadTextures();
		Global.timedGameUI.preloadTextures();
		Global.shopScreen.preloadTextures();
		Global.bgScreen.preloadTextures();
		Global.dialogScreen.preloadTextures();
		Global.settingScreen.preloadTextures();
		// Global's own preload runs after every screen has preloaded its textures.
		Global.preload();
	}

	@Override
	public void allocate()
	{
		// Global's shared objects are allocated before any screen's.
		Global.allocate();
		
		Global.gameScreen.allocate();
		Global.menuScreen.allocate();
		
		Global.packScreen.allocate();

		Global.levelScreen.allocate();
		Global.helpScreen.allocate();
		Global.timedLevelScreen.allocate();
		Global.gameUI.allocate();
		Global.timedGameUI.allocate();
		Global.shopScreen.allocate();
		Global.bgScreen.allocate();
		Global.dialogScreen.allocate();
		Global.settingScreen.allocate();
		
		// Of all the screens, only the background and the menu are activated here, so these two
		// are the first screens live.
		Global.bgScreen.activate();
		Global.menuScreen.activate();
		ObjectRegistry.gameRenderer.requestTextLoadCallback();
	}
	
	@Override
	public void initialize()
	{
		// Settings are stored as strings, and only "1" means on; any other stored value reads as
		// off.
		boolean firstLaunch = ObjectRegistry.gameDatabase.getStringDataFromTable("GameSetting", "value", "uniqueKey", "firstLaunch").equals("1");
		
		//read sound setting
		PixelEngineSettings.isSoundOn = ObjectRegistry.gameDatabase.getStringDataFromTable("GameSetting", "value", "uniqueKey", "sound").equals("1");
    	ObjectRegistry.soundSystem.setSound(PixelEngineSettings.isSoundOn);
    	
    	Global.isParticleOn = ObjectRegistry.gameDatabase.getStringDataFromTable("GameSetting", "value", "uniqueKey", "particle").equals("1");
		
		// On the first launch only, the flag is set to "0" so later launches skip this block, and
		// particles are switched off for one device product, both in the database and in the live
		// value.
		if(firstLaunch)
		{
			ObjectRegistry.gameDatabase.updateSetting("firstLaunch", "0");
			if(Build.PRODUCT.equalsIgnoreCase("NOOKcolor"))
			{
				ObjectRegistry.gameDatabase.updateSetting("particle", "0");
				Global.isParticleOn = false;
			}
		}
		// The settings screen is initialised after the sound and particle values above have been
		// read.
		Global.settingScreen.init();
		
		if(Global.isAdOn)
		{
			ObjectRegistry.gameActivity.runOnUiThread(new Runnable()
			{
			    @Override
			    public void run()
			    {
			    }
			});
		}
	}

	@Override
	public void update()
	{
	}

	@Override
	public void reset()
	{
	}

	@Override
	public void stop()
	{
	}

	@Override
	public void showPauseScreenAndPause()
	{
	}
}
