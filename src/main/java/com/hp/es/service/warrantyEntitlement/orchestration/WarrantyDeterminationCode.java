package com.hp.es.service.warrantyEntitlement.orchestration;

import com.hp.es.service.orchestration.Transaction;
import com.hp.es.service.util.Configuration;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.Warnings;
import com.hp.ruc.config.ConfigChangeEvent;
import com.hp.ruc.config.ConfigChangeListener;
import com.hp.ruc.config.ReadOnlyProperties;
import com.hp.sif.SifException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Singleton that holds the determination code table and the priority table, reloaded through
 * configChanged. It also picks one reply when several are available.
 */
public class WarrantyDeterminationCode implements ConfigChangeListener {

	/**
	 * Used for determination codes that are missing from the priority table. A lower number wins.
	 * A "default" key in the priority table replaces this value.
	 */
	private int _defaultPriority = 100;
	
	ReadOnlyProperties _mappingProperties = null;
	ReadOnlyProperties _priorityProperties = null;
	
	private static WarrantyDeterminationCode _instance = null;
	
	static {
		// Created eagerly so both config listeners are registered exactly once, when the class
		// loads.
		_instance = new WarrantyDeterminationCode();
	}

	private WarrantyDeterminationCode() {
		
		// Both tables stay null until configChanged delivers them. Until then every code gets the
		// default priority and lookups return "".
		Configuration.getInstance().addConfigChangeListener("ES10_1/config/WarrantyDeterminationCodeTable.properties",this);
		Configuration.getInstance().addConfigChangeListener("ES10_1/config/WarrantyDeterminationCodePriority.properties",this);
		
	}

	public static WarrantyDeterminationCode getInstance() {		
		return _instance;
	}
	
	/*
	 * Chooses the reply to return when more than one reply is available:
	 *
	 * 1.	If exactly one reply has an OOS key, return that reply.
	 *
	 * 2.	If exactly one reply has an OOS key whose ship-to country matches the requested country,
	 * 		return that reply, including the 435 warning if more than one reply had an OOS key.
	 *
	 * 3.	Otherwise, if more than one reply matches the requested country, keep only those replies.
	 * 		Return the reply with the highest determination code priority and include the 435 warning
	 * 		if more than one reply had an OOS key or the highest priority is shared.
	 */
	
