/*
 * Builds one tappable shop row for a level pack: a button background sized to 90% of the view
 * width, plus four text objects for the pack name, description, level count and price. The
 * constructor creates every text image up front, setPosition(X, Y) lays the children out relative
 * to the row's centre and size, and scheduleForDraw copies the row's opacity onto the children
 * before drawing them after the row. Callers set the action with setCallback and the title colour
 * with colorTitle.
 */
package com.wellelia.freeflow.Screens;

import android.graphics.Color;
import android.graphics.Paint;

import com.wellelia.freeflow.FlowXMLDB.FlowLevelPack;
import com.wellelia.freeflow.Level;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PrimativeText;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.UI.ButtonCallback;

public class ShopPackRow extends ButtonCallback
{	
	/**
	 * Child text objects owned by the row; they are positioned and drawn only through this row's
	 * methods.
	 */
	public UIObject packLabel;
	public UIObject description;
	public UIObject totalNumText;
	public UIObject price;
	public String packName;
	
	public ShopPackRow(FlowLevelPack pack)
	{
		packName = pack.packName;
		
		// The third state reuses the pressed image and the fourth entry stays null.
		DrawableImage[] images = new DrawableImage[4];
		images[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("pack_row"));
		images[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("pack_row_down"));
		images[2] = images[1];
		setButtonImageState(images);
		
		// Scale that makes the row 90% of the view width, e.g. a view 1000 wide and a scaled width
		// of 1024 give 900 / 1024 ≈ 0.88; the same factor is used for the title text.
		float scale = (ObjectRegistry.contextParameters.viewWidthInGame * .90f) / getScaledWidth();
		float textScale = scale;
		imageScale.setBaseValue(scale);
		
		// Registers the styled text for packName; the following allocateText call passes the same
		// string to get the image for the label.
		PrimativeText txt = new PrimativeText();
		txt.textSize = 60.0f;
		txt.color = Color.WHITE;
		txt.setText(packName);
		ObjectRegistry.libraryPrimativeText.allocateText(txt);
		
		packLabel = new UIObject();
		DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimativeText.allocateText(packName));
		packLabel.setImage(image);
		packLabel.imageScale.setBaseValue(textScale);
		
		String str = pack.description;
		txt = new PrimativeText();
		txt.textSize = 30.0f;
		txt.color = Color.WHITE;
		txt.strokeWidth = 1;
		txt.setText(str);
		ObjectRegistry.libraryPrimativeText.allocateText(txt);
		
		description = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimativeText.allocateText(str));
		description.setImage(image);
		// Unlike the title, the description keeps scale 1 regardless of the row scale.
		description.imageScale.setBaseValue(1.0f);
		

		// Example: 25 levels gives two lines, "25" and "Levels", centred.
		str = String.valueOf(pack.totalLevelCount) + "\nLevels";
		txt = new PrimativeText();
		txt.textSize = 40.0f;
		txt.color = Color.WHITE;
		txt.strokeWidth = 2;
		txt.alignment = Paint.Align.CENTER;
		txt.setText(str);
		ObjectRegistry.libraryPrimativeText.allocateText(txt);
		
		totalNumText = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimativeText.allocateText(str));
		// With zero (or negative) levels the object gets no image, so no count is shown, though
		// the image is still allocated.
		if(pack.totalLevelCount > 0)
			totalNumText.setImage(image);
		
		str = pack.price;
		txt = new PrimativeText();
		txt.textSize = 50.0f;
		txt.color = Color.WHITE;
		txt.strokeWidth = 2;
		txt.setText(str);
		ObjectRegistry.libraryPrimativeText.allocateText(txt);
		
		price = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimativeText.allocateText(str));
		price.setImage(image);
	}
	
	public void setPosition(float X, float Y)
	{
		// Sizes are read from the current scale; only the position changes below.
		float halfX = this.getScaledHalfWidth();
		float halfY = this.getScaledHalfHeight();
		
		super.setPosition(X, Y);
		// Left-aligns the label 40 game-scale units inside the row's left edge, vertically offset
		// from the centre by a quarter of the row height plus the label's half height.
		packLabel.setPosition(X - halfX + packLabel.getScaledHalfWidth() + 40f * ObjectRegistry.contextParameters.gameScale, Y - 1f * (.50f * halfY) + packLabel.getScaledHalfHeight());
		// Indents the description 3 units further than the label and offsets it from the label's Y
		// by its own half height plus 35 game-scale units, so it must run after the label is
		// placed.
		description.setPosition(X - halfX + 3f + description.getScaledHalfWidth() + 40f * ObjectRegistry.contextParameters.gameScale, packLabel.position.Y - description.getScaledHalfHeight() - 35f * ObjectRegistry.contextParameters.gameScale);
		totalNumText.setPosition(X + 0.2f * totalNumText.getScaledHalfWidth(), Y - halfY * 0.25f);
		price.setPosition(X + 0.75f * halfX, Y - halfY * 0.25f);
		
	}
	
	public void colorTitle(int index)
	{
		// Colour groups cycle every 9 indices, e.g. index 10 uses group 1.
		Level.setColorByGroup(packLabel, index % 9, 1.0f);
	}
	
	public float getScaledHalfHeight()
	{
		return super.getScaledHalfHeight();
	}
	
	/**
	 * Moves only the row itself; the child texts keep their old positions.
	 */
	public void setPosition(float X, float Y, float Z)
	{
		position.setVector(X, Y, Z);
	}
	
	public void scheduleForDraw()
	{	
		// Children take the row's alpha so a fade applied to the row also fades its texts.
		packLabel.color.color[3] = color.color[3];
		description.color.color[3] = color.color[3];
		totalNumText.color.color[3] = color.color[3];
		price.color.color[3] = color.color[3];
		
		super.scheduleForDraw();
		packLabel.scheduleForDraw();
		description.scheduleForDraw();
		totalNumText.scheduleForDraw();
		price.scheduleForDraw();
	}
}
