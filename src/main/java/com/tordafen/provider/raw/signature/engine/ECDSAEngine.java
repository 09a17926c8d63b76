/*
 * Plugs ECDSA into the shared DSA-style flow: PKCS#11 signing uses EcdsaSignature, software
 * signing uses a Bouncy Castle ECDSASigner, and key parameters are parsed from the key's encoded
 * form.
 */
package com.tordafen.provider.raw.signature.engine;

import com.tordafen.pkcs11.provider.signatures.ecdsa.EcdsaSignature;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.Signature;

import org.bouncycastle.crypto.DSA;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.signers.ECDSASigner;
import org.bouncycastle.crypto.util.PrivateKeyFactory;

class ECDSAEngine extends AbstractBaseDSAEngine {

	public ECDSAEngine() {
		super();
	}

	@Override
	protected Signature createPKCS11Signature() {
		return new EcdsaSignature();
	}

	@Override
	protected DSA createDSA() {
		return new ECDSASigner();
	}

	@Override
	protected AsymmetricKeyParameter createAsymmetricKeyParameter(PrivateKey privateKey) throws GeneralSecurityException {

		try {
			// This runs only on the software path, where getEncoded was already found non-null,
			// and it parses those bytes. A parse failure becomes an InvalidKeyException with the
			// same message.
			return PrivateKeyFactory.createKey(privateKey.getEncoded());
		} catch (Exception e) {
			throw new InvalidKeyException(e.getMessage(),e);
		}		
	}

}
