// Stand-in for the SAM key service: the parameters of a signature algorithm.
package com.tordafen.lpsam.operators.signature;

public class SignatureAlgorithmParameters {

	private PSSParameters pssParameters;

	public PSSParameters getPssParameters() {
		return pssParameters;
	}

	public void setPssParameters(PSSParameters pssParameters) {
		this.pssParameters = pssParameters;
	}
}
