/*
 * Connects the ES service layer to the SNR manufacturing installed-base web service through one
 * shared instance, whose constructor reads region settings under the "es.snr." property prefix and
 * keeps the resulting SnrRegion. execute wraps callSNR in an optional metrics entry. callSNR maps
 * the ES request into a bill-of-material request and sends it through the region. It then sorts
 * the returned transaction into source-system errors, an ErrorTransaction or a reply. Replies
 * become either a unit list or a single installed-base header, get an ES header, and are stored on
 * the transaction; errors are stored as mapped error lists, and mapping failures surface as
 * SifException id 9999.
 */
package com.hp.es.service.manufacturingHeaderInformation.integration;

import com.hp.es.service.IntegrationInterface;
import com.hp.es.service.manufacturingHeaderInformation.adapters.metrogenerated.ManufacturingInstalledBaseService.ManufacturingBillOfMaterialRequest;
import com.hp.es.service.manufacturingHeaderInformation.adapters.metrogenerated.ManufacturingInstalledBaseService.ProductBillOfMaterial;
import com.hp.es.service.manufacturingHeaderInformation.integration.mapping.ManufacturingInstalledBaseServiceComplexTypeMetroManufacturingInstalledBaseServiceComplexTypeMapper;
import com.hp.es.service.manufacturingHeaderInformation.integration.mapping.ManufacturingInstalledBaseServiceHeaderMapper;
import com.hp.es.service.manufacturingHeaderInformation.integration.mapping.ManufacturingInstalledBaseServiceMetroErrrorMapper;
import com.hp.es.service.manufacturingHeaderInformation.integration.mapping.ManufacturingInstalledBaseServiceRequestMapper;
import com.hp.es.service.manufacturingHeaderInformation.integration.mapping.ManufacturingInstalledBaseServiceUnitListComplexTypeMapper;
import com.hp.es.service.manufacturingHeaderInformation.orchestration.ManufacturingInstalledBaseServiceTransaction;
import com.hp.es.service.manufacturingHeaderInformation.orchestration.SnrRegion;
import com.hp.es.service.orchestration.ErrorTransaction;
import com.hp.es.service.orchestration.Transaction;
import com.hp.es.service.orchestration.sap.RegionConfiguration;
import com.hp.es.service.util.Configuration;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsReplyChoice;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.ruc.metrics.MetricsEntry;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for integration with SNR WebService for ManufacturingInstalledBaseService
 *
 */
public class ManufacturingInstalledBaseServiceIntegration implements IntegrationInterface {

    /**
     * Created when the class is initialised and handed out by getInstance, so callers share one
     * region set up by one constructor run.
     */
    protected static ManufacturingInstalledBaseServiceIntegration _instance =
		new ManufacturingInstalledBaseServiceIntegration();

    /**
     * Set by the constructor and left null if loading the configuration failed; callSNR and every
     * region accessor dereference it.
     */
    protected SnrRegion _region = null;

    /**
     * Constructor
     * 
     */
    protected ManufacturingInstalledBaseServiceIntegration() {
		// Builds a RegionConfiguration from the "es.snr." properties and gets the matching
		// SnrRegion; any exception is logged and swallowed so class initialisation still
		// completes, leaving _region null.
		RegionConfiguration regionConfig = null;
	try {
		regionConfig = new RegionConfiguration(Configuration.getInstance().getProperties(),"es.snr.");
		_region = SnrRegion.getInstance(regionConfig);
	} catch (Exception e) {
		ESLog.error("Failed to load the configuration for SNR.", e);
		_region = null;
	}
    }

    /**
     * Static method to get instance of the manufacturingHeaderInformation integration
     * 
     */
    public static ManufacturingInstalledBaseServiceIntegration getInstance() {
	return _instance;
    }

    /**
     * This method will execute the webservice query on SNR and return an
     * orchestration transaction object
     * 
     */
    @Override
    public Transaction execute(EsRequestComplexType request, MetricsHandler metricsHandler) throws SifException {

		ESLog.debug("Entering ManufacturingInstalledBase Service Integration");

		MetricsEntry entry = null;
		// A null handler turns metrics off; otherwise the finally block closes the entry whether
		// callSNR returns or throws, so failed calls are timed as well.
		if (metricsHandler!=null) {
		    entry =
			metricsHandler.addEntry(
				"ManufacturingInstalledBaseServiceIntegration.execute()");
		}
		try {
		    return callSNR(request, metricsHandler);
		} finally {
		    if (entry!=null) {
			entry.actionDone();
		    }
		}

    }

    public String getRegionName() {
	return _region.getConfiguration().getRegionName();
    }

