package com.hp.es.service.manufacturingHeaderInformation.orchestration;

/**
 * An error returned by the SNR Manufacturing Installed Base service:
 * its error code (E-0000 means success) and its description.
 */
public class ManufacturingInstalledBaseServiceError {

	private String _errorId;

	private String _errorDescription;

	public ManufacturingInstalledBaseServiceError(String errorId, String errorDescription) {
		_errorId = errorId;
		_errorDescription = errorDescription;
	}

	public String getErrorId() {
		return _errorId;
	}

	public String getErrorDescription() {
		return _errorDescription;
	}

	public String toString() {
		return "ErrorId: " + _errorId + ", ErrorDescription: " + _errorDescription;
	}
}
