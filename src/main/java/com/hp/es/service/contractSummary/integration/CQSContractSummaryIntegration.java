package com.hp.es.service.contractSummary.integration;

import com.hp.es.service.contractSummary.integration.mapping.CSErrorMapper;
import com.hp.es.service.contractSummary.integration.mapping.CSWarningMapper;
import com.hp.es.service.contractSummary.orchestration.ContractSummaryTransaction;
import com.hp.es.service.orchestration.ErrorTransaction;
import com.hp.es.service.orchestration.sap.Region;
import com.hp.es.service.orchestration.sap.RegionConfiguration;
import com.hp.es.service.orchestration.sap.RegionFactory;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.Warnings;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Contract Quote System SAP interaction abstract class
 * specialized for the Metro tool kit
 * 
 *  
 */
public abstract class CQSContractSummaryIntegration extends ContractSummaryIntegration {

	
	/**
	 * True if the region configuration represents the local system
	 */
	protected boolean _isLocal = false;
	
	/**
	 * Region representing the physical SAP region
	 */
	protected Region _region = null;	
	
	/**
	 * Constructor
	 * @param regionName name of the SAP region to use
	 */
	protected CQSContractSummaryIntegration(String regionName) {
		// regionName must be non-null, because equals is called on it in the next line.
		_region = RegionFactory.getInstance().getRegionByName(regionName);
		// Local only when the requested name equals the region name in the normal configuration. A
		// request that resolves to a differently named configuration is treated as remote.
		_isLocal = regionName.equals(_region.getConfiguration().getRegionName());
	}


		
	/**
	 * At the ES level, every Integration implements a doIntegration method
	 * having the current active Transaction object 
	 * and the request as arguments.
	 *  
	 * For most of the integrations the request has been mapped by the ES controller
	 * into a specific integration request object, 
	 * but for this specific method because there is no generic integration 
	 * interface against the SAP Metro adapters
	 * this generation will become part of specific CQSIntegration layer.
	 * 
	 * One requirement for all ES is the fact of mapping the integration reply
	 * into the ESReply or composed error constructs and transmit the information
	 * to the transaction object. In practice the handlers in the top level ESRequestHandler fo back-end
	 * operate at the transaction level, and not at the level of controller specific structures
	 * such as the ESReply, or ComposedErrors.
	 * 
	 */
	public abstract ContractSummaryTransaction doContractSummaryIntegration(
		EsRequestComplexType requestComplexType,  MetricsHandler metricsHandler) throws SifException;
	
	
	/**
	 * Is set in the constructor:
	 * true if the end point is pointing to the local SAP instance, 
	 * otherwise it is false
	 * @return true if the end point is the local SAP instance,
	 * 			false otherwise
	 */
	public boolean isLocal(){
		return _isLocal;
	}
	
	
	/**
	 * @return true if the region is in a failover state, false otherwise
	 */
	public boolean isRegionInFailoverMode(){
		// Asks the region on every call, so the result follows the current failover state rather
		// than the state at construction.
		return _region.inFailoverMode();
	}
	
	/**
	 * Returns the region name that represents the 
	 * endpoint which the adapter is using
	 * 
	 * @return Region name that represents the 
	 * endpoint which the adapter is using
	 */
	public String getRegionName(){
		//for a Region, there are two configs: one for normal behavior and one for failover
		//we take into consideration, the normal scenario only
		return _region.getConfiguration().getRegionName();
	}

	
	/**
	 * Returns the current default region configuration
	 * It is present here to localize the more specific region methods for Metro integrations.
	 * There may be other types of integration, such as ones done with message queues
	 * @return current default region configuration
	 */
	public RegionConfiguration getRegionConfiguration(){
		// This is always the normal configuration, never the failover one, even while the region
		// is in failover mode.
		return _region.getConfiguration();	
	}


