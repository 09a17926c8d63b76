/*
 * Helpers shared by the raw signing engines: a null-key guard, construction of the web-service
 * signing client, and hex debug logging of the bytes about to be signed.
 */
package com.tordafen.provider.raw.signature.engine;

import com.tordafen.commons.utils.LPLogger;
import com.tordafen.fileutils.codecs.BinaryCodecs;
import com.tordafen.provider.raw.LPRawProvider;
import com.tordafen.provider.raw.WSRawProviderParameters;
import com.tordafen.provider.raw.keystore.WSPrivateKey;
import com.tordafen.provider.raw.util.WSSignatureClient;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.PrivateKey;

abstract class AbstractRawEngine implements RawEngine {
	private static final LPLogger logger = LPLogger.getLogger(AbstractRawEngine.class);

	protected AbstractRawEngine() {
		//NOTHING TO DO
	}

	protected  void checkPrivateKey(PrivateKey privateKey)
			throws InvalidKeyException {
		// Rejecting null here is what lets the engines call getEncoded on the key straight after
		// this check.
		if (privateKey==null) {
			throw new InvalidKeyException("Private key is null");
		}
		logger.debug("Private key: "+privateKey.getClass().getName());
	}

	
    protected WSSignatureClient createWSSignatureClient(PrivateKey privateKey)
			throws IOException {
			
		// The cast assumes the caller already checked that the key is a WSPrivateKey; any other
		// type throws ClassCastException.
		WSPrivateKey wsPrivateKey = (WSPrivateKey)privateKey;
		LPRawProvider provider = wsPrivateKey.getProvider();
		WSRawProviderParameters params = provider.getWSRawProviderParameters();
		// Missing provider parameters only leave the logged endpoint blank; the client is built
		// either way.
		logger.debug("Init WS call (EndpointAddress: "+((params!=null)?params.getRawProviderEndpointAddress():"")+")");
		return new WSSignatureClient(wsPrivateKey);
	}

	protected void log(byte[] data) {
		logger.debug("sign (data = "+BinaryCodecs.HEX.encode(data)+")");
	}
}
