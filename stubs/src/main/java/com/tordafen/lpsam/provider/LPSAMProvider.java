// Stand-in for the SAM key service: holds the service's key pairs, each under a key pair id with
// its signature challenge, and signs with them through its signature operators.
package com.tordafen.lpsam.provider;

import com.tordafen.lpsam.operators.signature.SignatureOperator;

import java.security.PrivateKey;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LPSAMProvider {

	private final Map<String, String> challenges = new ConcurrentHashMap<>();

	private final Map<String, PrivateKey> keys = new ConcurrentHashMap<>();

	/** Puts a key pair on the service and returns the client's reference to it. */
	public SAMPrivateKey addKeyPair(String keyPairId, String signatureChallenge, PrivateKey privateKey) {
		challenges.put(keyPairId, signatureChallenge);
		keys.put(keyPairId, privateKey);
		return new SAMPrivateKey(this, keyPairId, signatureChallenge, privateKey.getAlgorithm());
	}

	/** The key of the pair, or null when the id is unknown or the challenge does not match. */
	public PrivateKey getKey(String keyPairId, String signatureChallenge) {
		return signatureChallenge != null && signatureChallenge.equals(challenges.get(keyPairId)) ? keys.get(keyPairId) : null;
	}

	public RequestIdGenerator getRequestIdGenerator() {
		return new RequestIdGenerator();
	}

	public OperatorsRegistry getOperatorsRegistry() {
		return new OperatorsRegistry();
	}

	public static class RequestIdGenerator {

		public String generate() {
			return UUID.randomUUID().toString();
		}
	}

	public class OperatorsRegistry {

		public SignatureOperator createSignatureOperator() {
			return new SignatureOperator(LPSAMProvider.this);
		}
	}
}
