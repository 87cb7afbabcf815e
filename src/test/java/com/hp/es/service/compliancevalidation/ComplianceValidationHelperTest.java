/*
 * Exercises callComplianceValidationService with progressively fuller entitlement replies. Null,
 * empty and contract-only replies must all yield null. A warranty reply with an OOS serial number,
 * ship-to country and product must yield an OK ComplianceValidationReply with a transaction id.
 * Any SifException fails the test.
 */
package com.hp.es.service.compliancevalidation;

import com.hp.es.service.util.TransactionIdGenerator;
import com.hp.es.xml.service.ContractEntitlementComplexType;
import com.hp.es.xml.service.EsHeader;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsReplyChoice;
import com.hp.es.xml.service.OOSComplexType;
import com.hp.es.xml.service.ProductComplexType;
import com.hp.es.xml.service.WarrantyEntitlementComplexType;
import com.hp.it.sbs.compliancevalidation.beans.ComplianceValidationReply;
import com.hp.sif.SifException;

import junit.framework.Assert;

import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ComplianceValidationHelperTest
{

	private static final Logger logger = LoggerFactory.getLogger(ComplianceValidationHelperTest.class);

	@Before
	public void setup()
	{
		// ES_HOME is set to a fixed Windows path before each test, so the helper runs with that
		// system property in place.
		System.setProperty("ES_HOME", "C:\\home\\entitlem\\st\\trunk\\service_tibet11\\work");
	}

	@Test
	public void testCallComplianceValidationServiceEsReplyString()
	{
		EsReply reply = null;
		String transactionId = null;
		// test null calls
		try
		{
			// A null reply and a null transaction id must make the helper return null without
			// throwing.
			Assert.assertNull(ComplianceValidationHelper.getInstance().callComplianceValidationService(reply, null, transactionId));
		}
		catch (SifException e)
		{
			Assert.fail(e.toString());
		}

		reply = new EsReply();
		// A fresh transaction id is drawn for each case from the TransactionIdGenerator singleton.
		transactionId = TransactionIdGenerator.getInstance().nextId();

		// test null calls
		try
		{
			// An EsReply with no header and no reply choice must also give null.
			Assert.assertNull(ComplianceValidationHelper.getInstance().callComplianceValidationService(reply, null, transactionId));
		}
		catch (SifException e)
		{
			Assert.fail(e.toString());
		}

		reply = new EsReply();
		reply.setEsHeader(new EsHeader());
		reply.setEsReplyChoice(new EsReplyChoice());
		reply.getEsReplyChoice().setContractEntitlement(new ContractEntitlementComplexType());
		transactionId = TransactionIdGenerator.getInstance().nextId();

		// test an empty contract entitlement
		try
		{
			// A contract entitlement with no content, as opposed to a warranty one, must give null
			// too.
			Assert.assertNull(ComplianceValidationHelper.getInstance().callComplianceValidationService(reply, null, transactionId));
		}
		catch (SifException e)
		{
			Assert.fail(e.toString());
		}


		// here comes the real thing
		reply = new EsReply();
		reply.setEsHeader(new EsHeader());
		reply.setEsReplyChoice(new EsReplyChoice());
		reply.getEsReplyChoice().setWarrantyEntitlement(new WarrantyEntitlementComplexType());
		OOSComplexType oos = new OOSComplexType();
		// The OOS is attached before its fields are set; because the reply holds the same object,
		// the later setters still reach it.
		reply.getEsReplyChoice().getWarrantyEntitlement().setOOS(oos);
		oos.addSerialNumber("SB112");
		oos.setShipToCountry("US");
		oos.setProduct(new ProductComplexType());
		oos.getProduct().setProductID("ABC");
		oos.getProduct().setProductLineCode("AB");
		transactionId = TransactionIdGenerator.getInstance().nextId();

		try
		{
			ComplianceValidationReply cvr = ComplianceValidationHelper.getInstance().callComplianceValidationService(reply, null, transactionId);
			System.out.println("cv reply" + cvr);
			Assert.assertNotNull("CVR should not be null", cvr);
			// The comparison ignores case, so "ok" or "Ok" would also pass.
			Assert.assertTrue("CVS should have return a OK", cvr.getValidationResponseCode().equalsIgnoreCase("OK"));
			Assert.assertNotNull("The transaction id should not be null", cvr.getCheckTransactionId());
			// a reply without messages leaves the entitlement reply as it is
			Assert.assertSame(reply, ComplianceValidationHelper.getInstance().modifyESReply(reply, cvr));
		}
		catch (SifException e)
		{
			Assert.fail(e.toString());
		}

	}

}
