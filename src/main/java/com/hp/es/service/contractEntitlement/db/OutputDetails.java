/*
 * Decides which parts of an entitlement or contract reply to fetch and encodes that choice as a
 * list of keywords, each followed by a pipe. Each public constructor maps one request type onto
 * the flags, going through the two private constructors for the settings they share, and the
 * setters can change any flag afterwards. The is-getters widen the stored flags by dependency:
 * modifiers imply deliverables, deliverables imply offers, unique deliverables imply unique
 * offers, and offers or unique offers imply contracts. toDbString reads only these getters, so its
 * string reflects the widened values.
 */
package com.hp.es.service.contractEntitlement.db;

import com.hp.es.xml.service.AssociatedContractsRequest;
import com.hp.es.xml.service.ContractRequest;
import com.hp.es.xml.service.ContractRequestComplexType;
import com.hp.es.xml.service.EntitlementByPnRequest;
import com.hp.es.xml.service.EntitlementBySnRequest;
import com.hp.es.xml.service.EntitlementByXXRequestComplexType;
import com.hp.es.xml.service.PrintAdvantageRequest;

public class OutputDetails {

  /**
   * These are the keywords toDbString emits, each followed by a pipe.
   */
  private static final String C_DETAIL_CONTRACT = "CONTRACT";
  private static final String C_DETAIL_OOS = "OOS";
  private static final String C_DETAIL_ADDRESS = "ADDRESS";
  private static final String C_DETAIL_CONTACT = "CONTACT";
  private static final String C_DETAIL_OFFER = "OFFER";
  private static final String C_DETAIL_DLV = "DELIVERABLE";
  private static final String C_DETAIL_MOD = "MODIFIER";
  private static final String C_DETAIL_UNIQUE_OFFER = "UNIQUEO";
  private static final String C_DETAIL_UNIQUE_DLV = "UNIQUED";
  
  /**
   * These hold the raw flags as set. Read them through the is-getters, which add the flags they
   * imply.
   */
  private boolean includeAddresses = false;
  private boolean includeContacts = false;
  private boolean includeOffers = false;
  private boolean includeDeliverables = false;
  private boolean includeModifiers = false;
  private boolean includeWarranty = false;
  private boolean includeContracts = false;
  private boolean includeServiceNotes = false;
  private boolean includeOOSes = false;
  private boolean includeWorkings = false;
  private boolean includeUniqueOffers = false;
  private boolean includeUniqueDeliverables = false;
  
  /**
   * Default Constructor
   */
  public OutputDetails() {
  }

  
  /**
   * Constuctor
   * @param request
   */
  public OutputDetails(EntitlementByPnRequest request) {
	// The cast selects the private EntitlementByXX constructor for the shared flags. The OOS and
	// unique flags are then copied from the part-number request.
	this((EntitlementByXXRequestComplexType) request);
	includeOOSes = request.getIncludeOOSes();
	includeUniqueDeliverables = request.getIncludeUniqueDeliverables();
	includeUniqueOffers = request.getIncludeUniqueOffers();
  }


  /**
   * Constructor
   * @param request
   */
  public OutputDetails(AssociatedContractsRequest request) {
	// Only contracts are requested, and every other flag keeps its default of false.
	this();
	includeContracts = true;
  }


  /**
   * Constructor
   * @param request
   */
  public OutputDetails(PrintAdvantageRequest request) {
	// This is a fixed selection of contracts, offers and OOS entries, whatever the request
	// contains.
	this();
	includeContracts = true;
	includeOffers = true;
	includeOOSes = true;
  }


  /**
   * Constructor
   * @param request
   */
  public OutputDetails(ContractRequest request) {
	// The cast selects the private ContractRequestComplexType constructor. The OOS and unique
	// flags then come from the contract request itself.
	this((ContractRequestComplexType) request);
	includeOOSes = request.getIncludeOOSes();
	includeUniqueDeliverables = request.getIncludeUniqueDeliverables();
	includeUniqueOffers = request.getIncludeUniqueOffers();
  }


