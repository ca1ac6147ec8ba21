/*
 * Stand-in for the maker's activation library (com.idemtelematics.lib_activation): runs the
 * request off the main thread and answers the callback on the main thread.
 */
package com.idemtelematics.lib_activation;

import android.os.Handler;
import android.os.Looper;

public class ActivationClientImpl implements ActivationClient {
	private final ActivationApi mApi;

	public ActivationClientImpl(ActivationApi api) {
		mApi = api;
	}

	@Override
	public void activate(String code, String deviceId, String type, Callback callback) {
		Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			try {
				ActivationResult result = mApi.activate(code, deviceId, type);
				main.post(() -> callback.onFinished(result));
			} catch (Exception e) {
				main.post(() -> callback.onError(e));
			}
		}, "activation").start();
	}
}
