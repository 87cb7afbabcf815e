package com.hp.es.service.wsInterface;

import com.hp.es.service.operations.Operation;
import com.hp.es.service.operations.OperationContext;
import com.hp.es.service.operations.OperationManager;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.service.util.TransactionIdGenerator;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * 
 * Generic service: finds the operation named by the request among the operations configured for the
 * service prefix (OperationManager), runs it and turns its reply or error into the reply message.
 * The transport variants (e.g. EsHttpService) implement how the request is taken out of its message
 * and how the reply and error messages are built.
 *
 */
public abstract class EsGenericService
{
    /** The service prefix of the operations in the configuration (ES.operation.&lt;name&gt;.class) */
    static final String SERVICE_PREFIX = "ES"; //$NON-NLS-1$

    /**
     *  Extracts the EsRequestComplexType object from a request message.
     *  @param requestMessage An object containing the EsRequestComplexType
     *  @return The EsRequestComplexType
     *  @throws SifException The request message is not of the expected type
     */
    abstract EsRequestComplexType extractMessageEnveloppe(Object requestMessage) throws SifException;

    /**
     * Transforms an EsService reply into a response message.
     * @param reply the ES Service reply
     * @param requestMessage The original input message.
     * @return the output message with the ES Service reply inside.
     * @throws SifException if the request message is not of the expected type
     */
    abstract Object transformIntoReplyMessage(EsReply reply, Object requestMessage) throws SifException;

    /**
     * Transforms a SifException into an error message.
     * @param requestMessage The original input message.
     * @param ee The SifException
     * @param handler The Metrics handler
     * @param transId the transaction ID
     * @return the output message with the error inside.
     * @throws SifException if the request message is not of the expected type
     */
    abstract Object transformIntoErrorReplyMessage(Object requestMessage, SifException ee,
                                                   MetricsHandler handler, String transId) throws SifException;

    /**
     * Initializes the service: loads the configured operations.
     * @throws ServletException if the operation configuration cannot be read
     */
    void init()
        throws ServletException
    {
        try
        {
            getOperationManager();
        }
        catch (SifException e)
        {
            throw new ServletException(e.getErrorText());
        }
    }

    /**
     * Processes a request message: runs the operation it names and returns the reply message, or the
     * error message if the operation fails or is not configured.
     * @param requestMessage the request message
     * @param handler the metrics handler, may be null
     * @return the reply or error message
     * @throws SifException if the error message cannot be built
     */
    Object processMessage(Object requestMessage, MetricsHandler handler)
        throws SifException
    {
        String transId = TransactionIdGenerator.getInstance().nextId();
        try
        {
            EsRequestComplexType esRequest = extractMessageEnveloppe(requestMessage);
            String operationName = (esRequest == null) ? null : esRequest.getOperation();
            Operation operation = getOperationManager().getPublicOperation(operationName);
            if (operation == null)
            {
                throw ErrorFactory.getSifException(9999, "Operation " + operationName + " could not be found"); //$NON-NLS-1$ //$NON-NLS-2$
            }

            OperationContext context = new OperationContext();
            context.setOriginalOperationName(operationName);
            EsReply reply = (EsReply) operation.processRequest(esRequest, context, handler);
            ESLog.info("Transaction " + transId + ": operation " + operationName + " processed"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            return transformIntoReplyMessage(reply, requestMessage);
        }
        catch (SifException e)
        {
            ESLog.log(e, "The request ends with an error"); //$NON-NLS-1$
            return transformIntoErrorReplyMessage(requestMessage, e, handler, transId);
        }
    }

    /**
     * @return the operation manager of the service prefix
     * @throws SifException if the operation configuration cannot be read
     */
    private OperationManager getOperationManager()
        throws SifException
    {
        try
        {
            return OperationManager.getInstance(SERVICE_PREFIX);
        }
        catch (IOException e)
        {
            ESLog.error("The operation configuration cannot be read", e); //$NON-NLS-1$
            throw ErrorFactory.getSifException(9999, "The operation configuration cannot be read"); //$NON-NLS-1$
        }
    }
}
