// Shared by the stand-ins for the PKCS#11 token and the Windows key store: a private key that
// stays on the device, played by the key material it wraps.
package com.tordafen.stubs.device;

import java.security.PrivateKey;

public class DeviceKey implements PrivateKey {

	private static final long serialVersionUID = 1L;

	private final PrivateKey keyMaterial;

	public DeviceKey(PrivateKey keyMaterial) {
		this.keyMaterial = keyMaterial;
	}

	PrivateKey getKeyMaterial() {
		return keyMaterial;
	}

	@Override
	public String getAlgorithm() {
		return keyMaterial.getAlgorithm();
	}

	@Override
	public String getFormat() {
		return null;
	}

	/** The key material never leaves the device. */
	@Override
	public byte[] getEncoded() {
		return null;
	}
}
