package com.tordafen.provider.raw.signature;

import java.security.InvalidKeyException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

/**
 * Signing-only base: verification and string-keyed parameters throw UnsupportedOperationException,
 * so subclasses implement only the signing side.
 */
public abstract class BaseRawSignature extends Signature {

	/**
	 * @see java.security.Signature#Signature(String algorithm)
	 */
	protected BaseRawSignature(String algorithm) {
		super(algorithm);
	}

	/**
	 * Operation not supported.
	 * 
	 * @see java.security.SignatureSpi#engineInitVerify(java.security.PublicKey)
	 */
	@Override
	protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException {
		methodNotSupported();
	}	

	/**
	 * Operation not supported.
	 * 
	 * @see java.security.SignatureSpi#engineVerify(byte[] sigBytes)
	 */
	@Override
	protected boolean engineVerify(byte[] signatureValue) throws SignatureException {
		methodNotSupported();
		return false; // just to keep the compiler happy
	}	
	
	/**
	 * Operation not supported.
	 * 
	 * @deprecated
	 */
	@Override
	@Deprecated(since="1.0")
    protected void engineSetParameter(String param, Object value) {
		methodNotSupported();
	}	

	/**
	 * Operation not supported.
	 * 
	 * @deprecated
	 */
	@Override
	@Deprecated(since="1.0")
	 protected Object engineGetParameter(String param) {
		methodNotSupported();
		return null; // just to keep the compiler happy
	}
	
	/**
	 * Always throws, so the return statements after its calls are never reached.
	 */
	private void methodNotSupported() {
		throw new UnsupportedOperationException("Method not supported.");
	}
}
