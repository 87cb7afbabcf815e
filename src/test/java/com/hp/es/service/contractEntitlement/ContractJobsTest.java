/*
 * Drives the contract jobs through its own EsHttpListener, started once in startListener. It
 * checks chunked associated contracts, print advantage offers merged by offer code, how
 * EsReplyContext keeps one of several contracts sharing a key, and the database-down warning. call
 * builds the EIAMessage and insists that the reply holds an EsReply, so the database failure is
 * read from header warnings. The database-down test changes db.url inside the shared Configuration
 * by reflection and restores it in finally.
 */
package com.hp.es.service.contractEntitlement;

import com.hp.es.service.contractEntitlement.db.OutputDetails;
import com.hp.es.service.contractEntitlement.keys.ObligationHeaderKey;
import com.hp.es.service.util.Configuration;
import com.hp.es.service.util.xml.MarshalHelper;
import com.hp.es.service.wsInterface.EsHttpListener;
import com.hp.es.xml.service.AssociatedContractsComplexType;
import com.hp.es.xml.service.ContractComplexType;
import com.hp.es.xml.service.Deliverable;
import com.hp.es.xml.service.EIAError;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.OfferComplexType;
import com.hp.ruc.config.ReadOnlyProperties;

import java.lang.reflect.Field;
import java.util.Properties;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The ODS contract jobs through EsHttpListener (init(), then processRequest), against the database
 * stand-in started by stubs/db/start.sh (data: stubs/db/data.sql).
 */
public class ContractJobsTest {

	/**
	 * One listener per test class, built before any test. Unlike EsJobs.listener, it does not
	 * start SapStandIn.
	 */
	private static EsHttpListener listener;

	@BeforeClass
	public static void startListener() throws Exception {
		listener = new EsHttpListener();
		listener.init();
	}

	/** Sends an EsRequest with the given operation and request content and returns the EsReply */
	private static EsReply call(String operation, String requestContent) throws Exception {
		// No XML declaration is put in front here, unlike EsJobs.process.
		String reply = listener.processRequest("<EIAMessage><MessageHeader><MessageID>1</MessageID><MessageType>request</MessageType>"
				+ "<ServiceDescriptor><ServiceID>ES</ServiceID><MajorVersion>10</MajorVersion><MinorVersion>1</MinorVersion>"
				+ "</ServiceDescriptor></MessageHeader><MessageBody><EsRequest><Operation>" + operation
				+ "</Operation><ClientAppID>TEST</ClientAppID>" + requestContent + "</EsRequest></MessageBody></EIAMessage>");
		EsReply esReply = MarshalHelper.unmarshalUsingEIAMappingFile(reply, null).getMessageBody().getEsReply();
		// The raw reply text is the failure message, so an error reply shows in full.
		Assert.assertNotNull(reply, esReply);
		return esReply;
	}

	/**
	 * Always asks by SourceCustomerID. size and position are sent as ChunkSize and ChunkPosition.
	 */
	private static AssociatedContractsComplexType associated(String identifier, boolean activeOnly, int size, int position)
			throws Exception {
		return call("getAssociatedContracts", "<AssociatedContractsRequest><AssociatedContractIdentifier>" + identifier
				+ "</AssociatedContractIdentifier><AssociatedContractIdentifierType>SourceCustomerID</AssociatedContractIdentifierType>"
				+ "<ActiveContractsOnly>" + activeOnly + "</ActiveContractsOnly><ChunkSize>" + size + "</ChunkSize><ChunkPosition>"
				+ position + "</ChunkPosition></AssociatedContractsRequest>").getEsReplyChoice().getAssociatedContracts();
	}

	@Test
	public void associatedContractsAreChunked() throws Exception {
		// customer C-1001 has the contracts 1010000001, 1010000002 (expired) and the care pack U4391E123456
		AssociatedContractsComplexType first = associated("C-1001", false, 2, 1);
		// ChunkPosition names the first record of the chunk, counting from 1, not a chunk number.
		// With size 2, position 1 gives records 1 and 2, and position 3 gives record 3 alone.
		// ActualChunkSize counts what came back, and ChunkSize echoes the request.
		Assert.assertEquals(3, first.getTotalResultSize());
		Assert.assertEquals(2, first.getActualChunkSize());
		Assert.assertEquals(2, first.getChunkSize());
		Assert.assertEquals("1010000001", first.getContract(0).getSvcAgreementID());
		Assert.assertEquals("1010000002", first.getContract(1).getSvcAgreementID());
		Assert.assertEquals("C-1001", first.getContract(0).getSoldToCustomerID());

		AssociatedContractsComplexType last = associated("C-1001", false, 2, 3);
		Assert.assertEquals(1, last.getActualChunkSize());
		Assert.assertEquals("U4391E123456", last.getContract(0).getHPCarePackSerialNumber());

		// ActiveContractsOnly drops the expired 1010000002, leaving 2 of 3, each flagged active.
		AssociatedContractsComplexType active = associated("C-1001", true, 10, 1);
		Assert.assertEquals(2, active.getTotalResultSize());
		for (int i = 0; i < active.getContractCount(); i++) {
			Assert.assertTrue(active.getContract(i).getActiveContractEntitlement());
		}

		// no contract: an empty result, not an error
		AssociatedContractsComplexType unknown = associated("NO-SUCH-CUSTOMER", false, 10, 1);
		Assert.assertEquals(0, unknown.getTotalResultSize());
		Assert.assertEquals(0, unknown.getContractCount());
	}

