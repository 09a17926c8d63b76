// Stand-in for a private key on a PKCS#11 token; the token is played by the key material it wraps.
package com.tordafen.pkcs11.provider.keys;

import com.tordafen.stubs.device.DeviceKey;

import java.security.PrivateKey;

public class TokenPrivateKey extends DeviceKey {

	private static final long serialVersionUID = 1L;

	public TokenPrivateKey(PrivateKey keyMaterial) {
		super(keyMaterial);
	}
}
