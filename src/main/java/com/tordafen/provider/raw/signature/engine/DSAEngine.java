/*
 * Plugs classic DSA into the shared DSA-style flow: PKCS#11 signing uses RawDsaSignature, software
 * signing uses a Bouncy Castle DSASigner, and key parameters come from DSAUtil.
 */
package com.tordafen.provider.raw.signature.engine;

import com.tordafen.pkcs11.provider.signatures.dsa.RawDsaSignature;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;

import org.bouncycastle.crypto.DSA;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.signers.DSASigner;
import org.bouncycastle.jcajce.provider.asymmetric.dsa.DSAUtil;

class DSAEngine extends AbstractBaseDSAEngine {

	public DSAEngine() {
		super();
	}

	@Override
	protected Signature createPKCS11Signature() {
		return new RawDsaSignature();
	}

	@Override
	protected DSA createDSA() {
		return new DSASigner();
	}

	@Override
	protected AsymmetricKeyParameter createAsymmetricKeyParameter(PrivateKey privateKey) throws GeneralSecurityException {
		// DSAUtil turns the JCA key into the Bouncy Castle parameters that DSASigner.init expects.
		return DSAUtil.generatePrivateKeyParameter(privateKey);
	}

}
