/*
 * Signs with RSASSA-PSS through a PKCS#11 token, a SAM client or, for keys with an encoding, a
 * NONEwithRSASSA-PSS Signature from the configured provider. A spec given to setParameter is kept
 * in a field and reapplied on every initSignature, so it can be set before or after init. The
 * software path reuses the hardwarePKCS11Signature field. As a result, generateSignature handles
 * token and software keys alike, feeding the HashDocument hash into the Signature and signing it.
 */
package com.tordafen.provider.raw.signature.engine;

import com.tordafen.commons.cert.SecurityUtils;
import com.tordafen.commons.utils.LPLogger;
import com.tordafen.fileutils.codecs.BinaryCodecs;
import com.tordafen.lpsam.provider.SAMPrivateKey;
import com.tordafen.pkcs11.provider.keys.TokenPrivateKey;
import com.tordafen.pkcs11.provider.signatures.rsapss.NoneRsaPssSignature;
import com.tordafen.provider.raw.util.HashDocument;
import com.tordafen.provider.raw.util.SAMSignatureClient;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.AlgorithmParameterSpec;

class RSAPSSEngine extends AbstractRawEngine {
	private static final LPLogger logger = LPLogger.getLogger(RSAPSSEngine.class);

	private Signature hardwarePKCS11Signature;
	private SAMSignatureClient samSignatureClient;
	/**
	 * Holds the last spec given to setParameter; it survives re-initialisation with another key
	 * and is never cleared.
	 */
	private AlgorithmParameterSpec algorithmParameterSpec;

	public RSAPSSEngine() {
		super();
	}

	@Override
	public void initSignature(PrivateKey privateKey) throws InvalidKeyException {
		try {

			// Only the two backends are reset; algorithmParameterSpec is kept so it can be
			// reapplied below.
			this.hardwarePKCS11Signature = null;
			this.samSignatureClient = null;

			checkPrivateKey(privateKey);

			if (privateKey.getEncoded()==null) {
				if (privateKey instanceof TokenPrivateKey) {
					//Use Hardware signature engine
					logger.debug("Init PKCS11 signature");
					this.hardwarePKCS11Signature = new NoneRsaPssSignature();
					this.hardwarePKCS11Signature.initSign(privateKey);
				}
				else  if (privateKey instanceof SAMPrivateKey) {
					//Use SAM signature client
					logger.debug("Init SAM signature");
					this.samSignatureClient = new SAMSignatureClient((SAMPrivateKey)privateKey);
					
					// setUsePss(true) is what sets this SAM client apart from the one RSAEngine
					// builds for the same key type.
					this.samSignatureClient.setUsePss(true);
				}
				else {
					//Private key types not handled by this engine (no hardware private key)
					throw new InvalidKeyException("Private key type not supported: "+privateKey.getClass().getName());
				}
			}
			else {
				//Use software signature engine
				logger.debug("Init Soft signature");
				// Software keys also land in hardwarePKCS11Signature: a provider Signature for
				// input that is already hashed, looked up under the name
				// SecurityUtils.getProviderName returns.
				this.hardwarePKCS11Signature = Signature.getInstance("NONEwithRSASSA-PSS",SecurityUtils.getProviderName());
				this.hardwarePKCS11Signature.initSign(privateKey);
			}

			//Set params
			if (this.algorithmParameterSpec!=null) {
				// Exactly one backend is set once this point is reached, so a null signature field
				// means the SAM client is non-null.
				if (this.hardwarePKCS11Signature!=null) {
					this.hardwarePKCS11Signature.setParameter(this.algorithmParameterSpec);
				}
				else {
					this.samSignatureClient.setParameters(this.algorithmParameterSpec);
				}
			}
			logger.debug("Init signature OK");
		} catch (Exception e) {
			throw new InvalidKeyException(e.getMessage(),e);
		}
	}

	/**
	 * Once a backend exists, parameters also go straight to it. They are always kept for later
	 * initSignature calls.
	 */
	@Override
	public void setParameter(AlgorithmParameterSpec params) throws InvalidAlgorithmParameterException {
		if (this.hardwarePKCS11Signature!=null) {
			this.hardwarePKCS11Signature.setParameter(params);
		}
		else if (this.samSignatureClient!=null) {
			this.samSignatureClient.setParameters(params);
		}
		// The spec is stored only after the backend accepts it; if the backend rejects it, the
		// exception above leaves the earlier value in place.
		this.algorithmParameterSpec = params;
	}

	@Override
	public byte[] generateSignature(byte[] data, String digestAlgorithmOID) throws SignatureException {
		try {
			byte[] signatureValue = null;
			logger.debug("Signature of: "+BinaryCodecs.HEX.encode(data));

			// This branch serves both token and software keys, and both are given the bare hash.
			if (this.hardwarePKCS11Signature!=null) {
				// Create HashDocument
				HashDocument hashDocument = new HashDocument(data);

				// Hardware sign
				this.hardwarePKCS11Signature.update(hashDocument.getHash());

				signatureValue = this.hardwarePKCS11Signature.sign();
			}
			else if (this.samSignatureClient!=null) {
				//Create HashDocument
				HashDocument hashDocument = new HashDocument(data);

				//Get signature
				signatureValue = this.samSignatureClient.generateSignature(hashDocument.getHash(), digestAlgorithmOID);
			}
			else {
				// Reached when initSignature was never called, or failed before a backend was
				// chosen.
				throw new SignatureException("Private key type not supported");
			}

			return signatureValue;
		} catch (Exception e) {
			logger.debug(e.getMessage(),e);
			// Every failure is logged at debug level and rethrown as a SignatureException wrapping
			// the cause.
			throw new SignatureException(e);
		}
	}

}
