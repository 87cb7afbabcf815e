/*
 * Turns the CONTACTS items of a Metro contract summary reply into ES contact objects, each with a
 * generated id and its source person id, optionally registering each in the reply context under
 * that id.
 */
package com.hp.es.service.contractSummary.integration.mapping;

import com.hp.es.service.contractSummary.adapters.metrogenerated.ZES_CONTRACT_SUM_ES10.ZESCONTRACTSUMES10Response;
import com.hp.es.service.contractSummary.adapters.metrogenerated.ZES_CONTRACT_SUM_ES10.ZESCQSCONTACTSUM;
import com.hp.es.service.contractSummary.keys.CSContactKey;
import com.hp.es.service.contractSummary.orchestration.ContractSummaryTransaction;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.MappingUtils;
import com.hp.es.service.util.XMLIdGenerator;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.ContactComplexType;

import java.util.Collection;
import java.util.Iterator;

/**
 * Contacts mapper specific for the Metro tool kit 
 */
public class MetroCSContactMapper extends CSContactMapper {

	
	/**
	 * constructor
	 * @param transaction ContractSummaryTransaction to use
	 */
	MetroCSContactMapper(ContractSummaryTransaction transaction, XMLIdGenerator XMLIdGenerator) {
		super(transaction, XMLIdGenerator);
	}


	
	/**
	 * Returns an empty array when there is no transaction or the reply has no CONTACTS; otherwise
	 * one contact per item, in the item collection's iteration order.
	 */
	ContactComplexType[] map() throws MappingException {
		if (_transaction==null)
			return new ContactComplexType[0];
		Collection sapContacts = null;
		ContactComplexType[] contacts = null;
		// The standard reply is assumed to be the Metro response type; another type fails here
		// with a ClassCastException.
		ZESCONTRACTSUMES10Response cqsResponse = (ZESCONTRACTSUMES10Response)_transaction.getSourceSystemStandardReply();
		if(cqsResponse.getCONTACTS()!=null){				
			sapContacts = cqsResponse.getCONTACTS().getItem();
			
			contacts = new ContactComplexType[sapContacts.size()];
	
			ESLog.debug("Mapping " + contacts.length + " contacts ...");
		
			int i = 0;
	
			Iterator it = sapContacts.iterator();
			while (it.hasNext()) {
	
				contacts[i++] = mapContact((ZESCQSCONTACTSUM)it.next());
				
			}
		} else {
			return new ContactComplexType[0];			
		}			
		// Done, return.
		return contacts;
		 
	}
	
	
	/**
	 * Core method that returns a ContactComplexType object
	 * on the basis of a ZESCQSCONTACTSUM object
	 * @param input ZESCQSCONTACTSUM
	 */
	protected ContactComplexType mapContact(ZESCQSCONTACTSUM input) throws MappingException {
		
		ESLog.debug("Mapping Contact ");

		ContactComplexType contact = new ContactComplexType();
		
		// Ids come from the caller's generator, shared across every contact mapped with it.
		contact.setId(_XMLIdGenerator.nextId());
		contact.setSourcePersonID(input.getSOURCEPERSONID());
		
		// set the fields ...			
        contact.setEmailAddress(MappingUtils.nullString(input.getEMAILADDRESS()));
        contact.setFaxNumber(MappingUtils.nullString(input.getFAXNUMBER()));
        contact.setFullName(MappingUtils.nullString(input.getFULLNAME()));
        contact.setPhoneNumber(MappingUtils.nullString(input.getPHONENUMBER()));
        
		//if the context is defined
		if(_ctx!=null){
			
			// With a context set, the contact is stored under its source person id, and addContact
			// then replaces the id set above with one from the context's generator.
			CSContactKey key = new CSContactKey(contact.getSourcePersonID());
			_ctx.addContact(key, contact);		
		}
		
		
		// Done, return.
		return contact;
	}
}
