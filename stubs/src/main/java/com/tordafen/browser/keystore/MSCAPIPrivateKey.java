// Stand-in for a private key in the Windows key store; the store is played by the key material it
// wraps.
package com.tordafen.browser.keystore;

import com.tordafen.stubs.device.DeviceKey;

import java.security.PrivateKey;

public class MSCAPIPrivateKey extends DeviceKey {

	private static final long serialVersionUID = 1L;

	public MSCAPIPrivateKey(PrivateKey keyMaterial) {
		super(keyMaterial);
	}
}
