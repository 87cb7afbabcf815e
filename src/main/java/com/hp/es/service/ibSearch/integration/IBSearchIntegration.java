/*
 * Sends an ES request to a remote region and maps the outcome back onto the Transaction it
 * returns. execute goes through callRegion, which builds the remote request with RequestMapper and
 * runs it through the local Region. callRegion then picks one of three mappings: source-system
 * errors go through ErrorMapper, an ErrorTransaction's throwable becomes one SifException, and
 * otherwise the reply becomes an EsReply with a header and a unit list. The class is a single
 * shared instance bound to the local region, so every caller uses the same Region. Mapping
 * failures and errors other than SifException become SifExceptions with code 9999.
 */
package com.hp.es.service.ibSearch.integration;

import com.hp.es.service.IntegrationInterface;
import com.hp.es.service.ibSearch.integration.mapping.ErrorMapper;
import com.hp.es.service.ibSearch.integration.mapping.IBHeaderMapper;
import com.hp.es.service.ibSearch.integration.mapping.RequestMapper;
import com.hp.es.service.ibSearch.integration.mapping.UnitListMapper;
import com.hp.es.service.ibSearch.orchestration.IBSearchTransaction;
import com.hp.es.service.orchestration.ErrorTransaction;
import com.hp.es.service.orchestration.Transaction;
import com.hp.es.service.orchestration.sap.Region;
import com.hp.es.service.orchestration.sap.RegionConfiguration;
import com.hp.es.service.orchestration.sap.RegionFactory;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsReplyChoice;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

import java.util.ArrayList;

public class IBSearchIntegration implements IntegrationInterface {

	//Region / local execution parms
	protected boolean _isLocal = false;
	/**
	 * This region serves every call; it is set once in the constructor and read by getName, the
	 * configuration accessors and callRegion.
	 */
	protected Region _region = null;
	
	/**
	 * The instance is created when the class is initialised, so the local region is looked up from
	 * RegionFactory at that moment.
	 */
	private static IBSearchIntegration _instance = new IBSearchIntegration();

    private IBSearchIntegration() {
    	_isLocal = true;
    	_region = RegionFactory.getInstance().getLocalRegion();
    }

    public static IBSearchIntegration getInstance() {
        return _instance;
    }

    public Transaction execute(EsRequestComplexType esRequest, MetricsHandler mh) throws SifException {
    	ESLog.debug("Entering Unit Warranty integration");
    	return callRegion(esRequest, mh);
    }

    /**
     * The name joins the class's toString, a hyphen and the region name, giving for example "class
     * ...IBSearchIntegration-EU".
     */
    public String getName() {
        StringBuffer name = new StringBuffer();
        name.append(getClass().toString());
        name.append("-");
        name.append(_region.getConfiguration().getRegionName());
        return name.toString();
    }

    public RegionConfiguration getRegionConfiguration() {
		return _region.getConfiguration();
	}
    
    
	public boolean isRegionInFailoverMode() {
		return _region.inFailoverMode();
	}

	public String getRegionDisplayName() {
		return "SWOP " + _region.getConfiguration().getRegionName();
	}
    
	public boolean isLocal() {
		return _isLocal;
	}
	
