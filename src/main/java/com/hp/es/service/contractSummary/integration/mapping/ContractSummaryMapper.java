package com.hp.es.service.contractSummary.integration.mapping;

import com.hp.es.service.contractSummary.EsReplyCSContext;
import com.hp.es.service.contractSummary.db.CSOutputDetails;
import com.hp.es.service.contractSummary.orchestration.ContractSummaryTransaction;
import com.hp.es.service.util.XMLIdGenerator;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.ContractSummaryComplexType;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.sif.SifException;

/**
 * Abstract root for the SAP return tool kit mappers 
 *
 */
public abstract class ContractSummaryMapper {
	
	
	/**
	 * Source transaction that contains the standard reply as a SAP Connector object 
	 * - in the case of Metro the source system reply is a 
	 * ZESCONTRACTSUMES10Response
	 */
	protected ContractSummaryTransaction _transaction;
	
	
	/**
	 * Unique string identifier generator
	 */
	protected XMLIdGenerator _XMLIdGenerator;
	
	/**
	 * The incoming ES request
	 */
	protected EsRequestComplexType _request;
	
	/**
	 * Context object of the ES reply
	 */
	protected EsReplyCSContext _ctx;


	/**
	 * constructor
	 * @param transaction ContractSummaryTransaction
	 * @param request EsRequestComplexType 
	 */
	public ContractSummaryMapper( ContractSummaryTransaction transaction, EsRequestComplexType request, EsReplyCSContext ctx){
		_transaction = transaction;
		// Uses the generator without a prefix argument, unlike the reply context, which passes
		// 'S'.
		_XMLIdGenerator = XMLIdGenerator.getXMLIdGenerator();
		_request = request;
		_ctx = ctx;
	}
	
	
	/**
	 * generic map operation for tool kit specific sap service to specific api mapped service 
	 * @return a concrete Metro specific Contract summary mapping
	 */
	public abstract ContractSummaryComplexType map() throws MappingException, SifException;

	
	
	/**
	 * returns a concrete mapper instance for a specific ES/tool kit combination
	 * @param transaction ContractSummaryTransaction
	 * @param request EsRequestComplexType
	 * @returns a concrete mapper instance for a specific tool kit
	 */
	public static ContractSummaryMapper  
		getInstance( ContractSummaryTransaction transaction, EsRequestComplexType request ){
		// A fresh context is built for each mapper, so contact and location maps are never shared
		// between requests. The request and its choice must be non-null.
		return new MetroContractSummaryMapper(transaction, request,
				new EsReplyCSContext(new CSOutputDetails(request.getEsRequestComplexTypeChoice().getContractSummaryRequest())));
	}
}
