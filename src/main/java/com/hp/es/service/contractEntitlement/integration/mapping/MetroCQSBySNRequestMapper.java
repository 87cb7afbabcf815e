/*
 * Copies an entitlement-by-serial-number request into the backend request structure, then wraps it
 * in the call object, which map returns as a plain Object. Identifiers, site and customer id pass
 * through unchanged, and the check date becomes an ISO date string. Each boolean option becomes
 * "X" when true and a single space when false.
 */
package com.hp.es.service.contractEntitlement.integration.mapping;

import com.hp.es.service.contractEntitlement.adapters.metrogenerated.CONTRACT_ENT.ZESCONTRACTENTBYSNES10;
import com.hp.es.service.contractEntitlement.adapters.metrogenerated.CONTRACT_ENT.ZESCQSENBYSNREQUESTV1;
import com.hp.es.service.util.DateHelper;
import com.hp.es.xml.service.EntitlementBySnRequest;
import com.hp.es.xml.service.EsRequestComplexType;

class MetroCQSBySNRequestMapper extends CQSBySNRequestMapper {	
	
	@Override
	public Object map(EsRequestComplexType esRequest)
	{
		EntitlementBySnRequest sr = esRequest.getEsRequestComplexTypeChoice().getEntitlementBySnRequest();
		ZESCQSENBYSNREQUESTV1 cqsRequest = new ZESCQSENBYSNREQUESTV1();
		
		cqsRequest.setPRODUCTID(sr.getProductID());
		cqsRequest.setSERIALNUMBER(sr.getSerialNumber());
		cqsRequest.setCHECKDATE(DateHelper.toIsoDateString(sr.getEntitlementCheckDate()));
		cqsRequest.setCONTRACTIDENTIFIER(sr.getContractIdentifier());
		// When no identifier type is given, the backend type field is left unset; any other type
		// is sent as its string form.
		if(sr.getContractIdentifierType()!=null)
		{
			if(sr.getContractIdentifierType().toString().equals("FunctionalLocation")) // Metro understands this type as 'SAR'
			{
				cqsRequest.setCONTRACTIDENTIFIERTYPE("SAR");
			}
			else
				cqsRequest.setCONTRACTIDENTIFIERTYPE(sr.getContractIdentifierType().toString());
		}
			
		cqsRequest.setDATAENTRYSITE(sr.getDataEntrySite());
		cqsRequest.setSOURCECUSTOMERID(sr.getSourceCustomerID());
		
		// Each flag uses the same mapping: true gives "X", false gives a single space.
		cqsRequest.setACTIVECONTRACTSONLY(sr.getActiveContractsOnly() ? "X" : " ");
		cqsRequest.setACTIVESERVICESONLY(sr.getActiveServicesOnly() ? "X" : " ");
		cqsRequest.setINCLUDEADDRESSES(sr.getIncludeAddresses() ? "X" : " ");
		cqsRequest.setINCLUDECONTACTS(sr.getIncludeContacts() ? "X" : " ");
		// The offers flag drives the backend services field.
		cqsRequest.setINCLUDESERVICES(sr.getIncludeOffers() ? "X" : " ");
		cqsRequest.setINCLUDEDELIVERABLES(sr.getIncludeDeliverables() ? "X" : " ");
		cqsRequest.setINCLUDEMODIFIERS(sr.getIncludeModifiers() ? "X" : " ");
		
		// Manufacturer info and customer identification use the same "X" or space scheme, read
		// through their is-accessors.
		if (sr.isIncludeManufacturerInfo()) {
			cqsRequest.setINCLUDEMVINFOR("X");
		}else{
			cqsRequest.setINCLUDEMVINFOR(" ");
		}
		
		if (sr.isIncludeCustomerIdentificationInformation()) {
			cqsRequest.setINCLUDECUSTOMERIDINFO("X");
		}else{
			cqsRequest.setINCLUDECUSTOMERIDINFO(" ");
		}
		
		// The filled request goes inside the call object, and that wrapper, not the bare request,
		// is what map returns.
		ZESCONTRACTENTBYSNES10 result = new ZESCONTRACTENTBYSNES10();
		result.setESREQUEST(cqsRequest);
		
		return result;		
	}

}
