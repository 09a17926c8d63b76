// Stand-in for the SAM key service: what the data of a signature input is.
package com.tordafen.lpsam.operators.signature;

public enum DataType {
	DIGEST_VALUE
}
