package com.tordafen.provider.raw.util;

import com.tordafen.commons.utils.LPLogger;
import com.tordafen.fileutils.IOUtilities;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OutputStream;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x509.DigestInfo;

/** This class provides helper methods to create various ASN1 DER encoded structures
 * 
 */
public final class ASN1Utils {

    /** logger to use */
    private static final LPLogger logger = LPLogger
        .getLogger(ASN1Utils.class);

    /** this is the default value to use as filename on hashes */
    private static final String DEFAULT_FILE_NAME = "hash.dat";
    /** this is the default value to use as mime type on hashes */
    private static final String DEFAULT_MIME_TYPE = "application/octet-stream";

    /** do not allow instances */
    private ASN1Utils() {
        // nothing to do; only static methods lives here
    }

    /** Get a raw hash and encode it using the DER format following the LP7SignBox rules.
     * In case of errors performing the encoding, the original raw value is returned.
     * @param hash the hash to encode
     * @return the DER encoded hash in case of success; the original value in case of failures
     */
    public static byte[] getHashDerEncodedSafe(byte[] hash) {
        byte[] value = null;
        try {
            value = getHashDerEncoded(hash);
        } catch (Exception e) {
            // On any failure the caller gets the same array back, not a copy and not encoded; only
            // a reference comparison with the argument shows that encoding failed.
            value = hash;
            logger.warn(e.getMessage(), e);
        }
        return value;
    }

    /** Get a raw hash and encode it using the DER format following the LP7SignBox rules
     * @param hash the hash to encode
     * @return the DER encoded hash
     * @throws IOException if the hash cannot be encoded
     */
    public static byte[] getHashDerEncoded(byte[] hash)
        throws IOException {

        // The defaults give SEQUENCE { OCTET STRING hash, UTF8String "hash.dat", UTF8String
        // "application/octet-stream" }.
        return getHashDerEncoded(hash, DEFAULT_FILE_NAME, DEFAULT_MIME_TYPE);
    }

    /** Get a raw hash and encode it using the DER format following the LP7SignBox rules
     * @param hash the hash to encode
     * @param filename the filename to use
     * @param mimeType the mime type to use
     * @return the DER encoded hash
     * @throws IOException if the hash cannot be encoded
     */
    public static byte[] getHashDerEncoded(byte[] hash, String filename,
        String mimeType)
        throws IOException {

        ASN1OutputStream asn1Output = null;
        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {

            DERSequence derHash = createDERSequence(hash, filename, mimeType);
            asn1Output = ASN1OutputStream.create(output, ASN1Encoding.DER);
            asn1Output.writeObject(derHash);
            // toByteArray runs before either stream is closed, and closing a ByteArrayOutputStream
            // keeps its bytes.
            return output.toByteArray();

        } finally {
            IOUtilities.close(asn1Output);
        }
    }

    /** Create a DER sequence that contains the hash, filename and mimeType provided
     * @param hash the hash
     * @param filename the filename
     * @param mimeType the mime type
     * @return the DER sequence
     */
    private static DERSequence createDERSequence(byte[] hash, String filename,
        String mimeType) {

        // The field order hash, filename, mime type is the order HashDocument reads back for
        // HASH_WITH_FILEINFO, so reordering breaks that parse.
        ASN1EncodableVector hashVector = new ASN1EncodableVector();
        hashVector.add(new DEROctetString(hash));
        hashVector.add(new DERUTF8String(filename));
        hashVector.add(new DERUTF8String(mimeType));
        return new DERSequence(hashVector);
    }

    /** Get an array containing r and s values and encode them as DER sequence
     * @param rs array with two values {r,s}
     * @return the DER encoded value
     * @throws IOException if the values cannot be encoded
     */
    public static byte[] derEncodeRS(BigInteger[] rs)
        throws IOException {

        // rs must hold at least two values: index 0 is r, index 1 is s, and anything after is
        // ignored.
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(new ASN1Integer(rs[0])); // r
        vector.add(new ASN1Integer(rs[1])); // s
        // ASN1Integer uses signed DER encoding, so a 32-byte value whose top bit is set is written
        // as 33 content bytes with a leading zero.
        return new DERSequence(vector).getEncoded();
    }

    /** Extracts the digest algorithm object identifier from the provided DER encoded DigestInfo
     * @param derEncoded the DER encoded DigestInfo
     * @return the object identifier
     */
    public static String extractDigestOID(byte[] derEncoded) {

        // getInstance throws an unchecked exception when the bytes are not a DigestInfo; the
        // result is the dotted OID, e.g. 2.16.840.1.101.3.4.2.1 for SHA-256.
        DigestInfo digestInfo = DigestInfo.getInstance(derEncoded);
        return digestInfo.getAlgorithmId().getAlgorithm().getId();
    }
}
