// Stand-in for the studio's Facebook helper over the Facebook SDK: the sign-in service can't be
// reached here.
package Facebook;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Utility.DebugLog;

/**
 * Facebook page, invites and shares. Nobody can sign in here, so every invite and share ends in
 * its failure callback; the page opens in whatever views web links.
 */
public class FBShare {
	public static void onCreate(Bundle savedInstanceState) {
		DebugLog.w("FBShare", "Facebook sign-in is not available: invites and shares will fail.");
	}

	/**
	 * Opens the page with a view intent on ObjectRegistry.gameActivity.
	 */
	public static void gotoFacbookPage(String pageId) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + pageId));
		ObjectRegistry.gameActivity.startActivity(intent);
	}

	public static void inviteFriends(String message, Object data, GenericCallback success, GenericCallback failure) {
		DebugLog.w("FBShare", "Invite not sent, nobody is signed in: " + message);
		failure.doCallback();
	}

	public static void share(Bundle params, GenericCallback success, GenericCallback failure) {
		DebugLog.w("FBShare", "Share not posted, nobody is signed in: " + params.getString("name"));
		failure.doCallback();
	}
}
