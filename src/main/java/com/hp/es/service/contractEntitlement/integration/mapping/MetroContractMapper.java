/*
 * Builds one ContractComplexType per CQS obligation header, in reply order. Each contract gets
 * identifiers, dates and flags from the header, references into the location and contact maps
 * built by MetroContractEntitlementMapper, and one offer per service mapped by MetroOfferMapper.
 * An ObligationHeader element is mapped by MetroObligationHeaderMapper and linked to those offers
 * through an offer map keyed by service item. The maps and EsReplyContext come from the
 * constructor, so they must be filled before map() is called.
 */
package com.hp.es.service.contractEntitlement.integration.mapping;

import com.hp.es.service.contractEntitlement.EsReplyContext;
import com.hp.es.service.contractEntitlement.adapters.metrogenerated.CONTRACT_ENT.ZESCQSENTITLEMENTREPLYV1;
import com.hp.es.service.contractEntitlement.adapters.metrogenerated.CONTRACT_ENT.ZESCQSOBLIGATIONHEADERV1;
import com.hp.es.service.contractEntitlement.adapters.metrogenerated.CONTRACT_ENT.ZESCQSSERVICE;
import com.hp.es.service.contractEntitlement.orchestration.ContractTransaction;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.MappingUtils;
import com.hp.es.service.util.XMLIdGenerator;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.ContractComplexType;
import com.hp.es.xml.service.ObligationHeader;
import com.hp.es.xml.service.OfferComplexType;
import com.hp.sif.SifException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Map the CQS obligation headers to contracts: one contract per obligation header, with its
 * offers (services), the obligation header and the references to its locations and contacts.
 * 
 */
class MetroContractMapper extends ContractMapper {

	MetroContractMapper(ContractTransaction transaction, XMLIdGenerator XMLIdGenerator, Map oosMap, Map locationMap,
			Map contactMap, Map oosKeyListMapbyOOSGroupId, EsReplyContext ctx) {
		super(transaction, XMLIdGenerator, oosMap, locationMap, contactMap, oosKeyListMapbyOOSGroupId, ctx);
	}

