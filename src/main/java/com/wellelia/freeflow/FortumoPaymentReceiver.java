/*
 * Turns a payment broadcast into a Purchase in the in-app inventory. It reads the product name
 * from the intent extras, builds purchase JSON with a random order id and empty or zero fields,
 * and looks up the product's SkuDetails. A known product gets its purchase recorded and one
 * matching callback.
 */
package com.wellelia.freeflow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.wellelia.pixelengine.InAppPurchase.Inventory;
import com.wellelia.pixelengine.InAppPurchase.PixelIAP;
import com.wellelia.pixelengine.InAppPurchase.Purchase;
import com.wellelia.pixelengine.InAppPurchase.SkuDetails;
import com.wellelia.pixelengine.Utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class FortumoPaymentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		Log.e("Fortumo", "Payment Receiver:"+extras.getString("product_name"));
		extras.getInt("billing_status");
		
		// Build purchase data in the shape the inventory expects
		JSONObject jo = new JSONObject();
		try {
			jo.put( "orderId", Utility.getRandomUniqueID() );
			jo.put( "packageName", "" );
			jo.put( "productId", extras.getString("product_name") );
			jo.put( "purchaseTime", 0L );
			jo.put( "purchaseState", 0 );
			jo.put( "developerPayload", "" );
			jo.put( "token", "" );
		} catch (JSONException e1) {
			
		}
		
		
		Inventory inventory = PixelIAP.getInventory();
		SkuDetails skuDetails = inventory.getSkuDetails(extras.getString("product_name"));
		
		// Product names with no SkuDetails in the inventory are dropped with no purchase recorded.
		if(skuDetails != null)
		{
			Purchase purchase = new Purchase(skuDetails.getType(), jo, "");
			inventory.addPurchase(purchase);
			
			// At most one callback fires: consumable goes to onConsume, nonconsumable to
			// onPremiumConsume, and any other type or an unset callback only records the purchase.
			if(MyEngine.onConsume != null && "consumable".equals(skuDetails.getType()))
			{
				MyEngine.onConsume.doCallback(purchase);
			}
			else if(MyEngine.onPremiumConsume != null && "nonconsumable".equals(skuDetails.getType()))
			{
				MyEngine.onPremiumConsume.doCallback(purchase);
			}
		}
		
	}

}
