package com.hp.es.service.util;

import com.hp.es.service.util.exception.EsException;
import com.hp.es.xml.service.EIAError;
import com.hp.es.xml.service.types.ErrorLevelType;
import com.hp.sif.SifException;

import java.util.Date;
import java.util.HashMap;

/**
 * Creates the ES errors: a SifException (or its EIAError form) for an ES error id, with the error level,
 * error class and text of that id. The given parameters are added to the text.
 */
public final class ErrorFactory {

	private static final String FUNCTIONAL = ErrorLevelType.FUNCTIONAL.toString();

	private static final String WARNING = ErrorLevelType.WARNING.toString();

	/** The error definitions by id: level, class, text (null: the text is made of the parameters only) */
	private static final HashMap<Integer, String[]> errors = new HashMap<Integer, String[]>();

	static {
		define(100, FUNCTIONAL, "Internal", "General error");
		define(111, FUNCTIONAL, "Security", null);
		define(120, FUNCTIONAL, "InvalidDataFormat", "Invalid data");
		define(200, FUNCTIONAL, "MissingData", "Mandatory field missing");
		define(201, FUNCTIONAL, "InvalidDataFormat", "Invalid field value");
		define(202, FUNCTIONAL, "InvalidDataFormat", "Invalid combination of input fields");
		define(210, FUNCTIONAL, "DataNotFound", "Product number not found");
		define(212, FUNCTIONAL, "InvalidDataFormat", "Serial number does not match the product");
		define(213, FUNCTIONAL, "DataNotFound", "No warranty found");
		define(214, FUNCTIONAL, "InvalidDataFormat", "Invalid serial number");
		define(224, FUNCTIONAL, "SystemUnavailable", "Source system not available");
		// 232 to 235 and 301: errors 202, 212, 210, 213 and 300 while some regions did not answer
		define(232, FUNCTIONAL, "InvalidDataFormat", "Invalid combination of input fields, regions not available");
		define(233, FUNCTIONAL, "InvalidDataFormat", "Serial number does not match the product, regions not available");
		define(234, FUNCTIONAL, "DataNotFound", "Product number not found, regions not available");
		define(235, FUNCTIONAL, "DataNotFound", "No warranty found, regions not available");
		define(300, FUNCTIONAL, "DataNotFound", "No entitlement information found");
		define(301, FUNCTIONAL, "DataNotFound", "No entitlement information found, regions not available");
		define(400, WARNING, "SystemUnavailable", "Regions not available");
		define(401, WARNING, "SourceSystemWarning", "Source system warning");
		define(402, WARNING, "SourceSystemWarning", "Source system warning");
		define(405, WARNING, "DataChanged", "Product number replaced");
		define(408, WARNING, "SourceSystemWarning", "Source system warning");
		define(411, WARNING, "InvalidDataFormat", "Invalid service id");
		define(412, WARNING, "DataChanged", "Proof of purchase date not used");
		define(413, WARNING, "DataChanged", "Proof of purchase date not used");
		define(416, WARNING, "SourceSystemWarning", "Source system warning");
		define(417, WARNING, "SourceSystemWarning", "Source system warning");
		define(418, WARNING, "SourceSystemWarning", "Source system warning");
		define(420, WARNING, "SourceSystemWarning", "Unsupported support product line");
		define(426, WARNING, "SourceSystemWarning", "Undocumented source system warning");
		define(427, WARNING, "SourceSystemWarning", "Source system warning");
		define(429, WARNING, "SourceSystemWarning", "Source system warning");
		define(432, WARNING, "SourceSystemWarning", "Source system warning");
		define(433, WARNING, "SourceSystemWarning", "Source system warning");
		define(434, FUNCTIONAL, "SystemUnavailable", "Database or source system down");
		define(435, WARNING, "DataChanged", "Several units match the request, the one with the highest priority is returned");
		define(436, WARNING, "SourceSystemWarning", "Source system warning");
		define(437, WARNING, "SourceSystemWarning", "Source system information");
		define(440, WARNING, "Bundle", "The unit is part of a bundle");
		define(441, WARNING, "Bundle", "No bundle information for the unit");
		define(450, WARNING, "SourceSystemWarning", "Source system warning");
		define(451, WARNING, "SourceSystemWarning", "Source system warning");
		define(452, WARNING, "SourceSystemWarning", "Source system warning");
		define(453, WARNING, "SourceSystemWarning", "Source system warning");
		define(8000, FUNCTIONAL, "SystemUnavailable", "Source system timeout");
		define(8001, FUNCTIONAL, "SystemUnavailable", "Connection failure");
		define(9999, FUNCTIONAL, "Internal", "Internal error");
	}

	private ErrorFactory() {
	}

	private static void define(int id, String level, String errorClass, String text) {
		errors.put(Integer.valueOf(id), new String[] { level, errorClass, text });
	}

	/**
	 * Creates the SifException of an ES error id.
	 * @param id the ES error id
	 * @param parameters the details added to the error text (null and empty values are skipped)
	 * @return the exception, to be thrown
	 */
	public static SifException getSifException(int id, String... parameters) {
		String[] definition = errors.get(Integer.valueOf(id));
		if (definition == null) {
			ESLog.error("No definition for the ES error id " + id);
			definition = new String[] { FUNCTIONAL, "Internal", "Error " + id };
		}

		StringBuilder text = new StringBuilder();
		if (definition[2] != null) {
			text.append(definition[2]);
		}
		String separator = text.length() > 0 ? ": " : "";
		for (String parameter : parameters) {
			if (parameter != null && parameter.trim().length() > 0) {
				text.append(separator).append(parameter.trim());
				separator = " - ";
			}
		}

		EsException exception = new EsException();
		exception.setErrorID(String.valueOf(id));
		exception.setErrorLevel(definition[0]);
		exception.setErrorClass(definition[1]);
		exception.setErrorText(text.length() > 0 ? text.toString() : "Error " + id);
		exception.setTimeStamp(DateHelper.toTimeStampString(new Date()));
		exception.setLogLevel(id == 9999 ? EsLogLevel.FUNCTIONAL : EsLogLevel.INFORMATION);
		return exception;
	}

	/**
	 * Creates the EIAError of an ES error id (used for the warnings of a reply).
	 * @param id the ES error id
	 * @param parameters the details added to the error text
	 * @return the EIAError
	 */
	public static EIAError getEIAError(int id, String... parameters) {
		return convertSifException(getSifException(id, parameters));
	}

	/**
	 * Converts a SifException into an EIAError.
	 * @param exception the exception
	 * @return the EIAError
	 */
	public static EIAError convertSifException(SifException exception) {
		EIAError error = new EIAError();
		error.setErrorID(exception.getErrorID());
		error.setErrorText(exception.getErrorText());
		if (exception.getErrorLevel() != null) {
			error.setErrorLevel(WARNING.equalsIgnoreCase(exception.getErrorLevel()) ? ErrorLevelType.WARNING : ErrorLevelType.FUNCTIONAL);
		}
		error.setErrorClass(exception.getErrorClass());
		error.setTimeStamp(exception.getTimeStamp());
		error.setDataPayLoad(exception.getDataPayload() == null ? null : exception.getDataPayload().toString());
		return error;
	}
}
