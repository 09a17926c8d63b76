// Stand-in for the maker's algorithm library: creates JCA services, handed on to the JDK.
package com.tordafen.commons.algorithm;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

public final class SecurityServiceFactory {

	private SecurityServiceFactory() {
	}

	public static MessageDigest createMessageDigest(String algorithmName) throws GeneralSecurityException {
		return MessageDigest.getInstance(algorithmName);
	}
}
