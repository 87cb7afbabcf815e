/*
 * Checks getContractSummary for agreement 1020000001: its products, the offers hung on them,
 * deliverables, contacts, locations and workings, and how ProductType and the Include flags choose
 * what comes back. summary wraps the request body and unwraps the ContractSummary. products
 * flattens the product list into "id type offerCount;" entries, so a whole selection is compared
 * in one string. The last test checks that unknown, blank and missing agreement IDs end in
 * EIAErrors.
 */
package com.hp.es.service.contractSummary;

import com.hp.es.service.EsJobs;
import com.hp.es.xml.service.ContractSummaryComplexType;
import com.hp.es.xml.service.EIAError;
import com.hp.es.xml.service.Offer;
import com.hp.es.xml.service.ProductListComplexType;

import org.junit.Assert;
import org.junit.Test;

/**
 * The getContractSummary jobs through EsHttpListener.processRequest, against the SAP stand-in
 * (data: stubs/sap/data/ZES_CONTRACT_SUM_ES10, agreement 1020000001).
 */
public class ContractSummaryJobsTest {

	private static ContractSummaryComplexType summary(String request) throws Exception {
		return EsJobs.reply("getContractSummary", "<ContractSummaryRequest>" + request + "</ContractSummaryRequest>")
				.getEsReplyChoice().getContractSummary();
	}

	/**
	 * Gives, for example, "AB123A HW 2;" for a hardware product with two offers.
	 */
	private static String products(ContractSummaryComplexType summary) {
		StringBuilder ids = new StringBuilder();
		for (ProductListComplexType product : summary.getProductList()) {
			ids.append(product.getProductID()).append(' ').append(product.getProductType()).append(' ').append(product.getOfferCount()).append(';');
		}
		return ids.toString();
	}

	@Test
	public void summaryHasOffersWithTheirDeliverablesContactsAndLocations() throws Exception {
		ContractSummaryComplexType summary = summary("<SvcAgreementID>1020000001</SvcAgreementID><ProductType>ALL</ProductType>"
				+ "<IncludeAddresses>true</IncludeAddresses><IncludeContacts>true</IncludeContacts><IncludeOffers>true</IncludeOffers>"
				+ "<IncludeDeliverables>true</IncludeDeliverables><IncludeWorkings>true</IncludeWorkings>");

		// offers hang on the product they name
		Assert.assertEquals("AB123A HW 2;CD456B HW 0;SW100A SW 1;", products(summary));
		// AB123A has two offers, CD456B none and SW100A one. The first AB123A offer is stand-alone
		// with service quantity 1.
		Offer support = summary.getProductList(0).getOffer(0);
		Assert.assertEquals("H7J34AC", support.getOfferCode());
		Assert.assertTrue(support.getStandAloneOffer());
		Assert.assertEquals(1, support.getServiceQuantity());
		// deliverables linked by the service link
		Assert.assertEquals(2, support.getDeliverableCount());
		Assert.assertEquals("HW_NBD_ONSITE", support.getDeliverable(0).getDelivCode());
		// The second offer is incident based: service quantity 2, with 1 still available.
		Offer install = summary.getProductList(0).getOffer(1);
		Assert.assertTrue(install.getIncidentBasedOffer());
		Assert.assertEquals(2, install.getServiceQuantity());
		Assert.assertEquals(1, install.getAvailableQuantity());
		Assert.assertEquals("INSTALLATION", install.getDeliverable(0).getDelivCode());
		// SW100A's single offer also carries two deliverables.
		Assert.assertEquals(2, summary.getProductList(2).getOffer(0).getDeliverableCount());

		Assert.assertEquals(2, summary.getContactCount());
		Assert.assertEquals("Jane Miller", summary.getContact(0).getFullName());
		Assert.assertEquals(2, summary.getLocationCount());
		Assert.assertEquals("C-2002", summary.getLocation(1).getSourceCustomerID());
		Assert.assertEquals("DE", summary.getLocation(1).getIsoCountryCd());
		// Workings appear only because IncludeWorkings was sent; the hardware query below, which
		// omits it, returns none.
		Assert.assertEquals("SAP CQS AM", summary.getWorking(0).getWorkingName());
		Assert.assertEquals("Success", summary.getWorking(0).getWorkingValue());
	}

	@Test
	public void productTypeAndIncludeFlagsSelectTheParts() throws Exception {
		// HW drops SW100A, and with IncludeOffers absent every offer count is 0. Without any
		// Include flags there are no contacts, locations or workings.
		ContractSummaryComplexType hardware = summary("<SvcAgreementID>1020000001</SvcAgreementID><ProductType>HW</ProductType>");
		Assert.assertEquals("AB123A HW 0;CD456B HW 0;", products(hardware));
		Assert.assertEquals(0, hardware.getContactCount());
		Assert.assertEquals(0, hardware.getLocationCount());
		Assert.assertEquals(0, hardware.getWorkingCount());

		// offers without their deliverables
		ContractSummaryComplexType software = summary("<SvcAgreementID>1020000001</SvcAgreementID><ProductType>SW</ProductType>"
				+ "<IncludeOffers>true</IncludeOffers>");
		// IncludeOffers alone brings offers but no deliverables.
		Assert.assertEquals("SW100A SW 1;", products(software));
		Assert.assertEquals(0, software.getProductList(0).getOffer(0).getDeliverableCount());

		// the customer indicator asks CQS for the locations
		ContractSummaryComplexType indicator = summary("<SvcAgreementID>1020000001</SvcAgreementID><IncludeCustomerIndicator>true</IncludeCustomerIndicator>");
		// Without ProductType no products come back, yet the customer indicator still brings both
		// locations.
		Assert.assertEquals("", products(indicator));
		Assert.assertEquals(2, indicator.getLocationCount());
	}

	@Test
	public void unknownAgreementAndMissingIdAreErrors() throws Exception {
		// An unknown agreement gives error 300, and its text names the ID asked for.
		EIAError unknown = EsJobs.error("getContractSummary", "<ContractSummaryRequest><SvcAgreementID>999</SvcAgreementID></ContractSummaryRequest>");
		Assert.assertEquals("300", unknown.getErrorID());
		Assert.assertTrue(unknown.getErrorText(), unknown.getErrorText().contains("999"));

		// A blank ID gives 201, and a missing one gives 200 even when ProductType is set.
		Assert.assertEquals("201", EsJobs.error("getContractSummary", "<ContractSummaryRequest><SvcAgreementID> </SvcAgreementID></ContractSummaryRequest>").getErrorID());
		Assert.assertEquals("200", EsJobs.error("getContractSummary", "<ContractSummaryRequest><ProductType>ALL</ProductType></ContractSummaryRequest>").getErrorID());
	}
}
