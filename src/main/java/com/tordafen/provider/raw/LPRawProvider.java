package com.tordafen.provider.raw;

import com.tordafen.provider.raw.signature.RawSignature;
import com.tordafen.provider.raw.signature.WSSignature;

import java.lang.reflect.Constructor;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;

/**
 * JCA provider of the raw signatures: RawSignature signs a hash or a hash document, WSSignature
 * (names ending in "/WS") hashes the message locally and signs on the web service.
 */
public class LPRawProvider extends Provider {

	/**
	 * Serial version id for serialization purposes.
	 */
	private static final long serialVersionUID = 1L;

	private static final String[] WS_ALGORITHMS = {
		"SHA1withRSA", "SHA256withRSA", "SHA384withRSA", "SHA512withRSA",
		"SHA1withDSA", "SHA256withDSA",
		"SHA1withECDSA", "SHA256withECDSA", "SHA384withECDSA", "SHA512withECDSA"
	};

	private static final String[] NONE_ALGORITHMS = {
		"NONEwithRSA", "NONEwithRSASSA-PSS", "NONEwithDSA", "NONEwithECDSA"
	};

	private transient WSRawProviderParameters wsRawProviderParameters;

	public LPRawProvider() {
		this(null);
	}

	public LPRawProvider(WSRawProviderParameters wsRawProviderParameters) {
		super("LPRawProvider", "1.0", "Raw signatures of hashes and hash documents");
		this.wsRawProviderParameters = wsRawProviderParameters;
		for (String algorithm : NONE_ALGORITHMS) {
			putService(new SignatureService(this, algorithm, RawSignature.class, algorithm));
		}
		for (String algorithm : WS_ALGORITHMS) {
			putService(new SignatureService(this, algorithm, RawSignature.class, algorithm));
			putService(new SignatureService(this, algorithm + "/WS", WSSignature.class, algorithm));
		}
	}

	/**
	 * May be null when the provider was built without web service settings.
	 */
	public WSRawProviderParameters getWSRawProviderParameters() {
		return wsRawProviderParameters;
	}

	/**
	 * Builds the signature class through its protected constructor that takes the algorithm name.
	 */
	private static final class SignatureService extends Service {

		private final Class<?> signatureClass;

		private final String signatureAlgorithm;

		SignatureService(Provider provider, String name, Class<?> signatureClass, String signatureAlgorithm) {
			super(provider, "Signature", name, signatureClass.getName(), null, null);
			this.signatureClass = signatureClass;
			this.signatureAlgorithm = signatureAlgorithm;
		}

		@Override
		public Object newInstance(Object constructorParameter) throws NoSuchAlgorithmException {
			try {
				Constructor<?> constructor = signatureClass.getDeclaredConstructor(String.class);
				constructor.setAccessible(true);
				return constructor.newInstance(signatureAlgorithm);
			} catch (ReflectiveOperationException e) {
				throw new NoSuchAlgorithmException(e.getMessage(), e);
			}
		}
	}
}
