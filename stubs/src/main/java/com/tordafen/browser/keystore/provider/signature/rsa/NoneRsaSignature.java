// Stand-in for the Windows key store's RSA PKCS#1 v1.5 signature (the store signs the data as
// given).
package com.tordafen.browser.keystore.provider.signature.rsa;

import com.tordafen.stubs.device.DeviceSignature;

public class NoneRsaSignature extends DeviceSignature {

	public NoneRsaSignature() {
		super("NONEwithRSA");
	}
}
