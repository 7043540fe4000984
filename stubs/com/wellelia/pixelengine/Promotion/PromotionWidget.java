// Stand-in for the studio's cross-promotion widget, showing games from the promotion service,
// which can't be reached here.
package com.wellelia.pixelengine.Promotion;

import android.graphics.Color;
import android.graphics.Paint;

import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Entity.EntityManagerSimple;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PrimativeText;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.UI.ButtonCallback;

import java.util.ArrayList;

/**
 * The menu's strip of promoted games: a button with the title of each game in the list, stacked
 * up from the bottom of the view, opening the game's store page. An empty list shows nothing;
 * closeWidget takes the buttons away.
 */
public class PromotionWidget {
	private final EntityManagerSimple buttons = new EntityManagerSimple();

	public PromotionWidget(ArrayList<PixelPromotion.Promo> promoList) {
		// In pixels and screen space, so the strip stays at the bottom when the banner shrinks the view.
		float y = 0;
		float gameScale = ObjectRegistry.contextParameters.gameScale;
		for (final PixelPromotion.Promo promo : promoList) {
			PrimativeText text = new PrimativeText();
			text.textSize = 40f;
			text.color = Color.WHITE;
			text.alignment = Paint.Align.CENTER;
			text.setText(promo.title);
			DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimativeText.allocateText(text));

			ButtonCallback button = new ButtonCallback();
			button.setButtonImageState(new DrawableImage[] { image, image, image, null });
			button.setCallback(new GenericCallback() {
				@Override
				public void doCallback() {
					PixelHelper.gotoMarket(promo.packageName);
				}
			});
			button.isScreenSpace = true;
			y += button.getScaledHalfHeight() * gameScale;
			button.setPosition(ObjectRegistry.contextParameters.halfViewWidth, y);
			y += button.getScaledHalfHeight() * gameScale;
			buttons.add(button);
		}
		if (!promoList.isEmpty()) {
			ObjectRegistry.gameRenderer.requestTextLoadCallback();
		}
		PixelPromotion.widget = this;
	}

	public void update() {
		buttons.update();
	}

	public void scheduleForDraw() {
		buttons.scheduleForDraw();
	}

	public void closeWidget() {
		buttons.recycle();
	}
}
