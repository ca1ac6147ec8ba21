/*
 * Stand-in for the maker's activation library (com.idemtelematics.lib_activation), which no
 * registry serves: the client interface the activation screen calls.
 */
package com.idemtelematics.lib_activation;

public interface ActivationClient {
	void activate(String code, String deviceId, String type, Callback callback);

	interface Callback {
		void onError(Exception e);

		void onFinished(ActivationResult result);
	}
}
