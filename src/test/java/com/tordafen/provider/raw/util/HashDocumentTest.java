/*
 * Tests how HashDocument reads its three input layouts and builds a signature value. Bare bytes
 * read as HASH_ONLY, getHashDerEncoded output as HASH_WITH_FILEINFO, and a count-prefixed sequence
 * as MULTIPLE_HASH. A sequence whose count disagrees with its hashes falls back to HASH_ONLY, with
 * the whole input as the single hash.
 */
package com.tordafen.provider.raw.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.bouncycastle.asn1.DERNumericString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.ASN1Encodable;
import org.junit.jupiter.api.Test;

class HashDocumentTest {

    private static final byte[] FIRST = { 1, 2, 3 };

    private static final byte[] SECOND = { 4, 5, 6 };

    /**
     * Builds a SEQUENCE of a NumericString count followed by one OCTET STRING per value; the count
     * is written exactly as given, so a caller can make it disagree with the values.
     */
    private static byte[] multiple(String count, byte[]... values) throws Exception {
        ASN1Encodable[] elements = new ASN1Encodable[values.length + 1];
        elements[0] = new DERNumericString(count);
        for (int i = 0; i < values.length; i++) {
            elements[i + 1] = new DEROctetString(values[i]);
        }
        return new DERSequence(elements).getEncoded();
    }

    @Test
    void readsEachLayoutAndFallsBackToTheWholeInput() throws Exception {
        HashDocument bare = new HashDocument(FIRST);
        assertEquals(HashDocumentType.HASH_ONLY, bare.getType());
        assertArrayEquals(FIRST, bare.getHash());

        HashDocument withInfo = new HashDocument(ASN1Utils.getHashDerEncoded(FIRST, "a.pdf", "application/pdf"));
        assertEquals(HashDocumentType.HASH_WITH_FILEINFO, withInfo.getType());
        assertArrayEquals(FIRST, withInfo.getHash());
        assertEquals("a.pdf", withInfo.getFileName());
        assertEquals("application/pdf", withInfo.getMimeType());

        HashDocument several = new HashDocument(multiple("2", FIRST, SECOND));
        assertEquals(HashDocumentType.MULTIPLE_HASH, several.getType());
        assertEquals(2, several.getHashCount());
        assertArrayEquals(SECOND, several.getHash(1));
        // createSignatureValue wraps the given values in the same layout with count "2"; passing
        // SECOND before FIRST must give multiple("2", SECOND, FIRST), so the list order is kept.
        assertArrayEquals(multiple("2", SECOND, FIRST), several.createSignatureValue(List.of(SECOND, FIRST)));

        // The count says 3 but only two hashes follow, so parsing gives HASH_ONLY with a hash
        // count of 1, and the hash is the entire encoded input.
        byte[] short1 = multiple("3", FIRST, SECOND);
        HashDocument fallback = new HashDocument(short1);
        assertEquals(HashDocumentType.HASH_ONLY, fallback.getType());
        assertEquals(1, fallback.getHashCount());
        assertArrayEquals(short1, fallback.getHash());
    }
}
