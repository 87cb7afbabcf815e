/*
 * Sends getRoutingDetails requests built by agreement, which places the given id as the only
 * SvcAgreementID. A known agreement must yield routing details, an unknown one error 300, and a
 * blank one error 120.
 */
package com.hp.es.service.routingDetails;

import com.hp.es.service.EsJobs;

import org.junit.Assert;
import org.junit.Test;

/**
 * The getRoutingDetails jobs through the servlet (EsJobs), against the SAP stand-in
 * (stubs/sap/data/ZES_ROUTING_DETAILS_ES10).
 */
public class RoutingDetailsJobsTest {

	private static String agreement(String id) {
		return "<RoutingDetailsRequest><SvcAgreementID>" + id + "</SvcAgreementID></RoutingDetailsRequest>";
	}

	@Test
	public void routingDetailsOfAnAgreement() throws Exception {
		Assert.assertNotNull(EsJobs.reply("getRoutingDetails", agreement("1010000001")).getEsReplyChoice().getRoutingDetails());
	}

	@Test
	public void unknownOrEmptyAgreementGivesItsError() throws Exception {
		Assert.assertEquals("300", EsJobs.error("getRoutingDetails", agreement("1019999999")).getErrorID());
		Assert.assertEquals("120", EsJobs.error("getRoutingDetails", agreement(" ")).getErrorID());
	}
}
