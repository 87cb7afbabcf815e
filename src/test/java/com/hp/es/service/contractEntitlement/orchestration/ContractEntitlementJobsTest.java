/*
 * Checks how getContractEntitlement picks and merges sources by identifier type. RedContractID
 * reads only ODS, SvcAgreementID only CQS region AM, and FunctionalLocation both, with Workings
 * reporting each source's outcome. Requests go through EsJobs; request() leaves out the type or
 * identifier when it is null, so missing-field errors can be tested. The failure test takes CQS
 * down through SapStandIn and the database down by changing db.url, and restores both in finally
 * blocks so later tests find working sources.
 */
package com.hp.es.service.contractEntitlement.orchestration;

import com.hp.es.service.EsJobs;
import com.hp.es.service.util.Configuration;
import com.hp.es.stubs.sap.SapStandIn;
import com.hp.es.xml.service.ContractEntitlementComplexType;
import com.hp.es.xml.service.EsReply;
import com.hp.ruc.config.ReadOnlyProperties;

import java.lang.reflect.Field;
import java.util.Properties;

import org.junit.Assert;
import org.junit.Test;

/**
 * The getContractEntitlement jobs through the servlet (EsJobs), against the SAP stand-in (CQS region AM)
 * and the database stand-in (ODS).
 */
public class ContractEntitlementJobsTest {

	/**
	 * Every detail flag on; the bare request in the first test sends none of them.
	 */
	private static final String ALL_DETAILS = "<IncludeOffers>true</IncludeOffers><IncludeDeliverables>true</IncludeDeliverables>"
			+ "<IncludeContacts>true</IncludeContacts><IncludeAddresses>true</IncludeAddresses><IncludeOOSes>true</IncludeOOSes>"
			+ "<IncludeWorkings>true</IncludeWorkings>";

	/**
	 * A null type or identifier drops its element, while a blank one keeps it. That is how the
	 * last test gets 200 for null and 201 for a single space.
	 */
	private static String request(String identifier, String type, String details) {
		return "<ContractRequest>" + (type == null ? "" : "<ContractIdentifierType>" + type + "</ContractIdentifierType>")
				+ (identifier == null ? "" : "<ContractIdentifier>" + identifier + "</ContractIdentifier>") + details + "</ContractRequest>";
	}

	private static EsReply reply(String identifier, String type, String details) throws Exception {
		return EsJobs.reply("getContractEntitlement", request(identifier, type, details));
	}

	/**
	 * Sends only IncludeWorkings and returns just the error ID. EsJobs.error fails the test if no
	 * EIAError comes back.
	 */
	private static String error(String identifier, String type) throws Exception {
		return EsJobs.error("getContractEntitlement", request(identifier, type, "<IncludeWorkings>true</IncludeWorkings>")).getErrorID();
	}

