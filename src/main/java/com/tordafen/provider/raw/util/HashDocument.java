package com.tordafen.provider.raw.util;

import com.tordafen.commons.utils.LPLogger;
import com.tordafen.fileutils.IOUtilities;
import com.tordafen.fileutils.codecs.BinaryCodecs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1OutputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1UTF8String;
import org.bouncycastle.asn1.DERNumericString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

/** Parse an ASN.1 structure representing a hash or a multiple hash document.
 * 
 */
public class HashDocument {

    /** the logger to use */
    private static final LPLogger logger = LPLogger
        .getLogger(HashDocument.class);

    /** constant value to return when there is no hash to get */
    private static final byte[] NO_HASH = null;

    /** the type of hash document found */
    private HashDocumentType type;

    /** the list of hashes found */
    private List<HashInfo> hashes = new ArrayList<>();

    /** Parses the provided ASN.1 structure representing a single or multiple hashes along with its related info 
     * @param data the encoded data
     */
    public HashDocument(byte[] data) {

        // Input that is not a recognised structure falls back to HASH_ONLY, with the whole input
        // kept as the single hash.
        parse(data);
    }

    /** Detects the type of document and extracts its hashes
     * @param data the encoded data
     */
    private void parse(byte[] data) {

        try (ByteArrayInputStream inStream = new ByteArrayInputStream(data);
            ASN1InputStream asnInputStream = new ASN1InputStream(inStream)) {

            logger.debug("Trying to read ASN.1 structure from: " //$NON-NLS-1$
                + BinaryCodecs.HEX.encode(data));
            // A first object that is not a SEQUENCE fails this cast, and empty input makes
            // readObject return null; both end in the catch below. Bytes after the first object
            // are never read.
            ASN1Sequence derObject = (ASN1Sequence)asnInputStream.readObject();

            Enumeration<?> e = derObject.getObjects();
            // The type of the first element alone selects the layout; an empty SEQUENCE throws
            // here and falls back to HASH_ONLY.
            Object firstElement = e.nextElement();

            if (firstElement instanceof DERNumericString) {

                type = HashDocumentType.MULTIPLE_HASH;
                parseMultipleHashDocument((DERNumericString)firstElement, e);

            } else if (firstElement instanceof ASN1OctetString) {

                type = HashDocumentType.HASH_WITH_FILEINFO;
                parseHashWithFileInfoDocument((ASN1OctetString)firstElement, e);

            } else {

                // A SEQUENCE starting with anything else is still taken whole: the full encoded
                // input, not its contents, becomes the hash.
                type = HashDocumentType.HASH_ONLY;
                hashes.add(new HashInfo(data));
            }

        } catch (Exception e) {

            // cannot be read as a multiple document with some info
            // just assume it is a single hash document
            logger.warn(e.getMessage(), e);

            // Every failure while reading a layout ends here, including wrong element types, a bad
            // count or too few elements; hashes read before the failure are dropped.
            type = HashDocumentType.HASH_ONLY;
            hashes.clear();
            hashes.add(new HashInfo(data));
        }
    }

    /** Parses a hash with file info document.<br>
     * @param firstElement
     * @param e
     */
    private void parseHashWithFileInfoDocument(ASN1OctetString firstElement,
        Enumeration<?> e) {

        // Only the OCTET STRING contents, without tag and length, become the hash.
        ASN1OctetString asn1Hash = ASN1OctetString.getInstance(firstElement);
        byte[] data = asn1Hash.getOctets();

        // Filename and mime type are positional: a mime type is read only after a filename, and
        // elements after the third are ignored. This is the layout ASN1Utils.getHashDerEncoded
        // writes.
        HashInfo hash = new HashInfo(data);
        logger.debug("ASN.1 hash found: " + BinaryCodecs.HEX.encode(data)); //$NON-NLS-1$

        // there may be filename
        if (e.hasMoreElements()) {
            // cannot be directly casted; use utility method to avoid errors
            ASN1UTF8String asn1FileName = ASN1UTF8String
                .getInstance(e.nextElement());
            // An element that is not a UTF8String makes getInstance throw, sending the whole
            // document to the HASH_ONLY fallback in parse.
            String fileName = asn1FileName.getString();
            hash.setFileName(fileName);
            logger.debug("ASN.1 filename found: " + fileName); //$NON-NLS-1$
        }

        // there may be mime type
        if (e.hasMoreElements()) {
            // cannot be directly casted; use utility method to avoid errors
            ASN1UTF8String asn1MimeType = ASN1UTF8String
                .getInstance(e.nextElement());
            String mimeType = asn1MimeType.getString();
            hash.setMimeType(mimeType);
            logger.debug("ASN.1 mimeType found: " + mimeType); //$NON-NLS-1$
        }

        hashes.add(hash);
    }

