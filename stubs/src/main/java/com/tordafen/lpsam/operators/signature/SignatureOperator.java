// Stand-in for the SAM key service: signs the input's data as given with the named key pair,
// played by Bouncy Castle.
package com.tordafen.lpsam.operators.signature;

import com.tordafen.commons.algorithm.LP7AlgoUtils;
import com.tordafen.commons.cert.SecurityUtils;
import com.tordafen.lpsam.provider.LPSAMProvider;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

public class SignatureOperator {

	private final LPSAMProvider provider;

	public SignatureOperator(LPSAMProvider provider) {
		this.provider = provider;
	}

	public SignatureOutput call(SignatureInput input) throws GeneralSecurityException {
		PrivateKey key = provider.getKey(input.getKeyPairId(), input.getSignatureChallenge());
		if (key == null) {
			throw new InvalidKeyException("Unknown key pair or wrong signature challenge: " + input.getKeyPairId());
		}
		Signature signature;
		if (PKCSObjectIdentifiers.id_RSASSA_PSS.getId().equals(input.getAlgorithmOid())) {
			signature = Signature.getInstance("NONEwithRSASSA-PSS", SecurityUtils.getBouncyCastleProvider());
			signature.initSign(key);
			PSSParameters pss = input.getAlgorithmParameters().getPssParameters();
			String mgfDigest = pss.getMgfParameters().getMgf1Parameters().getDigestAlgorithmOid();
			signature.setParameter(new PSSParameterSpec(LP7AlgoUtils.getPortableAlgorithmNameFromOID(pss.getMessageDigestAlgorithm()), "MGF1",
			                                            new MGF1ParameterSpec(LP7AlgoUtils.getPortableAlgorithmNameFromOID(mgfDigest)),
			                                            pss.getSaltLength(), pss.getTrailerField()));
		} else {
			String keyAlgorithm = key.getAlgorithm();
			signature = Signature.getInstance("NONEwith" + ("EC".equals(keyAlgorithm) ? "ECDSA" : keyAlgorithm), SecurityUtils.getBouncyCastleProvider());
			signature.initSign(key);
		}
		signature.update(input.getData());
		return new SignatureOutput(signature.sign());
	}
}
