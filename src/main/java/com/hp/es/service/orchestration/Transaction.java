package com.hp.es.service.orchestration;

import com.hp.es.service.catsAgreement.orchestration.CatsAgreementTransaction;
import com.hp.es.service.contractEntitlement.orchestration.ContractTransaction;
import com.hp.es.service.contractSummary.orchestration.ContractSummaryTransaction;
import com.hp.es.service.ibSearch.orchestration.IBSearchTransaction;
import com.hp.es.service.manufacturingHeaderInformation.orchestration.ManufacturingInstalledBaseServiceTransaction;
import com.hp.es.service.orchestration.sap.RegionConfiguration;
import com.hp.es.service.routingDetails.orchestration.RoutingDetailsTransaction;
import com.hp.es.service.unitEventHistory.orchestration.UnitEventHistoryTransaction;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.service.warrantyEntitlement.orchestration.WarrantyTransaction;
import com.hp.es.xml.service.EsReply;
import com.hp.sif.SifException;

import java.util.Collection;
import java.util.Iterator;

/**
 * 
 *
 *Describe A Transaction, it's an abstract class to specify crate class for
 * different kind of Function call
 *  It's responsible for getting the Source System reply : 
 *          get ssecific reply for 
 *          get STandard STATUS
 *          check error 
 *          check warnings
 *          
 *          know where it comes from main or failover
 *          
 *          Expose the url used and host for statistics...
 * 
 */
public abstract class Transaction {
	
	
		 /**
	 * Which config holding the region name, its properties classloaded
	 * to be found to be called on main or failover
	 */
	
	 private  RegionConfiguration  _config =null;
	 
	 
	 /**
	  * true if the transaction has been called on the failover node
	  */
	 
	 private  boolean  _fromFailover =false;
	 
	 
	 /**
	  * Is it Insourced function
	  */
	 private  boolean  _isLocal =false;
	 
	 
	 /**
	  * show NOT_CONFIGURED
	  */
	 private static final String NO_CONFIG = "NOT_CONFIGURED";
	 
	 
	 /**
	  * the function Name
	  */
	 
	 private String                    _functionName=null;
	 
	 
	 /**
	 * the display name
	 */
	 protected String                    _displayName ;
	 
	 /**
		 * the response get fromSourceSystem, could use as acessor or deal with it
		 * to
		 */
		 private  Object                     _sourceSystemResponse =null;
		 
		 
		 
		    /**
		     * SOurce system exception type return
		     */
		    private   Throwable                _sourceSystemThrowable=null;
		    
		    
		    /**
		     * Could pointing to any reply accoding to the function called ....
		     * 
		     * A region can cast and map the source system output to
		     * an EsReply, like a EsUnitsRTMBugs
		     * 
		     */
		    protected   EsReply                _mappedReply=null;
		    
		    /**
		     * Collection of SifException mapped from the source system reply
		     */
		    protected   Collection             _mappedErrors=null;
		 
		    
		    /**
		     * Stores the arguments as given, with no checks. A null config is allowed; the getters
		     * report NOT_CONFIGURED for it instead of failing.
		     */
		    protected Transaction(RegionConfiguration config, boolean failoverMode, Object sourceReply, String functionName, String displayName, boolean isLocal)
		    {
		    	this._config = config;
		    	this._fromFailover = failoverMode;
		    	this._sourceSystemResponse = sourceReply;
		    	this._functionName = functionName;
		    	this._displayName = displayName;
		    	this._isLocal = isLocal;
		    	ESLog.debug("Creating Transaction for function  name " + _functionName + " display name " + _displayName);
		    }
		    
		    
		    /**
		     * factory to return an instance
		     * @return the Transaction matching the function name
		     * @throws SifException didn't find function
		     */
		    	public static Transaction getInstance(RegionConfiguration regionConfig, boolean isFailover, Object sourceReply, String sapFunctionName, String displayName, boolean isLocal) throws SifException
				{
		    	  
                // Function names are matched ignoring case, and the first match wins. A null name
                // matches nothing, so it reaches the exception at the end.
                if ("Z_WARRANTY_LOOKUP_PARALLEL_BSU".equalsIgnoreCase(sapFunctionName))
				  {
					
					return new WarrantyTransaction(regionConfig, isFailover, sourceReply, sapFunctionName, displayName, isLocal );
					
				  }
				  
				else if ("ZES_CONTRACT_ENT_ES10".equalsIgnoreCase(sapFunctionName))
				  {
					
					return new ContractTransaction(regionConfig, isFailover, sourceReply, sapFunctionName, displayName, isLocal); 
					
				  }
				 else if ("ZES_CONTRACT_ENT_BY_SN_ES10".equalsIgnoreCase(sapFunctionName))
				  {
					// Both contract function names build the same class. The name is passed
					// through, so the instance still records which one was called.
					return new ContractTransaction(regionConfig, isFailover, sourceReply, sapFunctionName, displayName, isLocal);

				  }
				
				
				else if ("Z_WARRANTY_WILDCARD_SEARCH".equalsIgnoreCase(sapFunctionName))
				  {
					
					
					
					return new IBSearchTransaction(regionConfig, isFailover, sourceReply, sapFunctionName, displayName, isLocal);
					
				  }
				
                /** Rounting Plan service **/
                else if ("ZES_ROUTING_DETAILS_ES10".equalsIgnoreCase(sapFunctionName))
                {
                    return new RoutingDetailsTransaction(regionConfig, isFailover, sourceReply, sapFunctionName, displayName, isLocal);
                }
                else if ("ZES_CONTRACT_SUM_ES10".equalsIgnoreCase(sapFunctionName))
                {
                    return new ContractSummaryTransaction(regionConfig, isFailover, sourceReply, sapFunctionName, displayName, isLocal);
                }
                else if ("ZA2_FMAES_GETENT_V3_WS".equalsIgnoreCase(sapFunctionName))
                {
                    return new CatsAgreementTransaction(regionConfig, isFailover, sourceReply, sapFunctionName, displayName, isLocal);
                }
                else if ("Z_WARRANTY_EVENT_HISTORY".equalsIgnoreCase(sapFunctionName))
                {
                   return new UnitEventHistoryTransaction(regionConfig, isFailover, sourceReply, sapFunctionName, displayName, isLocal);
                } 
                 else if ("ManufacturingInstalledBase".equalsIgnoreCase(sapFunctionName))
                  {
                    return new ManufacturingInstalledBaseServiceTransaction(regionConfig, isFailover, sourceReply, sapFunctionName, displayName, isLocal);
                }
				  
				  // Reached for any null or unrecognised function name, with error id 9999.
				  throw ErrorFactory.getSifException(9999,  "No Reply type for this type of operation");
				}
            
	    
	    
