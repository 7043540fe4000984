/*
 * A UI object placed on the grid, holding a group number, a GridPosition and a reference to a
 * partner StartingPoint.
 */
package com.wellelia.freeflow;

import com.wellelia.pixelengine.Entity.UIObject;

public class StartingPoint extends UIObject
{
	public GridPosition location = new GridPosition();
	public int group;
	public StartingPoint partner;
	public void set(int group, GridPosition location, StartingPoint partner)
	{
		this.group = group;
		// The passed GridPosition replaces the default one rather than being copied into it, so
		// the caller and this point share one object.
		this.location = location;
		this.partner = partner;
	}
	
	@Override
	public void reset()
	{
		super.reset();
		
	}
}
