/*
 * Collects the contracts, obligation headers, service items, offers, deliverables, modifiers,
 * applies-to entries, contacts, locations and OOS objects of one reply in key-ordered maps. Once
 * everything is stored, mergeAndCalculateAll attaches each child to its parent by looking up the
 * key returned by the child key's getParent. It then links contacts, locations and OOSes by ID,
 * derives per-contract unique offers, and aggregates dates and flags. Contracts are stored twice:
 * once per obligation-header key, and once under a deduplicating unique key that getUniqueContract
 * resolves to. Contexts from separate queries can be combined with mergeWith before merging.
 */
package com.hp.es.service.contractEntitlement;

import com.hp.es.service.contractEntitlement.db.OutputDetails;
import com.hp.es.service.contractEntitlement.keys.AppliesToKey;
import com.hp.es.service.contractEntitlement.keys.ContactKey;
import com.hp.es.service.contractEntitlement.keys.DelivModifierKey;
import com.hp.es.service.contractEntitlement.keys.DeliverableKey;
import com.hp.es.service.contractEntitlement.keys.Key;
import com.hp.es.service.contractEntitlement.keys.LocationKey;
import com.hp.es.service.contractEntitlement.keys.ModifierKey;
import com.hp.es.service.contractEntitlement.keys.OOSKey;
import com.hp.es.service.contractEntitlement.keys.ObligationHeaderKey;
import com.hp.es.service.contractEntitlement.keys.ServiceKey;
import com.hp.es.service.util.DateHelper;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.XMLIdGenerator;
import com.hp.es.xml.service.AppliesTo;
import com.hp.es.xml.service.ContactComplexType;
import com.hp.es.xml.service.ContractComplexType;
import com.hp.es.xml.service.Deliverable;
import com.hp.es.xml.service.LocationComplexType;
import com.hp.es.xml.service.ModifierComplexType;
import com.hp.es.xml.service.OOSComplexType;
import com.hp.es.xml.service.ObligationHeader;
import com.hp.es.xml.service.OfferComplexType;
import com.hp.es.xml.service.ServiceItem;
import com.hp.es.xml.service.UniqueDeliverable;
import com.hp.es.xml.service.UniqueOffer;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.exolab.castor.types.Date;
import org.exolab.castor.types.DateTimeBase;

/**
 * Collects the objects of a reply and links them into contracts.
 */
public class EsReplyContext {

  static final String EMPTY_STRING = "";

  // these constants map to the portfolio flag values, which will become keys
  static final String BLUE_PORTFOLIO_FLAG      = "S";
  static final String RED_PORTFOLIO_FLAG       = "C";
  static final String PURPLE_PORTFOLIO_FLAG    = "G";
  static final String BLUE_KEY_PREFIX          = BLUE_PORTFOLIO_FLAG+"-";
  static final String RED_KEY_PREFIX           = RED_PORTFOLIO_FLAG+"-";
  static final String PURPLE_KEY_PREFIX        = PURPLE_PORTFOLIO_FLAG+"-";
  /**
   * Prefix of unique keys for contracts that carry a care pack serial number; the serial number
   * takes precedence over every portfolio flag in addContract.
   */
  static final String CARE_PACK_KEY_PREFIX     = "CP_";
  /**
   * Prefix of unique keys built from the produceUniqueId counter; mergeWith relies on this prefix
   * to recognise keys that are only meaningful inside one context.
   */
  static final String INTERNAL_PREFIX          = "INTERNAL_ID_";


  // all Maps map from Key to value
  private TreeMap<Key, Object>   locationMap;
  //TreeMap uses Compare interface for ordering.
  private TreeMap<ObligationHeaderKey, ContractComplexType> allContractMap;
  //map contract keys to unique keys.
  private TreeMap<ObligationHeaderKey, String>   contractMap;
  //maps the unique key to contract object.
  private TreeMap<String, ContractComplexType>   uniqueContractMap;
  /**
   * Replaced wholesale by createContactRefs, so after merging it holds only contacts that some
   * contract or OOS points to.
   */
  private TreeMap<Key, Object>   contactMap;
  //key to OOS object map.
  private TreeMap<Key, Object>   oosMap;
  /**
   * Keyed by ObligationHeaderKey, which is also the contract key, so headers are attached to
   * contracts without a getParent call.
   */
  private TreeMap<Key, Object>   obligationHeaderMap;
  private TreeMap<Key, Object>   serviceItemMap;
  private TreeMap<Key, Object>   offerMap;
  private TreeMap<Key, Object>   modifierMap;
  private TreeMap<Key, Object>   deliverableMap;
  private TreeMap<Key, Object>   delivModifierMap;
  private TreeMap<Key, Object>   appliesToMap;
  /**
   * Product ID to aggregated product ID, filled by setAggProductId and handed out as the live map
   * by getAggProductIdMapping.
   */
  private HashMap<String, String>  aggProductIdMap;
  //service key -> service warranty start date eligibility
  private HashMap<Key, Object>   serviceStartDateElgibilityMap;
  //from oos to the warranty start date.
  private HashMap<Key, Object>   oosWtyStartDateMap;
  //this is always the minimum date for all contracts found in the RTE.
  private Date overallContractStartDate;
  //this is always the maximum date for all contracts found in the RTE.
  private Date overallContractEndDate;
  /**
   * Sticky across calls: calculateAggregatedValues and mergeWith only ever turn it on, never back
   * off.
   */
  private boolean isActiveContractEntitlement = false;

  // chunk management
  private int currentChunkSize;
  /**
   * Both chunk counters are only stored and returned here; nothing in this class reads them.
   */
  private int totalResultSize;

  // unique Id counter
  private int uniqueId = 1;

  /**
   * Decides which merge, reference and cleanup steps mergeAndCalculateAll runs.
   */
  private OutputDetails outputDetails;

  /**
   * Supplies the XML IDs that addLocation, addContact, addOOS and addOffer set at insertion time,
   * before any references to those objects are created.
   */
  private XMLIdGenerator xmlIdGenerator;

