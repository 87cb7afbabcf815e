/*
 * Builds the out-of-scope-shipment block of a warranty reply from the source system's standard
 * reply held by the transaction. It returns null when there is no transaction or no OOS info.
 * Otherwise it copies the OOS fields onto a new element and tags the element with the next XML id.
 * It then attaches the product and spare part that MetroProductMapper and MetroSparePartMapper
 * build from the same transaction. Last, it adds one part-list entry for each usable item in the
 * reply's product part list. The location object and the request fill in the ship-to customer ID
 * and the serial number when the reply lacks them.
 */
package com.hp.es.service.warrantyEntitlement.integration.mapping;

import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.MappingUtils;
import com.hp.es.service.util.XMLIdGenerator;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.service.warrantyEntitlement.adapters.metrogenerated.Z_WARRANTY_LOOKUP_PARALLEL_BSU.ZPARTLIST;
import com.hp.es.service.warrantyEntitlement.adapters.metrogenerated.Z_WARRANTY_LOOKUP_PARALLEL_BSU.ZWTYOOSINFO;
import com.hp.es.service.warrantyEntitlement.adapters.metrogenerated.Z_WARRANTY_LOOKUP_PARALLEL_BSU.ZWTYPARTINFO;
import com.hp.es.service.warrantyEntitlement.adapters.metrogenerated.Z_WARRANTY_LOOKUP_PARALLEL_BSU.ZWTYWTYENT;
import com.hp.es.service.warrantyEntitlement.orchestration.WarrantyTransaction;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.LocationComplexType;
import com.hp.es.xml.service.OOSComplexType;
import com.hp.es.xml.service.PartListComplexType;

import java.util.Iterator;
import java.util.List;

class MetroOosMapper extends OosMapper {

	/**
	 * @param transaction
	 */
	MetroOosMapper(WarrantyTransaction transaction, LocationComplexType locationObject, XMLIdGenerator XMLIdGenerator, EsRequestComplexType request) {
		super(transaction, locationObject, XMLIdGenerator, request);
	}
	
