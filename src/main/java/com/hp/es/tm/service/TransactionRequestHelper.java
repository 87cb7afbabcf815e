/*
 * Copies the parameters of an incoming service request message onto a TmTransaction so later
 * processing can see what the caller asked for. The package-visible entry point checks the message
 * envelope. It then picks the single populated request variant from its choice element and hands
 * that object to a private overload written for the variant's type. Each overload reads fields
 * from its request and writes them through TmTransaction setters. Some values are copied as they
 * are, while others are copied only when present or non-empty, so whatever the transaction already
 * held for them is kept. Nothing is returned: the transaction is changed in place, and a malformed
 * envelope is reported as a TmException.
 */
package com.hp.es.tm.service;

import com.hp.es.service.util.ESLog;
import com.hp.es.tm.TmTransaction;
import com.hp.es.tm.util.exception.TmException;
import com.hp.es.xml.service.AssociatedContractsRequest;
import com.hp.es.xml.service.ContractRequest;
import com.hp.es.xml.service.ContractSummaryRequest;
import com.hp.es.xml.service.EIAMessage;
import com.hp.es.xml.service.EntitlementByPnRequest;
import com.hp.es.xml.service.EntitlementBySnRequest;
import com.hp.es.xml.service.EsRequestComplexTypeChoice;
import com.hp.es.xml.service.InstalledBaseUnitRequest;
import com.hp.es.xml.service.PrintAdvantageRequest;
import com.hp.es.xml.service.RoutingDetailsRequest;
import com.hp.es.xml.service.UnitEventHistoryRequest;
import com.hp.es.xml.service.WarrantyRequest;

/**
 * Holds only static members and is package-private, so it is reached only from code in this
 * package and is used as a stateless utility.
 */
final class TransactionRequestHelper {

	/**
	 * Private constructor so the helper can never be instantiated; all work goes through the
	 * static processRequest methods.
	 */
	private TransactionRequestHelper() {
	}

    /**
     * Entry point that validates the message and routes its request variant to the matching
     * overload, throwing TmException when the envelope is incomplete or carries no known variant.
     * The annotation silences deprecation warnings raised by calls inside this method.
     */
    @SuppressWarnings("deprecation")
    static void processRequest(EIAMessage request, TmTransaction tmTrans) throws TmException {
    	
    	// The checks rely on short-circuit evaluation from outermost to innermost, so each getter
    	// is called only on an object already known to be non-null; reordering them could raise a
    	// NullPointerException instead of the intended TmException.
    	if (request == null || tmTrans == null || request.getMessageBody() == null
        		|| request.getMessageBody().getEsRequest() == null || 
        		request.getMessageBody().getEsRequest().getEsRequestComplexTypeChoice() == null) { 
        	// The same message is used whether the message, any nested level of it, or the
        	// transaction argument itself is null, so the text alone does not tell which one was
        	// missing.
        	throw new TmException("Can't process a request when request is null!"); 
        }
    	
        // Variants are tested in a fixed order and only the first non-null one is processed. If a
        // choice somehow held both an associated-contracts request and a warranty request, only
        // the associated-contracts fields would reach the transaction.
        EsRequestComplexTypeChoice tmpChoice = request.getMessageBody().getEsRequest().getEsRequestComplexTypeChoice();
        if (tmpChoice.getAssociatedContractsRequest() != null) {
          // Java picks the overload at compile time from the static type of the argument, so each
          // branch reaches the private handler for exactly that request class; adding a variant
          // needs both a branch here and a new overload.
          processRequest(tmpChoice.getAssociatedContractsRequest(), tmTrans);
        }
        else if (tmpChoice.getContractRequest() != null) {
          processRequest(tmpChoice.getContractRequest(), tmTrans);
        }
        else if (tmpChoice.getContractSummaryRequest() != null) {
          processRequest(tmpChoice.getContractSummaryRequest(), tmTrans);
        }
        else if (tmpChoice.getEntitlementByPnRequest() != null) {
          processRequest(tmpChoice.getEntitlementByPnRequest(), tmTrans);
        }
        else if (tmpChoice.getEntitlementBySnRequest() != null) {
          processRequest(tmpChoice.getEntitlementBySnRequest(), tmTrans);
        }
        else if (tmpChoice.getInstalledBaseUnitRequest() != null) {
          processRequest(tmpChoice.getInstalledBaseUnitRequest(), tmTrans);
        }
        else if (tmpChoice.getPrintAdvantageRequest() != null) {
          processRequest(tmpChoice.getPrintAdvantageRequest(), tmTrans);
        }
        else if (tmpChoice.getRoutingDetailsRequest() != null) {
          processRequest(tmpChoice.getRoutingDetailsRequest(), tmTrans);
        }
        else if (tmpChoice.getUnitEventHistoryRequest() != null) {
          processRequest(tmpChoice.getUnitEventHistoryRequest(), tmTrans);
        }
        else if (tmpChoice.getWarrantyRequest() != null) {
          processRequest(tmpChoice.getWarrantyRequest(), tmTrans);
        } else {
	      // Reached when the choice element exists but none of the ten known variants is set,
	      // which is treated as an invalid request rather than silently doing nothing.
	      throw new TmException("request is invalid!");
        }
      }

