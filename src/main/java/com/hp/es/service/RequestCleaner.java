package com.hp.es.service;

import com.hp.es.service.util.Configuration;
import com.hp.es.service.util.DateHelper;
import com.hp.es.service.util.ESLog;
import com.hp.es.xml.service.AssociatedContractsRequest;
import com.hp.es.xml.service.ContractRequest;
import com.hp.es.xml.service.ContractRequestComplexType;
import com.hp.es.xml.service.EntitlementByPnRequest;
import com.hp.es.xml.service.EntitlementBySnRequest;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.EsRequestComplexTypeChoice;
import com.hp.es.xml.service.PrintAdvantageRequest;
import com.hp.es.xml.service.RoutingDetailsRequest;
import com.hp.es.xml.service.UnitEventHistoryRequest;
import com.hp.es.xml.service.WarrantyRequest;

import java.util.Date;

public class RequestCleaner {
  	/**
  	 * A date whose string form equals this value is treated as unset. cleanCastorDate turns it
  	 * into null and defaultTodayCastorDate replaces it with today.
  	 */
  	private static final String CASTOR_EMPTY_DATE_STRING = "0000-00-00";
  	
	/**
	 * Read once when the class loads, so a change to this key reaches warranty requests only after
	 * a restart. EntitlementBySn cleaning reads a different key on every call.
	 */
	private final static boolean snLeftTrimEnable = 
			Configuration.getInstance().getProperties().getBooleanProperty("es.sn.warranty.left.trim.enable", Boolean.TRUE);
	
	static {
		ESLog.debug("ES_SN_CONTRACT_LEFT_TRIM_ENABLE is " + snLeftTrimEnable);
	}
  	
   /**
     * Clean request
     *
     * @param esRequest
     */
    public static void cleanThisRequest(final EsRequestComplexType esRequest) {
        // esRequest itself must not be null; only the choice may be missing. Just the first
        // non-null child below is cleaned, because the choice is expected to hold exactly one.
        EsRequestComplexTypeChoice choice = esRequest.getEsRequestComplexTypeChoice();

        //If the request is empty return
        if (choice == null) {
            return;
        }

        // request complex choice contains only one child
        // so handle them sequentially
        if (choice.getWarrantyRequest() != null) {
            // clean warranty request
            cleanThisRequest(choice.getWarrantyRequest());
        } else if (choice.getEntitlementBySnRequest() != null) {
            // clean EntitlementBySn request
            cleanThisRequest(choice.getEntitlementBySnRequest());
        } else if (choice.getEntitlementByPnRequest() != null) {
            // clean EntitlementByPn request
            cleanThisRequest(choice.getEntitlementByPnRequest());
        } else if (choice.getAssociatedContractsRequest() != null) {
            // clean AssociatedContracts request
            cleanThisRequest(choice.getAssociatedContractsRequest());
        } else if (choice.getContractRequest() != null) {
            // clean Contract request
            cleanThisRequest(choice.getContractRequest());
        } else if (choice.getRoutingDetailsRequest() != null) {
            // clean RoutingDetails request
            cleanThisRequest(choice.getRoutingDetailsRequest());
        } else if (choice.getPrintAdvantageRequest() != null) {
            // clean PrintAdvantage request
            cleanThisRequest(choice.getPrintAdvantageRequest());
        } else if (choice.getUnitEventHistoryRequest() != null) {
            cleanThisRequest(choice.getUnitEventHistoryRequest());
        }

        return;
    }
    
    public static EsRequestComplexType cleanACopyOfThisRequest(EsRequestComplexType esRequest) {
        throw new UnsupportedOperationException("not yet implemented");
    }
    
    public static WarrantyRequest cleanACopyOfThisRequest(WarrantyRequest esRequest) {
        throw new UnsupportedOperationException("not yet implemented");
    }

