// Stand-in for the studio's cross-promotion page, listing games from the promotion service,
// which can't be reached here.
package com.wellelia.pixelengine.Promotion;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.wellelia.pixelengine.PixelHelper;

import java.util.ArrayList;

/**
 * The "more games" page: the titles in PixelPromotion.promoList; a tap opens that game's store
 * page.
 */
public class PromotionActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String> titles = new ArrayList<String>();
		for (PixelPromotion.Promo promo : PixelPromotion.promoList) {
			titles.add(promo.title);
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PixelHelper.gotoMarket(PixelPromotion.promoList.get(position).packageName);
			}
		});
		setContentView(list);
	}
}
