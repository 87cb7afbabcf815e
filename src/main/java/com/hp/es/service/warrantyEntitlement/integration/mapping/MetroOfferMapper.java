package com.hp.es.service.warrantyEntitlement.integration.mapping;

import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.MappingUtils;
import com.hp.es.service.util.XMLIdGenerator;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.service.warrantyEntitlement.adapters.metrogenerated.Z_WARRANTY_LOOKUP_PARALLEL_BSU.ZOFFERINFO;
import com.hp.es.service.warrantyEntitlement.adapters.metrogenerated.Z_WARRANTY_LOOKUP_PARALLEL_BSU.ZWTYOFFERINFO;
import com.hp.es.service.warrantyEntitlement.adapters.metrogenerated.Z_WARRANTY_LOOKUP_PARALLEL_BSU.ZWTYWTYENT;
import com.hp.es.service.warrantyEntitlement.orchestration.WarrantyTransaction;
import com.hp.es.xml.service.AppliesTo;
import com.hp.es.xml.service.OOSComplexType;
import com.hp.es.xml.service.OfferComplexType;
import com.hp.es.xml.service.types.StatusType;
import com.hp.es.xml.service.types.WarrantyTypeType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.exolab.castor.types.Date;

/**
 * This Object is responsible for the conversion of SWOP Offers to ES-
 * Offer objects.
 * The offer contains the description, code, modifiers and deliverables
 * and also the date ranges that are validated.
 * Only offers whose obligation type matches the requested warranty type
 * are mapped; obligation types other than FR or BW are rejected.
 */
class MetroOfferMapper extends OfferMapper {
    /**
     * Contruct the object
     * @param transaction The warranty transaction holding the SWOP reply
     * @param entitlementCheckDate Date on which the entitlement was checked
     * @param oos The OOS referenced by the offers
     * @param idGenerator The generator used to create the object ID's
     * @param warrantyType The warranty type of the offers to map
     */
    MetroOfferMapper(WarrantyTransaction transaction,
        Date entitlementCheckDate,
        OOSComplexType oos,
        XMLIdGenerator idGenerator,  WarrantyTypeType warrantyType) {
        super(transaction, entitlementCheckDate, oos, idGenerator, warrantyType);
    }

    /**
     * Convert the SWOP Offer to an ES Offer object.
     * @throws MappingException is thrown if the conversion was not successfull
     * @return Array of ESOffer
     */
    @Override
    OfferComplexType[] map() throws MappingException {
        // With no transaction there is no reply to read, so no offers are returned.
        if (_transaction == null) {
            return new OfferComplexType[0];
        }

        // The reply must be a ZWTYWTYENT and its OFFERINFO must be present. Both are used without
        // a null check.
        ZOFFERINFO swopOffers = ((ZWTYWTYENT) _transaction.getSourceSystemStandardReply()).getOFFERINFO();
        ArrayList result = new ArrayList();

        ESLog.debug("Mapping in total (BW & FR): " + swopOffers.getItem().size() + " offers ...");

        //forloop to get all items
        List offerItems = swopOffers.getItem();
        
        // Every offer is validated, including those of the other warranty type. One invalid offer
        // fails the whole mapping and no partial result is returned.
        for (Iterator it = offerItems.iterator(); it.hasNext();) {
         
            ZWTYOFFERINFO offerInfo = (ZWTYOFFERINFO)it.next();
            
            //error handling
            ESLog.debug("getOFFEROBLIGATIONTYPE: " + offerInfo.getOFFEROBLIGATIONTYPE());
            
            // A missing obligation type aborts the mapping with a MappingException rather than
            // skipping the offer.
            if (offerInfo.getOFFEROBLIGATIONTYPE() == null) {                
                ESLog.error("SWOP returned an empty offer obligation type");                 
                throw new MappingException(
                            "Invalid SWOP result - Mandatory field OfferObligationType return from SWOP is null");
            }      
                     
            ESLog.debug("WarrantyTypeType.FR String: " + WarrantyTypeType.FR.toString());
            ESLog.debug("WarrantyTypeType.BW String: " + WarrantyTypeType.BW.toString());
            
            // The comparison ignores case, so "fr" and "Bw" are accepted. Anything other than FR
            // or BW aborts the mapping.
            if ((offerInfo.getOFFEROBLIGATIONTYPE() != null) && (!WarrantyTypeType.FR.toString().equalsIgnoreCase(offerInfo.getOFFEROBLIGATIONTYPE())) &&
                 (!WarrantyTypeType.BW.toString().equalsIgnoreCase(offerInfo.getOFFEROBLIGATIONTYPE()))) {                
                ESLog.error("SWOP returned another offer obligation type than FR or BW: " + offerInfo.getOFFEROBLIGATIONTYPE());                 
                throw new MappingException(
                            "Invalid SWOP result - OfferObligationType from SWOP is NOT type FR or BW: " + offerInfo.getOFFEROBLIGATIONTYPE());
            }
              
            
            // Only offers whose obligation type matches the requested warranty type are kept, and
            // the rest are skipped silently. _warrantyType must be non-null.
            if ((offerInfo.getOFFEROBLIGATIONTYPE() != null) && _warrantyType.toString().equalsIgnoreCase(offerInfo.getOFFEROBLIGATIONTYPE())) {
                result.add(mapOffer(offerInfo));
            }
        }
        
        // Offers keep their input order. If none match, the result is an empty array, not null.
        return (OfferComplexType[]) result.toArray(new OfferComplexType[0]);
              
    }

