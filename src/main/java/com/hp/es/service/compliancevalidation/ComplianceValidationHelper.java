/*
 * Checks an entitlement reply against an external compliance validation service and folds the
 * service's findings back into that reply. A caller gets the shared instance and passes the reply,
 * and optionally the original request, to callComplianceValidationService. That method drops reply
 * kinds that are not validated, builds a device description and a comma-separated list of
 * obligation domains from the entitlement the reply carries, and calls the service client. The
 * returned messages then go to modifyESReply: if the first message is of error type the whole
 * reply becomes an error, otherwise every message is appended to the reply header as a warning.
 * Settings are read once at construction, and the client is cached, shared, and dropped after a
 * failed call so the next call builds a new one.
 */
package com.hp.es.service.compliancevalidation;

import com.hp.es.service.util.Configuration;
import com.hp.es.service.util.DateHelper;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.service.util.TransactionIdGenerator;
import com.hp.es.xml.service.CombinedProductEntitlementComplexType;
import com.hp.es.xml.service.CombinedUnitEntitlementComplexType;
import com.hp.es.xml.service.ContractComplexType;
import com.hp.es.xml.service.ContractEntitlementComplexType;
import com.hp.es.xml.service.EIAError;
import com.hp.es.xml.service.EIAMessage;
import com.hp.es.xml.service.EsHeader;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsReplyChoice;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.OOSComplexType;
import com.hp.es.xml.service.ObligationHeader;
import com.hp.es.xml.service.ProductComplexType;
import com.hp.es.xml.service.Warnings;
import com.hp.es.xml.service.WarrantyEntitlementComplexType;
import com.hp.es.xml.service.types.ContractIdentifierTypeType;
import com.hp.es.xml.service.types.ErrorLevelType;
import com.hp.es.xml.service.types.MessageTypeType;
import com.hp.it.egitsbs.core.client.beans.ServiceAuthentication;
import com.hp.it.sbs.compliancevalidation.beans.AppContext;
import com.hp.it.sbs.compliancevalidation.beans.ComplianceValidationDevice;
import com.hp.it.sbs.compliancevalidation.beans.ComplianceValidationReply;
import com.hp.it.sbs.compliancevalidation.beans.FraudMessageBSO;
import com.hp.it.sbs.compliancevalidation.transport.client.ComplianceValidationServiceClient;
import com.hp.ruc.metrics.MetricsEntry;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Single shared helper, created eagerly through the static instance field; all state is
 * configuration plus the cached service client.
 */
public class ComplianceValidationHelper {

	
	/**
	 * Service message type code treated as an error; generateSifException treats any other code as
	 * a warning.
	 */
	private static final String ERROR_TYPE    = "E";

	/**
	 * Level stamped on exceptions built from error-type messages and on the invalid serial number
	 * exception.
	 */
	private static final String ERROR_LEVEL   = ErrorLevelType.FUNCTIONAL.toString();

	/**
	 * Level stamped on exceptions built from messages whose type code is not the error code.
	 */
	private static final String WARNING_LEVEL = ErrorLevelType.WARNING.toString();

	/**
	 * Same value as ERROR_CLASS, so converted errors and warnings differ only in their level.
	 */
	private static final String WARNING_CLASS = "InvalidDataFormat";

	private static final String ERROR_CLASS   = "InvalidDataFormat";

	/**
	 * Error number handed to ErrorFactory when generateSifException receives a null message.
	 */
	private static final int    INTERNAL_ERROR   = 9999;

    /**
     * Obligation domain names sent to the service; several are joined with commas, for example
     * "CONTRACT,CAREPACK,WARRANTY".
     */
    private static final String WARRANTY_OBLIGATION_DOMAIN = "WARRANTY";

    private static final String CAREPACK_OBLIGATION_DOMAIN = "CAREPACK";

    private static final String CONTRACT_OBLIGATION_DOMAIN = "CONTRACT";
    
	/**
	 * Built when the class loads, so the constructor's configuration read and client creation run
	 * once for the process.
	 */
	private static ComplianceValidationHelper instance = new ComplianceValidationHelper();

	
	/**
	 * Cached client; null until first created and set back to null after a failed call, and always
	 * read or written under the lock on ComplianceValidationServiceClient.class.
	 */
	private ComplianceValidationServiceClient cvsService; 
	
	/**
	 * When false, isCVSrelevant rejects every reply, so no service call is ever made.
	 */
	private boolean cvsEnable;
	
    private String cvsAppID;
    
    private String cvsUserID;
    
    private String cvsUserPassword;
    
	private String cvsSBSLifecycle;

	/**
	 * Read from es.compliancevalidation.url with no default, so it is null when that key is not
	 * configured.
	 */
	private String cvsSBSURL;

	/**
	 * Error ID and text used only by generateSifExceptionForInvalidSn; both fall back to built-in
	 * defaults when not configured.
	 */
	private String invalidSNErrorid;

	private String invalidSNErrorString;


