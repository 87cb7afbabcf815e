/*
 * Checks the wildcard search for installed base units from end to end. request wraps the given
 * elements in an InstalledBaseUnitRequest, and units sends it through EsJobs.reply and unwraps the
 * unit list. The error cases call EsJobs.error directly. Every count and identifier expected here
 * depends on the rows SapStandIn holds for this search.
 */
package com.hp.es.service.ibSearch;

import com.hp.es.service.EsJobs;
import com.hp.es.xml.service.InstalledBaseUnitListComplexType;

import org.junit.Assert;
import org.junit.Test;

/**
 * The getInstalledBaseUnits jobs through the servlet (EsJobs), against the SAP stand-in
 * (stubs/sap/data/Z_WARRANTY_WILDCARD_SEARCH/rows.xml).
 */
public class InstalledBaseUnitsJobsTest {

	private static String request(String content) {
		return "<InstalledBaseUnitRequest>" + content + "</InstalledBaseUnitRequest>";
	}

	private static InstalledBaseUnitListComplexType units(String content) throws Exception {
		return EsJobs.reply("getInstalledBaseUnits", request(content)).getEsReplyChoice().getInstalledBaseUnitList();
	}

	@Test
	public void unitsMatchingTheWildcardUpToTheResultSize() throws Exception {
		// TotalResultSize 2 caps the reply: the same pattern without it yields 3 units, so the cap
		// decides the count of 2 here, not the data.
		InstalledBaseUnitListComplexType list = units("<SerialNumber>CZC12*</SerialNumber><TotalResultSize>2</TotalResultSize>");
		Assert.assertEquals(2, list.getOOSCount());
		Assert.assertEquals("CZC1234ABC", list.getOOS(0).getSerialNumber(0));
		Assert.assertEquals("AB123A", list.getOOS(0).getProduct().getProductID());
		Assert.assertEquals(3, units("<SerialNumber>CZC12*</SerialNumber>").getOOSCount());
		Assert.assertEquals(2, units("<SalesOrderNumber>SO2025000101</SalesOrderNumber>").getOOSCount());
		Assert.assertEquals("300", EsJobs.error("getInstalledBaseUnits", request("<SerialNumber>XYZ99*</SerialNumber>")).getErrorID());
	}

	@Test
	public void invalidPatternsGiveError201() throws Exception {
		Assert.assertEquals("201", EsJobs.error("getInstalledBaseUnits", request("<SerialNumber>*1234ABC</SerialNumber>")).getErrorID());
		// CZC1* is refused while CZC12* in the first test is accepted, so these cases pin down the
		// shortest wildcard prefix the search takes. A leading wildcard is refused as well, and so
		// is a pattern in two fields at once.
		Assert.assertEquals("201", EsJobs.error("getInstalledBaseUnits", request("<SerialNumber>CZC1*</SerialNumber>")).getErrorID());
		Assert.assertEquals("201", EsJobs.error("getInstalledBaseUnits",
				request("<SerialNumber>CZC12*</SerialNumber><SalesOrderNumber>SO2025*</SalesOrderNumber>")).getErrorID());
	}
}
