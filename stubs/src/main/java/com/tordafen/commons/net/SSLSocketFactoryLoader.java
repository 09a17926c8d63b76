// Stand-in for the maker's network library: a TLS socket factory whose client identity is a
// private key and its chain, trusting what the JDK trusts.
package com.tordafen.commons.net;

import com.tordafen.commons.cert.PrivateKeyAndCertificates;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class SSLSocketFactoryLoader {

	private final Provider provider;

	public SSLSocketFactoryLoader(Provider provider) {
		this.provider = provider;
	}

	public SSLSocketFactory createSSLSocketFactory(PrivateKeyAndCertificates privateKeyAndCertificates, char[] password) throws IOException {
		try {
			KeyStore keyStore = KeyStore.getInstance("PKCS12", provider);
			keyStore.load(null, null);
			keyStore.setKeyEntry("client", privateKeyAndCertificates.getPrivateKey(), password, privateKeyAndCertificates.getCertificates());
			KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagerFactory.init(keyStore, password);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keyManagerFactory.getKeyManagers(), null, null);
			return context.getSocketFactory();
		} catch (GeneralSecurityException e) {
			throw new IOException(e.getMessage(), e);
		}
	}
}
