// Stand-in for the SAM key service: the id of one operation.
package com.tordafen.lpsam.operators;

public final class OperationId {

	private final String id;

	private OperationId(String id) {
		this.id = id;
	}

	public static OperationId getNotCorrelatedInstance(String id) {
		return new OperationId(id);
	}
}
