/*
 * A servlet entry point for the ES service. processRequest takes a raw XML request string, checks
 * every date the regex matcher finds in it, and unmarshals it into an EIAMessage with a fresh
 * message ID. It hands that message to the shared EsHttpService, then lets the compliance
 * validation service amend the reply before marshalling it. Each request that ends in a reply or a
 * SifException is reported to the transaction logging sender, whose thread init starts; sentToTm
 * stops a second report. verifyAccess and getUserPassword scan the raw request for credentials,
 * operation and confidentiality flags, and wrapMessageEnvellope builds a whole EIAMessage around a
 * bare request body.
 */
package com.hp.es.service.wsInterface;

import com.hp.es.service.compliancevalidation.ComplianceValidationHelper;
import com.hp.es.service.transactionLogging.EsTransactionHelper;
import com.hp.es.service.transactionLogging.TransactionLoggingMessageSender;
import com.hp.es.service.util.Configuration;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.service.util.MappingUtils;
import com.hp.es.service.util.RegExDateMatcher;
import com.hp.es.service.util.TransactionIdGenerator;
import com.hp.es.service.util.exception.MissingDataException;
import com.hp.es.service.util.xml.EIAErrorHelper;
import com.hp.es.service.util.xml.MarshalHelper;
import com.hp.es.service.util.xml.MessageScan;
import com.hp.es.xml.service.EIAMessage;
import com.hp.es.xml.service.MessageBody;
import com.hp.es.xml.service.MessageHeaderType;
import com.hp.es.xml.service.MessageSecurityType;
import com.hp.es.xml.service.MessageStateType;
import com.hp.es.xml.service.SecurityCredentialsType;
import com.hp.es.xml.service.ServiceDescriptorType;
import com.hp.es.xml.service.types.MessageTypeType;
import com.hp.it.sbs.compliancevalidation.beans.ComplianceValidationReply;
import com.hp.ruc.metrics.MetricsEntry;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;
import com.hp.sif.http.SifHttpErrorException;
import com.hp.sif.http.UTF8Servlet;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import javax.servlet.ServletException;

import org.apache.oro.text.regex.MalformedPatternException;

/**
 * This class is as a wrapper class for the EsHttpService.
 */
public class EsHttpListener extends UTF8Servlet {
	
	
	/**
	 * One service instance shared by every request this servlet handles; _service.init() is only
	 * called from init, so init must finish before processRequest is used.
	 */
	EsHttpService _service = new EsHttpService();
	
	

	/** The version identifier of the class (for Serializable) */
    private static final long serialVersionUID = -7053956707473487241L;

	public EsHttpListener() {
		super();
	}
	
	/**
	 * Initializes the parent servlet, then the service, then starts the transaction logging sender
	 * on a daemon thread so that thread does not keep the JVM alive. Any exception, checked or
	 * not, is logged and turned into a ServletException, so a partly initialized listener fails
	 * startup.
	 */
	public synchronized void init() throws ServletException {
		try{
			super.init();
			
			ESLog.info("Starting service initialization");
			
			_service.init();
			
			Thread tmSender = new Thread(TransactionLoggingMessageSender.getInstance(), "TransactionLoggingMessageSender");
			tmSender.setDaemon(true);
			tmSender.start();
			
			ESLog.info("Service initialization is DONE");
		} catch (Exception e) {
			ESLog.error("Initialization failed",e);
			throw new ServletException();
		}
	}

