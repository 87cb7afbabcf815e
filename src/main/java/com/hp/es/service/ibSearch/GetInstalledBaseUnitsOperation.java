/*
 * Checks an installed-base-unit request before it runs, then hands the whole operation to the IB
 * search orchestration singleton. Missing strings become "" first, so the checks can use equals
 * and indexOf without null tests. verifyRequest requires exactly one of serial number or sales
 * order number. It also limits where a '*' wildcard may appear, allows a wildcard in only one of
 * each pair of inputs, and bounds the result size and product number length. Each failed rule
 * throws a SifException built by ErrorFactory, and the first rule that fails stops the checks.
 */
package com.hp.es.service.ibSearch;

import com.hp.es.service.ProductNumberValidator;
import com.hp.es.service.ibSearch.integration.mapping.MappingHelper;
import com.hp.es.service.ibSearch.orchestration.IBSearchOrchestraction;
import com.hp.es.service.operations.EsOperation;
import com.hp.es.service.operations.OperationContext;
import com.hp.es.service.util.Configuration;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.InstalledBaseUnitRequest;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

public class GetInstalledBaseUnitsOperation extends EsOperation {

	protected void init() {
    }

	/**
	 * Returns the orchestration's reply unchanged, and the finally block logs the exit whether
	 * that call returns or throws.
	 */
	protected EsReply execute(EsRequestComplexType request, OperationContext op, MetricsHandler mh) throws SifException {
		ESLog.debug("Enter");
		
		try {
	    	ESLog.debug("Calling IB Search orchestration ...");
	    	return IBSearchOrchestraction.getInstance().execute(request, op, mh);
		}
		finally {
	    	ESLog.debug("Exit");			
		}
	}

