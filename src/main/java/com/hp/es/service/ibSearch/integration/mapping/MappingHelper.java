package com.hp.es.service.ibSearch.integration.mapping;

import com.hp.es.xml.service.InstalledBaseUnitRequest;

/**
 * Values of the installed base request shared by its validation and its mapping.
 */
public class MappingHelper {

	/** the result size when the request gives none (the largest allowed) */
	public static final int DEFAULT_TOTAL_RESULT_SIZE = 200;

	private static MappingHelper _instance = new MappingHelper();

	private MappingHelper() {
	}

	public static MappingHelper getInstance() {
		return _instance;
	}

	/**
	 * @return the TotalResultSize of the request, DEFAULT_TOTAL_RESULT_SIZE if it has none
	 */
	public int getRequestedTotalResultSize(InstalledBaseUnitRequest request) {
		return request.hasTotalResultSize() ? request.getTotalResultSize() : DEFAULT_TOTAL_RESULT_SIZE;
	}
}
