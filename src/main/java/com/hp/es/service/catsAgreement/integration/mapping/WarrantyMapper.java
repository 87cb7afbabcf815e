/*
 * Entry point the integration uses to turn a CATS transaction into one ES warranty. getInstance
 * always constructs a MetroWarrantyMapper holding the given transaction, check date, SWOP warranty
 * and id generator, and a null result from map tells the integration to leave the reply without a
 * warranty entitlement.
 */
package com.hp.es.service.catsAgreement.integration.mapping;

import com.hp.es.service.catsAgreement.orchestration.CatsAgreementTransaction;
import com.hp.es.service.util.XMLIdGenerator;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.WarrantyComplexType;
import com.hp.es.xml.service.WarrantyEntitlementComplexType;

import org.exolab.castor.types.Date;

/**
 * Maps the CATS agreement of an ASTRO2 reply to an ES warranty.
 */
public abstract class WarrantyMapper
{
    protected CatsAgreementTransaction _transaction;

    protected Date _entitlementCheckDate;

    protected WarrantyEntitlementComplexType _swopWarranty;

    protected XMLIdGenerator _XMLIdGenerator;

    /**
     * The fields are set once here and read by the subclass during map; the integration passes the
     * shared generator from XMLIdGenerator.getXMLIdGenerator().
     */
    protected WarrantyMapper(CatsAgreementTransaction transaction, Date entitlementCheckDate,
            WarrantyEntitlementComplexType swopWarranty, XMLIdGenerator XMLIdGenerator)
    {
        _transaction = transaction;
        _entitlementCheckDate = entitlementCheckDate;
        _swopWarranty = swopWarranty;
        _XMLIdGenerator = XMLIdGenerator;
    }

    public static WarrantyMapper getInstance(CatsAgreementTransaction transaction, Date entitlementCheckDate,
            WarrantyEntitlementComplexType swopWarranty, XMLIdGenerator XMLIdGenerator)
    {
        // The only implementation chosen, whatever the arguments.
        return new MetroWarrantyMapper(transaction, entitlementCheckDate, swopWarranty, XMLIdGenerator);
    }

    /**
     * @return the CATS warranty, null if the reply holds no agreement detail
     * @throws MappingException
     */
    public abstract WarrantyComplexType map() throws MappingException;
}