    /**
     * Each subtype method ends by casting itself to ContractRequestComplexType so the base
     * overload runs. Without the cast, overload resolution picks the same method again and the
     * recursion never ends.
     */
    private static void cleanThisRequest(EntitlementBySnRequest request) {
        // clean sn and pn at first
        request.setSerialNumber(cleanSingleQuotationAndSpace(request.getSerialNumber()));
        // Quotes are removed before trimming and upper-casing. " 'ab12' " ends as "AB12", and a
        // value made only of quotes ends as null.
        request.setProductID(cleanSingleQuotationAndSpace(request.getProductID()));
        request.setSerialNumber(RequestCleaner.cleanStringNullTrimUpper(request.getSerialNumber()));
        
		// This local reads the contract key on every call and shadows the class-wide warranty
		// flag.
		boolean snLeftTrimEnable = 
			Configuration.getInstance().getProperties().getBooleanProperty("es.sn.contract.left.trim.enable", Boolean.TRUE);
        
        if (snLeftTrimEnable) {
        	request.setSerialNumber(RequestCleaner.keepLastCharactersIfNeed(RequestCleaner.cleanStringNullTrimUpper(request.getSerialNumber())));
        }
        request.setProductID(RequestCleaner.cleanStringNullTrimUpper(request.getProductID()));
        

        // clean the contract request complex type part of this request
        RequestCleaner.cleanThisRequest((com.hp.es.xml.service.ContractRequestComplexType) request);
    }

    /**
     * Unique deliverables imply unique offers here; the base cleaning then adds the contract-level
     * implications on top.
     */
    private static void cleanThisRequest(EntitlementByPnRequest request) {

        // clean pn at first
        request.setProductID(cleanSingleQuotationAndSpace(request.getProductID()));
        request.setProductID(RequestCleaner.cleanStringNullTrimUpper(request.getProductID()));

        request.setCustomerDefinedID(RequestCleaner.cleanStringNullTrimUpper(request.getCustomerDefinedID()));
        
		/**
		 * If IncludeUniqueDeliverables = true then automatically set value for
		 * IncludeUniqueOffers = true
		 */
        if (request.getIncludeUniqueDeliverables()) {
			request.setIncludeUniqueOffers(true);
		}

        // clean the contract request complex type part of this request
        RequestCleaner.cleanThisRequest((com.hp.es.xml.service.ContractRequestComplexType) request);
    }

    private static void cleanThisRequest(AssociatedContractsRequest request) {
        request.setIsoCountryCd(RequestCleaner.cleanStringNullTrimUpper(request.getIsoCountryCd()));
    }

    /**
     * Same steps as the EntitlementByPn cleaning, ending with the base contract cleaning.
     */
    private static void cleanThisRequest(ContractRequest request) {
        // clean pn at first
        request.setProductID(cleanSingleQuotationAndSpace(request.getProductID()));
        request.setProductID(RequestCleaner.cleanStringNullTrimUpper(request.getProductID()));

        request.setCustomerDefinedID(RequestCleaner.cleanStringNullTrimUpper(request.getCustomerDefinedID()));
        
        /**
		 * If IncludeUniqueDeliverables = true then automatically set value for
		 * IncludeUniqueOffers = true
		 */
        if (request.getIncludeUniqueDeliverables()) {
			request.setIncludeUniqueOffers(true);
		}
        

        // clean the contract request complex type part of this request
        RequestCleaner.cleanThisRequest((com.hp.es.xml.service.ContractRequestComplexType) request);
    }

    /**
     * No available element in this request
     */
    private static void cleanThisRequest(RoutingDetailsRequest request) {
    }

    private static void cleanThisRequest(PrintAdvantageRequest request) {
        request.setIsoCountryCd(RequestCleaner.cleanStringNullTrimUpper(request.getIsoCountryCd()));
    }