	/**
	 * Returns reply XML for every request that ends in a reply or a SifException; a SifException
	 * becomes an EIA error reply instead of propagating, and only a failure to build that error
	 * reply surfaces as SifHttpErrorException. Other exception types pass through after the
	 * finally block logs or reports what it can.
	 */
	public String processRequest(String requestString) throws SifHttpErrorException {
		//Start a request's performance tracking 
		long startTime = System.currentTimeMillis();
		
		EIAMessage request = null;
		EIAMessage reply = null;
		EIAMessage originalReply = null;
		String replyXml = null;
		ComplianceValidationReply cvsReply = null;
		// Metrics are collected only when debug logging is on; a null handler is passed to every
		// helper and means no tracking.
		MetricsHandler handler = null;
		// Set once the transaction has been reported, so the catch and finally blocks never report
		// the same request twice.
		boolean sentToTm = false;

		if (ESLog.isDebugLogEnabled()){
			handler = new MetricsHandler();
		}
		
		ESLog.debug("enter");
		
		boolean fraudEnable = Configuration.getInstance().getProperties().getBoolean("es.fraud.enabled");
		ESLog.debug("FRAUD enable is:"+fraudEnable);
		
		try {
			ESLog.debug("Received request " + withoutPassword(requestString));

			// Date validation runs on the raw string before unmarshalling, so a bad date fails
			// with error 120 before any mapping is attempted.
			verifyRawXmlRequest(requestString, handler);
			request = MarshalHelper.unmarshalUsingEIAMappingFile(requestString, handler);
			
			ESLog.debug("Enter processRequest To TransactionLoggingMessageSender to get Transaction!");
			
			// The client-supplied MessageID is replaced by a generated one; the compliance call
			// and the transaction log both use this new ID.
			request.getMessageHeader().setMessageID(TransactionIdGenerator.getInstance().nextId());
			ESLog.debug("FRAUD enable is:"+fraudEnable);
			
				ESLog.debug("before processMessage: request:"+request);

				reply = (EIAMessage) _service.processMessage( request, handler );
							
				ESLog.debug("after processMessage: request:"+request);
				ESLog.debug("after processMessage: reply:"+reply);
				
				originalReply = null;
				// Holds a compliance service failure so it can be folded into the reply instead of
				// aborting the request.
				SifException seFromCvs = null;
			// BEGIN CVS SYSTEM INVOLVEMENT
			 
				try{
					// The compliance call sees both the service reply and the request; a
					// SifException from it is captured rather than rethrown, so a compliance
					// outage still produces a reply.
					cvsReply = ComplianceValidationHelper.getInstance().callComplianceValidationService(reply, request, request.getMessageHeader().getMessageID(),handler);
					ESLog.info("CVS Reply:"+cvsReply);
				}catch (SifException se){
					seFromCvs = se;
					
				}
				
				// Only a compliance reply with at least one message changes the reply, and the
				// pre-compliance version is kept in originalReply so the transaction log gets
				// both. Example: an empty message list leaves reply as the service produced it and
				// originalReply null.
				if(cvsReply != null && cvsReply.getMessageList() != null && cvsReply.getMessageList().size() > 0){
					originalReply = copyReply(reply);
					reply = ComplianceValidationHelper.getInstance().modifyESReply(reply , cvsReply);
				}else{
					// With no usable compliance reply but a captured exception, the reply is
					// amended from that exception instead.
					if(seFromCvs != null){
						reply = ComplianceValidationHelper.getInstance().modifyESReply(reply, seFromCvs);
					}
				}
				
			//END CVS SYSTEM INVOLVEMENT
			replyXml = MarshalHelper.marshal(reply, handler);

			// A null marshal result becomes error 9999, which the catch below turns into an error
			// reply like any other SifException.
			if (replyXml==null) {
				ESLog.error("Reply XML is null, we are generating an internal error");
				throw ErrorFactory.getSifException(9999, "Unexpected ES error");
			} else if (ESLog.isDebugLogEnabled()){
				ESLog.debug("reply.getMessageBody().getEIAError():" + reply.getMessageBody().getEIAError());
				ESLog.debug("reply.getMessageBody().getEsReply():" + reply.getMessageBody().getEsReply());
			}

		} catch (SifException e) {
			ESLog.info("Caught a SifException",e);
			ESLog.info("Request String=" + withoutPassword(requestString));
			ESLog.info("Reply String=" + replyXml);
			// The error reply replaces whatever reply XML was built; if even that cannot be built
			// a SifHttpErrorException is thrown, and the finally block still runs.
			replyXml = createErrorResponse(e);
		 
			long endTime = System.currentTimeMillis();
			// request is still null here when the failure came from date checking or
			// unmarshalling.
			EsTransactionHelper.getInstance().sendTransactionToTransactionLoggingMessageSender( request, e , startTime, endTime, handler);
			sentToTm = true;
			
			if (handler != null){
				ESLog.debug("[perf] TM (endTime-startTime): " + (endTime-startTime) + "\n Metrics Handler information : " + handler.getMultilineOverview());
				handler = null;
			}

		} finally {
			
			// Runs on success, and on failures other than SifException once a reply exists. It
			// reports the request, the final and original replies and the compliance reply, unless
			// the catch already did.
			if (reply!=null && !sentToTm){
				long endTime = System.currentTimeMillis();
				ESLog.debug("[perf] TM (endTime-startTime): " + (endTime-startTime));
				ESLog.debug("start send JMS message to TM module.");

				EsTransactionHelper.getInstance().sendTransactionToTransactionLoggingMessageSender(request, reply, originalReply, cvsReply, startTime, endTime, handler);
				sentToTm = true;
				
				if (handler != null){
					ESLog.debug("[perf] TM (endTime-startTime): " + (endTime-startTime) + "\n Metrics Handler information : " + handler.getMultilineOverview());
					handler = null;
				}
				
			}else{
				// A request with neither a reply nor a SifException report is only logged as an
				// error.
				if(!sentToTm){
					ESLog.error("No reply XML for request and not logged and not logged " + withoutPassword(requestString) + "replys xml is" + replyXml);
				}
			}			
		} // finally
		// The XML declaration is prepended to both normal and error replies; this line is never
		// reached when a non-SifException escapes.
		replyXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\r" + replyXml;
		ESLog.debug("processed reply:" +replyXml);
		ESLog.debug("exit");
		return replyXml;
	}
	