    /**
     * Reads every setting from the shared Configuration properties and must run before the client
     * is created, because the client is built from the user ID and password loaded here.
     */
    private synchronized  void loadProperties()
    {
    	String sCvsEnable=Configuration.getInstance().getProperties().getProperty("es.compliancevalidation.enable");
    	// An absent or empty value means enabled; otherwise Boolean.valueOf yields true only for
    	// "true" in any case, so a value such as "yes" or "1" disables validation.
    	if (sCvsEnable!=null && sCvsEnable.length()>0){
    		this.cvsEnable=Boolean.valueOf(sCvsEnable);
    	}
    	else{
    		this.cvsEnable=true;
    	}
    	
    	// Each getProperty call with a second argument falls back to that default when the key is
    	// missing.
    	cvsAppID          = Configuration.getInstance().getProperties().getProperty("es.compliancevalidation.appid","ES");
    	cvsUserID         = Configuration.getInstance().getProperties().getProperty("es.compliancevalidation.user", "ComplianceValidationService");
    	cvsUserPassword   = Configuration.getInstance().getProperties().getProperty("es.compliancevalidation.password", "CHANGE_ME_PASSWORD");
		cvsSBSLifecycle   = Configuration.getInstance().getProperties().getProperty("es.compliancevalidation.sbslifecycle", "PRO");
		invalidSNErrorid = Configuration.getInstance().getProperties().getProperty("es.compliancevalidation.invalidSnId", "es.compliancevalidation.invalidSnId");
		invalidSNErrorString = Configuration.getInstance().getProperties().getProperty("es.compliancevalidation.invalidSnText", "Error: Product not eligible for service.  ");

		// Sets the lifecycle as a JVM-wide system property before the constructor creates the
		// client, so it affects every component in the process that reads sbs.lifecycle.
		System.setProperty("sbs.lifecycle", cvsSBSLifecycle);
		cvsSBSURL         = Configuration.getInstance().getProperties().getProperty("es.compliancevalidation.url");

    }

	/**
	 * Order matters: credentials must be loaded before getAndCreateNewComplianceValidationService
	 * builds the client from them.
	 */
	private ComplianceValidationHelper() {
		loadProperties();
		cvsService=getAndCreateNewComplianceValidationService();
	}

	/**
	 * Unwraps the EsReply and EsRequest from the message envelopes and delegates; when the request
	 * is missing the reply is validated alone, and when the reply is missing no call is made and
	 * null is returned.
	 */
	public ComplianceValidationReply callComplianceValidationService(EIAMessage reply, EIAMessage request, String transactionId, MetricsHandler mh)
			throws SifException {
		ComplianceValidationReply cvsReply = null;
		MetricsEntry me= null;
		// Metrics are optional; with a null handler no timing entry is recorded.
		if (mh!=null){
			me = mh.addEntry("ComplianceValidationReply.callComplianceValidationService()");
			me.actionStart();
		}
		
		try{	
			
			if (reply!=null && reply.getMessageBody()!=null && reply.getMessageBody().getEsReply()!=null &&
					request!=null && request.getMessageBody()!=null && request.getMessageBody().getEsRequest()!=null)
				cvsReply= callComplianceValidationService(reply.getMessageBody().getEsReply(), request.getMessageBody().getEsRequest(), transactionId);
			else if (reply!=null && reply.getMessageBody()!=null && reply.getMessageBody().getEsReply()!=null)
				cvsReply= callComplianceValidationService(reply.getMessageBody().getEsReply(), null, transactionId);
		}
		finally{
			
			// Runs in finally so the metrics entry is closed even when the delegate throws
			// SifException.
			if (me!=null)
				me.actionDone();
		}
		return cvsReply;
	}
	
	/**
	 * Returns null without calling the service when validation is disabled, the reply kind is not
	 * validated, no device or obligation domain can be derived, or no client is available; a
	 * failed call surfaces as SifException 8001.
	 */
	public ComplianceValidationReply callComplianceValidationService(EsReply reply, EsRequestComplexType request, String transactionId)
			throws SifException {
		ComplianceValidationReply cvsReply = null;
		ESLog.debug("Entering callComplianceValidationService");
		

	    // Start time is taken before any checks, so the logged total also covers device and domain
	    // extraction.
	    long startTime = System.currentTimeMillis();
        long endTime = 0;
		
		if (isCVSrelevant(reply)) {
			AppContext appCtx = new AppContext();
			appCtx.setApplicationID(cvsAppID);
			appCtx.setApplicationSrcTransactionID(transactionId);

			ComplianceValidationDevice device = getDeviceFromEsReply(reply, request);
			String obligationDomains = getObligationDomainList(reply);
			// The device is null only when the reply carries none of the four entitlement kinds;
			// the domain list is also null when a contract-based entitlement has no non-null
			// obligation headers and no warranties.
			if (device != null && obligationDomains != null) {
				// Fetched again on each call rather than using the field directly, so a client
				// dropped after an earlier failure is rebuilt here.
				ComplianceValidationServiceClient service = getAndCreateNewComplianceValidationService();
				if (service == null) {
					ESLog.error("There is an error in retrieving the CVS service ");
				} else {
					ESLog.debug("calling ComplianceValidationService");
					try {
						ESLog.debug("appCtx::"+appCtx +"  device::"+device+"  obligationDomains::"+obligationDomains);
						ESLog.debug("service::"+service);
						cvsReply = service.validateComplianceValidationDeviceByObligationDomain(appCtx, device, obligationDomains);
						ESLog.debug("cvsReply::::"+cvsReply);
					} catch (Exception e) {
						// Discards the cached client so the next call creates a fresh one; the
						// caught exception is only logged, and the caller receives a new
						// SifException with code 8001.
						setComplianceValidationService(null);
						ESLog.error("calling ComplianceValidationService got error: " + e.toString());
						throw ErrorFactory.getSifException(8001,"Exception while connecting to compliance validation service","");
					} finally {
                        // Elapsed time is logged at info level whether the call succeeded or
                        // threw.
                        endTime = System.currentTimeMillis();
                        StringBuffer sb = new StringBuffer();
                        sb.append("[Metro-cvs] Function callComplianceValidationService|");
                        sb.append("TotalTime " + (endTime - startTime) + "|");
                        ESLog.info(sb.toString());
                    }
					if (cvsReply != null) {
						ESLog.debug("calling ComplianceValidationService succeded got the reply: " + cvsReply);
					}
				}
			}
		}
		return cvsReply;
	}