	/** the Workings as "name=value;" each */
	private static String workings(ContractEntitlementComplexType ce) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < ce.getWorkingCount(); i++) {
			// Entries keep the order the sources were recorded in, and the tests compare that
			// order exactly.
			s.append(ce.getWorking(i).getWorkingName()).append('=').append(ce.getWorking(i).getWorkingValue()).append(';');
		}
		return s.toString();
	}

	@Test
	public void identifierTypeChoosesTheSources() throws Exception {
		// RedContractID: the ODS only
		ContractEntitlementComplexType ods = reply("RC-1001", "RedContractID", ALL_DETAILS).getEsReplyChoice().getContractEntitlement();
		Assert.assertEquals("ODS=success;", workings(ods));
		Assert.assertEquals("1010000001", ods.getContract(0).getSvcAgreementID());

		// SvcAgreementID: CQS only, shaped by the detail flags
		ContractEntitlementComplexType cqs = reply("101008181172", "SvcAgreementID", ALL_DETAILS).getEsReplyChoice().getContractEntitlement();
		// Casing differs by source ("success" for ODS, "Success" for CQS), and the strings are
		// compared exactly.
		Assert.assertEquals("SAP CQS AM=Success;", workings(cqs));
		Assert.assertEquals("H7J34AC", cqs.getContract(0).getOffer(0).getOfferCode());
		Assert.assertEquals("4H", cqs.getContract(0).getOffer(0).getDeliverable(0).getDelivValue());
		// With all details on, the offer's applies-to and the sold-to reference must be the very
		// objects in the top-level OOS and location lists.
		Assert.assertSame(cqs.getOOS(0), cqs.getContract(0).getOffer(0).getAppliesTo(0).getOOSRef());
		Assert.assertSame(cqs.getLocation(0), cqs.getContract(0).getSoldToCustomerRef());
		Assert.assertEquals("P-3001", cqs.getContact(0).getSourcePersonID());
		// With no flags, the contract has no offers, and contacts, locations, OOSes and even
		// Workings are empty.
		ContractEntitlementComplexType bare = reply("101008181172", "SvcAgreementID", "").getEsReplyChoice().getContractEntitlement();
		Assert.assertEquals(0, bare.getContract(0).getOfferCount());
		Assert.assertEquals(0, bare.getContactCount() + bare.getLocationCount() + bare.getOOSCount() + bare.getWorkingCount());
	}

	@Test
	public void functionalLocationMergesCqsAndOds() throws Exception {
		ContractEntitlementComplexType ce = reply("FL-ACME-01", "FunctionalLocation", ALL_DETAILS).getEsReplyChoice().getContractEntitlement();
		// CQS is the base; the ODS adds its contract, and the contacts, locations and OOSes CQS does not have
		Assert.assertEquals(2, ce.getContractCount());
		// Both sources return the same agreement, yet they stay as two separate contract entries.
		Assert.assertEquals(ce.getContract(0).getSvcAgreementID(), ce.getContract(1).getSvcAgreementID());
		Assert.assertEquals("P-1001,P-1003,P-1002,", ids(ce, "contact"));
		Assert.assertEquals("C-1001,C-1003,C-1002,", ids(ce, "location"));
		Assert.assertEquals("OOS-1001,OOS-1002,", ids(ce, "oos"));
		// On success CQS comes first in Workings; in the failure test below the unavailable CQS
		// entry follows ODS.
		Assert.assertEquals("SAP CQS AM=Success;ODS=success;", workings(ce));
		Assert.assertTrue(ce.getActiveContractEntitlement());
	}

	/**
	 * Collects contact, location or, for any other word, OOS IDs as one comma-terminated string.
	 */
	private static String ids(ContractEntitlementComplexType ce, String what) {
		StringBuilder s = new StringBuilder();
		int n = "contact".equals(what) ? ce.getContactCount() : "location".equals(what) ? ce.getLocationCount() : ce.getOOSCount();
		for (int i = 0; i < n; i++) {
			s.append("contact".equals(what) ? ce.getContact(i).getSourcePersonID()
					: "location".equals(what) ? ce.getLocation(i).getSourceCustomerID() : ce.getOOS(i).getOOSKey()).append(',');
		}
		return s.toString();
	}

	@Test
	public void oneSourceFailingGivesTheOtherWithTheFailure() throws Exception {
		EsJobs.listener(); // starts the SAP stand-in
		// Marking both the primary and the failover down leaves no way to reach region AM.
		SapStandIn.setDown("AM", true);
		SapStandIn.setDown("AM/failover", true);
		try {
			EsReply reply = reply("FL-ACME-01", "FunctionalLocation", ALL_DETAILS);
			// The ODS contract still arrives. The missing region shows both as warning 400 and as
			// Unavailable in Workings.
			Assert.assertEquals("400 Regions not available: SAP CQS AM;", EsJobs.warningIds(reply));
			Assert.assertEquals("ODS=success;SAP CQS AM=Unavailable;", workings(reply.getEsReplyChoice().getContractEntitlement()));
			Assert.assertEquals("1010000001", reply.getEsReplyChoice().getContractEntitlement().getContract(0).getSvcAgreementID());

			// With CQS and the database both down there is no partial reply, and the job ends in
			// error 224.
			withDatabaseStopped(() -> Assert.assertEquals("224", error("FL-ACME-01", "FunctionalLocation")));
		} finally {
			SapStandIn.setDown("AM", false);
			SapStandIn.setDown("AM/failover", false);
			// Without this wait, the next requests could still find AM marked unavailable.
			Thread.sleep(1100); // es.sap.AM.unavailabilityDuration
		}
		// Database down alone: CQS answers, and ODS puts the database-down text in Workings.
		withDatabaseStopped(() -> {
			EsReply reply = reply("FL-ACME-01", "FunctionalLocation", ALL_DETAILS);
			Assert.assertEquals("400 Regions not available: ODS;", EsJobs.warningIds(reply));
			Assert.assertEquals("SAP CQS AM=Success;ODS=Database or source system down: ES database is down;",
					workings(reply.getEsReplyChoice().getContractEntitlement()));
		});
	}

	/**
	 * Like Runnable but allowed to throw checked exceptions, so jobs can call the helpers that
	 * declare throws Exception.
	 */
	private interface Job {
		void run() throws Exception;
	}

	/** runs the job with the JDBC URL of the configuration pointing at a closed port */
	private static void withDatabaseStopped(Job job) throws Exception {
		// The same reflective swap as in ContractJobsTest. The finally restores the URL even when
		// an assertion inside the job fails.
		Field field = ReadOnlyProperties.class.getDeclaredField("properties");
		field.setAccessible(true);
		Properties settings = (Properties) field.get(Configuration.getInstance().getProperties());
		String url = settings.getProperty("db.url");
		settings.setProperty("db.url", "jdbc:ods:postgresql://localhost:1/esdb");
		try {
			job.run();
		} finally {
			settings.setProperty("db.url", url);
		}
	}

	@Test
	public void unknownOrMissingIdentifierGivesError() throws Exception {
		// An identifier that no source knows gives 300 for each of the three types.
		Assert.assertEquals("300", error("RC-0000", "RedContractID"));
		Assert.assertEquals("300", error("101000000000", "SvcAgreementID"));
		Assert.assertEquals("300", error("FL-NONE", "FunctionalLocation"));
		Assert.assertEquals("200", error(null, "SvcAgreementID"));
		Assert.assertEquals("201", error(" ", "SvcAgreementID"));
	}
}