	/** The request as it may be logged: the caller's password blanked out */
	private static String withoutPassword(String requestString) {
		// Masks each UserPassword element, with or without a namespace prefix and even across line
		// breaks; the lazy match stops at the first closing tag. Example:
		// <ns:UserPassword>abc</ns:UserPassword> becomes <ns:UserPassword>***</ns:UserPassword>. A
		// null request stays null.
		return requestString == null ? null : requestString.replaceAll("(?s)(<(\\w+:)?UserPassword>).*?(</(\\w+:)?UserPassword>)", "$1***$3");
	}

	/**
	 * Builds a new EIAMessage holding the header, trailer and EsReply of reply under a fresh
	 * MessageBody with no EIAError set, to stand as the pre-compliance version while modifyESReply
	 * works on reply. On any exception, reply itself is returned.
	 */
	private EIAMessage copyReply(EIAMessage reply){
		EIAMessage replycopied = new EIAMessage();
		try{
			replycopied.setMessageHeader(reply.getMessageHeader());
			replycopied.setMessageTrailer(reply.getMessageTrailer());
			replycopied.setMessageBody(new MessageBody());
			replycopied.getMessageBody().setEsReply(reply.getMessageBody().getEsReply());
			
		}catch(Exception e){
			ESLog.error("Error in cloning",e);
			replycopied = reply;
		}
		return replycopied;
	}
		
	
	/**
	 * Wraps the date check in a metrics entry when tracking is on; the entry is closed in finally
	 * so timing is recorded even when the check throws. A null request passes with no checks.
	 */
	protected final void verifyRawXmlRequest(String rawRequestXML, MetricsHandler metricsHandler) throws SifException {
		//should we track performance?
		MetricsEntry entry = null;
		if (metricsHandler != null){
			entry = metricsHandler.startEntry("ESHttpListener.verifyRequest");
		}
		
		try {
			//request is not null
			if (rawRequestXML != null){
				verifyDateFormat(rawRequestXML);
			}
		} finally {
			if (entry != null){
				entry.actionDone();
			}
		}
	}
	