    /**
     * Only quotes and spaces are stripped here. Values are not upper-cased, and a blank value is
     * kept as it is rather than turned into null.
     */
    private static void cleanThisRequest(UnitEventHistoryRequest unitEventHistoryRequest) {
        unitEventHistoryRequest.setSerialNumber(
                cleanSingleQuotationAndSpace(unitEventHistoryRequest.getSerialNumber()));
        unitEventHistoryRequest.setProductNumber(
                cleanSingleQuotationAndSpace(unitEventHistoryRequest.getProductNumber()));
    }

    /**
     * Order matters: dates are cleared before the today default, and codes are upper-cased and
     * blank-to-null before the country mapping and the "ALL" default, so blank values receive
     * defaults too.
     */
    private static void cleanThisRequest(WarrantyRequest request) {
        // clean product number and serial number
        request.setSerialNumber(cleanSingleQuotationAndSpace(request.getSerialNumber()));
        request.setProductID(cleanSingleQuotationAndSpace(request.getProductID()));

        request.setEntitlementCheckDate(RequestCleaner.cleanCastorDate(request.getEntitlementCheckDate()));
        request.setProofPurchaseDate(RequestCleaner.cleanCastorDate(request.getProofPurchaseDate()));
        request.setIsoCountryCd(RequestCleaner.cleanStringNullTrimUpper(request.getIsoCountryCd()));

        request.setSourceSystem(RequestCleaner.cleanStringNullTrimUpper(request.getSourceSystem()));
        request.setCarePackSerialNumber(RequestCleaner.cleanStringNullTrimUpper(
                request.getCarePackSerialNumber()));
        request.setCarePackProductNumber(RequestCleaner.cleanStringNullTrimUpper(
                request.getCarePackProductNumber()));

		ESLog.debug("ES_SN_WARRANTY_LEFT_TRIM_ENABLE is true.");
		if (snLeftTrimEnable) {
			request.setSerialNumber(RequestCleaner.keepLastCharactersIfNeed(
					RequestCleaner.cleanStringNullTrimUpper(request.getSerialNumber())));
		}

        // Options are cut before the final trim and upper-case. "abc123 #aba" becomes "abc123 "
        // and then "ABC123"; "#ABA" becomes null.
        request.setProductID(RequestCleaner.removeProductOption(request.getProductID()));

        request.setProductID(RequestCleaner.cleanStringNullTrimUpper(request.getProductID()));
        request.setSparePartNumber(RequestCleaner.cleanStringNullTrimUpper(
                request.getSparePartNumber()));
        request.setDateCode(RequestCleaner.cleanStringNullTrimUpper(request.getDateCode()));

        request.setServiceID(RequestCleaner.cleanStringNullTrimUpper(request.getServiceID()));
        request.setMarketSegment(RequestCleaner.cleanStringNullTrimUpper(request.getMarketSegment()));
        request.setGeoCode(RequestCleaner.cleanStringNullTrimUpper(request.getGeoCode()));

        //Map the country code through the configured country code mapping, if any
        if (request.getIsoCountryCd() != null) {
            // The lookup key uses the already upper-cased code. When no mapping is configured, the
            // code stays unchanged.
            String countryCode = Configuration.getInstance().getProperties().getProperty(
                    "es.common.CountryCodeMapping." + request.getIsoCountryCd(), 
                    request.getIsoCountryCd());

            request.setIsoCountryCd(countryCode);
        }
        
        //Set entitlement check date to today if nothing has been specified
        if (request.getEntitlementCheckDate() == null) {
            request.setEntitlementCheckDate(DateHelper.mapJavaDate2Castor(new Date()));
        }

        // if the sourceSystem is not set the request will be sent to all regions
        if (request.getSourceSystem() == null) {
            // Also reached when sourceSystem was blank, because it was turned into null above.
            request.setSourceSystem("ALL");
        }
    }

