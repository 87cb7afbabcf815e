/*
 * Probes EsCheckDateRange at day offsets around today and expects the window the defaults produce.
 * Up to 90 days back and 1 day ahead must be accepted; 91 days back and 2 days ahead must be
 * rejected.
 */
package com.hp.es.service.contractEntitlement;

import com.hp.sif.SifException;

import java.util.Calendar;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.exolab.castor.types.Date;

public class EsCheckDateRangeTest extends TestCase
{

    // CHECKSTYLE:OFF
    /**
     * Constructor.
     * @param inName
     *            the name of the test
     */
    public EsCheckDateRangeTest(final String inName)
    {
        super(inName);
    }

    /**
     * @return Test suite
     */
    public static Test suite()
    {
        return new TestSuite(EsCheckDateRangeTest.class);
    }

    public void testRange()
    {
        assertTrue("check with 'current day' failed", testRange(0));
        assertTrue("check with 'current day + 1' failed", testRange(1));
        assertFalse("check with 'current day + 2' failed", testRange(2));
        assertTrue("check with 'current day - 90' failed", testRange(-90));
        assertFalse("check with 'current day - 91' failed", testRange(-91));
    }

    /**
     * Shifts the current time by offset days and reports whether verifyDate accepted it, treating
     * any SifException as a rejection.
     */
    private boolean testRange(final int offset)
    {
        try
        {
            final Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, offset);
            EsCheckDateRange.verifyDate(new Date(c.getTime()));
        }
        catch (final SifException e)
        {
            return false;
        }
        return true;
    }
    // CHECKSTYLE:ON

    public static void main(final String[] args)
    {
        final EsCheckDateRangeTest t = new EsCheckDateRangeTest("test");
        // Runs the checks directly without a JUnit runner; a failed assertion surfaces as an
        // uncaught AssertionFailedError.
        t.testRange();
    }
}
