/*
 * Base for mappers that turn a warranty transaction, its ES request and the manufacturing
 * installed base reply or its SifException into a WarrantyEntitlementComplexType. The constructor
 * stores these inputs and reads the entitlement check date from the request once. The getInstance
 * factory picks the concrete mapper, and subclasses implement map(), where they can use the shared
 * fields and the SWOP-based end-date choice.
 */
package com.hp.es.service.warrantyEntitlement.integration.mapping;

import com.hp.es.service.util.XMLIdGenerator;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.service.warrantyEntitlement.orchestration.WarrantyTransaction;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.ManufacturingInstalledBaseHeaderType;
import com.hp.es.xml.service.WarrantyEntitlementComplexType;
import com.hp.sif.SifException;

import org.exolab.castor.types.Date;

public abstract class WarrantyEntitlementMapper {

	protected WarrantyTransaction _transaction;
	protected XMLIdGenerator _XMLIdGenerator;
	
	/**
	 * Copied from the request at construction, so later changes to the request's date are not seen
	 * by the mapper.
	 */
	protected org.exolab.castor.types.Date _entitlementCheckDate;
	
	EsRequestComplexType _request;
	ManufacturingInstalledBaseHeaderType _manufacturingInstalledBaseServiceReply;
	SifException _manufacturingInstalledBaseServiceSE;
	protected WarrantyEntitlementMapper(final WarrantyTransaction theTransaction, final EsRequestComplexType theEsRequest,
			final ManufacturingInstalledBaseHeaderType theManufacturingInstalledBaseServiceReply,
			final SifException theManufacturingInstalledBaseServiceSE) {
		
		_transaction = theTransaction;
		_XMLIdGenerator = XMLIdGenerator.getXMLIdGenerator();
		// The request must carry a warranty request choice, because this chain is dereferenced
		// with no null checks.
		_entitlementCheckDate = theEsRequest.getEsRequestComplexTypeChoice().getWarrantyRequest().getEntitlementCheckDate();
		_request = theEsRequest;
		_manufacturingInstalledBaseServiceReply = theManufacturingInstalledBaseServiceReply;
		_manufacturingInstalledBaseServiceSE = theManufacturingInstalledBaseServiceSE;
		
	}
	
	public static WarrantyEntitlementMapper getInstance(final WarrantyTransaction theTransaction, 
			final EsRequestComplexType theEsRequest, 
			final ManufacturingInstalledBaseHeaderType theManufacturingInstalledBaseServiceReply,
			final SifException theManufacturingInstalledBaseServiceSE) {
		
		// Returns a MetroWarrantyEntitlementMapper for every input; the arguments are only passed
		// through.
		return new MetroWarrantyEntitlementMapper(theTransaction, theEsRequest, theManufacturingInstalledBaseServiceReply,
				theManufacturingInstalledBaseServiceSE);
		
	}
	
	public abstract WarrantyEntitlementComplexType map() throws MappingException;

	/**    
	 *  <p> Returns the first date if the SWOP warning 1004 was returned, otherwise the second one. </p> 
	 **/
	protected org.exolab.castor.types.Date checkForEligibleProductAndGetWarrantyEndDate(final org.exolab.castor.types.Date theCalculatedWarrantyEndDate,
			final Date thePublicationDate) {
	
		org.exolab.castor.types.Date orValue = null;
		
		// The transaction's SWOP warning record decides the date; whichever date is chosen is
		// returned as is, even when it is null.
		if(_transaction.isSwopWarningMessageReturned(1004)) {
			orValue = theCalculatedWarrantyEndDate;
		} else {
			orValue = thePublicationDate;
		}
		
		return orValue;
	
	}
	
}//end WarrantyEntitlementMapper
