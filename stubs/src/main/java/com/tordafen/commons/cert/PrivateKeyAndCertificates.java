// Stand-in for the maker's certificate library: a private key with its certificate chain.
package com.tordafen.commons.cert;

import java.security.PrivateKey;
import java.security.cert.Certificate;

public class PrivateKeyAndCertificates {

	private final PrivateKey privateKey;

	private final Certificate[] certificates;

	public PrivateKeyAndCertificates(PrivateKey privateKey, Certificate[] certificates) {
		this.privateKey = privateKey;
		this.certificates = certificates;
	}

	public PrivateKey getPrivateKey() {
		return privateKey;
	}

	public Certificate[] getCertificates() {
		return certificates;
	}
}
