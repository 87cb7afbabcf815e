/*
 * Builds the ZA2FMAESGETENTV3WS request from the warranty part of an ES request, filling client
 * type, option, country, product number and serial number. The SWOP ship-to country takes
 * precedence over the request's country, and the SWOP product ID fills in when the request has no
 * product number.
 */
package com.hp.es.service.catsAgreement.integration.mapping;

import com.hp.es.service.catsAgreement.adapters.metrogenerated.ZA2_FMAES_GETENT_V3_WS.ZA2FMAESGETENTV3WS;
import com.hp.es.service.util.ESLog;
import com.hp.es.xml.service.EsRequestComplexType;

public class MetroCATSAgreementRequestMapper extends CATSAgreementRequestMapper
{
    @Override
    public Object map(EsRequestComplexType request, String clientType, String callOption, String swopProductId,
            String swopShipToCountry)
    {
        ZA2FMAESGETENTV3WS astro2Request = new ZA2FMAESGETENTV3WS();

        if (clientType != null)
        {
            ESLog.debug("Set ClientType with " + clientType);
            // Client type and option are trimmed and upper-cased, so " abc " is sent as "ABC". A
            // null value leaves the field unset.
            astro2Request.setCLIENTTYPE(clientType.trim().toUpperCase());
        }

        if (callOption != null)
        {
            ESLog.debug("Set callOption with " + callOption);
            astro2Request.setOPTION(callOption.trim().toUpperCase());
        }
        // A non-blank SWOP ship-to country overrides the request's ISO country code and is passed
        // untrimmed.
        if (swopShipToCountry != null && swopShipToCountry.trim().length() > 0)
        {
            ESLog.debug("Set countryCode with ship-to country from SWOP: " + swopShipToCountry);
            astro2Request.setCOUNTRY(swopShipToCountry);
        }
        else
        {
            ESLog.debug("Set countryCode with IsoCountryCd in request.");
            astro2Request.setCOUNTRY(request.getEsRequestComplexTypeChoice().getWarrantyRequest().getIsoCountryCd());
        }

        String pnInRequest = request.getEsRequestComplexTypeChoice().getWarrantyRequest().getProductID();
        // A null or blank product ID in the request falls back to swopProductId, which is used as
        // given even if null.
        if ((pnInRequest != null) && !"".equals(pnInRequest.trim()))
        {
            astro2Request.setPRODUCTNUMBER(pnInRequest);
        }
        else
        {
            ESLog
                    .debug("PN is not specified in the ES request. " + "The ProductID " + swopProductId
                            + " from the Warranty reply is used to retrieve CATS.");
            astro2Request.setPRODUCTNUMBER(swopProductId);
        }

        // The serial number always comes from the request, with no fallback.
        astro2Request.setSERIALNUMBER(request.getEsRequestComplexTypeChoice().getWarrantyRequest().getSerialNumber());

        return astro2Request;
    }
}
