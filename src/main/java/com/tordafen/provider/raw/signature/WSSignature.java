package com.tordafen.provider.raw.signature;

import com.tordafen.commons.algorithm.LP7AlgoUtils;
import com.tordafen.provider.raw.keystore.WSPrivateKey;
import com.tordafen.provider.raw.util.HashDocument;
import com.tordafen.provider.raw.util.WSSignatureClient;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.util.List;

/**
 * Signs through a remote service; only WSPrivateKey keys are accepted, and the key material never
 * leaves the service.
 */
public class WSSignature extends BaseRawSignature {

	private DigestProvider digestProvider;

	private WSPrivateKey signatureKey;

	/**
	 * @see java.security.Signature#Signature(String algorithm)
	 * 
	 * @param signatureAlgorithmName - the JCA name of the signature algorithm to use
	 */
	protected WSSignature(String signatureAlgorithmName) throws GeneralSecurityException {
		// Hashes locally by default; PROVIDED must be requested explicitly.
		this(signatureAlgorithmName, DigestProviderType.COMPUTED);
	}

	/**
	 * @see java.security.Signature#Signature(String algorithm)
	 * 
	 * @param signatureAlgorithmName - the JCA name of the signature algorithm to use
	 * @param type - the type of digest provider to use
	 */
	protected WSSignature(String signatureAlgorithmName, DigestProviderType type) throws GeneralSecurityException {
		super(signatureAlgorithmName);
		// derive the digest algorithm from the signature algorithm
		String digestAlgorithmOID = LP7AlgoUtils.getDigestAlgorithmOID(signatureAlgorithmName);
		// An unknown digest algorithm makes DigestProviding.create throw, so construction fails
		// instead of the first sign.
		String digestAlgorithmName = LP7AlgoUtils.getPortableAlgorithmNameFromOID(digestAlgorithmOID);

		digestProvider = DigestProviding.create(digestAlgorithmName,
		                                        type);
	}

	/**
	 * @see java.security.SignatureSpi#engineInitSign(java.security.PrivateKey)
	 */
	@Override
	protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException {
		// Reset before the key check, so data buffered under an earlier key is never signed with
		// this one, even if the new key is rejected.
		digestProvider.resetDataToBeSigned();
		initSignature(privateKey);
	}

	private void initSignature(PrivateKey privateKey) throws InvalidKeyException {

		if(!(privateKey instanceof WSPrivateKey)) {
			throw new InvalidKeyException("Private key must be instance of WSPrivateKey.");
		}

		// Kept until the next initSign; each signature builds a new client from it.
		signatureKey = (WSPrivateKey) privateKey;
	}

	/**
	 * @see java.security.SignatureSpi#engineUpdate(byte b)
	 */
	@Override
	protected void engineUpdate(byte dataByte) throws SignatureException {
		digestProvider.update(dataByte);
	}

	/**
	 * @see java.security.SignatureSpi#engineUpdate(byte[] b, int off, int len)
	 */
	@Override
	protected void engineUpdate(byte[] data,
	                            int offset,
	                            int length) throws SignatureException {
		digestProvider.update(data,
		                      offset,
		                      length);
	}

	/**
	 * @see java.security.SignatureSpi#engineSign()
	 */
	@Override
	protected byte[] engineSign() throws SignatureException {
		// collect the data to be signed
		DataToBeSigned dataToBeSigned = digestProvider.generateDataToBeSigned();

		// reset the buffer for the next signature
		digestProvider.resetDataToBeSigned();

		// get the signature value
		return generateSignature(dataToBeSigned);
	}

	/**
	 * Runs after the buffer has already been reset, so on a service failure the input is lost and
	 * must be supplied again.
	 */
	private byte[] generateSignature(DataToBeSigned dataToBeSigned) throws SignatureException {
		byte[] signatureValue = null;

		try {
			// call service to create the signature
			WSSignatureClient wsSignatureClient = new WSSignatureClient(signatureKey);

			HashDocument document = new HashDocument(dataToBeSigned.getToBeSigned());
			String digestAlgorithmOID = dataToBeSigned.getDigestAlgorithmOID();

			// The service returns a list of values; the document turns them into the single value
			// returned.
			List<byte[]> signatureValues = wsSignatureClient.generateSignature(document, digestAlgorithmOID);

			signatureValue = document.createSignatureValue(signatureValues);
		} catch(Exception e) {
			// Any failure, including runtime exceptions from the client, surfaces as
			// SignatureException with the original as cause.
			throw new SignatureException(e.getMessage(),
			                             e);
		}

		return signatureValue;
	}
}
