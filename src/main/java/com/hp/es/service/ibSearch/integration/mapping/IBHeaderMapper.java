/*
 * Builds the ES header of an installed base search reply. The warnings come from WarningMapper for
 * this request and transaction, and the request itself is echoed back as the input request.
 */
package com.hp.es.service.ibSearch.integration.mapping;

import com.hp.es.service.ibSearch.orchestration.IBSearchTransaction;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.EsHeader;
import com.hp.es.xml.service.EsRequestComplexType;

/**
 * Maps the header of the installed base search reply: the input request and the SWOP warnings.
 */
public class IBHeaderMapper {
	protected EsRequestComplexType _request;
	protected IBSearchTransaction _transaction;

	public IBHeaderMapper(EsRequestComplexType request, IBSearchTransaction transaction) {
		_request = request;
		_transaction = transaction;
	}

	public EsHeader map() throws MappingException {
		ESLog.debug("Mapping ES header");
		EsHeader esHeader = new EsHeader();
		// Warnings are mapped first; if that throws MappingException, no header is returned.
		esHeader.setWarnings(WarningMapper.getInstance(_request, _transaction).map());
		esHeader.setInputRequest(_request);
		return esHeader;
	}
}
