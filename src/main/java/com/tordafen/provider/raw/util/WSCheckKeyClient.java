/*
 * Checks a private key held behind a remote web service by sending it one check request over a
 * connection built from the key's provider settings. The constructor builds the endpoint settings,
 * an invoker, a request factory and a response reader once, and `check` then runs them in order:
 * build the request text, invoke the endpoint, read the returned XML element.
 */
package com.tordafen.provider.raw.util;

import com.tordafen.commons.cert.PrivateKeyAndCertificates;
import com.tordafen.commons.cert.SecurityUtils;
import com.tordafen.commons.net.SSLSocketFactoryLoader;
import com.tordafen.commons.net.parameters.ServerParameters;
import com.tordafen.commons.ws.RequesterException;
import com.tordafen.commons.ws.ServiceException;
import com.tordafen.commons.ws.WSInvoker;
import com.tordafen.provider.raw.LPRawProvider;
import com.tordafen.provider.raw.WSRawProviderParameters;
import com.tordafen.provider.raw.keystore.WSPrivateKey;

import java.io.IOException;
import java.security.Provider;

import javax.net.ssl.SSLSocketFactory;

import org.w3c.dom.Element;

public class WSCheckKeyClient {

	private WSInvoker invoker;
	private CheckKeyRequestFactory requestFactory;
	private CheckKeyResponseReader responseReader;
	
	/**
	 * Uses the Bouncy Castle provider from `SecurityUtils` for the TLS setup.
	 */
	public WSCheckKeyClient(WSPrivateKey privateKey) throws IOException {
		this(privateKey, SecurityUtils.getBouncyCastleProvider());
    }

	public WSCheckKeyClient(WSPrivateKey privateKey, Provider provider) throws IOException {
		LPRawProvider rawProvider = privateKey.getProvider(); 
		WSRawProviderParameters providerParameters = rawProvider.getWSRawProviderParameters();
		// Endpoint address, proxy resolver and both timeouts all come from the key's provider
		// parameters.
		ServerParameters serverParameters = new ServerParameters(providerParameters.getRawProviderEndpointAddress());
		serverParameters.setProxyResolver(providerParameters.getProxyResolver());
		serverParameters.setConnectionTimeout(providerParameters.getConnectionTimeout());
		serverParameters.setReadTimeout(providerParameters.getReadTimeout());
		PrivateKeyAndCertificates tlsPrivateKeyAndCertificates = privateKey.getTlsPrivateKeyAndCertificates();
		// Without TLS key material, no socket factory is set and the server parameters keep their
		// own default; with it, the key's password also unlocks that material.
		if (tlsPrivateKeyAndCertificates != null) {
			SSLSocketFactoryLoader socketFactoryLoader = new SSLSocketFactoryLoader(provider);
			SSLSocketFactory sslSocketFactory = socketFactoryLoader.createSSLSocketFactory(tlsPrivateKeyAndCertificates, privateKey.getPassword());
			serverParameters.setSslSocketFactory(sslSocketFactory);
		}
		this.invoker = new WSInvoker(serverParameters);
		// The key's certificate and password go into every request this client builds.
		this.requestFactory = new CheckKeyRequestFactory(privateKey.getCertificate(), privateKey.getPassword());
		this.responseReader = new CheckKeyResponseReader();
	}

	/**
	 * Nothing is returned: the value, if any, of `read` is discarded, so a caller learns of a
	 * failed check only through an exception.
	 */
	public void check() throws ServiceException {
		String request = this.requestFactory.create();
		Element response = invoke(request);
		responseReader.read(response);
	}
    
	private Element invoke(String request) throws ServiceException {
		try {
			return this.invoker.invoke(request);
		} catch(Exception e) {
			throw new RequesterException(e.getMessage(), e);
		}
	}

}
