// Stand-in for the AdMob SDK's AdRequest (com.google.ads): the ad network can't be reached here.
package com.google.ads;

/**
 * One request for an ad, with the reasons a request can fail.
 */
public class AdRequest {
	public enum ErrorCode {
		INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
	}
}