	/**
	 * Every date the matcher extracts must parse as yyyy-MM-dd with lenient parsing off, so
	 * out-of-range values such as 2006-02-30 are rejected rather than rolled over; the first
	 * failure throws error 120 naming that date. A null match result means nothing to check, and
	 * the formatter is created per call, so concurrent requests never share it.
	 */
	private void verifyDateFormat(String rawRequestXML) throws SifException {

		RegExDateMatcher matcher = new RegExDateMatcher();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setLenient(false);
	        
		String[] dates = matcher.match(rawRequestXML);
		if (dates != null) {
			for (int i = 0; i < dates.length; i++) {
				try { 
					
					sdf.parse(dates[i]);
					
				} catch(Exception ex) {
					// throw wrong date exraxted
					throw ErrorFactory.getSifException(120, "invalid date: " + dates[i] + ": " + ex.getMessage());
				}
			}
				
		}
		
	}
    
    /**
     * Builds a REQUEST header with a generated message ID, the given credentials, validated state
     * and service descriptor, and marshals it without metrics. It then splices the header and the
     * request body, after removeXMLDeclaration, into an EIAMessage with an empty trailer. Returns
     * null if marshalling throws a SifException, since that exception is only logged.
     */
    public String wrapMessageEnvellope(String serviceIdString, String majorVersionString, String minorVersionString, String userNameString, String userPwString, String validatedString, String messageIdString, String requestString){
        String messageXml = null;
        
        try {
        	MessageHeaderType header = new MessageHeaderType();
        	
        	
    		ESLog.debug("Enter wrapMessageEnvellope To TransactionLoggingMessageSender to get Transaction!");
    		
    		header.setMessageID(TransactionIdGenerator.getInstance().nextId());
        	header.setMessageSecurity(new MessageSecurityType());
        	header.getMessageSecurity().setSecurityCredentials(new SecurityCredentialsType());
        	header.getMessageSecurity().getSecurityCredentials().setUserName(userNameString);
        	header.getMessageSecurity().getSecurityCredentials().setUserPassword(userPwString);
        	header.setMessageState(new MessageStateType());
        	header.getMessageState().setValidated(validatedString);
        	header.setServiceDescriptor(new ServiceDescriptorType());
        	header.getServiceDescriptor().setMinorVersion(minorVersionString);
        	header.getServiceDescriptor().setMajorVersion(majorVersionString);
        	header.getServiceDescriptor().setServiceID(serviceIdString);
        	header.setMessageType(MessageTypeType.REQUEST);
        	
        	String headerXml = MarshalHelper.marshal(header, null);
        	requestString = removeXMLDeclaration(requestString);
        	messageXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\r<EIAMessage>"+headerXml+"\n<MessageBody>\n"+requestString+"\n</MessageBody>\n <MessageTrailer/>\n </EIAMessage>";
        	
        } catch (SifException e) {
        	ESLog.info("Caught a SifException",e);
        }
        return messageXml;
    }

	
	/**
	 * Turns a SifException into a wrapped EIA error reply; if that yields null, the failure
	 * becomes an HTTP 500 with a fixed message instead of an empty reply.
	 */
	private String createErrorResponse( SifException se ) throws SifHttpErrorException {
		String replyXml = EIAErrorHelper.toEIAWrappedErrorReplyString( se );
		
		if ( replyXml==null ) {
			
			//If the reply is null it means that the error generations was unsuccessful; 
			//generate an HTTP error instead
			ESLog.info("Failed to generate the reply for a SifException, an HTTP error is being generated");
			SifHttpErrorException ee = new SifHttpErrorException();
			ee.setHttpReturnCode( HttpURLConnection.HTTP_INTERNAL_ERROR );
			ee.setHttpReturnMessage("Unexpected ES issue");
			throw ee;
		}
		
		return replyXml;
	}

