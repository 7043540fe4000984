// Stand-in for the Facebook SDK's WebDialog (com.facebook.widget): the sign-in service can't be reached here.
package com.facebook.widget;

/**
 * The Facebook web dialog; message is the text prefilled in the next share.
 */
public class WebDialog {
	public static String message;
}