  /**
   * Copies warranty lookup parameters. The identifying fields and the dates are written only when
   * present, so earlier values on the transaction are kept if they are absent, while the remaining
   * option fields are copied unconditionally.
   */
  private static void processRequest(WarrantyRequest warrantyRequest, TmTransaction tmTrans) {
    // The guard is needed because toLong is called on the date object; without it a missing date
    // would raise a NullPointerException instead of just being skipped.
    if (warrantyRequest.getEntitlementCheckDate() != null) {
      tmTrans.setReqEntitleCheckDate(warrantyRequest.getEntitlementCheckDate().toLong());
    }
    // The country code is skipped when it is null and also when it is the empty string, so an
    // empty attribute never replaces a country already set on the transaction.
    if (warrantyRequest.getIsoCountryCd() != null && !"".equals(warrantyRequest.getIsoCountryCd())) {
      tmTrans.setReqCountryCode(warrantyRequest.getIsoCountryCd());
    }
    if (warrantyRequest.getSourceSystem() != null) {
      tmTrans.setReqSourceSystem(warrantyRequest.getSourceSystem());
    }
    if (warrantyRequest.getCarePackSerialNumber() != null) {
      tmTrans.setReqCarePackSn(warrantyRequest.getCarePackSerialNumber());
    }
    if (warrantyRequest.getCarePackProductNumber() != null) {
      tmTrans.setReqCarePackPn(warrantyRequest.getCarePackProductNumber());
    }
    
    if (warrantyRequest.getSerialNumber() != null) {
      tmTrans.setReqSn(warrantyRequest.getSerialNumber());
    }
    if (warrantyRequest.getProductID() != null) {
    	tmTrans.setReqProductId(warrantyRequest.getProductID());
    }
    if (warrantyRequest.getProofPurchaseDate() != null) {
      tmTrans.setReqProofPurchaseDate(warrantyRequest.getProofPurchaseDate().toLong());
    }
    // From here on, each value is passed to its setter as is, with no presence check, so an absent
    // value in the request replaces whatever the transaction held for that field.
    tmTrans.setReqSparepartNumber(warrantyRequest.getSparePartNumber());
    tmTrans.setReqDateCode(warrantyRequest.getDateCode());
    tmTrans.setReqServiceId(warrantyRequest.getServiceID());
    tmTrans.setReqMarketSegment(warrantyRequest.getMarketSegment());
    tmTrans.setReqGeoCode(warrantyRequest.getGeoCode());
    tmTrans.setReqIncludeServiceNote(warrantyRequest.getIncludeServiceNotes());
    tmTrans.setReqIncludeWorkings(warrantyRequest.getIncludeWorkings());
    tmTrans.setReqIncludeAddress(warrantyRequest.getIncludeAddresses());
    tmTrans.setReqConsumerBusinessLogicNeeded(warrantyRequest.getConsumerBusinessLogicNeeded());
    tmTrans.setReqIncludeCats(warrantyRequest.getIncludeCATS());
    
  }

