/*
 * Holds one shared File in a static field that any caller can set and later read back.
 */
package com.solmetor.app.proxy.maintenance.helper;

import java.io.File;

public class GWProPicturesHelper {
    private static File requestedFile = null;

	public static File getRequestedFile() {
		return requestedFile;
	}

	public static void setRequestedFile(File _requestedFile) {
		requestedFile = _requestedFile;
	}
}