  /**
   * Constructor
   * @param request
   */
  public OutputDetails(EntitlementBySnRequest request) {
	// Serial-number lookups always include OOS entries. Unique offers and deliverables stay false
	// unless they are set later.
	this((EntitlementByXXRequestComplexType) request);
	includeOOSes = true;
  }


  /**
   * Constructor
   * @param request
   */
  private OutputDetails(ContractRequestComplexType request) {
	this();
	// Contracts are on by default for contract-style requests, but the EntitlementByXX constructor
	// overwrites this value.
	includeContracts = true;
	includeAddresses = request.getIncludeAddresses();
	includeContacts = request.getIncludeContacts();
	includeDeliverables = request.getIncludeDeliverables();
	includeModifiers = request.getIncludeModifiers();
	includeOffers = request.getIncludeOffers();
  }


  /**
   * Constructor
   * @param request
   */
  private OutputDetails(EntitlementByXXRequestComplexType request) {
	// This runs after the contract-style defaults, so the request's own contracts flag replaces
	// the true set there. isIncludeContracts can still return true through offers.
	this((ContractRequestComplexType) request);
	includeContracts = request.getIncludeContracts();
	includeServiceNotes = request.getIncludeServiceNotes();
	includeWarranty = request.getIncludeWarranty();
	includeWorkings = request.getIncludeWorkings();
  }


  /**
   * @return Returns the includeAddresses.
   */
  public boolean isIncludeAddresses() {
	return includeAddresses;
  }

  /**
   * @param newIncludeAddresses The includeAddresses to set.
   */
  public void setIncludeAddresses(boolean newIncludeAddresses) {
	includeAddresses = newIncludeAddresses;
  }


  /**
   * @param newIncludeContacts The includeContacts to set.
   */
  public void setIncludeContacts(boolean newIncludeContacts) {
	includeContacts = newIncludeContacts;
  }

  /**
   * @return Returns the includeContacts.
   */
  public boolean isIncludeContacts() {
	return includeContacts;
  }

  /**
   * @param newIncludeOffers The includeOffers to set.
   */
  public void setIncludeOffers(boolean newIncludeOffers) {
	includeOffers = newIncludeOffers;
  }


  /**
   * @return Returns the includeOffers.
   */
  public boolean isIncludeOffers() {
	// Example: with only modifiers set, isIncludeModifiers is true, which makes
	// isIncludeDeliverables true, which makes this method return true, and contracts follow from
	// that.
	return includeOffers || isIncludeDeliverables() || isIncludeModifiers();
  }


  /**
   * @param newIncludeDeliverables The includeDeliverables to set.
   */
  public void setIncludeDeliverables(boolean newIncludeDeliverables) {
	includeDeliverables = newIncludeDeliverables;
  }


  /**
   * @return Returns the includeDeliverables.
   */
  public boolean isIncludeDeliverables() {
	// Modifiers imply deliverables, whatever the stored deliverables flag says.
	return includeDeliverables || isIncludeModifiers();
  }


  /**
   * @param newIncludeModifiers The includeModifiers to set.
   */
  public void setIncludeModifiers(boolean newIncludeModifiers) {
	includeModifiers = newIncludeModifiers;
  }


  /**
   * @return Returns the includeModifiers.
   */
  public boolean isIncludeModifiers() {
	return includeModifiers;
  }


  /**
   * @param newIncludeWarranty The includeWarranty to set.
   */
  public void setIncludeWarranty(boolean newIncludeWarranty) {
	includeWarranty = newIncludeWarranty;
  }


  /**
   * @return Returns the includeWarranty.
   */
  public boolean isIncludeWarranty() {
	return includeWarranty;
  }


  /**
   * @param newIncludeContracts The includeContracts to set.
   */
  public void setIncludeContracts(boolean newIncludeContracts) {
	includeContracts = newIncludeContracts;
  }


