package com.hp.es.service.contractSummary.integration.mapping;

import com.hp.es.xml.service.EsRequestComplexType;

/**
 * Abstract class that stipulates the methods that
 * the concrete request preaparation classes must implement.
 * 
 * There is one concrete class for every adapter model:
 * metro, classic SAP RFCs, JCO RFCs, Message Queues, etc.
 * Thus the method map of this class can result in different
 * specific output objects that will be further specific to a integration  
 */
public abstract class CQSSummaryRequestMapper {

	/**
	 * Protected so that instances come only from getInstance or from subclasses.
	 */
	protected CQSSummaryRequestMapper(){
		
	}
	
	
	/**
	 * Generic map operation for an EsRequestComplexType
	 * @param esRequest the input ES request
	 * @return generic object Object for the specific tool kit request model (Metro, JCO, etc)
	 */
	public abstract Object map (EsRequestComplexType esRequest);
	
	/**
	 * Returns a concrete instance of the mapper class for CQS reading objects
	 * supporting the specific adapter model used.
	 * @return A concrete instance of the mapper class for CQS reading objects
	 * supporting the specific adapter model used.
	 */
	public static CQSSummaryRequestMapper getInstance(){
		// Always returns a new Metro mapper. No other adapter model is selected here, and no
		// instance is shared between callers.
		return new MetroCQSSummaryRequestMapper();
	}
	
	
}