	protected void verifyRequest(EsRequestComplexType request, MetricsHandler mh) throws SifException {
		InstalledBaseUnitRequest ib = request.getEsRequestComplexTypeChoice().getInstalledBaseUnitRequest();

		if (ib == null) {
			throw ErrorFactory
					.getSifException(120,
							"The GetInstalledBaseUnits operation requires an InstalledBaseUnitRequest request.");
		}
		
		String productNum = ib.getProductID() == null ? "" : ib.getProductID();
		// The choice object may itself be null, and then both the serial number and the sales
		// order number end up "".
		String serialNum = ib.getInstalledBaseUnitRequestChoice() == null ? null : ib.getInstalledBaseUnitRequestChoice().getSerialNumber();
		serialNum = serialNum == null?"":serialNum;
		String salesOrderNum = ib.getInstalledBaseUnitRequestChoice() == null ? null : ib.getInstalledBaseUnitRequestChoice().getSalesOrderNumber();
		salesOrderNum = salesOrderNum == null ?"":salesOrderNum;
		String sourceSystem = ib.getSourceSystem() == null ? "" : ib.getSourceSystem();
		
		// This rule rejects both identifiers set, and the next rejects neither set, so exactly one
		// of them goes on to the wildcard checks.
		if( !"".equals(serialNum) && !"".equals(salesOrderNum)) {
			throw ErrorFactory
			.getSifException(201,
					"One of input parameters in serialNum and salesOrderNum should be empty.");			
		}
		
		if( "".equals(serialNum) && "".equals(salesOrderNum) ) {
			throw ErrorFactory
			.getSifException(201,
					"One of input parameters in serialNum and salesOrderNum should not be empty.");			
		}

		// Only the branch for the supplied identifier runs, so the pairwise wildcard rule compares
		// the product number against that identifier alone.
		if( !"".equals(serialNum)) {
			if ( "*".equals(serialNum)) {
//				serialNum as a wildcard input requires a minimum of the first 5 characters + *
				throw ErrorFactory
				.getSifException(201,
						"SerialNumber as a wildcard input requires a minimum of the first 5 characters + *");			
				
			}
			
			if ( "*".equals(productNum)) {
//				productNum as a wildcard input requires a minimum of the first 3 characters + *
				throw ErrorFactory
				.getSifException(201,
						"ProductNumber as wildcard input requires a minimum of the first 3 characters + *");			
				
			}
			
			if (serialNum.indexOf("*") >= 0 && productNum.indexOf("*") >= 0 ) {
				throw ErrorFactory
				.getSifException(201,
						"On ProductNumber and SerialNumber input cases, only one input can contain a wildcard - the other must contain the full data string");			
				
			}
			
			// A '*' at index 0 to 4 means fewer than five characters come before it. For example,
			// "ABCDE*" has '*' at index 5 and passes, while "ABCD*" has it at index 4 and fails.
			if ( serialNum.indexOf("*") >= 0 && serialNum.indexOf("*")<= 4) {
				throw ErrorFactory
				.getSifException(201,
						"SerialNumber as a wildcard input requires a minimum of the first 5 characters + *");						
			}
			
			
			
		}
		else if( !"".equals(salesOrderNum) ) {
//			salesOrderNum 不能是 Wildcard 通配符 *
			if ( "*".equals(salesOrderNum)) {
				throw ErrorFactory
				.getSifException(201,
						"The GetInstalledBaseUnits operation requires request salesOrderNum parameters containing '*' leading by any preceding characters.");			
				
			}
			
			if ( "*".equals(productNum)) {
//				productNum as a wildcard input requires a minimum of the first 3 characters + *
				throw ErrorFactory
				.getSifException(201,
						"SalesOrderNumber as a wildcard input requires a minimum of the first 5 characters + *");									
			}
			
			if (salesOrderNum.indexOf("*") >= 0 && productNum.indexOf("*") >= 0 ) {
				throw ErrorFactory
				.getSifException(201,
						"On ProductNumber and SalesOrderNumber input cases, only one input can contain a wildcard - the other must contain the full data string");			
				
			}
			
			// This uses the same five-character prefix rule as the serial number: "SO123*" passes
			// and "SO1*" fails.
			if ( salesOrderNum.indexOf("*") >= 0 && salesOrderNum.indexOf("*")<= 4  ) {
				throw ErrorFactory
				.getSifException(201,
						"SalesOrderNumber as a wildcard input requires a minimum of the first 5 characters + *");				
			}			
		}

		// This runs on both paths. A '*' at index 0 to 2 leaves fewer than three leading
		// characters, so "AB1*" passes with '*' at index 3 and "AB*" fails.
		if ( productNum.indexOf("*") >= 0 && productNum.indexOf("*")<= 2) {
			throw ErrorFactory
			.getSifException(201,
					"ProductNumber as wildcard input requires a minimum of the first 3 characters + *");						
		}
		
		// indexOf finds the first '*', and endsWith then requires the value to finish with '*'. So
		// "ABCDE*12" is rejected, and a wildcard is only allowed as a trailing character.
		if( serialNum.indexOf("*") >= 0 && !serialNum.endsWith("*") ) {
	//			通配符只能是最后一个字符
			throw ErrorFactory
			.getSifException(201,
					"SerialNumber as wildcard input requires a minimum of the first 5 characters + *");			
		}
		
		if( productNum.indexOf("*") >= 0 && !productNum.endsWith("*") ) {
	//			通配符只能是最后一个字符
			throw ErrorFactory
			.getSifException(201,
					"ProductNumber as wildcard input requires a minimum of the first 3 characters + *");			
		}
		
		if( salesOrderNum.indexOf("*") >= 0 && !salesOrderNum.endsWith("*") ) {
	//			通配符只能是最后一个字符
			throw ErrorFactory
			.getSifException(201,
					"SalesOrderNumber as wildcard input requires a minimum of the first 5 characters + *");			
		}
		
		// The size is read from the same InstalledBaseUnitRequest. Zero, negatives and anything
		// above MappingHelper.DEFAULT_TOTAL_RESULT_SIZE are rejected, so that constant is also the
		// largest size accepted.
		int resultSize =  MappingHelper.getInstance().getRequestedTotalResultSize(request.getEsRequestComplexTypeChoice().getInstalledBaseUnitRequest());
		if( resultSize > MappingHelper.DEFAULT_TOTAL_RESULT_SIZE || resultSize <= 0 ) {
			throw ErrorFactory
			.getSifException(201,
					"ResultSize as input should be between 0 and 200.");			
		}
		
		// A blank or whitespace-only product number skips the length check entirely.
		if( productNum != null && productNum.trim().length() != 0 ) {
//			是不是超过配置的最大长度
			int maximum = Configuration.getInstance().getProperties().getIntegerProperty("es.pn.maxLength", 20 );
	    	ProductNumberValidator.verifyProductNumberGreaterThan(productNum, maximum);	
	    }
	}
	    	
}
