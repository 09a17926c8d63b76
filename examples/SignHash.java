import com.tordafen.provider.raw.LPRawProvider;
import com.tordafen.provider.raw.WSRawProviderParameters;
import com.tordafen.provider.raw.keystore.WSPrivateKey;
import com.tordafen.provider.raw.util.WSCheckKeyClient;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Base64;
import java.util.Collections;

/**
 * Signs the bytes of a file (a hash or a hash document) with the first key entry of a PKCS#12
 * file, or with that key on the signing web service, and prints the signature in Base64.
 *
 * SignHash <algorithm> <keystore.p12> <password> <input-file> [<service-url>]
 */
public class SignHash {

	public static void main(String[] args) {
		if (args.length < 4) {
			System.err.println("usage: SignHash <algorithm> <keystore.p12> <password> <input-file> [<service-url>]");
			System.exit(1);
		}
		try {
			char[] password = args[2].toCharArray();
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			try (InputStream input = new FileInputStream(args[1])) {
				keyStore.load(input, password);
			}
			String alias = null;
			for (String candidate : Collections.list(keyStore.aliases())) {
				if (alias == null && keyStore.isKeyEntry(candidate)) {
					alias = candidate;
				}
			}

			LPRawProvider provider;
			PrivateKey key;
			if (args.length > 4) {
				provider = new LPRawProvider(new WSRawProviderParameters(args[4]));
				WSPrivateKey wsKey = new WSPrivateKey(keyStore.getCertificate(alias), password, provider);
				new WSCheckKeyClient(wsKey).check();
				key = wsKey;
			} else {
				provider = new LPRawProvider();
				key = (PrivateKey) keyStore.getKey(alias, password);
			}

			Signature signature = Signature.getInstance(args[0], provider);
			signature.initSign(key);
			signature.update(Files.readAllBytes(Paths.get(args[3])));
			System.out.println(Base64.getEncoder().encodeToString(signature.sign()));
		} catch (Exception e) {
			System.err.println("SignHash: " + e);
			System.exit(1);
		}
	}
}
