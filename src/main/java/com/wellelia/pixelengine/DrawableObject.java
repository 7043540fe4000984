/*
 * Base for anything drawn: holds an image, color, scale, position, effects and an optional list of
 * children. A render element is built from this state in scheduleForDraw, handed to the render
 * system and recycled straight after, so rElement is usually null between frames. Scaled sizes are
 * cached and recomputed only when the effective scale changes. add and remove keep each child's
 * parent link in step with the parent's children list.
 */
package com.wellelia.pixelengine;

import com.wellelia.pixelengine.Effects.Effect;
import com.wellelia.pixelengine.Effects.EffectManager;
import com.wellelia.pixelengine.Graphics.Drawable;
import com.wellelia.pixelengine.Graphics.PixelColor;
import com.wellelia.pixelengine.Graphics.PixelColor16;
import com.wellelia.pixelengine.Graphics.RenderElement;
import com.wellelia.pixelengine.Input.InputEventPointer;
import com.wellelia.pixelengine.Utility.LinkedListNode;
import com.wellelia.pixelengine.Utility.ObjScale;
import com.wellelia.pixelengine.Utility.Vector2;
import com.wellelia.pixelengine.Utility.Vector3;

public abstract class DrawableObject extends BaseObject {
	
	public RenderElement rElement;
	
	public PixelColor color;
	public ObjScale imageScale; 
	public EffectManager mEffectManager;
	public Vector3 position;
	
	public float rotation;
	public float scrollFactor;
	
	public boolean horzFlip;
	public boolean vertFlip;
	public boolean isScreenSpace;
	public boolean isEnvironmentSpace;
	public boolean isDensityScale;
	public boolean recycleImage;
	public boolean isColorChild;
	
	protected DrawableObject parent;
	protected ChildrenManager children;
	
	protected int width;
	protected int height;
	protected float halfWidth;
	protected float halfHeight;
	
	private float scaledWidth;
	private float scaledHeight;
	private float scaledHalfWidth;
	private float scaledHalfHeight;
	
	private float imageScaleCheckX;
	private float imageScaleCheckY;
	
 	protected Drawable drawable;
	
	public DrawableObject(){
		color = new PixelColor16();
		color.color[3] = 1;
		imageScale = new ObjScale();
		imageScale.setBaseValue(1);
		position = new Vector3();
		scrollFactor = 1;
		horzFlip = false;
		vertFlip = false;
		isScreenSpace = false;
		isEnvironmentSpace = false;
		isDensityScale = false;
		recycleImage = true;
		rotation = 0.0f;
		isColorChild = false;
		mEffectManager = new EffectManager(this, 5);
		// -1 makes the first getScaled call recompute the cached sizes from the current scale.
		imageScaleCheckX = -1;
		imageScaleCheckY = -1;		
	}
	
	public RenderElement getRElement(){
		if (rElement == null)
			updateRenderElement();
		return rElement;
	}
	
	public void updateRenderElement(){
		
		// The parent's element is built first so this element can be processed relative to it.
		if (parent != null)
			if (parent.rElement == null)
				parent.updateRenderElement();
		
		if (rElement != null)
		{
			rElement.recycle();
			rElement = null;
		}
		rElement = ObjectRegistry.renderSystem.getRenderElement(this);
		
		if (parent != null)
		{
			if (parent.rElement != null)
			{
				rElement = ObjectRegistry.renderSystem.processElementWithParent(rElement, parent.rElement);
			}
		}
	}
	
	public void update(){
		mEffectManager.update();
		if (drawable != null)
		{
			drawable.update();
		}
		
		if (children != null)
			children.update();
	}
	
	public void scheduleForDraw() {

			// A fresh element is built every call. Children are scheduled even when this object
			// has no image, and the element is released afterwards.
			updateRenderElement();
			
			if (rElement != null)
			{
				if (drawable != null)
				{
					ObjectRegistry.renderSystem.scheduleForDraw(rElement);
				}
				
				if (children != null)
					children.scheduleForDraw();
				
				if (rElement != null)
					rElement.recycle();
				
				rElement = null;
			}
	}
	
