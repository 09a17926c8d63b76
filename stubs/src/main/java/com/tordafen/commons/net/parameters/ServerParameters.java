// Stand-in for the maker's network library: how to reach a server.
package com.tordafen.commons.net.parameters;

import java.net.ProxySelector;

import javax.net.ssl.SSLSocketFactory;

public class ServerParameters {

	private final String endpointAddress;

	private ProxySelector proxyResolver;

	private int connectionTimeout;

	private int readTimeout;

	private SSLSocketFactory sslSocketFactory;

	public ServerParameters(String endpointAddress) {
		this.endpointAddress = endpointAddress;
	}

	public String getEndpointAddress() {
		return endpointAddress;
	}

	public ProxySelector getProxyResolver() {
		return proxyResolver;
	}

	public void setProxyResolver(ProxySelector proxyResolver) {
		this.proxyResolver = proxyResolver;
	}

	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public SSLSocketFactory getSslSocketFactory() {
		return sslSocketFactory;
	}

	public void setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
		this.sslSocketFactory = sslSocketFactory;
	}
}
