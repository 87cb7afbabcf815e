/*
 * Rejects entitlement check dates outside a window around the current time; the window bounds are
 * read once, at class load, from the ES properties file and kept as millisecond offsets that
 * verifyDate subtracts from and adds to the clock.
 */
package com.hp.es.service.contractSummary;

import com.hp.es.constants.EsConstants;
import com.hp.es.service.util.ErrorFactory;
import com.hp.ruc.config.DynConfigFactory;
import com.hp.ruc.config.ReadOnlyProperties;
import com.hp.sif.SifException;

import org.exolab.castor.types.Date;

public class EsCheckCSDateRange {
	

	private static final long MIN;
	private static final long MAX;
	

	static {
		long min = 0;
		long max = 0;
		try {
			DynConfigFactory configFactory = DynConfigFactory.getDynInstance();
			ReadOnlyProperties prop = configFactory
					.getConfig(EsConstants.ES_PROPERTIES_FILENAME);
			Integer tmp = prop.getIntegerProperty("es.checkDate.min");
			if (tmp != null){
				min = tmp.longValue()+1; // +1 so that today is counted inside the lower bound
			}
			tmp = prop.getIntegerProperty("es.checkDate.max");
			if (tmp != null){
				max = tmp.longValue();
			}
		}catch (Exception e) {
			// missing configuration falls back to the defaults below
		}
		// A missing or zero setting gives 91 days back and 1 day ahead; a configured min of 30
		// becomes 31 days, which the error text shows as -30.
		MIN = (min == 0L ? 91L : min)*24*60*60*1000;
		MAX = (max == 0L ? 1L : max)*24*60*60*1000;
	}
	
	
	public static void verifyDate(Date date) throws SifException {
		// Null and 0000-00-00 dates skip the check.
		if (date == null
		|| date.toString().trim().equalsIgnoreCase("0000-00-00") ){
			// ok
		} else {
			long dateInMillis = date.toDate().getTime();
			if (dateInMillis < (System.currentTimeMillis() -MIN ) || dateInMillis > (System.currentTimeMillis()+MAX ) ){
				throw ErrorFactory
				.getSifException(
						201,
						"EntitlementCheckDate",
						"The configured range for EntitlementCheckDate is -"+ (MIN/(24*60*60*1000) - 1) + " day(s)/" +"+"+ (MAX/(24*60*60*1000)) + " day(s) around the current date");
			}
		}
	}
}
