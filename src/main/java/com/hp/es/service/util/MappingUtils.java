package com.hp.es.service.util;

import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.types.StatusType;

import java.util.Date;

/**
 * Conversions of the values read from the source systems (SAP, SNR) and from the raw requests
 * into the types of the ES messages.
 */
public final class MappingUtils {

	private MappingUtils() {
	}

	/**
	 * Maps a flag to a boolean: "true", "X" (SAP), "Y", "yes" and "1" are true, anything else is false.
	 * @param value the flag, may be null
	 * @return the boolean value
	 */
	public static boolean mapToBoolean(String value) {
		if (value == null) {
			return false;
		}
		String flag = value.trim();
		return "true".equalsIgnoreCase(flag) || "X".equalsIgnoreCase(flag) || "Y".equalsIgnoreCase(flag)
				|| "yes".equalsIgnoreCase(flag) || "1".equals(flag);
	}

	/**
	 * Returns the trimmed value, or an empty string for null.
	 * @param value the value
	 * @return never null
	 */
	public static String nullString(String value) {
		return value == null ? "" : value.trim();
	}

	/**
	 * Maps an ISO date string (yyyy-MM-dd) to a Castor date. Empty and initial SAP dates (0000-00-00) give null.
	 * @param value the date string
	 * @return the Castor date or null
	 */
	public static org.exolab.castor.types.Date mapToCastorDate(String value) {
		return DateHelper.mapJavaDate2Castor(mapStringToJavaDate(value));
	}

	/**
	 * Maps an ISO date string (yyyy-MM-dd) to a java date.
	 * @param value the date string
	 * @return the java date or null if the string is empty or not a date
	 */
	public static Date mapStringToJavaDate(String value) {
		return DateHelper.mapIsoDate2JavaDate(value);
	}

	/**
	 * Formats a Castor date as ISO date string.
	 * @param date the Castor date
	 * @return the string, empty for null
	 */
	public static String mapCastorDateToString(org.exolab.castor.types.Date date) {
		return nullString(DateHelper.toIsoDateString(date));
	}

	/**
	 * Computes the status of a period on the entitlement check date: A (active) when the check date lies within
	 * the period, else I (inactive).
	 * @param startDate start of the period (null: open)
	 * @param endDate end of the period (null: open)
	 * @param checkDate the entitlement check date (null: today)
	 * @return the status
	 */
	public static StatusType getStatus(org.exolab.castor.types.Date startDate, org.exolab.castor.types.Date endDate,
			org.exolab.castor.types.Date checkDate) {
		Date check = checkDate == null ? DateHelper.mapCastorDate2Java(DateHelper.mapJavaDate2Castor(new Date()))
				: checkDate.toDate();
		if ((startDate != null && check.before(startDate.toDate())) || (endDate != null && check.after(endDate.toDate()))) {
			return StatusType.I;
		}
		return StatusType.A;
	}

	/**
	 * Removes leading zeroes (SAP keys), keeping one zero for a value made of zeroes only.
	 * @param value the value, may be null
	 * @return the value without leading zeroes
	 */
	public static String stripLeadingZeroes(String value) {
		if (value == null) {
			return null;
		}
		String stripped = value.trim().replaceFirst("^0+", "");
		return (stripped.length() == 0 && value.trim().length() > 0) ? "0" : stripped;
	}

	/**
	 * Removes the leading message number and blanks of a source system message, e.g. "903 Text" gives "Text".
	 * @param value the message, may be null
	 * @return the message text
	 */
	public static String stripLeadingDigitsAndBlanks(String value) {
		if (value == null) {
			return null;
		}
		return value.replaceFirst("^[0-9\\s]+", "");
	}

	/**
	 * Removes the option part of a product number, e.g. "AB123A#ABA" gives "AB123A".
	 * @param value the product number, may be null
	 * @return the product number without option
	 */
	public static String removeContentAfterHash(String value) {
		if (value == null) {
			return null;
		}
		int hash = value.indexOf('#');
		return hash < 0 ? value : value.substring(0, hash);
	}

	/**
	 * Parses an integer; an empty value gives 0.
	 * @param value the number
	 * @return the integer
	 * @throws MappingException if the value is not an integer
	 */
	public static int stringToInt(String value) throws MappingException {
		if (value == null || value.trim().length() == 0) {
			return 0;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			throw new MappingException("Not an integer: " + value);
		}
	}

	/**
	 * Parses a decimal number (SAP quantity, e.g. "2.000") into an integer; an empty value gives 0.
	 * @param value the number
	 * @return the integer part
	 * @throws MappingException if the value is not a number
	 */
	public static int floatStringToInt(String value) throws MappingException {
		if (value == null || value.trim().length() == 0) {
			return 0;
		}
		try {
			return (int) Float.parseFloat(value.trim());
		} catch (NumberFormatException e) {
			throw new MappingException("Not a number: " + value);
		}
	}
}