    /** Parse a multiple hash document.<br>
     * @param elementsCount
     * @param e
     */
    private void parseMultipleHashDocument(DERNumericString elementsCount,
        Enumeration<?> e) {
        // the sequence holds the number of hashes as a NumericString,
        // followed by that many OCTET STRINGs

        int count = Integer.parseInt(elementsCount.getString());
        // A count that is not plain decimal digits makes parseInt throw, which also ends in the
        // HASH_ONLY fallback.
        logger.debug(count + " ASN.1 hashes found"); //$NON-NLS-1$

        // Exactly count elements are read. Extra ones are ignored, and too few throw
        // NoSuchElementException. A count of 0 leaves MULTIPLE_HASH with no hashes. E.g. "2"
        // followed by two OCTET STRINGs yields two hashes.
        for (int i = 0; i < count; i++) {

            ASN1OctetString asn1Hash = ASN1OctetString.getInstance(e
                .nextElement());
            byte[] data = asn1Hash.getOctets();

            HashInfo hash = new HashInfo(data);
            hashes.add(hash);
        }
    }

    /** Convert the list of signature values obtained from SAM into a proper ASN structure (if necessary)
     * @param signatureValues the list of signature values obtained from SAM
     * @return the structure containing the list of signatures 
     * @throws SignatureException if the list of values cannot be encoded properly
     */
    public byte[] createSignatureValue(List<byte[]> signatureValues)
        throws SignatureException {

        byte[] signatureValue = null;

        switch (getType()) {

        // Single-hash documents return the first value unchanged and ignore the rest; an empty
        // list throws IndexOutOfBoundsException, not SignatureException.
        case HASH_ONLY:
        case HASH_WITH_FILEINFO:
            // signature value has to be plain; don't touch it;
            // if more than a hash and hash info have been provided, only use
            // the first one
            signatureValue = signatureValues.get(0);
            break;
        // The reply mirrors the request layout, so each signature stays at the index of its hash.
        case MULTIPLE_HASH:
            // build response following multi-hashes ASN1 structure
            signatureValue = createDERMultipleHashes(signatureValues);
            break;
        default:
            // Reached only if HashDocumentType gains a constant not handled here; parse always
            // sets type.
            throw new SignatureException("Unknown hash type"); //$NON-NLS-1$
        }

        return signatureValue;
    }

    /** Creates a DER sequence from the obtained list of signatures values
     * @param signatureValues the list of byte arrays representing each signature value
     * @return an ASN.1 DER encoded sequence containing the list of signatures values
     * @throws SignatureException if the signatures values cannot be DER encoded
     */
    private byte[] createDERMultipleHashes(List<byte[]> signatureValues)
        throws SignatureException {

        ASN1EncodableVector hashVector = new ASN1EncodableVector();
        // The count written is the number of parsed hashes, not the list size. The list needs at
        // least that many values, and extras are dropped. E.g. 3 hashes give "3" then values 0 to
        // 2.
        hashVector.add(new DERNumericString(Integer.toString(getHashCount())));
        for (int i = 0; i < getHashCount(); i++) {
            hashVector.add(new DEROctetString(signatureValues.get(i)));
        }

        DERSequence hash = new DERSequence(hashVector);
        ASN1OutputStream asn1Output = null;
        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {

            asn1Output = ASN1OutputStream.create(output, ASN1Encoding.DER);
            asn1Output.writeObject(hash);
            return output.toByteArray();

        } catch (Exception e) {
            throw new SignatureException(e);
        } finally {
            IOUtilities.close(asn1Output);
        }
    }

    /** Obtains the number of hashes found
     * @return the number of hashes
     */
    public int getHashCount() {

        return hashes.size();
    }

    /** Obtains the type of hash document found
     * @return the type 
     */
    public HashDocumentType getType() {

        return type;
    }

    /**
     * Returns null when no hash was parsed; the indexed variants throw IndexOutOfBoundsException
     * instead.
     */
    public String getFileName() {
        if (hashes.isEmpty()) {
            return null;
        }
        return hashes.get(0).getFileName();
    }

    public String getFileName(int index) {
        return hashes.get(index).getFileName();
    }

    public String getMimeType() {
        if (hashes.isEmpty()) {
            return null;
        }
        return hashes.get(0).getMimeType();
    }

    public String getMimeType(int index) {
        return hashes.get(index).getMimeType();
    }

    /** Retrieves the first hash (no matter what type of document it is) contained
     * @return the first hash, or <code>null</code> if no hash can be used
     */
    public byte[] getHash() {

        // Only a MULTIPLE_HASH document with count 0 reaches this, since every other path adds one
        // hash.
        if (hashes.isEmpty()) {
            return NO_HASH;
        }
        return hashes.get(0).getHash();
    }

    /** Retrieves the hash located at the provided index
     * @param index
     * @return the hash at that index
     */
    public byte[] getHash(int index) {

        return hashes.get(index).getHash();
    }

}
