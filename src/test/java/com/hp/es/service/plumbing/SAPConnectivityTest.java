package com.hp.es.service.plumbing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.es.stubs.sap.SapStandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SAPConnectivity against the SAP stand-in: a region answers (OK), its main host is down (FAILOVER),
 * both its hosts are down (ERROR).
 */
public class SAPConnectivityTest {

	@BeforeClass
	public static void startSap() throws Exception {
		SapStandIn.startIfNotRunning();
	}

	@AfterClass
	public static void restoreSap() throws Exception {
		SapStandIn.setDown("AP", false);
		SapStandIn.setDown("EMEA", false);
		SapStandIn.setDown("EMEA/failover", false);
		// let the regions' unavailability duration (1s) pass for the tests that follow
		Thread.sleep(1100);
	}

	@Test
	public void testRegionStates() throws Exception {
		// AM is never set down here, so its main host answers.
		assertEquals(SAPConnectivity.OK, SAPConnectivity.getRegionStatus("AM"));

		// Only the AP main host is down; its failover host still answers.
		SapStandIn.setDown("AP", true);
		assertEquals(SAPConnectivity.FAILOVER, SAPConnectivity.getRegionStatus("AP"));

		// With both EMEA hosts down, nothing answers for that region.
		SapStandIn.setDown("EMEA", true);
		SapStandIn.setDown("EMEA/failover", true);
		assertEquals(SAPConnectivity.ERROR, SAPConnectivity.getRegionStatus("EMEA"));

		String status = SAPConnectivity.getSAPRegionsStatus();
		assertTrue(status, status.contains("MAIN REGION AP Configuration\n\tURL: http://localhost:18090/sap/AP/"));
		assertTrue(status, status.contains("Pool Z_WARRANTY_LOOKUP_PARALLEL_BSU\tavailable false"));
		// AP shows one call since it went down: the status check above.
		assertTrue(SAPConnectivity.getFailoverState("AP").contains("Number of calls 1"));
	}
}
