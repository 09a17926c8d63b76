package com.tordafen.provider.raw.signature;

import com.tordafen.commons.algorithm.LP7AlgoUtils;
import com.tordafen.commons.algorithm.SecurityServiceFactory;
import com.tordafen.provider.raw.util.ASN1Utils;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;

/**
 * Factory of DigestProvider instances.
 * 
 */
public final class DigestProviding {

	/**
	 * Static factory only; never instantiated.
	 */
	private DigestProviding() {
		super();
	}

	/**
	 * Buffers every byte in memory and passes it on unhashed, so memory use grows with input
	 * length until reset.
	 */
	private static final class ProvidedDigestProvider implements DigestProvider {

		private String algorithmName;

		private ByteArrayOutputStream output;

		/**
		 * Constructor
		 * 
		 * @param algorithmName - the JCA algorithm name of the algorithm used to digest the data
		 */
		ProvidedDigestProvider(String algorithmName) {
			this.algorithmName = algorithmName;
			output = new ByteArrayOutputStream();
		}

		/**
		 * @see com.tordafen.provider.raw.signature.DigestProvider#update(byte)
		 */
		@Override
		public void update(byte dataByte) throws SignatureException {
			output.write(dataByte);
		}

		/**
		 * @see com.tordafen.provider.raw.signature.DigestProvider#update(byte[], int, int)
		 */
		@Override
		public void update(byte[] data,
		                   int offset,
		                   int length) throws SignatureException {
			output.write(data, offset, length);
		}

		/**
		 * @see com.tordafen.provider.raw.signature.DigestProvider#resetDataToBeSigned()
		 */
		@Override
		public void resetDataToBeSigned() {
			output.reset();
		}

		/**
		 * @see com.tordafen.provider.raw.signature.DigestProvider#generateDataToBeSigned()
		 */
		@Override
		public DataToBeSigned generateDataToBeSigned() {
			// the data is not digested here, it is passed on as provided
			byte[] hash = output.toByteArray(); // in this case the 'hash' is actually the data itself

			// The OID still names the digest algorithm although nothing was digested. toByteArray
			// does not clear the buffer, so without a reset a later call returns these bytes plus
			// any new ones.
			return new DataToBeSigned(LP7AlgoUtils.getAlgorithmOID(algorithmName),
			                          hash);
		}

	}

	/**
	 * Hashes as data arrives, so memory use stays constant whatever the input length.
	 */
	private static final class ComputedDigestProvider implements DigestProvider {

		private String algorithmName;

		private MessageDigest digest;

		/**
		 * Constructor
		 * 
		 * @param algorithmName - the JCA algorithm name of the algorithm to use to digest the data
		 * 
		 * @throws GeneralSecurityException - in case the requested digest algorithm is not available.
		 */
		ComputedDigestProvider(String algorithmName) throws GeneralSecurityException {
			this.algorithmName = algorithmName;
			// An unavailable algorithm fails here, at construction, rather than at the first
			// update.
			digest = SecurityServiceFactory.createMessageDigest(this.algorithmName);
		}

		/**
		 * @see com.tordafen.provider.raw.signature.DigestProvider#update(byte)
		 */
		@Override
		public void update(byte dataByte) throws SignatureException {
			digest.update(dataByte);
		}

		/**
		 * @see com.tordafen.provider.raw.signature.DigestProvider#update(byte[], int, int)
		 */
		@Override
		public void update(byte[] data,
		                   int offset,
		                   int length) throws SignatureException {
			digest.update(data, offset, length);
		}

		/**
		 * @see com.tordafen.provider.raw.signature.DigestProvider#resetDataToBeSigned()
		 */
		@Override
		public void resetDataToBeSigned() {
			digest.reset();
		}

		/**
		 * @see com.tordafen.provider.raw.signature.DigestProvider#generateDataToBeSigned()
		 */
		@Override
		public DataToBeSigned generateDataToBeSigned() {
			// compute the hash of the data and DER-encode it
			byte[] hash = digest.digest();

			// digest() also resets the MessageDigest, so a second call with no new updates hashes
			// empty input.
			return new DataToBeSigned(LP7AlgoUtils.getAlgorithmOID(algorithmName),
			                          ASN1Utils.getHashDerEncodedSafe(hash));
		}
	}

	/**
	 * Creates an instance of the required {@link DigestProvider}.
	 * 
	 * @param digestAlgorithmName - the JCA name of the algorithm to use
	 * @param type - the type of digest provider
	 * 
	 * @return an instance of the requested digest provider
	 * 
	 * @throws GeneralSecurityException - if the digest algorithm or the provider type is not available
	 */
	public final static DigestProvider create(String digestAlgorithmName,
	                                          DigestProviderType type) throws GeneralSecurityException {

		DigestProvider digestProvider = null;
		// A null type throws NullPointerException from the switch before any provider is built.
		switch(type) {
		case COMPUTED: {
			digestProvider = new ComputedDigestProvider(digestAlgorithmName);
			break;
		}
		case PROVIDED: {
			digestProvider = new ProvidedDigestProvider(digestAlgorithmName);
			break;
		}
		// Reachable only if a constant is added to DigestProviderType without a case here.
		default: {
			throw new NoSuchAlgorithmException("Unknown digest provider type: " + type);
		}
		}

		return digestProvider;
	}
}