  /**
   * Event-history requests carry only a serial number and a product number. The product number is
   * stored in the transaction's product ID slot, and both are copied without any presence check.
   */
  private static void processRequest(UnitEventHistoryRequest unitEventHistoryRequest, TmTransaction tmTrans) {
    tmTrans.setReqSn(unitEventHistoryRequest.getSerialNumber());
    tmTrans.setReqProductId(unitEventHistoryRequest.getProductNumber());
  }

  /**
   * Routing requests contribute only the service agreement ID, copied unconditionally.
   */
  private static void processRequest(RoutingDetailsRequest routingDetailsRequest, TmTransaction tmTrans) {
    tmTrans.setReqSvcAgreementId(routingDetailsRequest.getSvcAgreementID());
  }

  /**
   * Records contract identifier, identifier type and country for print-advantage requests, each
   * only when supplied.
   */
  private static void processRequest(PrintAdvantageRequest printAdvantageRequest, TmTransaction tmTrans) {
    if (printAdvantageRequest.getContractIdentifier() != null && !"".equals(printAdvantageRequest.getContractIdentifier())) {
      tmTrans.setReqContractId(printAdvantageRequest.getContractIdentifier());
    }
    if (printAdvantageRequest.getContractIdentifierType() != null) {
      // The identifier type is stored in its string form. Unlike the entitlement handlers, only
      // null is filtered here, so any string the type yields is stored.
      tmTrans.setReqContractIdType(printAdvantageRequest.getContractIdentifierType().toString());
    }
    if (printAdvantageRequest.getIsoCountryCd() != null && !"".equals(printAdvantageRequest.getIsoCountryCd())) {
      tmTrans.setReqCountryCode(printAdvantageRequest.getIsoCountryCd());
    }
  }

  /**
   * Copies the serial number, product ID, result-size limit and source system for installed-base
   * lookups.
   */
  private static void processRequest(InstalledBaseUnitRequest installedBaseUnitRequest, TmTransaction tmTrans) {
    // The serial number sits inside an optional nested choice, so both the choice and the serial
    // number are checked before reading; a request without the choice leaves the transaction's
    // serial number untouched.
    if (installedBaseUnitRequest.getInstalledBaseUnitRequestChoice() != null) {
      if (installedBaseUnitRequest.getInstalledBaseUnitRequestChoice().getSerialNumber() != null) {
        tmTrans.setReqSn(installedBaseUnitRequest.getInstalledBaseUnitRequestChoice().getSerialNumber());
      }
    }
    if (installedBaseUnitRequest.getProductID() != null) {
    	tmTrans.setReqProductId(installedBaseUnitRequest.getProductID());
    }
    // The total result size is copied without a check, so the value the request reports is always
    // written, even when the caller did not set one.
    tmTrans.setReqTotalResultSize(installedBaseUnitRequest.getTotalResultSize());
    if (installedBaseUnitRequest.getSourceSystem() != null) {
      tmTrans.setReqSourceSystem(installedBaseUnitRequest.getSourceSystem());
    }
  }

