package com.tordafen.provider.raw.keystore;

import com.tordafen.commons.cert.PrivateKeyAndCertificates;
import com.tordafen.provider.raw.LPRawProvider;

import java.security.PrivateKey;
import java.security.cert.Certificate;

/**
 * Implementation of the java.security.PrivateKey interface for keys
 * hosted on a signature web service. The key material itself is not
 * available locally.
 * 
 */
public class WSPrivateKey implements PrivateKey {

	/**
	 * Serial version id for serialization purposes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * getEncoded returns this constant, so no key bytes ever leave this object.
	 */
	private static final byte[] SENSITIVE_KEY = null;

	private Certificate certificate;

	/**
	 * Stored and returned as the same array, not a copy, so a caller clearing it also clears the
	 * password held here.
	 */
	private char[] password;

	private LPRawProvider provider;

	/**
	 * Transient, so it is skipped by serialization and a deserialized key returns null for the TLS
	 * credentials.
	 */
	private transient PrivateKeyAndCertificates tlsPrivateKeyAndCertificates;

	public WSPrivateKey(Certificate certificate,
	                    char[] password,
	                    LPRawProvider provider) {
		// Keys built this way carry no TLS credentials; getTlsPrivateKeyAndCertificates returns
		// null.
		this(certificate, password, provider, null);
	}

	public WSPrivateKey(Certificate certificate,
	                    char[] password,
	                    LPRawProvider provider,
	                    PrivateKeyAndCertificates tlsPrivateKeyAndCertificates) {
		this.certificate = certificate;
		this.password = password;
		this.provider = provider;
		this.tlsPrivateKeyAndCertificates = tlsPrivateKeyAndCertificates;
	}

	public Certificate getCertificate() {
		return certificate;
	}

	public char[] getPassword() {
		return password;
	}

	/**
	 * Returns the standard algorithm name for this key.
	 * 
	 * @return the algorithm name of the certificate's public key.
	 * 
	 * @see java.security.Key#getAlgorithm()
	 */
	@Override
	public String getAlgorithm() {
		// Needs a non-null certificate; a null one throws NullPointerException here.
		return certificate.getPublicKey().getAlgorithm();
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

	public LPRawProvider getProvider() {
		return provider;
	}

	public PrivateKeyAndCertificates getTlsPrivateKeyAndCertificates() {
		return tlsPrivateKeyAndCertificates;
	}

}
