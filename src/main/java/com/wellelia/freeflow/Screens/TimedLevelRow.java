/*
 * Builds one selectable row for a timed mode with a given board size and time limit. The row is a
 * button background with a coloured board-size label, a time caption, a "Record:" label and a
 * number. setPosition lays the child labels out around the row's centre, and setValues loads the
 * stored best score into the number. scheduleForDraw copies the row's opacity to the children and
 * schedules them after the row.
 */
package com.wellelia.freeflow.Screens;

import android.graphics.Color;

import com.wellelia.freeflow.Database;
import com.wellelia.freeflow.Global;
import com.wellelia.freeflow.Level;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.DrawableNumber;
import com.wellelia.pixelengine.Graphics.PrimativeText;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.UI.ButtonCallback;

public class TimedLevelRow extends ButtonCallback
{
    /**
     * This counter is shared by all rows and advances once per construction, so successive rows
     * cycle through 9 colour groups.
     */
    private static int colorCount;
    public UIObject timeLabel, scoreText, packLabel, recordLabel;
    public DrawableNumber scoreNum;
    /**
     * Together these two values form the key that setValues uses to look up the best score.
     */
    private int boardSize, time;

    public TimedLevelRow(int length, int seconds)
    {
        boardSize = length;
        time = seconds;
        DrawableImage[] images = new DrawableImage[4];

        images[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("pack_row"));
        images[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("pack_row_down"));
        // The third state reuses the pressed image; images[3] stays null.
        images[2] = images[1];

        setButtonImageState(images);

        // The scale makes the row span 90% of the in-game view width. It needs the images set
        // first, because getScaledWidth depends on them.
        float scale = (ObjectRegistry.contextParameters.viewWidthInGame * .9f)/getScaledWidth();

        imageScale.setBaseValue(scale);

        PrimativeText text = new PrimativeText();
        text.textSize = 60;
        text.color = Color.WHITE;
        text.setText(length + "x" + length + " Board");
        text = ObjectRegistry.libraryPrimativeText.allocateText(text);
        packLabel = new UIObject();
        DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(text);
        packLabel.setImage(image);
        packLabel.imageScale.setBaseValue(scale);
        Level.setColorByGroup(packLabel, colorCount++ % 9, 1);

        String labelString = "";
        // For example, 90 gives "1 minute 30 seconds", 60 gives "1 minute " and 45 gives "45
        // seconds". 0 gives an empty string.
        if (seconds/60 > 0)
        {
            labelString += seconds/60 + " minute ";
        }
        if (seconds%60 > 0)
        {
            labelString += seconds%60 + " seconds";
        }
        PrimativeText timeText = new PrimativeText();
        timeText.textSize = 30;
        timeText.color = Color.WHITE;
        timeText.strokeWidth = 1;
        timeText.setText(labelString);
        timeText = ObjectRegistry.libraryPrimativeText.allocateText(timeText);
        timeLabel = new UIObject();
        image = ObjectRegistry.libraryDrawableImage.getNewImage(timeText);
        timeLabel.setImage(image);
        timeLabel.imageScale.setBaseValue(1);
        timeLabel.color.color[3] = 0.7f;


        PrimativeText record = new PrimativeText();
        record.textSize = 50;
        record.color = Color.WHITE;
        record.strokeWidth = 1;
        record.setText("Record:");
        record = ObjectRegistry.libraryPrimativeText.allocateText(record);
        recordLabel = new UIObject();
        image = ObjectRegistry.libraryDrawableImage.getNewImage(record);
        recordLabel.setImage(image);
        recordLabel.imageScale.setBaseValue(1);


        scoreText = new UIObject();
        scoreNum = ObjectRegistry.superPool.get(DrawableNumber.class);
        scoreNum.setStyle(Global.mWhiteNumberTextures);
        scoreNum.setAlignment(DrawableNumber.AlignLeft);
        scoreNum.showComma = false;
        // The number shows 100 until setValues loads the real best score.
        scoreNum.setNumber(100);
        scoreText.setImage(scoreNum);
        scoreText.imageScale.setBaseValue(1.2f*scale);


    }

    /**
     * This must be called before the number shows the stored best score for this row's board size
     * and time.
     */
    public void setValues()
    {
        Database db = (Database)ObjectRegistry.gameDatabase;
        int bestScore = db.getBestTimedScore(boardSize, time);

        scoreNum.setNumber(bestScore);

    }



    public void setPosition(float x, float y)
    {
        // Half sizes are read before the move because they depend only on the image and scale.
        float halfWidth = getScaledHalfWidth();
        float halfHeight = getScaledHalfHeight();
        super.setPosition(x, y);
        // The pack and time labels are left-aligned 70 game-scaled units inside the row's left
        // edge. The time label sits 1.5 of its half-heights below the pack label.
        packLabel.setPosition(x - halfWidth + packLabel.getScaledHalfWidth() + 70f * ObjectRegistry.contextParameters.gameScale, y - halfHeight * .04f);
        timeLabel.setPosition(x - halfWidth + timeLabel.getScaledHalfWidth() + 70f * ObjectRegistry.contextParameters.gameScale, packLabel.position.Y - timeLabel.getScaledHalfHeight() * 1.5f);
        // The record label sits right of the row's centre, and the score number just right of the
        // record label's centre.
        recordLabel.setPosition(x + recordLabel.getScaledHalfWidth() * 1.8f, y - recordLabel.getScaledHalfHeight() * .6f);
        scoreText.setPosition(recordLabel.position.X + recordLabel.getScaledHalfWidth() * .45f, y);
    }

    public void setPosition(float x, float y, float z)
    {
        // This overload only moves the row itself; the child labels keep their old positions.
        position.setVector(x, y, z);
    }

    public void scheduleForDraw()
    {
        // Child labels follow the row's opacity
        float opacity = color.color[3];
        packLabel.color.color[3] = opacity;
        timeLabel.color.color[3] = opacity;
        scoreText.color.color[3] = opacity;
        recordLabel.color.color[3] = opacity;
        // The row is scheduled first, then its four children in a fixed order.
        super.scheduleForDraw();
        packLabel.scheduleForDraw();
        timeLabel.scheduleForDraw();
        scoreText.scheduleForDraw();
        recordLabel.scheduleForDraw();
    }
}
