package com.tordafen.provider.raw.signature.engine;

import com.tordafen.commons.algorithm.LP7AlgoUtils;

import java.security.InvalidKeyException;
import java.util.HashMap;
import java.util.Map;

/**
 * Factory to get RawEngine instances according to signature algorithm names
 */
public final class RawEngineFactory {

	/**
	 * Map to link public key algorithm names with RawEngines classes
	 */
	private static final Map<String, Class<? extends RawEngine>> ENGINE_CLASSES = new HashMap<>();
	
	static {
		// Keys must match the names returned by getAlgorithmNameFromOID. EC and ECDSA share one
		// engine.
		ENGINE_CLASSES.put("RSA", RSAEngine.class);
		ENGINE_CLASSES.put("RSASSA-PSS", RSAPSSEngine.class);
		ENGINE_CLASSES.put("DSA", DSAEngine.class);
		ENGINE_CLASSES.put("ECDSA", ECDSAEngine.class);
		ENGINE_CLASSES.put("EC", ECDSAEngine.class);
	}
	
	private RawEngineFactory() {

	}
	
	/**
	 * Creates a proper RawEngine or throws a InvalidKeyException exception
	 * 
	 * @param signatureAlgorithmName Signature algorithm name (examples: SHA256withRSA, NONEwithRSASSA-PSS, NONEwithECDSA, ...)
	 * @return RawEngine instance
	 * @throws InvalidKeyException in case of errors creating the RawEngine
	 */
	public static RawEngine create(String signatureAlgorithmName) throws InvalidKeyException {
		try {
			// Public key algorithm name (RSA, RSASSA-PSS, DSA, ECDSA, EC)
			String encryptionAlgorithmOID = LP7AlgoUtils.getSignatureAlgorithmOID(signatureAlgorithmName);
			String encryptionAlgorithmName = LP7AlgoUtils.getAlgorithmNameFromOID(encryptionAlgorithmOID);
			
			Class<? extends RawEngine> engineClass = ENGINE_CLASSES.get(encryptionAlgorithmName);
			// An unknown name yields a null class. The resulting NullPointerException, like any
			// reflection error, becomes InvalidKeyException. Each call returns a fresh engine.
			return engineClass.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new InvalidKeyException(e.getMessage(),e);
		}
	}
}
