/*
 * Turns warnings returned by the source system into EIAError objects for the warranty reply. Each
 * warning is matched on its ID string against a fixed list of codes. Most matches produce an error
 * whose text is the label "SWOP", the ID and the message. Some add values taken from the request
 * or from the transaction's standard reply, such as product IDs or purchase and shipment dates.
 * The other overrides build the fixed warnings 420, 434, 440 and 441, and warning 420 is returned
 * only for certain support product line values in the reply.
 */
package com.hp.es.service.warrantyEntitlement.integration.mapping;

import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.service.util.MappingUtils;
import com.hp.es.service.warrantyEntitlement.adapters.metrogenerated.Z_WARRANTY_LOOKUP_PARALLEL_BSU.ZWTYERROR;
import com.hp.es.service.warrantyEntitlement.adapters.metrogenerated.Z_WARRANTY_LOOKUP_PARALLEL_BSU.ZWTYWTYENT;
import com.hp.es.service.warrantyEntitlement.adapters.metrogenerated.Z_WARRANTY_LOOKUP_PARALLEL_BSU.ZWTYWTYINFO;
import com.hp.es.service.warrantyEntitlement.orchestration.WarrantyTransaction;
import com.hp.es.xml.service.EIAError;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.sif.SifException;

/**
 * Maps SWOP warnings to <code>EIAError</code> instances.
 */
class MetroWarningMapper extends WarningMapper {

    protected MetroWarningMapper(EsRequestComplexType request, WarrantyTransaction transaction) {
        super(request, transaction);
    }

    @Override
    protected EIAError mapWarning(Object swopWarning) {
        // Bridges the untyped base-class hook to the typed overload, so every warning passed in
        // must be a ZWTYERROR or a ClassCastException follows.
        return mapWarning((ZWTYERROR)swopWarning);
    }

    /**
     * Mapea el warning sap con el objeto Error
     * 
     * @param swopWarning
     * @return Error
     */
    protected EIAError mapWarning(ZWTYERROR swopWarning) {
        ESLog.debug("::mapWarning: swopWarning code=" + swopWarning.getID() + " ::Message=" + swopWarning.getMESSAGE());
        // The IDs are compared as strings in a fixed order, exact codes first and then the prefix
        // rule for other IDs starting with 1, so the first branch that matches decides the error
        // code.
        if (swopWarning.getID().equals("1000")) {
            return ErrorFactory.getEIAError(429,
                                            "SWOP " + swopWarning.getID() + ": " + swopWarning.getMESSAGE());
        } else if (swopWarning.getID().equals("1001")) {
            return ErrorFactory.getEIAError(418,
                                            "SWOP " + swopWarning.getID() + ": " + swopWarning.getMESSAGE());
        } else if (swopWarning.getID().equals("1005")) {
            ZWTYWTYENT sourceReply=(ZWTYWTYENT)_transaction.getSourceSystemStandardReply();
            String productAlias=null;
            // When the reply carries no product info, the empty string is passed as the product
            // alias, while the request's product ID is passed in any case.
            if(sourceReply.getPRODUCTINFO()!=null){
                productAlias=sourceReply.getPRODUCTINFO().getPRODUCTNUM();
            }else{
                productAlias="";
            }
            return ErrorFactory.getEIAError(405,
                                            _request.getEsRequestComplexTypeChoice().getWarrantyRequest().getProductID(),
                                            productAlias,
                                            "SWOP " + swopWarning.getID() + ": " + swopWarning.getMESSAGE());
        } else if (swopWarning.getID().equals("1006")) {
            ZWTYWTYENT sourceReply=(ZWTYWTYENT)_transaction.getSourceSystemStandardReply();
            // The dash stays as the placeholder when neither the request nor the reply supplies a
            // usable date.
            String popDate="-";
            // without a proof of purchase date in the request, use the one returned by SWOP if it is not blank
            
            if(_request.getEsRequestComplexTypeChoice().getWarrantyRequest().getProofPurchaseDate() == null) {
            	// A date from the reply counts only when it is non-blank after trimming, but the
            	// untrimmed value is the one passed on.
            	if(sourceReply.getOOSINFO() != null && sourceReply.getOOSINFO().getPROOFOFPURCHASEDATE() != null &&
                        sourceReply.getOOSINFO().getPROOFOFPURCHASEDATE().trim().length()>0)
                        	popDate = sourceReply.getOOSINFO().getPROOFOFPURCHASEDATE();	
            } else {
          
            	// A date in the request always takes priority over the one in the reply and is
            	// formatted through the date mapping utility.
            	popDate = MappingUtils.mapCastorDateToString(_request.getEsRequestComplexTypeChoice().getWarrantyRequest().getProofPurchaseDate());
            
            }
            
            String shipDate="-";
            // The shipment date follows the same rule: the reply value is used only when OOS info
            // exists and the value is non-blank after trimming, and otherwise it stays a dash.
            if(sourceReply.getOOSINFO() != null && sourceReply.getOOSINFO().getSHIPMENTDATE() != null &&
               sourceReply.getOOSINFO().getSHIPMENTDATE().trim().length()>0)
               shipDate = sourceReply.getOOSINFO().getSHIPMENTDATE();
            
            return ErrorFactory.getEIAError(413,
                                            popDate,
                                            shipDate,
                                            "SWOP " + swopWarning.getID() + ": " + swopWarning.getMESSAGE());
        } else if (swopWarning.getID().equals("1007")) {
            ZWTYWTYENT sourceReply=(ZWTYWTYENT)_transaction.getSourceSystemStandardReply();          
            // Unlike warning 1006, this branch always formats the request's purchase date. It
            // takes the shipment date as-is whenever OOS info exists, even when that date is
            // blank, and uses a dash only when OOS info is missing.
            return ErrorFactory.getEIAError(412,
                                            MappingUtils.mapCastorDateToString(_request.getEsRequestComplexTypeChoice().getWarrantyRequest().getProofPurchaseDate()),
                                            (sourceReply.getOOSINFO() != null) ? sourceReply.getOOSINFO().getSHIPMENTDATE() : "-",
                                            "SWOP " + swopWarning.getID() + ": " + swopWarning.getMESSAGE());
        } else if (swopWarning.getID().equals("1008")) {
            return ErrorFactory.getEIAError(416,
                                            "SWOP " + swopWarning.getID() + ": " + swopWarning.getMESSAGE());
        } else if (swopWarning.getID().equals("1009")) {
            return ErrorFactory.getEIAError(402,
                                            "SWOP " + swopWarning.getID() + ": " + swopWarning.getMESSAGE());
        } else if (swopWarning.getID().equals("1010")) {
            return ErrorFactory.getEIAError(411,
                                            _request.getEsRequestComplexTypeChoice().getWarrantyRequest().getServiceID(),
                                            "SWOP " + swopWarning.getID() + ": " + swopWarning.getMESSAGE());
        } else if (swopWarning.getID().equals("1011")) {
            return ErrorFactory.getEIAError(432,
                                            "SWOP " + swopWarning.getID() + ": " + swopWarning.getMESSAGE());
        } else if (swopWarning.getID().equals("1013")) {
            return ErrorFactory.getEIAError(408,
                                            "SWOP " + swopWarning.getID() + ": " + swopWarning.getMESSAGE());
        } else if (swopWarning.getID().equals("1014")) {
            // Any other ID starting with 1 that is not listed above, such as 1002 or 1012, falls
            // through to the 426 branch below, which carries the raw ID and message. A new
            // specific 1xxx code must therefore be placed above that branch.
            return ErrorFactory.getEIAError(433,
                                            "SWOP " + swopWarning.getID() + ": " + swopWarning.getMESSAGE());
        } else if (swopWarning.getID().startsWith("1")) {
            // undocumented 1000 class error
            return ErrorFactory.getEIAError(426,
                                            swopWarning.getID(),
                                            swopWarning.getMESSAGE());
        } else if (swopWarning.getID().equals("3003")) {
            // The 3xxx branches pass the ID and the message as separate arguments without the
            // label. Codes 3005 and 3007 both map to 452.
            return ErrorFactory.getEIAError(450, 
                                            swopWarning.getID(), 
                                            swopWarning.getMESSAGE());
        } else if (swopWarning.getID().equals("3005")) {
            return ErrorFactory.getEIAError(452, 
                                            swopWarning.getID(), 
                                            swopWarning.getMESSAGE());
        } else if (swopWarning.getID().equals("3006")){
            return ErrorFactory.getEIAError(451, 
                                            swopWarning.getID(), 
                                            swopWarning.getMESSAGE());
        } else if (swopWarning.getID().equals("3007")) {
            return ErrorFactory.getEIAError(452, 
                                            swopWarning.getID(), 
                                            swopWarning.getMESSAGE());
        } else if (swopWarning.getID().equals("3008")) {
            return ErrorFactory.getEIAError(453, 
                                            swopWarning.getID(), 
                                            swopWarning.getMESSAGE());
        }
        
        // IDs that match no branch, for example 2001 or 3004, produce no error, and null is
        // returned.
        return null;

    }

