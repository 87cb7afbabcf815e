/*
 * Walks the CQS messages handed in as warnings and logs those numbered 901 or 902, tagged with the
 * SAP region display name. map adds whatever mapWarning returns to a Warnings holder. It returns
 * null instead of an empty holder, as it also does for a null collection.
 */
package com.hp.es.service.contractSummary.integration.mapping;

import com.hp.es.service.contractSummary.adapters.metrogenerated.ZES_CONTRACT_SUM_ES10.ZESCQSMESSAGE;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.service.util.MappingUtils;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.EIAError;
import com.hp.es.xml.service.Warnings;

import java.util.Collection;
import java.util.Iterator;

public class MetroCSWarningMapper extends CSWarningMapper {

    MetroCSWarningMapper(Collection cqsWarnings, String sapRegionDisplayName) {
        super (cqsWarnings,  sapRegionDisplayName);
    }

    @Override
    public Warnings map() throws MappingException {
        if (_cqsWarnings == null)
            return null;
        ESLog.debug("Mapping warning ...");
        // Create the holding instance for EIA Errors..
        Warnings warn = new Warnings();

        // Map each message returned by the Web Service and add it to the holder
        for (Iterator iterator = _cqsWarnings.iterator(); iterator.hasNext();) {
            ZESCQSMESSAGE cqsMessage = (ZESCQSMESSAGE) iterator.next();
            EIAError error = mapWarning(cqsMessage);
            if (error != null)
                warn.addEIAError(error);
        }

        if (warn.getEIAErrorCount() == 0)
            return null;
        else
            return warn;
    }

    protected EIAError mapWarning(ZESCQSMESSAGE cqsMessage) throws MappingException {
        EIAError eiaError;

        // The message number is compared numerically after conversion by stringToInt; a
        // MappingException raised there ends the whole map call.
        int errorId = MappingUtils.stringToInt(cqsMessage.getMSGNO());

        if (errorId == 901 || errorId == 902) {
            // These CQS messages are only logged; processing continues
            eiaError = ErrorFactory.getEIAError(436, _sapRegionDisplayName, cqsMessage.getMSGNO().toString(), cqsMessage.getMESSAGE());
            // The EIAError built with code 436 feeds only this log line: its ID, text and payload
            // are joined into one info message.
            String errID   = "WARNING ID: " + eiaError.getErrorID();
            String errMsg  = ", TEXT: " + eiaError.getErrorText();
            String payLoad = ", PAYLOAD: " + eiaError.getDataPayLoad();
            String warnMsg = errID + errMsg + payLoad;
            ESLog.info(warnMsg);
        }

        return null;
    }


}
