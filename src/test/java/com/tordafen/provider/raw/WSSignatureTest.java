/*
 * Starts a SignServiceStub holding an RSA and an EC key under one password, and tests WSPrivateKey
 * signing through it. It covers hash signing, message signing through the "/WS" algorithms, a
 * multiple-hash document, the password check, HTTPS with a client certificate, and failures. The
 * service is started once before all tests and stopped after them; each test builds keys that
 * point at its address through key(...). Results are verified by the JDK against the keys the
 * service holds, and RSA results are also compared byte for byte with a local signature.
 */
package com.tordafen.provider.raw;

import static com.tordafen.provider.raw.LPRawProviderTest.MESSAGE;
import static com.tordafen.provider.raw.LPRawProviderTest.hash;
import static com.tordafen.provider.raw.LPRawProviderTest.keyPair;
import static com.tordafen.provider.raw.LPRawProviderTest.sign;
import static com.tordafen.provider.raw.LPRawProviderTest.verifies;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tordafen.commons.cert.PrivateKeyAndCertificates;
import com.tordafen.commons.provider.signatures.rsa.RSASignatureUtils;
import com.tordafen.commons.ws.ServiceException;
import com.tordafen.provider.raw.keystore.WSPrivateKey;
import com.tordafen.provider.raw.signature.DigestProviderType;
import com.tordafen.provider.raw.signature.WSSignature;
import com.tordafen.provider.raw.util.HashDocument;
import com.tordafen.provider.raw.util.HashDocumentType;
import com.tordafen.provider.raw.util.WSCheckKeyClient;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Date;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DERNumericString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import signservice.SignServiceStub;

class WSSignatureTest {

	/**
	 * Protects both key entries in the service's store and is passed by key(); it also serves as
	 * the store password of the HTTPS test's trust file.
	 */
	private static final char[] PASSWORD = "key password".toCharArray();

	private static KeyPair rsa;
	private static KeyPair ec;
	private static X509Certificate rsaCertificate;
	private static X509Certificate ecCertificate;
	private static SignServiceStub service;

