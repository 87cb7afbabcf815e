package com.hp.es.service.operations;

import com.hp.es.service.RequestCleaner;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.xml.service.EIAMessage;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

/**
 * Narrows Operation to requests of type EsRequestComplexType. Subclasses supply the validation in
 * verifyRequest and the work in execute.
 */
public abstract class EsOperation extends Operation {
	
	/**
	 * Concrete operations need to implement this method to validates the request
	 * @param request - EsRequest
	 * @throws SifException
	 */
	protected abstract void verifyRequest(EsRequestComplexType request, MetricsHandler mh) throws SifException;
	
	/**
	 * Concrete operation to execute the service
	 * @param esRequest
	 * @return esReply
	 * @throws SifException
	 */
	protected abstract EsReply execute(EsRequestComplexType esRequest, OperationContext context, MetricsHandler mh) throws SifException;

	/**
	 * Accepts only requests of the type EsRequestComplexType and passes them to verifyRequest.
	 */
	@Override
	protected void validateRequest (
	    Object request,
	    MetricsHandler mh)
	    throws SifException 
	{
		if (request instanceof EsRequestComplexType) {
			verifyRequest((EsRequestComplexType)request, mh);
		} else {
			// Any other request type is rejected with error 120 before verifyRequest runs.
			throw ErrorFactory.getSifException(120, "The ES operation requires an request of the type EsRequestComplexType.");
		}
	}
	
	/** 
	 * Utility mehtod to check mandatory fields. 
	 * To see if the value is null or space.
	 * @param	value	 
	 * @throws SifException
	 */
	protected void checkMandatoryParameter(String value, String field, String explanation) throws SifException{
		
		// A null value raises error 200 with the explanation. A blank or whitespace-only value
		// raises error 201 with the field name.
		if ( value == null) {
			throw ErrorFactory.getSifException(200, 
					explanation);
		} 
		String tmp = value.trim();
		if ( tmp.length() == 0) {
			throw ErrorFactory.getSifException(
					201,	
					field);
		}
	}
	/** 
	 * Utility mehtod to check mandatory fields. 
	 * with additional mlength check for mandatory field
	 * To see if the value is null or space and length is not more that maxlength.
	 * @param	value	 
	 * @throws SifException
	 */
	protected void checkMandatoryParameter(String value, String field, int maxlength, String explanation) throws SifException{
		// Runs the basic check first, so value is non-null below. Length is measured after
		// trimming: with maxlength 10, "  abc  " passes as length 3. Too long reports the same
		// code 201 as blank.
		checkMandatoryParameter( value, field, explanation);
		String tmp = value.trim();
		if ( tmp.length() > maxlength) {
			throw ErrorFactory.getSifException(
					201, 	
					field);
		}
	}
	/**
	 * Processes the incoming request by cleaning it and calling execute.
	 */
	@Override
	protected Object process (Object request, OperationContext context, MetricsHandler mh)
	    throws SifException {
		
		// This cast relies on validateRequest having run first. Operation.processRequest always
		// calls it before process.
		EsRequestComplexType esRequest = (EsRequestComplexType)request;
		
		// Clean the request before processing
		RequestCleaner.cleanThisRequest(esRequest);
		
		return execute(esRequest, context, mh);
	}
	
	/**
	 * Get the message type in the EIA message. 
	 * @param eiaMessage
	 * @return
	 */
	protected String getMessageType(EIAMessage eiaMessage) {
		String msgType = null;
		// Precedence is: the header message type first, then a body reply, request or error, in
		// that order. The result is null when none of these is present.
		if (eiaMessage != null) {	
			if (	eiaMessage.getMessageHeader() != null && 
					eiaMessage.getMessageHeader().getMessageType() != null ) {
				msgType = eiaMessage.getMessageHeader().getMessageType().value();
								
			} else if ( eiaMessage.getMessageBody() != null && 
					eiaMessage.getMessageBody().getEsReply() != null ){
				msgType = "reply";
								 
			} else if ( eiaMessage.getMessageBody() != null && 
					eiaMessage.getMessageBody().getEsRequest() != null ){
				msgType = "request";
								
			} else if ( eiaMessage.getMessageBody() != null && 
					eiaMessage.getMessageBody().getEIAError() != null ){
				msgType = "error";
				
			}
			
		}
		return msgType;
	}
}
