/*
 * Gets signature values for a document's hashes from a remote web service, making one call per
 * hash. The constructor prepares the connection settings, an invoker, a request factory and a
 * response reader from the key's provider parameters, with a Bouncy Castle socket factory when the
 * key has TLS material. `generateSignature` then builds, sends and reads one request per hash, in
 * index order.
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
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

import org.w3c.dom.Element;

public class WSSignatureClient {

	private WSInvoker invoker;
	private SignatureRequestFactory requestFactory;
	private SignatureResponseReader responseReader;

	public WSSignatureClient(WSPrivateKey privateKey) throws IOException {
		LPRawProvider rawProvider = privateKey.getProvider(); 
		WSRawProviderParameters providerParameters = rawProvider.getWSRawProviderParameters();
		ServerParameters serverParameters = new ServerParameters(providerParameters.getRawProviderEndpointAddress());
		serverParameters.setProxyResolver(providerParameters.getProxyResolver());
		serverParameters.setConnectionTimeout(providerParameters.getConnectionTimeout());
		serverParameters.setReadTimeout(providerParameters.getReadTimeout());
		PrivateKeyAndCertificates tlsPrivateKeyAndCertificates = privateKey.getTlsPrivateKeyAndCertificates();
		// Without TLS key material, no socket factory is set; the key's password also unlocks that
		// material.
		if (tlsPrivateKeyAndCertificates != null) {
			SSLSocketFactoryLoader socketFactoryLoader = new SSLSocketFactoryLoader(SecurityUtils.getBouncyCastleProvider());
			SSLSocketFactory sslSocketFactory = socketFactoryLoader.createSSLSocketFactory(tlsPrivateKeyAndCertificates, privateKey.getPassword());
			serverParameters.setSslSocketFactory(sslSocketFactory);
		}
		this.invoker = new WSInvoker(serverParameters);
		// The key's certificate and password are placed in every signature request.
		this.requestFactory = new SignatureRequestFactory(privateKey.getCertificate(), privateKey.getPassword());
		this.responseReader = new SignatureResponseReader();
	}

	public List<byte[]> generateSignature(HashDocument document, String digestAlgorithmOID) throws ServiceException {
		// One request object is reused for all hashes; this is safe only because `create` turns it
		// into a string before the next pass overwrites its hash, file name and MIME type.
		SignatureRequest signatureRequest = new SignatureRequest();
		// The digest algorithm OID is set once, so every hash is sent with the same algorithm.
		signatureRequest.setDigestAlgorithmOID(digestAlgorithmOID);
		List<byte[]> signatureValues = new ArrayList<byte[]>();
		// Entry i of the returned list matches hash i; three hashes give three calls and three
		// values, and zero hashes give an empty list with no call made.
		for (int i = 0; i < document.getHashCount(); i++) {
			signatureRequest.setHash(document.getHash(i));
			signatureRequest.setFileName(document.getFileName(i));
			signatureRequest.setMimeType(document.getMimeType(i));
			String request = this.requestFactory.create(signatureRequest);
			// A failure on any hash ends the loop with an exception, and values already received
			// for earlier hashes are not returned.
			Element response = invoke(request);
			signatureValues.add(responseReader.read(response));
		}
		return signatureValues;
	}

	private Element invoke(String request) throws ServiceException {
		try {
			return this.invoker.invoke(request);
		} catch(Exception e) {
			throw new RequesterException(e.getMessage(), e);
		}
	}

}
