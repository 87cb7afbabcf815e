/*
 * Converts the METRO contract reply's contacts into canonical ContactComplexType objects. map()
 * pulls the contact collection from the transaction's source reply and hands each item to
 * mapContact, in iteration order. mapContact gives each contact a fresh id from the shared
 * XMLIdGenerator, copies its fields and, when a reply context is present, registers the contact
 * there for later lookup by source person id.
 */
package com.hp.es.service.contractEntitlement.integration.mapping;

import com.hp.es.service.contractEntitlement.adapters.metrogenerated.CONTRACT_ENT.ZESCQSCONTACT;
import com.hp.es.service.contractEntitlement.adapters.metrogenerated.CONTRACT_ENT.ZESCQSENTITLEMENTREPLYV1;
import com.hp.es.service.contractEntitlement.keys.ContactKey;
import com.hp.es.service.contractEntitlement.orchestration.ContractTransaction;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.MappingUtils;
import com.hp.es.service.util.XMLIdGenerator;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.ContactComplexType;

import java.util.Collection;
import java.util.Iterator;

/**
 * MetroContactMapper.java
 * 
 * Reonsable for mapping contacts from METRO Contracts ERP to Entitlement Service
 * canonical.
 * 
 */
class MetroContactMapper extends ContactMapper {

    /**
     * Constructor.
     * 
     * @param transaction
     *            contract transaction to get contacts from
     */
    MetroContactMapper(final ContractTransaction transaction,
	final XMLIdGenerator XMLIdGenerator) {
	super(transaction, XMLIdGenerator);
    }

    @Override
    ContactComplexType[] map() throws MappingException {

	// Without a transaction, map() returns an empty array rather than null, so callers can loop
	// over the result without a null check.
	if (_transaction == null) {
	    return new ContactComplexType[0];
	}

	// The cast means the transaction's source reply must be a ZESCQSENTITLEMENTREPLYV1; any other
	// reply type throws ClassCastException here.
	final ZESCQSENTITLEMENTREPLYV1 cwoReply = (ZESCQSENTITLEMENTREPLYV1) _transaction
		.getSourceSystemStandardReply();
	final Collection sapContacts = cwoReply.getCONTACTS().getItem();
	// The array is sized to the collection, so each source contact fills exactly one slot, with i
	// advancing once per item.
	final ContactComplexType[] contacts = new ContactComplexType[sapContacts.size()];

	ESLog.debug("Mapping " + contacts.length + " contacts ...");
	int i = 0;
	for (final Iterator it = sapContacts.iterator(); it.hasNext();) {
	    contacts[i++] = mapContact((ZESCQSCONTACT) it.next());
	}
	return contacts;
    }

    /**
     * Map contact
     * 
     * @param input
     *            input contact object
     * @return Destination contact
     * @throws MappingException
     *             mapping exception
     */
    protected ContactComplexType mapContact(final ZESCQSCONTACT input)
	    throws MappingException
    {

	ESLog.debug("Mapping Contact ");
	final ContactComplexType contact = new ContactComplexType();
	// Ids come from the shared generator, so the id a contact receives depends on how many ids
	// were handed out before this call.
	contact.setId(_XMLIdGenerator.nextId());
	// The source person id is copied as is, without nullString, unlike the other fields; it is
	// also the value the context key is built from below.
	contact.setSourcePersonID(input.getSOURCEPERSONID());
	contact.setEmailAddress(MappingUtils.nullString(input.getEMAILADDRESS()));
	contact.setFaxNumber(MappingUtils.nullString(input.getFAXNUMBER()));
	contact.setFullName(MappingUtils.nullString(input.getFULLNAME()));
	contact.setPhoneNumber(MappingUtils.nullString(input.getPHONENUMBER()));

	// save contacts into the transaction context, keyed by source person id
	if (_ctx != null) {
	    // The key is built from the value just set on the contact, so a later context lookup by
	    // this source person id finds this contact object.
	    final ContactKey key = new ContactKey(contact.getSourcePersonID());
	    _ctx.addContact(key, contact);
	}

	return contact;
    }
}
