// Stand-in for the maker's web service library: a failure reported by a web service.
package com.tordafen.commons.ws;

public class ServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public ServiceException(String message, int majorCode, int minorCode) {
		super(message);
	}

	public ServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
