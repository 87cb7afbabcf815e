/*
 * Drives getUnitEventHistory for one unit through EsJobs. With every region up, the events of all
 * regions come back in one history; with EMEA and its failover down, only the rest come back; an
 * unknown serial yields an error. All three tests share UNIT, and the last one swaps in a serial
 * the data lacks.
 */
package com.hp.es.service.unitEventHistory;

import com.hp.es.service.EsJobs;
import com.hp.es.stubs.sap.SapStandIn;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EventDetailsComplexType;
import com.hp.es.xml.service.UnitEventHistoryComplexType;

import org.junit.Assert;
import org.junit.Test;

/**
 * The getUnitEventHistory jobs through the servlet (EsJobs), against the SAP stand-in
 * (stubs/sap/data/Z_WARRANTY_EVENT_HISTORY: the unit CZC1234ABC has events in AM and EMEA).
 */
public class UnitEventHistoryJobsTest {

	private static final String UNIT = "<UnitEventHistoryRequest><SerialNumber>CZC1234ABC</SerialNumber></UnitEventHistoryRequest>";

	@Test
	public void historyIsMergedFromAllRegions() throws Exception {
		EsReply reply = EsJobs.reply("getUnitEventHistory", UNIT);
		UnitEventHistoryComplexType history = reply.getEsReplyChoice().getUnitEventHistory();
		Assert.assertEquals("AB123A", history.getUnitProductId());
		Assert.assertEquals(2, history.getUnitEventCount());
		Assert.assertEquals("", EsJobs.warningIds(reply));
		// Event 0 carries both a creation date and an event date. They are checked in one string
		// so a failure shows both at once.
		Assert.assertEquals("2025-11-04 2025-11-03", history.getUnitEvent(0).getEventCreationDate() + " " + history.getUnitEvent(0).getEventDate());

		EventDetailsComplexType partExchange = history.getUnitEvent(0).getEventDetails(1);
		Assert.assertEquals("M54321-601", partExchange.getEventDetailsComplexTypeChoice().getPartExchangeList()
				.getPartExchange(0).getReplacedPart().getPartNumber());
		Assert.assertEquals("DE", history.getUnitEvent(1).getEventCountryCode());
		Assert.assertEquals("CZC1299ZZZ", history.getUnitEvent(1).getEventDetails(0).getEventDetailsComplexTypeChoice()
				.getWholeUnitExchange().getReplacedUnit().getSerialNumber());
	}

	@Test
	public void regionDownGivesTheOthersWithWarning400() throws Exception {
		// Both EMEA and its failover host go down, because only then is the region unavailable
		// rather than failed over. The finally block brings both back and waits before other tests
		// run.
		EsJobs.listener();
		SapStandIn.setDown("EMEA", true);
		SapStandIn.setDown("EMEA/failover", true);
		try {
			EsReply reply = EsJobs.reply("getUnitEventHistory", UNIT);
			Assert.assertEquals(1, reply.getEsReplyChoice().getUnitEventHistory().getUnitEventCount());
			Assert.assertEquals("400 Regions not available: SWOP EMEA;", EsJobs.warningIds(reply));
		} finally {
			SapStandIn.setDown("EMEA", false);
			SapStandIn.setDown("EMEA/failover", false);
			Thread.sleep(1100); // es.sap.EMEA.unavailabilityDuration
		}
	}

	@Test
	public void unknownUnitGivesError300() throws Exception {
		String error = EsJobs.error("getUnitEventHistory", UNIT.replace("CZC1234ABC", "CZC0000000")).getErrorText();
		Assert.assertTrue(error, error.contains("SWOP 2008"));
	}
}
