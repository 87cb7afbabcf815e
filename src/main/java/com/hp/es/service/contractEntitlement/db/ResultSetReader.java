/*
 * Walks a JDBC result set row by row and hands each row to the subclass's parseNextRow, which
 * writes that row's values into the shared reply context. run drives the loop and, when given a
 * metrics handler, records one timing entry named after the concrete class and the number of rows
 * read. The protected helpers convert timestamp, date and Y/N flag columns into output forms.
 */
package com.hp.es.service.contractEntitlement.db;

import com.hp.es.service.contractEntitlement.EsReplyContext;
import com.hp.ruc.metrics.MetricsEntry;
import com.hp.ruc.metrics.MetricsHandler;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

abstract class ResultSetReader 
 {
    // This class defines the high level control flow for the process of populating
    // beans from a result set.

    private EsReplyContext context;
    private ResultSet resultSet;

    /**
     * Called once per row after the cursor has been advanced; an implementation that moved the
     * cursor itself would make run skip rows.
     */
    protected abstract void parseNextRow(EsReplyContext ctx, ResultSet rs) throws SQLException;

    protected ResultSetReader(EsReplyContext ctx, ResultSet rs)
    {
        context = ctx;
        resultSet = rs;
    }

    public final void run(MetricsHandler mh) throws SQLException
    {
        MetricsEntry me = null;
        if (mh != null)
        {
            // The entry starts unnamed because the row count is only known later; the finally
            // block names and closes it even when parsing throws.
            me = mh.startEntry("");
        }

        int count = 0;
        try
        {
            // A null result set counts as zero rows, so the entry reports (0).
            if (resultSet != null)
            {
                while(resultSet.next())
                {
                    parseNextRow(context, resultSet);
                    count++;
                }
            }
        }
        finally
        {
            if (me != null)
            {
                me.setActionName(getClass().getName() + "_read_rs (" + count + ")");
                me.actionDone();
            }
        }
    }

    protected String formatTimestamp(Timestamp time)
    {
        if (time == null)
        {
            return null;
        }

        Date date = new Date(time.getTime());
        SimpleDateFormat df = getTimestampFormatter();
        return df.format(date);
    }

    /**
     * A new formatter is built on every call, so no formatter instance is shared between callers.
     */
    protected static SimpleDateFormat getTimestampFormatter()
    {
        // Final output is e.g. 2004-05-11T18:03:07.730Z
        return new SimpleDateFormat ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    }

    protected org.exolab.castor.types.Date convertDate(Timestamp time)
    {
        if (time == null)
        {
            return null;
        }

        return new org.exolab.castor.types.Date(new Date(time.getTime()));
    }

    protected org.exolab.castor.types.Date convertDate(java.sql.Date time)
    {
        if (time == null)
        {
            return null;
        }

        return new org.exolab.castor.types.Date(new Date(time.getTime()));
    }

    /**
     * Y or N in any case gives TRUE or FALSE; null, empty or any other value gives null, so an
     * unset flag stays distinguishable from N.
     */
    protected Boolean convertBoolean(String flag)
    {
        if (flag != null)
        {
            if (flag.equalsIgnoreCase("Y"))
            {
                return Boolean.TRUE;
            }
            else if (flag.equalsIgnoreCase("N"))
            {
                return Boolean.FALSE;
            }
        }
        return null;
    }
}