  /**
   * Maps an entitlement-by-serial-number request. Most include/only flags and identifiers are
   * copied unconditionally, while the contract ID type, the dates, the country and the contract ID
   * are written only when present and non-empty.
   */
  private static void processRequest(EntitlementBySnRequest entitlementBySnRequest, TmTransaction tmTrans) {
    // Three conditions guard the type: the type object exists, its string form is non-null, and
    // that string is non-empty. Only then is the string form stored.
    if (entitlementBySnRequest.getContractIdentifierType() != null && entitlementBySnRequest.getContractIdentifierType().toString() != null
        && !"".equals(entitlementBySnRequest.getContractIdentifierType().toString())) {
      tmTrans.setReqContractIdType(entitlementBySnRequest.getContractIdentifierType().toString());
    }
    tmTrans.setReqDataEntrySite(entitlementBySnRequest.getDataEntrySite());
    tmTrans.setReqSourceCustomerId(entitlementBySnRequest.getSourceCustomerID());
    tmTrans.setReqRedAccessId(entitlementBySnRequest.getRedAccessID());
    tmTrans.setReqActiveContractsOnly(entitlementBySnRequest.getActiveContractsOnly());
    tmTrans.setReqActiveServicesOnly(entitlementBySnRequest.getActiveServicesOnly());
    tmTrans.setReqIncludeAddress(entitlementBySnRequest.getIncludeAddresses());
    tmTrans.setReqIncludeContacts(entitlementBySnRequest.getIncludeContacts());
    tmTrans.setReqIncludeOffers(entitlementBySnRequest.getIncludeOffers());
    tmTrans.setReqIncludeDeliverables(entitlementBySnRequest.getIncludeDeliverables());
    tmTrans.setReqIncludeModifiers(entitlementBySnRequest.getIncludeModifiers());
    tmTrans.setReqIncludeWorkings(entitlementBySnRequest.getIncludeWorkings());
    tmTrans.setReqActiveWarrantyOnly(entitlementBySnRequest.getActiveWarrantyOnly());
    tmTrans.setReqConsumerBusinessLogicNeeded(entitlementBySnRequest.getConsumerBusinessLogicNeeded());
    tmTrans.setReqIncludeWarranty(entitlementBySnRequest.getIncludeWarranty());
    tmTrans.setReqIncludeCats(entitlementBySnRequest.getIncludeCATS());
    tmTrans.setReqIncludeContracts(entitlementBySnRequest.getIncludeContracts());
    tmTrans.setReqIncludeServiceNote(entitlementBySnRequest.getIncludeServiceNotes());
    // The proof-of-purchase and entitlement-check dates are converted with toLong only when
    // present, avoiding a call on a missing date.
    if (entitlementBySnRequest.getProofPurchaseDate() != null) {
      tmTrans.setReqProofPurchaseDate(entitlementBySnRequest.getProofPurchaseDate().toLong());
    }
    if (entitlementBySnRequest.getEntitlementCheckDate() != null) {
      tmTrans.setReqEntitleCheckDate(entitlementBySnRequest.getEntitlementCheckDate().toLong());
    }
    if (entitlementBySnRequest.getIsoCountryCd() != null && !"".equals(entitlementBySnRequest.getIsoCountryCd())) {
      tmTrans.setReqCountryCode(entitlementBySnRequest.getIsoCountryCd());
    }
    tmTrans.setReqMnContractSourceDoc(entitlementBySnRequest.getMNContractSourceDoc());
    tmTrans.setReqRedGroupSn(entitlementBySnRequest.getRedGroupSerialNo());
    tmTrans.setReqServiceId(entitlementBySnRequest.getServiceID());
    tmTrans.setReqMarketSegment(entitlementBySnRequest.getMarketSegment());
    tmTrans.setReqGeoCode(entitlementBySnRequest.getGeoCode());
    if (entitlementBySnRequest.getContractIdentifier() != null && !"".equals(entitlementBySnRequest.getContractIdentifier())) {
      tmTrans.setReqContractId(entitlementBySnRequest.getContractIdentifier());
    }    
    // The serial number and product ID are the last values written and are copied without checks,
    // so a request lacking them overwrites any earlier value with what the getters return.
    tmTrans.setReqSn(entitlementBySnRequest.getSerialNumber());
    tmTrans.setReqProductId(entitlementBySnRequest.getProductID());        
  }

