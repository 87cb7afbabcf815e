/*
 * Turns the address table of the CQS contract summary response into AddressComplexType entries,
 * each with a fresh XML id, source customer id and ISO country code. Each entry is also registered
 * in the optional reply context by its source customer id.
 */
package com.hp.es.service.contractSummary.integration.mapping;

import com.hp.es.service.contractSummary.EsReplyCSContext;
import com.hp.es.service.contractSummary.adapters.metrogenerated.ZES_CONTRACT_SUM_ES10.ZESCONTRACTSUMES10Response;
import com.hp.es.service.contractSummary.adapters.metrogenerated.ZES_CONTRACT_SUM_ES10.ZESCQSADDRESSSUM;
import com.hp.es.service.contractSummary.keys.CSLocationKey;
import com.hp.es.service.contractSummary.orchestration.ContractSummaryTransaction;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.MappingUtils;
import com.hp.es.service.util.XMLIdGenerator;
import com.hp.es.xml.service.AddressComplexType;

import java.util.List;

/**
 * Locations mapper specific for the Metro tool kit
 */
public class MetroCSLocationMapper extends CSLocationMapper {

	MetroCSLocationMapper(ContractSummaryTransaction transaction, XMLIdGenerator XMLIdGenerator, EsReplyCSContext ctx) {
		super(transaction, XMLIdGenerator, ctx);
	}

	@Override
	AddressComplexType[] map() {
		ZESCONTRACTSUMES10Response cqsResponse = (ZESCONTRACTSUMES10Response) _transaction.getSourceSystemStandardReply();
		// A response with no address table gives an empty array, never null.
		if (cqsResponse.getADDRESSES() == null) {
			return new AddressComplexType[0];
		}
		List<ZESCQSADDRESSSUM> sapAddresses = cqsResponse.getADDRESSES().getItem();
		ESLog.debug("Mapping " + sapAddresses.size() + " locations ...");
		// The array is sized from the list and filled in list order, so entry i is address i and
		// ids are drawn in that order.
		AddressComplexType[] locations = new AddressComplexType[sapAddresses.size()];
		int i = 0;
		for (ZESCQSADDRESSSUM input : sapAddresses) {
			AddressComplexType location = new AddressComplexType();
			location.setId(_XMLIdGenerator.nextId());
			location.setSourceCustomerID(MappingUtils.nullString(input.getSOURCECUSTOMERID()));
			location.setIsoCountryCd(MappingUtils.nullString(input.getISOCOUNTRYCODE()));
			//if the context is defined
			if (_ctx != null) {
				// The key is built from the mapped id after nullString, so lookups must use the
				// same form.
				_ctx.addLocation(new CSLocationKey(location.getSourceCustomerID()), location);
			}
			locations[i++] = location;
		}
		return locations;
	}
}