		    /**
		     * Is the source system return a well formed Custumer BO
		     * reply, in case we got an error we got this boolean on fasle
		     */
	    public abstract boolean isSourceSystemUnitList();
	    
	    /**
	     * Let's get the SourceSystem Reply for the Unit
	     */
	    
	    public abstract  Object                    getSourceSystemUnitList();
	    
	    
	    
	    
	    /**
	     * Am I a STandardReply
	     * @return boolean true if the reply referenced is a StandardReply
	     */
	    public abstract boolean isSourceSystemStandardReply();
	    
	    
	    /**
	     *
	     * 	@return Object  StandardReply from SourceSystem 
	     *  
	     */
	    public abstract  Object                    getSourceSystemStandardReply();
	    
	    
	    /**
	     * Is the Source System return an error
	     * @return true is it is an error
	     */
	    public abstract boolean isSourceSystemError();
	    
	    /**
	     * 
	     * @return Collections of SifException  or null
	     */
	    public abstract  Collection		         getSourceSystemErrors();
	    
	    /**
	     * Is there some warnings known in the source System
	     * @return true if there are
	     */
	    public abstract boolean                 isSourceSystemWarnings();
	    
	    /**
	     * 
	     * @return Collections of SifException  or null
	     */
	    public abstract Collection				  getSourceSystemWarnings();
	    
		/**
		 *  what was the URL used to connect SapTransaction
		 * @return String
		 */
		public String getUrl()
		{
			   // _fromFailover is set only in the constructor. The failover or main endpoint
			   // chosen here therefore stays fixed for the life of the transaction.
			   if (_config == null) return NO_CONFIG;
			   
			   if (this._fromFailover)
				 
				   return this._config.getFailoverUrl();
				   
			   return this._config.getMainUrl();
		}
		
		 
		
		/**
		 *  what was the HOST used to connect SapTransaction
		 * @return String
		 */
		public String getSourceSystemHost()
		{
			if (_config == null) return NO_CONFIG;
			   
			   
			if (this._fromFailover)
			   
			   return this._config.getFailoverHost();
			   
		   return this._config.getMainHost();
		}
	
		 
	
		public boolean isLocal() {
			return _isLocal;
		}
	
		public void setLocal(boolean local) {
			this._isLocal = local;
		}
	
		public void setSourceSystemResponse(Object response) {
			this._sourceSystemResponse = response;
		}
	
		public Object getSourceSystemResponse() {
			return _sourceSystemResponse;
		}
		
		public void setSourceSystemThrowable(Throwable t)
		 {
		   this._sourceSystemThrowable = t;
		 }
		 
		 public Throwable getSourceSystemThrowable()
		 {
		   return this._sourceSystemThrowable;
		 }
		 
		 public EsReply getMappedReply()
		 {
		   return this._mappedReply;
		 }
		 
		 public void setMappedReply(EsReply esReply)
		 {
		   this._mappedReply = esReply;
		 }
		 
		 public Collection getMappedErrors()
		 {
		   return this._mappedErrors;
		 }
		 
		 public void setMappedErrors(Collection list)
		 {
		   this._mappedErrors = list;
		 }
		 
		 /**
		  * Ids 8000, 224 and 8001 mean unavailable. This list must stay in step with
		  * isUnavailableMappedError and toString. A throwable that is not a SifException never
		  * counts.
		  */
		 public boolean isSourceSystemUnavailable() {
				return this._sourceSystemThrowable != null && this._sourceSystemThrowable instanceof SifException
				&& (((SifException)this._sourceSystemThrowable).getErrorID().equals("8000") || ((SifException)this._sourceSystemThrowable).getErrorID().equals("224") ||  ((SifException)this._sourceSystemThrowable).getErrorID().equals("8001"));
	     }
		 