	/**
	 * Returns the same reply object after mutating it. A null reply or empty message list leaves
	 * it unchanged; if the first message is error type the method throws a SifException built from
	 * that message only; otherwise every message is appended to the header warnings. The reply
	 * must have a non-null EsHeader.
	 */
	public EsReply modifyESReply(EsReply reply, ComplianceValidationReply cvsReply) throws SifException {
		EsReply modifiedReply=reply;
		if (cvsReply != null && 
				cvsReply.getMessageList() != null && cvsReply.getMessageList().size() > 0) {
			List<FraudMessageBSO> listMes = cvsReply.getMessageList();
			// Only the first message decides; with messages of types W then E, both are appended
			// as warnings, the second one carrying the functional error level from
			// generateSifException.
			if (isErrorMessage(listMes)) {
				throw generateSifException(listMes.get(0));
			} else {
				modifiedReply=reply;
				Iterator<FraudMessageBSO> itMessage = listMes.iterator();

				while (itMessage.hasNext()) {
					FraudMessageBSO message = itMessage.next();
					EIAError error = generateEIAError(message);
					// Warnings is created on first use so an existing warnings list is kept and
					// extended.
					if (reply.getEsHeader().getWarnings()==null)
						reply.getEsHeader().setWarnings(new Warnings());
					reply.getEsHeader().getWarnings().addEIAError(error);
				}
			}
		} else {
			ESLog.debug("No CVS message to affect to reply");
		}
		return modifiedReply;
	}
	
	/**
	 * Returns null when the message has no body or no EsReply. When modifyESReply throws, the
	 * message is turned into an error message: type set to ERROR, EsReply removed and the
	 * converted exception put in the body, which requires a non-null message header.
	 */
	public EIAMessage modifyESReply(EIAMessage reply, ComplianceValidationReply cvsReply) {
		EIAMessage modifiedEIAReply=null;
		if (reply.getMessageBody()!=null && reply.getMessageBody().getEsReply()!=null){
			modifiedEIAReply=reply;
		
			try{
				modifiedEIAReply.getMessageBody().setEsReply(modifyESReply(modifiedEIAReply.getMessageBody().getEsReply(), cvsReply));
			}
			catch(SifException e){
				modifiedEIAReply.getMessageHeader().setMessageType(MessageTypeType.ERROR);
				modifiedEIAReply.getMessageBody().setEsReply(null);
				modifiedEIAReply.getMessageBody().setEIAError(ErrorFactory.convertSifException(e));
			}
		}
		return modifiedEIAReply;		
	}

	/**
	 * Maps one service message to a SifException. Type code "E" or "e" gives the error level, any
	 * other code the warning level; ID and text come from the message and the timestamp is the
	 * conversion time. A null message yields ErrorFactory's exception for INTERNAL_ERROR.
	 */
	private SifException generateSifException(FraudMessageBSO fraudMessageBSO) {
		SifException se = new SifException();
		Date d = new Date();		
		if (fraudMessageBSO != null) {
			se.setDataPayload(null);
			if (fraudMessageBSO.getFraudMessageTypeCode().equalsIgnoreCase(ERROR_TYPE)) {
				se.setErrorLevel(ERROR_LEVEL);
				se.setErrorClass(ERROR_CLASS);
			} else {
				se.setErrorLevel(WARNING_LEVEL);
				se.setErrorClass(WARNING_CLASS);
			}
			se.setErrorID(fraudMessageBSO.getFraudMessageIdentifier());
			se.setErrorText(fraudMessageBSO.getFraudMessageText());
			se.setTimeStamp(DateHelper.toTimeStampString(d));
		} else {
			se = ErrorFactory.getSifException(INTERNAL_ERROR);
		}

		return se;

	}

	/**
	 * Builds a fresh functional-level exception from the configured invalid serial number ID and
	 * text, timestamped at the moment of the call.
	 */
	public SifException generateSifExceptionForInvalidSn(){
		SifException se = new SifException();
		Date d = new Date();		

			se.setDataPayload(null);
			
			se.setErrorClass(ERROR_CLASS);
			se.setErrorID(invalidSNErrorid);
			se.setErrorLevel(ERROR_LEVEL);
			se.setErrorText(invalidSNErrorString);
			se.setTimeStamp(DateHelper.toTimeStampString(d));
		
		
		return se;
	}
	
	
	