  /**
   * Maps an entitlement-by-product-number request. It carries more include flags than the
   * serial-number variant (unique offers and deliverables, OOSes, standalone offers, software
   * level category, special instructions, customer indicator) and no serial number.
   */
  private static void processRequest(EntitlementByPnRequest entitlementByPnRequest, TmTransaction tmTrans) {
    // Unlike the serial-number handler, the emptiness test trims first, so a type whose string
    // form is "  " is skipped here. A type that passes is still stored untrimmed.
    if (entitlementByPnRequest.getContractIdentifierType() != null && entitlementByPnRequest.getContractIdentifierType().toString() != null
        && !"".equals(entitlementByPnRequest.getContractIdentifierType().toString().trim())) {
      tmTrans.setReqContractIdType(entitlementByPnRequest.getContractIdentifierType().toString());
    }
    tmTrans.setReqDataEntrySite(entitlementByPnRequest.getDataEntrySite());
    tmTrans.setReqSourceCustomerId(entitlementByPnRequest.getSourceCustomerID());
    tmTrans.setReqRedAccessId(entitlementByPnRequest.getRedAccessID());
    tmTrans.setReqActiveContractsOnly(entitlementByPnRequest.getActiveContractsOnly());
    tmTrans.setReqActiveServicesOnly(entitlementByPnRequest.getActiveServicesOnly());
    tmTrans.setReqIncludeAddress(entitlementByPnRequest.getIncludeAddresses());
    tmTrans.setReqIncludeContracts(entitlementByPnRequest.getIncludeContracts());
    tmTrans.setReqIncludeOffers(entitlementByPnRequest.getIncludeOffers());
    tmTrans.setReqIncludeDeliverables(entitlementByPnRequest.getIncludeDeliverables());
    tmTrans.setReqIncludeModifiers(entitlementByPnRequest.getIncludeModifiers());
    tmTrans.setReqIncludeWorkings(entitlementByPnRequest.getIncludeWorkings());
    tmTrans.setReqIncludeWarranty(entitlementByPnRequest.getIncludeWarranty());
    tmTrans.setReqIncludeContacts(entitlementByPnRequest.getIncludeContacts());
    tmTrans.setReqIncludeServiceNote(entitlementByPnRequest.getIncludeServiceNotes());
    tmTrans.setReqIncludeUniqueOffers(entitlementByPnRequest.getIncludeUniqueOffers());
    tmTrans.setReqIncludeUniqueDeliver(entitlementByPnRequest.getIncludeUniqueDeliverables());
    tmTrans.setReqIncludeOoses(entitlementByPnRequest.getIncludeOOSes());
    tmTrans.setReqStandaloneOffersOnly(entitlementByPnRequest.getStandAloneOffersOnly());
    tmTrans.setReqIncludeSoftwareLevelCatrgory(entitlementByPnRequest.getIncludeSoftwareServiceLevelCategory());
    tmTrans.setReqIncludeSpecialInstructions(entitlementByPnRequest.getIncludeSpecialInstructions());
    tmTrans.setReqIncludeCustomerIndicator(entitlementByPnRequest.getIncludeCustomerIndicator());
    tmTrans.setReqActiveWarrantyOnly(entitlementByPnRequest.getActiveWarrantyOnly());
    tmTrans.setReqConsumerBusinessLogicNeeded(entitlementByPnRequest.getConsumerBusinessLogicNeeded());
    // Optional dates are checked before toLong, the same pattern used by the other handlers that
    // read dates.
    if (entitlementByPnRequest.getEntitlementCheckDate() != null) {
      tmTrans.setReqEntitleCheckDate(entitlementByPnRequest.getEntitlementCheckDate().toLong());
    }
    if (entitlementByPnRequest.getIsoCountryCd() != null && !"".equals(entitlementByPnRequest.getIsoCountryCd())) {
      tmTrans.setReqCountryCode(entitlementByPnRequest.getIsoCountryCd());
    }
    tmTrans.setReqMnContractSourceDoc(entitlementByPnRequest.getMNContractSourceDoc());
    tmTrans.setReqRedGroupSn(entitlementByPnRequest.getRedGroupSerialNo());
    if (entitlementByPnRequest.getProofPurchaseDate() != null) {
      tmTrans.setReqProofPurchaseDate(entitlementByPnRequest.getProofPurchaseDate().toLong());
    }
    tmTrans.setReqServiceId(entitlementByPnRequest.getServiceID());
    tmTrans.setReqMarketSegment(entitlementByPnRequest.getMarketSegment());
    tmTrans.setReqGeoCode(entitlementByPnRequest.getGeoCode());
    // The contract ID and customer-defined ID are written only when non-null and non-empty, while
    // the product ID between them is copied unconditionally.
    if (entitlementByPnRequest.getContractIdentifier() != null && !"".equals(entitlementByPnRequest.getContractIdentifier())) {
      tmTrans.setReqContractId(entitlementByPnRequest.getContractIdentifier());
    }
    tmTrans.setReqProductId(entitlementByPnRequest.getProductID());
    if (entitlementByPnRequest.getCustomerDefinedID() != null && !"".equals(entitlementByPnRequest.getCustomerDefinedID())) {
      tmTrans.setReqCustomerDefinedId(entitlementByPnRequest.getCustomerDefinedID());
    }
  }

