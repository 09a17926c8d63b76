// Stand-in for the SAM key service: the output of a signature operation.
package com.tordafen.lpsam.operators.signature;

public class SignatureOutput {

	private final byte[] signatureValue;

	public SignatureOutput(byte[] signatureValue) {
		this.signatureValue = signatureValue;
	}

	public byte[] getSignatureValue() {
		return signatureValue;
	}
}
