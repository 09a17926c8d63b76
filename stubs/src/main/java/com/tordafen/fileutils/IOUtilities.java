// Stand-in for the maker's file utilities: closing streams quietly.
package com.tordafen.fileutils;

import java.io.Closeable;
import java.io.IOException;

import org.bouncycastle.asn1.ASN1OutputStream;

public final class IOUtilities {

	private IOUtilities() {
	}

	/** Closes the stream if there is one, ignoring a failure. */
	public static void close(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException e) {
			// closing quietly
		}
	}

	/** Closes the ASN.1 stream if there is one, ignoring a failure. */
	public static void close(ASN1OutputStream output) {
		if (output == null) {
			return;
		}
		try {
			output.close();
		} catch (IOException e) {
			// closing quietly
		}
	}
}
