/*
 * Abstract drawable that reacts to pointer input by taking events from the shared input event
 * list. On each update it walks that list. A valid pointer event whose origin falls inside the
 * bounding box, while the object is visible and pressable, is consumed and passed to onTouch,
 * onUp, onPressed or onMove according to its state. The bounding box is refreshed whenever the
 * position or parent changes, so hit tests follow the drawn object.
 */
package com.wellelia.pixelengine.Entity;

import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Input.InputEventPointer;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Physics.BoundingBox;
import com.wellelia.pixelengine.Sound.Sound;
import com.wellelia.pixelengine.Utility.LinkedListNode;
import com.wellelia.pixelengine.Utility.Vector2;
import com.wellelia.pixelengine.Utility.Vector3;

public abstract class TouchableObject extends DrawableObject {

	/*Enum for determining states of button
	 * UP = button is not currently being pressed
	 * Down = button is being pressed
	 * Inactive = button is disabled */

	public enum ButtonState {
		UP,
		Down,
		Inactive;
	}
	
    protected boolean isDirty = false;

    public boolean mActivateOnOnlyUp = false;
	protected ButtonState mCurrentState = ButtonState.UP;
	public ButtonState DefaultState = ButtonState.UP;
	float mTop, mLeft, mBottom, mRight;
    public Sound sound;
        
    public boolean isSelected;
    
	/**
	 * Scratch point reused by every pointIntersection call.
	 */
	Vector2 point = new Vector2();
    
    public boolean isPressable = true;
    public BoundingBox boundingBox = new BoundingBox();
    public TouchableObject() {
    	super();
    	boundingBox.setParent(this);
    }
    
    public void setPosition(float x, float y) {
    	super.setPosition(x, y);
    	boundingBox.update();
    }
    
    public void setPosition(float x, float y, float z) {
    	super.setPosition(x, y, z);
    	boundingBox.update();
    }
    
    public void setPosition(Vector3 pos) {
    	super.setPosition(pos);
    	boundingBox.update();
    }
    
    public void setParent(DrawableObject parent) {    	
    	this.parent = parent;    	
    	boundingBox.update();
    }
    
    @Override
    public void update()
    {    	
    	super.update();
    	
    	LinkedListNode walker = ObjectRegistry.inputSystem.inputEvents.getRoot();
    	
    	if (walker != null) {
    		// Refreshed once per update, and only when there are events to test.
    		boundingBox.update();
    	}
    	
    	while (walker != null)
    	{
    		LinkedListNode toRemove = walker;
    		// The walker moves on before the node may be removed, so removing it does not break
    		// the walk.
    		walker = walker.Next;
    		if (toRemove.object instanceof InputEventPointer)
    		{
    			InputEventPointer pointer = (InputEventPointer)toRemove.object;
    			if (pointer.isValid && pointIntersection(pointer.origin.X, pointer.origin.Y) && this.color.color[3] > 0 && isPressable)
    			{
    				// Marking the pointer invalid and removing it means objects updated later
    				// never see this event.
    				pointer.isValid = false;
					ObjectRegistry.inputSystem.inputEvents.remove(toRemove);
									
    				if (pointer.state == InputEventPointer.InputState.DownEvent)
    				{     					
    					this.onTouch(pointer);    					
    				}
    				
    				else if (pointer.state == InputEventPointer.InputState.UpEvent)
    				{
    					this.onUp(pointer);
    					
    					// onUp fires for any release whose origin was inside, but onPressed only
    					// when the release point is also inside; a drag off the object counts as
    					// up but not as a press.
    					if (pointIntersection(pointer.up.X, pointer.up.Y))
    					{    						
	    					this.onPressed(pointer);
    					}
    				}
    				
    				else if (pointer.state == InputEventPointer.InputState.MoveEvent)
    				{
    					this.onMove(pointer);
    				}
    				}
    			}
    		}
    	}	
    
    public boolean pointIntersection(float x, float y) {
    	point.X = x;
    	point.Y = y;
    	if (!isScreenSpace) {
    		// Converts the point from camera to world coordinates unless the object is drawn in
    		// screen space.
    		ObjectRegistry.camera.getCamToWorld(point);
    	}    	
    	return boundingBox.pointIntersection(point.X, point.Y);
    }

    public abstract void onUp(InputEventPointer pointer);
    public abstract void onPressed(InputEventPointer pointer);
    
    public abstract void onTouch(InputEventPointer pointer);
    
    public abstract void onMove(InputEventPointer pointer);
}
