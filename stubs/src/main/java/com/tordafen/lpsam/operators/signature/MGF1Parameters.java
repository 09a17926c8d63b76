// Stand-in for the SAM key service: the parameters of MGF1.
package com.tordafen.lpsam.operators.signature;

public class MGF1Parameters {

	private String digestAlgorithmOid;

	public String getDigestAlgorithmOid() {
		return digestAlgorithmOid;
	}

	public void setDigestAlgorithmOid(String digestAlgorithmOid) {
		this.digestAlgorithmOid = digestAlgorithmOid;
	}
}
