package com.hp.es.service.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date conversions between java.util.Date, the Castor date type of the ES messages and their string forms.
 */
public final class DateHelper {

	/** ISO date, as the ES messages and the source systems write it */
	private static final String ISO_DATE_PATTERN = "yyyy-MM-dd";

	/** Time stamp of the SIF errors (UTC) */
	private static final String TIMESTAMP_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

	private DateHelper() {
	}

	/**
	 * Formats a date as SIF error time stamp (UTC).
	 * @param date the date
	 * @return the time stamp, e.g. 2006-04-20T15:00:27.424Z
	 */
	public static String toTimeStampString(Date date) {
		SimpleDateFormat format = new SimpleDateFormat(TIMESTAMP_PATTERN);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(date);
	}

	/**
	 * Converts a java date into a Castor date (the day only).
	 * @param date the java date, may be null
	 * @return the Castor date or null
	 */
	public static org.exolab.castor.types.Date mapJavaDate2Castor(Date date) {
		if (date == null) {
			return null;
		}
		return new org.exolab.castor.types.Date(date);
	}

	/**
	 * Converts a Castor date into a java date.
	 * @param date the Castor date, may be null
	 * @return the java date or null
	 */
	public static Date mapCastorDate2Java(org.exolab.castor.types.Date date) {
		if (date == null) {
			return null;
		}
		return date.toDate();
	}

	/**
	 * Parses an ISO date (yyyy-MM-dd).
	 * @param isoDate the date string
	 * @return the java date, or null if the string is empty or not a date
	 */
	public static Date mapIsoDate2JavaDate(String isoDate) {
		if (isoDate == null || isoDate.trim().length() == 0) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(ISO_DATE_PATTERN);
		format.setLenient(false);
		try {
			return format.parse(isoDate.trim());
		} catch (ParseException e) {
			ESLog.debug("Not an ISO date: " + isoDate);
			return null;
		}
	}

	/**
	 * Formats a Castor date as ISO date (yyyy-MM-dd).
	 * @param date the Castor date, may be null
	 * @return the string or null
	 */
	public static String toIsoDateString(org.exolab.castor.types.Date date) {
		if (date == null) {
			return null;
		}
		return new SimpleDateFormat(ISO_DATE_PATTERN).format(date.toDate());
	}

	/**
	 * Tells whether the first date is after the second one; a null date is older than any date.
	 * @param date1 first date
	 * @param date2 second date
	 * @return true if date1 is later than date2
	 */
	public static boolean isGreater(Date date1, Date date2) {
		if (date1 == null) {
			return false;
		}
		if (date2 == null) {
			return true;
		}
		return date1.after(date2);
	}

	/**
	 * Returns the latest of the given dates.
	 * @param dates the dates, null values are skipped
	 * @return the latest date or null if all are null
	 */
	public static Date findLatestJavaDate(Date... dates) {
		Date latest = null;
		for (Date date : dates) {
			if (isGreater(date, latest)) {
				latest = date;
			}
		}
		return latest;
	}

	/**
	 * Returns the earlier of two Castor dates; a null date is ignored.
	 * @param date1 first date
	 * @param date2 second date
	 * @return the earlier date (null if both are null)
	 */
	public static org.exolab.castor.types.Date minDate(org.exolab.castor.types.Date date1, org.exolab.castor.types.Date date2) {
		if (date1 == null) {
			return date2;
		}
		if (date2 == null) {
			return date1;
		}
		return date2.toDate().before(date1.toDate()) ? date2 : date1;
	}

	/**
	 * Returns the later of two Castor dates; a null date is ignored.
	 * @param date1 first date
	 * @param date2 second date
	 * @return the later date (null if both are null)
	 */
	public static org.exolab.castor.types.Date maxDate(org.exolab.castor.types.Date date1, org.exolab.castor.types.Date date2) {
		if (date1 == null) {
			return date2;
		}
		if (date2 == null) {
			return date1;
		}
		return date2.toDate().after(date1.toDate()) ? date2 : date1;
	}
}