  /**
   * All maps start empty and the unique-key counter starts at 1; the generator is obtained once
   * per context.
   */
  public EsReplyContext(OutputDetails outputDetails) {
    super();
    this.outputDetails = outputDetails;
    locationMap = new TreeMap<Key, Object>();
    allContractMap = new TreeMap<ObligationHeaderKey, ContractComplexType>();
    contractMap = new TreeMap<ObligationHeaderKey, String>();
    uniqueContractMap = new TreeMap<String, ContractComplexType>();
    contactMap = new TreeMap<Key, Object>();
    oosMap = new TreeMap<Key, Object>();
    obligationHeaderMap = new TreeMap<Key, Object>();
    serviceItemMap = new TreeMap<Key, Object>();
    offerMap = new TreeMap<Key, Object>();
    modifierMap = new TreeMap<Key, Object>();
    deliverableMap = new TreeMap<Key, Object>();
    delivModifierMap = new TreeMap<Key, Object>();
    appliesToMap = new TreeMap<Key, Object>();
    aggProductIdMap = new HashMap<String, String>();
    serviceStartDateElgibilityMap = new HashMap<Key, Object>();
    oosWtyStartDateMap = new HashMap<Key, Object>();
    isActiveContractEntitlement = false;
    overallContractStartDate = null;
    overallContractEndDate = null;
    xmlIdGenerator = XMLIdGenerator.getXMLIdGenerator('C');
  }

  /**
   * Meaningful only after calculateAggregatedValues (or mergeWith) has run; true if any obligation
   * header of any contract was active.
   */
  public boolean isActiveContractEntitlement(){
	  return this.isActiveContractEntitlement;
  }
  
  /**
   * Earliest header start date over all unique contracts; null until calculateAggregatedValues
   * runs or when no header has a start date.
   */
  public Date getOverallContractStartDate(){
	  return this.overallContractStartDate;
  }
  
  /**
   * Null whenever any header of any contract lacks an end date, because maxDate yields null on a
   * missing side.
   */
  public Date getOverallContractEndDate(){
	  return this.overallContractEndDate;
  }

  /**
   * Must run after all add calls. Offers and obligation headers reach contracts through
   * contractMap, so they are dropped unless addContract registered their parent key first. Contact
   * and location links are built only from contracts in uniqueContractMap, and aggregation reads
   * the headers attached in the earlier steps.
   */
  public void mergeAndCalculateAll() {

    // attach the child objects to their parents
    if(outputDetails.isIncludeModifiers()) {
      mergeDelivModifierToDeliverable();
      mergeModifierToOffer();
    }
    if(outputDetails.isIncludeDeliverables() || outputDetails.isIncludeUniqueDeliverables()) {
      mergeDeliverableToOffer();
    }
    if(outputDetails.isIncludeOffers() || outputDetails.isIncludeUniqueOffers()) {
      mergeAppliesToToOffer();
      mergeOfferToContract();
    }
    // Service items and obligation headers are always merged, whatever the output flags, because
    // calculateAggregatedValues needs the headers on each contract.
    mergeServiceItemToObligationHeader();
    mergeObligationHeaderToContract();

    // create the references and drop unreferenced contacts and locations
    if (outputDetails.isIncludeContacts()) {
      // The contract flag is always true, and the OOS flag follows the request; the first argument
      // makes the call prune unreferenced contacts.
      createContactRefs(true, outputDetails.isIncludeOOSes(), true);
    }
    if (outputDetails.isIncludeAddresses()) {
      createLocationRefs(true, outputDetails.isIncludeOOSes(), true);
    }
    if (outputDetails.isIncludeOffers() && outputDetails.isIncludeOOSes()) {
      createAppliesToOOSRefs();
    }
    if (outputDetails.isIncludeOffers()) {
      createServiceItemOfferRefs();
    }

    // Unique offers are built from the offers already attached to contracts, so this block relies
    // on mergeOfferToContract having run, which the isIncludeUniqueOffers condition above
    // guarantees.
    if (outputDetails.isIncludeUniqueOffers()) {
      createUniqueOffersAndDeliverables(outputDetails.isIncludeUniqueDeliverables());
      if(outputDetails.isIncludeOffers() == false) {
        // Offers were merged only to derive unique offers; when plain offers are not requested,
        // service items are stripped from every header and offers from every unique contract.
        Iterator<Key> it = obligationHeaderMap.keySet().iterator();
        while(it.hasNext()) {
          ObligationHeaderKey key = (ObligationHeaderKey) it.next();
          ObligationHeader ohdr = (ObligationHeader)obligationHeaderMap.get(key);
          ohdr.removeAllServiceItem();
          ContractComplexType contr = this.getUniqueContract(key);
          if (contr != null) {
            contr.removeAllOffer();
          }
        }
      }
      else if(outputDetails.isIncludeDeliverables() == false) {
        // Deliverables and modifiers were attached only so unique deliverables could be computed;
        // they are removed from each offer when plain deliverables are not wanted.
        Iterator<Key> it = offerMap.keySet().iterator();
        while(it.hasNext()) {
          ServiceKey key = (ServiceKey) it.next();
          OfferComplexType offer = (OfferComplexType) offerMap.get(key);
          offer.removeAllDeliverable();
          offer.removeAllModifier();
        }
      }
    }

    // Runs last so headers, including those of deduplicated contracts, are already on their
    // contracts.
    this.calculateAggregatedValues();

  }

  /**
   * After createLocationRefs has run with pruning, only locations referenced by a contract or OOS
   * remain.
   */
  public Collection<Object> getLocations() {
    return locationMap.values();
  }

  public Collection<Object> getContacts() {
    return contactMap.values();
  }

  public ContactComplexType getContact(ContactKey key) {
    return (ContactComplexType) contactMap.get(key);
  }

