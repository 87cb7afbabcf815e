package com.hp.es.service.batchEntitlement;

/**
 * One unit of a batch request (a line of the uploaded batch file, with the include options of its batch):
 * the values BatchRequestMapper turns into an ES request.
 *
 */
class SubRequest {

	private String isoCountryCode;
	private String serialNumber;
	private String productId;
	private String checkDate;
	private boolean includeContracts;
	private boolean includeOffers;

	/**
	 * @param checkDate the entitlement check date as written in the batch file (dd-MM-yyyy), may be null
	 */
	SubRequest(String isoCountryCode, String serialNumber, String productId, String checkDate,
			boolean includeContracts, boolean includeOffers) {
		this.isoCountryCode = isoCountryCode;
		this.serialNumber = serialNumber;
		this.productId = productId;
		this.checkDate = checkDate;
		this.includeContracts = includeContracts;
		this.includeOffers = includeOffers;
	}

	String getIsoCountryCode() {
		return isoCountryCode;
	}

	String getSerialNumber() {
		return serialNumber;
	}

	String getProductId() {
		return productId;
	}

	String getCheckDate() {
		return checkDate;
	}

	boolean isIncludeContracts() {
		return includeContracts;
	}

	boolean isIncludeOffers() {
		return includeOffers;
	}
}
