/*
 * Runs getWarrantyEntitlement through one EsHttpListener that start builds once, after SapStandIn
 * is running; every test shares it. process wraps the given WarrantyRequest content in a full
 * EIAMessage with fixed credentials and client TEST, then parses the reply string back. reply
 * fails the test on any EIAError, and warningIds flattens the warnings for assertions. One test
 * bypasses the listener and calls SocketSapSOAPAccess directly.
 */
package com.hp.es.service.warrantyEntitlement;

import com.hp.es.service.orchestration.sap.SapSOAPReply;
import com.hp.es.service.orchestration.sap.SocketSapSOAPAccess;
import com.hp.es.service.util.xml.MarshalHelper;
import com.hp.es.service.warrantyEntitlement.adapters.metrogenerated.Z_WARRANTY_LOOKUP_PARALLEL_BSU.ZWARRANTYLOOKUPPARALLELBSU;
import com.hp.es.service.warrantyEntitlement.adapters.metrogenerated.Z_WARRANTY_LOOKUP_PARALLEL_BSU.ZWARRANTYLOOKUPPARALLELBSUResponse;
import com.hp.es.service.wsInterface.EsHttpListener;
import com.hp.es.stubs.sap.SapStandIn;
import com.hp.es.xml.service.EIAError;
import com.hp.es.xml.service.EIAMessage;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.Warnings;
import com.hp.es.xml.service.WarrantyComplexType;
import com.hp.es.xml.service.WarrantyEntitlementComplexType;
import com.hp.es.xml.service.types.WarrantyTypeType;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The getWarrantyEntitlement jobs through the servlet (init(), then processRequest), against the
 * SAP stand-in (started here unless it runs) and, for the service notes, the database stand-in.
 */
public class WarrantyJobsTest {

	private static EsHttpListener listener;

	@BeforeClass
	public static void start() throws Exception {
		SapStandIn.startIfNotRunning();
		listener = new EsHttpListener();
		listener.init();
	}

	/** Runs getWarrantyEntitlement with the given WarrantyRequest content and returns the reply message */
	private static EIAMessage process(String warrantyRequest) throws Exception {
		// MessageID is always 1 and the header fixes service ES version 10.1, so only the
		// WarrantyRequest body varies between tests. The content is inserted unescaped, so callers
		// pass well-formed elements.
		String reply = listener.processRequest("<?xml version=\"1.0\" encoding=\"UTF-8\"?><EIAMessage><MessageHeader><MessageID>1</MessageID>"
				+ "<MessageType>request</MessageType><ServiceDescriptor><ServiceID>ES</ServiceID><MajorVersion>10</MajorVersion>"
				+ "<MinorVersion>1</MinorVersion></ServiceDescriptor><MessageSecurity><SecurityCredentials><UserName>esbasic</UserName>"
				+ "<UserPassword>esbasic-pw</UserPassword></SecurityCredentials></MessageSecurity></MessageHeader><MessageBody><EsRequest>"
				+ "<Operation>getWarrantyEntitlement</Operation><ClientAppID>TEST</ClientAppID><WarrantyRequest>" + warrantyRequest
				+ "</WarrantyRequest></EsRequest></MessageBody></EIAMessage>");
		return MarshalHelper.unmarshalUsingEIAMappingFile(reply, null);
	}

	private static String unit(String serialNumber, String country) {
		return "<IsoCountryCd>" + country + "</IsoCountryCd><SerialNumber>" + serialNumber + "</SerialNumber>";
	}

	private static EsReply reply(EIAMessage message) {
		EIAError error = message.getMessageBody().getEIAError();
		// The failure message is built only when an error exists, so a failing test reports the
		// error id and text. With no error the message is null and assertNull passes.
		Assert.assertNull(error == null ? null : error.getErrorID() + " " + error.getErrorText(), error);
		return message.getMessageBody().getEsReply();
	}

