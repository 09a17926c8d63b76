/*
 * Chooses whether data is passed on unchanged (PROVIDED) or hashed first (COMPUTED).
 */
package com.tordafen.provider.raw.signature;

public enum DigestProviderType {
	PROVIDED, COMPUTED
}
