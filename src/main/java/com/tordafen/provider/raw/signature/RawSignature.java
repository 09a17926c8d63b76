/*
 * Buffers every updated byte in memory and, on sign, hands the whole buffer and a digest algorithm
 * OID to a RawEngine. The engine is created lazily from the algorithm name by initSign or
 * setParameter, then reused. Each initSign and each sign discards the buffer, so data never
 * carries over between signatures.
 */
package com.tordafen.provider.raw.signature;

import com.tordafen.commons.algorithm.LP7AlgoUtils;
import com.tordafen.fileutils.IOUtilities;
import com.tordafen.provider.raw.signature.engine.RawEngine;
import com.tordafen.provider.raw.signature.engine.RawEngineFactory;

import java.io.ByteArrayOutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.security.spec.AlgorithmParameterSpec;

public class RawSignature extends BaseRawSignature {

	private RawEngine rawEngine;

	private ByteArrayOutputStream memoryOutput;

	private String digestAlgorithmOID;

	/**
	 * @see java.security.Signature#Signature(String algorithm)
	 */
	protected RawSignature(String algorithm) {
		super(algorithm);
		// Resolved once from the constructor's algorithm name; engineSign passes it to the engine
		// with every signature.
		digestAlgorithmOID = LP7AlgoUtils.getDigestAlgorithmOID(algorithm);
	}

	/**
	 * @see java.security.SignatureSpi#engineInitSign(java.security.PrivateKey)
	 */
	@Override
	protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException {

		// Shared with engineSetParameter: whichever runs first creates the engine, so parameters
		// set before initSign reach the same engine.
		if(rawEngine == null) {
			rawEngine = RawEngineFactory.create(getAlgorithm());
		}

		// Drops data buffered by an earlier, unfinished signing so the new signature starts from
		// empty input.
		clearBuffer();
		memoryOutput = new ByteArrayOutputStream();

		rawEngine.initSignature(privateKey);
	}

	/**
	 * @see java.security.SignatureSpi#engineSetParameter(java.security.spec.AlgorithmParameterSpec)
	 */
	@Override
	protected void engineSetParameter(AlgorithmParameterSpec params) throws InvalidAlgorithmParameterException {

		if(rawEngine == null) {
			try {
				rawEngine = RawEngineFactory.create(getAlgorithm());
			} catch(InvalidKeyException e) {
				// RawEngineFactory.create reports failure as InvalidKeyException, which this
				// method cannot throw, so it is rewrapped.
				throw new InvalidAlgorithmParameterException(e);
			}
		}

		rawEngine.setParameter(params);
	}

	/**
	 * @see java.security.SignatureSpi#engineUpdate(byte b)
	 */
	@Override
	protected void engineUpdate(byte dataByte) throws SignatureException {
		// Routed through the array overload so both update forms share one buffer; for example,
		// update((byte) 5) appends the single byte 5.
		byte[] buffer = new byte[1];
		buffer[0] = dataByte;
		engineUpdate(buffer, 0, 1);
	}

	/**
	 * @see java.security.SignatureSpi#engineUpdate(byte[] b, int off, int len)
	 */
	@Override
	protected void engineUpdate(byte[] data,
	                            int offset,
	                            int length) throws SignatureException {
		// An update before initSign, or after a sign has cleared the buffer, starts a new buffer
		// here.
		if(memoryOutput == null) {
			memoryOutput = new ByteArrayOutputStream();
		}

		memoryOutput.write(data,
		                   offset,
		                   length);
	}

	/**
	 * @see java.security.SignatureSpi#engineSign()
	 */
	@Override
	protected byte[] engineSign() throws SignatureException {
		byte[] signatureValue = null;

		try {
			// get all data at once; a sign with no update since the last one signs empty data
			byte[] data = memoryOutput == null ? new byte[0] : memoryOutput.toByteArray();
			
			// perform the signature
			signatureValue = rawEngine.generateSignature(data, digestAlgorithmOID);
			
		} finally {
			// discard all buffered data
			clearBuffer();
		}

		return signatureValue;
	}

	/**
	 * Closes the memory output ByteArrayOutputStream and clears its reference.
	 */
	private void clearBuffer() {
		IOUtilities.close(memoryOutput);
		memoryOutput = null;
	}
}
