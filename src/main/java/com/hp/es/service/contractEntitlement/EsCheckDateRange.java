/*
 * Rejects entitlement check dates outside a window around the current time. The window sizes are
 * read once from configuration when the class loads.
 */
package com.hp.es.service.contractEntitlement;

import com.hp.es.constants.EsConstants;
import com.hp.es.service.util.ErrorFactory;
import com.hp.ruc.config.DynConfigFactory;
import com.hp.ruc.config.ReadOnlyProperties;
import com.hp.sif.SifException;

import org.exolab.castor.types.Date;

public class EsCheckDateRange
{

    private static final long MIN;

    private static final long MAX;

    /**
     * Any failure reading the properties is swallowed, which leaves the defaults of 91 days back
     * and 1 day ahead.
     */
    static
    {
        long min = 0;
        long max = -1;
        try
        {
            final DynConfigFactory configFactory = DynConfigFactory.getDynInstance();
            final ReadOnlyProperties prop = configFactory.getConfig(EsConstants.ES_PROPERTIES_FILENAME);
            Integer tmp = prop.getIntegerProperty("es.checkDate.min");
            if (tmp != null)
            {
                // One day is added so that a configured 90 accepts dates up to 90 full days back;
                // the error message subtracts it again.
                min = tmp.longValue() + 1;
            }
            tmp = prop.getIntegerProperty("es.checkDate.max");
            if (tmp != null)
            {
                max = tmp.longValue();
            }
        }
        catch (final Exception e)
        {
            // ignore this discrepency;
        }
        // Example: with no config, MIN is 91 × 86,400,000 = 7,862,400,000 ms and MAX is 86,400,000
        // ms. A configured min of -1 gives 0 here and so also falls back to 91.
        MIN = (min == 0 ? 91 : min) * 24 * 60 * 60 * 1000;
        MAX = (max < 0 ? 1 : max) * 24 * 60 * 60 * 1000;
    }

    public static void verifyDate(final Date date) throws SifException
    {
        if (date != null)
        {
            final long dateInMillis = date.toDate().getTime();
            if ((dateInMillis < System.currentTimeMillis() - MIN) || (dateInMillis > System.currentTimeMillis() + MAX))
            {
                throw ErrorFactory.getSifException(201, "EntitlementCheckDate", "The configured range for EntitlementCheckDate is -"
                        + ((MIN / 1000 / 60 / 60 / 24) - 1) + " day(s)/" + "+" + (MAX / 1000 / 60 / 60 / 24) + " day(s) around the current date");
            }
        }
    }

}