    @Override
    public RegionConfiguration getRegionConfiguration() {
	return _region.getConfiguration();
    }

    @Override
    public String getName() {
	// Uses the runtime class, so with region name "snr" the base instance yields "class <fully
	// qualified class name>-snr", while a subclass instance would report its own class name.
	return this.getClass().toString() + "-" + _region.getConfiguration().getRegionName();
    }

	/**
	 * The next three values are fixed, not read from configuration; the display name "SNR" and the
	 * local flag are passed to the region on every callSNR request.
	 */
	@Override
	public boolean isRegionInFailoverMode() {
		return false;
	}

	@Override
	public String getRegionDisplayName() {
		return "SNR";
	}

	@Override
	public boolean isLocal() {
		return true;
	}

    /**
     * Execute a request on SNR
     * 
     */
    protected Transaction callSNR(EsRequestComplexType request, MetricsHandler metricsHandler) throws SifException {

	ESLog.debug("Mapping ES request to SNR request");
	Transaction transaction = null;

	ManufacturingBillOfMaterialRequest snrMfgRequest = null;

	// Mapping and sending share one try: a SifException from either step, such as a rejected
	// request, passes through unchanged, and any other exception is logged and replaced by a
	// SifException with id 9999.
	try {
	    // Mapping the ES request to the SNR Service request ...
	    snrMfgRequest = mapEsRequest2SnrManufacturingServiceRequest(request);

	    ESLog.debug("Send request to SNR using Region: ");
	    transaction = _region.execute("ManufacturingInstalledBase", snrMfgRequest, getRegionDisplayName(),isLocal(), metricsHandler);
	} catch (SifException e){
		ESLog.debug("SifException while processing SNR request, stack trace", e);
		throw e;
	} catch (Exception e) {
	    ESLog
		.error("Exception while connecting to SNR Manufacturing Service" + e.getMessage());
	    ESLog.debug("Exception while connecting to SNR, stack trace", e);
	    throw ErrorFactory
		.getSifException(9999, "Exception while connecting to SNR", e.toString());
	}

	// The source-system-error check runs first and casts to the installed-base transaction type;
	// the ErrorTransaction check must come before the reply branch, which also casts to that type.
	if (transaction.isSourceSystemError()) {
	    ESLog.debug("We have SNR Manufacturing Servic errors ...");
	    mapSnrManufacturingServiceError2EsErrors((ManufacturingInstalledBaseServiceTransaction) transaction);
	} else if (transaction instanceof ErrorTransaction) {
	    ESLog.debug("We have an ErrorTransaction ...");
	    mapErrorTransaction2EsErrors((ErrorTransaction)transaction);
	} else {
	    EsReply esReply = null;
	    ManufacturingInstalledBaseServiceTransaction mibTx =
		(ManufacturingInstalledBaseServiceTransaction) transaction;

	    // The unit-list flag picks the payload: a list of ProductBillOfMaterial goes to the
	    // unit-list mapper, otherwise the single standard reply goes to the installed-base header
	    // mapper.
	    if (transaction.isSourceSystemUnitList()) {
		esReply = mapManufacturingServiceUnitListReply2ESUnitListReply(mibTx.getSourceSystemUnitList());
	    } else {
		ESLog.debug("We have a SNR Manufacturing Service to an ES reply");
		esReply = mapManufacturingServiceReply2ESReply(mibTx.getSourceSystemStandardReply());
	    }
	    // The header is built from both the original request and the transaction after the body is
	    // mapped, so a header mapping failure drops the body and throws id 9999.
	    ManufacturingInstalledBaseServiceHeaderMapper headerMapper = new ManufacturingInstalledBaseServiceHeaderMapper(request, mibTx);
	    try {
		esReply.setEsHeader(headerMapper.map());
	    } catch (MappingException e) {
		ESLog.error("Issue in mapping ES header for MIB reply", e);
		throw ErrorFactory.getSifException(9999, "Issue when mapping SNR data", e.toString());
	    }

	    // The mapped reply is stored on the same transaction that is returned; both error branches
	    // leave it unset and fill the mapped errors instead.
	    transaction.setMappedReply(esReply);
	}
	return transaction;
    }

    /**
     * This method will map the ES request to a SNR Manufacturing Service request
     * 
     */
    protected ManufacturingBillOfMaterialRequest mapEsRequest2SnrManufacturingServiceRequest(EsRequestComplexType request) 
    	throws SifException {
		// A mapper is created for each request from the request itself; its SifException reaches
		// callSNR's catch, which rethrows it unchanged.
		ManufacturingInstalledBaseServiceRequestMapper rm = 
			ManufacturingInstalledBaseServiceRequestMapper.getInstance(request);
		return rm.map();    
    }

