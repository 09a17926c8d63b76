// Stand-in for the PKCS#11 token's raw RSASSA-PSS signature (the token signs the data as given).
package com.tordafen.pkcs11.provider.signatures.rsapss;

import com.tordafen.stubs.device.DeviceSignature;

public class NoneRsaPssSignature extends DeviceSignature {

	public NoneRsaPssSignature() {
		super("NONEwithRSASSA-PSS");
	}
}