	@Override
	OOSComplexType map() throws MappingException {
		if(_transaction == null) {
			return null;
		}
		// The standard reply is cast to ZWTYWTYENT here and again below, so a reply of any other
		// type ends the mapping with a ClassCastException.
		ZWTYOOSINFO swopOos = ((ZWTYWTYENT)_transaction.getSourceSystemStandardReply()).getOOSINFO();
		if(swopOos == null) {
			return null;
		}
        ESLog.debug("Mapping oos: " +  MappingUtils.stripLeadingZeroes(swopOos.getOOSKEY()));
		OOSComplexType oos = new OOSComplexType();
		
		oos.setWarrantyShipToCustomerRef(_locationObject);
		
		// An id is drawn from the shared generator on every successful call, so each mapped OOS
		// element takes the next id in sequence.
		oos.setId(_XMLIdGenerator.nextId());
		
		// Leading zeroes are stripped before the null-string conversion here, while the ship-to
		// customer number below applies the two steps in the opposite order.
		oos.setOOSKey(MappingUtils.nullString(MappingUtils.stripLeadingZeroes(swopOos.getOOSKEY())));
		oos.setOOSType("HW");
		//Use the serial number from the OOS info if present, otherwise fall back to the serial number of the request.
		String serialNumber = swopOos.getSERIALNUM();
        // Both null and the empty string count as no serial number, so either one falls back to
        // the serial number from the warranty request.
        if (serialNumber != null && !"".equals(serialNumber)) {
            oos.addSerialNumber(serialNumber);
        }
        else {
            oos.addSerialNumber(_request.getEsRequestComplexTypeChoice().getWarrantyRequest().getSerialNumber());
        }
		// The program deal comes from the reply's warranty info, not from the OOS info, so it
		// assumes WARRANTYINFO is present whenever OOS info is.
		oos.setProgramDeal(MappingUtils.nullString(((ZWTYWTYENT)_transaction.getSourceSystemStandardReply()).getWARRANTYINFO().getDEALCODE()));
		oos.setPurchaseAgreementNumber(MappingUtils.nullString(swopOos.getPURCHASEAGREENUM()));
		oos.setSalesOrderNumber(MappingUtils.nullString(swopOos.getSALESORDERNUM()));
		oos.setShipToCustomerNumber(MappingUtils.stripLeadingZeroes(MappingUtils.nullString(swopOos.getSHIPTOCUSTNUM())));
		oos.setShipToCountry(MappingUtils.nullString(swopOos.getSHIPTOCTRY()));
		oos.setShipFromCountry(MappingUtils.nullString(swopOos.getSHIPFROMCTRY()));
		oos.setOMSystemDesc(MappingUtils.nullString(swopOos.getOMSYSTEMDESC()));
		oos.setSalesChannel(MappingUtils.nullString(swopOos.getSALESCHANNEL()));
		// The same ship-to value is stored a second time without leading zeroes stripped, so
		// shipToCustomerNumber and warrantyShipToCustomerID can differ, for example 12345 against
		// 0000012345.
		oos.setWarrantyShipToCustomerID(MappingUtils.nullString(swopOos.getSHIPTOCUSTNUM()));
		//If no ship-to customer was returned, default to the customer of the location object
		if(oos.getWarrantyShipToCustomerID() == null && _locationObject != null) {
			oos.setWarrantyShipToCustomerID(_locationObject.getSourceCustomerID());
		}
		
		//Get product
		ProductMapper pm = new MetroProductMapper(_transaction);
		// The product mapper returns null when product info is missing or all four product fields
		// are null, and in that case the OOS element gets no product.
		oos.setProduct(pm.map());
		//Get spare part (optional)
		SparePartMapper spm = new MetroSparePartMapper(_transaction);
		oos.setPart(spm.map());

        ESLog.debug("Mapping oos ->PART: *****");
        ZWTYWTYENT reply = (ZWTYWTYENT)_transaction.getSourceSystemStandardReply();
        // Parts are read from the product info rather than the OOS info, so a reply without
        // product info yields an OOS element with no part list at all.
        ZPARTLIST sapPartList = reply.getPRODUCTINFO() != null ? reply.getPRODUCTINFO().getPARTINFO() : null;
        if (sapPartList != null) {
            List sapParts = sapPartList.getItem();
            if (sapParts != null && sapParts.size() > 0) {
                ESLog.debug("Mapping oos ->PART: FOUND VALUE IN ZPARTLIST: The Size of the PartList:" + sapParts.size());
                Iterator it = sapParts.iterator();
                while (it.hasNext()) {
                    ZWTYPARTINFO sapPart = (ZWTYPARTINFO)it.next();
                    ESLog.debug("Mapping oos ->PART: About to call the Mapping for partNumber:" + sapPart.getPARTNUMBER());
                    // Items that mapPart rejects are skipped, so three parts where one has neither
                    // a number nor a description give two part-list entries.
                    PartListComplexType part = mapPart(sapPart);
                    if (part != null)
                        oos.addPartList(part);
                }
            }
            else
            {
                ESLog.debug("Mapping oos ->PART: ZPARTLIST is NULL");
            }
        }
        else
            ESLog.debug("Mapping oos ->PART: (ZWTYWTYENT)_transaction.getSourceSystemStandardReply()).getPRODUCTINFO().getPARTINFO() returned NULL");
		
		return oos;
	}

    /**
     * Converts one part item into a part-list entry and returns null when the item is null or has
     * neither a part number nor a description.
     */
    private PartListComplexType mapPart(ZWTYPARTINFO sapPart) {

        if (sapPart == null)
        {
            ESLog.debug("Mapping part info:ZWTYPARTINFO was null ");
            return null;
        }
        ESLog.debug("Mapping part info: " + sapPart.getPARTNUMBER());
        PartListComplexType part = new PartListComplexType();

        part.setPartNumber(MappingUtils.nullString(sapPart.getPARTNUMBER()));
        part.setPartDescription(MappingUtils.nullString(sapPart.getPARTDESC()));
        // The part serial number is copied as-is, without the null-string conversion the other
        // fields go through.
        part.setPartSerialNumber(sapPart.getPARTSN());
        part.setPartWarrantyStartDate(MappingUtils.nullString(sapPart.getPARTWTYSTART()));
        part.setPartWarrantyEndDate(MappingUtils.nullString(sapPart.getPARTWTYEND()));
        // A part is kept if either field is non-null, so an item with only a description, or only
        // a number, still produces an entry.
        if (part.getPartDescription() == null && part.getPartNumber() == null)
        {
            ESLog.debug("Mapping part info:ZWTYPARTINFO  The Part Description and PartNumber was null ");
            return null;
        }
        return part;
    }
}
