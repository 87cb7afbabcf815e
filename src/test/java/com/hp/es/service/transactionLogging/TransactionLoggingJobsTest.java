/*
 * Runs three warranty requests through EsJobs.process: an eligible unit, one the compliance check
 * refuses, and one without a serial number. It then reads back, by message id, what transaction
 * logging wrote for each. switchTmOn must run before the first request so the service reads the
 * copied properties with es.tm.enabled=true appended. removeCopy deletes the copy and the two
 * folders above it. Rows may appear only after the reply has returned, so tmRow polls instead of
 * querying once.
 */
package com.hp.es.service.transactionLogging;

import com.hp.es.constants.EsConstants;
import com.hp.es.service.EsJobs;
import com.hp.es.service.db.DbConnectionManager;
import com.hp.es.xml.service.EIAMessage;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The transaction logging job through the servlet (EsJobs), with es.tm.enabled=true: each request leaves its
 * TM_TRANSACTION row, a request the compliance validation refused also its FRAUD_TXN and message rows, in the
 * database stand-in. (With the shipped es.tm.enabled=false nothing is written: ComplianceValidationJobsTest.)
 */
public class TransactionLoggingJobsTest {

	/** The configuration is read from the class path, where this folder comes first: a copy with TM switched on */
	private static File config;

	@BeforeClass
	public static void switchTmOn() throws Exception {
		config = new File(new File(TransactionLoggingJobsTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()),
				EsConstants.ES_PROPERTIES_FILENAME);
		config.getParentFile().mkdirs();
		config.deleteOnExit();
		// The shipped file is read through the class loader before the copy is written. Files.copy
		// without REPLACE_EXISTING throws if a file is already at that path.
		try (InputStream shipped = TransactionLoggingJobsTest.class.getClassLoader().getResourceAsStream(EsConstants.ES_PROPERTIES_FILENAME)) {
			Files.copy(shipped, config.toPath());
		}
		// The leading newline keeps the new key off the last line of the shipped file, even when
		// that file does not end with a line break.
		Files.write(config.toPath(), "\nes.tm.enabled=true\n".getBytes(), StandardOpenOption.APPEND);
	}

	@AfterClass
	public static void removeCopy() {
		// Deletes the file, then its folder, then that folder's parent. File.delete removes only
		// empty folders, so a folder that still holds anything else stays.
		config.delete();
		config.getParentFile().delete();
		config.getParentFile().getParentFile().delete();
	}

	private static String id(EIAMessage reply) {
		return reply.getMessageHeader().getMessageID();
	}

	/** Waits (bounded) for the TM row of that transaction and returns it as "column=value;..." of the given columns */
	private static String tmRow(Connection con, String id, String columns) throws Exception {
		// The ?::numeric cast lets the message id be bound as a string against the numeric id
		// column. columns goes into the SQL text as it is, so callers can pass expressions as well
		// as names, as the timed check below does.
		PreparedStatement st = con.prepareStatement("select " + columns + " from tm_transaction where tm_transaction_id = ?::numeric");
		st.setString(1, id);
		// Up to 100 tries 100 ms apart, about 10 seconds, before the test fails. Each try reruns
		// the same prepared statement.
		for (int i = 0; i < 100; i++) {
			ResultSet rs = st.executeQuery();
			if (rs.next()) {
				StringBuilder row = new StringBuilder();
				for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++) {
					// Builds text such as es_operation=getWarrantyEntitlement;app_client_id=TEST;.
					// getString gives null for SQL NULL and StringBuilder appends it as the text
					// null, which is why the expected rows contain reply_sn=null.
					row.append(rs.getMetaData().getColumnName(c)).append('=').append(rs.getString(c)).append(';');
				}
				return row.toString();
			}
			Thread.sleep(100);
		}
		Assert.fail("no TM row for transaction " + id);
		return null;
	}

	@Test
	public void eachRequestLeavesItsTmRowsAndARefusedOneItsFraudRows() throws Exception {
		EIAMessage eligible = EsJobs.process("getWarrantyEntitlement",
				"<WarrantyRequest><IsoCountryCd>US</IsoCountryCd><SerialNumber>CZC1234ABC</SerialNumber></WarrantyRequest>");
		EIAMessage refused = EsJobs.process("getWarrantyEntitlement",
				"<WarrantyRequest><IsoCountryCd>US</IsoCountryCd><SerialNumber>CZC9999NOK</SerialNumber></WarrantyRequest>");
		EIAMessage failed = EsJobs.process("getWarrantyEntitlement", "<WarrantyRequest><IsoCountryCd>US</IsoCountryCd></WarrantyRequest>");
		String columns = "es_operation,app_client_id,req_country_code,req_sn,reply_sn,reply_pn,reply_nb_warranties,reply_warning_codes,reply_response_code";

		try (Connection con = DbConnectionManager.getInstance().getReadonlyConnection()) {
			Assert.assertEquals("es_operation=getWarrantyEntitlement;app_client_id=TEST;req_country_code=US;req_sn=CZC1234ABC;"
					+ "reply_sn=CZC1234ABC;reply_pn=AB123A;reply_nb_warranties=2;reply_warning_codes=435;reply_response_code=0;",
					tmRow(con, id(eligible), columns));
			// The refused request still gets its TM row, with no reply unit and its compliance
			// code CV1001 as response code. The request without a serial number has error 200 as
			// its response code.
			Assert.assertEquals("es_operation=getWarrantyEntitlement;app_client_id=TEST;req_country_code=US;req_sn=CZC9999NOK;"
					+ "reply_sn=null;reply_pn=null;reply_nb_warranties=0;reply_warning_codes=null;reply_response_code=CV1001;",
					tmRow(con, id(refused), columns));
			Assert.assertEquals("es_operation=getWarrantyEntitlement;app_client_id=TEST;req_country_code=US;req_sn=null;"
					+ "reply_sn=null;reply_pn=null;reply_nb_warranties=0;reply_warning_codes=null;reply_response_code=200;",
					tmRow(con, id(failed), columns));
			// Selects a boolean expression as a column, which comes back as the text t when true.
			// So contains("timed=t") checks that start_date is set and response_time is not
			// negative.
			Assert.assertTrue(tmRow(con, id(eligible), "start_date is not null and response_time >= 0 as timed").contains("timed=t"));

			// the compliance answer of the refused request, with its message; none for the others
			PreparedStatement st = con.prepareStatement("select f.tm_transaction_id, f.validation_response_code, f.serial_number, "
					+ "f.product_number, w.msg_type_code, w.msg_identifier, w.msg_text from fraud_txn f join fraud_txn_msg m using (fraud_txn_id) "
					+ "join fraud_warn_msg w using (fraud_warn_msg_id) where f.tm_transaction_id in (?::numeric, ?::numeric, ?::numeric)");
			st.setString(1, id(eligible));
			st.setString(2, id(refused));
			st.setString(3, id(failed));
			ResultSet rs = st.executeQuery();
			Assert.assertTrue("no fraud rows", rs.next());
			Assert.assertEquals(id(refused) + " NOK CZC9999NOK AB123A E CV1001 Error: Product not eligible for service.",
					rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3) + " " + rs.getString(4) + " " + rs.getString(5) + " "
							+ rs.getString(6) + " " + rs.getString(7));
			Assert.assertFalse("more than one fraud message", rs.next());
		}
	}
}