    /**
     * Map an Offer-object from SWOP to ES-Offer object
     * @param swopOfferLine SWOPOfferLine
     * @throws MappingException If mapping is not succesfull
     * @return Offer object containing the data from SWOPOfferLine
     */
    private OfferComplexType mapOffer(ZWTYOFFERINFO swopOfferLine) throws MappingException {
        ESLog.debug("Mapping offer: " + swopOfferLine.getOFFERPRODUCTID());

        OfferComplexType offer = new OfferComplexType();
        // Each mapped offer draws the next ID from the shared generator, so IDs follow the offer
        // order.
        offer.setId(_XMLIdGenerator.nextId());
        offer.setOfferCode(MappingUtils.nullString(swopOfferLine.getOFFERPRODUCTID()));
        offer.setOfferDescription(swopOfferLine.getOFFERDESC());

        // MODIFIER and DELIVERABLE are dereferenced without checks. A null item list inside them
        // is mapped to an empty array.
        ModifierMapper mm = new MetroModifierMapper(swopOfferLine.getMODIFIER().getItem());
        offer.setModifier(mm.map());

        DeliverableMapper dm = new MetroDeliverableMapper(swopOfferLine.getDELIVERABLE().getItem());
        offer.setDeliverable(dm.map());

        offer.setAppliesTo(mapAppliesTo(swopOfferLine));

        return offer;

    }

    /**
     * Create a appliesTo element list for this offer
     * @param swopOfferLine SWOPOfferLine containing the data for the offer
     * @return The appliesTo object containing the data from the SWOPOfferLine
     */
    private AppliesTo[] mapAppliesTo(ZWTYOFFERINFO swopOfferLine) {
        ESLog.debug("Mapping appliesTo");
        AppliesTo appliesTo = new AppliesTo();

        appliesTo.setOOSRef(_oos);
        // Leading zeros are stripped from the OOS key here. The reply's OOSINFO must be present.
        appliesTo.setOOSKey(
            MappingUtils.stripLeadingZeroes(((ZWTYWTYENT) _transaction.getSourceSystemStandardReply()).getOOSINFO().getOOSKEY()));
        appliesTo.setStartDate(MappingUtils.mapToCastorDate(swopOfferLine.getOFFERSTARTDATE()));
        appliesTo.setEndDate(MappingUtils.mapToCastorDate(swopOfferLine.getOFFERENDDATE()));
        // The status uses the same converted start and end dates set above, compared against the
        // entitlement check date.
        appliesTo.setStatus(
            MappingUtils.getStatus(
                MappingUtils.mapToCastorDate(swopOfferLine.getOFFERSTARTDATE()),
                MappingUtils.mapToCastorDate(swopOfferLine.getOFFERENDDATE()),
                _entitlementCheckDate));
        
        // Only status A marks the offer active. Any other status, including null, leaves it
        // inactive.
        if (appliesTo.getStatus() == StatusType.A) {
            appliesTo.setActiveAppliesTo(true);
        } else {
            appliesTo.setActiveAppliesTo(false);
        }
        
        // Each offer always carries exactly one appliesTo entry.
        AppliesTo[] result = new AppliesTo[1];
        result[0] = appliesTo;
        return result;
    }
}
