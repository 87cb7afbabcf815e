package com.hp.es.service.contractEntitlement.integration.mapping;

import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.sif.SifException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Map CQS error messages to ES errors (SifException). A CQS message number not in
 * the map is reported as error 434 with the SAP region display name.
 * 
 */
public abstract class ErrorMapper {

	protected Collection<?> _cqsErrors;

	protected EsRequestComplexType _request;

	protected String _sapRegionDisplayName;

	/** CQS message number (MSGNO) to ES error id */
	protected Map<String, String> _errorIdMap = new HashMap<String, String>();

	/** CQS message number (MSGNO) to the parameter named in the ES error */
	protected Map<String, String> _parameterTypeMap = new HashMap<String, String>();

	protected ErrorMapper(Collection<?> cqsErrors, EsRequestComplexType request, String sapRegionDisplayName) {
		_cqsErrors = cqsErrors;
		_request = request;
		_sapRegionDisplayName = sapRegionDisplayName;
		// 100: no contract found, 101: invalid contract identifier, 102: invalid combination of input fields
		_errorIdMap.put("100", "300");
		_errorIdMap.put("101", "201");
		_errorIdMap.put("102", "202");
		_parameterTypeMap.put("101", "ContractIdentifier");
	}

	/**
	 * @return the mapped errors
	 * @throws MappingException indicates invalid source data
	 */
	public abstract ArrayList<SifException> map() throws MappingException;

	/**
	 * @param cqsError one CQS error
	 * @return the mapped error, null if it is ignored
	 */
	protected abstract SifException mapError(Object cqsError);

	/**
	 * @return instance of the concrete mapper
	 */
	public static ErrorMapper getInstance(Collection<?> cqsErrors, EsRequestComplexType request, String sapRegionDisplayName) {
		return new MetroErrorMapper(cqsErrors, request, sapRegionDisplayName);
	}
}