    /**
     * This method will map the SNR Manufacturing Service Metro reply to an ES Reply
     * 
     */
    protected EsReply mapManufacturingServiceUnitListReply2ESUnitListReply(List<ProductBillOfMaterial> listProductBillOfMaterial) throws SifException {

		ESLog.debug("Creating EsReply for a SNR Manufacturing Service Unit List ...");
		EsReply esReply = new EsReply();
		
		try {

			ManufacturingInstalledBaseServiceUnitListComplexTypeMapper snrUnitListMfgMapper =
			ManufacturingInstalledBaseServiceUnitListComplexTypeMapper.getInstance();
			
			// A fresh EsReplyChoice holds only the unit list, so no other reply choice is set on
			// this reply.
			esReply.setEsReplyChoice(new EsReplyChoice());		
			esReply.getEsReplyChoice().setUnitList(snrUnitListMfgMapper.map(listProductBillOfMaterial));

		} catch (MappingException e) {
			ESLog.error("Mapping Exception", e);
			throw ErrorFactory.getSifException(9999, "Unknown Mapping Exception", e.toString());
		}
		
		ESLog.debug("Setting the EsReply (which is containing the IB UnitList) in the transaction ...");

		return esReply;
    }

    /**
     * This method will map the SNR Manufacturing Service Metro reply to an ES Reply
     * 
     */
    protected EsReply mapManufacturingServiceReply2ESReply(ProductBillOfMaterial pBOM) throws SifException {

		ESLog.debug("Creating EsReply for a SNR Manufacturing Service Unit List ...");
		EsReply esReply = new EsReply();
		
		try {

			ESLog.debug("Setting the header in the EsReply ...");

			ESLog.debug("Mapping the SNR Manufacturing Service  reply into the MetroManufacturingInstalledBaseServiceComplexTypeMapper ...");
			ManufacturingInstalledBaseServiceComplexTypeMetroManufacturingInstalledBaseServiceComplexTypeMapper snrMfgMapper = 
			ManufacturingInstalledBaseServiceComplexTypeMetroManufacturingInstalledBaseServiceComplexTypeMapper.getInstance();
			
			// As in the unit-list case, a new choice carries only the installed-base header mapped
			// from the single bill of material.
			esReply.setEsReplyChoice(new EsReplyChoice());		
			esReply.getEsReplyChoice().setManufacturingInstalledBaseHeader(snrMfgMapper.map(pBOM));
			
			return esReply;
		} catch (MappingException e) {
			ESLog.error("Mapping Exception", e);
			throw ErrorFactory.getSifException(9999, "Unknown Mapping Exception", e.toString());
		}
    }

    /**
     * Mapping SNR Throwable to ES Errors
     * 
     * @param transaction
     */
    protected void mapErrorTransaction2EsErrors(ErrorTransaction transaction) {
		ESLog.debug("Mapping a Unit history throwable to a ES error (SifException)");
		Throwable throwable = transaction.getSourceSystemThrowable();
		ArrayList<SifException> errorList = new ArrayList<SifException>();
		// A SifException from the source system is kept as is, and any other throwable is wrapped
		// in an id 9999 SifException carrying its toString text, so the list always holds exactly
		// one error.
		if (throwable instanceof SifException) {
		    ESLog.debug("We have a SifException");
		    errorList.add((SifException)throwable);
		} else {
		    ESLog.debug("We have another Exception, create an internal SifException");
		    errorList.add(ErrorFactory.getSifException(9999, throwable.toString()));
		}
		ESLog.debug("Add the SifException to the mapped errors list");
		transaction.setMappedErrors(errorList);
    }

    /**
     * Mapping SNR Error to ES Errors
     * 
     * @param transaction
     */
    protected void mapSnrManufacturingServiceError2EsErrors(ManufacturingInstalledBaseServiceTransaction transaction) throws SifException {

		ESLog.debug("Creating ES Error List ...");
		
		ArrayList<SifException> esErrors=null;
		
		try {
		    ManufacturingInstalledBaseServiceMetroErrrorMapper em = ManufacturingInstalledBaseServiceMetroErrrorMapper.getInstance();
		    // Turns the source-system error list into SifExceptions; if that mapping fails, a 9999
		    // SifException is thrown and no mapped errors are stored.
		    esErrors = em.map(transaction.getSourceSystemErrors());
		} catch (MappingException e) {
		    ESLog.error("Mapping Exception", e);
		    throw ErrorFactory.getSifException(9999, "Unknown Mapping Exception", e.toString());
		}
		
		ESLog.debug("Setting the ES errors in the transaction ...");

		transaction.setMappedErrors(esErrors);
    }

}
