/*
 * Exercises getWarrantyEntitlement when the unit's manufacturing header comes from SNR and when
 * the CATS agreement is asked for. It also tests the SNR mapping and SnrConnectivity on their own.
 * warranty adds the US country code to each request and returns the EsReply from EsJobs.reply.
 * SapStandIn.setDown switches a named back end for the whole JVM, so each test that takes SNR down
 * brings it back in a finally block; otherwise later tests would run with SNR missing.
 */
package com.hp.es.service.manufacturingHeaderInformation;

import com.hp.es.service.EsJobs;
import com.hp.es.service.manufacturingHeaderInformation.adapters.metrogenerated.ManufacturingInstalledBaseService.ArrayOfBundleInformation;
import com.hp.es.service.manufacturingHeaderInformation.adapters.metrogenerated.ManufacturingInstalledBaseService.ObjectFactory;
import com.hp.es.service.manufacturingHeaderInformation.adapters.metrogenerated.ManufacturingInstalledBaseService.ProductBillOfMaterial;
import com.hp.es.service.manufacturingHeaderInformation.integration.mapping.ManufacturingInstalledBaseServiceComplexTypeMetroManufacturingInstalledBaseServiceComplexTypeMapper;
import com.hp.es.service.manufacturingHeaderInformation.orchestration.ManufacturingInstalledBaseServiceTransaction;
import com.hp.es.service.orchestration.sap.SapSOAPReply;
import com.hp.es.service.plumbing.SnrConnectivity;
import com.hp.es.stubs.sap.SapStandIn;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.ManufacturingInstalledBaseHeaderType;
import com.hp.es.xml.service.UnitListComplexType;
import com.hp.es.xml.service.WarrantyComplexType;
import com.hp.es.xml.service.WarrantyEntitlementComplexType;

import org.junit.Assert;
import org.junit.Test;

/**
 * getWarrantyEntitlement with the SNR manufacturing installed base and the ASTRO2 CATS agreement, and
 * SnrConnectivity, against the SAP/SNR stand-in (data: stubs/sap/data/ManufacturingInstalledBase,
 * ZA2_FMAES_GETENT_V3_WS and Z_WARRANTY_LOOKUP_PARALLEL_BSU/AM/CZC4455BND.xml).
 */
public class SnrCatsJobsTest {

	private static EsReply warranty(String request) throws Exception {
		return EsJobs.reply("getWarrantyEntitlement", "<WarrantyRequest><IsoCountryCd>US</IsoCountryCd>" + request + "</WarrantyRequest>");
	}

	@Test
	public void snrManufacturingHeaderIsUsedUnlessSnrIsDown() throws Exception {
		// a monitor sold in a bundle: warning 440 names the parent bundle SNR knows (SNR's entry without product number is dropped)
		EsReply reply = warranty("<SerialNumber>CZC4455BND</SerialNumber>");
		Assert.assertEquals("AB124A", reply.getEsReplyChoice().getWarrantyEntitlement().getOOS().getProduct().getProductID());
		// The warning string doubles as the failure message. The pattern wants 440 first, then the
		// parent serial and the bundle product number in that order, ending in a semicolon.
		Assert.assertTrue(EsJobs.warningIds(reply), EsJobs.warningIds(reply).matches("440 .*CZC4455SYS.*BN100A.*;"));

		// several products: SWOP does not know the unit, the SNR unit list is the reply
		UnitListComplexType units = warranty("<SerialNumber>MXL7788MUL</SerialNumber>").getEsReplyChoice().getUnitList();
		Assert.assertEquals(2, units.getProductCount());

		// With SNR down, the same bundled monitor still gets a warranty entitlement, but with one
		// warranty and a warning beginning 434 in place of 440.
		SapStandIn.setDown("SNR", true);
		try {
			reply = warranty("<SerialNumber>CZC4455BND</SerialNumber>");
			Assert.assertEquals(1, reply.getEsReplyChoice().getWarrantyEntitlement().getWarrantyCount());
			Assert.assertTrue(EsJobs.warningIds(reply), EsJobs.warningIds(reply).startsWith("434 "));
		} finally {
			SapStandIn.setDown("SNR", false);
		}
	}

