/*
 * Checks two parts of batch entitlement: how BatchRequestMapper turns a SubRequest into a
 * getEntitlementBySn request, and how BatchLoadMonitor counts operations and holds a worker at
 * full load. Each mapping goes through map(), which also asserts the client app ID and operation
 * that a mapped request carries. The monitor test first runs the counter from parallel threads. It
 * then fills the counter to the limit and checks that a waiting thread stays blocked until one
 * operation finishes.
 */
package com.hp.es.service.batchEntitlement;

import com.hp.es.xml.service.EntitlementBySnRequest;
import com.hp.es.xml.service.EsRequestComplexType;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Assert;
import org.junit.Test;

/**
 * The rules the batch entitlement rests on: BatchRequestMapper's mapping of a batch line to a getEntitlementBySn
 * request, and BatchLoadMonitor's throttling of the workers.
 */
public class BatchEntitlementTest {

	/**
	 * Maps one SubRequest and unwraps the by-serial request. A mapped request must carry client
	 * app ID ESBatchTool and operation getEntitlementBySn, or every mapping check in this class
	 * fails.
	 */
	private static EntitlementBySnRequest map(SubRequest sr) throws MapperException {
		EsRequestComplexType request = BatchRequestMapper.getInstance().createEsRequestComplexType(sr);
		Assert.assertEquals("ESBatchTool getEntitlementBySn", request.getClientAppID() + " " + request.getOperation());
		return request.getEsRequestComplexTypeChoice().getEntitlementBySnRequest();
	}

	@Test
	public void mapperRefusesBlankCountryOrSerialAndFallsBackToTodayOnABadCheckDate() throws Exception {
		// A null line, a null or blank country, and a null or blank serial number must each throw
		// MapperException. Going by the later assertions, the first constructor argument is the
		// country and the second is the serial number.
		SubRequest[] incomplete = { null, new SubRequest(null, "CZC1234ABC", null, null, false, false),
				new SubRequest(" ", "CZC1234ABC", null, null, false, false), new SubRequest("US", null, null, null, false, false),
				new SubRequest("US", "  ", null, null, false, false) };
		for (SubRequest sr : incomplete) {
			try {
				map(sr);
				// Reached only if map returned. The catch takes only MapperException, so any other
				// exception still fails the test.
				Assert.fail("mapped without country or serial number");
			} catch (MapperException expected) {
			}
		}

		// The check date arrives as dd-MM-yyyy and must come out as 2025-12-24. With the first
		// flag set and the second clear, contracts, warranty and workings are on, and offers and
		// modifiers are off.
		EntitlementBySnRequest ebsr = map(new SubRequest("US", "CZC1234ABC", "AB123A", "24-12-2025", true, false));
		Assert.assertEquals("2025-12-24", ebsr.getEntitlementCheckDate().toString());
		Assert.assertEquals("US CZC1234ABC AB123A", ebsr.getIsoCountryCd() + " " + ebsr.getSerialNumber() + " " + ebsr.getProductID());
		Assert.assertTrue(ebsr.getIncludeContracts() && ebsr.getIncludeWarranty() && ebsr.getIncludeWorkings());
		Assert.assertFalse(ebsr.getIncludeOffers() || ebsr.getIncludeModifiers());

		// Text, a blank, and an impossible day (31-02-2025) all fall back to today instead of
		// failing. A lenient parse would have rolled 31 February into March, so that date must be
		// rejected.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		Assert.assertEquals(today, map(new SubRequest("US", "CZC1234ABC", null, "Christmas", false, true)).getEntitlementCheckDate().toString());
		Assert.assertEquals(today, map(new SubRequest("US", "CZC1234ABC", null, " ", false, true)).getEntitlementCheckDate().toString());
		Assert.assertEquals(today, map(new SubRequest("US", "CZC1234ABC", null, "31-02-2025", false, true)).getEntitlementCheckDate().toString());
		// The second boolean alone decides IncludeModifiers.
		Assert.assertTrue(map(new SubRequest("US", "CZC1234ABC", null, null, false, true)).getIncludeModifiers());
	}

	@Test
	public void monitorHoldsAWorkerWhileTheMaximumOfOperationsRuns() throws Exception {
		final BatchLoadMonitor monitor = new BatchLoadMonitor();
		// workers starting, then finishing, operations at the same time leave the count where it was
		for (final boolean start : new boolean[] { true, false }) {
			// Four threads make 100000 calls each: first all starts, then, in the second pass, all
			// finishes. Any lost update would shift the count, and the timed checks below would
			// then hold the worker at the wrong load.
			Thread[] workers = new Thread[4];
			for (int t = 0; t < workers.length; t++) {
				workers[t] = new Thread() {
					public void run() {
						for (int i = 0; i < 100000; i++) {
							if (start) {
								monitor.operationHasStarted();
							} else {
								monitor.operationHasFinished();
							}
						}
					}
				};
				workers[t].start();
			}
			for (Thread worker : workers) {
				// Joining every thread before the next pass keeps all finishes after all starts.
				worker.join();
			}
		}
		// the worker's own operation and 10 others (batchEntitlement.maxParallelRequests: 10 by default) run
		for (int i = 0; i < 11; i++) {
			monitor.operationHasStarted();
		}
		Thread worker = new Thread() {
			public void run() {
				monitor.waitForLowLoad(false);
			}
		};
		worker.start();
		// If the worker has not returned after half a second, it is taken as held at 11 counted
		// operations.
		worker.join(500);
		Assert.assertTrue("the worker went on at full load", worker.isAlive());

		// One finish leaves 10 counted, one of them the worker's own, and that must release it
		// within five seconds.
		monitor.operationHasFinished();
		worker.join(5000);
		Assert.assertFalse("the worker still waits below the maximum", worker.isAlive());
	}
}
