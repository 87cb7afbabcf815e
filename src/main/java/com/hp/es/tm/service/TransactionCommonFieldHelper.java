/*
 * Fills the shared fields of a TmTransaction: ids and the operation from the request, timings
 * passed in by the caller, and serial number, product number, product line and country code read
 * from whichever reply choice is present. Each reply shape nests these values differently, so each
 * has its own branch, which reads the first element of any array. The branches run in a fixed
 * order and each overwrites what earlier ones set, so when several choices are filled the last
 * matching one wins. Values not found stay null.
 */
package com.hp.es.tm.service;

import com.hp.es.service.util.ESLog;
import com.hp.es.tm.TmTransaction;
import com.hp.es.tm.util.exception.TmException;
import com.hp.es.xml.service.CombinedProductEntitlementComplexType;
import com.hp.es.xml.service.CombinedUnitEntitlementComplexType;
import com.hp.es.xml.service.ContractEntitlementComplexType;
import com.hp.es.xml.service.ContractSummaryComplexType;
import com.hp.es.xml.service.EIAMessage;
import com.hp.es.xml.service.EsReplyChoice;
import com.hp.es.xml.service.InstalledBaseUnitListComplexType;
import com.hp.es.xml.service.UnitListComplexType;
import com.hp.es.xml.service.WarrantyEntitlementComplexType;

import java.math.BigDecimal;

class TransactionCommonFieldHelper {
	
