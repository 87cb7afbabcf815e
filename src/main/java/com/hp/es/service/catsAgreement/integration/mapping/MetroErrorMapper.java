/*
 * Reads the entitlement header of the CATS transaction and hands its error code and message to the
 * inherited getError; with no header it returns null, and the integration then adds no warning.
 */
package com.hp.es.service.catsAgreement.integration.mapping;

import com.hp.es.service.catsAgreement.adapters.metrogenerated.ZA2_FMAES_GETENT_V3_WS.ZA2AESENTHEADERS;
import com.hp.es.service.catsAgreement.orchestration.CatsAgreementTransaction;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.EIAError;

/**
 * Maps the ERROR_CODE and ERROR_MESSAGE of the ASTRO2 entitlement header to its EIAError.
 */
class MetroErrorMapper extends ErrorMapper
{
    MetroErrorMapper(CatsAgreementTransaction transaction)
    {
        super(transaction);
    }

    @Override
    public EIAError map() throws MappingException
    {
        // The cast expects the header of this function's generated reply type.
        ZA2AESENTHEADERS header = (ZA2AESENTHEADERS) _transaction.getEntitlementHeader();
        if (header == null)
        {
            return null;
        }
        return getError(header.getERRORCODE(), header.getERRORMESSAGE());
    }
}
