/*
 * Checks that LPRawProvider signs a SHA-256 hash with TokenPrivateKey, SAMPrivateKey and
 * MSCAPIPrivateKey keys that wrap JDK-generated key material. Each test signs through the helpers
 * of LPRawProviderTest and verifies the result with the JDK over the message itself. The key pairs
 * are made once before all tests and shared by them. The last test covers refusals: a SAM key
 * whose challenge differs from the registered one, a PSS spec with a mask function other than
 * MGF1, and algorithms refused for the Windows key store key.
 */
package com.tordafen.provider.raw;

import static com.tordafen.provider.raw.LPRawProviderTest.PSS;
import static com.tordafen.provider.raw.LPRawProviderTest.hash;
import static com.tordafen.provider.raw.LPRawProviderTest.keyPair;
import static com.tordafen.provider.raw.LPRawProviderTest.sign;
import static com.tordafen.provider.raw.LPRawProviderTest.verifies;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tordafen.browser.keystore.MSCAPIPrivateKey;
import com.tordafen.lpsam.provider.LPSAMProvider;
import com.tordafen.lpsam.provider.SAMPrivateKey;
import com.tordafen.pkcs11.provider.keys.TokenPrivateKey;

import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PSSParameterSpec;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DeviceKeysTest {

	private static KeyPair rsa;
	private static KeyPair dsa;
	private static KeyPair ec;

	/**
	 * Runs once for the class. EC passes a curve spec and size 0; keyPair uses the size only when
	 * the spec is null, so the 0 is never read.
	 */
	@BeforeAll
	static void generateKeys() throws Exception {
		rsa = keyPair("RSA", null, 2048);
		dsa = keyPair("DSA", null, 2048);
		ec = keyPair("EC", new ECGenParameterSpec("secp256r1"), 0);
	}

	@Test
	void signsWithTokenKeys() throws Exception {
		TokenPrivateKey rsaKey = new TokenPrivateKey(rsa.getPrivate());
		assertTrue(verifies("SHA256withRSA", rsa.getPublic(), sign("SHA256withRSA", rsaKey, hash(), null, false), null));
		// NONEwithRSASSA-PSS is given the bare hash, while the JDK's RSASSA-PSS check runs over
		// the message, so the provider must apply PSS encoding to the hash; the spec is set before
		// initSign here (late is false).
		assertTrue(verifies("RSASSA-PSS", rsa.getPublic(), sign("NONEwithRSASSA-PSS", rsaKey, hash(), PSS, false), PSS));
		assertTrue(verifies("SHA256withDSA", dsa.getPublic(), sign("SHA256withDSA", new TokenPrivateKey(dsa.getPrivate()), hash(), null, false), null));
		assertTrue(verifies("SHA256withECDSA", ec.getPublic(), sign("SHA256withECDSA", new TokenPrivateKey(ec.getPrivate()), hash(), null, false), null));
	}

	@Test
	void signsWithSamKeys() throws Exception {
		LPSAMProvider sam = new LPSAMProvider();
		// addKeyPair registers the key material under a name and challenge and returns the key
		// that refers to that entry.
		SAMPrivateKey rsaKey = sam.addKeyPair("rsa", "rsa challenge", rsa.getPrivate());
		SAMPrivateKey ecKey = sam.addKeyPair("ec", "ec challenge", ec.getPrivate());
		assertTrue(verifies("SHA256withRSA", rsa.getPublic(), sign("SHA256withRSA", rsaKey, hash(), null, false), null));
		// Unlike the token case, the PSS spec is set after initSign (late is true), so both orders
		// are covered across key kinds.
		assertTrue(verifies("RSASSA-PSS", rsa.getPublic(), sign("NONEwithRSASSA-PSS", rsaKey, hash(), PSS, true), PSS));
		assertTrue(verifies("SHA256withECDSA", ec.getPublic(), sign("SHA256withECDSA", ecKey, hash(), null, false), null));
	}

	@Test
	void signsWithWindowsKeyStoreKey() throws Exception {
		MSCAPIPrivateKey key = new MSCAPIPrivateKey(rsa.getPrivate());
		assertTrue(verifies("SHA256withRSA", rsa.getPublic(), sign("SHA256withRSA", key, hash(), null, false), null));
	}

	@Test
	void refusesWrongChallengeOtherMaskFunctionAndUnsupportedWindowsAlgorithms() throws Exception {
		LPSAMProvider sam = new LPSAMProvider();
		SAMPrivateKey known = sam.addKeyPair("rsa", "rsa challenge", rsa.getPrivate());
		// Same name "rsa" as the registered entry but a different challenge; signing with it must
		// end in a SignatureException.
		SAMPrivateKey wrongChallenge = new SAMPrivateKey(sam, "rsa", "other challenge", "RSA");
		assertThrows(SignatureException.class, () -> sign("SHA256withRSA", wrongChallenge, hash(), null, false));

		Signature pss = Signature.getInstance("NONEwithRSASSA-PSS", new LPRawProvider());
		pss.initSign(known);
		// The spec names "MGF2" where PSS above uses "MGF1", and setParameter after initSign must
		// throw UnsupportedOperationException.
		assertThrows(UnsupportedOperationException.class, () -> pss.setParameter(new PSSParameterSpec("SHA-256", "MGF2", null, 32, 1)));

		MSCAPIPrivateKey windowsKey = new MSCAPIPrivateKey(rsa.getPrivate());
		// The Windows key store key wraps an RSA key, yet ECDSA and NONEwithRSASSA-PSS are both
		// refused at initSign with InvalidKeyException; only SHA256withRSA is shown to succeed
		// with it.
		assertThrows(InvalidKeyException.class, () -> Signature.getInstance("SHA256withECDSA", new LPRawProvider()).initSign(windowsKey));
		assertThrows(InvalidKeyException.class, () -> Signature.getInstance("NONEwithRSASSA-PSS", new LPRawProvider()).initSign(windowsKey));
	}
}
