// Stand-in for the PKCS#11 token's raw ECDSA signature (the token signs the data as given).
package com.tordafen.pkcs11.provider.signatures.ecdsa;

import com.tordafen.stubs.device.DeviceSignature;

public class EcdsaSignature extends DeviceSignature {

	public EcdsaSignature() {
		super("NONEwithECDSA");
	}
}
