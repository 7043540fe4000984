/*
 * Holds a drawable object's children and schedules each non-null child for drawing, in list order.
 */
package com.wellelia.pixelengine;

import com.wellelia.pixelengine.Entity.EntityManagerSimple;
import com.wellelia.pixelengine.Utility.LinkedListNode;

public class ChildrenManager extends EntityManagerSimple {

	public ChildrenManager(){
		super();
	}
	
	public ChildrenManager(int initCapacity){
		super(initCapacity);
	}
	
	public void scheduleForDraw(){
		LinkedListNode thisObj;
		DrawableObject entity;
		thisObj = objs.getRoot();
		while (thisObj != null)
		{
			entity = (DrawableObject)thisObj.object;
			// Advances to the next node before drawing, so the loop keeps its place even if
			// scheduling changes this node.
			thisObj = thisObj.Next;
			if (entity != null)
				entity.scheduleForDraw();
		}
	}
}
