/*
 * Assembles the combined unit entitlement reply for a by-serial-number request from the
 * transaction's backend reply. Contacts and locations are mapped only when requested, and indexed
 * by source person id and source customer id. OOSes are always mapped, get manufacturer info if
 * requested, and are handed to mapNOosesToOne for the result, while every OOS is also indexed by
 * key and by group id. The contract mapper needs these indexes, so it must run after them; overall
 * dates, the active flag and any requested customer identification are read from the backend reply
 * last.
 */
package com.hp.es.service.contractEntitlement.integration.mapping;

import com.hp.es.service.contractEntitlement.EsReplyContext;
import com.hp.es.service.contractEntitlement.adapters.metrogenerated.CONTRACT_ENT.ZESCQSENTITLEMENTREPLYV1;
import com.hp.es.service.contractEntitlement.orchestration.ContractTransaction;
import com.hp.es.service.util.MappingUtils;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.CombinedUnitEntitlementComplexType;
import com.hp.es.xml.service.ContactComplexType;
import com.hp.es.xml.service.EntitlementBySnRequest;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.LocationComplexType;
import com.hp.es.xml.service.OOSComplexType;
import com.hp.sif.SifException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class MetroCombinedUnitEntitlementMapper extends CombinedUnitEntitlementMapper {
	MetroCombinedUnitEntitlementMapper(ContractTransaction transaction, EsRequestComplexType request, EsReplyContext ctx)
	{
		super(transaction, request, ctx);
	}	
	
	@Override
	public CombinedUnitEntitlementComplexType map() throws MappingException, SifException
	{
		CombinedUnitEntitlementComplexType result = new CombinedUnitEntitlementComplexType();
		
		EntitlementBySnRequest esr = _request.getEsRequestComplexTypeChoice().getEntitlementBySnRequest();
		
		// Stays empty when contacts are not requested, so the contract mapper receives an empty
		// map.
		Map<String,ContactComplexType> contactMap = new HashMap<String,ContactComplexType>();
		if(esr.getIncludeContacts())
		{
			// Contact and location mappers are built without the reply context, while the OOS
			// mapper gets it.
			ContactMapper contactMapper = new MetroContactMapper(_transaction,_XMLIdGenerator);
			
			result.setContact( contactMapper.map() );
			for(int i=0;i <result.getContactCount();i++){
				// A later contact with the same source person id replaces the earlier one in the
				// map.
				contactMap.put(result.getContact(i).getSourcePersonID(), result.getContact(i) );
			}
		}
			
		Map<String,LocationComplexType> locationMap = new HashMap<String,LocationComplexType>();
		if(esr.getIncludeAddresses())
		{
			LocationMapper locationMapper = new MetroLocationMapper(_transaction,_XMLIdGenerator);
			result.setLocation( locationMapper.map() );
			for(int i=0;i <result.getLocationCount();i++){
				// Locations are indexed the same way by source customer id, and the map stays
				// empty when addresses are not requested.
				locationMap.put(result.getLocation(i).getSourceCustomerID(), result.getLocation(i) );
			}
		}	
					
		OOSComplexType[] ooses;		
		Map<String,OOSComplexType> oosMap = new HashMap<String,OOSComplexType>();	
		Map<String,ArrayList<String>> oosKeyListMapbyOOSGroupId = new HashMap<String,ArrayList<String>>();

		OosMapper oosMapper = new MetroOosMapper(_transaction, _XMLIdGenerator, _ctx);
		// OOS mapping happens every time, whatever the request flags say.
		ooses = oosMapper.map();

		// Add manufacturer info to the OOSes if requested
		if(esr.isIncludeManufacturerInfo())
		{
			((MetroOosMapper)oosMapper).mapMV(ooses);		
		}
		
		// The result gets whatever mapNOosesToOne makes of the list, while the loop below indexes
		// each mapped OOS on its own.
		result.setOOS( mapNOosesToOne(ooses) );
		
		// Index the OOSes by key and by group id for the contract mapper
		for (int i=0; i < ooses.length; i++) {
			// A repeated OOS key overwrites its entry here but is appended again to its group
			// list; for example, keys A and B in group G give G mapped to [A, B].
			oosMap.put(ooses[i].getOOSKey(), ooses[i]);
			if (oosKeyListMapbyOOSGroupId.containsKey(ooses[i].getOOSGroupID())) {
				ArrayList list =  oosKeyListMapbyOOSGroupId.get(ooses[i].getOOSGroupID());
				list.add(ooses[i].getOOSKey());
			}
			else {
				ArrayList list = new ArrayList();
				list.add(ooses[i].getOOSKey());
				oosKeyListMapbyOOSGroupId.put(ooses[i].getOOSGroupID(), list);
			}
		}
		
		
		// Must come after the indexing loop, because the contract mapper resolves OOSes, locations
		// and contacts through these maps.
		ContractMapper contractMapper = new MetroContractMapper(_transaction,_XMLIdGenerator,oosMap,locationMap, contactMap, oosKeyListMapbyOOSGroupId, _ctx);				
		// OOSes are always included in contracts; the other five flags come straight from the
		// request.
		result.setContract( contractMapper.map(esr.getIncludeOffers(), esr.getIncludeDeliverables(), esr.getIncludeModifiers(), esr.getIncludeContacts(), esr.getIncludeAddresses(), true) );		

		// The cast expects the transaction to hold the backend entitlement reply; any other type
		// throws ClassCastException.
		ZESCQSENTITLEMENTREPLYV1 cqsReply = (ZESCQSENTITLEMENTREPLYV1)_transaction.getSourceSystemStandardReply();
		
		result.setActiveContractEntitlement( MappingUtils.mapToBoolean(cqsReply.getACTIVECONTRACTENTITLEMENT()) );
		result.setOverallContractEndDate( MappingUtils.mapToCastorDate(cqsReply.getOVERALLCONTRACTENDDATE()) );	
		result.setOverallContractStartDate( MappingUtils.mapToCastorDate(cqsReply.getOVERALLCONTRACTSTARTDATE()) );
		
		// Customer identification is mapped only when it was requested and the reply actually
		// contains it.
		if (esr.isIncludeCustomerIdentificationInformation() && cqsReply.getCUSTOMERIDENTIFICATION() != null) {
			result.setCustomerIdentification(MetroCustomerIdentificationTypeMapper.mapCUSTOMERIDENTIFICATION(cqsReply.getCUSTOMERIDENTIFICATION()));
		}
		
		return result;		
	}
}
