package com.hp.es.service.warrantyEntitlement.integration.mapping;

import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.MappingUtils;
import com.hp.es.service.util.XMLIdGenerator;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.service.warrantyEntitlement.adapters.metrogenerated.Z_WARRANTY_LOOKUP_PARALLEL_BSU.ZWTYLOCATIONMASTER;
import com.hp.es.service.warrantyEntitlement.adapters.metrogenerated.Z_WARRANTY_LOOKUP_PARALLEL_BSU.ZWTYOOSINFO;
import com.hp.es.service.warrantyEntitlement.adapters.metrogenerated.Z_WARRANTY_LOOKUP_PARALLEL_BSU.ZWTYWTYENT;
import com.hp.es.service.warrantyEntitlement.orchestration.WarrantyTransaction;
import com.hp.es.xml.service.LocationComplexType;

/**
 * This class is responsible for the mapping of SWOP locationMaster objects to
 * ES locations. The following is SWOP-specific and maps:
 * <ul>
 * <li>the LocationComplexType SWOP-object to a ES-object</li>
 * <li>this object contains the site's address-details and business names</li>
 * </ul>
 */
class MetroLocationMasterMapper extends LocationMasterMapper {

    /**
     * Construct the LocationMasterMapper
     * @param transaction The warranty transaction holding the SWOP reply
     * @param idGenerator The generator used to create the object ID's
     */
    MetroLocationMasterMapper(WarrantyTransaction transaction, XMLIdGenerator idGenerator) {
        super(transaction, idGenerator);
    }

    /**
     * Map the ZWTYLOCATIONMASTER to ES LocationType objects
     * @return An array of Location objects
     */
    @Override
    LocationComplexType[] map() throws MappingException {
        // With no transaction there is no reply to read, so no locations are returned.
        if (_transaction == null) {
            return new LocationComplexType[0];
        }

        // The reply must be a ZWTYWTYENT. A missing location master makes mapLocation return null,
        // and the result is then an empty array.
        LocationComplexType theLocation =
            mapLocation(((ZWTYWTYENT) _transaction.getSourceSystemStandardReply()).getLOCATIONMASTER());

        if (theLocation == null) {
            ESLog.debug("No location found");
            return new LocationComplexType[0];
        }

        ESLog.debug("We have a location");

        // For SWOP, the SourceCustomerID has to be set manually
        if (theLocation.getSourceCustomerID() == null) {
            // The fallback is used only when the mapped customer ID came back null. A non-null
            // value from SWOP is kept.
            theLocation.setSourceCustomerID(generateSoucreCustomerID());
        }

        // A reply yields at most one location.
        LocationComplexType[] locations = new LocationComplexType[1];
        locations[0] = theLocation;

        return locations;

    }

    /**
     * This method maps the Site-attributes of the ZWTYLOCATIONMASTER object to the ES-Object
     */
    private LocationComplexType mapLocation(ZWTYLOCATIONMASTER swopLocation) throws MappingException {

        if (swopLocation == null)
            return null;

        ESLog.debug("Mapping location: " + swopLocation.getSOURCECUSTOMERID());

        // create a new Location and set the customerID
        LocationComplexType location = new LocationComplexType();
        location.setSourceCustomerID(MappingUtils.nullString(swopLocation.getSOURCECUSTOMERID()));

        // generate the id
        location.setId(_XMLIdGenerator.nextId());

        // add the rest of the location attributes

        location.setCity(MappingUtils.nullString(swopLocation.getADDRESS().getCITY()));
        // The address is dereferenced without a check, so it must be present whenever a location
        // master is.
        location.setFmtAddrLine1(MappingUtils.nullString(swopLocation.getADDRESS().getFMTADDRLINE1()));
        location.setFmtAddrLine2(MappingUtils.nullString(swopLocation.getADDRESS().getFMTADDRLINE2()));
        location.setFmtAddrLine3(MappingUtils.nullString(swopLocation.getADDRESS().getFMTADDRLINE3()));
        location.setFmtAddrLine4(MappingUtils.nullString(swopLocation.getADDRESS().getFMTADDRLINE4()));
        location.setFmtAddrLine5(MappingUtils.nullString(swopLocation.getADDRESS().getFMTADDRLINE5()));
        location.setGeographicArea(MappingUtils.nullString(swopLocation.getADDRESS().getGEOGRAPHICAREA()));
        location.setIsoCountryCd(MappingUtils.nullString(swopLocation.getADDRESS().getISOCTRYCD()));
        location.setPostalCode(MappingUtils.nullString(swopLocation.getADDRESS().getPOSTALCODE()));
        location.setSiteBusinessName1(MappingUtils.nullString(swopLocation.getSITEBUSNAME1()));
        location.setSiteBusinessName2(MappingUtils.nullString(swopLocation.getSITEBUSNAME2()));
        location.setSiteBusinessName3(MappingUtils.nullString(swopLocation.getSITEBUSNAME3()));
        location.setSiteBusinessName4(MappingUtils.nullString(swopLocation.getSITEBUSNAME4()));
        location.setStreetAddr1(MappingUtils.nullString(swopLocation.getADDRESS().getSTREETADDR1()));
        location.setStreetAddr2(MappingUtils.nullString(swopLocation.getADDRESS().getSTREETADDR2()));

        // When isLoactionNull reports the location, null is returned and map() yields no
        // locations. The ID already drawn from the generator is not given back.
        if (isLoactionNull(location)) {
            return null;
        } else {
            return location;
        }

    }

    /**
     * Builds a source customer ID of "W-" followed by at most the last 14 characters of the OOS key
     */
    protected String generateSoucreCustomerID() {
        // A missing OOS info or OOS key leaves the result as just "W-".
        String sourceLegacy = "W-";
        String oosKey = null;
        ZWTYOOSINFO oosInfo = null;

        oosInfo = ((ZWTYWTYENT) _transaction.getSourceSystemStandardReply()).getOOSINFO();

        if (oosInfo != null) {
            oosKey = oosInfo.getOOSKEY();
            if (oosKey != null) {
                // Example: the 19-character key "0000123456789012345" keeps its last 14
                // characters, giving "W-23456789012345". Leading zeros are not stripped here,
                // unlike the OOS key set in the offer mapper.
                if (oosKey.length() <= 14) {
                    sourceLegacy += oosKey;
                } else {
                    sourceLegacy += oosKey.substring(oosKey.length() - 14, oosKey.length());
                }
            }

        }
        return sourceLegacy;

    }
}