	@Test
	public void snrReplyWithoutItsOptionalElementsIsMapped() throws Exception {
		// Builds a ProductBillOfMaterial by hand with only a product number and one bundle's
		// system product number set. The bundle's serial number and the other optional elements
		// stay unset.
		ObjectFactory factory = new ObjectFactory();
		ProductBillOfMaterial bom = factory.createProductBillOfMaterial();
		bom.setProductNumber(factory.createProductBillOfMaterialProductNumber("AB124A"));
		ArrayOfBundleInformation bundles = factory.createArrayOfBundleInformation();
		bundles.getBundleInformation().add(factory.createBundleInformation());
		bundles.getBundleInformation().get(0).setSystemProductNumber(factory.createBundleInformationSystemProductNumber("BN100A"));
		bom.setBundleInfo(factory.createProductBillOfMaterialBundleInfo(bundles));
		ManufacturingInstalledBaseHeaderType header = ManufacturingInstalledBaseServiceComplexTypeMetroManufacturingInstalledBaseServiceComplexTypeMapper
				.getInstance().map(bom);
		// Concatenation turns the missing serial into the text null. The expected string therefore
		// checks two things: the bundle product is taken over, and a bundle without a serial
		// number maps to null without throwing.
		Assert.assertEquals("BN100A " + null, header.getParentBundleHpProductId() + " " + header.getParentBundleHpSerialNumber());

		// a reply without search results has no standard reply
		ManufacturingInstalledBaseServiceTransaction transaction = new ManufacturingInstalledBaseServiceTransaction(null, false,
				new SapSOAPReply(factory.createManufacturingBillOfMaterialResponse()), "ManufacturingInstalledBase", "SNR", false);
		// The transaction wraps a freshly created, empty ManufacturingBillOfMaterialResponse. With
		// no search results, getSourceSystemStandardReply must give null rather than fail.
		Assert.assertNull(transaction.getSourceSystemStandardReply());
	}

	@Test
	public void includeCatsAddsTheCarePackAndMapsAstro2Codes() throws Exception {
		WarrantyEntitlementComplexType we = warranty("<IncludeCATS>true</IncludeCATS><SerialNumber>CZC4455BND</SerialNumber>")
				.getEsReplyChoice().getWarrantyEntitlement();
		// IncludeCATS adds a second warranty after the one the unit already has, so index 1 is the
		// CATS care pack whose comment, offer, modifier and OOS key are checked.
		Assert.assertEquals(2, we.getWarrantyCount());
		WarrantyComplexType cats = we.getWarranty(1);
		Assert.assertEquals("UK703E12345", cats.getWarrantyComment());
		Assert.assertEquals("02", cats.getWarrantyDeterminationCode());
		Assert.assertEquals("UK703E", cats.getOffer(0).getOfferCode());
		Assert.assertEquals("NBD", cats.getOffer(0).getModifier(0).getModValue());
		Assert.assertEquals("45124455", cats.getOffer(0).getAppliesTo(0).getOOSKey());
		Assert.assertEquals("2024-03-01", we.getOverallWarrantyStartDate().toString());
		Assert.assertEquals("2029-02-28", we.getOverallWarrantyEndDate().toString());

		// no CATS agreement: ASTRO2 5007 becomes the warning 300, the SWOP warranty stays
		EsReply reply = warranty("<IncludeCATS>true</IncludeCATS><SerialNumber>CZC1234ABC</SerialNumber>");
		Assert.assertTrue(EsJobs.warningIds(reply), EsJobs.warningIds(reply).contains("300 No entitlement information found: ASTRO2 5007"));
		Assert.assertEquals("2030-06-01", reply.getEsReplyChoice().getWarrantyEntitlement().getOverallWarrantyEndDate().toString());
	}

	@Test
	public void snrConnectivityReportsTheSnrState() throws Exception {
		// EsJobs.listener() is called before getSnrStatus, so the status check does not rely on an
		// earlier test in the class having gone through EsJobs.
		EsJobs.listener();
		Assert.assertEquals(SnrConnectivity.SUCCESS, SnrConnectivity.getSnrStatus());
		SapStandIn.setDown("SNR", true);
		try {
			Assert.assertEquals(SnrConnectivity.FAILURE, SnrConnectivity.getSnrStatus());
		} finally {
			SapStandIn.setDown("SNR", false);
		}
	}
}