	public EsReply getHighestPriority(final ArrayList theReplies, final EsRequestComplexType theEsRequest) throws SifException {
		
		// A null or empty list is treated as a usage error and reported as 9999.
		if (theReplies == null || theReplies.size() == 0) {
			ESLog.info("No valid transaction found");
			throw ErrorFactory.getSifException(9999, "Incorrect usage of getHigestPriority");
		}
		// A single reply needs an OOS object and a first warranty. Its OOS key is not checked,
		// unlike in the multi-reply path.
		if (theReplies.size() == 1) {
			Transaction tr = (Transaction) theReplies.get(0);
			if (tr != null 
					&& tr.getMappedReply() != null
					&& tr.getMappedReply().getEsReplyChoice() != null
					&& tr.getMappedReply().getEsReplyChoice().getWarrantyEntitlement() != null
					&& tr.getMappedReply().getEsReplyChoice().getWarrantyEntitlement().getOOS() != null
					&& tr.getMappedReply().getEsReplyChoice().getWarrantyEntitlement().getWarranty().length > 0
					&& tr.getMappedReply().getEsReplyChoice().getWarrantyEntitlement().getWarranty(0) != null) {
				// Every reply chosen by this method is flagged with setEsReplyChoice(true) when
				// its transaction is a WarrantyTransaction.
				if (tr instanceof WarrantyTransaction) {
					((WarrantyTransaction)tr).setEsReplyChoice(true);
				}
				return tr.getMappedReply();
			} else {
				ESLog.info("No valid transaction found");
				throw ErrorFactory.getSifException(9999, "Incorrect usage of getHigestPriority");
			}
		}
		
		// First collect the replies that contain OOS keys.
		List<Transaction> transListWithOOSKey = new ArrayList<Transaction>();
		// This list is a subset of the OOS-key list. Ship-to country is compared with the
		// requested ISO country code, ignoring case.
		List<Transaction> transListWithReqCountryCode = new ArrayList<Transaction>();
		Iterator iter = theReplies.iterator();
		while (iter.hasNext()) {
			Transaction tr = (Transaction) iter.next();
			// Check for null objects and whether they return an OOS key
			if (tr != null 
					&& tr.getMappedReply() != null
					&& tr.getMappedReply().getEsReplyChoice() != null
					&& tr.getMappedReply().getEsReplyChoice().getWarrantyEntitlement() != null
					&& tr.getMappedReply().getEsReplyChoice().getWarrantyEntitlement().getOOS() != null
					&& tr.getMappedReply().getEsReplyChoice().getWarrantyEntitlement().getOOS().getOOSKey() != null
					&& ! "".equals(tr.getMappedReply().getEsReplyChoice().getWarrantyEntitlement().getOOS().getOOSKey())) {
				transListWithOOSKey.add(tr);
				// For those OOS keys containing a ship-to-country,
				// check if the ship-to-country matches the requested country
				if (tr.getMappedReply().getEsReplyChoice().getWarrantyEntitlement().getOOS().getShipToCountry() != null
						&& theEsRequest != null
						&& theEsRequest.getEsRequestComplexTypeChoice() != null
						&& theEsRequest.getEsRequestComplexTypeChoice().getWarrantyRequest() != null
						&& theEsRequest.getEsRequestComplexTypeChoice().getWarrantyRequest().getIsoCountryCd() != null
						&& tr.getMappedReply().getEsReplyChoice().getWarrantyEntitlement().getOOS().getShipToCountry()
							.equalsIgnoreCase(theEsRequest.getEsRequestComplexTypeChoice().getWarrantyRequest().getIsoCountryCd())) {
					transListWithReqCountryCode.add(tr);
				}
			}
		}
		boolean includeWarning = false;
		// Exactly one OOS key wins outright. Country and priority are not considered, and no 435
		// is added.
		if (transListWithOOSKey != null && transListWithOOSKey.size() == 1) {
			// just one OOS Key, so return that one
			Transaction tr = transListWithOOSKey.get(0);
			if (tr instanceof WarrantyTransaction) {
				((WarrantyTransaction)tr).setEsReplyChoice(true);
			}
			return tr.getMappedReply();
		}
		// if more than one OOS key is returned we need to check if there is one matching the country too.
		// include a warning for that
		
		if (transListWithOOSKey!= null && transListWithOOSKey.size() > 1) {
			// With two or more OOS keys, 435 is added to whichever reply is finally chosen. With
			// zero keys the priority step runs without this warning.
			includeWarning = true;
		}
		// Example: three replies have OOS keys and one ships to the requested country. That one is
		// returned, with 435.
		if (transListWithReqCountryCode != null && transListWithReqCountryCode.size() == 1) {
			// just one OOS Key containing the requested Country
			Transaction tr = transListWithReqCountryCode.get(0);
			if (tr instanceof WarrantyTransaction) {
				((WarrantyTransaction)tr).setEsReplyChoice(true);
			}
			EsReply reply = tr.getMappedReply();
			if (includeWarning) {
				if (reply.getEsHeader().getWarnings() == null) {
					reply.getEsHeader().setWarnings(new Warnings());
				}
				reply.getEsHeader().getWarnings().addEIAError(ErrorFactory.getEIAError(435));
			}
			return reply;
		}
		// If more than one reply matches the requested country code,
		// remove the replies that do not
		if (transListWithReqCountryCode != null && transListWithReqCountryCode.size() > 1) {
			// remove all replies whose OOS does not contain the requested country code
			Iterator<Transaction> it = theReplies.iterator();
			// Removing through the iterator avoids ConcurrentModificationException while looping.
			while (it.hasNext()) {
				Transaction tr = it.next();
				if (tr == null 
						|| tr.getMappedReply() == null
						|| tr.getMappedReply().getEsReplyChoice() == null
						|| tr.getMappedReply().getEsReplyChoice().getWarrantyEntitlement() == null
						|| tr.getMappedReply().getEsReplyChoice().getWarrantyEntitlement().getOOS() == null
						|| tr.getMappedReply().getEsReplyChoice().getWarrantyEntitlement().getOOS().getShipToCountry() == null
						|| theEsRequest == null
						|| theEsRequest.getEsRequestComplexTypeChoice() == null
						|| theEsRequest.getEsRequestComplexTypeChoice().getWarrantyRequest() == null
						|| theEsRequest.getEsRequestComplexTypeChoice().getWarrantyRequest().getIsoCountryCd() == null
						|| ! tr.getMappedReply().getEsReplyChoice().getWarrantyEntitlement().getOOS().getShipToCountry()
								.equalsIgnoreCase(theEsRequest.getEsRequestComplexTypeChoice().getWarrantyRequest().getIsoCountryCd())) {
					it.remove();
				}
			}
		}
		
		// Now choose heighest priority replies from array
		Transaction highestPriorityTransaction = null;
		// The lowest number wins, and a priority of 1000 or more can never be selected. Example:
		// priorities 20, 50, 20 select the first reply and set duplicatePriority. Priorities 50,
		// 50, 20 select the third reply and clear it.
		int currentPriority = 1000;
		boolean duplicatePriority = false;
		ESLog.debug("Will try to find highest priority");
		if (theReplies != null) {
			// choose the highest priority transaction
			iter = theReplies.iterator();
			while (iter.hasNext()) {
				Transaction tr = (Transaction) iter.next();
				if (tr != null && tr.getMappedReply() != null 
						&& tr.getMappedReply().getEsReplyChoice() != null
						&& tr.getMappedReply().getEsReplyChoice().getWarrantyEntitlement() != null
						&& tr.getMappedReply().getEsReplyChoice().getWarrantyEntitlement().getWarranty() != null
						&& tr.getMappedReply().getEsReplyChoice().getWarrantyEntitlement().getWarranty().length > 0
						&& tr.getMappedReply().getEsReplyChoice().getWarrantyEntitlement().getWarranty(0) != null
						&& tr.getMappedReply().getEsReplyChoice().getWarrantyEntitlement().getOOS() != null) {
					// get and check for the highest priority
					String detCode = tr.getMappedReply().getEsReplyChoice().getWarrantyEntitlement().getWarranty(0).getWarrantyDeterminationCode();
					ESLog.debug("Using determnination code: " + detCode);
					// Replies with a blank determination code are skipped and can never win. Codes
					// are trimmed before lookup.
					if (detCode != null && detCode.trim().length() != 0) {
						int retrievedPriority = _defaultPriority;
						if (_priorityProperties != null && (_priorityProperties.getIntegerProperty(detCode.trim())) != null) {
							retrievedPriority = _priorityProperties.getIntegerProperty(detCode.trim());
						}
						ESLog.debug("Using priority '" + retrievedPriority + "' for determnination code: " + detCode);
						if (currentPriority > retrievedPriority ) {
							currentPriority = retrievedPriority;
							highestPriorityTransaction = tr;
							duplicatePriority = false;
						} else if (currentPriority == retrievedPriority){
							duplicatePriority = true;
						}
					}
				}
			}
		}
		ESLog.debug("We found the highest priority: " + currentPriority);
		
		// Reached when no remaining reply has both an OOS object and a determination code with a
		// priority below 1000.
		if (highestPriorityTransaction == null) {
			ESLog.info("No highest priority transaction found");
			throw ErrorFactory.getSifException(9999, "Incorrect usage of getHigestPriority");
		}
		EsReply reply = highestPriorityTransaction.getMappedReply();
		if (highestPriorityTransaction instanceof WarrantyTransaction) {
			((WarrantyTransaction)highestPriorityTransaction).setEsReplyChoice(true);
		}
		// 435 marks an ambiguous choice: several OOS keys, or a tie at the winning priority.
		if (includeWarning || duplicatePriority) {	
			if (reply.getEsHeader().getWarnings() == null) {
				reply.getEsHeader().setWarnings(new Warnings());
			}
			reply.getEsHeader().getWarnings().addEIAError(ErrorFactory.getEIAError(435));
		}
		
		return reply;
		
	}
	