  /**
   * Two-step lookup: the header key gives the unique key, which gives the surviving contract. For
   * duplicate contracts this may be a different object than the one added under this key.
   */
  public ContractComplexType getUniqueContract(ObligationHeaderKey key) {
    //look up in the contractMap, and then in the uniqueContractMap.
    Object uniqueKey = contractMap.get(key);
    if ( uniqueKey != null )
	    return uniqueContractMap.get(uniqueKey);
    else 
    	return null;
  }
  
  /**
   * Returns exactly the object passed to addContract for this key, even if a newer duplicate
   * replaced it in uniqueContractMap.
   */
  public ContractComplexType getContract(ObligationHeaderKey key) {
	//use the allContractMap.
	return allContractMap.get(key);
  }

  /**
   * Get the unique contracts, where duplicates have been removed.
   */
  public Collection<ContractComplexType> getContracts() {
    return uniqueContractMap.values();
  }

  public OOSComplexType getOOS(OOSKey key) {
    return (OOSComplexType) oosMap.get(key);
  }

  public Collection<Object> getOOSes() {
    return oosMap.values();
  }

  /**
   * Hands out the internal map itself, so changes made by the caller affect this context.
   */
  public TreeMap<Key, Object> getAppliesTo(){
	  return appliesToMap;
  }

  /**
   * Returns "F" for keys added with a null eligibility, and null for keys never added.
   */
  public String getSvcWtyStartDateEligibility(ServiceKey serviceKey){
	  return (String) serviceStartDateElgibilityMap.get(serviceKey);
  }

  /**
   * Keys that were added with a null date were never stored, so they also yield null here.
   */
  public Date getOosWarrantyStartDate(String soldToOosKey){
	  java.sql.Date result;
	  result = (java.sql.Date) oosWtyStartDateMap.get(new OOSKey(soldToOosKey));
	  if( result == null) return null;

	  // The deprecated getters and constructor share the same year-1900 and zero-based-month
	  // convention, so the day survives intact while the time of day becomes midnight.
	  return new Date(new java.util.Date(result.getYear(), result.getMonth(), result.getDate()));
  }
  
  /**
   * The ID is assigned on every call, so re-adding under the same key stores a new object with a
   * fresh ID in place of the old one.
   */
  public void addLocation(LocationKey key, LocationComplexType location) {
    location.setId(xmlIdGenerator.nextId());
    storeObject(key, location, locationMap);
  }

  /**
   * A later call for the same product ID overwrites the earlier mapping.
   */
  public void setAggProductId(String prodId, String aggProdId){
	  aggProductIdMap.put(prodId, aggProdId);
  }

  public HashMap<String, String> getAggProductIdMapping(){
	  return aggProductIdMap;
  }

/**
 * Stores the contract under its key and under a unique key derived from its portfolio flag.
 * @param key
 * @param contract
 */
  public void addContract(ObligationHeaderKey key, ContractComplexType contract){
    // Unlike the other add methods, this one assigns no XML ID and keeps two views of the
    // contract.
    if (key == null)
      throw new NullPointerException("The key must never be null");
    if (contract == null)
      throw new NullPointerException("The object must never be null");

    String uniqueKey  = null;
    String existingPublishDate = null;
    String ctrPublishDate = null;

    // Unique key choice: a care pack serial wins, then portfolio G keys on agreement ID, S on OOS
    // group ID plus data entry site, and C or unknown flags get a fresh internal key. For example,
    // two S contracts with OOS group "G1" and site "X" both map to "S-G1-X" and collapse into one.
    if ( contract.getPortfolioFlag() != null) {
      if ( contract.getHPCarePackSerialNumber() != null) {
          uniqueKey = CARE_PACK_KEY_PREFIX + contract.getHPCarePackSerialNumber() + '-' +
                 contract.getProductShipToCountryCode() + '-' + contract.getPortfolioFlag();
      } else if ( contract.getPortfolioFlag().equals(PURPLE_PORTFOLIO_FLAG)) {
        uniqueKey = PURPLE_KEY_PREFIX + contract.getSvcAgreementID();
      } else if ( contract.getPortfolioFlag().equals(BLUE_PORTFOLIO_FLAG)) {
        uniqueKey = BLUE_KEY_PREFIX + contract.getOOSGroupID() + '-'
            + contract.getDataEntrySite();
      } else if ( contract.getPortfolioFlag().equals(RED_PORTFOLIO_FLAG)) {
        // C contracts always get a fresh counter value, so they never collapse with each other.
        uniqueKey = INTERNAL_PREFIX + produceUniqueId();
      }
    }

    // Covers a null portfolio flag and any flag other than S, C or G.
    if (uniqueKey == null)
    	uniqueKey = INTERNAL_PREFIX + produceUniqueId(); //set as default.

    //at this point the uniqueKey should not be null.
    // always use the most recent CDOPublishDate to
    // determine whether the values in the contract must be overwritten
    ContractComplexType existing = uniqueContractMap.get(uniqueKey);		//check if the contract is present
    if (existing == null) {
      uniqueContractMap.put(uniqueKey, contract);
    } else {
      // contract already exists
      existingPublishDate = existing.getCdoPublishDate();
      ctrPublishDate = contract.getCdoPublishDate();
      // Publish dates are compared as strings, so the newer one wins only if the format sorts
      // lexicographically; an existing contract without a date is always replaced, and a newcomer
      // without one never wins.
      if (existingPublishDate == null || (ctrPublishDate != null && ctrPublishDate.compareTo(existingPublishDate) > 0)) {
        uniqueContractMap.put(uniqueKey, contract);
        // special handling flag is a concatenation of the Y's from all contracts matched into the same unique key
        contract.setSpecialHandling(contract.getSpecialHandling() || existing.getSpecialHandling());
      } else {
        // The older contract stays in place, but a special-handling flag set on the newcomer is
        // still carried over.
        existing.setSpecialHandling(contract.getSpecialHandling() || existing.getSpecialHandling());
      }
    }

    // map contract Key to the unique key for subsequent lookup
    contractMap.put(key, uniqueKey);
    // The header key keeps pointing at the contract passed here, while contractMap sends it to the
    // surviving unique contract.
    allContractMap.put(key, contract);
  }

