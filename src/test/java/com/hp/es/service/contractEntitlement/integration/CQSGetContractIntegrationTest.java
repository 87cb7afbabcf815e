/*
 * Runs CQSGetContractIntegration for region AM against a SapStandIn service that setUp starts when
 * needed. Each test builds an EsRequest in inline XML and unmarshals it into EsRequestComplexType.
 * It passes the request through RequestCleaner and calls doContractIntegration with a fresh
 * MetricsHandler. Each test expects a standard source-system reply whose mapped reply holds a
 * contract entitlement, and fails if a SifException is thrown.
 */
package com.hp.es.service.contractEntitlement.integration;

import com.hp.es.service.RequestCleaner;
import com.hp.es.service.contractEntitlement.orchestration.ContractTransaction;
import com.hp.es.service.util.xml.MarshalHelper;
import com.hp.es.stubs.sap.SapStandIn;
import com.hp.es.xml.service.ContractEntitlementComplexType;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

import junit.framework.TestCase;

public class CQSGetContractIntegrationTest extends TestCase {
	/** CQS region AM is the SAP stand-in (settings: es.sap.AM.url) */
	protected void setUp() throws Exception {
		// Runs before every test; startIfNotRunning means repeated calls do not start a second
		// instance.
		SapStandIn.startIfNotRunning();
	}

	/**
	 * Looks up contract 101008181172 with identifier type SvcAgreementID, and expects that id back
	 * on the first returned contract.
	 */
	public void testGoodSAID() {
		CQSGetContractIntegration cqsInt = new CQSGetContractIntegration("AM");
		EsRequestComplexType esRequest = null;
		// Empty elements are left in the XML for RequestCleaner to process before the call.
		String xml = "<EsRequest>" +
			"<Operation>getContractEntitlement</Operation>" +
			"<ClientAppID>EsTest</ClientAppID>" +
			"<ContractRequest>" +
				"<ContractIdentifierType>SvcAgreementID</ContractIdentifierType>" +
				"<DataEntrySite></DataEntrySite>" +
				"<SourceCustomerID></SourceCustomerID>" +
				"<ActiveContractsOnly></ActiveContractsOnly>" +
				"<ActiveServicesOnly></ActiveServicesOnly>" +
				"<IncludeAddresses></IncludeAddresses>" +
				"<IncludeContacts></IncludeContacts>" +
				"<IncludeOffers></IncludeOffers>" +
				"<IncludeDeliverables></IncludeDeliverables>" +
				"<IncludeModifiers></IncludeModifiers>" +
				"<ContractIdentifier>101008181172</ContractIdentifier>" +
				"<ProductID></ProductID>" +
				"<IncludeUniqueOffers></IncludeUniqueOffers>" +
				"<IncludeUniqueDeliverables></IncludeUniqueDeliverables>" +
				"<IncludeOOSes></IncludeOOSes>" +
				"<IsoCountryCd></IsoCountryCd>" +
				"<StandAloneOffersOnly></StandAloneOffersOnly>" +
				"<EntitlementCheckDate></EntitlementCheckDate>" +
				"<CustomerDefinedID></CustomerDefinedID>" +
			"</ContractRequest>" +
		  "</EsRequest>";
		try{
			esRequest = (EsRequestComplexType)MarshalHelper.unmarshal(xml, null, EsRequestComplexType.class);
		    // The request is cleaned in place before the integration sees it.
		    RequestCleaner.cleanThisRequest(esRequest);
			ContractTransaction trans = cqsInt.doContractIntegration(esRequest,new MetricsHandler());
			// The reply must be a standard one, not a unit list or an error. This also means the
			// mapped reply below should be set.
			assertTrue(trans.isSourceSystemStandardReply());
			EsReply mappedReply = trans.getMappedReply();
			assertNotNull(mappedReply);
			ContractEntitlementComplexType ent = mappedReply.getEsReplyChoice().getContractEntitlement();
			// At least one contract is needed before contract 0 is read on the next line.
			assertTrue(ent.getContractCount() >=1);
			assertEquals(ent.getContract( 0 ).getSvcAgreementID(), "101008181172");
		}catch(SifException e){
			fail("Should not have thrown a SifException on doContractIntegration");
		}
	}

	