	/**
	 * Looks only at the first message; an empty list gives false.
	 */
	private boolean isErrorMessage(List<FraudMessageBSO> listMes) {
		Iterator<FraudMessageBSO> itMessage = listMes.iterator();
		if (itMessage.hasNext()) {
			FraudMessageBSO message = itMessage.next();
			return message.getFraudMessageTypeCode().equals(ERROR_TYPE);
		}
		return false;
	}

	/**
	 * Warnings go through the same SifException mapping as errors, so both carry identical ID,
	 * text, level and class rules.
	 */
	private EIAError generateEIAError(FraudMessageBSO message) {
		SifException e = generateSifException(message);
		return ErrorFactory.convertSifException(e);
	}

	/**
	 * Lazily creates the client from the loaded credentials; the method lock and the class-level
	 * lock together serialize creation with setComplianceValidationService, so concurrent first
	 * calls build one client.
	 */
	private synchronized ComplianceValidationServiceClient getAndCreateNewComplianceValidationService() {
		
		synchronized(ComplianceValidationServiceClient.class){
			if (this.cvsService==null){
				ESLog.debug("Getting an instance of the service");
				
				ServiceAuthentication authInfo = new ServiceAuthentication(cvsUserID, cvsUserPassword);
				this.cvsService=new ComplianceValidationServiceClient(authInfo);
				
			}
		}
		return cvsService;
	}
	/**
	 * Called with null after a failed call to force getAndCreateNewComplianceValidationService to
	 * build a new client.
	 */
	private synchronized void setComplianceValidationService(ComplianceValidationServiceClient service) {
		
		synchronized(ComplianceValidationServiceClient.class){
			this.cvsService=service;
		}
	}
	/**
	 * Checks entitlement kinds in the order combined product, combined unit, warranty, contract
	 * and uses the first non-null one; returns null when the reply carries none of them.
	 */
	private String getObligationDomainList(EsReply reply) {
		if (reply != null && reply.getEsReplyChoice() != null) {
			if (reply.getEsReplyChoice().getCombinedProductEntitlement() != null) {
				return getObligationDomainList(reply.getEsReplyChoice().getCombinedProductEntitlement());
			} else if (reply.getEsReplyChoice().getCombinedUnitEntitlement() != null) {
				return getObligationDomainList(reply.getEsReplyChoice().getCombinedUnitEntitlement());
			} else if (reply.getEsReplyChoice().getWarrantyEntitlement() != null) {
				return getObligationDomainList(reply.getEsReplyChoice().getWarrantyEntitlement());
			} else if (reply.getEsReplyChoice().getContractEntitlement() != null) {
				return getObligationDomainList(reply.getEsReplyChoice().getContractEntitlement());
			}
		}
		return null;
	}
	/**
	 * Scans every obligation header of every contract: type "C" in any case marks CONTRACT, any
	 * other type marks CAREPACK. For headers C and X the result is "CONTRACT,CAREPACK"; with no
	 * contracts or only null headers it is null, and the service is then not called.
	 */
	private String getObligationDomainList(ContractEntitlementComplexType contractEntitlement){
		String obligationDomainList=null;
		
		if (contractEntitlement.getContract()!=null){
			ContractComplexType[] contracts = contractEntitlement.getContract();
			
			boolean hasContract=false;
			boolean hasCarepack=false;
			
			for (int iContracts=0 ; iContracts< contracts.length; iContracts++){
				if (contracts[iContracts]!=null && contracts[iContracts].getObligationHeader()!=null){
					ObligationHeader[] headers=contracts[iContracts].getObligationHeader();
					for (int iHeaders=0;iHeaders<headers.length;iHeaders++){
						if (headers[iHeaders]!=null){
							// The obligation type of each non-null header must itself be non-null
							// for this comparison.
							if (headers[iHeaders].getObligationType().equalsIgnoreCase("C"))
								hasContract=true;
							else
								hasCarepack=true;
						}
					}
				}
			}
			// CONTRACT is always placed before CAREPACK, however the headers were ordered.
			if (hasContract)
				obligationDomainList=CONTRACT_OBLIGATION_DOMAIN;
			if (hasCarepack){
				if (obligationDomainList!=null)
					obligationDomainList+=","+CAREPACK_OBLIGATION_DOMAIN;
				else
					obligationDomainList=CAREPACK_OBLIGATION_DOMAIN;
					
			}
		}
		return obligationDomainList;
	}

	/**
	 * A warranty entitlement always maps to the warranty domain alone, whatever it contains.
	 */
	private String getObligationDomainList(WarrantyEntitlementComplexType warrantyEntitlement){
		return WARRANTY_OBLIGATION_DOMAIN ;
	}
	
