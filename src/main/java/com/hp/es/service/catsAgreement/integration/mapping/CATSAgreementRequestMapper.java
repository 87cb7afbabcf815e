/*
 * Abstract factory for turning an ES request into a source-system request; getInstance always
 * returns a new Metro implementation, and map returns that request typed as Object.
 */
package com.hp.es.service.catsAgreement.integration.mapping;

import com.hp.es.xml.service.EsRequestComplexType;

public abstract class CATSAgreementRequestMapper
{
    protected CATSAgreementRequestMapper()
    {
    }

    public abstract Object map(EsRequestComplexType request, String clientType, String callOption,
            String swopProductId, String swopShipToCountry);

    public static CATSAgreementRequestMapper getInstance()
    {
        return new MetroCATSAgreementRequestMapper();
    }
}
