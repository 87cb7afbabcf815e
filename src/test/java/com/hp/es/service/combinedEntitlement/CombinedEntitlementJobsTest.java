/*
 * Runs getEntitlementBySn and getEntitlementByPn end to end through EsJobs and checks how warranty
 * and contract results merge into one reply. bySn builds a US request with warranty and contracts
 * on, putting any extra flags first. The tests then vary the flags, or use serial numbers whose
 * data give a single unit, several products, or one failing source. The last test also checks that
 * the access check refuses getEntitlementByPn for EsBasicAccess.
 */
package com.hp.es.service.combinedEntitlement;

import com.hp.es.service.EsJobs;
import com.hp.es.xml.service.CombinedProductEntitlementComplexType;
import com.hp.es.xml.service.CombinedUnitEntitlementComplexType;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.UnitListComplexType;
import com.hp.sif.SifException;

import org.junit.Assert;
import org.junit.Test;

/**
 * The jobs getEntitlementBySn and getEntitlementByPn, through EsHttpListener against the stand-ins.
 */
public class CombinedEntitlementJobsTest {

	/**
	 * Callers switch warranty off by replacing the exact text <IncludeWarranty>true, so that
	 * markup must stay as written here.
	 */
	private static String bySn(String serialNumber, String flags) {
		return "<EntitlementBySnRequest>" + flags + "<IsoCountryCd>US</IsoCountryCd><IncludeWarranty>true</IncludeWarranty>"
				+ "<IncludeContracts>true</IncludeContracts><SerialNumber>" + serialNumber + "</SerialNumber></EntitlementBySnRequest>";
	}

	@Test
	public void bySnCombinesWarrantyAndContractsAsRequested() throws Exception {
		// the warranty names the SKU 4700867959, the contracts its KMAT 867959-B21: the same unit
		CombinedUnitEntitlementComplexType unit = EsJobs.reply("getEntitlementBySn", bySn("HPSEJG1001", "<IncludeOffers>true</IncludeOffers>"))
				.getEsReplyChoice().getCombinedUnitEntitlement();
		// Contract and warranty are read from one CombinedUnitEntitlement, so both sources must
		// resolve to the same unit. assertSame requires the contract offer's applies-to to point
		// at the unit's own OOS object, not at an equal copy.
		Assert.assertEquals("101008181172", unit.getContract(0).getSvcAgreementID());
		Assert.assertEquals("HA151AC", unit.getWarranty(0).getOffer(0).getOfferCode());
		// Offers are requested but deliverables are not, and the warranty offer comes back with
		// none.
		Assert.assertEquals(0, unit.getWarranty(0).getOffer(0).getDeliverableCount());
		Assert.assertSame(unit.getOOS(), unit.getContract(0).getOffer(0).getAppliesTo(0).getOOSRef());

		// The same unit without IncludeOffers leaves the warranty with no offers at all.
		unit = EsJobs.reply("getEntitlementBySn", bySn("HPSEJG1001", "")).getEsReplyChoice().getCombinedUnitEntitlement();
		Assert.assertEquals(0, unit.getWarranty(0).getOfferCount());

		// no warranty asked (the service notes are): the contract's workings stay
		unit = EsJobs.reply("getEntitlementBySn", bySn("HPSEJG1001", "<IncludeWorkings>true</IncludeWorkings><IncludeServiceNotes>true</IncludeServiceNotes>")
				.replace("<IncludeWarranty>true", "<IncludeWarranty>false")).getEsReplyChoice().getCombinedUnitEntitlement();
		Assert.assertEquals(0, unit.getWarrantyCount());
		Assert.assertTrue(unit.getWorkingCount() > 0);

		// a warranty without OOS: the contract's OOS stays
		unit = EsJobs.reply("getEntitlementBySn", bySn("CZC1007NOS", "")).getEsReplyChoice().getCombinedUnitEntitlement();
		// The product comes from the contract's OOS, and the overall warranty end date is still
		// filled.
		Assert.assertEquals("AB126A", unit.getOOS().getProduct().getProductID());
		Assert.assertEquals("2026-01-14", unit.getOverallWarrantyEndDate().toString());
	}