    private static void cleanThisRequest(ContractRequestComplexType request) {
        request.setIsoCountryCd(cleanStringNullTrimUpper(request.getIsoCountryCd()));

        //Default check date to today if it has not been set in the request
        request.setEntitlementCheckDate(defaultTodayCastorDate(request.getEntitlementCheckDate()));
        
     
    	/* In case a modifier is included in the request we need to set
    	 * IncludeDeliverables and IncludeOffers as well
    	*/
    	if(request.getIncludeModifiers()) {
    		request.setIncludeDeliverables(true);
    		request.setIncludeOffers(true);
    	} else if (request.getIncludeDeliverables()) { 
    	    /** Including deliverables implies including offers */
    		request.setIncludeOffers(true);
    	}
    }

    
    /**
     * Only the empty marker maps to null. A null date passes through, and no default is applied
     * here.
     */
    private static org.exolab.castor.types.Date cleanCastorDate(org.exolab.castor.types.Date castorDate) {
    	if (castorDate != null && CASTOR_EMPTY_DATE_STRING.equals(castorDate.toString())) {
    	    castorDate = null;
    	}
    	
    	return castorDate;
    }

    /**
     * Always returns a non-null date.
     */
    private static org.exolab.castor.types.Date defaultTodayCastorDate(org.exolab.castor.types.Date castorDate) {
        if (castorDate == null || CASTOR_EMPTY_DATE_STRING.equals(castorDate.toString())) {

            return new org.exolab.castor.types.Date(new Date());
        } else {
            return castorDate;
        }
    }

    /**
     * "  gb " becomes "GB". "" and "   " become null, and null stays null.
     */
    private static String cleanStringNullTrimUpper(String passstr) {
        String str = passstr;

        if (str != null) {
            if ("".equals(str.trim())) {
                str = null;
            } else {
                str = str.trim().toUpperCase();
            }
        }
        
        return str;
    }
    
   /** 
    * This method will remove the product options in paramter productNr
    * @param productNr
    * @return	null if productNr is null or starts with '#',
    * 			productNr if it does not contain a '#',
    * 			substring of productNr from beginning to the number sign otherwise
    */
   private static String removeProductOption(String productNr) {
      if (productNr==null) return null;
      int idx=productNr.indexOf('#');
      if (idx<0) return productNr;
      if (idx==0) return null;
      return productNr.substring(0, idx);
   }
   
   /**
    * @param serialNumber
    * @return the last es.sn.max.left.trim.length characters of serialNumber if it is longer
    * 		than that, otherwise the serial number itself is returned.
    */
   private static String keepLastCharactersIfNeed(String serialNumber) {
		// Fall back to a default so we make sure that we have
		// some kind of value
	   int lastTrimLength = 20;
	   
	   try {
		   // If reading the property throws, the warning is logged and the default of 20 is kept.
		   lastTrimLength = Configuration.getInstance().getProperties().getIntegerProperty("es.sn.max.left.trim.length");	   
		} catch (Exception e) {
			ESLog.warn("ES_SN_MAX_LEFT_TRIM_LENGTH contains invalid data!");
		}

		if (serialNumber != null && serialNumber.length() > lastTrimLength) {
			// Keeps the tail. With a limit of 20, the 25-character "ABCDEFGHIJKLMNOPQRSTUVWXY"
			// becomes "FGHIJKLMNOPQRSTUVWXY". A serial whose length equals the limit is returned
			// as is.
			return serialNumber.substring(serialNumber.length() - lastTrimLength);
		}

		return serialNumber;
   }

    /**
     * This method will remove the single quotations and the leading and trailing spaces of product/serial number
     * @param pnOrsn is the physical product number or serial number
     */
    private static String cleanSingleQuotationAndSpace(String pnOrsn) {
    	if (pnOrsn != null) {
    		if ("".equals(pnOrsn.trim())) {
    			// Blank input comes back unchanged, not null. Callers that need null apply
    			// cleanStringNullTrimUpper afterwards.
    			return pnOrsn;
    		}
    		
    		return pnOrsn.replaceAll("'", "").trim();
    	}
    	
    	return pnOrsn;
    }
}
