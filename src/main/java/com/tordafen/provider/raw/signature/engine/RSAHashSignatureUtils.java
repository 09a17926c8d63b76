/*
 * Turns raw hash-document data into the bytes that the RSA PKCS#1 v1.5 backends of RSAEngine sign.
 */
package com.tordafen.provider.raw.signature.engine;

import com.tordafen.commons.provider.signatures.rsa.RSASignatureUtils;
import com.tordafen.provider.raw.util.HashDocument;

import java.io.IOException;

final class RSAHashSignatureUtils {

	private RSAHashSignatureUtils() {
		
	}
	
	public static byte[] prepareRSAHashFromHashDocument(byte rawHash[],String digestAlgorithmOID) throws IOException {
		//Create HashDocument from rawHash
		HashDocument document = new HashDocument(rawHash);
		
		// With a null OID the bare hash is returned, for example 32 bytes for SHA-256; otherwise
		// the hash is DER-encoded together with the OID.
		byte[] hash = document.getHash();
		
		//Process data for RSA
		return (digestAlgorithmOID==null)?hash:RSASignatureUtils.derEncode(digestAlgorithmOID,hash);
	}
}
