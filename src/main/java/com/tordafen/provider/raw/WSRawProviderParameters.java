package com.tordafen.provider.raw;

import com.tordafen.commons.net.parameters.ServerParameters;

/**
 * Connection settings of the signature web service that WSPrivateKey keys live on: the endpoint
 * address, and the proxy resolver and timeouts set as on ServerParameters.
 */
public class WSRawProviderParameters extends ServerParameters {

	public WSRawProviderParameters(String rawProviderEndpointAddress) {
		super(rawProviderEndpointAddress);
	}

	public String getRawProviderEndpointAddress() {
		return getEndpointAddress();
	}

}
