/*
 * Handles the GetRoutingDetails operation within the EsOperation framework. verifyRequest checks
 * that a routing details request with a non-blank service agreement ID is present. execute then
 * passes the whole request, context and metrics handler to RoutingDetailsOrchestration and returns
 * its reply as is.
 */
package com.hp.es.service.routingDetails;

import com.hp.es.service.operations.EsOperation;
import com.hp.es.service.operations.OperationContext;
import com.hp.es.service.routingDetails.orchestration.RoutingDetailsOrchestration;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.RoutingDetailsRequest;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

/**
 * <p>GetRoutingDetailsOperation is the class that implements the retrieval of
 * routing details. </p>
 */
public class GetRoutingDetailsOperation extends EsOperation {
	
	/**
	 * Will initialize the orchestration
	 * 
	 */
	protected void init() {
		// Called only for its side effect; the returned object is discarded.
		RoutingDetailsOrchestration.getInstance();
	}
	
	/**
	 * Use the orchestration to retrieve the data and
	 * will build an operation response.
	 */
	protected EsReply execute(EsRequestComplexType request, OperationContext operationContext, MetricsHandler metricsHandler) throws SifException {
		EsReply reply = null;
		ESLog.debug("Enter");

		ESLog.debug("Sending request to orchestration");
		// No mapping or error handling here: any SifException from the orchestration propagates to
		// the caller unchanged.
		reply = RoutingDetailsOrchestration.getInstance().execute(request, operationContext, metricsHandler);
		
		ESLog.debug("End");
		return reply;
	}

	/**
	 * Verify the content of the request
	 */
	protected void verifyRequest(EsRequestComplexType request, MetricsHandler metricsHandler) throws SifException {
		RoutingDetailsRequest routingDetailsRequest = request.getEsRequestComplexTypeChoice().getRoutingDetailsRequest();
		
		if (routingDetailsRequest == null)
            throw ErrorFactory.getSifException(120, "The GetRoutingDetails operation requires an RoutingDetailsRequest request.");
		
		// A whitespace-only ID such as "  " trims to length 0 and is rejected like null. Both
		// checks use error code 120.
		if (routingDetailsRequest.getSvcAgreementID() == null || routingDetailsRequest.getSvcAgreementID().trim().length() == 0)
            throw ErrorFactory.getSifException(120, "The SvcAgreementID needs to be specified for the GetRoutingDetails operation.");
	}
}
