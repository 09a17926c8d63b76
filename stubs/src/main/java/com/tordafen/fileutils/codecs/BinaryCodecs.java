// Stand-in for the maker's file utilities: hex and Base64 codecs, handed on to the JDK.
package com.tordafen.fileutils.codecs;

import java.util.Base64;
import java.util.HexFormat;

public enum BinaryCodecs {

	HEX {
		@Override
		public String encode(byte[] data) {
			return HexFormat.of().formatHex(data);
		}

		@Override
		public byte[] decode(String text) {
			return HexFormat.of().parseHex(text.trim());
		}
	},

	BASE64 {
		@Override
		public String encode(byte[] data) {
			return Base64.getEncoder().encodeToString(data);
		}

		@Override
		public byte[] decode(String text) {
			return Base64.getMimeDecoder().decode(text);
		}
	};

	public abstract String encode(byte[] data);

	public abstract byte[] decode(String text);
}
