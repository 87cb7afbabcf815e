/*
 * Collects the contacts and locations mapped for one contract summary reply, giving each a fresh
 * id from an S-prefixed generator and storing it by its key, so later lookups by the same key
 * reach the same object.
 */
package com.hp.es.service.contractSummary;

import com.hp.es.service.contractSummary.db.CSOutputDetails;
import com.hp.es.service.contractSummary.keys.CSContactKey;
import com.hp.es.service.contractSummary.keys.CSKey;
import com.hp.es.service.contractSummary.keys.CSLocationKey;
import com.hp.es.service.util.XMLIdGenerator;
import com.hp.es.xml.service.AddressComplexType;
import com.hp.es.xml.service.ContactComplexType;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import org.exolab.castor.types.Date;

/**
 * Enterprise Service Context class
 * For a given ES it is responsible for 
 * keeping references of isolated mapping artifacts 
 * such as contacts, Locations and Addresses 
 */
public class EsReplyCSContext {
	
    private static final char PREFIX_CHAR = 'S';

	private XMLIdGenerator xmlIdGenerator ;
	
	public EsReplyCSContext (CSOutputDetails outputDetails){
		xmlIdGenerator = XMLIdGenerator.getXMLIdGenerator(PREFIX_CHAR);
	}
	
	// Contacts 
	private CSOutputDetails outputDetails;
	/**
	 * A TreeMap with no comparator, so keys are ordered by their natural order and getContacts
	 * returns values in key order.
	 */
	private TreeMap<CSKey,Object> contactMap = new TreeMap<CSKey, Object>();
	
	
	/**
	 * Returns the map's live values view, not a copy.
	 */
	public Collection getContacts(){
		return contactMap.values();
	}
	
	public ContactComplexType getContact(CSContactKey key){
		return (ContactComplexType)contactMap.get(key);
	}
	
	/**
	 * Replaces any id already on the contact; a second contact under an equal key replaces the
	 * first in the map.
	 */
	public void addContact(CSContactKey key, ContactComplexType contact){
		contact.setId(xmlIdGenerator.nextId());
		storeObject(key,contact,contactMap);
	}
	
	//Locations ( Addresses without the address ) 
	private TreeMap<CSKey,Object> locationMap = new TreeMap<CSKey, Object>();

	public Collection<Object> getLocations() {
		return locationMap.values();

	}
	
	public void addLocation(CSLocationKey key, AddressComplexType location){
		location.setId(xmlIdGenerator.nextId());
		storeObject(key,location, locationMap);
	}

	private Date overallContractStartDate;
	private Date overallContractEndDate;

	
	// General object storage
	private void storeObject(CSKey key,Object value, Map<CSKey,Object> map){
		// Null keys and values are refused with a NullPointerException before anything is stored.
		if (key == null)
			throw new NullPointerException("The key must never be null");
		if (value == null)
			throw new NullPointerException("The object must never be null");
		map.put(key,value);
	}
	 
	
}
