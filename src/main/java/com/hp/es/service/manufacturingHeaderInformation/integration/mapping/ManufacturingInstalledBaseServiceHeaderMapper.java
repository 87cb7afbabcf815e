/*
 * Builds the ES header of an SNR reply holding only the input request; no warnings are set.
 */
package com.hp.es.service.manufacturingHeaderInformation.integration.mapping;

import com.hp.es.service.manufacturingHeaderInformation.orchestration.ManufacturingInstalledBaseServiceTransaction;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.EsHeader;
import com.hp.es.xml.service.EsRequestComplexType;

/**
 * Maps the header of a SNR reply: the input request (SNR gives no warnings).
 */
public class ManufacturingInstalledBaseServiceHeaderMapper {

	private EsRequestComplexType _request;

	public ManufacturingInstalledBaseServiceHeaderMapper(EsRequestComplexType request, ManufacturingInstalledBaseServiceTransaction transaction) {
		_request = request;
	}

	/**
	 * Each call returns a new header with the request object set as it is.
	 */
	public EsHeader map() throws MappingException {
		EsHeader esHeader = new EsHeader();
		esHeader.setInputRequest(_request);
		return esHeader;
	}
}
