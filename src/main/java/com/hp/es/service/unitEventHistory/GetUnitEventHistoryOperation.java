/*
 * Handles the unit event history operation: verifyRequest rejects a request whose choice carries
 * no UnitEventHistoryRequest and hands any non-blank product number, with a configured maximum, to
 * ProductNumberValidator. execute then delegates the whole request, context and metrics to the
 * UnitEventHistoryOrchestraction singleton and returns its reply unchanged.
 */
package com.hp.es.service.unitEventHistory;

import com.hp.es.service.ProductNumberValidator;
import com.hp.es.service.operations.EsOperation;
import com.hp.es.service.operations.OperationContext;
import com.hp.es.service.unitEventHistory.orchestration.UnitEventHistoryOrchestraction;
import com.hp.es.service.util.Configuration;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.UnitEventHistoryRequest;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

public class GetUnitEventHistoryOperation extends EsOperation {

	/**
	 * No setup is needed for this operation.
	 */
	protected void init() {
	}

	protected void verifyRequest(EsRequestComplexType request, MetricsHandler metricsHandler)throws SifException {
		UnitEventHistoryRequest unitHistoryRequest = request.getEsRequestComplexTypeChoice().getUnitEventHistoryRequest();

		// A missing request part fails with error code 120 before any other check.
		if (unitHistoryRequest == null) {
			throw ErrorFactory.getSifException(120,
					"The GetInstalledBaseUnits operation requires an InstalledBaseUnitRequest request.");
		}
		// A null or whitespace-only product number skips the validator entirely.
		if (unitHistoryRequest.getProductNumber() != null && unitHistoryRequest.getProductNumber().trim().length() != 0) {
			// The limit comes from es.pn.maxLength, falling back to 20 when it is not configured.
			int maximum = Configuration.getInstance().getProperties()
					.getIntegerProperty("es.pn.maxLength", Integer.valueOf(20));

			ProductNumberValidator.verifyProductNumberGreaterThan(unitHistoryRequest.getProductNumber(), maximum);
		}
	}

	protected EsReply execute(EsRequestComplexType request, OperationContext operationContext, MetricsHandler metricsHandler)
			throws SifException {
		EsReply esReply = null;

		ESLog.debug("Enter");
		// The finally logs Exit even when the orchestration throws; the exception still propagates
		// to the caller.
		try {
			ESLog.debug("Calling UnitEventHistory  orchestration ...");
			esReply = UnitEventHistoryOrchestraction.getInstance().execute(request, operationContext, metricsHandler);
		} finally {
			ESLog.debug("Exit");
		}
		return esReply;
	}
}