  public void addContact(ContactKey key, ContactComplexType contact) {
    contact.setId(xmlIdGenerator.nextId());
    storeObject(key, contact, contactMap);
  }

  public void addOOS(OOSKey key, OOSComplexType oos) {
    oos.setId(xmlIdGenerator.nextId());
    storeObject(key, oos, oosMap);
  }

  public void addObligationHeader(ObligationHeaderKey key, ObligationHeader header) {
    storeObject(key, header, obligationHeaderMap);
  }

  public void addServiceItem(ServiceKey key, ServiceItem serviceItem) {
    storeObject(key, serviceItem, serviceItemMap);
  }

  public void addOffer(ServiceKey key, OfferComplexType offer) {
    offer.setId(xmlIdGenerator.nextId());
    storeObject(key, offer, offerMap);
  }

  public void addModifier(ModifierKey key, ModifierComplexType modifier) {
    storeObject(key, modifier, modifierMap);
  }

  public void addDeliverable(DeliverableKey key, Deliverable deliverable) {
    storeObject(key, deliverable, deliverableMap);
  }

  public void addDelivModifier(DelivModifierKey key, ModifierComplexType modifier) {
    storeObject(key, modifier, delivModifierMap);
  }

  public void addAppliesTo(AppliesToKey key, AppliesTo appliesTo){
	  storeObject(key, appliesTo, appliesToMap);
  }

  /**
   * A null eligibility is stored as "F" because storeObject rejects null values.
   */
  public void addSvcWtyStartDateEligibility( ServiceKey key, String startDateEligibility){
	  if( startDateEligibility != null)
		  storeObject(key, startDateEligibility, serviceStartDateElgibilityMap);
	  else
		  storeObject(key, "F", serviceStartDateElgibilityMap);
  }

  /**
   * Null dates are silently skipped for the same reason.
   */
  public void addOosWarrantyStartDate(OOSKey key, java.sql.Date theDate){
	  if( theDate != null)
		  storeObject(key, theDate, oosWtyStartDateMap);
  }

  /**
   * Shared by every add method: null keys or values fail fast, and a repeated key replaces the
   * earlier value.
   */
  private void storeObject(Key key, Object value, Map<Key, Object> target) {
    if (key == null)
      throw new NullPointerException("The key must never be null");
    if (value == null)
      throw new NullPointerException("The object must never be null");
    target.put(key, value);
  }

  /**
   * Each merge method follows the same pattern: walk the child map in key order, find the parent
   * through getParent, and append the child. Orphans whose parent was never added are skipped
   * without error.
   */
  void mergeDelivModifierToDeliverable() {
    DelivModifierKey key;
    DeliverableKey parent;
    Deliverable deliverable;
    Iterator<Key> it = delivModifierMap.keySet().iterator();
    while(it.hasNext()) {
      key = (DelivModifierKey) it.next();
      parent = (DeliverableKey) key.getParent();
      deliverable = (Deliverable) deliverableMap.get(parent);
      if (deliverable != null) {
        deliverable.addDelivModifier((ModifierComplexType) delivModifierMap.get(key));
      }
    }
  }

  void mergeDeliverableToOffer() {
    DeliverableKey key;
    ServiceKey parent;
    OfferComplexType offer;
    Iterator<Key> it = deliverableMap.keySet().iterator();
    while(it.hasNext()) {
      key = (DeliverableKey) it.next();
      parent = (ServiceKey) key.getParent();
      offer = (OfferComplexType) offerMap.get(parent);
      if (offer != null) {
        offer.addDeliverable((Deliverable) deliverableMap.get(key));
      }
    }
  }

  void mergeModifierToOffer() {
    ModifierKey key;
    ServiceKey parent;
    OfferComplexType offer;
    Iterator<Key> it = modifierMap.keySet().iterator();
    while(it.hasNext()) {
      key = (ModifierKey) it.next();
      parent = (ServiceKey) key.getParent();
      offer = (OfferComplexType) offerMap.get(parent);
      if (offer != null) {
        offer.addModifier((ModifierComplexType) modifierMap.get(key));
      }
    }
  }

  void mergeAppliesToToOffer() {
    AppliesToKey key;
    ServiceKey parent;
    OfferComplexType offer;
    Iterator<Key> it = appliesToMap.keySet().iterator();
    while(it.hasNext()) {
      key = (AppliesToKey) it.next();
      parent = (ServiceKey) key.getParent();
      offer = (OfferComplexType) offerMap.get(parent);
      if (offer != null) {
        offer.addAppliesTo((AppliesTo) appliesToMap.get(key));
      }
    }
  }

  /**
   * Goes through getUniqueContract, so offers from every duplicate contract gather on the one
   * surviving contract.
   */
  void mergeOfferToContract() {
    ServiceKey key;
    ObligationHeaderKey parent;
    ContractComplexType contract;
    Iterator<Key> it = offerMap.keySet().iterator();
    while(it.hasNext()) {
      key = (ServiceKey) it.next();
      parent = (ObligationHeaderKey) key.getParent();
      contract = this.getUniqueContract(parent);
      if (contract != null) {
        contract.addOffer((OfferComplexType) offerMap.get(key));
      }
    }
  }

  /**
   * Headers of all duplicates land on the surviving contract, which lets calculateAggregatedValues
   * span every header of the duplicates.
   */
  void mergeObligationHeaderToContract() {
    ObligationHeaderKey key, parent;
    ContractComplexType contract;
    Iterator<Key> it = obligationHeaderMap.keySet().iterator();
    while(it.hasNext()) {
      key = (ObligationHeaderKey) it.next();
      // the obligation header key is also the contract key
      parent = key;
      contract = this.getUniqueContract(parent);
      if (contract != null) {
        contract.addObligationHeader((ObligationHeader) obligationHeaderMap.get(key));
      }
    }
  }

