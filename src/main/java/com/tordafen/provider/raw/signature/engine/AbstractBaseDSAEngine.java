/*
 * Signs data with DSA-style algorithms, where subclasses supply the software signer, the PKCS#11
 * signature object and the key-parameter conversion. initSignature picks one backend from the key.
 * A key with an encoding goes to the software signer; otherwise the key's class selects a
 * web-service client, a PKCS#11 signature or a SAM client. generateSignature checks the backend
 * fields in a fixed order and uses the first one set, so initSignature must run first or every
 * call fails with "Private key type not supported".
 */
package com.tordafen.provider.raw.signature.engine;

import com.tordafen.commons.utils.LPLogger;
import com.tordafen.fileutils.codecs.BinaryCodecs;
import com.tordafen.lpsam.provider.SAMPrivateKey;
import com.tordafen.pkcs11.provider.keys.TokenPrivateKey;
import com.tordafen.provider.raw.keystore.WSPrivateKey;
import com.tordafen.provider.raw.util.ASN1Utils;
import com.tordafen.provider.raw.util.HashDocument;
import com.tordafen.provider.raw.util.SAMSignatureClient;
import com.tordafen.provider.raw.util.WSSignatureClient;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.AlgorithmParameterSpec;

import org.bouncycastle.crypto.DSA;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;

abstract class AbstractBaseDSAEngine extends AbstractRawEngine {
	private static final LPLogger logger = LPLogger.getLogger(AbstractBaseDSAEngine.class);

	/**
	 * At most one of these four backend fields is non-null after initSignature, and
	 * generateSignature dispatches on whichever is set.
	 */
	private DSA softwareEngine;
	private Signature hardwarePKCS11Signature;
	private SAMSignatureClient samSignatureClient;
	private WSSignatureClient wsSignatureClient;

	protected AbstractBaseDSAEngine() {

	}

	@Override
	public void initSignature(PrivateKey privateKey) throws InvalidKeyException {

		try {
			// Clearing every backend first means a new key never leaves the backend of an earlier
			// key in use.
			this.softwareEngine = null;
			this.hardwarePKCS11Signature = null;
			this.samSignatureClient = null;
			this.wsSignatureClient = null;
			
			//Check private key is not null
			checkPrivateKey(privateKey);
			
			// A key without an encoding is routed by its class to an external signer; any key with
			// an encoding, whatever its class, takes the software path below.
			if (privateKey.getEncoded()==null) {
				if (privateKey instanceof WSPrivateKey) {
				
					this.wsSignatureClient = createWSSignatureClient(privateKey);
				}
				else if (privateKey instanceof TokenPrivateKey) {
					//Use Hardware signature engine
					logger.debug("Init PKCS11 signature");
					// The subclass chooses the PKCS#11 signature class, and initSign binds it to
					// the token key.
					this.hardwarePKCS11Signature = createPKCS11Signature();
					this.hardwarePKCS11Signature.initSign(privateKey);
				}
				else if (privateKey instanceof SAMPrivateKey) {
					//Use SAM signature client
					logger.debug("Init SAM signature");
					this.samSignatureClient = new SAMSignatureClient((SAMPrivateKey)privateKey);
				}
				else {
					//Private key types not handled by this engine (no hardware private key)
					throw new InvalidKeyException("Private key type not supported: "+privateKey.getClass().getName());
				}
			}
			else {
				//Use software signature engine
				logger.debug("Init Soft signature");
				// The subclass supplies the signer and the key parameters, and init(true, ...)
				// puts the signer into signing mode.
				this.softwareEngine = createDSA();
				
				//Get parameters from private key
				AsymmetricKeyParameter dsaPrivParams=createAsymmetricKeyParameter(privateKey);
				
				
				//Init signature engine
				this.softwareEngine.init(true, dsaPrivParams);
			}
		} catch (Exception e) {
			// Any failure, including the unsupported-type exception above, is rethrown as
			// InvalidKeyException with the same message.
			throw new InvalidKeyException(e.getMessage(),e);
		}
    }


    /**
     * The DSA family takes no parameters here, so any spec is ignored.
     */
    @Override
	public void setParameter(AlgorithmParameterSpec params) throws InvalidAlgorithmParameterException {
    	
    }

	protected abstract Signature createPKCS11Signature();
	
	
	protected abstract DSA createDSA();

	protected abstract AsymmetricKeyParameter createAsymmetricKeyParameter(PrivateKey privateKey) throws GeneralSecurityException;

	@Override
	public byte[] generateSignature(byte[] data, String digestAlgorithmOID) throws SignatureException {
		try {
			byte[] signatureValue = null;
			logger.debug("Signature of: "+BinaryCodecs.HEX.encode(data));

			byte[] toSign = null;
			if (this.hardwarePKCS11Signature!=null) {
				// Create HashDocument
				HashDocument document = new HashDocument(data);
				// The hash extracted from the hash document is the whole input given to the
				// PKCS#11 signature object.
				toSign = document.getHash();
				
				log(toSign);
				
				// Hardware sign
				this.hardwarePKCS11Signature.update(toSign);

				signatureValue = this.hardwarePKCS11Signature.sign();
			}
			else if (this.softwareEngine!=null) {
				// Create HashDocument
				HashDocument document = new HashDocument(data);
				toSign = document.getHash();

				// The software signer returns r and s as two integers, and ASN1Utils.derEncodeRS
				// packs them into one DER value.
				log(toSign);
				
				// Software sign
				signatureValue = ASN1Utils.derEncodeRS(this.softwareEngine.generateSignature(toSign));
			}
			else if (this.samSignatureClient!=null) {
				//Create HashDocument
				HashDocument hashDocument = new HashDocument(data);

				//Get signature
				signatureValue = this.samSignatureClient.generateSignature(hashDocument.getHash(), digestAlgorithmOID);
			}
			else if  (this.wsSignatureClient!=null) {
				// Create HashDocument
				HashDocument document = new HashDocument(data);
	
				// Hardware WS sign
				signatureValue = this.wsSignatureClient.generateSignature(document, digestAlgorithmOID).get(0);
			}
			else {
				// Reached when initSignature was never called, or failed before a backend was set.
				throw new SignatureException("Private key type not supported");
			}

			
			return signatureValue;
		} catch (Exception e) {
			logger.debug(e.getMessage(),e);
			// Every failure, including the one above, is logged at debug level and then thrown as
			// a SignatureException wrapping the cause.
			throw new SignatureException(e);
		}
	}	

}