	@Test
	public void printAdvantageOffersAreMergedByOfferCode() throws Exception {
		ContractComplexType contract = call("getPrintAdvantageEntitlement", "<PrintAdvantageRequest><ContractIdentifier>1020000001"
				+ "</ContractIdentifier><ContractIdentifierType>SvcAgreementID</ContractIdentifierType><IsoCountryCd>US</IsoCountryCd>"
				+ "</PrintAdvantageRequest>").getEsReplyChoice().getPrintAdvantageEntitlement().getContract(0);
		// U9EJ3E twice (10000/7500 for CF388A and CE459A, 5000/5000 for CF388A), U9EJ4E once (2000/1200 for CF388A)
		Assert.assertEquals(2, contract.getOfferCount());
		// The two U9EJ3E rows for CF388A add up: 7500+5000 = 12500 available and 10000+5000 =
		// 15000 total. CE459A has one row (7500 of 10000).
		OfferComplexType mono = contract.getOffer(0);
		Assert.assertEquals("U9EJ3E", mono.getOfferCode());
		Assert.assertEquals(2, mono.getDeliverableCount());
		assertDeliverable(mono.getDeliverable(0), "CE459A", 7500, 10000);
		assertDeliverable(mono.getDeliverable(1), "CF388A", 12500, 15000);
		Assert.assertEquals("U9EJ4E", contract.getOffer(1).getOfferCode());
		assertDeliverable(contract.getOffer(1).getDeliverable(0), "CF388A", 1200, 2000);
	}

	/**
	 * The arguments come as available before total quantity.
	 */
	private static void assertDeliverable(Deliverable d, String product, int available, int quantity) {
		Assert.assertEquals(product, d.getDelivCode());
		Assert.assertEquals(available, d.getAvailableQuantity());
		Assert.assertEquals(quantity, d.getDeliverableQuantity());
	}

	@Test
	public void contractsOfOneUniqueKeyKeepTheLatestPublishedOne() throws Exception {
		// Three contracts share portfolio flag G and agreement 1010000001 under keys 0100000000,
		// 0100000001 and 0100000002. Only the middle one has a publish date, and it must win over
		// the undated ones on either side.
		EsReplyContext ctx = new EsReplyContext(new OutputDetails());
		ContractComplexType[] contracts = new ContractComplexType[3];
		String[] publishDates = { null, "2024-05-01 10:00:00", null };
		for (int i = 0; i < contracts.length; i++) {
			contracts[i] = new ContractComplexType();
			contracts[i].setPortfolioFlag("G");
			contracts[i].setSvcAgreementID("1010000001");
			contracts[i].setCdoPublishDate(publishDates[i]);
			ctx.addContract(new ObligationHeaderKey("010000000" + i), contracts[i]);
		}
		// Looking up the third contract's key returns the kept middle one, and only one contract
		// remains.
		Assert.assertSame(contracts[1], ctx.getUniqueContract(new ObligationHeaderKey("0100000002")));
		Assert.assertEquals(1, ctx.getContracts().size());
	}

	@Test
	public void stoppedDatabaseGivesDatabaseDown() throws Exception {
		// point the JDBC URL of the configuration at a closed port
		Field field = ReadOnlyProperties.class.getDeclaredField("properties");
		// setAccessible lets the test reach the private properties field of ReadOnlyProperties and
		// change the map in place.
		field.setAccessible(true);
		Properties settings = (Properties) field.get(Configuration.getInstance().getProperties());
		String url = settings.getProperty("db.url");
		// Only the port changes, to 1 on localhost, so the connection attempt fails.
		settings.setProperty("db.url", "jdbc:ods:postgresql://localhost:1/esdb");
		try {
			EsReply reply = call("getAssociatedContracts", "<AssociatedContractsRequest><AssociatedContractIdentifier>C-1001"
					+ "</AssociatedContractIdentifier></AssociatedContractsRequest>");
			// The job does not end in an EIAError: an EsReply still comes back, and its first
			// header warning carries 434.
			EIAError error = reply.getEsHeader().getWarnings().getEIAError(0);
			Assert.assertEquals("434", error.getErrorID());
		} finally {
			// Restoring in finally keeps the shared Configuration usable for later tests, even if
			// an assertion failed.
			settings.setProperty("db.url", url);
		}
	}
}
