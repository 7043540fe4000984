/*
 * Builds a tappable row for one level pack: a background button with the pack name and a dimmer
 * description on the left, and a cleared/total level count on the right. create() makes every
 * child object, setPosition(x, y) lays the children out relative to the row, and setValues() reads
 * the database and places the cleared count. setValues() uses the slash's position, so it needs
 * setPosition(x, y) to have run first. scheduleForDraw() copies the row's opacity to each child
 * before queuing it, so the row fades as one unit. lockPack() swaps the count objects for an
 * orange "Locked" label and recolours the title.
 */
package com.wellelia.freeflow.Screens;

import android.graphics.Color;

import com.wellelia.freeflow.Database;
import com.wellelia.freeflow.FlowXMLDB.FlowLevelPack;
import com.wellelia.freeflow.Global;
import com.wellelia.freeflow.Level;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.DrawableNumber;
import com.wellelia.pixelengine.Graphics.PrimativeText;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.UI.ButtonCallback;

public class LevelPackRow extends ButtonCallback
{
	public UIObject description;
	public UIObject packLabel;
	public String packName;

	public UIObject slash;
	public UIObject progressNumText;
	public DrawableNumber progressNum;
	public UIObject totalNumText;

	public LevelPackRow(FlowLevelPack flowLevelPack)
	{
		packName = flowLevelPack.packName;
		create(flowLevelPack.packName, flowLevelPack.description, flowLevelPack.totalLevelCount);
	}

	public LevelPackRow(String packName, String description, int levelCount)
	{
		create(packName, description, levelCount);
	}

	public void lockPack()
	{
		progressNumText.recycle();
		totalNumText.recycle();
		slash.recycle();
		
		PrimativeText primativeText = new PrimativeText();
		primativeText.textSize = 60;
		primativeText.color = Color.WHITE;
		primativeText.setText("Locked");
		primativeText = ObjectRegistry.libraryPrimativeText.allocateText(primativeText);
		// The row is already scaled at this point, so this factor comes from the scaled width
		// rather than the base width used in create().
		float lockedLabelScale = ObjectRegistry.contextParameters.viewWidthInGame * 0.90f/ getScaledWidth();
		UIObject lockedLabel = new UIObject();
		DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(primativeText);
		lockedLabel.setImage(image);
		lockedLabel.imageScale.setBaseValue(lockedLabelScale);
		image.mImage.baseHeight = image.getHeight();
		image.mImage.baseWidth = image.getWidth();
		// Right-aligns the label 70 game-scaled units in from the row's right edge, and drops it a
		// quarter of the half height below centre.
		lockedLabel.setPosition(halfWidth - lockedLabel.getScaledHalfWidth() + -70 * ObjectRegistry.contextParameters.gameScale, -halfHeight*0.25f);
		lockedLabel.color.setColor(0.6313726f, 0.21176471f, 0.05882353f, 1.0f);
		add(lockedLabel);

		packLabel.color.setColor(0.23137255f, 0.34901962f, 0.59607846f, 1.0f);
	}