	/**
	 * Returns the user friendly ES class name and
	 *  a reference to the region it was executed against
	 * 
	 * @return the context identification information
	 */
	public String getName(){
		// Class.toString adds the "class " prefix, for example "class a.B-R1" for region R1.
		return getClass().toString() + "-" + _region.getConfiguration().getRegionName();
	} 
	
	/**
	 * Returns a generated region display name
	 * @return a generated region display name
	 */
	public final String getRegionDisplayName(){
		// For a region named R1 this yields "SAP CQS R1".
		return "SAP CQS " + getRegionName();
	}
	
	
	/**
	 * Calls into a generalization for mapping a source system error transaction
	 * into an EsReply.
	 * This operation is called by subclasses since this maaping is appropriate for Metro base adapters
	 * and not for the old classic model.
	 * 
	 * @param sapFunctionName the name of the sapFunction (used for the function name in the error composition)
	 * @param transaction object that contains the adapter level exception
	 * @throws SifException in case of error preparing the return 
	 * @return the transaction object on which the integration was done
	 */
	protected final ContractSummaryTransaction
		mapErrorTransaction2ComposedErrors(String sapFunctionName, ErrorTransaction transaction) 
		 throws SifException{
		
		
		// The region configuration, failover flag and local flag are captured when the error is
		// mapped, not when the integration was created.
		ContractSummaryTransaction ct = new ContractSummaryTransaction(_region.getConfiguration(),
			    _region.inFailoverMode(),
				null,
				sapFunctionName,
				getRegionDisplayName(),
				_isLocal);
		// Only a SifException is passed through, as the single mapped error. Any other throwable
		// becomes error 9999 carrying its class name and message.
		Throwable t = transaction.getSourceSystemThrowable();
		ArrayList listErrors = new ArrayList();
		if (t instanceof SifException){
			listErrors.add(t);
			// The list always holds exactly one error here.
			ct.setMappedErrors(listErrors);
			return ct;
		}
		else
			throw ErrorFactory.getSifException(9999, "Unkown Exception class:" + t.getClass().getName() + ", Message: " + t.getMessage());
	
	}

	
	/**
	 * Calls into a generalization for mapping a RfcTransaction with 
	 * a CQS error reply into an composed error structure.
	 * This operation is called bu subclasses since this maaping is appropriate for Metro base adapters
	 * and not for the old classic model.
	 * 
	 * @param transaction RfcTransaction object with the active connection to the CQS system
	 * @throws SifException in case of error preparing the reply
	 * @param request EsRequestComplexType if error reply composition needs reference input information 
	 */
	protected final void mapSourceSystemError2ComposedErrors(ContractSummaryTransaction transaction, EsRequestComplexType request)
		throws SifException{

		// The mapper receives the region display name so each composed error names the region it
		// came from.
		Collection cqsErrors = transaction.getSourceSystemErrors();	
		CSErrorMapper mapper = CSErrorMapper.getInstance( cqsErrors , request, transaction.getRegionDisplayName());
		try{ 
			// A MappingException is rethrown as a SifException with code 9999, so callers handle a
			// single exception type.
			transaction.setMappedErrors(mapper.map());
		}catch(MappingException e){
			throw ErrorFactory.getSifException(9999, "Caught runtime exception "+e.getMessage());
		}
	}
	
	/**
	 * Substantiates a Warnings object with an attached collection containing the
	 * NoDataCQSRegionType objects
	 * @param transaction the active transaction object from which the warnings will be recovered
	 * @return the built Warnings reply object
	 */
	protected final Warnings mapWarnings( ContractSummaryTransaction transaction )
		throws MappingException{
		// Warnings are labelled with this integration's region display name.
		CSWarningMapper mapper = CSWarningMapper.getInstance(transaction.getSourceSystemWarnings(), getRegionDisplayName());
		return mapper.map();
	}


	/**
	 * Subclasses map a successful reply and report failures as SifException.
	 */
	protected abstract void mapCQSReply2EsReply( ContractSummaryTransaction transaction,  EsRequestComplexType request )
			throws SifException;


	
}
