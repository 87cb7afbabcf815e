package com.hp.es.service.contractEntitlement.integration.mapping;

import com.hp.es.service.contractEntitlement.adapters.metrogenerated.CONTRACT_ENT.ZESCQSMESSAGE;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.sif.SifException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * MetroErrorMapper.java
 * 
 *         This class extends ErrorMapper, providing mapping for CQS errors.
 */
class MetroErrorMapper extends ErrorMapper {

    /**
     * Constructor
     * 
     * @param cqsErrors
     *            errors to map
     * @param request
     *            request for which errors are related. This information is used
     *            to populate parameter fields.
     * @param sapRegionDisplayName
     *            sap region display name. Is set as parameter for some errors.
     */
    protected MetroErrorMapper(Collection<?> cqsErrors, EsRequestComplexType request,
	    String sapRegionDisplayName)
    {
	super(cqsErrors, request, sapRegionDisplayName);
    }

    @Override
    public ArrayList<SifException> map() throws MappingException {
	// A null error collection gives null, not an empty list. An empty collection gives an empty
	// list.
	if (_cqsErrors == null) {
	    return null;
	}

	ESLog.debug("Mapping errors ...");
	ArrayList<SifException> eiaErrors = new ArrayList<SifException>();

	Iterator<?> iterator = _cqsErrors.iterator();
	while (iterator.hasNext()) {
	    // Every element must be a ZESCQSMESSAGE. Null results from mapError are dropped.
	    SifException se = mapError((ZESCQSMESSAGE) iterator.next());

	    // Exclude ignored errors
	    if (se != null) {
		eiaErrors.add(se);
	    }
	}
	return eiaErrors;
    }

    /**
     * Map a CQS error into an EIA error.
     * 
     * @param cqsMessage
     *            CQS error to map
     * @return a mapped EIA error
     */
    @Override
    protected SifException mapError(Object cqsMessage) {
	// The cast makes this call pick the typed overload at compile time, so it does not call itself
	// again.
	return mapError((ZESCQSMESSAGE) cqsMessage);
    }

    protected SifException mapError(ZESCQSMESSAGE cqsMessage) {
	// MSGNO must be non-null. Its string form is the key for both the id map and the parameter
	// map.
	String errorId = cqsMessage.getMSGNO().toString();
	String mappedId = _errorIdMap.get(errorId);
	// A mapped id that is not a number throws NumberFormatException. No mapping and a mapping to
	// 434 both end up as 434 with the SAP region name, and the parameter map is not consulted.
	int sifErrorId = mappedId == null ? 434 : Integer.parseInt(mappedId);
	// unmapped errors are reported as error 434 with the SAP region name
	if (mappedId == null || sifErrorId == 434) {
	    sifErrorId = 434;
	    return ErrorFactory.getSifException(sifErrorId, _sapRegionDisplayName);
	}

	ESLog.debug("CQS errorId: " + errorId + ". CQS errorMessage: "
		+ cqsMessage.getMESSAGE() + ". It is mapped to ES errorId " + mappedId);

	/* Specific treatment for some errors with special parameters. */
	String reason = _parameterTypeMap.get(errorId);
	if (reason != null) {
	    return ErrorFactory.getSifException(sifErrorId, reason);
	}
	return ErrorFactory.getSifException(sifErrorId);
    }
}