	@Override
	ContractComplexType[] map(boolean includeOffers, boolean includeDeliverables, boolean includerModifiers,
			boolean includerContacts, boolean includerAddresses, boolean includerOoses) throws MappingException, SifException {
		ZESCQSENTITLEMENTREPLYV1 cqsReply = (ZESCQSENTITLEMENTREPLYV1) _transaction.getSourceSystemStandardReply();
		List<ContractComplexType> contracts = new ArrayList<ContractComplexType>();
		// A reply without obligation headers yields an empty array, not null.
		if (cqsReply.getOBLIGATIONHEADERS() == null) {
			return new ContractComplexType[0];
		}
		// the OOS used for the page web accelerator modifiers
		Object firstCqsOOS = null;
		// Only the first CQS OOS is passed on, and only when OOSes are requested and the list is
		// not empty; otherwise every offer mapper receives null.
		if (includerOoses && cqsReply.getOOSES() != null && !cqsReply.getOOSES().getItem().isEmpty()) {
			firstCqsOOS = cqsReply.getOOSES().getItem().get(0);
		}

		for (ZESCQSOBLIGATIONHEADERV1 oh : cqsReply.getOBLIGATIONHEADERS().getItem()) {
			// The id is mapped once per header and reused for logging and for every offer of this
			// header.
			String sourceObligationId = MappingUtils.nullString(oh.getSOURCEOBLIGATIONID());
			ESLog.debug("Mapping contract of obligation " + sourceObligationId);
			ContractComplexType c = new ContractComplexType();
			c.setSvcAgreementID(MappingUtils.nullString(oh.getSVCAGREEMENTID()));
			c.setPortfolioFlag(MappingUtils.nullString(oh.getPORTFOLIOFLAG()));
			c.setHPCarePackSerialNumber(MappingUtils.nullString(oh.getHPCAREPACKSERIALNUMBER()));
			c.setProductShipToCountryCode(MappingUtils.nullString(oh.getPRODUCTSHIPTOCOUNTRYCODE()));
			c.setOOSGroupID(MappingUtils.nullString(oh.getOOSGROUPID()));
			c.setDataEntrySite(MappingUtils.nullString(oh.getDATAENTRYSITE()));
			c.setCCRN(MappingUtils.nullString(oh.getCCRN()));
			c.setHeaderStartDate(MappingUtils.mapToCastorDate(oh.getHEADERSTARTDATE()));
			c.setHeaderEndDate(MappingUtils.mapToCastorDate(oh.getHEADERENDDATE()));
			// The contract's active entitlement flag comes from the header's ACTIVEOBLIGATION
			// field.
			c.setActiveContractEntitlement(MappingUtils.mapToBoolean(oh.getACTIVEOBLIGATION()));
			c.setSpecialHandling(MappingUtils.mapToBoolean(oh.getSPECIALHANDLING()));
			c.setSoldToCustomerID(MappingUtils.nullString(oh.getSOLDTOCUSTOMERID()));
			c.setSWShipToCustomerID(MappingUtils.nullString(oh.getSWSHIPTOCUSTOMERID()));
			c.setProductShipToCustomerID(MappingUtils.nullString(oh.getPRODUCTSHIPTOCUSTOMERID()));
			c.setPSPCustomerID(MappingUtils.nullString(oh.getPSPCUSTOMERID()));
			c.setOrderingPartyCustomerID(MappingUtils.nullString(oh.getORDERINGPARTYCUSTOMERID()));
			c.setSystemMgrPersonID(MappingUtils.nullString(oh.getSYSTEMMGRPERSONID()));
			c.setSWShipToPersonID(MappingUtils.nullString(oh.getSWSHIPTOPERSONID()));
			c.setHWShipToPersonID(MappingUtils.nullString(oh.getHWSHIPTOPERSONID()));
			c.setHPAdminPersonID(MappingUtils.nullString(oh.getHPADMINPERSONID()));
			c.setOrdererPersonID(MappingUtils.nullString(oh.getORDERERPERSONID()));
			if (includerAddresses) {
				// A customer id missing from the location map gives a null reference; when
				// addresses are not requested no reference is set at all.
				c.setSoldToCustomerRef(_locationMap.get(c.getSoldToCustomerID()));
				c.setSWShipToCustomerRef(_locationMap.get(c.getSWShipToCustomerID()));
				c.setProductShipToCustomerRef(_locationMap.get(c.getProductShipToCustomerID()));
				c.setPSPCustomerRef(_locationMap.get(c.getPSPCustomerID()));
				c.setOrderingPartyCustomerRef(_locationMap.get(c.getOrderingPartyCustomerID()));
			}
			if (includerContacts) {
				// Same rule for person references: ids without a mapped contact give null
				// references.
				c.setSystemMgrPersonRef(_contactMap.get(c.getSystemMgrPersonID()));
				c.setSWShipToPersonRef(_contactMap.get(c.getSWShipToPersonID()));
				c.setHWShipToPersonRef(_contactMap.get(c.getHWShipToPersonID()));
				c.setHPAdminPersonRef(_contactMap.get(c.getHPAdminPersonID()));
				c.setOrdererPersonRef(_contactMap.get(c.getOrdererPersonID()));
			}

			// the offers by item, referenced by the service items of the obligation header
			HashMap<String, OfferComplexType> offerMap = new HashMap<String, OfferComplexType>();
			// Offers are mapped only when requested and the header has services; each mapper gets
			// the shared OOS indexes and this header's obligation id.
			if (includeOffers && oh.getSERVICES() != null) {
				for (ZESCQSSERVICE service : oh.getSERVICES().getItem()) {
					OfferMapper offerMapper = new MetroOfferMapper(service, _XMLIdGenerator, _oosMap, _oosKeyListMapbyOOSGroupId, _ctx, firstCqsOOS);
					OfferComplexType offer = offerMapper.map(includeDeliverables, includerModifiers, sourceObligationId);
					// Keyed by service item; if two services share an item, both offers go on the
					// contract but the map keeps only the later one for the header mapper.
					offerMap.put(service.getITEM(), offer);
					c.addOffer(offer);
				}
			}
			// The obligation header is mapped whenever services exist, even when offers were not
			// requested; then its offer map is empty. A header without services gets no
			// ObligationHeader element.
			if (oh.getSERVICES() != null) {
				ObligationHeader header = new MetroObligationHeaderMapper(oh, _XMLIdGenerator, offerMap, _ctx).map();
				c.addObligationHeader(header);
			}
			contracts.add(c);
		}
		// Contracts keep the order of the reply's obligation headers.
		return contracts.toArray(new ContractComplexType[0]);
	}
}
