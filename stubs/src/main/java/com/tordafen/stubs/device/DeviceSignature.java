// Shared by the stand-ins for the PKCS#11 token and the Windows key store: a signature the device
// computes over the data as given, played by Bouncy Castle with the key material of a DeviceKey.
package com.tordafen.stubs.device;

import com.tordafen.commons.cert.SecurityUtils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.AlgorithmParameterSpec;

public abstract class DeviceSignature extends Signature {

	private final Signature device;

	protected DeviceSignature(String algorithm) {
		super(algorithm);
		try {
			device = Signature.getInstance(algorithm, SecurityUtils.getBouncyCastleProvider());
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException {
		if (!(privateKey instanceof DeviceKey)) {
			throw new InvalidKeyException("Not a device key: " + privateKey);
		}
		device.initSign(((DeviceKey) privateKey).getKeyMaterial());
	}

	@Override
	protected void engineSetParameter(AlgorithmParameterSpec params) throws InvalidAlgorithmParameterException {
		device.setParameter(params);
	}

	@Override
	protected void engineUpdate(byte b) throws SignatureException {
		device.update(b);
	}

	@Override
	protected void engineUpdate(byte[] data, int offset, int length) throws SignatureException {
		device.update(data, offset, length);
	}

	@Override
	protected byte[] engineSign() throws SignatureException {
		return device.sign();
	}

	@Override
	protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException {
		throw new UnsupportedOperationException();
	}

	@Override
	protected boolean engineVerify(byte[] signature) {
		throw new UnsupportedOperationException();
	}

	@Override
	@Deprecated
	protected void engineSetParameter(String param, Object value) {
		throw new UnsupportedOperationException();
	}

	@Override
	@Deprecated
	protected Object engineGetParameter(String param) {
		throw new UnsupportedOperationException();
	}
}