  /**
   * Runs before headers are attached to contracts, but since objects are linked by reference the
   * order only affects what is appended, not what is reachable.
   */
  void mergeServiceItemToObligationHeader() {
    ServiceKey key;
    ObligationHeaderKey parent;
    ObligationHeader header;
    Iterator<Key> it = serviceItemMap.keySet().iterator();
    while(it.hasNext()) {
      key = (ServiceKey) it.next();
      parent = (ObligationHeaderKey) key.getParent();
      header = (ObligationHeader) obligationHeaderMap.get(parent);
      if (header != null) {
        header.addServiceItem((ServiceItem) serviceItemMap.get(key));
      }
    }
  }

  /**
   * Location references are resolved against the current locationMap, while referenced entries are
   * collected into a fresh map. The old map is swapped out only at the end, after every lookup has
   * finished.
   */
  void createLocationRefs(boolean removeUnusedLocations, boolean createOOSRefs, boolean createContractRefs) {
    //map between id and Location. Will be used to notice which locations
    //need to be kept and which entries should be removed.
    TreeMap<Key, Object> map = new TreeMap<Key, Object>();

    // first - build the list of all Locations referenced by other objects, and create the references
    if (createContractRefs) {
      Iterator<ContractComplexType> it = uniqueContractMap.values().iterator();
      ContractComplexType c;
      while(it.hasNext()) {
        c = it.next();
        c.setSoldToCustomerRef(addLocation(map, c.getSoldToCustomerID()));
        c.setSWShipToCustomerRef(addLocation(map, c.getSWShipToCustomerID()));
        c.setProductShipToCustomerRef(addLocation(map, c.getProductShipToCustomerID()));
        c.setPSPCustomerRef(addLocation(map, c.getPSPCustomerID()));
        c.setOrderingPartyCustomerRef(addLocation(map, c.getOrderingPartyCustomerID()));
      }
    }
    if (createOOSRefs) {
      Iterator<Object> it = oosMap.values().iterator();
      OOSComplexType c;
      while(it.hasNext()) {
        c = (OOSComplexType) it.next();
        c.setSWShipToCustomerRef(addLocation(map, c.getSWShipToCustomerID()));
        c.setProductShipToCustomerRef(addLocation(map, c.getProductShipToCustomerID()));
      }
    }

    // Without pruning, the collected map is discarded and every stored location stays.
    if (removeUnusedLocations) {
      // eliminate ones that are not referenced (do this by replacing locationMap with map)
      locationMap = map;
    }
  }

  /**
   * Returns null for a null ID or an unknown location, so the matching reference on the contract
   * or OOS is cleared rather than left stale.
   */
  private LocationComplexType addLocation(Map<Key, Object> map, String id) {
    if (id == null) {
      return null;
    }
    Key key = new LocationKey(id);
    LocationComplexType location = (LocationComplexType) locationMap.get(key);
    if (location != null) {
      map.put(key, location);
    }
    return location;
  }

  /**
   * Same collect-then-replace scheme as createLocationRefs, but for contacts, with three person
   * references on OOSes and six references on contracts.
   */
  void createContactRefs(boolean removeUnusedContact, boolean createOOSRefs, boolean createContractRefs) {
    //map between id and Contact. Will be used to notice which contacts
    //need to be kept and which entries should be removed.
    TreeMap<Key, Object> map = new TreeMap<Key, Object>();

    if (createContractRefs) {
      Iterator<ContractComplexType> it = uniqueContractMap.values().iterator();
      ContractComplexType c;
      while(it.hasNext()) {
        c = it.next();
        c.setSystemMgrPersonRef(addContact(map, c.getSystemMgrPersonID()));
        c.setSWShipToPersonRef(addContact(map, c.getSWShipToPersonID()));
        c.setHWShipToPersonRef(addContact(map, c.getHWShipToPersonID()));
        c.setPSPCustomerRef(addContact(map, c.getPSPCustomerID()));
        c.setHPAdminPersonRef(addContact(map, c.getHPAdminPersonID()));
        c.setOrdererPersonRef(addContact(map, c.getOrdererPersonID()));
      }
    }
    if (createOOSRefs) {
      Iterator<Object> it = oosMap.values().iterator();
      OOSComplexType c;
      while(it.hasNext()) {
        c = (OOSComplexType) it.next();
        c.setSystemMgrPersonRef(addContact(map, c.getSystemMgrPersonID()));
        c.setSWShipToPersonRef(addContact(map, c.getSWShipToPersonID()));
        c.setHWShipToPersonRef(addContact(map, c.getHWShipToPersonID()));
      }
    }

    if (removeUnusedContact) {
      //eliminate contacts that have not been used (maps).
      contactMap = map;
    }
  }

  /**
   * Lookups read the old contactMap; only hits are copied into the map that will replace it.
   */
  private ContactComplexType addContact(Map<Key, Object> map, String id) {
    if (id == null) {
      return null;
    }
    ContactKey key = new ContactKey(id);
    ContactComplexType contact = (ContactComplexType) contactMap.get(key);
    if (contact != null) {
      map.put(key, contact);
    }
    return contact;
  }

  /**
   * An AppliesToKey carries the string key of its OOS; entries without one, or whose OOS was never
   * added, stay unlinked.
   */
  void createAppliesToOOSRefs(){
	  AppliesToKey key;
	  String oosKeyString;
	  OOSKey oosKey;
	  AppliesTo appliesTo;
	  OOSComplexType oos;


	  Iterator<Key> it = appliesToMap.keySet().iterator();
	  while (it.hasNext()){
		  key = (AppliesToKey) it.next();
		  oosKeyString = key.getOOSKey();
		  if(oosKeyString != null){
			  oosKey = new OOSKey(oosKeyString);
			  appliesTo = (AppliesTo) appliesToMap.get(key);
			  oos = (OOSComplexType) oosMap.get(oosKey);
			  if(appliesTo != null &&
			     oos != null) {
				  appliesTo.setOOSRef(oos);
			  }
		  }
	  }
  }

