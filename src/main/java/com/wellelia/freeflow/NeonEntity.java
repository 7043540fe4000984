/*
 * An entity that carries a second UIObject as its background and keeps it following the entity.
 * Each update copies position, scale and alpha onto the background, the background is scheduled to
 * draw before the entity, and recycling releases both.
 */
package com.wellelia.freeflow;

import com.wellelia.pixelengine.Entity.EnvironmentalEntity;
import com.wellelia.pixelengine.Entity.UIObject;

public class NeonEntity extends EnvironmentalEntity
{
	public UIObject bg;
	
	public NeonEntity()
	{
	}
	
	public void setBG(UIObject object)
	{
		bg = object;
	}

	@Override
	public void update()
	{
		super.update();
		setBGValues();
	}
	
	public void setBGValues()
	{
		if(bg != null)
		{
			bg.position.setVector(position);
			bg.imageScale.setBaseValue(imageScale.getBase());
			bg.imageScale.setAdditionalValue(imageScale.getAdditoinal());
			// Only alpha (index 3) is copied, so the background keeps its own RGB, e.g. the colour
			// set by Level.setColorByGroup.
			bg.color.color[3] = color.color[3];
		}
	}
	
	@Override
	public void scheduleForDraw()
	{
		if(bg != null)
		{
			bg.scheduleForDraw();
		}
		super.scheduleForDraw();
	}
	
	@Override
	public void recycle()
    {
    	super.recycle();
    	if(bg != null)
		{
			bg.recycle();
		}
    	bg = null;
    }
}