	/**
	 * Authorizes a raw request for one privilege string and returns normally only when access is
	 * granted. Every denial is a SifException: 111 for authorization failures, 9999 when a scan
	 * pattern is malformed. A missing client app ID is tolerated because it only feeds log
	 * messages, but a missing operation or a null privilege is denied.
	 */
	public void verifyAccess(String requestMessage, String privilege) throws SifException
	{
		MessageScan messageScan = new MessageScan(requestMessage);

		if (ESLog.isDebugLogEnabled()){
			ESLog.debug("verifying access for priviledge:"+privilege+", and request \n"+requestMessage);	
		}
		
        // Retrieve the clientAppId from the message body
		String clientAppId = null;
		try {
			clientAppId = messageScan.getClientAppId();
		} catch (MalformedPatternException mpe) {
			ESLog.debug("MalformedPatternException while getting the clientAppId field", mpe);
		} catch (MissingDataException mde) {
			ESLog.debug("MissingDataException while getting the clientAppId field", mde);
		}
		ESLog.debug("Request from client: " + clientAppId);
 
        // Retrieve the Operation from the message body
        String operation = null;
        try {
            operation = messageScan.getOperation();
        } catch (MalformedPatternException mpe) {
            String message = "MalformedPatternException while getting the operation field";
            ESLog.error(message, mpe);
            throw ErrorFactory.getSifException(9999, message);
        } catch (MissingDataException mde) {
            ESLog.error("MissingDataException while getting the operation field", mde);
            throw ErrorFactory.getSifException(111, "Authorization failure");            
        }
        
        ESLog.debug("Requested operation: " + operation);

		if (privilege== null) {
			ESLog.info("Authorization failure for client: " + clientAppId + ". The client is not part of the ES groups");
			throw ErrorFactory.getSifException(111, "Authorization failure");            
		}

		ESLog.debug("Priviledge is not null, now checking CONFIDENTIAL DATA ACCESS");
		// Confidential data access
		// Retrieve the IncludeAddresses from the message body
		boolean includeAddresses = false;
		// The flag is read only when the lowercased request contains the bare tag; otherwise, or
		// when its value is missing, it stays false and confidential access is not required.
		if (requestMessage.toLowerCase().indexOf("<includeaddresses>") > -1) {
			try {
				includeAddresses = MappingUtils.mapToBoolean(messageScan.getIncludeAddresses());
			} catch (MalformedPatternException mpe) {
				String message = "MalformedPatternException while getting the IncludeAddresses field";
				ESLog.error(message, mpe);
				throw ErrorFactory.getSifException(9999, message);
			} catch (MissingDataException mde) {
				// if we do not include addresses, we still pass!
				// do nothing
			}
			ESLog.debug("Requested IncludeAddresses: " + includeAddresses);
		}
		// Retrieve the IncludeContacts from the message body
		boolean includeContacts = false;
		if (requestMessage.toLowerCase().indexOf("<includecontacts>") > -1) {
			try {
				includeContacts = MappingUtils.mapToBoolean(messageScan.getIncludeContacts());			
			} catch (MalformedPatternException mpe) {
				String message = "MalformedPatternException while getting the IncludeContacts field";
				ESLog.error(message, mpe);
				throw ErrorFactory.getSifException(9999, message);
			} catch (MissingDataException mde) {
				// if we do not include contacts, we still pass!
				// do nothing
			}
			ESLog.debug("Requested IncludeContacts: " + includeContacts);
		}


		// Without the EsConfidentialAccess privilege, we must fail if IncludeAddresses or IncludeContacts has value true
		if (includeAddresses || includeContacts) {
			// EsConfidentialAccess returns at once here, so the operation lists below are not
			// consulted for confidential requests.
			if ("EsConfidentialAccess".equals(privilege)) {
				return;
			} else {
				ESLog.debug( "Requested IncludeContacts: " + includeContacts  +  ", Requested includeAddresses: " + includeAddresses + " and priviledge:" + privilege  );
				logAndThrowAccessDeniedException(clientAppId, operation, includeAddresses, includeContacts, privilege);
			}
		}
		
		
		// Contract query operations
		// If the checks above have passed, and the operation is one of the Contract Query operations
		if ("getAssociatedContracts".equalsIgnoreCase(operation)|| 
				"getPrintAdvantageEntitlement".equalsIgnoreCase(operation)||
				"getRoutingDetails".equalsIgnoreCase(operation)|| 
				"getInstalledBaseUnits".equalsIgnoreCase(operation)|| 
				"getEntitlementByPn".equalsIgnoreCase(operation) ||
				"getContractEntitlement".equalsIgnoreCase(operation) ||
				"getContractSummary".equalsIgnoreCase(operation))
		{
			
			// Without the EsContractQueryAccess or EsConfidentialAccess privilege, fail
			if ("EsContractQueryAccess".equals(privilege)) {
				return;
			} else if ("EsConfidentialAccess".equals(privilege)){
				return;
			} else {
				// Example: getContractSummary requested with EsBasicAccess ends here with error
				// 111; privileges compare case-sensitively, operation names case-insensitively.
				logAndThrowAccessDeniedException(clientAppId, operation, includeAddresses, includeContacts, privilege);
			}
		}

		// If the checks above have passed, and the operation is one of the non confidential data operations
		if ("getEntitlementBySn".equalsIgnoreCase(operation) ||
				"getWarrantyEntitlement".equalsIgnoreCase(operation) ||
				"getUnitEventHistory".equalsIgnoreCase(operation)
				) {
				// Without the EsBasicAccess, EsContractQueryAccess or EsConfidentialAccess privilege, fail

			if ("EsBasicAccess".equals(privilege) ||
					"EsContractQueryAccess".equals(privilege) ||
					"EsConfidentialAccess".equals(privilege)) {
				return;
			} else {
				logAndThrowAccessDeniedException(clientAppId, operation, includeAddresses, includeContacts,privilege);
			}
		}
		// if we could not identify the operation, do not accept it 
		else {
			// Reached only for an operation in neither list, because the contract query branch
			// above always returns or throws; such operations are refused with 111.
			throw ErrorFactory.getSifException(111, "Authorization failure");
		}
	}

