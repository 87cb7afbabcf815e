package com.hp.es.service.compliancevalidation;

import com.hp.es.service.EsJobs;
import com.hp.es.service.db.DbConnectionManager;
import com.hp.es.xml.service.EIAError;
import com.hp.es.xml.service.EIAMessage;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.types.MessageTypeType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Assert;
import org.junit.Test;

/**
 * The compliance validation job through the servlet (EsJobs), with the shipped configuration: the stand-in
 * unit CZC9999NOK is on the list of units not eligible for service (cvs-not-eligible.properties).
 */
public class ComplianceValidationJobsTest {

	@Test
	public void nonEligibleUnitGetsTheComplianceErrorAndNothingIsLoggedWithTmOff() throws Exception {
		EIAMessage refused = EsJobs.process("getWarrantyEntitlement",
				"<WarrantyRequest><IsoCountryCd>US</IsoCountryCd><SerialNumber>CZC9999NOK</SerialNumber></WarrantyRequest>");
		// A refusal replaces the reply: message type ERROR and no EsReply at all.
		Assert.assertEquals(MessageTypeType.ERROR, refused.getMessageHeader().getMessageType());
		Assert.assertNull(refused.getMessageBody().getEsReply());
		EIAError error = refused.getMessageBody().getEIAError();
		Assert.assertEquals("CV1001 Error: Product not eligible for service.", error.getErrorID() + " " + error.getErrorText());

		// an eligible unit: the reply, with no compliance warning
		EsReply eligible = EsJobs.reply("getWarrantyEntitlement",
				"<WarrantyRequest><IsoCountryCd>US</IsoCountryCd><SerialNumber>CZC1234ABC</SerialNumber></WarrantyRequest>");
		Assert.assertEquals("AB123A", eligible.getEsReplyChoice().getWarrantyEntitlement().getOOS().getProduct().getProductID());
		// Any compliance warning would carry an ID beginning with "CV".
		Assert.assertFalse(EsJobs.warningIds(eligible), EsJobs.warningIds(eligible).contains("CV"));

		// es.tm.enabled=false (shipped): no TM row for the refused request (the sender would write it in milliseconds)
		Thread.sleep(1000);
		try (Connection con = DbConnectionManager.getInstance().getReadonlyConnection()) {
			// The message ID is bound as text, so ?::numeric casts it in PostgreSQL to match the
			// numeric column.
			PreparedStatement st = con.prepareStatement("select count(*) from tm_transaction where tm_transaction_id = ?::numeric");
			// The transaction row is keyed by the refused reply's message ID.
			st.setString(1, refused.getMessageHeader().getMessageID());
			ResultSet rs = st.executeQuery();
			// count(*) always yields exactly one row, so next() needs no check.
			rs.next();
			Assert.assertEquals(0, rs.getInt(1));
		}
	}
}