	private Transaction callRegion(EsRequestComplexType esRequest, MetricsHandler mh) throws SifException {
		ESLog.debug("Mapping ES request to IB request");
		// The mapping runs outside the try, so an unchecked exception from RequestMapper
		// propagates as is and is not wrapped as code 9999.
		Object ibZWarrantyRequest = mapEsRequest2IBRequest(esRequest);
		Transaction transaction = null;
		
		try {
			ESLog.debug("Send request to SWOP using Region: " + _region.getConfiguration().getRegionName());
			transaction = _region.execute("Z_WARRANTY_WILDCARD_SEARCH", ibZWarrantyRequest, getRegionDisplayName(), isLocal(), mh);
		} 
		catch (Exception e) {			
			// SifExceptions from the region pass through unchanged and keep their code. Anything
			// else is logged and rethrown as code 9999, with the exception's text as detail.
			if(e instanceof SifException) {
				throw (SifException) e;
			}
			
			ESLog.error("Exception while connecting to SWOP" + e.getMessage());
			ESLog.debug("Exception while connecting to SWOP, stack trace", e);
			throw ErrorFactory.getSifException(9999, "Exception while connecting to IB (SWOP)",
					e.toString());
		}
		
		//Map Reply or Error
		if (transaction.isSourceSystemError()) {
			ESLog.debug("We have IB (SWOP) errors ...");
			mapIBError2EsErrors((IBSearchTransaction) transaction, esRequest);
		}
		else if (transaction instanceof ErrorTransaction) {
			ESLog.debug("We have an throwable ...");
			mapThrowable2EsErrors((ErrorTransaction) transaction);
		}		
		else {
			ESLog.debug("We have a IB unit list ...");
			mapIBReply2UnitList((IBSearchTransaction) transaction, esRequest);
		}
		
		// The mapped reply or mapped errors are stored on the transaction itself, which is what
		// the caller receives.
		return transaction;
	}
	
	private Object mapEsRequest2IBRequest(EsRequestComplexType esRequest) {
		RequestMapper rm = RequestMapper.getInstance(esRequest);
		return rm.map();
	}
	
	private void mapIBReply2UnitList(IBSearchTransaction transaction, EsRequestComplexType esRequest) throws SifException {
		ESLog.debug("Creating EsReply for a IB Unit List ...");
		EsReply esReply = new EsReply();
		
		try {
			//Header
			ESLog.debug("Setting the header in the EsReply ...");
			// The header is built from both the request and the transaction, and the unit list
			// from the transaction alone.
			IBHeaderMapper headerMapper = new IBHeaderMapper(esRequest, transaction);
			esReply.setEsHeader(headerMapper.map());
			
			//Body: Unit List
			ESLog.debug("Mapping the IB SWOP reply into the IB Unit List ...");
			UnitListMapper unitListMapper = UnitListMapper.getInstance(transaction);
			esReply.setEsReplyChoice(new EsReplyChoice());
			esReply.getEsReplyChoice().setInstalledBaseUnitList(unitListMapper.map());
		}
		catch (MappingException e) {
			ESLog.error("Mapping Exception", e);
			throw ErrorFactory.getSifException(9999, "Unknown Mapping Exception",
					e.toString());
		}
	
		ESLog.debug("Setting the EsReply (which is containing the IB UnitList) in the transaction ...");
		transaction.setMappedReply(esReply);
	}
	
	private void mapThrowable2EsErrors(ErrorTransaction transaction) {
		ESLog.debug("Mapping a IB throwable to a ES error (SifException)");
		
		Throwable throwable = transaction.getSourceSystemThrowable();
		ArrayList<SifException> errorList = new ArrayList<SifException>();
		
		// The list always holds exactly one error: the throwable itself if it is a SifException,
		// otherwise a new code 9999 error whose message is the throwable's toString.
		if (throwable instanceof SifException) {
			ESLog.debug("We have a SifException");
			errorList.add((SifException) throwable);
		}
		else {
			ESLog.debug("We have another Exception, create an internal SifException");
			errorList.add(ErrorFactory.getSifException(9999, throwable.toString()));
		}
		
		ESLog.debug("Add the SifException to the mapped errors list");
		transaction.setMappedErrors(errorList);
	}

	private void mapIBError2EsErrors(IBSearchTransaction transaction, EsRequestComplexType esRequest) throws SifException {
		ESLog.debug("Creating ES Error List ...");
		
		ArrayList esErrors = null;
		try {
			// ErrorMapper gets the raw source-system errors together with the original request,
			// and its list is stored on the transaction as the mapped errors.
			ErrorMapper em = ErrorMapper.getInstance(transaction.getSourceSystemErrors(), esRequest);
			esErrors = em.map();
		}
		catch (MappingException e) {
			ESLog.error("Mapping Exception", e);
			throw ErrorFactory.getSifException(9999, "Unknown Mapping Exception",
					e.toString());
		}
		
		ESLog.debug("Setting the ES errors in the transaction ...");
		transaction.setMappedErrors(esErrors);
	}
	
}