	/**
	 * Same contract and carepack scan as the contract entitlement, then WARRANTY is appended when
	 * the warranty array is non-empty; only carepack headers plus one warranty give
	 * "CAREPACK,WARRANTY", and warranties alone give "WARRANTY".
	 */
	private String getObligationDomainList(CombinedUnitEntitlementComplexType combinedUnitEntitlement){

		String obligationDomainList=null;
		
		if (combinedUnitEntitlement.getContract()!=null){
			ContractComplexType[] contracts = combinedUnitEntitlement.getContract();
			
			boolean hasContract=false;
			boolean hasCarepack=false;
			
			for (int iContracts=0 ; iContracts< contracts.length; iContracts++){
				if (contracts[iContracts]!=null && contracts[iContracts].getObligationHeader()!=null){
					ObligationHeader[] headers=contracts[iContracts].getObligationHeader();
					for (int iHeaders=0;iHeaders<headers.length;iHeaders++){
						if (headers[iHeaders]!=null){
							if (headers[iHeaders].getObligationType().equalsIgnoreCase("C"))
								hasContract=true;
							else
								hasCarepack=true;
						}
					}
				}
			}
			if (hasContract)
				obligationDomainList=CONTRACT_OBLIGATION_DOMAIN;
			if (hasCarepack){
				if (obligationDomainList!=null)
					obligationDomainList+=","+CAREPACK_OBLIGATION_DOMAIN;
				else
					obligationDomainList=CAREPACK_OBLIGATION_DOMAIN;
					
			}
		}
		
		// An empty warranty array adds nothing, so a reply with no contracts and no warranties
		// yields null.
		if (combinedUnitEntitlement.getWarranty()!=null && combinedUnitEntitlement.getWarranty().length>0){
			if (obligationDomainList!=null)
				obligationDomainList+=","+WARRANTY_OBLIGATION_DOMAIN;
			else
				obligationDomainList=WARRANTY_OBLIGATION_DOMAIN;
		}
		
		return obligationDomainList;
	}
	/**
	 * Same rules as the combined unit variant, applied to the contracts and warranties of a
	 * combined product entitlement.
	 */
	private String getObligationDomainList(CombinedProductEntitlementComplexType combinedProductEntitlement){

		String obligationDomainList=null;
		
		if (combinedProductEntitlement.getContract()!=null){
			ContractComplexType[] contracts = combinedProductEntitlement.getContract();
			
			boolean hasContract=false;
			boolean hasCarepack=false;
			
			for (int iContracts=0 ; iContracts< contracts.length; iContracts++){
				if (contracts[iContracts]!=null && contracts[iContracts].getObligationHeader()!=null){
					ObligationHeader[] headers=contracts[iContracts].getObligationHeader();
					for (int iHeaders=0;iHeaders<headers.length;iHeaders++){
						if (headers[iHeaders]!=null){
							if (headers[iHeaders].getObligationType().equalsIgnoreCase("C"))
								hasContract=true;
							else
								hasCarepack=true;
						}
					}
				}
			}
			if (hasContract)
				obligationDomainList=CONTRACT_OBLIGATION_DOMAIN;
			if (hasCarepack){
				if (obligationDomainList!=null)
					obligationDomainList+=","+CAREPACK_OBLIGATION_DOMAIN;
				else
					obligationDomainList=CAREPACK_OBLIGATION_DOMAIN;
					
			}
		}
		
		if (combinedProductEntitlement.getWarranty()!=null && combinedProductEntitlement.getWarranty().length>0){
			if (obligationDomainList!=null)
				obligationDomainList+=","+WARRANTY_OBLIGATION_DOMAIN;
			else
				obligationDomainList=WARRANTY_OBLIGATION_DOMAIN;
		}
		
		return obligationDomainList;
	}
	
	/**
	 * A reply is relevant only when validation is enabled, the reply and its choice are non-null,
	 * and it carries none of the listed non-entitlement choices; whether an entitlement is present
	 * is checked later through the derived device and domains.
	 */
	private boolean isCVSrelevant(EsReply reply) {
		
		if (!this.cvsEnable)
				return false;
		if (reply != null
				&&reply.getEsReplyChoice() != null && reply.getEsReplyChoice().getAssociatedContracts() == null
				&& reply.getEsReplyChoice().getContractSummary() == null
				&& reply.getEsReplyChoice().getInstalledBaseUnitList() == null
				&& reply.getEsReplyChoice().getManufacturingInstalledBaseHeader() == null
				&& reply.getEsReplyChoice().getPrintAdvantageEntitlement() == null
				&& reply.getEsReplyChoice().getRoutingDetails() == null
				&& reply.getEsReplyChoice().getUnitEventHistory() == null
				&& reply.getEsReplyChoice().getUnitList() == null
				) {
			return true;
		}
		return false;
	}

	/**
	 * Checks entitlement kinds in the order contract, combined product, combined unit, warranty,
	 * which differs from getObligationDomainList when more than one is set; returns null when none
	 * is present.
	 */
	private ComplianceValidationDevice getDeviceFromEsReply(EsReply reply, EsRequestComplexType request) {
		if (reply != null && reply.getEsReplyChoice() != null) {
			if (reply.getEsReplyChoice().getContractEntitlement() != null) {
				return getDeviceFromEsReply(reply.getEsReplyChoice().getContractEntitlement(),request);
			} else if (reply.getEsReplyChoice().getCombinedProductEntitlement() != null) {
				return getDeviceFromEsReply(reply.getEsReplyChoice().getCombinedProductEntitlement(),request);
			} else if (reply.getEsReplyChoice().getCombinedUnitEntitlement() != null) {
				return getDeviceFromEsReply(reply.getEsReplyChoice().getCombinedUnitEntitlement(),request);
			} else if (reply.getEsReplyChoice().getWarrantyEntitlement() != null) {
				return getDeviceFromEsReply(reply.getEsReplyChoice().getWarrantyEntitlement(),request);
			}
		}
		return null;
	}

