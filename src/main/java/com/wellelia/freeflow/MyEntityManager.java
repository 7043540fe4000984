/*
 * Keeps two lists: the inherited objs list for EnvironmentalEntity objects and foregroundList for
 * other Entity objects. Drawing and updating walk objs first and foregroundList second, so
 * environmental objects are handled before foreground ones each frame.
 */
package com.wellelia.freeflow;

import com.wellelia.pixelengine.BaseObject;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Entity.Entity;
import com.wellelia.pixelengine.Entity.EntityManagerSimple;
import com.wellelia.pixelengine.Entity.EnvironmentalEntity;
import com.wellelia.pixelengine.Utility.BaseObjectLinkedList;
import com.wellelia.pixelengine.Utility.LinkedListNode;

public class MyEntityManager extends EntityManagerSimple {
	
	public BaseObjectLinkedList foregroundList;
	
	public MyEntityManager()
	{
		super();
		foregroundList = new BaseObjectLinkedList(100);
	}
	
	public MyEntityManager(int size)
	{
		super(size);
		foregroundList = new BaseObjectLinkedList(size);
	}
	
	@Override
	public void scheduleForDraw() 
	{		
		LinkedListNode currentObj = objs.getRoot();
		while(currentObj != null)
		{			
			DrawableObject entity = (DrawableObject) currentObj.object;
			// The next node is saved before the entity is used, so the walk continues from the
			// saved node whatever the call does to the current one.
			currentObj = currentObj.Next;
			if(entity != null) 
			{
				entity.scheduleForDraw();
			}
		}
		
		currentObj = foregroundList.getRoot();
		while(currentObj != null)
		{			
			DrawableObject entity = (DrawableObject) currentObj.object;
			currentObj = currentObj.Next;
			if(entity != null) 
			{
				entity.scheduleForDraw();
			}
		}	
	}
	
	@Override
	public void update() 
	{		
		LinkedListNode currentObj = objs.getRoot();
		while(currentObj != null)
		{			
			Entity entity = (Entity) currentObj.object;
			currentObj = currentObj.Next;
			entity.update();
		}
		
		currentObj = foregroundList.getRoot();
		while(currentObj != null)
		{			
			Entity entity = (Entity) currentObj.object;
			currentObj = currentObj.Next;
			entity.update();
		}
	}
	
	@Override
	public synchronized boolean add(BaseObject object) 
	{
		object.mManager = this;
		// EnvironmentalEntity is tested first, so an object that is both goes to objs. An object
		// that is neither is stored in no list but still gets mManager set.
		if(object instanceof EnvironmentalEntity)
			objs.add(object);
		else if(object instanceof Entity)
			foregroundList.add(object);
		
		// This always returns true, whatever list the object went to.
		return true;
	}
	
	@Override
	public synchronized boolean remove(BaseObject object) {
		object.mManager = null;
		if(object instanceof EnvironmentalEntity)
			objs.remove(object);
		else if(object instanceof Entity)
			foregroundList.remove(object);
		
		return true;
	}	
	
	@Override
	public void recycle() {
		// The inherited lists are recycled first, then the foreground list.
		super.recycle();
		foregroundList.recycle();
	}	
}