	private static String warningIds(EsReply reply) {
		Warnings warnings = reply.getEsHeader().getWarnings();
		StringBuilder ids = new StringBuilder();
		// The null check on warnings sits in the loop condition, so a reply without warnings gives
		// the empty string. Each warning adds its id, a space, its text and a semicolon, as in
		// "435 text;".
		for (int i = 0; warnings != null && i < warnings.getEIAErrorCount(); i++) {
			ids.append(warnings.getEIAError(i).getErrorID()).append(' ').append(warnings.getEIAError(i).getErrorText()).append(';');
		}
		return ids.toString();
	}

	@Test
	public void eachStandInUnitReturnsItsWarrantyEntitlement() throws Exception {
		// several offers and a location (addresses on request); found in every region: the highest priority reply and warning 435
		EsReply reply = reply(process("<IsoCountryCd>US</IsoCountryCd><IncludeAddresses>true</IncludeAddresses>"
				+ "<SerialNumber>CZC1234ABC</SerialNumber>"));
		WarrantyEntitlementComplexType we = reply.getEsReplyChoice().getWarrantyEntitlement();
		Assert.assertTrue(we.getActiveWarrantyEntitlement());
		Assert.assertEquals("2025-06-02", we.getOverallWarrantyStartDate().toString());
		Assert.assertEquals("2030-06-01", we.getOverallWarrantyEndDate().toString());
		Assert.assertEquals("45123987", we.getOOS().getOOSKey());
		Assert.assertEquals("AB123A", we.getOOS().getProduct().getProductID());
		Assert.assertEquals("Houston", we.getLocation(0).getCity());
		WarrantyComplexType bw = we.getWarranty(0);
		Assert.assertEquals(WarrantyTypeType.BW, bw.getWarrantyType());
		Assert.assertEquals("02", bw.getWarrantyDeterminationCode());
		Assert.assertEquals("Ship date", bw.getWarrantyDeterminationDescription());
		Assert.assertEquals(3, bw.getOfferCount());
		Assert.assertEquals("HA151AC", bw.getOffer(0).getOfferCode());
		// Index 0 is the BW warranty and index 1 the FR one, so the test also fixes the order of
		// warranties in the reply.
		Assert.assertEquals(WarrantyTypeType.FR, we.getWarranty(1).getWarrantyType());
		Assert.assertTrue(warningIds(reply), warningIds(reply).startsWith("435 "));

		// expired warranty
		we = reply(process(unit("CND5678XYZ", "DE"))).getEsReplyChoice().getWarrantyEntitlement();
		// This request has no IncludeAddresses, so no location comes back, unlike the first
		// request.
		Assert.assertEquals(0, we.getLocationCount());
		Assert.assertFalse(we.getActiveWarrantyEntitlement());
		Assert.assertEquals("2019-02-11", we.getOverallWarrantyEndDate().toString());
		Assert.assertEquals("04", we.getWarranty(0).getWarrantyDeterminationCode());
		// The expired unit's first offer reports its applies-to entry as inactive, in line with
		// the inactive entitlement checked above.
		Assert.assertFalse(we.getWarranty(0).getOffer(0).getAppliesTo(0).getActiveAppliesTo());

		// in one region only: no warning
		reply = reply(process(unit("SGH9012JKL", "SG")));
		Assert.assertEquals("EF789C", reply.getEsReplyChoice().getWarrantyEntitlement().getOOS().getProduct().getProductID());
		// An empty warning string means that neither 435 nor any other warning was raised.
		Assert.assertEquals("", warningIds(reply));
	}

	@Test
	public void warning1007WithoutOutOfServiceInfoGivesWarning412() throws Exception {
		EsReply reply = reply(process(unit("CZC1007NOS", "US")));
		Assert.assertEquals("2026-01-14", reply.getEsReplyChoice().getWarrantyEntitlement().getOverallWarrantyEndDate().toString());
		Assert.assertTrue(warningIds(reply), warningIds(reply).startsWith("412 "));
	}

