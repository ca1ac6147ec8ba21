/*
 * Stand-in for the maker's activation library (com.idemtelematics.lib_activation): the check at
 * start. The stand-in server activates no host, so no device passes it.
 */
package com.idemtelematics.lib_activation;

import android.content.Context;

public class ActivationDeviceCheckHelper {
	public static boolean hasHostAndDeviceCheckIsOk(Context context) {
		return false;
	}
}
