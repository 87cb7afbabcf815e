/*
 * Calls the ASTRO2 region's main host with a CATS agreement request built from fixed product and
 * serial numbers. The test fails only when configuration loading or the call throws.
 */
package com.hp.es.service.orchestration.sap;

import com.hp.es.constants.EsConstants;
import com.hp.es.service.catsAgreement.adapters.metrogenerated.ZA2_FMAES_GETENT_V3_WS.ZA2FMAESGETENTV3WS;
import com.hp.es.service.orchestration.Transaction;
import com.hp.es.service.util.ESLog;
import com.hp.es.stubs.sap.SapStandIn;
import com.hp.ruc.config.DynConfigFactory;
import com.hp.ruc.config.ReadOnlyProperties;
import com.hp.sif.SifException;

import junit.framework.TestCase;

public class ASTRO2RegionTest extends TestCase {

	/*
	 * Class under test for Transaction callMainHost(String, String, Object, String, boolean)
	 */
	public void testCallMainHost() throws Exception {
		SapStandIn.startIfNotRunning();
		ReadOnlyProperties prop = null;
		// fail throws, so the test never goes on with a null prop after a load error.
		try {
			DynConfigFactory configFactory = DynConfigFactory.getDynInstance();
			prop = configFactory.getConfig(EsConstants.ES_PROPERTIES_FILENAME );
		} catch (Exception e) {
			ESLog.error("Failed to load the configuration for ASTRO2.", e);
			fail("Failed to load the configuration for ASTRO2: " + e);
		} 
		
		RegionConfiguration regionConfig = new RegionConfiguration(prop, "es.sap.ASTRO2." );
		ASTRO2Region astro2Region = ASTRO2Region.getInstance(regionConfig);
		ZA2FMAESGETENTV3WS astro2Request = new ZA2FMAESGETENTV3WS();
		astro2Request.setCLIENTTYPE("ES");
		astro2Request.setOPTION("CATS");
		astro2Request.setCOUNTRY("US");
		astro2Request.setPRODUCTNUMBER("Q5569A");
		astro2Request.setSERIALNUMBER("MY63UP71SS");
		Transaction reply = null;
		try {
			// Transaction.getInstance maps this function name to CatsAgreementTransaction.
			reply = astro2Region.callMainHost("com.hp.es.service.catsAgreement.adapters.castorgenerated.ZA2_FMAES_GETENT_V3_WS", "ZA2_FMAES_GETENT_V3_WS", astro2Request, "ASTRO2", true);
		} catch (SifException e) {
			fail(e.toString());
		}
		
		
		// The mapped reply is read but not asserted, so any non-throwing call passes.
		if(reply != null) {
			reply.getMappedReply();
			reply = null;
		}
	}

}
