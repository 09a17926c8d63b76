// Stand-in for the maker's web service library: a failure while calling a web service.
package com.tordafen.commons.ws;

public class RequesterException extends ServiceException {

	private static final long serialVersionUID = 1L;

	public RequesterException(String message, Throwable cause) {
		super(message, cause);
	}
}
