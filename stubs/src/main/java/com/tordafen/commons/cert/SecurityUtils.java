// Stand-in for the maker's certificate library: the Bouncy Castle provider, added to
// java.security.Security once.
package com.tordafen.commons.cert;

import java.security.Provider;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class SecurityUtils {

	private static final Provider BOUNCY_CASTLE;

	static {
		Provider installed = Security.getProvider(BouncyCastleProvider.PROVIDER_NAME);
		if (installed == null) {
			installed = new BouncyCastleProvider();
			Security.addProvider(installed);
		}
		BOUNCY_CASTLE = installed;
	}

	private SecurityUtils() {
	}

	public static Provider getBouncyCastleProvider() {
		return BOUNCY_CASTLE;
	}

	public static String getProviderName() {
		return BOUNCY_CASTLE.getName();
	}
}