  /**
   * A service item and its offer are stored under the same ServiceKey, so the offer is found by
   * reusing the item's own key.
   */
  void createServiceItemOfferRefs(){
	  ServiceKey key;
	  ServiceItem serviceItem;
	  OfferComplexType offer;

	  Iterator<Key> it = serviceItemMap.keySet().iterator();
	  while(it.hasNext()) {
		  key = (ServiceKey) it.next();
		  serviceItem = (ServiceItem) serviceItemMap.get(key);
		  offer = (OfferComplexType) offerMap.get(key);
		  if(serviceItem != null && offer != null)
			  serviceItem.setOfferRef(offer);
	  }
  }

  //calculate 3 things 
  //a. HeaderStartDate and HeaderEndDate
  //b. activeContractEntitlement indicator
  //c. CCRN
  public void calculateAggregatedValues(){
	  // Per contract: the start is the earliest header start date, ignoring nulls. The end is the
	  // latest header end date, but a single header without one makes the contract end null. The
	  // CCRN is set only when all headers agree on one non-null value.
	  ContractComplexType c;
	  Enumeration<?> obligationHeaderEnum;
	  ObligationHeader oh;
	  Date startDate;
	  Date endDate;
	  HashSet<String> ccrn;
	  boolean isActiveContract;
	  boolean firstObligation;
	  boolean firstContract = true;

	  //for each contract.
	  Iterator<ContractComplexType> it = getContracts().iterator();       
	  while(it.hasNext()){
		  c = it.next();
		  startDate = null;
		  endDate = null;
		  ccrn = new HashSet<String>();
		  isActiveContract = false;

	      obligationHeaderEnum = c.enumerateObligationHeader();
	      if (obligationHeaderEnum != null) {
	    	  firstObligation = true;
	          while (obligationHeaderEnum.hasMoreElements()) {
	            	oh = (ObligationHeader) obligationHeaderEnum.nextElement();

	            	// minDate ignores a null side, so one header without a start date does not
	            	// erase the others.
	            	startDate = minDate(startDate, oh.getHeaderStartDate());

	                // The first header seeds the end date directly, because maxDate(null, x) would
	                // return null and lose it. For example, header ends 2020-01-01 then 2021-06-30
	                // give 2021-06-30, while adding a third with no end gives null.
	                if(firstObligation) {
	                  endDate = oh.getHeaderEndDate();
	                  firstObligation = false;
	                }
	                else {
	                  endDate = maxDate(endDate, oh.getHeaderEndDate());
	                }

	                // Collected as a set, so repeated equal CCRNs count once; two different values
	                // leave the contract's CCRN untouched.
	                if (oh.getCCRN() != null)
	                  ccrn.add(oh.getCCRN());

	                isActiveContract = isActiveContract || oh.getActiveObligation();
	                // The context-wide flag is not reset at the start, so values from earlier
	                // calls or merged contexts persist.
	                isActiveContractEntitlement = isActiveContractEntitlement || isActiveContract;
	            }
	        }
	        c.setActiveContractEntitlement(isActiveContract);
	        c.setHeaderStartDate(startDate);
	        c.setHeaderEndDate(endDate);
	        if (ccrn.size() == 1) {
	          c.setCCRN(ccrn.iterator().next());
	        }
	        // The overall start keeps the value from any previous call or merge, while the overall
	        // end restarts from the first contract on every call.
	        overallContractStartDate = minDate(overallContractStartDate, startDate);
	        if (firstContract) {
	            overallContractEndDate = endDate;
	            firstContract = false;
	          } else {
	            overallContractEndDate = maxDate(overallContractEndDate, endDate);
	          }
	  }
  }
  
  /**
   * Per contract, offers are grouped by offer code into one UniqueOffer each, whose service dates
   * span the earliest applies-to start and latest applies-to end of its offers. With the flag set,
   * deliverables under that code are also reduced to one per deliverable code, first occurrence
   * wins, and added in code order.
   */
  void createUniqueOffersAndDeliverables(boolean calculateUniqueDeliverables) {
    TreeMap<String, UniqueOffer> uniqueOffers;
    TreeMap<String, TreeMap<String, UniqueDeliverable>> uniqueDeliverablesForOfferCode;

    ContractComplexType c;
    Enumeration<?> allOffersEnum, delivEnum;
    OfferComplexType o;
    Deliverable d;
    UniqueOffer uniqueOffer, uo;
    UniqueDeliverable ud;
    TreeMap<String, UniqueDeliverable> uniqueDeliverables;

    Iterator<ContractComplexType> it = getContracts().iterator();
    while(it.hasNext()) {
      c = it.next();
      allOffersEnum = c.enumerateOffer();
      if (allOffersEnum != null) {

        uniqueOffers = new TreeMap<String, UniqueOffer>();
        uniqueDeliverablesForOfferCode = new TreeMap<String, TreeMap<String, UniqueDeliverable>>();

        while(allOffersEnum.hasMoreElements()) {
          o = (OfferComplexType) allOffersEnum.nextElement();
          // Maps are rebuilt for each contract, so grouping never crosses contract boundaries.
          uniqueOffer = uniqueOffers.get(o.getOfferCode());
          if(uniqueOffer == null) {
            // create a new unique offer
            uniqueOffer = new UniqueOffer();
            uniqueOffer.setOfferCode(o.getOfferCode());
            uniqueOffer.setOfferDescription(o.getOfferDescription());
            uniqueOffer.setSvcProductType(o.getSvcProductType());
            uniqueOffer.setServiceStartDate(this.getServiceStartDate(null, o));
            uniqueOffer.setServiceEndDate(this.getServiceEndDate(null, o));
            uniqueOffers.put(o.getOfferCode(), uniqueOffer);
          }
          else {
            uniqueOffer.setServiceStartDate(this.getServiceStartDate(uniqueOffer, o));
            uniqueOffer.setServiceEndDate(this.getServiceEndDate(uniqueOffer, o));
          }

          // keep track of the deliverables
          if (calculateUniqueDeliverables) {

            // Deliverable maps are created even for offers that turn out to have none, so each
            // unique offer finds an entry in the loop below.
            uniqueDeliverables = uniqueDeliverablesForOfferCode.get(o.getOfferCode());
            if(uniqueDeliverables == null) {
              uniqueDeliverables = new TreeMap<String, UniqueDeliverable>();
              uniqueDeliverablesForOfferCode.put(o.getOfferCode(), uniqueDeliverables);
            }

            delivEnum = o.enumerateDeliverable();

            while(delivEnum.hasMoreElements()) {
              d = (Deliverable) delivEnum.nextElement();
              ud = uniqueDeliverables.get(d.getDelivCode());
              if(ud == null) {
                ud = new UniqueDeliverable();
                ud.setDelivCode(d.getDelivCode());
                ud.setDelivName(d.getDelivName());
                ud.setDelivValue(d.getDelivValue());
                uniqueDeliverables.put(ud.getDelivCode(), ud);
              }
            }
          }
        }

        // TreeMap iteration adds unique offers to the contract sorted by offer code.
        Iterator<UniqueOffer> itUo = uniqueOffers.values().iterator();
        while(itUo.hasNext()) {
          uo = itUo.next();
          uniqueDeliverables = uniqueDeliverablesForOfferCode.get(uo.getOfferCode());
          if(uniqueDeliverables != null) {
            Iterator<?> itUd = uniqueDeliverables.values().iterator();
            while (itUd.hasNext()) {
              uo.addUniqueDeliverable((UniqueDeliverable) itUd.next());
            }
          }
          c.addUniqueOffer(uo);
        }
      }
    }

  }