	public void recycle(){	
		// Releases effects, then the image (only if recycleImage), children and the element, then
		// detaches from the parent.
		mEffectManager.recycle();

		 if (drawable != null && recycleImage)
		 {
			 drawable.recycle();
			 drawable = null;
		 }
		 
		 clearChildren();
		 
		 if (rElement != null)
		 {
			 rElement.recycle();
			 rElement = null;
		 }
		 
		 if (parent != null)
		 {
			 parent.remove(this);
			 parent = null;
		 }
		 
		 super.recycle();
	}
	
	public void reset(){
		// Clears flags, effects, scale, rotation and color; position and image are kept.
		isDensityScale = false;
		isScreenSpace = false;
		horzFlip = false;
		vertFlip = false;
		isEnvironmentSpace = false;
		mEffectManager.recycle();
		imageScale.reset();
		rotation = 0;
		color.reset();
		imageScaleCheckX = -1;
		imageScaleCheckY = -1;
	}
	
	public void clearEffects()
	{
		mEffectManager.recycle();
	}
	
	public int effectCount()
	{
		return mEffectManager.getCount();
	}
	
	public void addEffect(Effect effect)
	{
		effect.setOwner(this);
		mEffectManager.add(effect);
	}
	
	public void removeEffect(Effect effect)
	{
		mEffectManager.remove(effect);
	}
	
	// Recomputes cached scaled sizes only when the effective scale has changed
	private void updateScaleValue()
	{
		if (imageScale.getEffectValueX() != imageScaleCheckX)
		{
			// Example: halfWidth 50 with scale 2 gives scaledHalfWidth 100 and scaledWidth 200.
			imageScaleCheckX = imageScale.getEffectValueX();
			scaledHalfWidth    = halfWidth * imageScaleCheckX;
			scaledWidth        = width * imageScaleCheckX;
		}
		
		if (imageScale.getEffectValueY() != imageScaleCheckY)
		{
			imageScaleCheckY = imageScale.getEffectValueY();
			scaledHalfHeight   = halfHeight * imageScaleCheckY;
			scaledHeight       = height * imageScaleCheckY;
		}
	}

	public boolean isTouchIn()
	{
		boolean ret = true;

		InputEventPointer touch;

		LinkedListNode thisObj, lastObj;
		lastObj = null;
		thisObj = ObjectRegistry.inputSystem.inputEvents.getRoot();
		// Returns true as soon as any pointer event falls inside this object.
		while (thisObj != null) {
			lastObj = thisObj;
			thisObj = thisObj.Next;

			if (lastObj.object instanceof InputEventPointer){
				touch = (InputEventPointer)lastObj.object;
				if (pointIntersection(touch.origin.X, touch.origin.Y))
					return true;
			}
		}

		if (lastObj != null)
			ret = false;
		
		return ret;
	}

	public boolean pointIntersection(final float x, final float y) {
		// A BUFFER of 1.0 keeps the hit box exactly the scaled bounds.
		final float BUFFER = 1.0f;
		final Vector2 point = new Vector2(x,y);
		float left, right, top, bottom;
		
		if (rElement == null)
		{
			// Without a render element, bounds come from position; screen-space objects also
			// multiply their half sizes by gameScale. Example: X 10 with scaledHalfWidth 5 gives
			// left 5 and right 15.
			if (isScreenSpace) {
				left = position.X - getScaledHalfWidth()*ObjectRegistry.contextParameters.gameScale*BUFFER;
				right = position.X + getScaledHalfWidth()*ObjectRegistry.contextParameters.gameScale*BUFFER;
				top = position.Y + getScaledHalfHeight()*ObjectRegistry.contextParameters.gameScale*BUFFER;
				bottom = position.Y - getScaledHalfHeight()*ObjectRegistry.contextParameters.gameScale*BUFFER;
			} else {
				left = position.X - getScaledHalfWidth()*BUFFER;
				right = position.X + getScaledHalfWidth()*BUFFER;
				top = position.Y + getScaledHalfHeight()*BUFFER;
				bottom = position.Y - getScaledHalfHeight()*BUFFER;
			}
		}
		else
		{
			left = rElement.position.X - rElement.scaledHalfWidth*BUFFER;
			right = rElement.position.X + rElement.scaledHalfWidth*BUFFER;
			top = rElement.position.Y + rElement.scaledHalfHeight*BUFFER;
			bottom = rElement.position.Y - rElement.scaledHalfHeight*BUFFER;
		}

		if (!isScreenSpace)
			ObjectRegistry.camera.getCamToWorld(point);

		if (point.X <= right && point.X >= left && point.Y <= top && point.Y >= bottom)
			return true;
		else
			return false;
	}