		 /**
		  * True if either the thrown exception or any mapped error carries one of the unavailable
		  * ids.
		  */
		 public boolean isUnavailable()
		 {
		  return (isSourceSystemUnavailable() || isUnavailableMappedError());
		 }
		 
		 /**
		  * Every element must be a SifException, or the cast fails. A null or empty collection
		  * gives false. The scan stops at the first match.
		  */
		 protected boolean isUnavailableMappedError() {
			    Collection c = getMappedErrors();
			    if( c != null) {
			    	for (Iterator it = c.iterator();it.hasNext();) {
			    		SifException e = (SifException)it.next();
			    		if(e.getErrorID().equals("8000") || e.getErrorID().equals("224") || e.getErrorID().equals("8001")) {
			    			return true;
			    		} 
			    	}
			    }
			    return false;
			  }
		
		 
		 /**
		  * get the Region Name
		  * @return String the region name, or NOT_CONFIGURED without configuration
		  * 
		  */
		 
		 public String getRegionName()
		 {
			 if (_config == null) return NO_CONFIG;
			 
			 return _config.getRegionName();
		 }
		 
		 public String getRegionDisplayName()
		 { return _displayName;
			 
		 }
		 
		 /**
		  * Access mode
		  * @return true, it it has been called on failover node
		  */
		 public boolean isFromFailover()
		 {
			 return _fromFailover;
		 }
		 
		 
		 /**
		  * check by descending the hierachy of 
		  * test if it's available Source system
		  * Test if timeout
		  */
		 
		 public String toString()
		 {
			StringBuffer sb = new  StringBuffer();
			
			sb.append("Region: ");
			sb.append(getRegionDisplayName());
			
			sb.append(", Mode: ");
			if (isFromFailover())
				sb.append("FAILOVER");
			else
			  sb.append("MAIN");
			
			
		 
			// Order of checks matters: unavailability first, then errors, then a standard reply. A
			// transaction that has both a reply and an unavailable mapped error is reported as
			// unavailable.
			if (this.isUnavailable())
			{
				
				// Id 8000 is reported as a timeout. If only a mapped error made the transaction
				// unavailable, there is no throwable and the text is "No reply".
				if  (_sourceSystemThrowable != null && this._sourceSystemThrowable instanceof SifException
						&& ((SifException)this._sourceSystemThrowable).getErrorID().equals("8000")){
					sb.append(", Source System  " +
				             "TIMEOUT  No reply, source system error returned"
				 		     + this._sourceSystemThrowable.toString());
					
				}else if  (_sourceSystemThrowable != null && this._sourceSystemThrowable instanceof SifException){
					sb.append(", Source System  Unavailable: Got Exception : Id" + ((SifException)this._sourceSystemThrowable).getErrorID()
				             + " Message" +((SifException)this._sourceSystemThrowable).getMessage());
			
				} else {
				sb.append(", Source System  Unavailable: No reply");
				}
			}
			else if (  this.isSourceSystemError() || (this.getMappedErrors() != null && this.getMappedErrors().size() > 0))
			{
				// The throwable is preferred; otherwise only the first mapped error's message is
				// shown.
				if (this.isSourceSystemError() && this.getSourceSystemThrowable() != null) 
			   {
				sb.append(" Source System returns Error ");
				sb.append(this.getSourceSystemThrowable().toString());
			   }
				else if (this.getMappedErrors() != null && this.getMappedErrors().size() > 0) 
				{
					sb.append(" Mapped Error From Source System ");
					SifException ex =   (SifException) this.getMappedErrors().iterator().next();
					sb.append(ex.getMessage());
				}
			}
			
			else if (this.isSourceSystemStandardReply() || this.getMappedReply() != null)
			{
				sb.append(" Source System return Standard reply ");
			}
			
			else {
				sb.append(" UNKNOWN");
			   }
			
			return sb.toString();

		 }

		/**
		 * getter
		 * @return the region configuration
		 */
		public RegionConfiguration get_config() {
			return _config;
		}
		
		
		/**
		 * After this, the URL, host and region name read NOT_CONFIGURED and the display name is
		 * null. The failover and local flags are kept.
		 */
		public void destroy()
		{
			ESLog.debug("Destroy all, we finished using Tranaaction");
			if (_config != null)
				_config =null;
			if (_sourceSystemResponse != null)
				_sourceSystemResponse = null;
			 if (_sourceSystemThrowable !=null)
				 _sourceSystemThrowable =null;
			  if (_mappedReply != null)
				  _mappedReply = null;
			  if (_mappedErrors != null)
			  {
				  // clear() empties the same collection that was handed to setMappedErrors, so any
				  // other holder of it sees it empty too.
				  _mappedErrors.clear();
				  this._mappedErrors = null;
			  }
			  this._functionName = null;
			  this._displayName = null;
			
			
		}

}
