/*
 * Turns the offers of the transaction's first entitlement detail into EIA OfferComplexType
 * objects. map walks each source offer in order, and mapOffer fills its id, codes, description,
 * modifiers and deliverables, plus one AppliesTo entry. That AppliesTo links to the SWOP
 * warranty's OOS and takes its status from the offer dates checked against the entitlement check
 * date.
 */
package com.hp.es.service.catsAgreement.integration.mapping;

import com.hp.es.service.catsAgreement.adapters.metrogenerated.ZA2_FMAES_GETENT_V3_WS.ZA2AESENTDETAILV3S;
import com.hp.es.service.catsAgreement.adapters.metrogenerated.ZA2_FMAES_GETENT_V3_WS.ZA2AESOFFERV3S;
import com.hp.es.service.catsAgreement.orchestration.CatsAgreementTransaction;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.MappingUtils;
import com.hp.es.service.util.XMLIdGenerator;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.AppliesTo;
import com.hp.es.xml.service.OfferComplexType;
import com.hp.es.xml.service.WarrantyEntitlementComplexType;
import com.hp.es.xml.service.types.StatusType;

import java.util.ArrayList;
import java.util.List;

import org.exolab.castor.types.Date;

public class MetroOfferMapper extends OfferMapper
{
    MetroOfferMapper(CatsAgreementTransaction transaction, Date entitlementCheckDate,
            WarrantyEntitlementComplexType swopWarranty, XMLIdGenerator XMLIdGenerator)
    {
        super(transaction, entitlementCheckDate, swopWarranty, XMLIdGenerator);
    }

    @Override
    OfferComplexType[] map() throws MappingException
    {
        // A missing transaction or missing first entitlement detail gives an empty array rather
        // than null.
        if (_transaction == null || _transaction.getFirstEntDetail() == null)
        {
            return new OfferComplexType[0];
        }
        ArrayList<OfferComplexType> offerList = new ArrayList<OfferComplexType>();
        ZA2AESENTDETAILV3S firstEntDetail = (ZA2AESENTDETAILV3S) _transaction.getFirstEntDetail();
        // A detail without OFFERS also yields an empty array. Otherwise the output keeps the
        // source offer order.
        if (firstEntDetail.getOFFERS() != null)
        {
            List<ZA2AESOFFERV3S> offers = firstEntDetail.getOFFERS().getItem();
            for (ZA2AESOFFERV3S a2Offer : offers)
            {
                offerList.add(mapOffer(a2Offer));
            }
        }
        return offerList.toArray(new OfferComplexType[0]);
    }

    private OfferComplexType mapOffer(ZA2AESOFFERV3S a2Offer) throws MappingException
    {
        OfferComplexType offer = new OfferComplexType();

        // Each offer takes the next id from the generator passed in, so ids depend on call order
        // across the mappers that share it.
        offer.setId(_XMLIdGenerator.nextId());

        offer.setOfferCode(MappingUtils.nullString(a2Offer.getGISOFFERCODE()));
        offer.setOfferDescription(a2Offer.getOFFERDESCRIPTION());

        // Modifier and deliverable lists are delegated to their Metro mappers, and any
        // MappingException they throw propagates out of map.
        ModifierMapper mm = new MetroModifierMapper(a2Offer.getMODIFIERDESCRIPTIONS().getItem());
        offer.setModifier(mm.map());

        DeliverableMapper dm = new MetroDeliverableMapper(a2Offer.getDELIVERABLENAMES().getItem());
        offer.setDeliverable(dm.map());

        offer.setAppliesTo(mapAppliesTo(a2Offer));

        return offer;
    }

    private AppliesTo[] mapAppliesTo(ZA2AESOFFERV3S a2Offer)
    {
        ESLog.debug("Mapping appliesTo");
        AppliesTo appliesTo = new AppliesTo();

        appliesTo.setOOSRef(_swopWarranty.getOOS());
        // The OOS key has its leading zeroes stripped, while OOSRef keeps the SWOP OOS object as
        // is.
        appliesTo.setOOSKey(MappingUtils.stripLeadingZeroes(_swopWarranty.getOOS().getOOSKey()));
        // Astro 2.0
        appliesTo.setStartDate(MappingUtils.mapToCastorDate(a2Offer.getOFFERSTARTDATE()));
        appliesTo.setEndDate(MappingUtils.mapToCastorDate(a2Offer.getOFFERENDDATE()));
        // Status is computed from the same offer start and end dates, and ActiveAppliesTo is set
        // true only when that status is A.
        appliesTo.setStatus(MappingUtils.getStatus(MappingUtils.mapToCastorDate(a2Offer.getOFFERSTARTDATE()),
                MappingUtils.mapToCastorDate(a2Offer.getOFFERENDDATE()), _entitlementCheckDate));
        if (appliesTo.getStatus() == StatusType.A)
        {
            appliesTo.setActiveAppliesTo(true);
        }
        else
        {
            appliesTo.setActiveAppliesTo(false);
        }

        // Each offer always gets exactly one AppliesTo.
        AppliesTo[] appliesToList = new AppliesTo[1];
        appliesToList[0] = appliesTo;

        return appliesToList;
    }
}
