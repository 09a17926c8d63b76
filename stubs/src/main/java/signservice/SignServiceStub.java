// Stand-in for the remote signing web service: a small SOAP server on the JDK's HTTP server,
// listening on 127.0.0.1 only, that checks and signs with the key entries of a PKCS#12 file, each
// known by the hex SHA-1 of its certificate. With a TLS key store it serves HTTPS, requires a
// client certificate and trusts the certificates of that key store.
//
//   SignServiceStub <port> <keystore.p12> <password> [<tls-keystore.p12> <tls-password>]
package signservice;

import com.tordafen.commons.cert.DigestUtils;
import com.tordafen.commons.cert.SecurityUtils;
import com.tordafen.commons.provider.signatures.rsa.RSASignatureUtils;
import com.tordafen.commons.utils.XMLParsingUtils;
import com.tordafen.fileutils.codecs.BinaryCodecs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.UnrecoverableKeyException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.bouncycastle.asn1.x509.DigestInfo;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SignServiceStub {

	private static final String ENVELOPE = "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>";

	private static final String ENVELOPE_END = "</S:Body></S:Envelope>";

	private final KeyStore keyStore;

	/** Key reference (hex SHA-1 of the certificate) to the alias of its entry. */
	private final Map<String, String> aliases = new HashMap<>();

	private final HttpServer server;

	public SignServiceStub(int port, KeyStore keyStore, KeyStore tlsKeyStore, char[] tlsPassword) throws IOException, GeneralSecurityException {
		this.keyStore = keyStore;
		for (String alias : Collections.list(keyStore.aliases())) {
			if (keyStore.isKeyEntry(alias)) {
				aliases.put(DigestUtils.digestCertificateSHA1(keyStore.getCertificate(alias)), alias);
			}
		}
		InetSocketAddress address = new InetSocketAddress("127.0.0.1", port);
		if (tlsKeyStore == null) {
			server = HttpServer.create(address, 0);
		} else {
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(tlsKeyStore, tlsPassword);
			TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagers.init(tlsKeyStore);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
			HttpsServer httpsServer = HttpsServer.create(address, 0);
			httpsServer.setHttpsConfigurator(new HttpsConfigurator(context) {
				@Override
				public void configure(HttpsParameters params) {
					SSLParameters sslParameters = context.getDefaultSSLParameters();
					sslParameters.setNeedClientAuth(true);
					params.setSSLParameters(sslParameters);
				}
			});
			server = httpsServer;
		}
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws Exception {
		KeyStore tlsKeyStore = args.length > 4 ? load(args[3], args[4]) : null;
		SignServiceStub stub = new SignServiceStub(Integer.parseInt(args[0]), load(args[1], args[2]), tlsKeyStore,
		                                           tlsKeyStore == null ? null : args[4].toCharArray());
		System.out.println("SignServiceStub listening on " + stub.getAddress());
	}

	private static KeyStore load(String file, String password) throws IOException, GeneralSecurityException {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream input = new FileInputStream(file)) {
			keyStore.load(input, password.toCharArray());
		}
		return keyStore;
	}

	/** The endpoint address, for example http://127.0.0.1:8080/ */
	public String getAddress() {
		return (server instanceof HttpsServer ? "https" : "http") + "://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String reply;
		try (InputStream input = exchange.getRequestBody()) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element envelope = factory.newDocumentBuilder().parse(input).getDocumentElement();
			Element request = XMLParsingUtils.getElementByTagName(envelope, "Body");
			request = (Element) request.getElementsByTagNameNS("*", "*").item(0);
			reply = ENVELOPE + answer(request) + ENVELOPE_END;
		} catch (Exception e) {
			status = 500;
			reply = ENVELOPE + "<S:Fault><faultcode>S:Client</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
			    + "</faultstring></S:Fault>" + ENVELOPE_END;
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream output = exchange.getResponseBody()) {
			output.write(body);
		}
	}

	/** The response element for a SignRequest or a CheckKeyRequest. */
	private String answer(Element request) throws Exception {
		String name = request.getLocalName();
		if (!"SignRequest".equals(name) && !"CheckKeyRequest".equals(name)) {
			throw new IllegalArgumentException("Unknown request: " + name);
		}
		String response = name.replace("Request", "Response");
		String open = "<" + response + " xmlns=\"http://ws.server.signservice.example/\">";
		String close = "</" + response + ">";

		String alias = aliases.get(text(request, "Reference"));
		if (alias == null) {
			return open + result(1, 1, "Unknown key reference") + close;
		}
		PrivateKey key;
		try {
			key = (PrivateKey) keyStore.getKey(alias, text(request, "Password").toCharArray());
		} catch (UnrecoverableKeyException e) {
			return open + result(1, 2, "Wrong password") + close;
		}

		StringBuilder evidence = new StringBuilder();
		NodeList hashes = request.getElementsByTagNameNS("*", "DocumentHash");
		for (int i = 0; i < hashes.getLength(); i++) {
			Element hash = (Element) hashes.item(i);
			byte[] signatureValue = sign(key, BinaryCodecs.HEX.decode(text(hash, "DigestValue")), text(hash, "DigestAlgOID"));
			evidence.append("<EvidenceObject xmlns=\"\"><Document><PlainData><PlainValue>")
			    .append(BinaryCodecs.BASE64.encode(signatureValue))
			    .append("</PlainValue></PlainData></Document></EvidenceObject>");
		}
		return open + result(0, 0, "Success") + evidence + close;
	}

	/**
	 * RSA signs PKCS#1 v1.5 over the DigestInfo (the digest as given without OID, or as given when it already is a
	 * DigestInfo naming that OID); EC and DSA sign the digest.
	 */
	private static byte[] sign(PrivateKey key, byte[] digest, String digestAlgorithmOID) throws Exception {
		String algorithm = key.getAlgorithm();
		byte[] toSign = digest;
		if ("RSA".equals(algorithm) && !digestAlgorithmOID.isEmpty() && !isDigestInfo(digest, digestAlgorithmOID)) {
			toSign = RSASignatureUtils.derEncode(digestAlgorithmOID, digest);
		}
		Signature signature = Signature.getInstance("NONEwith" + ("EC".equals(algorithm) ? "ECDSA" : algorithm), SecurityUtils.getBouncyCastleProvider());
		signature.initSign(key);
		signature.update(toSign);
		return signature.sign();
	}

	private static boolean isDigestInfo(byte[] value, String digestAlgorithmOID) {
		try {
			return digestAlgorithmOID.equals(DigestInfo.getInstance(value).getAlgorithmId().getAlgorithm().getId());
		} catch (RuntimeException e) {
			return false;
		}
	}

	private static String text(Element parent, String localName) {
		return XMLParsingUtils.getElementByTagName(parent, localName).getTextContent();
	}

	private static String result(int major, int minor, String message) {
		return "<Result xmlns=\"\"><ResultMajor>" + major + "</ResultMajor><ResultMinor>" + minor + "</ResultMinor><ResultMessage>"
		    + message + "</ResultMessage></Result>";
	}

	private static String escape(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