	static X509Certificate certificate(KeyPair keyPair, String algorithm) throws Exception {
		X500Name name = new X500Name("CN=localhost");
		long now = System.currentTimeMillis();
		JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now), new Date(now - 60000),
		                                                                      new Date(now + 3600000), name, keyPair.getPublic());
		builder.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(GeneralName.iPAddress, "127.0.0.1")));
		return new JcaX509CertificateConverter().getCertificate(builder.build(new JcaContentSignerBuilder(algorithm).build(keyPair.getPrivate())));
	}

	static KeyStore keyStore(String alias, KeyPair keyPair, Certificate certificate) throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		// Loading with nulls creates an empty store, which must happen before setKeyEntry can be
		// used.
		keyStore.load(null, null);
		keyStore.setKeyEntry(alias, keyPair.getPrivate(), PASSWORD, new Certificate[] { certificate });
		return keyStore;
	}

	@BeforeAll
	static void startService() throws Exception {
		rsa = keyPair("RSA", null, 2048);
		ec = keyPair("EC", new ECGenParameterSpec("secp256r1"), 0);
		rsaCertificate = certificate(rsa, "SHA256withRSA");
		ecCertificate = certificate(ec, "SHA256withECDSA");
		KeyStore keys = keyStore("rsa", rsa, rsaCertificate);
		keys.setKeyEntry("ec", ec.getPrivate(), PASSWORD, new Certificate[] { ecCertificate });
		// Built with port 0 and without the TLS store and password that the HTTPS test passes; the
		// address actually used is read back through getAddress.
		service = new SignServiceStub(0, keys, null, null);
	}

	@AfterAll
	static void stopService() {
		service.stop();
	}

	/**
	 * Each key gets its own provider whose settings hold the given address, with the certificate
	 * and password passed through to WSPrivateKey.
	 */
	private static WSPrivateKey key(String address, Certificate certificate, char[] password) {
		return new WSPrivateKey(certificate, password, new LPRawProvider(new WSRawProviderParameters(address)));
	}

	@Test
	void signsHashesWithServiceKeys() throws Exception {
		byte[] value = sign("SHA256withRSA", key(service.getAddress(), rsaCertificate, PASSWORD), hash(), null, false);
		assertTrue(verifies("SHA256withRSA", rsa.getPublic(), value, null));
		// PKCS#1 v1.5 is deterministic, so the service's signature must equal a local signature
		// with the same private key over the same hash.
		assertArrayEquals(sign("SHA256withRSA", rsa.getPrivate(), hash(), null, false), value);

		byte[] digestInfo = RSASignatureUtils.derEncode(NISTObjectIdentifiers.id_sha256.getId(), hash());
		// NONEwithRSA over the SHA-256 DigestInfo, signed by the service, must verify as an
		// ordinary SHA256withRSA signature over MESSAGE.
		value = sign("NONEwithRSA", key(service.getAddress(), rsaCertificate, PASSWORD), digestInfo, null, false);
		assertTrue(verifies("SHA256withRSA", rsa.getPublic(), value, null));

		value = sign("SHA256withECDSA", key(service.getAddress(), ecCertificate, PASSWORD), hash(), null, false);
		assertTrue(verifies("SHA256withECDSA", ec.getPublic(), value, null));
	}

	@Test
	void signsMessageThroughWSSignature() throws Exception {
		// The "/WS" name is given MESSAGE itself rather than its hash; WSSignature hashes it
		// locally before the service signs.
		byte[] value = sign("SHA256withRSA/WS", key(service.getAddress(), rsaCertificate, PASSWORD), MESSAGE, null, false);
		assertTrue(verifies("SHA256withRSA", rsa.getPublic(), value, null));
	}

	@Test
	void signsMultipleHashDocumentThroughProvidedWSSignature() throws Exception {
		byte[] other = "other message".getBytes(StandardCharsets.UTF_8);
		// Multiple-hash layout: a DER SEQUENCE of the NumericString count "2", then one OCTET
		// STRING per hash, here the hashes of MESSAGE and "other message".
		byte[] document = new DERSequence(new ASN1Encodable[] {
			new DERNumericString("2"), new DEROctetString(hash()), new DEROctetString(MessageDigest.getInstance("SHA-256").digest(other)) }).getEncoded();

		// The empty anonymous subclass calls the WSSignature constructor directly with
		// DigestProviderType.PROVIDED, skipping the provider lookup by name.
		Signature signature = new WSSignature("SHA256withECDSA", DigestProviderType.PROVIDED) {};
		signature.initSign(key(service.getAddress(), ecCertificate, PASSWORD));
		signature.update(document);
		// The signature comes back in the same multiple-hash layout, with one signature per input
		// hash, in input order.
		HashDocument values = new HashDocument(signature.sign());

		assertEquals(HashDocumentType.MULTIPLE_HASH, values.getType());
		assertEquals(2, values.getHashCount());
		// Entry 0 is verified over MESSAGE through verifies; entry 1 is verified over "other
		// message" with a verifier built by hand.
		assertTrue(verifies("SHA256withECDSA", ec.getPublic(), values.getHash(0), null));
		Signature verifier = Signature.getInstance("SHA256withECDSA");
		verifier.initVerify(ec.getPublic());
		verifier.update(other);
		assertTrue(verifier.verify(values.getHash(1)));
	}

	@Test
	void checksKeyPassword() throws Exception {
		// With the right password check returns quietly; with a wrong one the ServiceException
		// message must carry the service's result codes, major 1 and minor 2.
		new WSCheckKeyClient(key(service.getAddress(), rsaCertificate, PASSWORD)).check();
		WSCheckKeyClient wrong = new WSCheckKeyClient(key(service.getAddress(), rsaCertificate, "wrong".toCharArray()));
		ServiceException error = assertThrows(ServiceException.class, wrong::check);
		assertTrue(error.getMessage().contains("majorCode=1, minorCode=2"), error.getMessage());
	}

	@Test
	void signsOverHttpsWithClientCertificate(@TempDir Path folder) throws Exception {
		KeyPair serverKeys = keyPair("RSA", null, 2048);
		X509Certificate serverCertificate = certificate(serverKeys, "SHA256withRSA");
		KeyPair clientKeys = keyPair("EC", new ECGenParameterSpec("secp256r1"), 0);
		X509Certificate clientCertificate = certificate(clientKeys, "SHA256withECDSA");
		// The server's TLS store holds the server key and, as a certificate entry, the client
		// certificate.
		KeyStore tls = keyStore("server", serverKeys, serverCertificate);
		tls.setCertificateEntry("client", clientCertificate);

		// The trust store holds only the server certificate. It is written to a temporary file and
		// installed through javax.net.ssl system properties, which apply to the whole JVM.
		KeyStore trust = KeyStore.getInstance("PKCS12");
		trust.load(null, null);
		trust.setCertificateEntry("server", serverCertificate);
		Path trustFile = folder.resolve("trust.p12");
		try (OutputStream output = new FileOutputStream(trustFile.toFile())) {
			trust.store(output, PASSWORD);
		}
		System.setProperty("javax.net.ssl.trustStore", trustFile.toString());
		System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

		// A second service that, unlike the shared one, gets the TLS store and its password, and
		// is stopped in the finally block even when an assertion fails.
		SignServiceStub httpsService = new SignServiceStub(0, keyStore("rsa", rsa, rsaCertificate), tls, PASSWORD);
		try {
			PrivateKeyAndCertificates client = new PrivateKeyAndCertificates(clientKeys.getPrivate(), new Certificate[] { clientCertificate });
			// The fourth argument supplies the client key and chain for the connection; the key
			// built just below omits it, and signing with that key must fail.
			WSPrivateKey key = new WSPrivateKey(rsaCertificate, PASSWORD, new LPRawProvider(new WSRawProviderParameters(httpsService.getAddress())), client);
			assertTrue(verifies("SHA256withRSA", rsa.getPublic(), sign("SHA256withRSA", key, hash(), null, false), null));

			WSPrivateKey withoutClientCertificate = key(httpsService.getAddress(), rsaCertificate, PASSWORD);
			assertThrows(SignatureException.class, () -> sign("SHA256withRSA", withoutClientCertificate, hash(), null, false));
		} finally {
			httpsService.stop();
		}
	}

	@Test
	void failsOnUnreachableServiceWrongPasswordAndForeignKey() throws Exception {
		int freePort;
		// Opening a ServerSocket on port 0 takes a free port, and closing it right away leaves an
		// address that nothing listens on.
		try (ServerSocket socket = new ServerSocket(0)) {
			freePort = socket.getLocalPort();
		}
		WSPrivateKey unreachable = key("http://127.0.0.1:" + freePort + "/", rsaCertificate, PASSWORD);
		// Both an unreachable service and a wrong password show up at sign time as
		// SignatureException, while a plain JDK key given to a "/WS" algorithm is refused with
		// InvalidKeyException.
		assertThrows(SignatureException.class, () -> sign("SHA256withRSA", unreachable, hash(), null, false));
		WSPrivateKey wrongPassword = key(service.getAddress(), rsaCertificate, "wrong".toCharArray());
		assertThrows(SignatureException.class, () -> sign("SHA256withRSA", wrongPassword, hash(), null, false));
		assertThrows(InvalidKeyException.class, () -> sign("SHA256withRSA/WS", rsa.getPrivate(), MESSAGE, null, false));
	}
}
