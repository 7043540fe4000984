package com.wellelia.pixelengine.Graphics;

import com.wellelia.pixelengine.ContextParameters;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Utility.Vector3;

import java.util.ArrayList;

/**
 * Builds the render elements of drawable objects and collects the frame's elements in draw order;
 * endFrame hands them to the renderer.
 */
public class RenderSystem {
	private final ArrayList<RenderElement> frame = new ArrayList<RenderElement>();

	/**
	 * The object's element. It has no name when the object has no image; a child can still be
	 * placed from it.
	 */
	public RenderElement getRenderElement(DrawableObject object) {
		RenderElement element = RenderElement.obtain();
		Drawable drawable = object.getImage();
		// Screen-space sizes are turned into pixels here. World sizes stay in units, and toPixels
		// scales them by gameScale.
		float scale = object.isScreenSpace ? ObjectRegistry.contextParameters.gameScale : 1;
		element.position.setVector(object.position);
		element.scaledHalfWidth = object.getScaledHalfWidth() * scale;
		element.scaledHalfHeight = object.getScaledHalfHeight() * scale;
		element.rotation = object.rotation;
		element.scaleX = object.imageScale.getEffectValueX();
		element.scaleY = object.imageScale.getEffectValueY();
		float[] color = object.color.color;
		element.r = color[0];
		element.g = color[1];
		element.b = color[2];
		element.a = color[3];
		element.isScreenSpace = object.isScreenSpace;
		element.name = drawable != null && drawable.mImage != null ? drawable.mImage.name : null;
		// The drawn size equals the hit-box size except for a number, which is changed below.
		element.shownHalfWidth = element.scaledHalfWidth;
		element.shownHalfHeight = element.scaledHalfHeight;
		element.leftAligned = false;
		if (drawable instanceof DrawableNumber) {
			// The owner took its size from the number it showed then; the digits shown now may
			// be more or fewer.
			DrawableNumber number = (DrawableNumber) drawable;
			// For example, a number 80 wide with imageScale 1.5 on screen with gameScale 2 gets a
			// half width of 40 × 1.5 × 2 = 120.
			element.shownHalfWidth = number.getWidth() / 2f * object.imageScale.getEffectValueX() * scale;
			element.shownHalfHeight = number.getHeight() / 2f * object.imageScale.getEffectValueY() * scale;
			element.leftAligned = number.alignment == DrawableNumber.AlignLeft;
		}
		toPixels(element);
		return element;
	}

	/**
	 * Places the child in its parent's scaled frame: its position is an offset, and offset and size
	 * are scaled by the parent's scale; then the parent's position, taken into the child's space, is
	 * added.
	 */
	public RenderElement processElementWithParent(RenderElement element, RenderElement parentElement) {
		ContextParameters cp = ObjectRegistry.contextParameters;
		Vector3 camera = ObjectRegistry.camera.position;
		float x = parentElement.position.X;
		float y = parentElement.position.Y;
		// Brings the parent's position into the child's space. For example, with halfViewWidth
		// 240, gameScale 2 and camera.X 100, screen x 340 becomes world x (340 - 240) / 2 + 100 =
		// 150, and the reverse gives 340 again.
		if (parentElement.isScreenSpace && !element.isScreenSpace) {
			x = (x - cp.halfViewWidth) / cp.gameScale + camera.X;
			y = (y - cp.halfViewHeight) / cp.gameScale + camera.Y;
		} else if (!parentElement.isScreenSpace && element.isScreenSpace) {
			x = (x - camera.X) * cp.gameScale + cp.halfViewWidth;
			y = (y - camera.Y) * cp.gameScale + cp.halfViewHeight;
		}
		// The child's offset is scaled, then added: parent scale 2, offset 10 and parent at 150
		// put the child at 170.
		element.position.X = element.position.X * parentElement.scaleX + x;
		element.position.Y = element.position.Y * parentElement.scaleY + y;
		element.scaledHalfWidth *= parentElement.scaleX;
		element.scaledHalfHeight *= parentElement.scaleY;
		element.shownHalfWidth *= parentElement.scaleX;
		element.shownHalfHeight *= parentElement.scaleY;
		// The scale is multiplied after the sizes, which use the parent's scale. A grandchild then
		// follows the product of every ancestor's scale.
		element.scaleX *= parentElement.scaleX;
		element.scaleY *= parentElement.scaleY;
		// Position and sizes changed above, so the pixel fields are worked out again.
		toPixels(element);
		return element;
	}

	/**
	 * Copies the element into the frame: its owner recycles it right after.
	 */
	public void scheduleForDraw(RenderElement element) {
		// A new element rather than obtain(), so the frame's copies are never the pooled elements
		// that owners recycle.
		RenderElement copy = new RenderElement();
		copy.set(element);
		frame.add(copy);
	}

	public void beginFrame() {
		// Drops the previous frame's copies; the same list object is reused every frame.
		frame.clear();
	}

	public void endFrame() {
		// The same list goes to the renderer each frame, and the next beginFrame clears it.
		ObjectRegistry.gameRenderer.keepFrame(frame);
	}

	private void toPixels(RenderElement element) {
		ContextParameters cp = ObjectRegistry.contextParameters;
		if (element.isScreenSpace) {
			element.pixelX = element.position.X;
			element.pixelY = element.position.Y;
			element.pixelHalfWidth = element.shownHalfWidth;
			element.pixelHalfHeight = element.shownHalfHeight;
		} else {
			Vector3 camera = ObjectRegistry.camera.position;
			element.pixelX = (element.position.X - camera.X) * cp.gameScale + cp.halfViewWidth;
			element.pixelY = (element.position.Y - camera.Y) * cp.gameScale + cp.halfViewHeight;
			// World half sizes become pixels by gameScale, like the position above.
			element.pixelHalfWidth = element.shownHalfWidth * cp.gameScale;
			element.pixelHalfHeight = element.shownHalfHeight * cp.gameScale;
		}
		// The position marks the left edge, so the centre lies half a width to the right: pixelX
		// 100 with a half width of 30 gives 130. This works in pixels, so it comes after both
		// branches.
		if (element.leftAligned)
			element.pixelX += element.pixelHalfWidth;
	}
}
