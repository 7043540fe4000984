/*
 * Builds the pooled neon particle effects: sparks that fly out from a point and shrink away, and
 * novas that grow and fade. Each spawn takes a NeonEntity and a UIObject background from
 * superPool, sets scale, friction and timed effects, colours the background by group through
 * Level, and adds the entity to a list for drawing. The in-game spawns scale by Global.boardScale
 * but never below MIN_SIZE, so small boards still show visible effects.
 */
package com.wellelia.freeflow;


import com.wellelia.freeflow.Effects.ActionRecycleWithSize;
import com.wellelia.freeflow.Effects.EffectFlicker;
import com.wellelia.pixelengine.Effects.FadeEffect;
import com.wellelia.pixelengine.Effects.ResizeGrowFloatEffect;
import com.wellelia.pixelengine.Entity.EntityManagerSimple;
import com.wellelia.pixelengine.Entity.EnvironmentalEntity;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PrimativeQuad;
import com.wellelia.pixelengine.Graphics.PrimativeTexture;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Utility.Utility;

public class SparkSpawner
{
	/**
	 * Lower bound for the boardScale multiplier, 0.625.
	 */
	static final float MIN_SIZE = 1.0f * 0.625f;
	/**
	 * Returns a spark with no velocity or position set; spawnSparks fills those in.
	 */
	static public EnvironmentalEntity spawnSpark()
	{
		NeonEntity spark = ObjectRegistry.superPool.get(NeonEntity.class);
		DrawableImage image = ObjectRegistry.libraryDrawableImage.getRecyclableImage("spark");
		spark.setImage(image);
		
		PrimativeQuad bg = new PrimativeQuad((PrimativeTexture)ObjectRegistry.libraryPrimative.allocateTexture("sparkbg"));
		image = ObjectRegistry.libraryDrawableImage.getRecyclableImage(bg);
		UIObject bgObject = ObjectRegistry.superPool.get(UIObject.class);
		bgObject.setImage(image);
		spark.setBG(bgObject);
		
		float modifier = Global.boardScale;
		if(modifier < MIN_SIZE)
		{
			modifier = MIN_SIZE;
		}
		
		// Example: a boardScale of 0.5 is raised to 0.625, so the base scale falls between 0.25
		// and 0.625.
		spark.imageScale.setBaseValue(Utility.getRandomFloat(0.4f, 1.0f) * modifier);
		spark.entityScale.setBaseValue(spark.imageScale.getBase());
		spark.color.color[3] = 1.0f;
		spark.frictionX.setBaseValue(Utility.getRandomFloat(0.005f, 0.035f));
		spark.frictionY.setBaseValue(spark.frictionX.getBase());
		
		ResizeGrowFloatEffect resizeEffect = ObjectRegistry.superPool.get(ResizeGrowFloatEffect.class);
		// Growing by minus the base scale brings the size to zero over the 1050 set below, which
		// matches the 0.0 size target given to the recycle action.
		resizeEffect.setEndSize(-spark.imageScale.getBase(), spark.imageScale);
		resizeEffect.setTimeToFinish(1050);
		spark.addEffect(resizeEffect);
		
		ActionRecycleWithSize actionRecycle = ObjectRegistry.superPool.get(ActionRecycleWithSize.class);
		actionRecycle.setSizeTarget(0.0f);
		spark.addAIAction(actionRecycle);
		
		EffectFlicker effectFlicker = ObjectRegistry.superPool.get(EffectFlicker.class);
		spark.addEffect(effectFlicker);
		
		return spark;
	}
	
	static public void spawnSparks(float x, float y, int group, int numberToSpawn)
	{
		// cap the number of live sparks
		if(Global.gameScreen.sparkList.objs.getCount() > 200)
		{
			return;
		}
		// The cap is checked once before the loop, so a call made while at 200 live sparks can
		// still add its whole batch.
		for(int i = 0; i < numberToSpawn; i++)
		{
			NeonEntity spark = (NeonEntity)SparkSpawner.spawnSpark();
			// A random angle over a full turn in radians and a speed of 200 to 1000 times the
			// clamped board scale; e.g. angle 0 with power 500 gives velocity (500, 0).
			float rad = Utility.getRandomFloat(0.0f, 6.28318f);
			float power = Global.boardScale;
			if(power < MIN_SIZE)
			{
				power = MIN_SIZE;
			}
			power *= Utility.getRandomFloat(200f, 1000f);
			spark.velocity.X = (float) Math.cos(rad) * power;
			spark.velocity.Y = (float) Math.sin(rad) * power;
			spark.position.X = x;
			spark.position.Y = y;
			// The background is synced right away so it starts at the spawn point and the spark's
			// scale.
			spark.setBGValues();
			Level.setColorByGroup(spark.bg, group, 1.0f);
			// In-game sparks go to the game screen's sparkList, the list the 200 cap counts.
			Global.gameScreen.sparkList.add(spark);
		}
	}
	
