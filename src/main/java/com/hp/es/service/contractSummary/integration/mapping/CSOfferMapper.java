package com.hp.es.service.contractSummary.integration.mapping;

import com.hp.es.service.contractSummary.EsReplyCSContext;
import com.hp.es.service.contractSummary.orchestration.ContractSummaryTransaction;
import com.hp.es.xml.service.Offer;
import com.hp.sif.SifException;

/**
 * Abstract root for the various SAP return tool kit mappers 
 * for more generic(non toolkit specific result structures)
 * This would be the country and service return mapper
 */
public abstract class CSOfferMapper {
	
	
	/**
	 * Source transaction 
	 */
	protected ContractSummaryTransaction _transaction;
	
	/**
	 * Active sapService object
	 */
	protected Object _service;
	
	/**
	 * Reply context passed down to deliverable mapping.
	 */
	protected EsReplyCSContext _ctx;
	

	/**
	 * constructor
	 * @param transaction ContractSummaryTransaction
	 * @param service sap service object
	 */
	CSOfferMapper( ContractSummaryTransaction transaction, Object service, EsReplyCSContext ctx){
		// Package-private so that only mappers in this package can build offer mappers.
		_transaction = transaction;
		_service = service;
		_ctx = ctx;
		
	}
	
	/**
	 * generic map operation for tool kit specific sap service to specific api mapped service 
	 * @param includeDeliverables true id supdated inside offer mapping, false otherwise
	 * @return an ES Offer item object mapping 
	 * @throws SifException in case of a duplicated service entry
	 */
	abstract Offer map( boolean includeDeliverables ) throws SifException;
	
	
}
