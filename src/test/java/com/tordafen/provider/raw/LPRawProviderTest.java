package com.tordafen.provider.raw;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;

import org.junit.jupiter.api.Test;

class LPRawProviderTest {

	private static final byte[] MESSAGE = "message to sign".getBytes(StandardCharsets.UTF_8);

	@Test
	void signsSha256HashWithSoftwareRsaKey() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair keyPair = generator.generateKeyPair();

		Signature signature = Signature.getInstance("SHA256withRSA", new LPRawProvider());
		signature.initSign(keyPair.getPrivate());
		signature.update(MessageDigest.getInstance("SHA-256").digest(MESSAGE));
		byte[] value = signature.sign();

		Signature verifier = Signature.getInstance("SHA256withRSA");
		verifier.initVerify(keyPair.getPublic());
		verifier.update(MESSAGE);
		assertTrue(verifier.verify(value));
	}
}
