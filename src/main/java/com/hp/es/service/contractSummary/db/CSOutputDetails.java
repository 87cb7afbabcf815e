/*
 * Empty holder: neither constructor stores anything, including the given request.
 */
package com.hp.es.service.contractSummary.db;

import com.hp.es.xml.service.ContractSummaryRequest;

public class CSOutputDetails {
	
	public CSOutputDetails(){
		
	}

	public CSOutputDetails (ContractSummaryRequest aRequest){
		super();
		
	}
	
	
}
