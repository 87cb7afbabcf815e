package com.hp.es.serviceHandler;

import com.hp.es.service.operations.Operation;
import com.hp.es.service.operations.OperationContext;
import com.hp.ruc.metrics.MetricsHandler;

/**
 * The operation class OperationManagerTest configures: an operation
 * that accepts any request and answers it unchanged.
 */
public class FailoverOperation extends Operation {

	/**
	 * Accepts every request: no check is made and nothing is thrown.
	 */
	@Override
	protected void validateRequest(Object request, MetricsHandler mh) {
	}

	@Override
	protected Object process(Object request, OperationContext context, MetricsHandler mh) {
		// The request object itself is the answer, unchanged.
		return request;
	}

	@Override
	protected void init() {
	}
}
