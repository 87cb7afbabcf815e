/*
 * Tests the SNR integration singleton against a locally started service. The request tests expect
 * malformed or unsupported requests to fail with error id 9999 and a warranty request with a
 * serial number to complete. The remaining tests pin the configured region name, display name,
 * failover and local flags, URLs and timeout. The class extends the integration class, so when
 * JUnit creates each test instance the protected constructor runs too. Assertions still go through
 * the shared instance from getInstance.
 */
package com.hp.es.service.manufacturingHeaderInformation.integration;

import com.hp.es.service.orchestration.Transaction;
import com.hp.es.service.orchestration.sap.RegionConfiguration;
import com.hp.es.stubs.sap.SapStandIn;
import com.hp.es.xml.service.AssociatedContractsRequest;
import com.hp.es.xml.service.EntitlementBySnRequest;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.EsRequestComplexTypeChoice;
import com.hp.es.xml.service.WarrantyRequest;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

import junit.framework.Assert;

import org.junit.BeforeClass;
import org.junit.Test;

public class ManufacturingInstalledBaseServiceIntegrationTest extends
		ManufacturingInstalledBaseServiceIntegration {

	@BeforeClass
	public static void startSnr() throws Exception {
		// Runs once before all tests; the warranty cases expect a full round trip through the
		// region, so they depend on this local service being up.
		SapStandIn.startIfNotRunning();
	}

	@Test
	public void testGetInstance() {
		ManufacturingInstalledBaseServiceIntegration mibsi = ManufacturingInstalledBaseServiceIntegration.getInstance();
		RegionConfiguration rc=mibsi.getRegionConfiguration();
		Assert.assertNotNull(rc);
	}
	
	@Test
	public void testExecuterequestMapping() {
		ManufacturingInstalledBaseServiceIntegration mibsi = ManufacturingInstalledBaseServiceIntegration.getInstance();
		MetricsHandler metricsHandler=null;
		Transaction t=null;

		//test case on null request
		try {
			// A null request has nothing to map; whatever non-SifException the mapper raises,
			// callSNR turns it into id 9999, so only the id is checked.
			EsRequestComplexType request=null;
			t=mibsi.execute(request,metricsHandler);
			// Assert.fail throws an AssertionFailedError, not a SifException, so it escapes the
			// catch and fails the test when no exception occurs.
			Assert.fail("This should have generated an exception");
		}
		catch (SifException e) {
			Assert.assertEquals("9999", e.getErrorID());
		}

		//test case on empty request
		try {
			EsRequestComplexType request=null;
			request= new EsRequestComplexType();
			t=mibsi.execute(request,metricsHandler);
			Assert.fail("This should have generated an exception");
		}
		catch (SifException e) {
			Assert.assertEquals("9999", e.getErrorID());
		}

		//test case on not suported request type 
		try {
			EsRequestComplexType request=null;
			request= new EsRequestComplexType();
			request.setEsRequestComplexTypeChoice(new EsRequestComplexTypeChoice());
			request.getEsRequestComplexTypeChoice().setAssociatedContractsRequest(new AssociatedContractsRequest());
			t=mibsi.execute(request,metricsHandler);
			Assert.fail("This should have generated an exception");
		}
		catch (SifException e) {
			Assert.assertEquals("9999", e.getErrorID());
		}

		//test case on entitlementBySnRequest null serial number
		try {
			EsRequestComplexType request=null;
			request= new EsRequestComplexType();
			request.setEsRequestComplexTypeChoice(new EsRequestComplexTypeChoice());
			request.getEsRequestComplexTypeChoice().setEntitlementBySnRequest(new EntitlementBySnRequest());
			request.getEsRequestComplexTypeChoice().getEntitlementBySnRequest().setSerialNumber(null);
			t=mibsi.execute(request,metricsHandler);
			Assert.fail("This should have generated an exception");
		}
		catch (SifException e) {
			Assert.assertEquals("9999", e.getErrorID());
		}

		//test case on entitlementBySnRequest with proper serial number
		try {
			// An entitlement-by-serial request is expected to fail with id 9999 even with a serial
			// number set; only the warranty request is expected to succeed here.
			EsRequestComplexType request=null;
			request= new EsRequestComplexType();
			request.setEsRequestComplexTypeChoice(new EsRequestComplexTypeChoice());
			request.getEsRequestComplexTypeChoice().setEntitlementBySnRequest(new EntitlementBySnRequest());
			request.getEsRequestComplexTypeChoice().getEntitlementBySnRequest().setSerialNumber("tmp");
			t=mibsi.execute(request,metricsHandler);
			Assert.fail("This should have generated an exception");
		}
		catch (SifException e) {
			Assert.assertEquals("9999", e.getErrorID());
		}

		//test case on warranty request with null serial number
		try {
			EsRequestComplexType request=null;
			request= new EsRequestComplexType();
			request.setEsRequestComplexTypeChoice(new EsRequestComplexTypeChoice());
			request.getEsRequestComplexTypeChoice().setWarrantyRequest(new WarrantyRequest());
			request.getEsRequestComplexTypeChoice().getWarrantyRequest().setSerialNumber(null);
			t=mibsi.execute(request,metricsHandler);
			Assert.fail("This should have generated an exception");
		}
		catch (SifException e) {
			Assert.assertEquals("9999", e.getErrorID());
		}

		// test case on warranty request with proper serial number
		// this should work
		try {
			// The one expected success; t is never inspected, so this checks only that no
			// SifException reaches the caller.
			EsRequestComplexType request=null;
			request= new EsRequestComplexType();
			request.setEsRequestComplexTypeChoice(new EsRequestComplexTypeChoice());
			request.getEsRequestComplexTypeChoice().setWarrantyRequest(new WarrantyRequest());
			request.getEsRequestComplexTypeChoice().getWarrantyRequest().setSerialNumber("tmp");
			t=mibsi.execute(request,metricsHandler);
		}
		catch (SifException e) {
			Assert.fail("This should not have generated an exception with id"+e.getErrorID());
		}
	
		Assert.assertTrue(true);
	}

	@Test
	public void testExecuteReplyMapping() {
		ManufacturingInstalledBaseServiceIntegration mibsi = ManufacturingInstalledBaseServiceIntegration.getInstance();
		MetricsHandler metricsHandler=null;
		Transaction t=null;

		// test case on warranty request with proper serial number
		// this should work
		try {
			// Repeats the successful warranty request; despite the test name, the mapped reply is
			// not examined, only the absence of a SifException.
			EsRequestComplexType request=null;
			request= new EsRequestComplexType();
			request.setEsRequestComplexTypeChoice(new EsRequestComplexTypeChoice());
			request.getEsRequestComplexTypeChoice().setWarrantyRequest(new WarrantyRequest());
			request.getEsRequestComplexTypeChoice().getWarrantyRequest().setSerialNumber("tmp");
			mibsi.execute(request,metricsHandler);
		}
		catch (SifException e) {
			Assert.fail("This should not have generated an exception with id"+e.getErrorID());
		}
	}

	@Test
	public void testGetName() {
		ManufacturingInstalledBaseServiceIntegration mibsi = ManufacturingInstalledBaseServiceIntegration.getInstance();
		// Passes only because getInstance returns the base-class object; getName on a test
		// instance would report this test class instead.
		Assert.assertEquals("class com.hp.es.service.manufacturingHeaderInformation.integration.ManufacturingInstalledBaseServiceIntegration-snr",mibsi.getName());
	}

	@Test
	public void testGetRegionConfiguration() {
		ManufacturingInstalledBaseServiceIntegration mibsi = ManufacturingInstalledBaseServiceIntegration.getInstance();
		RegionConfiguration rc=mibsi.getRegionConfiguration();
		// Values come from the loaded "es.snr." configuration: no failover URL, a main URL on the
		// local host, and a main connection timeout of 14000.
		Assert.assertNull(rc.getFailoverUrl());
		Assert.assertEquals("http://localhost:18090/WWSNR/ManufacturingInstalledBase/ManufacturingInstalledBaseService.svc",
				rc.getMainUrl());
		Assert.assertEquals(14000L,rc.getMainConnectionTimeout());
		 
	}

	@Test
	public void testGetRegionName() {
		ManufacturingInstalledBaseServiceIntegration mibsi = ManufacturingInstalledBaseServiceIntegration.getInstance();
		// "snr" is the configured region name, distinct from the fixed display name "SNR" checked
		// below.
		Assert.assertEquals("snr",mibsi.getRegionName());
	}

	@Test
	public void testGetRegionDisplayName() {
		ManufacturingInstalledBaseServiceIntegration mibsi = ManufacturingInstalledBaseServiceIntegration.getInstance();
		Assert.assertEquals("SNR",mibsi.getRegionDisplayName());
	}

	@Test
	public void testIsLocal() {
		ManufacturingInstalledBaseServiceIntegration mibsi = ManufacturingInstalledBaseServiceIntegration.getInstance();
		Assert.assertEquals(true,mibsi.isLocal());
	}

	@Test
	public void testIsRegionInFailoverMode() {
		ManufacturingInstalledBaseServiceIntegration mibsi = ManufacturingInstalledBaseServiceIntegration.getInstance();
		// The integration reports failover as false regardless of configuration, so this holds
		// whenever the instance exists.
		Assert.assertEquals(false,mibsi.isRegionInFailoverMode());
	}

}