  /**
   * Maps a contract-summary request: include flags, filters and the agreement ID are copied
   * directly. Product type, check date and offer code are written only when present, and a debug
   * line marks the end of processing.
   */
  private static void processRequest(ContractSummaryRequest contractSummaryRequest, TmTransaction tmTrans) {
    tmTrans.setReqIncludeAddress(contractSummaryRequest.getIncludeAddresses());
    tmTrans.setReqIncludeContacts(contractSummaryRequest.getIncludeContacts());
    tmTrans.setReqIncludeOffers(contractSummaryRequest.getIncludeOffers());
    tmTrans.setReqIncludeDeliverables(contractSummaryRequest.getIncludeDeliverables());
    tmTrans.setReqIncludeSoftwareLevelCatrgory(contractSummaryRequest.getIncludeSoftwareServiceLevelCategory());
    tmTrans.setReqIncludeCustomerIndicator(contractSummaryRequest.getIncludeCustomerIndicator());
    tmTrans.setReqIncludeFounctionalLocation(contractSummaryRequest.getIncludeFunctionalLocation());
    tmTrans.setReqIncludeWorkings(contractSummaryRequest.getIncludeWorkings());
    tmTrans.setReqActiveContractsOnly(contractSummaryRequest.getActiveContractsOnly());
    tmTrans.setReqServiceAbleProductsOnly(contractSummaryRequest.getServiceableProductsOnly());
    tmTrans.setReqSvcAgreementId(contractSummaryRequest.getSvcAgreementID());
    if (contractSummaryRequest.getProductType() != null) {
      // The product type is stored by its string form; the guard keeps toString from being called
      // on a missing type.
      tmTrans.setReqProductType(contractSummaryRequest.getProductType().toString());
    }
    if (contractSummaryRequest.getEntitlementCheckDate() != null) {
      tmTrans.setReqEntitleCheckDate(contractSummaryRequest.getEntitlementCheckDate().toLong());
    }
    // Only the first offer code of the serviceable-products list is recorded. For a list holding
    // three codes, the transaction gets the one at index 0, and an empty list leaves the offer
    // code unchanged.
    if (contractSummaryRequest.getServiceableProductsOfferList() != null && contractSummaryRequest.getServiceableProductsOfferList().getOfferCode().length > 0) {
      tmTrans.setReqOfferCode(contractSummaryRequest.getServiceableProductsOfferList().getOfferCode(0));
    }
    ESLog.debug("Processing request type getContractSummary end!");
  }

