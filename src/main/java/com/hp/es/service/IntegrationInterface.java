/*
 * Contract for turning an EsRequestComplexType into a Transaction, with a MetricsHandler passed
 * in, and for reporting the name, region configuration, region display name, failover mode and
 * whether it is local.
 */
package com.hp.es.service;

import com.hp.es.service.orchestration.Transaction;
import com.hp.es.service.orchestration.sap.RegionConfiguration;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

public interface IntegrationInterface {
    public Transaction execute(EsRequestComplexType esRequest, MetricsHandler metrics) throws SifException;
    public String getName();
    public RegionConfiguration getRegionConfiguration();
    public boolean isRegionInFailoverMode();
    public String getRegionDisplayName();
    public boolean isLocal();
}
