package com.tordafen.provider.raw.util;

/** Types of documents with signatures handled
 * 
 */
public enum HashDocumentType {

    /** a document with only one hash to sign is provided */
    HASH_ONLY,

    /** a document with only one hash and some file info is provided */
    HASH_WITH_FILEINFO,

    /** a document with multiple hashes to sign is provided */
    MULTIPLE_HASH;

}
