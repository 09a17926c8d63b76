/*
 * Gathers data through the update calls, clears it with resetDataToBeSigned, and turns it into a
 * DataToBeSigned for signing.
 */
package com.tordafen.provider.raw.signature;

import java.security.SignatureException;

public interface DigestProvider {

	void update(byte dataByte) throws SignatureException;

	void update(byte[] data,
	            int offset,
	            int length) throws SignatureException;

	void resetDataToBeSigned();

	DataToBeSigned generateDataToBeSigned();
}
