package com.hp.es.service.warrantyEntitlement.integration;

import com.hp.es.service.IntegrationInterface;
import com.hp.es.service.orchestration.ErrorTransaction;
import com.hp.es.service.orchestration.Transaction;
import com.hp.es.service.orchestration.sap.Region;
import com.hp.es.service.orchestration.sap.RegionConfiguration;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.service.warrantyEntitlement.integration.mapping.ErrorMapper;
import com.hp.es.service.warrantyEntitlement.integration.mapping.RequestMapper;
import com.hp.es.service.warrantyEntitlement.integration.mapping.UnitListMapper;
import com.hp.es.service.warrantyEntitlement.integration.mapping.WarrantyEntitlementMapper;
import com.hp.es.service.warrantyEntitlement.integration.mapping.WarrantyHeaderMapper;
import com.hp.es.service.warrantyEntitlement.orchestration.WarrantyTransaction;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsReplyChoice;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.ManufacturingInstalledBaseHeaderType;
import com.hp.es.xml.service.WarrantyRequest;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

import java.util.ArrayList;

/**
 * Base for SWOP region integrations. Subclasses supply execute. callRegion maps the ES request,
 * calls the region's warranty function and stores the mapped reply or errors in the returned
 * transaction.
 */
public abstract class WarrantyIntegration implements IntegrationInterface {

	/**
	 * When true, the spare-part calculation flag is always sent, and this value is passed on to
	 * the region call.
	 */
	protected boolean _isLocal = false;
	/**
	 * Must be set before use; every region accessor dereferences it.
	 */
	protected Region _region = null;
	
	/**
	 * Installed-base reply and its failure are handed as they stand to the request, header and
	 * entitlement mappers.
	 */
	protected ManufacturingInstalledBaseHeaderType _manufacturingInstalledBaseServiceReply = null;
	SifException _manufacturingInstalledBaseServiceSE;
    
	public ManufacturingInstalledBaseHeaderType getManufacturingInstalledBaseServiceReply() {
		return _manufacturingInstalledBaseServiceReply;
	}

	public void setManufacturingInstalledBaseServiceReply(
			ManufacturingInstalledBaseHeaderType manufacturingInstalledBaseServiceReply) {
		_manufacturingInstalledBaseServiceReply = manufacturingInstalledBaseServiceReply;
	}
	
	@Override
	public abstract Transaction execute(EsRequestComplexType request,
			MetricsHandler metricsHandler) 
		throws SifException;

	/**
	 * Is the region currently in failover mode?
	 * 
	 * @return true if the region is in failover mode, false otherwise
	 */
	@Override
	public boolean isRegionInFailoverMode() {
        return _region.inFailoverMode();
	}

