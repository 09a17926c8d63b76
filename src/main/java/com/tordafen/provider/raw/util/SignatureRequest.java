package com.tordafen.provider.raw.util;

/** The values of one signature request to the web service
 *
 */
public class SignatureRequest {

    /** the OID of the digest algorithm of the hash */
    private String digestAlgorithmOID;

    /** the hash to sign */
    private byte[] hash;

    /** the file name of the hashed document */
    private String fileName;

    /** the mime type of the hashed document */
    private String mimeType;

    public String getDigestAlgorithmOID() {
        return digestAlgorithmOID;
    }

    public void setDigestAlgorithmOID(String digestAlgorithmOID) {
        this.digestAlgorithmOID = digestAlgorithmOID;
    }

    public byte[] getHash() {
        return hash;
    }

    public void setHash(byte[] hash) {
        this.hash = hash;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
