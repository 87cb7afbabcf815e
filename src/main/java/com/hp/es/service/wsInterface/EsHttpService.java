package com.hp.es.service.wsInterface;

import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.service.util.xml.EIAErrorHelper;
import com.hp.es.service.util.xml.EIAMessageHelper;
import com.hp.es.xml.service.EIAError;
import com.hp.es.xml.service.EIAMessage;
import com.hp.es.xml.service.EntitlementBySnRequest;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.EsRequestComplexTypeChoice;
import com.hp.ruc.metrics.MetricsEntry;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

import javax.servlet.ServletException;

/**
 * 
 * HTTP variant of the generic service. It handles requests and replies carried in EIAMessage objects.
 *  
 *
 */
public class EsHttpService extends EsGenericService
{   
    /**
     *  Extracts the EsRequestComplexType object from an EIAMessage.
     *  @param requestMessage An object containing the EsRequestComplexType
     *  @return The EsRequestComplexType 
     *  @throws SifException The request message is not an EIAMessage
     */
    EsRequestComplexType extractMessageEnveloppe(Object requestMessage) throws SifException
    {
        // Only EIAMessage requests are accepted. Any other type, null included, fails with
        // SifException code 9999 rather than a ClassCastException.
        if (requestMessage instanceof EIAMessage)
        {
            return extractEIAEnveloppe((EIAMessage)requestMessage);
        }
        else
        {
            // we expect an EIAMessage since this code runs from HttpServiceModule.
            // Unless it is miused
            throw ErrorFactory.getSifException(9999, "Unexpected EIAError, HttpService miused"); //$NON-NLS-1$
        }                
    }    

    /** Retrieves the EsRequest object from an EIAMessage.
     *  @param message The input message.
     *  @return The EsRequest object.
     */
    private EsRequestComplexType extractEIAEnveloppe(EIAMessage message)
    {
        // Reads the request from the message body, which is where init places its sample request.
        return message.getMessageBody().getEsRequest();
    }    
        

    /**
     *  Transforms an EIAMessage + SifException into an EIAMessage EIAError.
     *  @param requestMessage The input SOAP request message.
     *  @param ee the SifException
     *  @param metricsHandler the thread metrics
     *  @param transactionId the transactionId
     *  @return the output SOAP message with the EIAError inside.
     */
    private EIAMessage transformIntoEIAErrorReplyMessage(EIAMessage requestMessage, 
                                SifException ee, MetricsHandler metricsHandler, String transactionId) 
    {
        // The metrics handler is optional. With null, no entry is started and the conversion runs
        // untimed.
        MetricsEntry entry = null;
        if (metricsHandler != null)
        {
            entry = metricsHandler.startEntry("GenericServiceHandler.transformIntoErrorReplyMessage"); //$NON-NLS-1$
        }
        try
        {
            EIAError error = EIAErrorHelper.toEIAError(ee, transactionId);
            return EIAMessageHelper.transformRequestInEIAErrorMessage(error, requestMessage);
        }
        finally {
            // Closed in finally so the entry is completed even when building the error message
            // throws.
            if (entry != null)
            {
                entry.actionDone();
            }
        }
    }
   
    /**
     * Transforms an EsService reply into a response message. 
     * @param  reply the ES Service reply
     * @param requestMessage The original input SOAP message.
     * @return the output Object message with the ES Service reply inside.
     * @throws SifException if the request message is not an EIAMessage
     * 
     */
    Object transformIntoReplyMessage(EsReply reply, Object requestMessage) throws SifException
    {
        Object replyMessage = null;    
        // Same type rule as extractMessageEnveloppe: non-EIAMessage input, null included, throws
        // code 9999.
        if (requestMessage instanceof EIAMessage)
        {
            ESLog.debug("A reply message will be generated with the service reply and the source request"); //$NON-NLS-1$
            // The reply is derived from the source request passed in.
            replyMessage = EIAMessageHelper.transformRequestInReplyMessage(reply, (EIAMessage)requestMessage);    
        }
        else
        {
            // we expect an EIAMessage since this code runs from HttpServiceModule
            // unless it is miused
            throw ErrorFactory.getSifException(9999, "Unexpected EIAError, HttpService miused"); //$NON-NLS-1$
        }
        return replyMessage;
    }
                
    /**
     * Transforms a SifException into a SOAP error message. 
     * @param requestMessage The original input SOAP message.
     * @param ee The SifException 
     * @param handler The Metrics handler
     * @param transId the transaction ID
     * @return the output SOAP message with the SifError inside.
     * @throws SifException if the request message is not an EIAMessage
     */
    Object transformIntoErrorReplyMessage(Object requestMessage, SifException ee, 
                                          MetricsHandler handler, String transId) throws SifException
    {
        Object errorMessage = null;        
        // Same type rule. The handler and transaction ID are passed on unchanged, so a null
        // handler is allowed here too.
        if (requestMessage instanceof EIAMessage)
        {
            ESLog.debug("A reply message will be generated with the service execption and the source request"); //$NON-NLS-1$
            errorMessage = transformIntoEIAErrorReplyMessage((EIAMessage)requestMessage, ee, handler, transId);
        }
        else
        {
            // we expect an EIAMessage since this code runs from HttpServiceModule.
            // Unless it is miused
            throw ErrorFactory.getSifException(9999, "Unexpected EIAError, HttpService miused"); //$NON-NLS-1$
        }
        return errorMessage;
    }  
    
    /**
     * Initializes the service and processes a sample request; a failure prevents startup.
     * @throws ServletException if the sample request fails
     */
    synchronized void init()
        throws ServletException
    {
        // The parent initialization runs first, so the service is set up before the sample request
        // below is processed.
        super.init();
        ESLog.info("Enter"); //$NON-NLS-1$
 
        // Sample entitlement request run once at startup
        try
        {
            // Builds a getEntitlementBySn request with contracts and warranty included. If this
            // single call fails, the servlet does not start.
            EsRequestComplexType request = new EsRequestComplexType();
            EsRequestComplexTypeChoice complexTypeChoice = new EsRequestComplexTypeChoice();
            request.setEsRequestComplexTypeChoice(complexTypeChoice);
            EntitlementBySnRequest snRequest = new EntitlementBySnRequest();
            complexTypeChoice.setEntitlementBySnRequest(snRequest);
            request.setClientAppID("es"); //$NON-NLS-1$
            request.setOperation("getEntitlementBySn"); //$NON-NLS-1$
            snRequest.setSerialNumber("HPSEJG1001"); //$NON-NLS-1$
            snRequest.setIncludeContracts(true);
            snRequest.setIncludeWarranty(true);
            snRequest.setIsoCountryCd("US"); //$NON-NLS-1$
            
            EIAMessage message = EIAMessageHelper.createEmptyEIARequestMessage("");
            // The request must be placed in the body, since extractEIAEnveloppe reads it from
            // there.
            message.getMessageBody().setEsRequest(request);
            
            // No metrics handler is supplied for this startup call.
            processMessage(message, null);
            
            ESLog.info("Entitlement Service (ES) started up successfully"); //$NON-NLS-1$
        }
        catch(Exception exception)
        {
           // Every Exception is caught. Only its toString text goes into the ServletException, so
           // the stack trace is kept only by this log call.
           ESLog.error("Exception from initial call to an ES operation (prevents from starting)", exception); //$NON-NLS-1$
           ESLog.debug("The exception is converted into a ServletException"); //$NON-NLS-1$
           throw new ServletException(exception.toString());
        }
        finally
        {
            // Logged whether startup succeeds or fails.
            ESLog.info("Leave"); //$NON-NLS-1$
        }
    }
}