	/**
	 * Same contract id as testGoodSAID, but with an empty ContractIdentifierType. It expects the
	 * same outcome, so the lookup must still find the contract without a type.
	 */
	public void testSAIDwithoutType() {
		CQSGetContractIntegration cqsInt = new CQSGetContractIntegration("AM");
		EsRequestComplexType esRequest = null;
		String xml = "<EsRequest>" +
			"<Operation>getContractEntitlement</Operation>" +
			"<ClientAppID>EsTest</ClientAppID>" +
			"<ContractRequest>" +
				"<ContractIdentifierType></ContractIdentifierType>" +
				"<DataEntrySite></DataEntrySite>" +
				"<SourceCustomerID></SourceCustomerID>" +
				"<ActiveContractsOnly></ActiveContractsOnly>" +
				"<ActiveServicesOnly></ActiveServicesOnly>" +
				"<IncludeAddresses></IncludeAddresses>" +
				"<IncludeContacts></IncludeContacts>" +
				"<IncludeOffers></IncludeOffers>" +
				"<IncludeDeliverables></IncludeDeliverables>" +
				"<IncludeModifiers></IncludeModifiers>" +
				"<ContractIdentifier>101008181172</ContractIdentifier>" +
				"<ProductID></ProductID>" +
				"<IncludeUniqueOffers></IncludeUniqueOffers>" +
				"<IncludeUniqueDeliverables></IncludeUniqueDeliverables>" +
				"<IncludeOOSes></IncludeOOSes>" +
				"<IsoCountryCd></IsoCountryCd>" +
				"<StandAloneOffersOnly></StandAloneOffersOnly>" +
				"<EntitlementCheckDate></EntitlementCheckDate>" +
				"<CustomerDefinedID></CustomerDefinedID>" +
			"</ContractRequest>" +
		  "</EsRequest>";
		try{
			esRequest = (EsRequestComplexType)MarshalHelper.unmarshal(xml, null, EsRequestComplexType.class);
            RequestCleaner.cleanThisRequest(esRequest);
			ContractTransaction trans = cqsInt.doContractIntegration(esRequest,new MetricsHandler());
			// Same checks as testGoodSAID, so both requests must resolve to the same first
			// contract.
			assertTrue(trans.isSourceSystemStandardReply());
			EsReply mappedReply = trans.getMappedReply();
			assertNotNull(mappedReply);
			ContractEntitlementComplexType ent = mappedReply.getEsReplyChoice().getContractEntitlement();
			assertTrue(ent.getContractCount() >=1);
			assertEquals(ent.getContract( 0 ).getSvcAgreementID(), "101008181172");
		}catch(SifException e){
			fail("Should not have thrown a SifException on doContractIntegration");
		}
	}
	
	/**
	 * Sets the include flags to true for addresses, contacts, offers, deliverables, modifiers and
	 * OOSes, and leaves the rest empty.
	 */
	public void testAllLists() {
		CQSGetContractIntegration cqsInt = new CQSGetContractIntegration("AM");
		EsRequestComplexType esRequest = null;
		String xml = "<EsRequest>" +
			"<Operation>getContractEntitlement</Operation>" +
			"<ClientAppID>EsTest</ClientAppID>" +
			"<ContractRequest>" +
				"<ContractIdentifierType>SvcAgreementID</ContractIdentifierType>" +
				"<DataEntrySite></DataEntrySite>" +
				"<SourceCustomerID></SourceCustomerID>" +
				"<ActiveContractsOnly></ActiveContractsOnly>" +
				"<ActiveServicesOnly></ActiveServicesOnly>" +
				"<IncludeAddresses>true</IncludeAddresses>" +
				"<IncludeContacts>true</IncludeContacts>" +
				"<IncludeOffers>true</IncludeOffers>" +
				"<IncludeDeliverables>true</IncludeDeliverables>" +
				"<IncludeModifiers>true</IncludeModifiers>" +
				"<ContractIdentifier>101008181172</ContractIdentifier>" +
				"<ProductID></ProductID>" +
				"<IncludeUniqueOffers></IncludeUniqueOffers>" +
				"<IncludeUniqueDeliverables></IncludeUniqueDeliverables>" +
				"<IncludeOOSes>true</IncludeOOSes>" +
				"<IsoCountryCd></IsoCountryCd>" +
				"<StandAloneOffersOnly></StandAloneOffersOnly>" +
				"<EntitlementCheckDate></EntitlementCheckDate>" +
				"<CustomerDefinedID></CustomerDefinedID>" +
			"</ContractRequest>" +
		  "</EsRequest>";
		try{
			esRequest = (EsRequestComplexType)MarshalHelper.unmarshal(xml, null, EsRequestComplexType.class);
            RequestCleaner.cleanThisRequest(esRequest);
			// Uses the same call path as the other tests; only the include flags in the XML
			// differ.
			ContractTransaction trans = cqsInt.doContractIntegration(esRequest, new MetricsHandler());
			assertTrue(trans.isSourceSystemStandardReply());
			EsReply mappedReply = trans.getMappedReply();
			assertNotNull(mappedReply);
			ContractEntitlementComplexType ent = mappedReply.getEsReplyChoice().getContractEntitlement();
			// Only the OOS, contact, contract and location counts are checked, each against at
			// least one. Offers, deliverables and modifiers are requested but not asserted.
			assertTrue(ent.getOOSCount() >=1);
			assertTrue(ent.getContactCount() >=1);
			assertTrue(ent.getContractCount() >=1);
			assertTrue(ent.getLocationCount() >=1);
		}catch(SifException e){
			fail("Should not have thrown a SifException on doContractIntegration");
		}
	}

}
