/*
 * Builds a ContractEntitlement from the CQS reply in a fixed order: contacts and locations first,
 * each indexed by its source id, then OOSes indexed by key and by group id. These indexes are
 * handed to MetroContractMapper, which links contracts and offers to them. The request's include
 * flags decide which parts are placed in the result. The overall active flag, start and end dates
 * always come from the top level of the reply.
 */
package com.hp.es.service.contractEntitlement.integration.mapping;

import com.hp.es.service.contractEntitlement.EsReplyContext;
import com.hp.es.service.contractEntitlement.adapters.metrogenerated.CONTRACT_ENT.ZESCQSENTITLEMENTREPLYV1;
import com.hp.es.service.contractEntitlement.orchestration.ContractTransaction;
import com.hp.es.service.util.MappingUtils;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.ContractEntitlementComplexType;
import com.hp.es.xml.service.ContractRequest;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.OOSComplexType;
import com.hp.sif.SifException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Map the CQS reply of ZES_CONTRACT_ENT_ES10 to a ContractEntitlement, shaped by the detail flags of the ContractRequest.
 * 
 */
class MetroContractEntitlementMapper extends ContractEntitlementMapper {

	MetroContractEntitlementMapper(ContractTransaction transaction, EsRequestComplexType request, EsReplyContext ctx) {
		super(transaction, request, ctx);
	}

	@Override
	public ContractEntitlementComplexType map() throws MappingException, SifException {
		ContractEntitlementComplexType result = new ContractEntitlementComplexType();
		ContractRequest cr = _request.getEsRequestComplexTypeChoice().getContractRequest();

		// The map stays empty when contacts are not requested; the contract mapper then makes no
		// contact references, since it is also given the same flag.
		Map<String, Object> contactMap = new HashMap<String, Object>();
		if (cr.getIncludeContacts()) {
			result.setContact(new MetroContactMapper(_transaction, _XMLIdGenerator).map());
			for (int i = 0; i < result.getContactCount(); i++) {
				// Keyed by source person id; two contacts with the same id leave only the later
				// one in the map.
				contactMap.put(result.getContact(i).getSourcePersonID(), result.getContact(i));
			}
		}

		// Same pattern for locations, keyed by source customer id; empty when addresses are not
		// requested.
		Map<String, Object> locationMap = new HashMap<String, Object>();
		if (cr.getIncludeAddresses()) {
			result.setLocation(new MetroLocationMapper(_transaction, _XMLIdGenerator).map());
			for (int i = 0; i < result.getLocationCount(); i++) {
				locationMap.put(result.getLocation(i).getSourceCustomerID(), result.getLocation(i));
			}
		}

		MetroOosMapper oosMapper = new MetroOosMapper(_transaction, _XMLIdGenerator, _ctx);
		// OOSes are mapped even when they are not included in the output, because the contract
		// mapper needs them in the indexes below.
		OOSComplexType[] ooses = oosMapper.map();
		if (cr.isIncludeManufacturerInfo()) {
			// mapMV changes the same array elements, so manufacturer info appears in the result if
			// OOSes are included, and it reaches the contract mapper through the indexes below.
			oosMapper.mapMV(ooses);
		}
		if (cr.getIncludeOOSes()) {
			result.setOOS(ooses);
		}

		// index the OOSes by key and by group id for the contract mapper
		Map<String, OOSComplexType> oosMap = new HashMap<String, OOSComplexType>();
		// Example: OOSes A and B in group G1 and C in group G2 give {G1: [A, B], G2: [C]}; key
		// order within a group follows the array.
		Map<String, ArrayList<String>> oosKeyListMapbyOOSGroupId = new HashMap<String, ArrayList<String>>();
		for (int i = 0; i < ooses.length; i++) {
			// A repeated OOS key keeps only the later OOS in oosMap, while the group list records
			// the key twice.
			oosMap.put(ooses[i].getOOSKey(), ooses[i]);
			if (!oosKeyListMapbyOOSGroupId.containsKey(ooses[i].getOOSGroupID())) {
				oosKeyListMapbyOOSGroupId.put(ooses[i].getOOSGroupID(), new ArrayList<String>());
			}
			oosKeyListMapbyOOSGroupId.get(ooses[i].getOOSGroupID()).add(ooses[i].getOOSKey());
		}

		ContractMapper contractMapper = new MetroContractMapper(_transaction, _XMLIdGenerator, oosMap, locationMap, contactMap,
				oosKeyListMapbyOOSGroupId, _ctx);
		// The include flags go through unchanged, so offers, deliverables, modifiers and
		// references are shaped by the same request.
		result.setContract(contractMapper.map(cr.getIncludeOffers(), cr.getIncludeDeliverables(), cr.getIncludeModifiers(),
				cr.getIncludeContacts(), cr.getIncludeAddresses(), cr.getIncludeOOSes()));

		ZESCQSENTITLEMENTREPLYV1 cqsReply = (ZESCQSENTITLEMENTREPLYV1) _transaction.getSourceSystemStandardReply();
		// These top-level values are set regardless of the include flags.
		result.setActiveContractEntitlement(MappingUtils.mapToBoolean(cqsReply.getACTIVECONTRACTENTITLEMENT()));
		result.setOverallContractStartDate(MappingUtils.mapToCastorDate(cqsReply.getOVERALLCONTRACTSTARTDATE()));
		result.setOverallContractEndDate(MappingUtils.mapToCastorDate(cqsReply.getOVERALLCONTRACTENDDATE()));
		// Customer identification needs both the request flag and a non-null block in the reply.
		if (cr.isIncludeCustomerIdentificationInformation() && cqsReply.getCUSTOMERIDENTIFICATION() != null) {
			result.setCustomerIdentification(MetroCustomerIdentificationTypeMapper.mapCUSTOMERIDENTIFICATION(cqsReply.getCUSTOMERIDENTIFICATION()));
		}
		return result;
	}
}
