/*
 * Checks a contract entitlement request and hands it to the shared ContractOrchestration instance,
 * which produces the reply. verifyRequest runs its checks in order: request type, mandatory
 * ContractIdentifier, check date window, then product ID length.
 */
package com.hp.es.service.contractEntitlement;

import com.hp.es.service.ProductNumberValidator;
import com.hp.es.service.contractEntitlement.orchestration.ContractOrchestration;
import com.hp.es.service.operations.EsOperation;
import com.hp.es.service.operations.OperationContext;
import com.hp.es.service.util.Configuration;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.xml.service.ContractRequest;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

/**
 * This class provides an implementation of the getContractEntitlement operation.
 * 
 */
public class GetContractEntitlementOperation extends EsOperation
{

    @Override
    protected void verifyRequest(final EsRequestComplexType request, final MetricsHandler metricsHandler) throws SifException
    {
        final ContractRequest cr = request.getEsRequestComplexTypeChoice().getContractRequest();

        if (cr == null)
        {
            throw ErrorFactory.getSifException(120, "The " + "GetContractEntitlement" + " operation requires an ContractRequest request.");
        }

        // check parameter "ContractIdentifier"
        checkMandatoryParameter(cr.getContractIdentifier(), "ContractIdentifier",
                "The parameter ContractIdentifier is missing in " + "GetContractEntitlementOperation");

        // A null date is accepted; otherwise the date must lie inside the EsCheckDateRange window,
        // or error 201 is thrown.
        EsCheckDateRange.verifyDate(cr.getEntitlementCheckDate());

        // if product ID was provided, then make sure it does not exceed
        // the configured maximum length
        if (cr.getProductID() != null && cr.getProductID().trim().length() != 0)
        {
            // Looked up on each call, with 20 used when es.pn.maxLength is unset. Blank or
            // whitespace-only product IDs skip this check entirely.
            final int maximum =
                Configuration.getInstance().getProperties().getIntegerProperty("es.pn.maxLength", Integer.valueOf(20));
            ProductNumberValidator.verifyProductNumberGreaterThan(cr.getProductID(), maximum);
        }
    }

    @Override
    protected EsReply execute(final EsRequestComplexType request, final OperationContext context, final MetricsHandler metricsHandler)
        throws SifException
    {
        EsReply reply = null;

        ESLog.debug("Enter");

        ESLog.debug("Sending request to orchestration");

        // There is no error handling here, so exceptions from the orchestration propagate to the
        // caller of execute.
        reply = ContractOrchestration.getInstance().execute(request, context, metricsHandler);

        ESLog.debug("End");

        return reply;
    }

    @Override
    protected void init()
    {
        // The result is discarded; the call only makes any set-up done in getInstance happen at
        // init time instead of on the first request.
        ContractOrchestration.getInstance();
    }
}