	/**
	 * Logs and throws an exception if access is denied.
	 * 
	 * @param clientAppId
	 * @param operation
	 * @param includeAdresses
	 * @param includeContacts
	 * @param privilege
	 * @throws SifException Thrown if access was denied
	 */
	private void logAndThrowAccessDeniedException(String clientAppId, String operation, boolean includeAdresses, boolean includeContacts, String privilege) throws SifException {
		ESLog.info("Authorization failure for client: " + clientAppId + ". The client is requesting operation " + operation + " with IncludeAddresses = " + includeAdresses + " and IncludeContacts = " + includeContacts + ", with privilege " + privilege );
		throw ErrorFactory.getSifException(111, "Authorization failure");
	}
	
	/**
	 * Builds the standard 111 error reply with the same XML declaration prefix that processRequest
	 * adds.
	 */
	public String createAccessDeniedErrorResponse() throws SifHttpErrorException
	{
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\r" + 
                    createErrorResponse(ErrorFactory.getSifException(111, "Authorization failure"));
	}

	public boolean useLdap() {
		return true;
	}

    /**
     * Returns the request's credentials under the keys user and password. Only empty strings are
     * rejected here with 111; a null value from the scan passes this test and is stored as null.
     * Missing credentials also give 111, and a malformed pattern gives 9999.
     */
    public HashMap<String,String> getUserPassword(String requestMessage) throws SifException {
        MessageScan messageScan = new MessageScan(requestMessage);
        HashMap<String, String> userMap = new HashMap<String, String>();

        try {
        	String userName = messageScan.getUserName();
        	String password = messageScan.getPassword();
        	if ((userName != null && "".equals(userName)) 
        			|| (password != null && "".equals(password))){
        		// The log shows the user name but only whether the password was null or empty,
        		// masking any other value as ****.
        		ESLog.info("Empty user or password: user = " + userName + " / password = " + (password == null ? null : ("".equals(password) ? "" : "****")));
        		throw ErrorFactory.getSifException(111, "Authentication failure");
        	}
        	userMap.put("user",userName);
        	userMap.put("password",password);
        	return userMap;
        } catch (MalformedPatternException mpe) {
            ESLog.error("MalformedPatternException when getting user name and password - " + mpe.toString());
            throw ErrorFactory.getSifException(9999, "The specified pattern is malformed");
        } catch (MissingDataException mde) {
            // If the credentials are not in the request, throw an authentication exception
            ESLog.info("MissingDataException - " + mde.toString());
            throw ErrorFactory.getSifException(111, "Authentication failure");
        }         
    }
    
    
}
