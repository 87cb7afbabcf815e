/*
 * Builds the contract summary reply from the CQS response held by the transaction. Product lists
 * come from MetroCSProductListMapper. Each CQS service item whose product id equals a list's
 * product id is mapped by MetroCSOfferMapper and added to that list as an offer. Locations and
 * contacts are mapped separately and set on the summary, and the request's include-deliverables
 * flag is passed to every offer mapping.
 */
package com.hp.es.service.contractSummary.integration.mapping;

import com.hp.es.service.contractSummary.EsReplyCSContext;
import com.hp.es.service.contractSummary.adapters.metrogenerated.ZES_CONTRACT_SUM_ES10.ZESCONTRACTSUMES10Response;
import com.hp.es.service.contractSummary.adapters.metrogenerated.ZES_CONTRACT_SUM_ES10.ZESCQSSERVICESITEMSUM;
import com.hp.es.service.contractSummary.orchestration.ContractSummaryTransaction;
import com.hp.es.service.util.MappingUtils;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.ContractSummaryComplexType;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.ProductListComplexType;
import com.hp.sif.SifException;

/**
 * Contract summary mapper specific for the Metro tool kit: the products, each with the
 * services (offers) that name its product id, the locations and the contacts CQS returned.
 */
public class MetroContractSummaryMapper extends ContractSummaryMapper {

	public MetroContractSummaryMapper(ContractSummaryTransaction transaction, EsRequestComplexType request, EsReplyCSContext ctx) {
		super(transaction, request, ctx);
	}

	@Override
	public ContractSummaryComplexType map() throws MappingException, SifException {
		ContractSummaryComplexType summary = new ContractSummaryComplexType();
		// The cast requires the transaction's standard reply to be the ZES_CONTRACT_SUM_ES10
		// response; any other type throws ClassCastException.
		ZESCONTRACTSUMES10Response cqsResponse = (ZESCONTRACTSUMES10Response) _transaction.getSourceSystemStandardReply();
		boolean includeDeliverables = _request.getEsRequestComplexTypeChoice().getContractSummaryRequest().getIncludeDeliverables();

		ProductListComplexType[] productLists = new MetroCSProductListMapper(_transaction, _ctx).map();
		// Without a SERVICES table, the product lists are returned with no offers. Service items
		// whose product id matches no list are dropped, and an item matching two lists with the
		// same id is added to both.
		if (cqsResponse.getSERVICES() != null) {
			for (ProductListComplexType productList : productLists) {
				for (ZESCQSSERVICESITEMSUM service : cqsResponse.getSERVICES().getItem()) {
					if (productList.getProductID().equals(MappingUtils.nullString(service.getPRODUCTID()))) {
						productList.addOffer(new MetroCSOfferMapper(_transaction, service, _ctx).map(includeDeliverables));
					}
				}
			}
		}
		summary.setProductList(productLists);
		summary.setLocation(new MetroCSLocationMapper(_transaction, _XMLIdGenerator, _ctx).map());
		summary.setContact(new MetroCSContactMapper(_transaction, _XMLIdGenerator).map());
		return summary;
	}
}