	/**
	 * Shares this setup with both constructors, so pack name, images, scale and sound are set the
	 * same way for either entry point.
	 */
	private void create(String packName, String packDescription, int levelCount)
	{
		this.packName = packName;
		DrawableImage[] drawableImages = new DrawableImage[4];
		drawableImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("pack_row"));
		drawableImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("pack_row_down"));
		// Reuses the pressed image for the third button state.
		drawableImages[2] = drawableImages[1];
		setButtonImageState(drawableImages);

		// Sizes the row to 90% of the view width, using the width it has before scaling; for
		// example, a view 720 wide and a current width of 600 give 648 / 600 = 1.08.
		float scale = ObjectRegistry.contextParameters.viewWidthInGame * 0.90f / getScaledWidth();
		imageScale.setBaseValue(scale);

		PrimativeText primativeText = new PrimativeText();
		primativeText.textSize = 60;
		primativeText.color = Color.WHITE;
		primativeText.setText(this.packName);
		ObjectRegistry.libraryPrimativeText.allocateText(primativeText);

		packLabel = new UIObject();
		DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimativeText.allocateText(this.packName));
		packLabel.setImage(image);
		packLabel.imageScale.setBaseValue(scale);
		image.mImage.baseHeight = image.getHeight();
		image.mImage.baseWidth = image.getWidth();

		PrimativeText descriptionText = new PrimativeText();
		descriptionText.textSize = 30;
		descriptionText.color = Color.WHITE;
		descriptionText.strokeWidth = 1;
		descriptionText.setText(packDescription);
		ObjectRegistry.libraryPrimativeText.allocateText(descriptionText);

		description = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimativeText.allocateText(packDescription));
		description.setImage(image);
		description.imageScale.setBaseValue(1f);
		image.mImage.baseHeight = image.getHeight();
		image.mImage.baseWidth = image.getWidth();
		// This 0.70 alpha lasts only until the first scheduleForDraw(), which copies the row's
		// alpha over it.
		description.color.color[3] = .70f;
		
		progressNumText = new UIObject();
		progressNum = ObjectRegistry.superPool.get(DrawableNumber.class);
		progressNum.setStyle(Global.mWhiteNumberTextures);
		progressNum.setAlignment(DrawableNumber.AlignLeft);
		progressNum.showComma = false;
		// setValues() replaces this value; until then it still sizes the object.
		progressNum.setNumber(100);
		progressNumText.setImage(progressNum);
		progressNumText.imageScale.setBaseValue(scale);
		
		totalNumText = new UIObject();
		DrawableNumber num = ObjectRegistry.superPool.get(DrawableNumber.class);
		num.setStyle(Global.mWhiteNumberTextures);
		num.setAlignment(DrawableNumber.AlignLeft);
		num.showComma = false;
		num.setNumber(levelCount);
		totalNumText.setImage(num);
		totalNumText.imageScale.setBaseValue(scale);

		slash = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("slash"));
		slash.setImage(image);
		slash.imageScale.setBaseValue(scale);
		
		sound = Global.confirmButtonSound;
	}

	public void setValues()
	{
		Database db = (Database)ObjectRegistry.gameDatabase;
		int num = db.getNumberOfLevelsCleared(packName);
		progressNum.setNumber(num);
		// Moves the number further left the more digits it has, so its right end sits just before
		// the slash. For example, 42 cleared with a slash width of 20 gives slash X minus 28.
		if (num >= 100)
		{
			progressNumText.setPosition(slash.position.X - slash.getScaledWidth() * 2.1f, progressNumText.position.Y);
		}
		else if (num >= 10)
		{
			progressNumText.setPosition(slash.position.X - slash.getScaledWidth() * 1.4f, progressNumText.position.Y);
		}
		else
		{
			progressNumText.setPosition(slash.position.X - slash.getScaledWidth() * 0.8f, progressNumText.position.Y);
		}
	}

	public void colorTitle(int titleColorId)
	{
		// Wraps the id into nine colour groups; for example, id 11 uses group 2.
		Level.setColorByGroup(packLabel, titleColorId % 9, 1.0f);
	}

	@Override
	public void setPosition(float x, float y)
	{
		// Read before the move; only the position changes, not the size.
		float scaledHalfWidth = getScaledHalfWidth();
		float scaledHalfHeight = getScaledHalfHeight();

		super.setPosition(x, y);
		// Left-aligns the title 70 game-scaled units in from the row's left edge, a little below
		// centre.
		packLabel.setPosition(x - scaledHalfWidth + packLabel.getScaledHalfWidth()
				+ ObjectRegistry.contextParameters.gameScale * 70, y - scaledHalfHeight * 0.04f);
		// Puts the description under the title at the same left inset, spaced by 1.5 of its own
		// half height.
		description.setPosition(x - scaledHalfWidth + description.getScaledHalfWidth()
				+ ObjectRegistry.contextParameters.gameScale * 70, packLabel.position.Y - description.getScaledHalfHeight() * 1.5f);
		
		// Puts the total near the right side, at 80% of the half width from centre, with the slash
		// just to its left.
		totalNumText.setPosition(x+ scaledHalfWidth * 0.80f - totalNumText.getScaledWidth(), y);
		slash.setPosition(totalNumText.position.X - slash.getScaledHalfWidth(), y);
		// Only Y is set here; setValues() sets the X for the cleared count from the slash.
		progressNumText.position.Y = y;
	}

	@Override
	public float getScaledHalfHeight()
	{
		return super.getScaledHalfHeight();
	}

	@Override
	public void setPosition(float x, float y, float z)
	{
		// Moves only the row itself; unlike the two-argument form, this leaves the child objects
		// where they were.
		position.setVector(x, y, z);
	}

	@Override
	public void scheduleForDraw()
	{
		super.scheduleForDraw();

		// Copying the row's alpha each frame means changing the row's colour alpha alone fades
		// every child with it.
		float opacity = color.color[3];
		packLabel.color.color[3] = opacity;
		description.color.color[3] = opacity;
		progressNumText.color.color[3] = opacity;
		totalNumText.color.color[3] = opacity;
		slash.color.color[3] = opacity;
		
		super.scheduleForDraw();
		packLabel.scheduleForDraw();
		description.scheduleForDraw();
		progressNumText.scheduleForDraw();
		totalNumText.scheduleForDraw();
		slash.scheduleForDraw();
	}

}