	public void createChildrenList(int initCapacity){
		if (children != null)
			clearChildren();
		
		children = new ChildrenManager(initCapacity);
	}
	
	public void addToParent(DrawableObject e)
	{
	    // Adds e as a sibling; does nothing when there is no parent.
	    if (parent != null)
	    {
	    	parent.add(e);
	    }
	}
	
	public void add(DrawableObject e)
	{
		if (children == null)
			children = new ChildrenManager();

		// Removing first keeps e from being listed twice, and parent is set only if the add
		// succeeds.
		children.remove(e);
		if (children.add(e))
			e.parent = this;
	}
	
	public void remove(DrawableObject e){
		if (children != null)
			if (children.remove(e))
				e.parent = null;
	}
	
	public void clearChildren()
	{
		if (children != null)
		{
			children.clear();
		}
	}
	
	public void setImage(Drawable newImage){

		 if (drawable != null && recycleImage)
		 {
			drawable.recycle();
			drawable = null;
		 }

		if (newImage != null)
		{
			// A new image is accepted only if it has mImage; otherwise, when recycleImage is set,
			// the object is left with no image.
			if (newImage.mImage != null)
			{
				drawable = newImage;
				setWidth(drawable.getWidth());
				setHeight(drawable.getHeight());
			}
		}
	}
	
	public void setImageKeepOld(Drawable newImage){
		// Unlike setImage, the old image is not recycled and mImage is not checked.
		if (newImage != null)
		{
			drawable = newImage;
			setWidth(drawable.getWidth());
			setHeight(drawable.getHeight());
		}
	}
	
	public void setPosition(Vector3 l)
	{
		position.setVector(l);

		// Drops the cached element so the next one is built from the new position.
		if (rElement != null)
		{
			rElement.recycle();
			rElement = null;
		}
	}
	
	public void setPosition(float x,float y){
		position.setVector(x,y,position.Z);
		
		if (rElement != null)
		{
			rElement.recycle();
			rElement = null;
		}
	}
	
	public void setPosition(float x,float y, float z){
		position.setVector(x,y,z);
		
		if (rElement != null)
		{
			rElement.recycle();
			rElement = null;
		}
	}
	
	public void setWidth(int w)
	{
		// With density scaling, w 300 and densityScale 1.5 give width 200 and halfWidth 100; at
		// scale 2, scaledWidth is 400. The int cast truncates.
		if (isDensityScale)
			width = (int)(w/ObjectRegistry.contextParameters.densityScale);
		else
			width = w;
		
		scaledWidth = width * imageScale.getEffectValueX();
		halfWidth = (float)width/2;
		scaledHalfWidth = scaledWidth/2;

	}
	
	public void setHeight(int h)
	{
		if (isDensityScale)
			height = (int)(h/ObjectRegistry.contextParameters.densityScale);
		else
			height = h;
		
		scaledHeight = height * imageScale.getEffectValueY();
		halfHeight = (float)height/2;
		scaledHalfHeight = scaledHeight/2;

	}
	
	public void setWidthHeight(DrawableObject e)
	{
		// Copies the other object's scaled size, truncated to whole units.
		setWidth((int)e.getScaledWidth());
		setHeight((int)e.getScaledHeight());
	}
	
	public void setParent(DrawableObject e){
		// Only sets the link; e's children list is not changed.
		parent = e;
	}
	
	public Drawable getImage(){
		return drawable;
	}
	
	public float getHalfWidth() {
		return halfWidth;
	}

	public float getHalfHeight() {
		return halfHeight;
	}
	
	public float getScaledWidth() {
		updateScaleValue();
		return scaledWidth;
	}

	public float getScaledHeight() {
		updateScaleValue();
		return scaledHeight;
	}
	
	public float getScaledHalfWidth() {
		updateScaleValue();
		return scaledHalfWidth;
	}

	public float getScaledHalfHeight() {
		updateScaleValue();
		return scaledHalfHeight;
	}

	public LinkedListNode getChildrenRoot()
	{
		return children != null ? children.objs.getRoot() : null;
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}


}
