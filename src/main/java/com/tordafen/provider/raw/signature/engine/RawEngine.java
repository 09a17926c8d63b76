/*
 * Contract for raw signing engines: initSignature binds a private key and picks a backend,
 * setParameter passes algorithm parameters, and generateSignature signs hash-document data, with a
 * digest algorithm OID that may be null. Implementations here need initSignature to run before
 * generateSignature.
 */
package com.tordafen.provider.raw.signature.engine;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.security.spec.AlgorithmParameterSpec;

public interface RawEngine  {

    public void initSignature(PrivateKey privateKey) throws InvalidKeyException;

	public void setParameter(AlgorithmParameterSpec params) throws InvalidAlgorithmParameterException;

	public byte[] generateSignature(byte[] data, String digestAlgorithmOID) throws SignatureException ;
}
