/*
 * Base of the CATS offer mappers, holding the transaction, check date, SWOP warranty and id
 * generator that the subclass reads when it builds the offers. getInstance always constructs a
 * MetroOfferMapper, so callers depend only on the abstract map.
 */
package com.hp.es.service.catsAgreement.integration.mapping;

import com.hp.es.service.catsAgreement.orchestration.CatsAgreementTransaction;
import com.hp.es.service.util.XMLIdGenerator;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.OfferComplexType;
import com.hp.es.xml.service.WarrantyEntitlementComplexType;

import org.exolab.castor.types.Date;

/**
 * Maps the offers of the CATS agreement to ES offers applying to the OOS of the SWOP warranty.
 */
abstract class OfferMapper
{
    protected CatsAgreementTransaction _transaction;

    protected Date _entitlementCheckDate;

    protected WarrantyEntitlementComplexType _swopWarranty;

    protected XMLIdGenerator _XMLIdGenerator;

    OfferMapper(CatsAgreementTransaction transaction, Date entitlementCheckDate,
            WarrantyEntitlementComplexType swopWarranty, XMLIdGenerator XMLIdGenerator)
    {
        _transaction = transaction;
        _entitlementCheckDate = entitlementCheckDate;
        _swopWarranty = swopWarranty;
        _XMLIdGenerator = XMLIdGenerator;
    }

    static OfferMapper getInstance(CatsAgreementTransaction transaction, Date entitlementCheckDate,
            WarrantyEntitlementComplexType swopWarranty, XMLIdGenerator XMLIdGenerator)
    {
        // The only implementation chosen, whatever the arguments; another reply format would need
        // a change here.
        return new MetroOfferMapper(transaction, entitlementCheckDate, swopWarranty, XMLIdGenerator);
    }

    /**
     * Returns the ES offers built from the agreement held by the transaction.
     */
    abstract OfferComplexType[] map() throws MappingException;
}