	@Test
	public void bySnOfASerialNumberWithSeveralProductsGivesTheMergedUnitList() throws Exception {
		// One serial number matching three products yields a UnitList instead of a
		// CombinedUnitEntitlement. Positions 0 and 2 are fixed, and the first ID keeps its #ABA
		// suffix.
		UnitListComplexType list = EsJobs.reply("getEntitlementBySn", bySn("MXL4321LST", "")).getEsReplyChoice().getUnitList();
		Assert.assertEquals("MXL4321LST", list.getSerialNumber());
		Assert.assertEquals(3, list.getProductCount());
		Assert.assertEquals("XY100A#ABA", list.getProduct(0).getProductID());
		Assert.assertEquals("XY300C", list.getProduct(2).getProductID());

		// the contract names another product than the warranty: the unit list carries the warranty's warning 435
		EsReply reply = EsJobs.reply("getEntitlementBySn", bySn("CZC5566DIF", ""));
		// Differing products from warranty and contract also give a unit list, with the warranty
		// product first. warningIds writes "id text;", so the trailing space in "435 " matches the
		// whole ID.
		Assert.assertEquals("AB126A AB127A", reply.getEsReplyChoice().getUnitList().getProduct(0).getProductID() + " "
				+ reply.getEsReplyChoice().getUnitList().getProduct(1).getProductID());
		Assert.assertTrue(EsJobs.warningIds(reply), EsJobs.warningIds(reply).contains("435 "));
	}

	@Test
	public void bySnWithOnePartFailingGivesThePartialReplyWithAWarning() throws Exception {
		// The warranty part fails here: the one contract still arrives, and the failure shows only
		// as a header warning naming the warranty.
		EsReply reply = EsJobs.reply("getEntitlementBySn", bySn("CZC9876CQS", ""));
		Assert.assertEquals(1, reply.getEsReplyChoice().getCombinedUnitEntitlement().getContractCount());
		Assert.assertTrue(EsJobs.warningIds(reply), EsJobs.warningIds(reply).contains("Warranty: "));

		// Here the contract side fails instead: no contracts, a warranty present, and warning 300
		// with a "Contract: " prefix. No EIAError may appear, because EsJobs.reply asserts its
		// absence.
		reply = EsJobs.reply("getEntitlementBySn", bySn("CND5678XYZ", ""));
		Assert.assertEquals(0, reply.getEsReplyChoice().getCombinedUnitEntitlement().getContractCount());
		Assert.assertTrue(reply.getEsReplyChoice().getCombinedUnitEntitlement().getWarrantyCount() > 0);
		Assert.assertTrue(EsJobs.warningIds(reply), EsJobs.warningIds(reply).contains("300 Contract: "));

		// A blank serial number is not a partial case: the whole job ends in error 201.
		Assert.assertEquals("201", EsJobs.error("getEntitlementBySn", bySn(" ", "")).getErrorID());
	}

	@Test
	public void byPnCombinesProductWarrantyAndContractForContractQueryUsersOnly() throws Exception {
		String request = "<EntitlementByPnRequest><IncludeOffers>true</IncludeOffers><ContractIdentifier>1010000001</ContractIdentifier>"
				+ "<ProductID>AB123A</ProductID><IsoCountryCd>US</IsoCountryCd><IncludeWarranty>true</IncludeWarranty>"
				+ "<IncludeContracts>true</IncludeContracts></EntitlementByPnRequest>";
		// Contract 1010000001 with product AB123A gives a CombinedProductEntitlement that holds
		// that contract and at least one warranty.
		CombinedProductEntitlementComplexType product = EsJobs.reply("getEntitlementByPn", request).getEsReplyChoice()
				.getCombinedProductEntitlement();
		Assert.assertEquals("1010000001", product.getContract(0).getSvcAgreementID());
		Assert.assertTrue(product.getWarrantyCount() > 0);

		// no warranty asked (the service notes are): the contract's workings stay
		product = EsJobs.reply("getEntitlementByPn", request.replace("<IncludeWarranty>true</IncludeWarranty>",
				"<IncludeWarranty>false</IncludeWarranty><IncludeWorkings>true</IncludeWorkings><IncludeServiceNotes>true</IncludeServiceNotes>"))
				.getEsReplyChoice().getCombinedProductEntitlement();
		Assert.assertEquals(0, product.getWarrantyCount());
		Assert.assertTrue(product.getWorkingCount() > 0);

		try {
			// verifyAccess takes the EsRequest fragment and an access name. EsBasicAccess must get
			// SifException 111 for this operation.
			EsJobs.listener().verifyAccess("<EsRequest><Operation>getEntitlementByPn</Operation>" + request + "</EsRequest>", "EsBasicAccess");
			Assert.fail("basic access may not ask for getEntitlementByPn");
		} catch (SifException e) {
			Assert.assertEquals("111", e.getErrorID());
		}
	}
}
