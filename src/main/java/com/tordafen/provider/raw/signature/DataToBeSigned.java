/*
 * Pairs a digest algorithm OID with the bytes to be signed; the constructor stores both, and the
 * getters return the same references.
 */
package com.tordafen.provider.raw.signature;

public class DataToBeSigned {
 
	private String digestAlgorithmOID;
	
	private byte[] toBeSigned;
	
	public DataToBeSigned(String digestAlgorithmOID, byte[] toBeSigned) {
		this.digestAlgorithmOID = digestAlgorithmOID;
		this.toBeSigned = toBeSigned;
	}
	
	public String getDigestAlgorithmOID() {
		return digestAlgorithmOID;
	}

	public byte[] getToBeSigned() {
		return toBeSigned;
	}
	
}