    /**
     * Maps warning 420 for an unsupported support product line.
     * 
     * @return eIAError
     */
    @Override
    EIAError getWarning420() {
        EIAError error = null;   
        
        
        // On receiving ZWTYWTYENT with the supproductline empty, R6 or MK, 
        // return warning 420 and continue with the flow.
        if( _transaction.getSourceSystemStandardReply() != null){
            
            // Warning 420 applies only when a standard reply exists. The reply's warranty info is
            // then read without a null check.
            ZWTYWTYINFO wty = ((ZWTYWTYENT)_transaction.getSourceSystemStandardReply()).getWARRANTYINFO();
            String productline = MappingUtils.nullString(wty.getSUPPORTPRODUCTLINE());   
            // Product line codes R6 and MK are matched case-insensitively, so r6 or mk also
            // trigger warning 420.
            if( ("".equals(productline)) || 
                    ("R6".equalsIgnoreCase(productline)) ||
                    ("MK".equalsIgnoreCase(productline))   ){
                
                error = ErrorFactory.getEIAError(420);
            }
        }
             
        return error;
    }
    
    @Override
    EIAError getWarning441() {
        // Warning 441 is built unconditionally, with no data from the request or reply.
        return ErrorFactory.getEIAError(441);
    }
    
    // Maps warning 440
    @Override
    EIAError getWarning440(String parentBundleHpSerialNumber, String parentBundleHpProductId) {
        // The serial number and product ID of the parent bundle are passed in that order as the
        // two arguments of warning 440.
        return ErrorFactory.getEIAError(440,
          					                                parentBundleHpSerialNumber, 
          					                                parentBundleHpProductId);        
    }
    // Maps warning 434
    @Override
    EIAError getWarning434(SifException se) {
        // The SifException is converted directly by the error factory, so warning 434 carries
        // whatever code and text the exception holds.
        return ErrorFactory.convertSifException(se);        
    }
}
