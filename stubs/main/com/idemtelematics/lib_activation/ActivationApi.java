/*
 * Stand-in for the maker's activation library (com.idemtelematics.lib_activation): the server
 * interface behind ActivationClientImpl.
 */
package com.idemtelematics.lib_activation;

import java.io.IOException;

public interface ActivationApi {
	ActivationResult activate(String code, String deviceId, String type) throws IOException;
}