	/**
	 * Fill the common fields of the TM transaction.
	 * 
	 * <p>
	 * Takes client app id, operation and transaction id from the request,
	 * and serial number, product number, product line and country code
	 * from the reply.
	 * </p>
	 * 
	 * @param request
	 * @throws TmException
	 */
	static void processCommonFields(EIAMessage request, EIAMessage reply, TmTransaction tmTrans,long startDate, long responseTime)throws TmException {
		
		if (ESLog.isDebugLogEnabled()) {
			ESLog.debug("TmService||processCommonFields|Enter");
		}
		
		// Both messages are required. A null in either one throws TmException before any field is
		// set, leaving tmTrans untouched.
		if(request == null){
			ESLog.error("Can't Generate TmTransaction with a null request!");
			throw new TmException("The request can't be null when process Common Fields");
		}
		
		if(reply == null){
			ESLog.error("Can't Generate TmTransaction with a null reply!");
			throw new TmException("The reply can't be null when process Common Fields");
		}
		
		// Get Client App Id.
		String clientAppId = RequestHelper.getClientAppId(request);

		// Get ES Operation.
		String esOperation = RequestHelper.getESOperation(request);
		
		// This also throws TmException when the header has no message id, again before tmTrans is
		// changed.
		BigDecimal transactionId = RequestHelper.getTransactionId(request);
		
		// These start as null, so any field that no branch finds is stored as null.
		String replySn = null;
		
		String replyPn = null;
		
		String replyProductLine = null;
		
		String replyCountryCd = null;

		// Get the reply details
		if((reply.getMessageBody() != null) && (reply.getMessageBody().getEsReply() != null)
				&& (reply.getMessageBody().getEsReply().getEsReplyChoice() != null)){
			
			// Reached only when the body, the ES reply and the reply choice are all present.
			// Otherwise the four reply fields stay null while the request-derived fields are still
			// stored below.
			EsReplyChoice esReplyChoice = reply.getMessageBody().getEsReply().getEsReplyChoice();
			// Let's get serial number
			if(esReplyChoice.getCombinedUnitEntitlement() != null){
				
				// A combined unit entitlement has a single OOS holding an array of serial numbers,
				// and only the first serial is taken: serials ["A1","B2"] give "A1".
				CombinedUnitEntitlementComplexType combinedUnitEntitlement = esReplyChoice.getCombinedUnitEntitlement();

				if(combinedUnitEntitlement.getOOS() != null){
				
					if(combinedUnitEntitlement.getOOS().getSerialNumber() != null
							&& combinedUnitEntitlement.getOOS().getSerialNumber().length > 0){
						 replySn = combinedUnitEntitlement.getOOS().getSerialNumber(0);
					 
						if (ESLog.isDebugLogEnabled()) {
							ESLog.debug("combinedUnitEntitlement|ES Reply Serial Number="+ replySn);
						}
					}	
				
					// Get ES Reply Product Id.
					if (combinedUnitEntitlement.getOOS()
							.getProduct() != null) {
						// Product number and product line are read together from the same product,
						// so both stay unset when the product is absent.
						replyPn = combinedUnitEntitlement.getOOS().getProduct().getProductID();
					
						if (ESLog.isDebugLogEnabled()) {
							ESLog.debug("combinedUnitEntitlement|ES Reply Product Number="+ replyPn);
						}
						
						replyProductLine = combinedUnitEntitlement.getOOS().getProduct().getProductLineCode();
					
						if (ESLog.isDebugLogEnabled()) {
							ESLog.debug("combinedUnitEntitlement|ES Reply Product Line Code="+ replyProductLine);
						}
					}
				}
				// Get ES Reply Location Id.
				if (combinedUnitEntitlement.getLocation() != null && combinedUnitEntitlement.getLocation().length > 0) {

					// The country comes from the first location only and does not depend on the
					// OOS, so a reply with locations but no OOS still sets the country.
					replyCountryCd = combinedUnitEntitlement.getLocation(0).getIsoCountryCd();
					
					if (ESLog.isDebugLogEnabled()) {
						ESLog.debug("combinedUnitEntitlement|ES Reply Country Code="+ replyCountryCd);
					}
				}
			}
			
			if(esReplyChoice.getWarrantyEntitlement() != null){
				
				// Same shape as the combined unit entitlement. If both are present, these values
				// replace the ones just read.
				WarrantyEntitlementComplexType warrantyEntitlement = esReplyChoice.getWarrantyEntitlement();

				if(warrantyEntitlement.getOOS() != null){
					if(warrantyEntitlement.getOOS().getSerialNumber() != null
							&& warrantyEntitlement.getOOS().getSerialNumber().length > 0){
						replySn = warrantyEntitlement.getOOS().getSerialNumber(0);
						
						if (ESLog.isDebugLogEnabled()) {
							ESLog.debug("warrantyEntitlement|ES Reply Serial Number="+ replySn);
						}
					}
					
					// Get ES Reply Product Id.
					if (warrantyEntitlement.getOOS().getProduct() != null) {
						replyPn = warrantyEntitlement.getOOS().getProduct().getProductID();
						
						if (ESLog.isDebugLogEnabled()) {
							ESLog.debug("warrantyEntitlement|ES Reply Product Number="+ replyPn);
						}
						
						replyProductLine = warrantyEntitlement.getOOS().getProduct().getProductLineCode();
						
						if (ESLog.isDebugLogEnabled()) {
							ESLog.debug("warrantyEntitlement|ES Reply Product Line Code="+ replyProductLine);
						}						
					}					
				}
				
				// Get ES Reply Location Id.
				if(warrantyEntitlement.getLocation() != null 
						&& warrantyEntitlement.getLocation().length > 0){
					replyCountryCd = warrantyEntitlement.getLocation(0).getIsoCountryCd();
					
					if (ESLog.isDebugLogEnabled()) {
						ESLog.debug("warrantyEntitlement|ES Reply Country Code="+ replyCountryCd);
					}
				}
			}
			
			if(esReplyChoice.getUnitList() != null){
				
				// A unit list carries its serial number as a single value rather than an array. No
				// location is read here, so a country set by an earlier branch is kept.
				UnitListComplexType unitList = esReplyChoice.getUnitList();
				
				// This is assigned even when null, which clears a serial number set by an earlier
				// branch.
				replySn = unitList.getSerialNumber();
					
				if (ESLog.isDebugLogEnabled()) {
					ESLog.debug("unitList|ES Reply Serial Number="+ replySn);
				}
				
				// Get ES Reply Product Id.
				if (unitList.getProduct() != null && unitList.getProduct().length > 0) {
					
					// Products form an array here, and only the first product supplies both the
					// number and the line.
					replyPn = unitList.getProduct(0).getProductID();
					
					if (ESLog.isDebugLogEnabled()) {
						ESLog.debug("unitList|ES Reply Product Number="+ replyPn);
					}					
					
					replyProductLine = unitList.getProduct(0).getProductLineCode();
					
					if (ESLog.isDebugLogEnabled()) {
						ESLog.debug("unitList|ES Reply Product Line Code="+ replyProductLine);
					}
				}				
			}
		
			if(esReplyChoice.getInstalledBaseUnitList() != null){
				
				// An installed base unit list holds an array of OOS entries. Only the first entry
				// is used, and no location is read.
				InstalledBaseUnitListComplexType installedBaseUnitList = esReplyChoice.getInstalledBaseUnitList();
				
				if(installedBaseUnitList.getOOS() != null 
						&& installedBaseUnitList.getOOS().length > 0){

					// Within that first OOS, the first serial number is taken, so an OOS[0] with
					// serials ["S1","S2"] yields "S1".
					if(installedBaseUnitList.getOOS(0).getSerialNumber() != null
							&& installedBaseUnitList.getOOS(0).getSerialNumber().length > 0){
						replySn = installedBaseUnitList.getOOS(0).getSerialNumber(0);
						
						if (ESLog.isDebugLogEnabled()) {
							ESLog.debug("installedBaseUnitList|ES Reply Serial Number="+ replySn);
						}
					}
				// Get ES Reply Product Id.
					if (installedBaseUnitList.getOOS(0).getProduct() != null) {
						replyPn = installedBaseUnitList.getOOS(0).getProduct().getProductID();
						
						if (ESLog.isDebugLogEnabled()) {
							ESLog.debug("installedBaseUnitList|ES Reply Product Number="+ replyPn);
						}
						
						replyProductLine = installedBaseUnitList.getOOS(0).getProduct().getProductLineCode();
						
						if (ESLog.isDebugLogEnabled()) {
							ESLog.debug("installedBaseUnitList|ES Reply Product Line Code="+ replyProductLine);
						}												
					}
				}

			}
			
			if(esReplyChoice.getContractEntitlement() != null){
				
				// A contract entitlement uses an OOS array and a location array, and each is read
				// at index 0 independently of the other.
				ContractEntitlementComplexType contractEntitlement = esReplyChoice.getContractEntitlement();

				if(contractEntitlement.getOOS() != null 
						&& contractEntitlement.getOOS().length > 0){

					if(contractEntitlement.getOOS(0).getSerialNumber() != null
							&& contractEntitlement.getOOS(0).getSerialNumber().length > 0){
						replySn = contractEntitlement.getOOS(0).getSerialNumber(0);
						
						if (ESLog.isDebugLogEnabled()) {
							ESLog.debug("contractEntitlement|ES Reply Serial Number="+ replySn);
						}
					}
					// Get ES Reply Product Id.
					if (contractEntitlement.getOOS(0).getProduct() != null) {
						replyPn = contractEntitlement.getOOS(0).getProduct().getProductID();
						
						if (ESLog.isDebugLogEnabled()) {
							ESLog.debug("contractEntitlement|ES Reply Product Number="+ replyPn);
						}		
						
						replyProductLine = contractEntitlement.getOOS(0).getProduct().getProductLineCode();
						
						if (ESLog.isDebugLogEnabled()) {
							ESLog.debug("contractEntitlement|ES Reply Product Line Code="+ replyProductLine);
						}				
					}
				}
				
				// Get ES Reply Location Id.
				if (contractEntitlement.getLocation() != null && contractEntitlement.getLocation().length > 0) {
					replyCountryCd = contractEntitlement.getLocation(0).getIsoCountryCd();
					
					if (ESLog.isDebugLogEnabled()) {
						ESLog.debug("contractEntitlement|ES Reply Country Code="+ replyCountryCd);
					}
				}
			}

			if(esReplyChoice.getContractSummary() != null){
				
				// A contract summary sets no serial number and no product line, so those keep any
				// value from earlier branches or stay null.
				ContractSummaryComplexType contractSummary = esReplyChoice.getContractSummary();
				
				// Get ES Reply Product Id.
				if (contractSummary.getProductList() != null && contractSummary.getProductList().length > 0) {
					// Only the product id of the first product list entry is read.
					replyPn = contractSummary.getProductList(0).getProductID();
					
					if (ESLog.isDebugLogEnabled()) {
						ESLog.debug("contractSummary|ES Reply Product Number="+ replyPn);
					}	
					
				}
				
				// Get ES Reply Location Id.
				if (contractSummary.getLocation() != null && contractSummary.getLocation().length > 0) {
					
					replyCountryCd = contractSummary.getLocation(0).getIsoCountryCd();
					
					if (ESLog.isDebugLogEnabled()) {
						ESLog.debug("contractSummary|ES Reply Country Code="+ replyCountryCd);
					}	
				}
			}
			
			if(esReplyChoice.getCombinedProductEntitlement() != null){
				
				// This is the last branch checked, so its product and country override every
				// earlier branch; it sets no serial number.
				CombinedProductEntitlementComplexType combinedProductEntitlement 
					= esReplyChoice.getCombinedProductEntitlement();
				if(combinedProductEntitlement.getOOS() != null && combinedProductEntitlement.getOOS().length > 0) {
					// Get ES Reply Product Id.
					if (combinedProductEntitlement.getOOS(0).getProduct() != null) {
						replyPn = combinedProductEntitlement.getOOS(0).getProduct().getProductID();
						
						if (ESLog.isDebugLogEnabled()) {
							ESLog.debug("combinedProductEntitlement|ES Reply Product Number="+ replyPn);
						}
						
						replyProductLine = combinedProductEntitlement.getOOS(0).getProduct().getProductLineCode();
						
						if (ESLog.isDebugLogEnabled()) {
							ESLog.debug("combinedProductEntitlement|ES Reply Product Line Code="+ replyProductLine);
						}						
					}					
				}
				
				// Get ES Reply Location Id.
				if(combinedProductEntitlement.getLocation() != null 
						&& combinedProductEntitlement.getLocation().length > 0){
					replyCountryCd = combinedProductEntitlement.getLocation(0).getIsoCountryCd();
					
					if (ESLog.isDebugLogEnabled()) {
						ESLog.debug("combinedProductEntitlement|ES Reply Country Code="+ replyCountryCd);
					}
				}
			}
		}
		
		// Fields are set only after all extraction has finished, so an exception raised above
		// leaves tmTrans unchanged.
		tmTrans.setTransactionId(transactionId);
		tmTrans.setStartDate(startDate);
		tmTrans.setResponseTime(responseTime);
		// The ES version is a fixed label, not a value read from either message.
		tmTrans.setEsVersion("ES101");
		tmTrans.setAppClientId(clientAppId);
		tmTrans.setEsOperation(esOperation);
		tmTrans.setReplySn(replySn);
		tmTrans.setReplyPn(replyPn);
		tmTrans.setReplyProductLine(replyProductLine);
		tmTrans.setReplyCountryCode(replyCountryCd);		
		
		if (ESLog.isDebugLogEnabled()) {
			ESLog.debug("TmService||processCommonFields|Exit");
		}

	}
	
	

}