	@Override
	public void configChanged(final ConfigChangeEvent theConfigChangeEvent) {

		// Events with a null config are ignored, so the previously loaded table stays in use.
		if (theConfigChangeEvent != null && theConfigChangeEvent.getNewConfig() != null ) {
			ESLog.info("(Re-)load configuration");
			if ("ES10_1/config/WarrantyDeterminationCodeTable.properties".equals(theConfigChangeEvent.getConfigName()) ) {
				_mappingProperties = theConfigChangeEvent.getNewConfig();
			} else if ("ES10_1/config/WarrantyDeterminationCodePriority.properties".equals(theConfigChangeEvent.getConfigName()) ) {
				_priorityProperties = theConfigChangeEvent.getNewConfig();
				// If the new priority table has no "default" key, the previous default is kept
				// rather than reset to 100.
				if (_priorityProperties != null && _priorityProperties.getIntegerProperty("default") != null) {
					_defaultPriority = _priorityProperties.getIntegerProperty("default");
				}
			}
		}
		
	}
	
	/**
	 * Returns "" when the table is not loaded or the key is absent, never null.
	 */
	public String getWarrantyDeterminationCode(final String theSourceDateForWarrantyStartValue) {
		
		if ( _mappingProperties == null) {
			return "";
		}
		
		if ( _mappingProperties.getProperty(theSourceDateForWarrantyStartValue) == null) {
			return "";
		}
		
		return _mappingProperties.getProperty(theSourceDateForWarrantyStartValue);
		
	}

	/**
	 * Looks up the key "<value>.description" in the same table. Returns "" when the table or the
	 * entry is missing.
	 */
	public String getWarrantyDeterminationDescription(final String theSourceDateForWarrantyStartValue) {
		
		if ( _mappingProperties == null) {
			return "";
		}
		
		if ( _mappingProperties.getProperty(theSourceDateForWarrantyStartValue + ".description") == null) {
			return "";
		}
		
		return _mappingProperties.getProperty(theSourceDateForWarrantyStartValue + ".description");
		
	}
	
}//end WarrantyDeterminationCode