  /**
   * Takes the earliest non-null applies-to start date of the offer. For example, starts of
   * 2020-03-01 and 2020-01-15 give 2020-01-15, which is then combined with the unique offer's
   * existing start through minDate.
   */
  private Date getServiceStartDate(UniqueOffer uniqueOffer, OfferComplexType offer) {
    Date date = null;
    AppliesTo a;
    Enumeration<?> enumeration;

    if(offer != null) {
      if(offer.enumerateAppliesTo() != null) {
        enumeration = offer.enumerateAppliesTo();
        while(enumeration.hasMoreElements()) {
          a = (AppliesTo) enumeration.nextElement();
          if(a.getStartDate() != null) {
            // Replacing when the current date is greater keeps the minimum.
            if(date == null || date.compareTo(a.getStartDate()) == DateTimeBase.GREATER_THAN) {
              date = a.getStartDate();
            }
          }
        }
      }
    }
    // Passed as null for a new unique offer, so only the offer's own dates count there.
    if (uniqueOffer != null) {
      date = minDate(date, uniqueOffer.getServiceStartDate());
    }
    return date;
  }

  /**
   * Mirror of getServiceStartDate that keeps the latest applies-to end date. The final maxDate
   * step means that if either the offer or the existing unique offer has no end date, the result
   * is null.
   */
  private Date getServiceEndDate(UniqueOffer uniqueOffer, OfferComplexType offer) {
    Date date = null;
    AppliesTo a;
    Enumeration<?> enumeration;

    if(offer != null) {
      if(offer.enumerateAppliesTo() != null) {
        enumeration = offer.enumerateAppliesTo();
        while(enumeration.hasMoreElements()) {
          a = (AppliesTo) enumeration.nextElement();
          if(a.getEndDate() != null) {
            if(date == null || date.compareTo(a.getEndDate()) == DateTimeBase.LESS_THAN) {
              date = a.getEndDate();
            }
          }
        }
      }
    }
    // Absorbing: once a unique offer's end date is null, every later offer with the same code
    // keeps it null.
    if (uniqueOffer != null) {
      date = maxDate(date, uniqueOffer.getServiceEndDate());
    }

    return date;
  }

  /**
   * Null-tolerant minimum: a missing date yields the other one, and two equal dates return date2.
   */
  private Date minDate(Date date1, Date date2) {
    if (date1 == null) {
      return date2;
    } else if (date2 == null) {
      return date1;
    } else if (date1.compareTo(date2) == DateTimeBase.LESS_THAN) {
      return date1;
    } else {
      return date2;
    }
  }

  // a missing date on either side yields no end date
  private Date maxDate(Date date1, Date date2) {
    // Equal dates return date2.
    if (date1 == null || date2 == null) {
      return null;
    } else if (date1.compareTo(date2) == DateTimeBase.GREATER_THAN) {
      return date1;
    } else {
      return date2;
    }
  }
  

  /**
   * Chunk values are plain holders set and read by callers.
   */
  public int getCurrentChunkSize() {
    return currentChunkSize;
  }

  public void setCurrentChunkSize(int chunkSize) {
    this.currentChunkSize = chunkSize;
  }

  public int getTotalResultSize() {
    return totalResultSize;
  }

  public void setTotalResultSize(int totalSize) {
    this.totalResultSize = totalSize;
  }

  /**
   * Post-increment, so the first key built is INTERNAL_ID_1; each context and mergeWith call draws
   * from this one counter.
   */
  private int produceUniqueId() {
	return uniqueId++;
  }

  /**
   * Reorders the caller's array in place by ascending OOS key, then returns the first element that
   * has a non-empty product ID. If none has one, element 0 is returned, and an empty array yields
   * null.
   */
  public OOSComplexType getFirstOOS(OOSComplexType[] OOSes) {
    OOSComplexType firstOOS = null;

    // Exchange sort: each position i ends up holding the smallest remaining key. Pairs where
    // either key is null are never swapped.
    for (int i = 0; i < OOSes.length-1; i++) {
      for (int j = i+1 ; j < OOSes.length; j++) {
        if (OOSes[i].getOOSKey() != null && OOSes[j].getOOSKey() != null && OOSes[i].getOOSKey().compareTo(OOSes[j].getOOSKey()) > 0) {
          OOSComplexType tempOOS = OOSes[i];
          OOSes[i] = OOSes[j];
          OOSes[j] = tempOOS;
        }
      }
    }

    // Scans in the sorted order, so the lowest-keyed OOS with a product ID wins.
    for (int i = 0; i < OOSes.length; i++) {
      if (OOSes[i].getProduct() != null && OOSes[i].getProduct().getProductID() != null && !"".equals(OOSes[i].getProduct().getProductID())) {
        firstOOS = OOSes[i];
        break;
      }
    }

    // Fallback when no element has a product ID.
    if(firstOOS == null && OOSes.length > 0 && OOSes[0] != null) {
      firstOOS = OOSes[0];
    }

    return firstOOS;
  }

