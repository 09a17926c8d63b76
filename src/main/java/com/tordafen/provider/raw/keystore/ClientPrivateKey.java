package com.tordafen.provider.raw.keystore;

import java.security.PrivateKey;

// Key material is never exposed: SENSITIVE_KEY must stay null
public class ClientPrivateKey implements PrivateKey {

	/**
	 * Serial version id for serialization purposes.
	 */
	private static final long serialVersionUID = 1L;

	private static final byte[] SENSITIVE_KEY = null;

	private String keyAlgorithm;

	/**
	 * The key holds only its algorithm name, and nothing checks it; a null name here makes
	 * getAlgorithm return null.
	 */
	public ClientPrivateKey(String keyAlgorithm) {
		this.keyAlgorithm = keyAlgorithm;
	}

	/**
	 * Returns the standard algorithm name for this key.
	 * 
	 * @return the algorithm name given at construction.
	 * 
	 * @see java.security.Key#getAlgorithm()
	 */
	@Override
	public String getAlgorithm() {
		return keyAlgorithm;
	}

	/**
	 * Key format is not supported by this implementation.
	 * 
	 * @return null
	 * 
	 * @see java.security.Key#getFormat()
	 */
	@Override
	public String getFormat() {
		return null;
	}

	/**
	 * Key material is not available.
	 * 
	 * @return null
	 * 
	 * @see java.security.Key#getEncoded()
	 */
	@Override
	public byte[] getEncoded() {
		return SENSITIVE_KEY;
	}

}
