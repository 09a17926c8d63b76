package com.tordafen.provider.raw.util;

import com.tordafen.commons.cert.DigestUtils;
import com.tordafen.commons.utils.ValidationUtils;
import com.tordafen.fileutils.codecs.BinaryCodecs;

import java.io.IOException;
import java.security.cert.Certificate;
import java.util.UUID;

/** Factory that create {@link String}s with XML that LP7 Signbox/SAM like as input while signing
 * 
 */
public class SignatureRequestFactory {

    /** Default mime type */
    private static final String DEFAULT_MIME_TYPE = "application/octet-stream";

    /** this is the key reference */
    private String reference;

    /** the key password in case of being necessary */
    private String password;

    /** Create a factory for the key referenced by certificate
     * @param certificate the certificate referencing the key
     * @param password the password, if required
     * @throws IOException
     */
    public SignatureRequestFactory(Certificate certificate, char[] password)
        throws IOException {

        try {
            this.reference = DigestUtils.digestCertificateSHA1(certificate);
            // These are the same rules as CheckKeyRequestFactory: the reference is the SHA-1
            // certificate digest, and a null password is sent as empty CDATA.
            this.password = password != null ? new String(password) : ""; //$NON-NLS-1$
        } catch (Exception e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /** Create the XML request according to provides the parameters
     * @param signatureRequest the request holding the hash and its info
     * @return a {@link String} containing the XML
     */
    public String create(SignatureRequest signatureRequest) {

        String digestAlgorithmOID = signatureRequest.getDigestAlgorithmOID();

        String realFileName = signatureRequest.getFileName();
        if (ValidationUtils.isStringNullOrEmpty(realFileName)) {
            // A missing name is replaced by a random UUID, so RequestID and the DocumentHash ID
            // differ on every call.
            realFileName = UUID.randomUUID().toString();
        }

        String realMimeType = signatureRequest.getMimeType();
        if (ValidationUtils.isStringNullOrEmpty(realMimeType)) {
            // Null and empty mime types both fall back to application/octet-stream.
            realMimeType = DEFAULT_MIME_TYPE;
        }

        StringBuilder sb = new StringBuilder();

        sb.append("<S:Envelope xmlns=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\">"); //$NON-NLS-1$
        sb.append("<S:Header/>"); //$NON-NLS-1$
        sb.append("<S:Body>"); //$NON-NLS-1$

        // RequestID is "Id_" + name + "_" + OID, while the DocumentHash ID below has no
        // underscore. For "a.pdf" and 2.16.840.1.101.3.4.2.1 they are
        // "Id_a.pdf_2.16.840.1.101.3.4.2.1" and "Ida.pdf".
        sb.append("<SignRequest RequestID=\"Id_" + escapeXml(realFileName) + "_" //$NON-NLS-1$ //$NON-NLS-2$
            + escapeXml(digestAlgorithmOID)
            + "\" xmlns=\"http://ws.server.signservice.example/\">"); //$NON-NLS-1$
        sb.append("<InputDocuments xmlns=\"\">"); //$NON-NLS-1$
        sb.append("<InputDocument>"); //$NON-NLS-1$
        sb.append("<DocumentHash ID=\"Id" + escapeXml(realFileName) + "\" FileName=\"" //$NON-NLS-1$ //$NON-NLS-2$
            + escapeXml(realFileName) + "\" MimeType=\"" + escapeXml(realMimeType) + "\">"); //$NON-NLS-1$//$NON-NLS-2$
        sb.append("<Digest>"); //$NON-NLS-1$
        // The hash is sent hex-encoded, while the response carries the signature in base64.
        sb.append("<DigestValue>" //$NON-NLS-1$
            + BinaryCodecs.HEX.encode(signatureRequest.getHash()));
        sb.append("</DigestValue>"); //$NON-NLS-1$
        // A null OID yields an empty DigestAlgOID element rather than omitting it.
        sb.append("<DigestAlgOID>" //$NON-NLS-1$
            + (digestAlgorithmOID == null ? "" : escapeXml(digestAlgorithmOID))); //$NON-NLS-1$
        sb.append("</DigestAlgOID>"); //$NON-NLS-1$
        sb.append("</Digest>"); //$NON-NLS-1$
        sb.append("</DocumentHash>"); //$NON-NLS-1$
        sb.append("</InputDocument>"); //$NON-NLS-1$
        sb.append("</InputDocuments>"); //$NON-NLS-1$

        sb.append("<SigningKey xmlns=\"\">"); //$NON-NLS-1$
        sb.append("<KeyReference>"); //$NON-NLS-1$
        sb.append("<Reference>" + reference); //$NON-NLS-1$
        sb.append("</Reference>"); //$NON-NLS-1$
        sb.append("<Password>"); //$NON-NLS-1$
        sb.append("<![CDATA[" + escapeCData(password)); //$NON-NLS-1$
        sb.append("]]>"); //$NON-NLS-1$
        sb.append("</Password>"); //$NON-NLS-1$
        sb.append("</KeyReference>"); //$NON-NLS-1$
        sb.append("</SigningKey>"); //$NON-NLS-1$

        sb.append("<Parameters xmlns=\"\">"); //$NON-NLS-1$
        sb.append("<RawSignature/>"); //$NON-NLS-1$
        sb.append("</Parameters>"); //$NON-NLS-1$
        sb.append("</SignRequest>"); //$NON-NLS-1$

        sb.append("</S:Body>"); //$NON-NLS-1$
        sb.append("</S:Envelope>"); //$NON-NLS-1$

        // return the created XML
        return sb.toString();
    }

    /** Escape the XML special characters of a value placed in an attribute or element text */
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        // "&" must be replaced first; otherwise the "&" of entities added later would be escaped
        // again, turning "<" into "&amp;lt;".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
            .replace("\"", "&quot;").replace("'", "&apos;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }

    /** Split any CDATA end marker so the value cannot close the CDATA section */
    private static String escapeCData(String value) {
        if (value == null) {
            return null;
        }
        // e.g. "a]]>b" becomes "a]]]]><![CDATA[>b", which is read back as "a]]>b" across two CDATA
        // sections.
        return value.replace("]]>", "]]]]><![CDATA[>"); //$NON-NLS-1$ //$NON-NLS-2$
    }

}
