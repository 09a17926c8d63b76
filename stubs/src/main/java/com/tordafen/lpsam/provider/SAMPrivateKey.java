// Stand-in for the SAM key service: a reference to one key pair held by the service.
package com.tordafen.lpsam.provider;

import java.security.PrivateKey;

public class SAMPrivateKey implements PrivateKey {

	private static final long serialVersionUID = 1L;

	private final transient LPSAMProvider provider;

	private final String keyPairId;

	private final String signatureChallenge;

	private final String algorithm;

	public SAMPrivateKey(LPSAMProvider provider, String keyPairId, String signatureChallenge, String algorithm) {
		this.provider = provider;
		this.keyPairId = keyPairId;
		this.signatureChallenge = signatureChallenge;
		this.algorithm = algorithm;
	}

	public LPSAMProvider getProvider() {
		return provider;
	}

	public String getKeyPairId() {
		return keyPairId;
	}

	public String getSignatureChallenge() {
		return signatureChallenge;
	}

	@Override
	public String getAlgorithm() {
		return algorithm;
	}

	@Override
	public String getFormat() {
		return null;
	}

	/** The key material stays on the service. */
	@Override
	public byte[] getEncoded() {
		return null;
	}
}
