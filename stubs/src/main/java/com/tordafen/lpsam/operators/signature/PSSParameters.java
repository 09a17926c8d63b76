// Stand-in for the SAM key service: the parameters of an RSASSA-PSS signature.
package com.tordafen.lpsam.operators.signature;

public class PSSParameters {

	private String messageDigestAlgorithm;

	private String maskGenerationFunctionAlgorithm;

	private MGFParameters mgfParameters;

	private int saltLength;

	private int trailerField;

	public String getMessageDigestAlgorithm() {
		return messageDigestAlgorithm;
	}

	public void setMessageDigestAlgorithm(String messageDigestAlgorithm) {
		this.messageDigestAlgorithm = messageDigestAlgorithm;
	}

	public void setMaskGenerationFunctionAlgorithm(String maskGenerationFunctionAlgorithm) {
		this.maskGenerationFunctionAlgorithm = maskGenerationFunctionAlgorithm;
	}

	public MGFParameters getMgfParameters() {
		return mgfParameters;
	}

	public void setMgfParameters(MGFParameters mgfParameters) {
		this.mgfParameters = mgfParameters;
	}

	public int getSaltLength() {
		return saltLength;
	}

	public void setSaltLength(int saltLength) {
		this.saltLength = saltLength;
	}

	public int getTrailerField() {
		return trailerField;
	}

	public void setTrailerField(int trailerField) {
		this.trailerField = trailerField;
	}
}
