/*
 * Builds the backend contract query from a contract request and wraps it in its call object.
 * Fields copy across, and each boolean becomes "X" or a single space. OOSes are requested every
 * time, with a fixed maximum count. Asking for unique deliverables or unique offers turns on the
 * underlying services and deliverables flags, so the backend returns that data even when the plain
 * flags are off.
 */
package com.hp.es.service.contractEntitlement.integration.mapping;

import com.hp.es.service.contractEntitlement.adapters.metrogenerated.CONTRACT_ENT.ZESCONTRACTENTES10;
import com.hp.es.service.contractEntitlement.adapters.metrogenerated.CONTRACT_ENT.ZESCQSCONTRACTENREQUESTV1;
import com.hp.es.service.util.DateHelper;
import com.hp.es.xml.service.ContractRequest;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.types.ContractIdentifierTypeType;

class MetroCQSRequestMapper extends CQSRequestMapper
{
	protected MetroCQSRequestMapper()
	{
	}

	@Override
	public Object map(EsRequestComplexType esRequest)
	{
		ContractRequest cr = esRequest.getEsRequestComplexTypeChoice().getContractRequest();
		ZESCQSCONTRACTENREQUESTV1 cqsRequest = new ZESCQSCONTRACTENREQUESTV1(); 
		cqsRequest.setPRODUCTID(cr.getProductID());
		cqsRequest.setISOCOUNTRYCODE(cr.getIsoCountryCd());
		// The check date is sent as an ISO date string.
		cqsRequest.setCHECKDATE(DateHelper.toIsoDateString(cr.getEntitlementCheckDate()));
		cqsRequest.setCONTRACTIDENTIFIER(cr.getContractIdentifier());
		
		ContractIdentifierTypeType requestType = cr.getContractIdentifierType();
		// A null identifier type leaves the backend field unset.
		if(requestType!=null)
		{
			if ("FunctionalLocation".equals(requestType.toString())) // Metro understands this type as 'SAR'
			{
				cqsRequest.setCONTRACTIDENTIFIERTYPE("SAR");
			}
			else
			{
				cqsRequest.setCONTRACTIDENTIFIERTYPE(requestType.toString());
			}
		}
		cqsRequest.setDATAENTRYSITE(cr.getDataEntrySite());
		cqsRequest.setCUSTOMERDEFINEDID(cr.getCustomerDefinedID());
		cqsRequest.setSOURCECUSTOMERID(cr.getSourceCustomerID());
		
		// True becomes "X" and false becomes a single space, here and below.
		cqsRequest.setACTIVECONTRACTSONLY(cr.getActiveContractsOnly() ? "X" : " ");
		cqsRequest.setACTIVESERVICESONLY(cr.getActiveServicesOnly() ? "X" : " ");
		cqsRequest.setSTANDALONEOFFERSONLY(cr.getStandAloneOffersOnly() ? "X" : " ");
		cqsRequest.setINCLUDEOOSES("X"); // OOSes are always requested
		cqsRequest.setINCLUDEADDRESSES(cr.getIncludeAddresses() ? "X" : " ");
		cqsRequest.setINCLUDECONTACTS(cr.getIncludeContacts() ? "X" : " ");
		cqsRequest.setINCLUDESERVICES(cr.getIncludeOffers() ? "X" : " ");
		cqsRequest.setINCLUDEDELIVERABLES(cr.getIncludeDeliverables() ? "X" : " ");
		cqsRequest.setINCLUDEMODIFIERS(cr.getIncludeModifiers() ? "X" : " ");
		
		// Runs after the plain flags are set, so it can override them. Unique deliverables without
		// plain deliverables turns on both services and deliverables; for example, unique
		// deliverables true, deliverables false and offers false sends services "X" and
		// deliverables "X". The non-short-circuit & still calls both getters.
		if(cr.getIncludeUniqueDeliverables() & !cr.getIncludeDeliverables())
		{
			cqsRequest.setINCLUDESERVICES("X");
			cqsRequest.setINCLUDEDELIVERABLES("X");
		}
		else if(cr.getIncludeUniqueOffers() & !cr.getIncludeOffers())
		{
			cqsRequest.setINCLUDESERVICES("X");
		}
		
		cqsRequest.setINCLUDESPECIALINSTRUCTIONS(cr.getIncludeSpecialInstructions() ? "X" : " ");
		cqsRequest.setINCLUDESWSERVICELEVELCAT(cr.getIncludeSoftwareServiceLevelCategory() ? "X" : " ");
		// The OOS limit is sent as a fixed string, not taken from the request.
		cqsRequest.setMAXOOSESNO("99999");		
		
		if (cr.isIncludeManufacturerInfo()) {
			cqsRequest.setINCLUDEMVINFOR("X");
		}else{
			cqsRequest.setINCLUDEMVINFOR(" ");
		}
		
		if (cr.isIncludeCustomerIdentificationInformation()) {
			cqsRequest.setINCLUDECUSTOMERIDINFO("X");
		}else{
			cqsRequest.setINCLUDECUSTOMERIDINFO(" ");
		}
		
		// The filled request goes inside the call object, which is what map returns.
		ZESCONTRACTENTES10 result = new ZESCONTRACTENTES10();
		result.setESREQUEST(cqsRequest);
		
		return result;	
	}
	
}
