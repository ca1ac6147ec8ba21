/*
 * Keeps one File in a static field, shared across the process and null until set.
 */
package com.solmetor.app.proxy.maintenance.helper;

import java.io.File;

public class GWProEIPLHelper {
	private static File requestedFile;
	
	public static File getRequestedFile() {
		return requestedFile;
	}
	
	public static void setRequestedFile(File requestedFile) {
		GWProEIPLHelper.requestedFile = requestedFile;
	}
}
