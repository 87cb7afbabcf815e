/*
 * Builds the EIA WarrantyComplexType for a CATS agreement transaction from its reply and its first
 * detail, offer and summary. Warranty type is fixed to BW and portfolio flag to G. Term code and
 * the determination code and description come from the first offer, using its start date type as
 * the key into the WarrantyDeterminationCode table. Comment and grace period come from the first
 * detail, and the start date comes from the first summary. Offers are then mapped through
 * OfferMapper with the same check date, SWOP warranty and id generator.
 */
package com.hp.es.service.catsAgreement.integration.mapping;

import com.hp.es.service.catsAgreement.adapters.metrogenerated.ZA2_FMAES_GETENT_V3_WS.ZA2AESENTDETAILV3S;
import com.hp.es.service.catsAgreement.adapters.metrogenerated.ZA2_FMAES_GETENT_V3_WS.ZA2AESENTSUMMARYS;
import com.hp.es.service.catsAgreement.adapters.metrogenerated.ZA2_FMAES_GETENT_V3_WS.ZA2AESENTWEBSERVICEV3S;
import com.hp.es.service.catsAgreement.adapters.metrogenerated.ZA2_FMAES_GETENT_V3_WS.ZA2AESOFFERV3S;
import com.hp.es.service.catsAgreement.adapters.metrogenerated.ZA2_FMAES_GETENT_V3_WS.ZA2FMAESGETENTV3WSResponse;
import com.hp.es.service.catsAgreement.orchestration.CatsAgreementTransaction;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.MappingUtils;
import com.hp.es.service.util.XMLIdGenerator;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.WarrantyComplexType;
import com.hp.es.xml.service.WarrantyEntitlementComplexType;
import com.hp.es.xml.service.types.PortfolioFlagType;
import com.hp.es.xml.service.types.WarrantyTypeType;

import org.exolab.castor.types.Date;

public class MetroWarrantyMapper extends WarrantyMapper
{

    MetroWarrantyMapper(CatsAgreementTransaction transaction, Date entitlementCheckDate,
            WarrantyEntitlementComplexType swopWarranty, XMLIdGenerator XMLIdGenerator)
    {
        super(transaction, entitlementCheckDate, swopWarranty, XMLIdGenerator);
    }

    @Override
    public WarrantyComplexType map() throws MappingException
    {
        // Without a first entitlement detail there is nothing to map, so null is returned instead
        // of a warranty.
        if (_transaction == null || _transaction.getFirstEntDetail() == null)
        {
            return null;
        }

        // The reply is cast to the Metro response type, and a reply of any other type throws
        // ClassCastException.
        ZA2FMAESGETENTV3WSResponse response = (ZA2FMAESGETENTV3WSResponse) _transaction.getSourceSystemStandardReply();
        ZA2AESENTWEBSERVICEV3S a2Ent = response.getENTITLEMENT();
        return mapWarranty(a2Ent);

    }

    private WarrantyComplexType mapWarranty(ZA2AESENTWEBSERVICEV3S a2Ent) throws MappingException
    {
        ESLog.debug("Mapping warranty object");
        WarrantyComplexType warranty = new WarrantyComplexType();

        warranty.setWarrantyType(WarrantyTypeType.BW);
        warranty.setPortfolioFlag(PortfolioFlagType.G);
        // Without a first offer, the term code and determination fields stay unset.
        if (_transaction.getFirstOffer() != null)
        {
            ZA2AESOFFERV3S firstOffer = (ZA2AESOFFERV3S) _transaction.getFirstOffer();
            warranty.setTermCode(MappingUtils.nullString(firstOffer.getOFFERCODE()));
            String startDateType = firstOffer.getSTARTDATETYPE();
            // An unknown start date type, or a table that has not been loaded yet, gives empty
            // strings rather than null.
            warranty.setWarrantyDeterminationCode(WarrantyDeterminationCode.getInstance().getWarrantyDeterminationCode(
                    startDateType));
            warranty.setWarrantyDeterminationDescription(WarrantyDeterminationCode.getInstance()
                    .getWarrantyDeterminationDescription(startDateType));
        }
        if (_transaction.getFirstEntDetail() != null)
        {
            ZA2AESENTDETAILV3S detail = (ZA2AESENTDETAILV3S) _transaction.getFirstEntDetail();
            // The care pack serial number is carried in the warranty comment field.
            warranty.setWarrantyComment(MappingUtils.nullString(detail.getCAREPACKSERIALNUMBER()));
            warranty.setGracePeriod(MappingUtils.stringToInt(detail.getGRACEPERIOD()));
        }

        if (_transaction.getFirstEntSummary() != null)
        {
            ZA2AESENTSUMMARYS firstEntSummary = (ZA2AESENTSUMMARYS) _transaction.getFirstEntSummary();
            warranty.setWarrantyStartDate(MappingUtils.mapToCastorDate(firstEntSummary.getENTITLEMENTSTARTDATE()));
        }

        // Offer ids are drawn from the shared generator only after the warranty's own fields are
        // set.
        OfferMapper om = OfferMapper.getInstance(_transaction, _entitlementCheckDate, _swopWarranty, _XMLIdGenerator);
        warranty.setOffer(om.map());

        return warranty;
    }
}
