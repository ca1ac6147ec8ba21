/*
 * Stand-in for the maker's activation library (com.idemtelematics.lib_activation): the answer of
 * the activation server. Error codes: 0 ok, 1 code not accepted, 2 code in use, 3 wrong type.
 */
package com.idemtelematics.lib_activation;

public class ActivationResult {
	public static final int ERROR_NONE = 0;
	public static final int ERROR_NOT_ACCEPTED = 1;

	private final int mErrorCode;
	private final String mHostId;

	public ActivationResult(int errorCode, String hostId) {
		mErrorCode = errorCode;
		mHostId = hostId;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public boolean isSuccess() {
		return mErrorCode == ERROR_NONE && mHostId != null;
	}

	public String getHostId() {
		return mHostId;
	}
}
