/*
 * Reads the address table of the CQS entitlement reply held by the transaction and turns each
 * address into a LocationComplexType. Each one gets a fresh XML id, and its customer, site,
 * street, city, postal and country fields are copied over. The resulting array keeps the reply's
 * address order.
 */
package com.hp.es.service.contractEntitlement.integration.mapping;

import com.hp.es.service.contractEntitlement.adapters.metrogenerated.CONTRACT_ENT.ZESCQSADDRESS;
import com.hp.es.service.contractEntitlement.adapters.metrogenerated.CONTRACT_ENT.ZESCQSENTITLEMENTREPLYV1;
import com.hp.es.service.contractEntitlement.orchestration.ContractTransaction;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.MappingUtils;
import com.hp.es.service.util.XMLIdGenerator;
import com.hp.es.xml.service.LocationComplexType;

import java.util.ArrayList;
import java.util.List;

/**
 * Map the CQS addresses to Location elements.
 * 
 */
class MetroLocationMapper extends LocationMapper {

	MetroLocationMapper(ContractTransaction transaction, XMLIdGenerator XMLIdGenerator) {
		super(transaction, XMLIdGenerator);
	}

	@Override
	LocationComplexType[] map() {
		ZESCQSENTITLEMENTREPLYV1 cqsReply = (ZESCQSENTITLEMENTREPLYV1) _transaction.getSourceSystemStandardReply();
		List<LocationComplexType> locations = new ArrayList<LocationComplexType>();
		// A reply with no address table yields an empty array rather than null, so callers can
		// iterate over the result without a check.
		if (cqsReply.getADDRESSES() != null) {
			for (ZESCQSADDRESS adr : cqsReply.getADDRESSES().getItem()) {
				ESLog.debug("Mapping Location " + adr.getSOURCECUSTOMERID());
				LocationComplexType l = new LocationComplexType();
				// Ids come from the generator shared with the other mappers of the same reply, so
				// three addresses take the next three ids in list order.
				l.setId(_XMLIdGenerator.nextId());
				l.setSourceCustomerID(MappingUtils.nullString(adr.getSOURCECUSTOMERID()));
				l.setPSPID(MappingUtils.nullString(adr.getPSPID()));
				l.setSiteBusinessName1(MappingUtils.nullString(adr.getSITEBUSINESSNAME1()));
				l.setSiteBusinessName2(MappingUtils.nullString(adr.getSITEBUSINESSNAME2()));
				l.setStreetAddr1(MappingUtils.nullString(adr.getSTREETADDR1()));
				l.setStreetAddr2(MappingUtils.nullString(adr.getSTREETADDR2()));
				l.setCity(MappingUtils.nullString(adr.getCITY()));
				l.setPostalCode(MappingUtils.nullString(adr.getPOSTALCODE()));
				l.setGeographicArea(MappingUtils.nullString(adr.getGEOGRAPHICAREA()));
				l.setIsoCountryCd(MappingUtils.nullString(adr.getISOCOUNTRYCODE()));
				locations.add(l);
			}
		}
		return locations.toArray(new LocationComplexType[0]);
	}
}