	/**
	 * Product number and country come only from a contract request. The service agreement ID comes
	 * from the first reply contract, or else from the request identifier when its type compares
	 * equal to SVCAGREEMENTID. No serial number is set.
	 */
	private ComplianceValidationDevice getDeviceFromEsReply(ContractEntitlementComplexType contractEntitlement ,EsRequestComplexType request){
		ComplianceValidationDevice device = new ComplianceValidationDevice();
		
		ESLog.debug("Entering call contractEntitlement");
		if(request!=null && request.getEsRequestComplexTypeChoice()!=null && request.getEsRequestComplexTypeChoice().getContractRequest()!=null){
				ESLog.debug("contractEntitlement request pn:"+request.getEsRequestComplexTypeChoice().getContractRequest().getProductID());

				device.setProductNumber(request.getEsRequestComplexTypeChoice().getContractRequest().getProductID());
				ESLog.debug("contractEntitlement request countryCode:"+request.getEsRequestComplexTypeChoice().getContractRequest().getIsoCountryCd());
				device.setCountryCode(request.getEsRequestComplexTypeChoice().getContractRequest().getIsoCountryCd());
		}
		// Only the first contract is consulted; its service agreement ID takes precedence over
		// anything in the request.
		if(contractEntitlement.getContract() != null && contractEntitlement.getContractCount()>0 && contractEntitlement.getContract(0) !=null && 
								contractEntitlement.getContract(0).getSvcAgreementID()!=null){
			
			ESLog.debug("contractEntitlement reply SAID:"+contractEntitlement.getContract(0).getSvcAgreementID());
				device.setServiceAgreementID(contractEntitlement.getContract(0).getSvcAgreementID());
		}
		else if(request!=null && request.getEsRequestComplexTypeChoice()!=null && request.getEsRequestComplexTypeChoice().getContractRequest()!=null && 
				request.getEsRequestComplexTypeChoice().getContractRequest().getContractIdentifierType()!=null){
			// A compareTo result of zero is taken to mean the identifier in the request is a
			// service agreement ID; any other type leaves the ID unset.
			int isSvcAgreementID = request.getEsRequestComplexTypeChoice().getContractRequest().getContractIdentifierType().compareTo(ContractIdentifierTypeType.SVCAGREEMENTID);
			ESLog.debug("contractEntitlement request isSvcAgreementID:"+request.getEsRequestComplexTypeChoice().getContractRequest().getContractIdentifier());

			if(0==isSvcAgreementID){
				device.setServiceAgreementID(request.getEsRequestComplexTypeChoice().getContractRequest().getContractIdentifier());
			}
		}
		
		return device;
	}
	
	/**
	 * Prefers the reply's OOS data: product number and line, first serial number, and ship-to
	 * country, falling back to the warranty request country. Without OOS all three values come
	 * from the warranty request; with neither, an empty but non-null device is returned and the
	 * call still proceeds.
	 */
	private ComplianceValidationDevice getDeviceFromEsReply(WarrantyEntitlementComplexType warrantyEntitlement ,EsRequestComplexType request){
		ComplianceValidationDevice device = new ComplianceValidationDevice();
		
		OOSComplexType oos = warrantyEntitlement.getOOS();

		if (oos != null) {
			if (oos.getProduct() != null) {
				device.setProductNumber(oos.getProduct().getProductID());
				device.setProductLine(oos.getProduct().getProductLineCode());
			}
			if (oos.getSerialNumber() != null && oos.getSerialNumberCount() > 0) {
				device.setSerialNumber(oos.getSerialNumber(0));
			}
			if (oos.getShipToCountry() != null) {
				device.setCountryCode(oos.getShipToCountry());
			} else if (request!=null && request.getEsRequestComplexTypeChoice()!=null && request.getEsRequestComplexTypeChoice().getWarrantyRequest()!=null){
				device.setCountryCode(request.getEsRequestComplexTypeChoice().getWarrantyRequest().getIsoCountryCd());
			}

			// Multi-vendor fields are cleared explicitly for warranty entitlements, unlike the
			// combined variants, which fill them from the manufacturer.
			device.setMultiVendorID(null);
			device.setMultiVendorName(null);
			device.setMultiVendorProductNumber(null);

		} else if (request!=null && request.getEsRequestComplexTypeChoice()!=null && request.getEsRequestComplexTypeChoice().getWarrantyRequest()!=null){
			
			device.setProductNumber(request.getEsRequestComplexTypeChoice().getWarrantyRequest().getProductID());
			device.setSerialNumber(request.getEsRequestComplexTypeChoice().getWarrantyRequest().getSerialNumber());
			device.setCountryCode(request.getEsRequestComplexTypeChoice().getWarrantyRequest().getIsoCountryCd());
			
		}
		
		return device;
	}
	
