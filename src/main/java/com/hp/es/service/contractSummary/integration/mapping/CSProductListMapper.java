package com.hp.es.service.contractSummary.integration.mapping;

import com.hp.es.service.contractSummary.EsReplyCSContext;
import com.hp.es.service.contractSummary.orchestration.ContractSummaryTransaction;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.ProductListComplexType;
import com.hp.sif.SifException;

/**
 * Abstract root for the tool kit specific product list mappers
 */
public abstract class CSProductListMapper {

	/**
	 * Source transaction
	 */
	protected ContractSummaryTransaction _transaction;

	protected EsReplyCSContext _ctx;

	/**
	 * constructor
	 * @param transaction source ContractSummaryTransaction
	 * @param ctx contextual ObjectMap
	 */
	CSProductListMapper(ContractSummaryTransaction transaction, EsReplyCSContext ctx) {
		_transaction = transaction;
		_ctx = ctx;
	}

	/**
	 * generic map operation from transaction's SAP product info
	 * @return the product lists, without offers
	 */
	abstract ProductListComplexType[] map() throws MappingException, SifException;
}
