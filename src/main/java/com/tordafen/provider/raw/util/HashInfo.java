package com.tordafen.provider.raw.util;

/** A hash of a hash document, with its optional file info
 *
 */
public class HashInfo {

    /** the hash */
    private byte[] hash;

    /** the file name, if the document gives one */
    private String fileName;

    /** the mime type, if the document gives one */
    private String mimeType;

    /** Creates a hash info without file info
     * @param hash the hash
     */
    public HashInfo(byte[] hash) {
        this.hash = hash;
    }

    public byte[] getHash() {
        return hash;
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