	@Test
	public void socketAccessReadsTheReplyOfAnHttp11Server() throws Exception {
		ZWARRANTYLOOKUPPARALLELBSU request = new ZWARRANTYLOOKUPPARALLELBSU();
		request.setSERIALNUM("CZC1234ABC");
		request.setISOCOUNTRYCODE("US");
		// Calls the AM function directly, without the listener. The parsed reply is cast to the
		// generated response class to read the product number.
		SapSOAPReply reply = new SocketSapSOAPAccess("http://localhost:18090/sap/AM/Z_WARRANTY_LOOKUP_PARALLEL_BSU", "es", "es", 5000, 1000)
				.execute("urn:sap-com:document:sap:rfc:functions", "Z_WARRANTY_LOOKUP_PARALLEL_BSU", request);
		Assert.assertEquals("AB123A",
				((ZWARRANTYLOOKUPPARALLELBSUResponse) reply.getSoapCastorReply()).getWARRANTYENTITLEMENT().getPRODUCTINFO().getPRODUCTNUM());
	}

	@Test
	public void unknownSerialNumberGivesError300() throws Exception {
		EIAError error = process(unit("CZC0000000", "US")).getMessageBody().getEIAError();
		Assert.assertEquals("300", error.getErrorID());
		// The error 300 text carries the back-end code SWOP 2008.
		Assert.assertTrue(error.getErrorText(), error.getErrorText().contains("SWOP 2008"));
	}

	@Test
	public void missingMandatoryFieldsGiveError200() throws Exception {
		// Each request lacks one of serial number or country code, and both give 200.
		Assert.assertEquals("200", process("<SerialNumber>CZC1234ABC</SerialNumber>").getMessageBody().getEIAError().getErrorID());
		Assert.assertEquals("200", process("<IsoCountryCd>US</IsoCountryCd>").getMessageBody().getEIAError().getErrorID());
	}

	@Test
	public void unavailableRegionGivesWarning400OrError301() throws Exception {
		SapStandIn.setDown("EMEA", true);
		SapStandIn.setDown("EMEA/failover", true);
		try {
			// A unit found in other regions still gets a reply, with warning 400 naming the
			// missing region. An unknown serial, with nothing found elsewhere, becomes error 301
			// instead of 300.
			EsReply reply = reply(process(unit("CZC1234ABC", "US")));
			Assert.assertTrue(warningIds(reply), warningIds(reply).contains("400 Regions not available: SWOP EMEA;"));

			EIAError error = process(unit("CZC0000000", "US")).getMessageBody().getEIAError();
			Assert.assertEquals("301", error.getErrorID());
			Assert.assertTrue(error.getErrorText(), error.getErrorText().endsWith("SWOP EMEA"));
		} finally {
			SapStandIn.setDown("EMEA", false);
			SapStandIn.setDown("EMEA/failover", false);
			Thread.sleep(1100); // es.sap.EMEA.unavailabilityDuration
		}
	}

	@Test
	public void includeServiceNotesCarriesTheNotesOfTheUnit() throws Exception {
		WarrantyEntitlementComplexType we = reply(process("<IsoCountryCd>US</IsoCountryCd><IncludeServiceNotes>true</IncludeServiceNotes>"
				+ "<SerialNumber>CZC1234ABC</SerialNumber>"))
				.getEsReplyChoice().getWarrantyEntitlement();
		// Only SN-0001 and SN-0003 come back for this unit, so a note whose serial range excludes
		// it is left out. GetServiceNotesPseudoOperationTest shows the same result for the same
		// unit.
		Assert.assertEquals(2, we.getServiceNoteCount());
		Assert.assertEquals("SN-0001", we.getServiceNote(0).getServiceNoteNumber());
		Assert.assertEquals("SN-0003", we.getServiceNote(1).getServiceNoteNumber());
	}
}
