/*
 * Turns one CQS obligation header into a canonical ObligationHeader, copying and normalising its
 * header fields. map() also builds the header's service items through mapServiceItem, passing it
 * the source obligation id it has just set. Each service item is linked to an offer from the
 * shared offer map by its item value. When a reply context is present, each item, and any warranty
 * start date eligibility, is stored in that context under a ServiceKey made from the obligation id
 * and item.
 */
package com.hp.es.service.contractEntitlement.integration.mapping;

import com.hp.es.service.contractEntitlement.EsReplyContext;
import com.hp.es.service.contractEntitlement.adapters.metrogenerated.CONTRACT_ENT.ZESCQSOBLIGATIONHEADERV1;
import com.hp.es.service.contractEntitlement.adapters.metrogenerated.CONTRACT_ENT.ZESCQSSERVICE;
import com.hp.es.service.contractEntitlement.keys.ServiceKey;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.MappingUtils;
import com.hp.es.service.util.XMLIdGenerator;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.ObligationHeader;
import com.hp.es.xml.service.OfferComplexType;
import com.hp.es.xml.service.ServiceItem;
import com.hp.es.xml.service.types.ContractStatusType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * MetroObligationHeaderMapper
 */
class MetroObligationHeaderMapper extends ObligationHeaderMapper {

    MetroObligationHeaderMapper(final Object header, final XMLIdGenerator generator,
	    final HashMap<?, ?> offerMap, EsReplyContext ctx)
    {
	super(header, generator, offerMap, ctx);
    }

    @Override
    ObligationHeader map() throws MappingException {
	/* mapping from CQS to ObligationHeader */
	ZESCQSOBLIGATIONHEADERV1 headerTmp = (ZESCQSOBLIGATIONHEADERV1) _header;
	ESLog.debug("Mapping source obligation id: "
		+ headerTmp.getSOURCEOBLIGATIONID());
	ObligationHeader oHeader = new ObligationHeader();
	oHeader.setActiveObligation(MappingUtils.mapToBoolean(headerTmp
		.getACTIVEOBLIGATION()));
	oHeader.setCCRN(MappingUtils.nullString(headerTmp.getCCRN()));
	oHeader.setChannelProfile(MappingUtils.nullString(headerTmp
		.getCHANNELPROFILE()));
	oHeader.setChannelRelationship(MappingUtils.nullString(headerTmp
		.getCHANNELRELATIONSHIP()));
	// The normalised status string must be a value that ContractStatusType.valueOf accepts.
	oHeader.setContractStatus(ContractStatusType.valueOf(MappingUtils
		.nullString(headerTmp.getCONTRACTSTATUS())));
	oHeader.setCustPurchaseOrder(MappingUtils.nullString(headerTmp
		.getCUSTPURCHASEORDER()));
	oHeader.setDeliveryBlock(MappingUtils.nullString(headerTmp
		.getDELIVERYBLOCK()));
	oHeader.setHeaderStartDate(MappingUtils.mapToCastorDate(headerTmp
		.getHEADERSTARTDATE()));
	oHeader.setHeaderEndDate(MappingUtils.mapToCastorDate(headerTmp
		.getHEADERENDDATE()));
	oHeader.setObligationType(MappingUtils.nullString(headerTmp
		.getOBLIGATIONTYPE()));
	oHeader.setOriginatingOrder(MappingUtils.nullString(headerTmp
		.getORIGINATINGORDER()));
	oHeader.setSourceObligationID(MappingUtils.nullString(headerTmp
		.getSOURCEOBLIGATIONID()));
	// This call has to come after setSourceObligationID, because it reads that id back from the
	// header and uses it in the context keys.
	oHeader.setServiceItem(mapServiceItem(oHeader.getSourceObligationID()));
	oHeader.setSpecialInstructions(MappingUtils.nullString(headerTmp
		.getSPECIALINSTRUCTIONS()));
	oHeader.setSoftwareServiceLevelCategory(MappingUtils
		.nullString(headerTmp.getSWSERVICELEVELCATEGORY()));

	return oHeader;
    }

    /**
     * mapping function
     * <ol>
     * <li>loop through the CQS Services items</li>
     * <li>map CQS service item to SIF service item</li>
     * <li>add SIF service to list of service items for header</li>
     * </ol>
     */
    protected ServiceItem[] mapServiceItem(String sourceObligationId) {

	ESLog.debug("Mapping Services Items");
	ZESCQSOBLIGATIONHEADERV1 headerTmp = (ZESCQSOBLIGATIONHEADERV1) _header;
	// The order of the returned items follows the order of the header's SERVICES list.
	List<ZESCQSSERVICE> services = headerTmp.getSERVICES().getItem();

	ArrayList<ServiceItem> listServiceItem = new ArrayList<ServiceItem>();

	// Iterate over CQS Services items
	ESLog.debug("Mapping Service Items");
	for (ZESCQSSERVICE service : services) {
	    ServiceItem item = new ServiceItem();
	    ESLog.debug("Mapping Service Item"
		    + service.getASSOCIATEDPKGITEM());
	    item.setAssociatedPkgItem(MappingUtils.nullString(service
		    .getASSOCIATEDPKGITEM()));
	    item.setItem(MappingUtils.nullString(service.getITEM()));
	    // The offer is looked up by the raw item value; an item with no entry in the map gets a
	    // null offer reference.
	    OfferComplexType offtmp = (OfferComplexType) _offerMap.get(service
		    .getITEM());
	    item.setOfferRef(offtmp);
	    listServiceItem.add(item);

	    // save service items into the transaction context, keyed by
	    // obligation id and item
	    if (_ctx != null) {
		// The key uses the raw item value, not its nullString form, so context lookups must pass
		// the item exactly as CQS sent it.
		String itemKey = service.getITEM();
		ServiceKey key = new ServiceKey(sourceObligationId, itemKey);
		_ctx.addServiceItem(key, item);
		
		// The eligibility is stored only when the value is still non-null after normalisation.
		String serviceStartDateEligibility = MappingUtils
		    .nullString(service.getWTYSTARTDATEELIGIBILITY());
		if (serviceStartDateEligibility != null) {
		    // save service warranty start date eligibility into the
		    // transaction context
		    _ctx.addSvcWtyStartDateEligibility(key,
			serviceStartDateEligibility);
		}
	    }
	}
	// Passing a zero-length array makes toArray allocate one of the right size. With no services
	// the result is an empty array, not null.
	return listServiceItem.toArray(new ServiceItem[0]);
    }
}