  /**
   * Folds another context into this one. Same-key entries from the other context replace this
   * one's, and non-internal unique contracts are overwritten without the publish-date check used
   * by addContract. The overall end date is not merged; the next calculateAggregatedValues call
   * recomputes it.
   */
  public void mergeWith(EsReplyContext replyContext) {
	// contractMap is copied first and then corrected in the loop below, which repoints keys whose
	// unique key was renamed.
	locationMap.putAll(replyContext.locationMap);
	allContractMap.putAll(replyContext.allContractMap);
    contractMap.putAll(replyContext.contractMap);

    // contracts under an internal key get a key of this context, so that they do not replace this context's ones
    for (Map.Entry<String, ContractComplexType> entry : replyContext.uniqueContractMap.entrySet()) {
      // Internal keys from the other context are redrawn from this counter to avoid collisions.
      // For example, its INTERNAL_ID_1 becomes INTERNAL_ID_5 if this counter stands at 5, and
      // every header key that pointed at INTERNAL_ID_1 is repointed to INTERNAL_ID_5.
      String uniqueKey = entry.getKey().startsWith(INTERNAL_PREFIX) ? INTERNAL_PREFIX + produceUniqueId() : entry.getKey();
      uniqueContractMap.put(uniqueKey, entry.getValue());
      // Full scan of the other contractMap for every unique contract, so cost grows with the
      // product of both sizes.
      for (Map.Entry<ObligationHeaderKey, String> contractKey : replyContext.contractMap.entrySet()) {
        if (contractKey.getValue().equals(entry.getKey())) {
          contractMap.put(contractKey.getKey(), uniqueKey);
        }
      }
    }
    contactMap.putAll(replyContext.contactMap);
    oosMap.putAll(replyContext.oosMap);

    obligationHeaderMap.putAll(replyContext.obligationHeaderMap);
    serviceItemMap.putAll(replyContext.serviceItemMap);

    offerMap.putAll(replyContext.offerMap);
    modifierMap.putAll(replyContext.modifierMap);
    deliverableMap.putAll(replyContext.deliverableMap);

    delivModifierMap.putAll(replyContext.delivModifierMap);
    appliesToMap.putAll(replyContext.appliesToMap);
    aggProductIdMap.putAll(replyContext.aggProductIdMap);

    serviceStartDateElgibilityMap.putAll(replyContext.serviceStartDateElgibilityMap);
    oosWtyStartDateMap.putAll(replyContext.oosWtyStartDateMap);

    // Both dates are converted so DateHelper can compare them; the earlier start is kept, and a
    // missing start on this side is filled from the other.
    java.util.Date replyStartDate = DateHelper.mapCastorDate2Java(replyContext.overallContractStartDate);
    java.util.Date thisStartDate = DateHelper.mapCastorDate2Java(this.overallContractStartDate);

    if(replyStartDate != null && (thisStartDate == null || DateHelper.isGreater(thisStartDate, replyStartDate))){
      this.overallContractStartDate = replyContext.overallContractStartDate;
    }
    
    // Only switches the flag on; an active context is never turned inactive by merging.
    if( !this.isActiveContractEntitlement && replyContext.isActiveContractEntitlement ){
    	this.isActiveContractEntitlement = replyContext.isActiveContractEntitlement;
    }
    
  }

  /**
   * Clears and nulls most maps and both overall dates; calling any method that touches a nulled
   * map afterwards throws NullPointerException, so this must be the last call on the context.
   */
  public void destroy(){
	  ESLog.debug("Destroy all, we finished using Context");
	  if(locationMap != null){
		  locationMap.clear();
		  locationMap = null;
	  }

	  if(allContractMap != null){
		  allContractMap.clear();
		  allContractMap = null;		  
	  }
	  
	  if(contractMap != null){
		  contractMap.clear();
		  contractMap = null;
	  }

	  if(uniqueContractMap != null){
		  uniqueContractMap.clear();
		  uniqueContractMap = null;
	  }
	  
	  if(contactMap != null){
		  contactMap.clear();
		  contactMap = null;
	  }
	  
	  if(oosMap != null){
		  oosMap.clear();
		  oosMap = null;
	  }

	  if(obligationHeaderMap != null){
		  obligationHeaderMap.clear();
		  obligationHeaderMap = null;
	  }

	  if(serviceItemMap != null){
		  serviceItemMap.clear();
		  serviceItemMap = null;
	  }
	  
	  if(offerMap != null){
		  offerMap.clear();
		  offerMap = null;
	  }

	  if(modifierMap != null){
		  modifierMap.clear();
		  modifierMap = null;
	  }

	  if(deliverableMap != null){
		  deliverableMap.clear();
		  deliverableMap = null;
	  }

	  if(delivModifierMap != null){
		  delivModifierMap.clear();
		  delivModifierMap = null;
	  }

	  if(appliesToMap != null){
		  appliesToMap.clear();
		  appliesToMap = null;
	  }

	  if(aggProductIdMap != null){
		  aggProductIdMap.clear();
		  aggProductIdMap = null;
	  }

	  if(oosWtyStartDateMap != null){
		  oosWtyStartDateMap.clear();
		  oosWtyStartDateMap = null;
	  }
	  
	  overallContractStartDate = null;
	  overallContractEndDate = null;
	  
	  ESLog.debug("Done with Destroy all, we finished using Context");
  }
}