	/** 
	 * Accesses the name of the region.
	 * 
	 * @return a short name/description of this region
	 */
	public String getRegionName() {
		return _region.getConfiguration().getRegionName();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.hp.es.service.IntegrationInterface#getRegionConfiguration()
	 */
	@Override
	public RegionConfiguration getRegionConfiguration() {
		return _region.getConfiguration();
	}
  
	/** Gets a diagnostics description for this request handler.
     * 
     * @return a diagnostics description for this request handler
     */
    @Override
    public String getName() {
        // Class name and region name joined by "-".
        return(getClass().toString() + "-" + _region.getConfiguration().getRegionName());
    }
    
    
    /**
     * Accesses a SWOP-like display name of this region integration.
     * 
     * @return the region name prefixed with "SWOP "
     */
    @Override
    public String getRegionDisplayName() {
    	return "SWOP " + getRegionName();
    }

    /**
     * Let us call the Warranty & Enchancments of SWOP (warranty, contract, ...).
     * 
     * @param request an ES request object
     * @param metricsHandler used for diagnostics and metrics
     */
	public Transaction callRegion(EsRequestComplexType request,
			MetricsHandler metricsHandler) throws SifException {

		// Mapping ES request to SWOP request ...
		ESLog.debug("Mapping ES request to SWOP request");
		// Mapping runs outside the try block, so its failures are not reported as connection
		// errors.
		Object swopRequest = mapEsRequest2SwopRequest(request,_manufacturingInstalledBaseServiceReply);

		// Call SWOP ...
		Transaction transaction = null;
		try {
			// Call SWOP
			ESLog.debug("Send request to SWOP using Region: " + _region.getConfiguration().getRegionName());
			// A SifException from the region passes through unchanged. Any other exception becomes
			// 9999 "Exception while connecting to SWOP".
			transaction = _region.execute(
				"Z_WARRANTY_LOOKUP_PARALLEL_BSU", swopRequest, 
				getRegionDisplayName(), isLocal(), metricsHandler);
		} catch (Exception e) {
			// in case of any problem send an internal error
			if (e instanceof SifException) {
				throw (SifException) e;
			}
			
			ESLog.error("Exception while connecting to SWOP" + e.getMessage());
			ESLog.debug("Exception while connecting to SWOP, stack trace", e);
			throw ErrorFactory.getSifException(9999, 
				"Exception while connecting to SWOP", e.toString());
		}

		// Mapping the SWOP reply/errors/throwable to ES ...
		if (transaction.isSourceSystemError()) {
			// The first matching branch wins: an ErrorTransaction is reached only if it reports no
			// source-system error. The other branches cast to WarrantyTransaction.
			ESLog.debug("We have SWOP errors ...");
			mapSwopError2EsErrors((WarrantyTransaction)transaction, request);
		} else if (transaction instanceof ErrorTransaction) {
			ESLog.debug("We have an throwable ...");
			mapThrowable2EsErrors((ErrorTransaction)transaction);
		} else if (transaction.isSourceSystemUnitList()) {
			ESLog.debug("We have a unit list ...");
			mapSwopReply2UnitList((WarrantyTransaction)transaction, request);
		} else {
			ESLog.debug("We have a reply ...");
			mapSwopReply2EsReply((WarrantyTransaction)transaction, request);
		}
		
		// The transaction now holds either a mapped reply or mapped errors.
		return transaction;
	}

	/**
	 * Always produces a one-element error list. A SifException is kept as is; any other throwable
	 * becomes 9999 with its toString text.
	 */
	private void mapThrowable2EsErrors(ErrorTransaction transaction) {
		ESLog.debug("Mapping a throwable to a ES error (SifException)");
		Throwable throwable = transaction.getSourceSystemThrowable();

		ArrayList errorList = new ArrayList();
		if (throwable instanceof SifException) {
			ESLog.debug("We have a SifException");

			// if it is a SifException then just add it to the error list
			errorList.add(throwable);
		} else {
			ESLog.debug("We have another Exception, create an internal SifException");

			// in case of a "normal" exception, create an internal SifException and add it
			// to the list
			errorList.add(ErrorFactory.getSifException(
				9999, (throwable.toString())));
		}

		ESLog.debug("Add the SifException to the mapped errors list");
		transaction.setMappedErrors(errorList);
	}

	/**
	 * Mapper errors are stored as they are. If there are none and SWOP replied empty, a single 300
	 * "SWOP Empty reply" is stored instead. A MappingException becomes 9999, and nothing is
	 * stored.
	 */
	private void mapSwopError2EsErrors(WarrantyTransaction transaction, EsRequestComplexType request)	throws SifException {
		// create the ES Error List
		ESLog.debug("Creating ES Error List ...");
		ArrayList esErrors = null;
		try {
			ErrorMapper em = ErrorMapper.getInstance(transaction.getSourceSystemErrors(), request);
			esErrors = em.map();
			
			// An empty SWOP reply with no mapped errors must still reach the caller as an error.
			if(esErrors.isEmpty() && transaction.isSwopEmptyReply()) {
				esErrors = new ArrayList();
				esErrors.add(ErrorFactory.getSifException(300, "SWOP Empty reply"));
			}
		} catch (MappingException e) {
			ESLog.error("Mapping Exception", e);
			throw ErrorFactory.getSifException(9999,
				"Unknown Mapping Exception", e.toString());
		}

		// set the ES error X in the transaction ...
		ESLog.debug("Setting the ES errors in the transaction ...");
		transaction.setMappedErrors(esErrors);
	}

	/**
	 * The header is mapped before the unit list. On a MappingException, 9999 is thrown and no
	 * reply is set on the transaction.
	 */
	private void mapSwopReply2UnitList(WarrantyTransaction transaction,
			EsRequestComplexType request)	throws SifException {
		// create the ES Reply
		ESLog.debug("Creating EsReply for a Unit List ...");
		EsReply esReply = new EsReply();
		try {

			// set the ES header in the transaction ...
			ESLog.debug("Setting the header in the EsReply ...");
			WarrantyHeaderMapper headerMapper = new WarrantyHeaderMapper(
					request, transaction, _manufacturingInstalledBaseServiceReply,
					_manufacturingInstalledBaseServiceSE);
			esReply.setEsHeader(headerMapper.map());

			// mapping the SWOP Reply to the ES Unit List ...
			ESLog.debug("Mapping the SWOP reply into the Unit List ...");
			UnitListMapper unitListMapper = UnitListMapper
					.getInstance(transaction);
			
			esReply.setEsReplyChoice(new EsReplyChoice());
			esReply.getEsReplyChoice().setUnitList(unitListMapper.map());
		} catch (MappingException e) {
			ESLog.error("Mapping Exception", e);
			throw ErrorFactory.getSifException(9999,
				"Unknown Mapping Exception", e.toString());
		}

		// set the ES reply X in the transaction ...
		ESLog.debug("Setting the EsReply (which is containing the UnitList) in the transaction ...");
		transaction.setMappedReply(esReply);
	}

	/**
	 * Passes "X" to request spare-part calculation, or null to skip it.
	 */
	private Object mapEsRequest2SwopRequest(EsRequestComplexType request, ManufacturingInstalledBaseHeaderType warrantyService) {
		
		ESLog.debug("Mapping ES request to SWOP request");
		RequestMapper requestMapper = null;

		// Calculation is requested in local mode, or when both serial and spare part numbers are
		// given.
		if (_isLocal || doWeHaveASparePartNumberAndSerialNumber(request)) {
			ESLog.debug("Setting flag to perform product/spare part calculation in the request");
			requestMapper = RequestMapper.getInstance(request, "X",warrantyService);
		} else {
			ESLog.debug("NO product/spare part calculation is required in the request");
			requestMapper = RequestMapper.getInstance(request,null,warrantyService);
		}

		return requestMapper.map();
	}

	private boolean doWeHaveASparePartNumberAndSerialNumber(
			EsRequestComplexType request) {

		// Whitespace-only values count as absent. For example, serial "SN1" with spare part "  "
		// gives false.
		WarrantyRequest warrantyRequest = request.getEsRequestComplexTypeChoice().getWarrantyRequest();
		if (warrantyRequest.getSerialNumber() != null &&
			warrantyRequest.getSerialNumber().trim().length() > 0)
		{
			if (warrantyRequest.getSparePartNumber() != null &&
				warrantyRequest.getSparePartNumber().trim().length() > 0 ) 
			{
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}

	}

	/**
	 * The header is mapped before the entitlement, both from the same installed-base data. On a
	 * MappingException, 9999 is thrown and no reply is set.
	 */
	private void mapSwopReply2EsReply(WarrantyTransaction transaction,
			EsRequestComplexType request) throws SifException {

		// create the ES Reply
		ESLog.debug("Creating EsReply ...");
		EsReply esReply = new EsReply();
		try {
			// set the ES header in the transaction ...
			ESLog.debug("Setting the header in the EsReply ...");
			WarrantyHeaderMapper headerMapper = new WarrantyHeaderMapper(
					request, transaction, 
					_manufacturingInstalledBaseServiceReply,
					_manufacturingInstalledBaseServiceSE);
			esReply.setEsHeader(headerMapper.map());

			// mapping the SWOP Reply to the ES Warranty Entitlement ...
			ESLog.debug("Mapping the SWOP reply into the EsReply ...");
			WarrantyEntitlementMapper warrantyEntitlementMapper = WarrantyEntitlementMapper
					.getInstance(transaction, request, 
							  _manufacturingInstalledBaseServiceReply,
							  _manufacturingInstalledBaseServiceSE);
			
			esReply.setEsReplyChoice(new EsReplyChoice());
			esReply.getEsReplyChoice().setWarrantyEntitlement(warrantyEntitlementMapper.map());
		} catch (MappingException e) {
			ESLog.error("Mapping Exception", e);
			throw ErrorFactory.getSifException(9999,
				"Unknown Mapping Exception", e.toString());
		}

		// set the ES reply X in the transaction ...
		ESLog.debug("Setting the EsReply in the transaction ...");
		transaction.setMappedReply(esReply);
	}

	/**
	 * @return true if this integration runs in local mode
	 */
	@Override
	public boolean isLocal() {
		return _isLocal;
	}
}
