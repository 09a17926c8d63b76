// Stand-in for the SAM key service: the input of a signature operation.
package com.tordafen.lpsam.operators.signature;

import com.tordafen.lpsam.operators.OperationId;

public class SignatureInput {

	private final OperationId operationId;

	private String algorithmOid;

	private SignatureAlgorithmParameters algorithmParameters;

	private byte[] data;

	private DataType dataType;

	private String keyPairId;

	private String signatureChallenge;

	public SignatureInput(OperationId operationId) {
		this.operationId = operationId;
	}

	public String getAlgorithmOid() {
		return algorithmOid;
	}

	public void setAlgorithmOid(String algorithmOid) {
		this.algorithmOid = algorithmOid;
	}

	public SignatureAlgorithmParameters getAlgorithmParameters() {
		return algorithmParameters;
	}

	public void setAlgorithmParameters(SignatureAlgorithmParameters algorithmParameters) {
		this.algorithmParameters = algorithmParameters;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setDataType(DataType dataType) {
		this.dataType = dataType;
	}

	public String getKeyPairId() {
		return keyPairId;
	}

	public void setKeyPairId(String keyPairId) {
		this.keyPairId = keyPairId;
	}

	public String getSignatureChallenge() {
		return signatureChallenge;
	}

	public void setSignatureChallenge(String signatureChallenge) {
		this.signatureChallenge = signatureChallenge;
	}
}
