// Stand-in for the maker's algorithm library: a small table of the digest, key and signature
// algorithm names and OIDs this project uses, on Bouncy Castle's OID constants.
package com.tordafen.commons.algorithm;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.x509.X509ObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

public final class LP7AlgoUtils {

	/** Digest names without dash, upper case, to OID. */
	private static final Map<String, String> DIGEST_OIDS = new HashMap<>();

	/** Digest OID to MessageDigest name. */
	private static final Map<String, String> DIGEST_NAMES = new HashMap<>();

	/** Key algorithm names, upper case, to OID; the signature names use ECDSA for EC. */
	private static final Map<String, String> KEY_OIDS = new HashMap<>();

	/** Key OID to the key algorithm name. */
	private static final Map<String, String> KEY_NAMES = new HashMap<>();

	/** "digest OID/key OID" to the signature OID. */
	private static final Map<String, String> SIGNATURE_OIDS = new HashMap<>();

	static {
		digest("SHA-1", X509ObjectIdentifiers.id_SHA1);
		digest("SHA-256", NISTObjectIdentifiers.id_sha256);
		digest("SHA-384", NISTObjectIdentifiers.id_sha384);
		digest("SHA-512", NISTObjectIdentifiers.id_sha512);

		key("RSA", PKCSObjectIdentifiers.rsaEncryption);
		key("RSASSA-PSS", PKCSObjectIdentifiers.id_RSASSA_PSS);
		key("DSA", X9ObjectIdentifiers.id_dsa);
		key("EC", X9ObjectIdentifiers.id_ecPublicKey);
		KEY_OIDS.put("ECDSA", X9ObjectIdentifiers.id_ecPublicKey.getId());

		signature(X509ObjectIdentifiers.id_SHA1, PKCSObjectIdentifiers.rsaEncryption, PKCSObjectIdentifiers.sha1WithRSAEncryption);
		signature(NISTObjectIdentifiers.id_sha256, PKCSObjectIdentifiers.rsaEncryption, PKCSObjectIdentifiers.sha256WithRSAEncryption);
		signature(NISTObjectIdentifiers.id_sha384, PKCSObjectIdentifiers.rsaEncryption, PKCSObjectIdentifiers.sha384WithRSAEncryption);
		signature(NISTObjectIdentifiers.id_sha512, PKCSObjectIdentifiers.rsaEncryption, PKCSObjectIdentifiers.sha512WithRSAEncryption);
		signature(X509ObjectIdentifiers.id_SHA1, X9ObjectIdentifiers.id_dsa, X9ObjectIdentifiers.id_dsa_with_sha1);
		signature(NISTObjectIdentifiers.id_sha256, X9ObjectIdentifiers.id_dsa, NISTObjectIdentifiers.dsa_with_sha256);
		signature(X509ObjectIdentifiers.id_SHA1, X9ObjectIdentifiers.id_ecPublicKey, X9ObjectIdentifiers.ecdsa_with_SHA1);
		signature(NISTObjectIdentifiers.id_sha256, X9ObjectIdentifiers.id_ecPublicKey, X9ObjectIdentifiers.ecdsa_with_SHA256);
		signature(NISTObjectIdentifiers.id_sha384, X9ObjectIdentifiers.id_ecPublicKey, X9ObjectIdentifiers.ecdsa_with_SHA384);
		signature(NISTObjectIdentifiers.id_sha512, X9ObjectIdentifiers.id_ecPublicKey, X9ObjectIdentifiers.ecdsa_with_SHA512);
	}

	private LP7AlgoUtils() {
	}

	private static void digest(String name, ASN1ObjectIdentifier oid) {
		DIGEST_OIDS.put(name.replace("-", ""), oid.getId());
		DIGEST_NAMES.put(oid.getId(), name);
	}

	private static void key(String name, ASN1ObjectIdentifier oid) {
		KEY_OIDS.put(name, oid.getId());
		KEY_NAMES.put(oid.getId(), name);
	}

	private static void signature(ASN1ObjectIdentifier digestOID, ASN1ObjectIdentifier keyOID, ASN1ObjectIdentifier signatureOID) {
		SIGNATURE_OIDS.put(digestOID.getId() + "/" + keyOID.getId(), signatureOID.getId());
	}

	/** The part of "SHA256withRSA" before (0) or after (1) "with", upper case. */
	private static String part(String signatureAlgorithmName, int index) {
		String[] parts = signatureAlgorithmName.toUpperCase(Locale.ROOT).split("WITH", 2);
		return parts.length == 2 ? parts[index] : null;
	}

	/** The digest OID of a signature algorithm name; null for NONE. */
	public static String getDigestAlgorithmOID(String signatureAlgorithmName) {
		String digest = part(signatureAlgorithmName, 0);
		return digest == null ? null : DIGEST_OIDS.get(digest);
	}

	/** The OID of the key algorithm named after "with". */
	public static String getSignatureAlgorithmOID(String signatureAlgorithmName) {
		String key = part(signatureAlgorithmName, 1);
		return key == null ? null : KEY_OIDS.get(key);
	}

	/** The key algorithm name of a key OID. */
	public static String getAlgorithmNameFromOID(String oid) {
		return KEY_NAMES.get(oid);
	}

	/** The MessageDigest name of a digest OID. */
	public static String getPortableAlgorithmNameFromOID(String digestOID) {
		return digestOID == null ? null : DIGEST_NAMES.get(digestOID);
	}

	/** The OID of a digest or key algorithm name. */
	public static String getAlgorithmOID(String algorithmName) {
		if (algorithmName == null) {
			return null;
		}
		String name = algorithmName.toUpperCase(Locale.ROOT);
		return KEY_OIDS.containsKey(name) ? KEY_OIDS.get(name) : DIGEST_OIDS.get(name.replace("-", ""));
	}

	/** The signature OID of a digest and a key algorithm; the key OID when there is no digest. */
	public static String getDigestWithSignatureOID(String digestOID, String keyOID) {
		return digestOID == null ? keyOID : SIGNATURE_OIDS.get(digestOID + "/" + keyOID);
	}
}
