/*
 * Builds the Metro call object for a contract summary from the ES request: it copies the agreement
 * id, turns the product type and each boolean option into SAP flag strings of X or a blank, sets
 * the check date, adds any serviceable offer codes, then forces the flags some options depend on
 * before wrapping the request.
 */
package com.hp.es.service.contractSummary.integration.mapping;

import com.hp.es.service.contractSummary.adapters.metrogenerated.ZES_CONTRACT_SUM_ES10.ZESCONTRACTSUMES10;
import com.hp.es.service.contractSummary.adapters.metrogenerated.ZES_CONTRACT_SUM_ES10.ZESCQSCONTRACTREQUESTSUM;
import com.hp.es.service.contractSummary.adapters.metrogenerated.ZES_CONTRACT_SUM_ES10.ZESCQSPRODUCTID;
import com.hp.es.service.contractSummary.adapters.metrogenerated.ZES_CONTRACT_SUM_ES10.ZESCQSSERVICEABLEPRODSUMT;
import com.hp.es.service.util.DateHelper;
import com.hp.es.xml.service.ContractSummaryRequest;
import com.hp.es.xml.service.EsRequestComplexType;

import java.util.Enumeration;

import org.exolab.castor.types.Date;

/**
 * Metro adapter specific request mapper
 */
public class MetroCQSSummaryRequestMapper  extends CQSSummaryRequestMapper {

	public Object map( EsRequestComplexType 
		esRequest){
		ZESCQSCONTRACTREQUESTSUM cqsRequest ; 
		ContractSummaryRequest cr = esRequest.getEsRequestComplexTypeChoice().getContractSummaryRequest();
		cqsRequest = new ZESCQSCONTRACTREQUESTSUM();
		cqsRequest.setSVCAGREEMENTID(cr.getSvcAgreementID());
		
		// Mapping Product Type to SAP values
		String productType ="";
		// A null or blank product type becomes an empty string, which matches no case below.
		if(cr.getProductType()!=null && cr.getProductType().toString().trim().length()>0)
			productType = cr.getProductType().toString().trim();
		
		// Matching is case-insensitive on the trimmed value, so hw sets only the HW flag and
		// leaves the other two unset; an unknown value blanks all three.
		if ("ALL".equalsIgnoreCase(productType)){
			cqsRequest.setINCLUDEHWPRODUCTS("X");
			cqsRequest.setINCLUDEJWPRODUCTS("X");
			cqsRequest.setINCLUDESWPRODUCTS("X");
		}else if ("HW".equalsIgnoreCase(productType)){
			cqsRequest.setINCLUDEHWPRODUCTS("X");			
		}else if ("SW".equalsIgnoreCase(productType)){
			cqsRequest.setINCLUDESWPRODUCTS("X");			
		}else if ("JW".equalsIgnoreCase(productType)){
			cqsRequest.setINCLUDEJWPRODUCTS("X");	
		}else{
			cqsRequest.setINCLUDEHWPRODUCTS(" ");
			cqsRequest.setINCLUDEJWPRODUCTS(" ");
			cqsRequest.setINCLUDESWPRODUCTS(" ");		
		}
		
		// Mapping Date time
		if (cr.getEntitlementCheckDate()==null 
			|| cr.getEntitlementCheckDate().toString().trim().equalsIgnoreCase("0000-00-00")
			|| cr.getEntitlementCheckDate().toString().trim().length()<=0){		
			// A missing, zero or blank date is replaced by today's date.
			cqsRequest.setCHECKDATE(new Date(new java.util.Date()).toString());
		}
		else{
			cqsRequest.setCHECKDATE(DateHelper.toIsoDateString(cr.getEntitlementCheckDate()));
		}
		
		cqsRequest.setSERVICEABLEPRODUCTSONLY(cr.getServiceableProductsOnly() ? "X" : " ");
		
		// The offer list is only sent when serviceable products only is on and at least one code
		// is present.
		if (cr.getServiceableProductsOnly() 
			&& cr.getServiceableProductsOfferList()!=null
			&& cr.getServiceableProductsOfferList().getOfferCodeCount()>0){
				ZESCQSSERVICEABLEPRODSUMT servisProdT = new ZESCQSSERVICEABLEPRODSUMT();
				Enumeration offerEnum = cr.getServiceableProductsOfferList().enumerateOfferCode();
				
				while(offerEnum.hasMoreElements()){
					String offerCode = (String)offerEnum.nextElement();
					// Codes are trimmed and blank ones skipped, so codes ' A1' and '' give one
					// item A1.
					offerCode=offerCode.trim();
					if(offerCode.length()>0){
						ZESCQSPRODUCTID prodID = new ZESCQSPRODUCTID();
						prodID.setSVCPRODUCTID(offerCode);
						servisProdT.getItem().add(prodID);
					}				
				}
				
				// Set offer entitlement code
				cqsRequest.setSERVICEABLEPRODOFFERLIST(servisProdT);
		}
		
		cqsRequest.setACTIVECONTRACTSONLY((cr.getActiveContractsOnly())?"X":" ");
		cqsRequest.setINCLUDESERVICES((cr.getIncludeOffers())?"X":" ");
		cqsRequest.setINCLUDEDELIVERABLES((cr.getIncludeDeliverables())?"X":" ");
		cqsRequest.setINCLUDESWSERVICELEVELCAT((cr.getIncludeSoftwareServiceLevelCategory())?"X":" ");
		cqsRequest.setINCLUDEADDRESSES((cr.getIncludeAddresses())?"X":" ");
		cqsRequest.setINCLUDECONTACTS((cr.getIncludeContacts())?"X":" ");
		cqsRequest.setINCLUDEFUNCTIONALLOCATION((cr.getIncludeFunctionalLocation())?"X":" ");
			
		
		/**
		 * workarround
		 *1) if the include deliverables is set to X the Include Services field also needs to be set to X  
		 *2) if the include software service level category is set to X the Include Services field also needs to be set to X  
		 *3) if the include customer indicator is set to X the include Addresses field also needs to be set to X  
		 */
		
		if (cr.getIncludeDeliverables()){
			// These overrides must come after the flag settings above, which would otherwise reset
			// INCLUDESERVICES and INCLUDEADDRESSES to a blank; for example deliverables on with
			// offers off still sends services as X.
			cqsRequest.setINCLUDESERVICES("X");
		}
		
		if(cr.getIncludeCustomerIndicator()){
			cqsRequest.setINCLUDEADDRESSES("X");
		}
		
		if(cr.getIncludeSoftwareServiceLevelCategory()){
			cqsRequest.setINCLUDESERVICES("X");
		}
			
		// The request travels as the ES request part of the function object, which is what the
		// caller receives as an Object.
		ZESCONTRACTSUMES10 result = new ZESCONTRACTSUMES10();
		result.setESREQUEST(cqsRequest);
		return result;
	}

}
