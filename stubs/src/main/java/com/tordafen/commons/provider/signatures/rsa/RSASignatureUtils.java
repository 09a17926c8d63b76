// Stand-in for the maker's signature library: the PKCS#1 DigestInfo of a hash, on Bouncy Castle.
package com.tordafen.commons.provider.signatures.rsa;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;

public final class RSASignatureUtils {

	private RSASignatureUtils() {
	}

	/** DER DigestInfo of the hash, its AlgorithmIdentifier with NULL parameters. */
	public static byte[] derEncode(String digestAlgorithmOID, byte[] hash) throws IOException {
		AlgorithmIdentifier algorithm = new AlgorithmIdentifier(new ASN1ObjectIdentifier(digestAlgorithmOID), DERNull.INSTANCE);
		return new DigestInfo(algorithm, hash).getEncoded(ASN1Encoding.DER);
	}
}