  /**
   * Maps a contract request. Only the contract ID type and the entitlement-check date are guarded;
   * every other field, including the contract ID and country code, is copied as it comes.
   */
  private static void processRequest(ContractRequest contractRequest, TmTransaction tmTrans) {
    if (contractRequest.getContractIdentifierType() != null && contractRequest.getContractIdentifierType().toString() != null
        && !"".equals(contractRequest.getContractIdentifierType().toString())) {
      tmTrans.setReqContractIdType(contractRequest.getContractIdentifierType().toString());
    }
    tmTrans.setReqDataEntrySite(contractRequest.getDataEntrySite());
    tmTrans.setReqSourceCustomerId(contractRequest.getSourceCustomerID());
    tmTrans.setReqRedAccessId(contractRequest.getRedAccessID());
    tmTrans.setReqActiveContractsOnly(contractRequest.getActiveContractsOnly());
    tmTrans.setReqActiveServicesOnly(contractRequest.getActiveServicesOnly());
    tmTrans.setReqIncludeAddress(contractRequest.getIncludeAddresses());
    tmTrans.setReqIncludeContacts(contractRequest.getIncludeContacts());
    tmTrans.setReqIncludeOffers(contractRequest.getIncludeOffers());
    tmTrans.setReqIncludeDeliverables(contractRequest.getIncludeDeliverables());
    tmTrans.setReqIncludeModifiers(contractRequest.getIncludeModifiers());
    tmTrans.setReqIncludeWorkings(contractRequest.getIncludeWorkings());
    if (contractRequest.getEntitlementCheckDate() != null) {
      tmTrans.setReqEntitleCheckDate(contractRequest.getEntitlementCheckDate().toLong());
    }
    // In contrast to the warranty and entitlement handlers, the country code is copied without an
    // emptiness check, so an empty string from the request is written to the transaction.
    tmTrans.setReqCountryCode(contractRequest.getIsoCountryCd());
    tmTrans.setReqMnContractSourceDoc(contractRequest.getMNContractSourceDoc());
    tmTrans.setReqRedGroupSn(contractRequest.getRedGroupSerialNo());
    tmTrans.setReqContractId(contractRequest.getContractIdentifier());
    tmTrans.setReqProductId(contractRequest.getProductID());
    tmTrans.setReqIncludeUniqueOffers(contractRequest.getIncludeUniqueOffers());
    tmTrans.setReqIncludeUniqueDeliver(contractRequest.getIncludeUniqueDeliverables());
    tmTrans.setReqIncludeOoses(contractRequest.getIncludeOOSes());
    tmTrans.setReqIncludeSoftwareLevelCatrgory(contractRequest.getIncludeSoftwareServiceLevelCategory());
    tmTrans.setReqIncludeSpecialInstructions(contractRequest.getIncludeSpecialInstructions());
    tmTrans.setReqIncludeCustomerIndicator(contractRequest.getIncludeCustomerIndicator());
    tmTrans.setReqStandaloneOffersOnly(contractRequest.getStandAloneOffersOnly()); 
    tmTrans.setReqCustomerDefinedId(contractRequest.getCustomerDefinedID());
  }

  /**
   * Maps an associated-contracts request: the associated identifier, its type, country and first
   * person ID are copied only when present, and the paging values are always copied.
   */
  private static void processRequest(AssociatedContractsRequest associatedContractsRequest, TmTransaction tmTrans) {
    // Checks the type for null and then tests its string form for emptiness, without the extra
    // null test on toString used by the entitlement handlers.
    if (associatedContractsRequest.getAssociatedContractIdentifierType() != null && !"".equals(associatedContractsRequest.getAssociatedContractIdentifierType().toString())) {
      tmTrans.setReqAssociateCidType(associatedContractsRequest.getAssociatedContractIdentifierType().toString());
    }
    if (associatedContractsRequest.getAssociatedContractIdentifier() != null && !"".equals(associatedContractsRequest.getAssociatedContractIdentifier())) {
      tmTrans.setReqAssociateCid(associatedContractsRequest.getAssociatedContractIdentifier());
    }
    if (associatedContractsRequest.getIsoCountryCd() != null && !"".equals(associatedContractsRequest.getIsoCountryCd())) {
      tmTrans.setReqCountryCode(associatedContractsRequest.getIsoCountryCd());
    }
    // PersonID is an array, but the transaction keeps only one value; the first entry is taken,
    // and a null or zero-length array leaves the person ID unchanged.
    if (associatedContractsRequest.getPersonID() != null && associatedContractsRequest.getPersonID().length > 0) {
      tmTrans.setReqPersonId(associatedContractsRequest.getPersonID(0));
    }
    tmTrans.setReqActiveContractsOnly(associatedContractsRequest.getActiveContractsOnly());
    // Chunk size and chunk position are copied unconditionally, so they always reflect the
    // request, including when the request leaves them unset.
    tmTrans.setReqChunkSize(associatedContractsRequest.getChunkSize());
    tmTrans.setReqChunkPosition(associatedContractsRequest.getChunkPosition());
  }
}
