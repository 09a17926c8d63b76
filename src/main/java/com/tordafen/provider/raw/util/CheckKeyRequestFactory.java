package com.tordafen.provider.raw.util;

import com.tordafen.commons.cert.DigestUtils;

import java.io.IOException;
import java.security.cert.Certificate;

/** Factory that create {@link String}s with XML that LP7 Signbox/SAM like as input while checking a key pair
 * 
 */
public class CheckKeyRequestFactory {

    /** this is the key reference */
    private String reference;

    /** the key password in case of being necessary */
    private String password;

    /** Create a factory for the key referenced by certificate
     * @param certificate the certificate referencing the key
     * @param password the password, if required
     * @throws IOException
     */
    public CheckKeyRequestFactory(Certificate certificate, char[] password)
        throws IOException {

        try {
            // The certificate's SHA-1 digest is the key reference, used both as Reference and
            // inside RequestID.
            this.reference = DigestUtils.digestCertificateSHA1(certificate);
            // A null password becomes "", so the Password element is always written, with an empty
            // CDATA section.
            this.password = password != null ? new String(password) : ""; //$NON-NLS-1$
        } catch (Exception e) {
            // Any failure from the digest, checked or not, surfaces as IOException with the
            // original as cause.
            throw new IOException(e.getMessage(), e);
        }
    }

    /** Create the XML request according to provides the parameters
     * @return a {@link String} containing the XML
     */
    public String create() {

        StringBuilder sb = new StringBuilder();

        sb.append(
            "<S:Envelope xmlns=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\">"); //$NON-NLS-1$
        sb.append("<S:Header/>"); //$NON-NLS-1$
        sb.append("<S:Body>"); //$NON-NLS-1$

        sb.append("<CheckKeyRequest RequestID=\"Id_" + reference //$NON-NLS-1$
            + "\" xmlns=\"http://ws.server.signservice.example/\">"); //$NON-NLS-1$
        sb.append("<KeyReference xmlns=\"\">"); //$NON-NLS-1$
        sb.append("<Reference>" + reference); //$NON-NLS-1$
        sb.append("</Reference>"); //$NON-NLS-1$
        sb.append("<Password>"); //$NON-NLS-1$
        // Inside CDATA, XML special characters need no escaping; only "]]>" has to be split.
        sb.append("<![CDATA[" + escapeCData(password)); //$NON-NLS-1$
        sb.append("]]>"); //$NON-NLS-1$
        sb.append("</Password>"); //$NON-NLS-1$
        sb.append("</KeyReference>"); //$NON-NLS-1$
        sb.append("</CheckKeyRequest>"); //$NON-NLS-1$

        sb.append("</S:Body>"); //$NON-NLS-1$
        sb.append("</S:Envelope>"); //$NON-NLS-1$

        // return the created XML
        return sb.toString();
    }

    /** Split any CDATA end marker so the value cannot close the CDATA section */
    private static String escapeCData(String value) {
        if (value == null) {
            return null;
        }
        // e.g. "a]]>b" becomes "a]]]]><![CDATA[>b", which a parser reads back as "a]]>b" across
        // two CDATA sections.
        return value.replace("]]>", "]]]]><![CDATA[>"); //$NON-NLS-1$ //$NON-NLS-2$
    }

}
