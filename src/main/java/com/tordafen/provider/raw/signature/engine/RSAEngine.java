/*
 * Signs with RSA PKCS#1 v1.5 through one of five backends chosen from the key: software Bouncy
 * Castle, a PKCS#11 token, an MSCAPI key, a SAM client or a web-service client. initSignature
 * clears every backend and sets one, and generateSignature checks them in a fixed order. For each
 * backend except the web service, the data is reduced to its hash, which is DER-encoded with the
 * digest OID when one is given. The web-service path sends the whole HashDocument, with an OID
 * taken from the argument or extracted from the data.
 */
package com.tordafen.provider.raw.signature.engine;

import com.tordafen.browser.keystore.MSCAPIPrivateKey;
import com.tordafen.browser.keystore.provider.signature.rsa.NoneRsaSignature;
import com.tordafen.commons.utils.LPLogger;
import com.tordafen.fileutils.codecs.BinaryCodecs;
import com.tordafen.lpsam.provider.SAMPrivateKey;
import com.tordafen.pkcs11.provider.keys.TokenPrivateKey;
import com.tordafen.pkcs11.provider.signatures.rsa.RsaPkcs1Signature;
import com.tordafen.provider.raw.keystore.WSPrivateKey;
import com.tordafen.provider.raw.util.ASN1Utils;
import com.tordafen.provider.raw.util.HashDocument;
import com.tordafen.provider.raw.util.SAMSignatureClient;
import com.tordafen.provider.raw.util.WSSignatureClient;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.AlgorithmParameterSpec;

import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSABlindedEngine;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.util.PrivateKeyFactory;

class RSAEngine extends AbstractRawEngine {
	private static final LPLogger logger = LPLogger.getLogger(RSAEngine.class);

	/**
	 * At most one of these five backends is non-null after initSignature succeeds.
	 */
	private PKCS1Encoding softwareEngine;
	private RsaPkcs1Signature hardwarePKCS11Signature;
	private WSSignatureClient wsSignatureClient;
	private SAMSignatureClient samSignatureClient;
	private Signature osSignature;

	public RSAEngine() {
		super();
	}

	@Override
	public void initSignature(PrivateKey privateKey) throws InvalidKeyException {
		try {

			// Every backend is cleared first, so a new key never leaves the backend of a previous
			// key active.
			this.softwareEngine = null;
			this.hardwarePKCS11Signature = null;
			this.wsSignatureClient = null;
			this.samSignatureClient = null;
			this.osSignature = null;
			
			checkPrivateKey(privateKey);

			// Keys without an encoding are routed by their class; any encoded key uses the
			// software path whatever its class.
			if (privateKey.getEncoded()==null) {
				if (privateKey instanceof WSPrivateKey) {
				
					this.wsSignatureClient = createWSSignatureClient(privateKey);
				}
				else if (privateKey instanceof TokenPrivateKey) {
					//Use Hardware signature engine
					logger.debug("Init PKCS11 signature");
					this.hardwarePKCS11Signature = new RsaPkcs1Signature();
					this.hardwarePKCS11Signature.initSign(privateKey);
				}
				else if (privateKey instanceof MSCAPIPrivateKey) {
					//Use OS signature engine
					logger.debug("Init MSCAPI signature");
					// The MSCAPI key signs through this Signature object, which generateSignature
					// feeds with the prepared bytes.
					this.osSignature = new NoneRsaSignature();
					this.osSignature.initSign(privateKey);					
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
				// PKCS1Encoding over a blinded RSA engine, initialised with a private key, makes
				// processBlock apply type 1 padding followed by the private-key operation, which
				// is the PKCS#1 v1.5 signature primitive.
				this.softwareEngine = new PKCS1Encoding(new RSABlindedEngine());
				
				//Get key params
				AsymmetricKeyParameter keyParams=PrivateKeyFactory.createKey(privateKey.getEncoded());
				
				//Init signature engine
				this.softwareEngine.init(true, keyParams);
			}
			logger.debug("Init signature OK");
		} catch (Exception e) {
			throw new InvalidKeyException(e.getMessage(),e);
		}

	}

	/**
	 * PKCS#1 v1.5 signing here has no parameters, so any spec is ignored.
	 */
	@Override
	public void setParameter(AlgorithmParameterSpec params) throws InvalidAlgorithmParameterException {
		//NOTHING TO DO
	}

	@Override
	public byte[] generateSignature(byte[] data, String digestAlgorithmOID) throws SignatureException {
		try {
			byte[] signatureValue = null;
			logger.debug("Signature of: "+BinaryCodecs.HEX.encode(data));

			byte[] toSign = null;

			if (this.hardwarePKCS11Signature!=null) {
				// Prepare hash
				toSign = RSAHashSignatureUtils.prepareRSAHashFromHashDocument(data,digestAlgorithmOID);
				
				log(toSign);
				
				// Hardware sign
				this.hardwarePKCS11Signature.update(toSign);

				// Generate signature
				signatureValue = this.hardwarePKCS11Signature.sign();
			}
			else if (this.softwareEngine!=null) {
				// For SHA-256 with a digest OID, the 32-byte hash is DER-encoded together with the
				// OID before padding; with a null OID, the bare 32 bytes are padded and signed.
				toSign = RSAHashSignatureUtils.prepareRSAHashFromHashDocument(data,digestAlgorithmOID);

				log(toSign);
				
				// Software sign
				signatureValue = this.softwareEngine.processBlock(toSign, 0, toSign.length);
			}
			else if (this.wsSignatureClient!=null) {
				// Create HashDocument
				HashDocument document = new HashDocument(data);

				
				// When no OID is given it is recovered from the data itself, so the web service is
				// still handed an OID.
				String oid = null;
				if (digestAlgorithmOID==null) {
					oid = ASN1Utils.extractDigestOID(data);
				}
				else {
					oid = digestAlgorithmOID;
				}

				// Hardware WS sign
				signatureValue = this.wsSignatureClient.generateSignature(document,oid).get(0);
			}
			else if (this.samSignatureClient!=null) {
				// Prepare hash
				toSign = RSAHashSignatureUtils.prepareRSAHashFromHashDocument(data,digestAlgorithmOID);

				// SAM receives the prepared, possibly DER-encoded bytes together with the original
				// OID, whereas the DSA-style engines pass SAM the bare hash.
				log(toSign);
				
				// Sign
				signatureValue = this.samSignatureClient.generateSignature(toSign, digestAlgorithmOID);
			}
			else  if (this.osSignature!=null) {
				//Prepare hash
				toSign = RSAHashSignatureUtils.prepareRSAHashFromHashDocument(data,digestAlgorithmOID);

				log(toSign);
				
				// OS Sign                        	
				this.osSignature.update(toSign);

				// The MSCAPI signer signs exactly the prepared bytes passed to update above.
				signatureValue = this.osSignature.sign();
			}
			else {
				// Reached when initSignature was never called, or failed before a backend was set.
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
