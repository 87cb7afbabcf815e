/*
 * Builds the Z_WARRANTY_LOOKUP_PARALLEL_BSU request object for one warranty lookup. It copies the
 * fields of the warranty request inside the ES request, turns two of the dates into strings
 * through MappingUtils and adds the product calculation flag given at construction. The product
 * number falls back to the HP product ID of the manufacturing installed base reply when the
 * request has none.
 */
package com.hp.es.service.warrantyEntitlement.integration.mapping;

import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.MappingUtils;
import com.hp.es.service.warrantyEntitlement.adapters.metrogenerated.Z_WARRANTY_LOOKUP_PARALLEL_BSU.ZWARRANTYLOOKUPPARALLELBSU;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.ManufacturingInstalledBaseHeaderType;
import com.hp.es.xml.service.WarrantyRequest;

/**
 * Maps the ES warranty request to the request of the SWOP function Z_WARRANTY_LOOKUP_PARALLEL_BSU.
 * Without product number in the request, the HP product number found by the manufacturing
 * installed base service (SNR) for the serial number is used.
 */
public class MetroRequestMapper extends RequestMapper {

    /**
     * The installed base reply may be null; map() checks it before reading it.
     */
    protected MetroRequestMapper(EsRequestComplexType inputRequest, String performProductBasedCalculation,
            ManufacturingInstalledBaseHeaderType manufacturingInstalledBaseServiceReply) {
        super(inputRequest, performProductBasedCalculation, manufacturingInstalledBaseServiceReply);
    }

    @Override
    public Object map() {
        // Expects the request choice to carry a warranty request, since the chain is dereferenced
        // without checks.
        WarrantyRequest wr = _inputRequest.getEsRequestComplexTypeChoice().getWarrantyRequest();
        ZWARRANTYLOOKUPPARALLELBSU swopRequest = new ZWARRANTYLOOKUPPARALLELBSU();

        swopRequest.setSERIALNUM(wr.getSerialNumber());
        swopRequest.setPRODUCTNUM(wr.getProductID());
        // The request's product ID is written first and replaced only when MappingUtils.nullString
        // returns null for it and an installed base reply exists. With no product ID and a reply
        // holding X, X is sent; with no reply, the product number stays as the request gave it.
        if (MappingUtils.nullString(wr.getProductID()) == null && _manufacturingInstalledBaseServiceReply != null) {
            swopRequest.setPRODUCTNUM(_manufacturingInstalledBaseServiceReply.getOutputHpProductId());
        }
        swopRequest.setISOCOUNTRYCODE(wr.getIsoCountryCd());
        swopRequest.setENTITLEMENTCHECKDATE(MappingUtils.mapCastorDateToString(wr.getEntitlementCheckDate()));
        swopRequest.setPROOFOFPURCHASEDATE(MappingUtils.mapCastorDateToString(wr.getProofPurchaseDate()));
        swopRequest.setSPAREPARTNUM(wr.getSparePartNumber());
        swopRequest.setDATECODE(wr.getDateCode());
        swopRequest.setSERVICEID(wr.getServiceID());
        swopRequest.setMARKETSEGMENT(wr.getMarketSegment());
        swopRequest.setGEOCODE(wr.getGeoCode());
        swopRequest.setSOURCESYSTEM(wr.getSourceSystem());
        swopRequest.setCAREPACKSERIALNUM(wr.getCarePackSerialNumber());
        swopRequest.setCAREPACKPRODUCTNUM(wr.getCarePackProductNumber());
        // The flag string passes through unchanged from the constructor.
        swopRequest.setPRODUCTCALC(_performProductBasedCalculation);

        // Logged after the fallback, so the log shows the product number actually sent.
        ESLog.debug("SWOP request for serial number " + swopRequest.getSERIALNUM() + " and product " + swopRequest.getPRODUCTNUM());
        return swopRequest;
    }
}