	/**
	 * Sets the service agreement ID like the contract variant, but falls back to the
	 * by-serial-number request; product, serial, country and manufacturer data then come from the
	 * single OOS object or, without one, from that request.
	 */
	private ComplianceValidationDevice getDeviceFromEsReply(CombinedUnitEntitlementComplexType combinedUnitEntitlement,EsRequestComplexType request){
		ComplianceValidationDevice device = new ComplianceValidationDevice();
		
		ESLog.debug("Entering call combinedUnitEntitlement");
		if(combinedUnitEntitlement.getContract() != null&& combinedUnitEntitlement.getContractCount()>0	&& combinedUnitEntitlement.getContract(0) !=null && 
								combinedUnitEntitlement.getContract(0).getSvcAgreementID()!=null){
				
			ESLog.debug("combinedUnitEntitlement reply SAID:"+combinedUnitEntitlement.getContract(0).getSvcAgreementID());

				device.setServiceAgreementID(combinedUnitEntitlement.getContract(0).getSvcAgreementID());
		}
		else if(request!=null && request.getEsRequestComplexTypeChoice()!=null && request.getEsRequestComplexTypeChoice().getEntitlementBySnRequest()!=null && 
				request.getEsRequestComplexTypeChoice().getEntitlementBySnRequest().getContractIdentifierType()!=null){
			int isSvcAgreementID = request.getEsRequestComplexTypeChoice().getEntitlementBySnRequest().getContractIdentifierType().compareTo(ContractIdentifierTypeType.SVCAGREEMENTID);
			ESLog.debug("combinedUnitEntitlement request isSvcAgreementID:"+request.getEsRequestComplexTypeChoice().getEntitlementBySnRequest().getContractIdentifier());

			if(0==isSvcAgreementID){
				device.setServiceAgreementID(request.getEsRequestComplexTypeChoice().getEntitlementBySnRequest().getContractIdentifier());
			}
		}
		
		
		OOSComplexType oos = combinedUnitEntitlement.getOOS();

		if (oos != null) {
			if (oos.getProduct() != null) {
				device.setProductNumber(oos.getProduct().getProductID());
				device.setProductLine(oos.getProduct().getProductLineCode());
			}
			if (oos.getSerialNumber() != null && oos.getSerialNumberCount() > 0) {
				device.setSerialNumber(oos.getSerialNumber(0));
			}
			if (oos.getShipToCountry() != null) {
				device.setCountryCode(oos.getShipToCountry());
			} else if (request!=null && request.getEsRequestComplexTypeChoice()!=null && request.getEsRequestComplexTypeChoice().getEntitlementBySnRequest()!=null){
				device.setCountryCode(request.getEsRequestComplexTypeChoice().getEntitlementBySnRequest().getIsoCountryCd());
			}

			// Manufacturer code and name are set only when the product and its manufacturer are
			// present.
			if (oos.getProduct()!=null && oos.getProduct().getManufacturer()!=null){
				device.setMultiVendorID(oos.getProduct().getManufacturer().getManufacturerCode());
				device.setMultiVendorName(oos.getProduct().getManufacturer().getManufacturerName());
			}
			// The manufacturer product number is set even when null, since it comes straight from
			// OOS.
			device.setMultiVendorProductNumber(oos.getManufacturerProductNumber());
		} else if (request!=null && request.getEsRequestComplexTypeChoice()!=null && request.getEsRequestComplexTypeChoice().getEntitlementBySnRequest()!=null){
			
			device.setProductNumber(request.getEsRequestComplexTypeChoice().getEntitlementBySnRequest().getProductID());
			device.setSerialNumber(request.getEsRequestComplexTypeChoice().getEntitlementBySnRequest().getSerialNumber());
			device.setCountryCode(request.getEsRequestComplexTypeChoice().getEntitlementBySnRequest().getIsoCountryCd());
			
		}
		
		return device;
	}

