// Stand-in for the PKCS#11 token's raw DSA signature (the token signs the data as given).
package com.tordafen.pkcs11.provider.signatures.dsa;

import com.tordafen.stubs.device.DeviceSignature;

public class RawDsaSignature extends DeviceSignature {

	public RawDsaSignature() {
		super("NONEwithDSA");
	}
}
