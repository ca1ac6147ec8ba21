/*
 * Stand-in for the maker's activation library (com.idemtelematics.lib_activation) and its server,
 * which cannot be had here. The stand-in server refuses every code: no code activates this app.
 */
package com.idemtelematics.lib_activation;

public class ActivationApiFactory {
	public static ActivationApi createActivationApi() {
		return (code, deviceId, type) -> new ActivationResult(ActivationResult.ERROR_NOT_ACCEPTED, null);
	}
}
