/*
 * Wraps an ASTRO2 CATS entitlement SOAP reply (a SapSOAPReply carrying a
 * ZA2FMAESGETENTV3WSResponse) as an orchestration Transaction. The error and warning checks read
 * the ERRORCODE from the entitlement header and look it up in two static code lists.
 * getSourceSystemStatus works differently: it maps the first mapped EIA error, or else the first
 * header warning, to a status string. The accessors for the entitlement header, first summary,
 * first detail and first offer return raw objects, or null when the reply is not of the expected
 * response type or the list is empty.
 */
package com.hp.es.service.catsAgreement.orchestration;

import com.hp.es.service.catsAgreement.adapters.metrogenerated.ZA2_FMAES_GETENT_V3_WS.ZA2AESENTDETAILV3S;
import com.hp.es.service.catsAgreement.adapters.metrogenerated.ZA2_FMAES_GETENT_V3_WS.ZA2AESENTWEBSERVICEV3S;
import com.hp.es.service.catsAgreement.adapters.metrogenerated.ZA2_FMAES_GETENT_V3_WS.ZA2FMAESGETENTV3WSResponse;
import com.hp.es.service.orchestration.Transaction;
import com.hp.es.service.orchestration.sap.RegionConfiguration;
import com.hp.es.service.orchestration.sap.SapSOAPReply;
import com.hp.es.service.util.ESLog;
import com.hp.es.xml.service.EIAError;
import com.hp.es.xml.service.Warnings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CatsAgreementTransaction extends Transaction
{
	/**
	 * Cached status: getSourceSystemStatus returns it when it is set, and destroy resets it.
	 */
	private String _sourceSystemStatus = null;

    /**
     * Static lists shared by every instance and filled once in the static block. contains uses
     * String.equals, so matching is exact: "0011" matches, but "11" or " 0011" does not.
     */
    private static List<String> _errorList   = new ArrayList<String>();
    private static List<String> _warningList = new ArrayList<String>();
    
    static
    {
        // Header codes in this list make isSourceSystemError true.
        _errorList.add("2503");
        _errorList.add("2507");
        _errorList.add("2508");
        _errorList.add("2509");
        _errorList.add("2510");
        _errorList.add("2502");
        _errorList.add("2504");
        _errorList.add("2505");
        _errorList.add("2506");
        _errorList.add("0011");
        
        // Header codes in this list make isSourceSystemWarnings true; a code in neither list is
        // neither an error nor a warning.
        _warningList.add("5019");
        _warningList.add("5007");
        _warningList.add("5014");
        _warningList.add("5015");
        _warningList.add("5020");
        _warningList.add("5016");
        _warningList.add("5018");
        _warningList.add("5021");
        _warningList.add("5012");
        _warningList.add("5006");
        _warningList.add("5004");
        _warningList.add("5001");
        _warningList.add("5003");
        _warningList.add("5002");
        _warningList.add("5005");
        _warningList.add("5008");
        _warningList.add("5009");
        _warningList.add("5013");
        _warningList.add("5017");
        _warningList.add("5010");
        _warningList.add("5011");
        _warningList.add("6001");
        _warningList.add("6002");
        _warningList.add("6003");
    }

    
    
    /**
    * Constructor for a Transaction
    * 
    * @param config The configuration used (e.g. eligible/failover, source system id)
    * @param failoverMode Flag indicating whether in failover mode or not
    * @param sourceReply The actual source system reply object
    * @param functionName The name of the function behind this transaction (e.g. getCUEC, getServiceData, etc.)
    * @param displayName The optional human readable identifier for this integration (e.g. used in logging)
    * @param isLocal Flag indicating whether it was handled locally or not
    */
    public CatsAgreementTransaction(RegionConfiguration config, boolean failoverMode, Object sourceReply, String functionName, String displayName, boolean isLocal)
    {
    	// All arguments go unchanged to the Transaction constructor.
    	super(config, failoverMode, sourceReply, functionName, displayName, isLocal);
    }

    /**
     * Extract the value for the source system status.
     *
     * @return The ESProxy transaction status for this transaction.
     */
    public String getSourceSystemStatus()
    {

        ESLog.debug("Enter");

        if (_sourceSystemStatus != null)
            return _sourceSystemStatus;

        String esErrorCode = null;

        //see if we can find the first error code to process
        EIAError eiaError = null;

        // Mapped errors take precedence; header warnings are only consulted when no mapped error
        // was found.
        if (getMappedErrors() != null) {

            for(Iterator<?> iterator = getMappedErrors().iterator(); iterator.hasNext();) {

                // Only the first element is taken, and it is cast to EIAError, so the collection
                // must hold EIAError objects.
                eiaError = (EIAError) iterator.next();

                // for us the first eia error is good enough
                break;
            }
        }

        // if no mapped errors, look in the reply header warnings for the first error
        if ((eiaError == null) && (getMappedReply() != null) && (getMappedReply().getEsHeader() != null)) {

            // Fallback: use the first EIAError carried in the reply header warnings.
            Warnings warnings = getMappedReply().getEsHeader().getWarnings();

            if ((warnings != null) && (warnings.getEIAErrorCount() > 0)) {
                eiaError = warnings.getEIAError(0);
            }
        }

        // without an EIA error the transaction is treated as successful
        if (eiaError != null) {

            esErrorCode = eiaError.getErrorID();

            // An error id of "300" gives NoEntryFound, "434" gives SystemNotAvailable, and a null
            // or blank id gives Successful; any other non-blank id, for example "12", gives Error.
            if ((esErrorCode == null) || (esErrorCode.trim().length() == 0)) {

                return "Successful";
            } else if (esErrorCode.equals("300")) {

                return "NoEntryFound";
            } else if (esErrorCode.equals("434")) {

                return "SystemNotAvailable";
            } else {

                return "Error";
            }
        } else {

            return "Successful";
        }
    }

	@Override
	public Collection<?> getSourceSystemErrors() {
		// No separate source system error collection is exposed.
		return null;
	}
	
	@Override
	public Object getSourceSystemStandardReply() {
		// Assumes the source response is a SapSOAPReply; any other type throws ClassCastException.
		SapSOAPReply reply = (SapSOAPReply) getSourceSystemResponse();

		// instanceof is false for a null SOAP payload, so that case returns null.
		if(reply.getSoapCastorReply() instanceof ZA2FMAESGETENTV3WSResponse){
			return reply.getSoapCastorReply();
		}
		return null;
	}
	
	@Override
	public Object getSourceSystemUnitList() {
		return null;
	}

	@Override
	public Collection<?> getSourceSystemWarnings() {
		return null;
	}

	@Override
	public boolean isSourceSystemError() {
		// A payload of any other type, or a null payload, counts as an error, because the method
		// returns true at its end.
		SapSOAPReply reply = (SapSOAPReply) getSourceSystemResponse();
		if(reply.getSoapCastorReply() instanceof ZA2FMAESGETENTV3WSResponse){
			ZA2FMAESGETENTV3WSResponse out =
				(ZA2FMAESGETENTV3WSResponse)reply.getSoapCastorReply();
			// Assumes the entitlement and its header are present. A null ERRORCODE is not in the
			// list, so it counts as no error.
			String errorCode = out.getENTITLEMENT().getENTITLEMENTHEADER().getERRORCODE();
			return (isError(errorCode));
		}
		return true;
	}

	
	@Override
	public boolean isSourceSystemStandardReply() {
		// A reply whose code is only a warning still counts as a standard reply.
		return !isSourceSystemError();
	}

	@Override
	public boolean isSourceSystemWarnings() {
		SapSOAPReply reply = (SapSOAPReply) getSourceSystemResponse();
		if(reply.getSoapCastorReply() instanceof ZA2FMAESGETENTV3WSResponse){
			ZA2FMAESGETENTV3WSResponse out =
				(ZA2FMAESGETENTV3WSResponse)reply.getSoapCastorReply();
			// A payload of another type reports no warnings.
			return (isWarning(out.getENTITLEMENT().getENTITLEMENTHEADER().getERRORCODE()));
		}
		return false;
	}
	
	private boolean isError(String errorCode){
		return (_errorList.contains(errorCode));
	}
	
	private boolean isWarning(String errorCode){
		return (_warningList.contains(errorCode));
	}
	
	
	
	@Override
	public boolean isSourceSystemUnitList() {
		return false;
	}
	/**
	 * Returns the raw entitlement header, or null when the payload is not the expected response
	 * type.
	 */
	public Object getEntitlementHeader(){
		SapSOAPReply reply = (SapSOAPReply) getSourceSystemResponse();
		if(reply.getSoapCastorReply() instanceof ZA2FMAESGETENTV3WSResponse){
			ZA2FMAESGETENTV3WSResponse out =
				(ZA2FMAESGETENTV3WSResponse)reply.getSoapCastorReply();
			return out.getENTITLEMENT().getENTITLEMENTHEADER();
		}
		return null;
		
	}
	public Object getFirstEntSummary(){
		// Returns null when the reply is not the expected type, the entitlement is null, or the
		// summary list is empty. The summary holder itself is assumed non-null.
		if(getSourceSystemStandardReply() instanceof ZA2FMAESGETENTV3WSResponse){
			ZA2AESENTWEBSERVICEV3S a2Ent = 
				((ZA2FMAESGETENTV3WSResponse)getSourceSystemStandardReply()).getENTITLEMENT();
			if(a2Ent!=null && a2Ent.getENTITLEMENTSUMMARY().getItem().size()>0)
				return a2Ent.getENTITLEMENTSUMMARY().getItem().get(0);
		}
		return null;
	}
	
	public Object getFirstEntDetail(){
		// Same pattern as getFirstEntSummary, applied to the detail list.
		if(getSourceSystemStandardReply() instanceof ZA2FMAESGETENTV3WSResponse){
			ZA2AESENTWEBSERVICEV3S a2Ent = 
				((ZA2FMAESGETENTV3WSResponse)getSourceSystemStandardReply()).getENTITLEMENT();
			if(a2Ent!=null && a2Ent.getENTITLEMENTDETAIL().getItem().size()>0)
				return a2Ent.getENTITLEMENTDETAIL().getItem().get(0);
		}
		return null;
	}
	public Object getFirstOffer(){
		// getFirstEntDetail is re-evaluated on each call here. Null is returned when there is no
		// detail, when the detail is another type, or when its offer list is empty.
		if(getFirstEntDetail()==null)
			return null;
		else if(getFirstEntDetail() instanceof ZA2AESENTDETAILV3S)
			if(((ZA2AESENTDETAILV3S)getFirstEntDetail()).getOFFERS().getItem().size()>0)
				return ((ZA2AESENTDETAILV3S)getFirstEntDetail()).getOFFERS().getItem().get(0);
		return null;
		
	}
	
	@Override
	public void destroy()
    {
        // Parent cleanup runs first, then the cached status is cleared so a reused instance
        // computes its status again.
        super.destroy();

        //Resetting the cached status
        _sourceSystemStatus = null;
    }
}