	/**
	 * Title variant: builds one spark per call with unscaled sizes and a longer 1450 shrink, and
	 * adds it to the background screen's draw list.
	 */
	static public void spawnTitleSparks(float x, float y, int group, int numberToSpawn)
	{
		NeonEntity spark = ObjectRegistry.superPool.get(NeonEntity.class);
			
		DrawableImage image = ObjectRegistry.libraryDrawableImage.getRecyclableImage("spark");
		spark.setImage(image);
		
		PrimativeQuad bg = new PrimativeQuad((PrimativeTexture)ObjectRegistry.libraryPrimative.allocateTexture("sparkbg"));
		image = ObjectRegistry.libraryDrawableImage.getRecyclableImage(bg);
		UIObject bgObject = ObjectRegistry.superPool.get(UIObject.class);
		bgObject.setImage(image);
		spark.setBG(bgObject);
		
		spark.imageScale.setBaseValue(Utility.getRandomFloat(0.4f, 1.0f));
		spark.entityScale.setBaseValue(spark.imageScale.getBase());
		spark.color.color[3] = 1.0f;
		spark.frictionX.setBaseValue(Utility.getRandomFloat(0.005f, 0.035f));
		spark.frictionY.setBaseValue(spark.frictionX.getBase());
		
		ResizeGrowFloatEffect resizeEffect = ObjectRegistry.superPool.get(ResizeGrowFloatEffect.class);
		resizeEffect.setEndSize(-spark.imageScale.getBase(), spark.imageScale);
		resizeEffect.setTimeToFinish(1450);
		spark.addEffect(resizeEffect);
		
		ActionRecycleWithSize actionRecycle = ObjectRegistry.superPool.get(ActionRecycleWithSize.class);
		actionRecycle.setSizeTarget(0.0f);
		spark.addAIAction(actionRecycle);
		
		EffectFlicker effectFlicker = ObjectRegistry.superPool.get(EffectFlicker.class);
		spark.addEffect(effectFlicker);
		float rad = Utility.getRandomFloat(0.0f, 6.28318f);
		float power = Utility.getRandomFloat(200f, 1000f);
		
		spark.velocity.X = (float) Math.cos(rad) * power;
		spark.velocity.Y = (float) Math.sin(rad) * power;
		spark.position.X = x;
		spark.position.Y = y;
		Level.setColorByGroup(spark.bg, group, 1.0f);
		Global.bgScreen.drawableObjectList.add(spark);
	}
	
	static public void spawnSparks(float x, float y, int group)
	{
		// The batch size comes from getRandomInt(15, 23).
		spawnSparks(x, y, group, Utility.getRandomInt(15, 23));
	}
	
	/**
	 * The nova starts at scale 0.05 and grows to twice the clamped board scale over 300, while its
	 * fade waits 150 and then runs for 200; e.g. a boardScale of 1.0 gives an end size of 2.0.
	 */
	static public void spawnNova(float x, float y, int group, EntityManagerSimple list)
	{
		NeonEntity nova = ObjectRegistry.superPool.get(NeonEntity.class);
		
		DrawableImage image = ObjectRegistry.libraryDrawableImage.getRecyclableImage("nova");
		nova.setImage(image);
		nova.position.X = x;
		nova.position.Y = y;
		
		image = ObjectRegistry.libraryDrawableImage.getRecyclableImage("novabg");
		UIObject bgObject = ObjectRegistry.superPool.get(UIObject.class);
		bgObject.setImage(image);
		nova.setBG(bgObject);
		
		nova.imageScale.setBaseValue(0.05f);
		nova.entityScale.setBaseValue(nova.imageScale.getBase());
		nova.color.color[3] = 1.0f;
		
		FadeEffect fadeEffect = ObjectRegistry.superPool.get(FadeEffect.class);
		fadeEffect.setWaitTime(150);
		fadeEffect.setTimeToFinish(200);
		fadeEffect.removeOnDeactivate = true;
		nova.addEffect(fadeEffect);
		
		float modifier = Global.boardScale;
		if(modifier < MIN_SIZE)
		{
			modifier = MIN_SIZE;
		}
		
		ResizeGrowFloatEffect resizeEffect = ObjectRegistry.superPool.get(ResizeGrowFloatEffect.class);
		resizeEffect.setEndSize(2 * modifier, nova.imageScale);
		resizeEffect.setTimeToFinish(300);
		nova.addEffect(resizeEffect);
		list.add(nova);
		// The background is synced after the nova is added, so it starts at the nova's position
		// and 0.05 scale.
		nova.setBGValues();
		
		Level.setColorByGroup(nova.bg, group, 1.0f);
	}
	
	/**
	 * A fainter, slower nova: alpha starts at 0.2, it grows to a fixed 2.0 over 1500 with no board
	 * scaling, and it fades over 1200 after a 200 wait.
	 */
	static public void bgNova(float x, float y, int group, EntityManagerSimple list)
	{
		NeonEntity nova = ObjectRegistry.superPool.get(NeonEntity.class);
		
		DrawableImage image = ObjectRegistry.libraryDrawableImage.getRecyclableImage("nova");
		nova.setImage(image);
		nova.position.X = x;
		nova.position.Y = y;
		
		image = ObjectRegistry.libraryDrawableImage.getRecyclableImage("novabg");
		UIObject bgObject = ObjectRegistry.superPool.get(UIObject.class);
		bgObject.setImage(image);
		nova.setBG(bgObject);
		
		nova.imageScale.setBaseValue(0.05f);
		nova.entityScale.setBaseValue(nova.imageScale.getBase());
		nova.color.color[3] = 0.2f;
		
		FadeEffect fadeEffect = ObjectRegistry.superPool.get(FadeEffect.class);
		fadeEffect.setWaitTime(200);
		fadeEffect.setTimeToFinish(1200);
		fadeEffect.removeOnDeactivate = true;
		nova.addEffect(fadeEffect);
		
		ResizeGrowFloatEffect resizeEffect = ObjectRegistry.superPool.get(ResizeGrowFloatEffect.class);
		resizeEffect.setEndSize(2f, nova.imageScale);
		resizeEffect.setTimeToFinish(1500);
		nova.addEffect(resizeEffect);
		list.add(nova);
		nova.setBGValues();
		
		// background novas get a random group colour
		Level.setColorByGroup(nova.bg, Utility.getRandomInt(0, 10), 1.0f);
	}
}
