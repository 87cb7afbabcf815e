package com.hp.es.service.contractEntitlement.integration;

import com.hp.es.service.contractEntitlement.integration.mapping.ErrorMapper;
import com.hp.es.service.contractEntitlement.integration.mapping.WarningMapper;
import com.hp.es.service.contractEntitlement.orchestration.ContractTransaction;
import com.hp.es.service.orchestration.ErrorTransaction;
import com.hp.es.service.orchestration.sap.Region;
import com.hp.es.service.orchestration.sap.RegionConfiguration;
import com.hp.es.service.orchestration.sap.RegionFactory;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.Warnings;
import com.hp.sif.SifException;

import java.util.ArrayList;

/**
 * Contract Quote System (CQS) SAP integration base, for the Metro tool kit: the region
 * called, and the mapping of CQS errors, warnings and error transactions.
 */
public abstract class CQSIntegration extends ContractIntegration {

	/** True if the region configuration represents the local system */
	protected boolean _isLocal = false;

	/** Region representing the physical SAP region */
	protected Region _region = null;

	/**
	 * @param regionName name of the SAP region to use
	 */
	protected CQSIntegration(String regionName) {
		_region = RegionFactory.getInstance().getRegionByName(regionName);
		_isLocal = regionName.equals(_region.getConfiguration().getRegionName());
	}

	@Override
	public boolean isLocal() {
		return _isLocal;
	}

	@Override
	public boolean isRegionInFailoverMode() {
		return _region.inFailoverMode();
	}

	@Override
	public RegionConfiguration getRegionConfiguration() {
		return _region.getConfiguration();
	}

	@Override
	public String getName() {
		return getClass().toString() + "-" + _region.getConfiguration().getRegionName();
	}

	@Override
	public String getRegionDisplayName() {
		return "SAP CQS " + _region.getConfiguration().getRegionName();
	}

	/**
	 * Maps an error transaction (the call ended with a throwable) into a contract transaction holding the error.
	 * 
	 * @param sapFunctionName the SAP function called
	 * @param transaction the error transaction
	 * @return the contract transaction with the mapped error
	 */
	protected final ContractTransaction mapErrorTransaction2ComposedErrors(String sapFunctionName, ErrorTransaction transaction)
			throws SifException {
		ContractTransaction ct = new ContractTransaction(_region.getConfiguration(), _region.inFailoverMode(), null, sapFunctionName,
				getRegionDisplayName(), _isLocal);
		Throwable t = transaction.getSourceSystemThrowable();
		if (t instanceof SifException) {
			ArrayList<SifException> listErrors = new ArrayList<SifException>();
			listErrors.add((SifException) t);
			ct.setMappedErrors(listErrors);
			return ct;
		}
		throw ErrorFactory.getSifException(9999, "Unkown Exception class:" + t.getClass().getName() + ", Message: " + t.getMessage());
	}

	/**
	 * Maps the CQS errors of the transaction into its mapped errors.
	 */
	protected final void mapSourceSystemError2ComposedErrors(ContractTransaction transaction, EsRequestComplexType request)
			throws SifException {
		ErrorMapper mapper = ErrorMapper.getInstance(transaction.getSourceSystemErrors(), request, transaction.getRegionDisplayName());
		try {
			transaction.setMappedErrors(mapper.map());
		} catch (MappingException e) {
			throw ErrorFactory.getSifException(9999, "Caught runtime exception " + e.getMessage());
		}
	}

	/**
	 * @return the mapped CQS warnings of the transaction, null if there is none
	 */
	protected final Warnings mapWarnings(ContractTransaction transaction) throws MappingException {
		return WarningMapper.getInstance(transaction.getSourceSystemWarnings(), getRegionDisplayName()).map();
	}

	/**
	 * Maps the standard CQS reply of the transaction into its mapped reply.
	 */
	protected abstract void mapCQSReply2EsReply(ContractTransaction transaction, EsRequestComplexType request) throws SifException;
}
