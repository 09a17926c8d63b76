// Stand-in for the SAM key service: the parameters of a mask generation function.
package com.tordafen.lpsam.operators.signature;

public class MGFParameters {

	private MGF1Parameters mgf1Parameters;

	public MGF1Parameters getMgf1Parameters() {
		return mgf1Parameters;
	}

	public void setMgf1Parameters(MGF1Parameters mgf1Parameters) {
		this.mgf1Parameters = mgf1Parameters;
	}
}