  /**
   * @return Returns the includeContracts.
   */
  public boolean isIncludeContracts() {
	// Offers and unique offers both imply contracts, so clearing includeContracts alone does not
	// stop CONTRACT from being emitted while either of them is on.
	return includeContracts || isIncludeUniqueOffers() || isIncludeOffers();
  }


  /**
   * @param newIncludeServiceNotes The includeServiceNotes to set.
   */
  public void setIncludeServiceNotes(boolean newIncludeServiceNotes) {
	includeServiceNotes = newIncludeServiceNotes;
  }


  /**
   * @return Returns the includeServiceNotes.
   */
  public boolean isIncludeServiceNotes() {
	return includeServiceNotes;
  }


  /**
   * @param newIncludeOOSes The includeOOSes to set.
   */
  public void setIncludeOOSes(boolean newIncludeOOSes) {
	includeOOSes = newIncludeOOSes;
  }


  /**
   * @return Returns the includeOOSes.
   */
  public boolean isIncludeOOSes() {
	return includeOOSes;
  }


  /**
   * @param newIncludeWorkings The includeWorkings to set.
   */
  public void setIncludeWorkings(boolean newIncludeWorkings) {
	includeWorkings = newIncludeWorkings;
  }


  /**
   * @return Returns the includeWorkings.
   */
  public boolean isIncludeWorkings() {
	return includeWorkings;
  }


  /**
   * @param newIncludeUniqueOffers The includeUniqueOffers to set.
   */
  public void setIncludeUniqueOffers(boolean newIncludeUniqueOffers) {
	includeUniqueOffers = newIncludeUniqueOffers;
  }


  /**
   * @return Returns the includeUniqueOffers.
   */
  public boolean isIncludeUniqueOffers() {
	// Unique deliverables imply unique offers, in the same way that deliverables imply offers.
	return includeUniqueOffers || isIncludeUniqueDeliverables();
  }


  /**
   * @param newIncludeUniqueDeliverables The includeUniqueDeliverables to set.
   */
  public void setIncludeUniqueDeliverables(boolean newIncludeUniqueDeliverables) {
	includeUniqueDeliverables = newIncludeUniqueDeliverables;
  }


  /**
   * @return Returns the includeUniqueDeliverables.
   */
  public boolean isIncludeUniqueDeliverables() {
	return includeUniqueDeliverables;
  }


  public String toDbString () {
	// Each selected keyword is followed by a pipe, so an empty selection gives an empty string.
	// Example: with only includeModifiers set, the result is CONTRACT|OFFER|DELIVERABLE|MODIFIER|.
	StringBuffer buf = new StringBuffer();
	if (isIncludeContracts()) {
	  buf.append(C_DETAIL_CONTRACT);
	  buf.append('|');
	}
	if (isIncludeOOSes()) {
	  buf.append(C_DETAIL_OOS);
	  buf.append('|');
	}
	if (isIncludeAddresses()) {
	  buf.append(C_DETAIL_ADDRESS);
	  buf.append('|');
	}
	if (isIncludeContacts()) {
	  buf.append(C_DETAIL_CONTACT);
	  buf.append('|');
	}
	if (isIncludeOffers()) {
	  buf.append(C_DETAIL_OFFER);
	  buf.append('|');
	}
	if (isIncludeDeliverables()) {
	  buf.append(C_DETAIL_DLV);
	  buf.append('|');
	}
	if (isIncludeModifiers()) {
	  buf.append(C_DETAIL_MOD);
	  buf.append('|');
	}
	// Unique deliverables are written before unique offers, the reverse of the
	// offer-then-deliverable order above.
	if (isIncludeUniqueDeliverables()) {
	  buf.append(C_DETAIL_UNIQUE_DLV);
	  buf.append('|');
	}
	if (isIncludeUniqueOffers()) {
	  buf.append(C_DETAIL_UNIQUE_OFFER);
	  buf.append('|');
	}
	return buf.toString();
  }
}
