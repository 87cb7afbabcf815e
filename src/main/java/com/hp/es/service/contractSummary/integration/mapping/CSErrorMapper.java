package com.hp.es.service.contractSummary.integration.mapping;

import com.hp.es.service.contractSummary.adapters.metrogenerated.ZES_CONTRACT_SUM_ES10.ZESCQSMESSAGE;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.service.util.MappingUtils;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.EsRequestComplexType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Maps the CQS error messages of a contract summary reply into ES errors (SifException):
 * "no contract found" becomes 300, any other CQS error 434 with the SAP region display name.
 */
public class CSErrorMapper {

	/** CQS message number of "no contract found for the service agreement" */
	private static final int CQS_NO_CONTRACT = 100;

	/**
	 * The CQS error messages
	 */
	protected Collection _cqsErrors;

	/**
	 * The ES request the errors are related to
	 */
	protected EsRequestComplexType _request;

	/**
	 * String that defines the SAP region for which the error was recorded
	 */
	protected String _sapRegionDisplayName;

	protected CSErrorMapper(Collection cqsErrors, EsRequestComplexType request, String sapRegionDisplayName) {
		_cqsErrors = cqsErrors;
		_request = request;
		_sapRegionDisplayName = sapRegionDisplayName;
	}

	/**
	 * Returns an errors mapper
	 * @param cqsErrors the CQS error messages
	 * @param request the ES request
	 * @param sapRegionDisplayName the SAP region for which the errors were recorded
	 * @return an errors mapper
	 */
	public static CSErrorMapper getInstance(Collection cqsErrors, EsRequestComplexType request, String sapRegionDisplayName) {
		return new CSErrorMapper(cqsErrors, request, sapRegionDisplayName);
	}

	/**
	 * @return the ES errors (SifException), one per CQS error message
	 */
	public Collection map() throws MappingException {
		ArrayList errors = new ArrayList();
		if (_cqsErrors == null) {
			return errors;
		}
		for (Iterator it = _cqsErrors.iterator(); it.hasNext();) {
			ZESCQSMESSAGE cqsMessage = (ZESCQSMESSAGE) it.next();
			ESLog.debug("CQS error " + cqsMessage.getMSGNO() + ": " + cqsMessage.getMESSAGE());
			if (MappingUtils.stringToInt(cqsMessage.getMSGNO()) == CQS_NO_CONTRACT) {
				errors.add(ErrorFactory.getSifException(300, cqsMessage.getMESSAGE()));
			} else {
				errors.add(ErrorFactory.getSifException(434, _sapRegionDisplayName));
			}
		}
		return errors;
	}
}
