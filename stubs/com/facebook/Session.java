// Stand-in for the Facebook SDK's Session (com.facebook): the sign-in service can't be reached here.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

/**
 * A signed-in Facebook user's session. Nobody can sign in here, so there is never an active one.
 */
public class Session {
	/**
	 * Always null here; the Facebook SDK returns whichever session was last set active.
	 */
	public static Session getActiveSession() {
		return null;
	}

	/**
	 * True when the result answers this session's sign-in request. No sign-in request is ever
	 * sent here, so no result is the session's.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
