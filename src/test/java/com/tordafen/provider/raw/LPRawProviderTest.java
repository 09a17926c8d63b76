/*
 * Tests LPRawProvider with plain JDK keys and holds the static helpers that the other tests
 * import: keyPair, hash, sign and verifies. The provider is given the SHA-256 hash of MESSAGE, or
 * a DER wrapping of it, while the JDK verifier is given MESSAGE itself. A passing check therefore
 * shows that the raw signature equals an ordinary hash-then-sign signature. The tests cover RSA
 * PKCS#1, RSA-PSS with parameters set on either side of initSign, DSA, ECDSA, hash documents, and
 * refused keys and algorithms.
 */
package com.tordafen.provider.raw;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tordafen.commons.provider.signatures.rsa.RSASignatureUtils;
import com.tordafen.provider.raw.keystore.ClientPrivateKey;
import com.tordafen.provider.raw.signature.engine.RawEngineFactory;
import com.tordafen.provider.raw.util.ASN1Utils;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;

import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.junit.jupiter.api.Test;

class LPRawProviderTest {

	/**
	 * Every verifies call checks against these bytes, and hash() returns their SHA-256.
	 */
	static final byte[] MESSAGE = "message to sign".getBytes(StandardCharsets.UTF_8);

	/**
	 * SHA-256 digest, MGF1 over SHA-256, salt length 32 and trailer field 1; the verifier must be
	 * given the same spec.
	 */
	static final PSSParameterSpec PSS = new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1);

	/**
	 * A non-null spec wins over size; for EC, callers pass a curve and size 0, which is then
	 * ignored.
	 */
	static KeyPair keyPair(String algorithm, AlgorithmParameterSpec spec, int size) throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm);
		if (spec != null) {
			generator.initialize(spec);
		} else {
			generator.initialize(size);
		}
		return generator.generateKeyPair();
	}

	static byte[] hash() throws Exception {
		return MessageDigest.getInstance("SHA-256").digest(MESSAGE);
	}

	/** Signs input through LPRawProvider; a PSS spec is set before initSign, or after it when late. */
	static byte[] sign(String algorithm, PrivateKey key, byte[] input, PSSParameterSpec spec, boolean late) throws Exception {
		// A fresh provider without web service settings is built on each call.
		Signature signature = Signature.getInstance(algorithm, new LPRawProvider());
		if (spec != null && !late) {
			signature.setParameter(spec);
		}
		signature.initSign(key);
		// With late set, the spec goes in after initSign, so the provider must accept PSS
		// parameters in either order.
		if (spec != null && late) {
			signature.setParameter(spec);
		}
		signature.update(input);
		return signature.sign();
	}

	/** Verifies the signature over MESSAGE with the JDK. */
	static boolean verifies(String algorithm, PublicKey key, byte[] value, PSSParameterSpec spec) throws Exception {
		// No provider is named, so verification uses the JDK's own providers and does not rely on
		// LPRawProvider.
		Signature verifier = Signature.getInstance(algorithm);
		verifier.initVerify(key);
		if (spec != null) {
			verifier.setParameter(spec);
		}
		verifier.update(MESSAGE);
		return verifier.verify(value);
	}

	@Test
	void signsRsaPkcs1HashAndDigestInfo() throws Exception {
		KeyPair keyPair = keyPair("RSA", null, 2048);
		// RSA PKCS#1 v1.5 is deterministic, so the same key and hash always give the same bytes.
		byte[] value = sign("SHA256withRSA", keyPair.getPrivate(), hash(), null, false);
		assertTrue(verifies("SHA256withRSA", keyPair.getPublic(), value, null));

		// DigestInfo is the DER of the SHA-256 OID and the hash; signing it with NONEwithRSA must
		// equal SHA256withRSA over the bare hash byte for byte.
		byte[] digestInfo = RSASignatureUtils.derEncode(NISTObjectIdentifiers.id_sha256.getId(), hash());
		assertArrayEquals(value, sign("NONEwithRSA", keyPair.getPrivate(), digestInfo, null, false));
	}

	@Test
	void signsRsaPssWithParametersBeforeOrAfterInit() throws Exception {
		KeyPair keyPair = keyPair("RSA", null, 2048);
		assertTrue(verifies("RSASSA-PSS", keyPair.getPublic(), sign("NONEwithRSASSA-PSS", keyPair.getPrivate(), hash(), PSS, false), PSS));
		assertTrue(verifies("RSASSA-PSS", keyPair.getPublic(), sign("NONEwithRSASSA-PSS", keyPair.getPrivate(), hash(), PSS, true), PSS));
	}

	@Test
	void signsDsaHash() throws Exception {
		// DSA and ECDSA signatures differ on each run, so here only verification is checked, not
		// equality.
		KeyPair keyPair = keyPair("DSA", null, 2048);
		assertTrue(verifies("SHA256withDSA", keyPair.getPublic(), sign("SHA256withDSA", keyPair.getPrivate(), hash(), null, false), null));
	}

	@Test
	void signsEcdsaHash() throws Exception {
		KeyPair keyPair = keyPair("EC", new ECGenParameterSpec("secp256r1"), 0);
		assertTrue(verifies("SHA256withECDSA", keyPair.getPublic(), sign("SHA256withECDSA", keyPair.getPrivate(), hash(), null, false), null));
	}

	@Test
	void signsHashDocumentLikeBareHash() throws Exception {
		KeyPair keyPair = keyPair("RSA", null, 2048);
		// A hash document carrying a file name and mime type must give the same RSA signature as
		// the bare hash, so the file info does not enter the signed value.
		byte[] document = ASN1Utils.getHashDerEncoded(hash(), "message.txt", "text/plain");
		assertArrayEquals(sign("SHA256withRSA", keyPair.getPrivate(), hash(), null, false),
		                  sign("SHA256withRSA", keyPair.getPrivate(), document, null, false));
	}

	@Test
	void refusesMissingOrUnknownKeysVerificationAndUnknownAlgorithms() throws Exception {
		Signature signature = Signature.getInstance("SHA256withRSA", new LPRawProvider());
		// A null key, a ClientPrivateKey built from just "RSA", initVerify, and an algorithm whose
		// part after "with" is unknown ("FOO") are each refused.
		assertThrows(InvalidKeyException.class, () -> signature.initSign(null));
		assertThrows(InvalidKeyException.class, () -> signature.initSign(new ClientPrivateKey("RSA")));
		PublicKey publicKey = keyPair("RSA", null, 1024).getPublic();
		assertThrows(UnsupportedOperationException.class, () -> signature.initVerify(publicKey));
		assertThrows(InvalidKeyException.class, () -> RawEngineFactory.create("SHA256withFOO"));
	}
}
