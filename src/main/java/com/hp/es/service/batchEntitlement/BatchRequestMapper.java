package com.hp.es.service.batchEntitlement;

import com.hp.es.service.util.ESLog;
import com.hp.es.xml.service.EntitlementBySnRequest;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.EsRequestComplexTypeChoice;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Mapper class for Batch request to build appropriate ES request depending on input values
 *
 */
class BatchRequestMapper {
	
	private static BatchRequestMapper _instance = new BatchRequestMapper();
	private static final String BATCH_CLIENT_APP_ID = "ESBatchTool";
	private static final String BATCH_OPERATION_NAME = "getEntitlementBySn";
	
	private BatchRequestMapper() {
	}
	
	static synchronized BatchRequestMapper getInstance() {
		return _instance;	
	}
	
	
	
	/**
	 * Implements mapping from Batch Request fields to ES request fields. 
	 * <b>Nulls and empty (trim.length == 0) values of iso country code
	 * and serial number cause a MapperException</b>
	 */
	EsRequestComplexType createEsRequestComplexType(SubRequest sr) throws MapperException{
		
		EsRequestComplexType request;
		/**
		 * 1.	IF isoCountryCD or SerialNumber are blank, throw MapperException
		 * 2.	IF EntitlementCheckDt is NOT NULL and value is not an expected valid date, use currentDate
		 * 3.	Always IncludeWarranty=Y; IncludeWorking=Y
		 */
		if (sr == null
		||	sr.getIsoCountryCode()==null
		||	sr.getSerialNumber()==null
		||	sr.getIsoCountryCode().trim().length()==0
		||	sr.getSerialNumber().trim().length()==0
		)
		{
			throw new MapperException("Iso Country Code and Serial Number must have value.");
		}
		// Blank checks use trimmed values, but the untrimmed strings are sent on.
		String isoCountryCode = sr.getIsoCountryCode();
		String serialNumber = sr.getSerialNumber();
		String productId = sr.getProductId();
		boolean includeOffers = sr.isIncludeOffers();
		boolean includeContracts = sr.isIncludeContracts();
		
		request = new EsRequestComplexType();
		EsRequestComplexTypeChoice erctc = new EsRequestComplexTypeChoice();
		EntitlementBySnRequest ebsr = new EntitlementBySnRequest();
		
		String checkDateStr = sr.getCheckDate();
		
		// Defaults to today; replaced only when a check date parses cleanly.
		String strForCastorDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		
		if (checkDateStr != null && !"".equals(checkDateStr.trim())) {
			try {
				// SimpleDateFormat is not thread-safe, so each call builds its own.
				SimpleDateFormat checkDateFormat = new SimpleDateFormat("dd-MM-yyyy");
				// Strict parsing rejects impossible days such as 31-02 instead of rolling them
				// into the next month.
				checkDateFormat.setLenient(false);
				Date theDate = checkDateFormat.parse(checkDateStr);
				// Rewrites dd-MM-yyyy input as yyyy-MM-dd, the form the castor Date constructor
				// expects.
				strForCastorDate = new SimpleDateFormat("yyyy-MM-dd").format(theDate);	
			} catch (ParseException e) {
				ESLog.error("Wrong date format for Check Date, should be dd-MM-yyyy");
			}
		}
		try {
			// If this fails, the check date is simply left unset on the request.
			ebsr.setEntitlementCheckDate(new org.exolab.castor.types.Date(strForCastorDate));
		} catch (ParseException e) {
			ESLog.error("issue when parse String to castor date");
		}
		

		
		request.setClientAppID(BATCH_CLIENT_APP_ID);
		request.setOperation(BATCH_OPERATION_NAME);
		
		ebsr.setIncludeContracts(includeContracts);
		ebsr.setIncludeOffers(includeOffers);
		// Modifiers are requested exactly when offers are.
		ebsr.setIncludeModifiers(includeOffers);
		
		
		ebsr.setIncludeWarranty(true);
		ebsr.setIsoCountryCd(isoCountryCode);
		ebsr.setProductID(productId);
		ebsr.setSerialNumber(serialNumber);
		ebsr.setIncludeWorkings(true);
		
		
		erctc.setEntitlementBySnRequest(ebsr);
		
		request.setEsRequestComplexTypeChoice(erctc);
		
		return request;
	}
}