	/**
	 * Same service agreement ID rules as the other contract-bearing variants, using the
	 * by-product-number request. Device data comes from the first OOS entry only; without OOS
	 * entries the request supplies product number and country but no serial number.
	 */
	private ComplianceValidationDevice getDeviceFromEsReply(CombinedProductEntitlementComplexType combinedProductEntitlement,EsRequestComplexType request){
		ComplianceValidationDevice device = new ComplianceValidationDevice();
		ESLog.debug("Entering call combinedProductEntitlement");
		
		if (combinedProductEntitlement.getContract() != null && combinedProductEntitlement.getContractCount()>0	&& combinedProductEntitlement.getContract(0) !=null && 
													combinedProductEntitlement.getContract(0).getSvcAgreementID()!=null){
				ESLog.debug("combinedProductEntitlement reply SAID:"+combinedProductEntitlement.getContract(0).getSvcAgreementID());
				device.setServiceAgreementID(combinedProductEntitlement.getContract(0).getSvcAgreementID());
			}
			else if(request!=null && request.getEsRequestComplexTypeChoice()!=null && request.getEsRequestComplexTypeChoice().getEntitlementByPnRequest()!=null && 
					request.getEsRequestComplexTypeChoice().getEntitlementByPnRequest().getContractIdentifierType()!=null){
				int isSvcAgreementID = request.getEsRequestComplexTypeChoice().getEntitlementByPnRequest().getContractIdentifierType().compareTo(ContractIdentifierTypeType.SVCAGREEMENTID);
				ESLog.debug("combinedProductEntitlement request isSvcAgreementID:"+request.getEsRequestComplexTypeChoice().getEntitlementByPnRequest().getContractIdentifier());

				if(0==isSvcAgreementID)
				{
					device.setServiceAgreementID(request.getEsRequestComplexTypeChoice().getEntitlementByPnRequest().getContractIdentifier());
				}
			}
			
					
			// If the array is non-empty but its first entry is null, neither the reply nor the
			// request supplies product data.
			if(combinedProductEntitlement.getOOS() != null && combinedProductEntitlement.getOOS().length>0){
				OOSComplexType oos = combinedProductEntitlement.getOOS(0);
	
				if (oos != null) {
					if (oos.getProduct()!= null) {
						device.setProductNumber(oos.getProduct().getProductID());
						device.setProductLine(oos.getProduct().getProductLineCode());
					}
					if (oos.getSerialNumber() != null && oos.getSerialNumberCount() > 0) {
						device.setSerialNumber(oos.getSerialNumber(0));
					}
					if (oos.getShipToCountry() != null) {
						device.setCountryCode(oos.getShipToCountry());
					} else if (request!=null && request.getEsRequestComplexTypeChoice()!=null && request.getEsRequestComplexTypeChoice().getEntitlementByPnRequest()!=null){
						device.setCountryCode(request.getEsRequestComplexTypeChoice().getEntitlementByPnRequest().getIsoCountryCd());
					}
					if (oos.getProduct()!=null && oos.getProduct().getManufacturer()!=null){
						device.setMultiVendorID(oos.getProduct().getManufacturer().getManufacturerCode());
						device.setMultiVendorName(oos.getProduct().getManufacturer().getManufacturerName());
					}
					device.setMultiVendorProductNumber(oos.getManufacturerProductNumber());
				}
			} else if (request!=null && request.getEsRequestComplexTypeChoice()!=null && request.getEsRequestComplexTypeChoice().getEntitlementByPnRequest()!=null){
				
				device.setProductNumber(request.getEsRequestComplexTypeChoice().getEntitlementByPnRequest().getProductID());
				device.setCountryCode(request.getEsRequestComplexTypeChoice().getEntitlementByPnRequest().getIsoCountryCd());
				
			}
			
			return device;
	}
	
	/**
	 * The instance field is set at class load and never reassigned in this class, so callers
	 * receive the shared object.
	 */
	public static ComplianceValidationHelper getInstance() {
		if (instance == null)
			return new ComplianceValidationHelper();
		else
			return instance;
	}
	
	/**
	 * Applies an exception produced elsewhere as a warning on the inner EsReply rather than
	 * turning the message into an error; a message without a body or EsReply is returned
	 * unchanged.
	 */
	public EIAMessage modifyESReply(EIAMessage reply, SifException seFromCvs) {
		if (reply.getMessageBody()!=null && reply.getMessageBody().getEsReply()!=null){
			reply.getMessageBody().setEsReply(modifyESReply(reply.getMessageBody().getEsReply(), seFromCvs));
			return reply;
		}
		else
			return reply;
		
		
	}

	/**
	 * Appends the converted exception to the header warnings, creating the Warnings holder if
	 * missing; the reply and its EsHeader must be non-null.
	 */
	public EsReply modifyESReply(EsReply reply,
			SifException seFromCvs) {
		if (reply.getEsHeader().getWarnings()==null)
			reply.getEsHeader().setWarnings(new Warnings());
		reply.getEsHeader().getWarnings().addEIAError(ErrorFactory.convertSifException(seFromCvs));
		return reply;
	}
	
	
	/**
	 * Manual check: builds a warranty reply with one serial number and a product, calls the
	 * service with no request and prints the raw reply.
	 */
	public static void main(String[] args) {

		EsReply reply = null;
		String transactionId = null;

	{
			// Only a warranty entitlement is set, so the domain list is "WARRANTY" and the device
			// comes entirely from the OOS data.
			reply = new EsReply();
			reply.setEsHeader(new EsHeader());
			reply.setEsReplyChoice(new EsReplyChoice());
			reply.getEsReplyChoice().setWarrantyEntitlement(new WarrantyEntitlementComplexType());
			OOSComplexType oos=new OOSComplexType();
			reply.getEsReplyChoice().getWarrantyEntitlement().setOOS(oos);
			oos.addSerialNumber("2551111A3");
			oos.setProduct(new ProductComplexType());
			oos.getProduct().setProductID("C4224A");
			oos.getProduct().setProductLineCode("8A");
			transactionId = TransactionIdGenerator.getInstance().nextId();
		}
		try {
		// Any SifException, including code 8001 for a failed call, is printed rather than
		// rethrown.
		ComplianceValidationReply cvr =getInstance().callComplianceValidationService(reply, null, transactionId);
			System.out.println("cv reply "+cvr);
		} catch (SifException e) {
		e.printStackTrace();
		}
	}


	
}
