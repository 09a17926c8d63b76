// Stand-in for the maker's web service library: posts a SOAP request over HTTP or HTTPS and
// returns the first element of the reply's SOAP Body.
package com.tordafen.commons.ws;

import com.tordafen.commons.net.parameters.ServerParameters;
import com.tordafen.commons.utils.XMLParsingUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WSInvoker {

	private final ServerParameters serverParameters;

	public WSInvoker(ServerParameters serverParameters) {
		this.serverParameters = serverParameters;
	}

	public Element invoke(String soapRequest) throws Exception {
		URI uri = new URI(serverParameters.getEndpointAddress());
		Proxy proxy = Proxy.NO_PROXY;
		if (serverParameters.getProxyResolver() != null) {
			proxy = serverParameters.getProxyResolver().select(uri).get(0);
		}
		URL url = uri.toURL();
		HttpURLConnection connection = (HttpURLConnection) url.openConnection(proxy);
		connection.setConnectTimeout(serverParameters.getConnectionTimeout());
		connection.setReadTimeout(serverParameters.getReadTimeout());
		if (connection instanceof HttpsURLConnection && serverParameters.getSslSocketFactory() != null) {
			((HttpsURLConnection) connection).setSSLSocketFactory(serverParameters.getSslSocketFactory());
		}
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
		connection.setRequestProperty("SOAPAction", "\"\"");
		connection.setDoOutput(true);
		try (OutputStream output = connection.getOutputStream()) {
			output.write(soapRequest.getBytes(StandardCharsets.UTF_8));
		}
		int status = connection.getResponseCode();
		InputStream input = status < 400 ? connection.getInputStream() : connection.getErrorStream();
		if (input == null) {
			throw new IOException("HTTP " + status + " from " + url);
		}
		Element body;
		try (InputStream reply = input) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			body = XMLParsingUtils.getElementByTagName(factory.newDocumentBuilder().parse(reply).getDocumentElement(), "Body");
		}
		Element first = null;
		for (Node node = body.getFirstChild(); node != null && first == null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				first = (Element) node;
			}
		}
		if ("Fault".equals(first.getLocalName())) {
			Element faultString = XMLParsingUtils.getElementByTagName(first, "faultstring");
			throw new ServiceException(faultString == null ? "SOAP fault" : faultString.getTextContent(), null);
		}
		if (status >= 400) {
			throw new IOException("HTTP " + status + " from " + url);
		}
		return first;
	}
}
