// Stand-in for the PKCS#11 token's RSA PKCS#1 v1.5 signature (the token signs the data as given).
package com.tordafen.pkcs11.provider.signatures.rsa;

import com.tordafen.stubs.device.DeviceSignature;

public class RsaPkcs1Signature extends DeviceSignature {

	public RsaPkcs1Signature() {
		super("NONEwithRSA");
	}
}
