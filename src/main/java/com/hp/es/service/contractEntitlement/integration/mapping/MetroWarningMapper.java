package com.hp.es.service.contractEntitlement.integration.mapping;

import com.hp.es.service.contractEntitlement.adapters.metrogenerated.CONTRACT_ENT.ZESCQSMESSAGE;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.service.util.MappingUtils;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.EIAError;
import com.hp.es.xml.service.Warnings;

import java.util.Collection;
import java.util.Iterator;

/**
 * Map CQS warning to Warning element.
 * 
 */
class MetroWarningMapper extends WarningMapper {

    /**
     * Constructor.
     * 
     * @param cqsWarnings
     *            CQS warnings
     * @param sapRegionDisplayName
     *            display name of SAP region
     */
    MetroWarningMapper(final Collection cqsWarnings, final String sapRegionDisplayName) {
	super(cqsWarnings, sapRegionDisplayName);
    }

    /**
     * Map a list of cqs warnings into an ES Warnings object holding the mapped errors.
     * 
     * @return a mapped Warnings object, or null if no warning could be mapped into an EIA error.
     * @throws MappingException
     *             indicates invalid source data
     */
    @Override
    public Warnings map() throws MappingException {
	// A null source collection gives null rather than an empty Warnings.
	if (_cqsWarnings == null) {
	    return null;
	}
	ESLog.debug("Mapping warning ...");
	final Warnings warn = new Warnings();
	EIAError error;
	for (final Iterator iterator = _cqsWarnings.iterator(); iterator.hasNext();) {
	    error = mapWarning((ZESCQSMESSAGE) iterator.next());
	    if (error != null) {
		warn.addEIAError(error);
	    }
	}

	/* If no warning could be mapped to an EIA error, return null. */
	if (warn.getEIAErrorCount() == 0) {
	    return null;
	}

	return warn;
    }

    /**
     * Map a CQS ZESCQSMESSAGE item to an XML EIAError object.
     * 
     * @param cqsMessage
     *            source CQS message to map
     * @return EIAError mapped EIA error or null if the warning cannot be mapped to an EIA warning.
     * @throws MappingException
     *             indicates invalid source data
     */
    protected EIAError mapWarning(final ZESCQSMESSAGE cqsMessage) throws MappingException {

	// MSGNO must parse as an integer. Otherwise the MappingException escapes and aborts the whole
	// warning mapping, not only this message.
	switch (MappingUtils.stringToInt(cqsMessage.getMSGNO())) {
	// Both numbers map to EIA error 436, filled with the region name, the original message number
	// and the message text.
	case 901:
	case 902:
	    return ErrorFactory.getEIAError(436,
		    _sapRegionDisplayName, cqsMessage.getMSGNO().toString(), cqsMessage.getMESSAGE());

	case 903:
	    // The stripped message text is passed twice, once for each placeholder of EIA error 437.
	    return ErrorFactory.getEIAError(437,
		    MappingUtils.stripLeadingDigitsAndBlanks(cqsMessage.getMESSAGE()),
		    MappingUtils.stripLeadingDigitsAndBlanks(cqsMessage.getMESSAGE()));

	// Returning null drops the message, because map() skips null results.
	default:
	    // other message numbers are not reported
	    return null;

	}
    }
}
