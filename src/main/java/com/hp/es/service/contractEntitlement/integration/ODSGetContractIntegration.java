/*
 * Answers a contract entitlement request from the ES database instead of a remote region.
 * doContractIntegration passes the request fields to a new DbContractEntitlementManager, which
 * fills an EsReplyContext. That context is then merged, calculated and copied into a
 * ContractEntitlementComplexType, wrapped in an EsReply on a new ContractTransaction.
 * DataAccessException and DatabaseDownException are returned as transactions carrying mapped
 * errors, while a non-zero error id from the lookup is thrown as a SifException. The manager is
 * destroyed on every exit, and the region overrides report no configuration, no failover and local
 * execution.
 */
package com.hp.es.service.contractEntitlement.integration;

import com.hp.es.service.contractEntitlement.EsReplyContext;
import com.hp.es.service.contractEntitlement.db.DbContractEntitlementManager;
import com.hp.es.service.contractEntitlement.db.OutputDetails;
import com.hp.es.service.contractEntitlement.orchestration.ContractTransaction;
import com.hp.es.service.orchestration.sap.RegionConfiguration;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.xml.service.ContactComplexType;
import com.hp.es.xml.service.ContractComplexType;
import com.hp.es.xml.service.ContractEntitlementComplexType;
import com.hp.es.xml.service.ContractRequest;
import com.hp.es.xml.service.EIAError;
import com.hp.es.xml.service.EsHeader;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsReplyChoice;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.LocationComplexType;
import com.hp.es.xml.service.OOSComplexType;
import com.hp.es.xml.service.Warnings;
import com.hp.ruc.db.DataAccessException;
import com.hp.ruc.db.DatabaseDownException;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the integration with the ODS, the database, for the ES service.
 */
public class ODSGetContractIntegration extends ODSIntegration {  
    @Override
    public ContractTransaction doContractIntegration(EsRequestComplexType request,
            MetricsHandler metricsHandler) throws SifException {
        // Requires the request choice to hold a ContractRequest; all lookup arguments come from
        // it.
        ContractRequest cr = request.getEsRequestComplexTypeChoice().getContractRequest();
        DbContractEntitlementManager dbContractEntitlementManager = 
            DbContractEntitlementManager.getNewInstance();
        EsReplyContext ctx = null;
        
        try {
            // The same details object goes both into the context and into the lookup call.
            OutputDetails details = new OutputDetails(cr);
            ctx = new EsReplyContext(details);
            
            // A return of 0 means success; any other value is used directly as the SIF error code.
            int errorId = dbContractEntitlementManager.getContractEntitlement(
                    ctx,
                    cr.getContractIdentifier(),
                    cr.getContractIdentifierType(), 
                    cr.getDataEntrySite(),
                    cr.getProductID(), 
                    null, // contactID
                    cr.getSourceCustomerID(),
                    cr.getRedAccessID(),
                    cr.getRedGroupSerialNo(), 
                    cr.getMNContractSourceDoc(),
                    cr.getIsoCountryCd(),
                    cr.getCustomerDefinedID(), 
                    cr.getEntitlementCheckDate(),
                    cr.getActiveContractsOnly(), 
                    cr.getActiveServicesOnly(), 
                    cr.getStandAloneOffersOnly(),
                    details,
                    false,  // skipMergeAndCalculation
                    metricsHandler,
                    false );// hideETFlag
            
            if (errorId != 0) {
                // The exception goes to the caller instead of becoming a mapped error; the finally
                // block still destroys the manager.
                throw ErrorFactory.getSifException(errorId);
            } else {
                // Called before any of the context getters below are read.
                ctx.mergeAndCalculateAll();
                
                ContractEntitlementComplexType result = new ContractEntitlementComplexType();
                result.setActiveContractEntitlement(ctx.isActiveContractEntitlement());
                result.setOverallContractStartDate(ctx.getOverallContractStartDate());
                result.setOverallContractEndDate(ctx.getOverallContractEndDate());
                // Each list is copied into an array of the right type; an empty list gives an
                // empty array, not null.
                result.setContact(ctx.getContacts().toArray(new ContactComplexType[0]));
                result.setContract(ctx.getContracts().toArray(new ContractComplexType[0]));
                result.setLocation(ctx.getLocations().toArray(new LocationComplexType[0]));
                result.setOOS(ctx.getOOSes().toArray(new OOSComplexType[0]));
                
                EsHeader esHeader = new EsHeader();
                esHeader.setInputRequest(request);
                EsReplyChoice esReplyChoice = new EsReplyChoice();
                esReplyChoice.setContractEntitlement(result);
                EsReply esReply = new EsReply();
                esReply.setEsHeader(esHeader);
                esReply.setEsReplyChoice(esReplyChoice);
                
                // The three exit paths build the transaction with the same arguments; only the
                // status, reply or errors differ.
                ContractTransaction trans = new ContractTransaction(null, false, null, "", "ODS", true);
                // The success status is set before mapWorking reads the transaction.
                trans.setODSSucessStatus();
                if (request.getEsRequestComplexTypeChoice().getContractRequest().getIncludeWorkings()) {
                    esReply.getEsReplyChoice().getContractEntitlement().addWorking(mapWorking(trans));
                }    
                // Copied from the manager here because the finally block destroys it before the
                // caller sees the transaction.
                trans.setOHeadLocMap(dbContractEntitlementManager.getOHeadLocMap());
                trans.setMappedReply(esReply);
                return trans;
            }
        } catch (DataAccessException e) {
            // rebuild the exception into a mapped error on the transaction
            ESLog.debug("Caught a DataAccessException while processing ContractRequest.");
            // The failure is returned rather than thrown, as error 9999 on the transaction's
            // mapped errors, so callers must check those errors.
            ContractTransaction trans = new ContractTransaction(null, false, null, "", "ODS", true);
            List<SifException> mappedErrors = new ArrayList<SifException>();
            mappedErrors.add(ErrorFactory.getSifException(9999, "Unknow database exception while processing ContractRequest")); 
            trans.setMappedErrors(mappedErrors);
            return trans;
        } catch (DatabaseDownException e) {
            // Logged with its stack trace, unlike the DataAccessException path, and mapped to
            // error 434.
            ESLog.info("Caught a DatabaseDownException while processing ContractRequest.", e);
            ContractTransaction trans = new ContractTransaction(null, false, null, "", "ODS", true);
            List<SifException> mappedErrors = new ArrayList<SifException>();
            mappedErrors.add(ErrorFactory.getSifException(434, "ES database is down")); 
            trans.setMappedErrors(mappedErrors);
            return trans;
        } finally {
            // Runs on every exit: a normal return, either mapped-error return, or the thrown
            // SifException.
            dbContractEntitlementManager.destroy();
        }
    }

    @Override
    public RegionConfiguration getRegionConfiguration() {
        // There is no region configuration for the database path, so this returns null.
        return null;
    }

    @Override
    public boolean isRegionInFailoverMode() {
        return false;
    }

    @Override
    public boolean isLocal() {
        // Always reports local execution.
        return true;
    }
    
    /**
     * helper method to create an EsReply that has warnings
     * and no contract entitlement data
     */
    private EsReply generateEsReplyWithWarning(int errorId, String errorText) {
        ESLog.debug("Enter generateEsReplyWithWarning()");
        EIAError eiaError = ErrorFactory.getEIAError(errorId, errorText);
        Warnings warnings = new Warnings();
        warnings.addEIAError(eiaError);
        EsReply esReply = new EsReply();
        EsHeader esHeader = new EsHeader();
        esReply.setEsHeader(esHeader);
        esReply.getEsHeader().setWarnings(warnings);         
        ESLog.debug("Exit createEsReplyWithWarning()");   
        return esReply;
    }
}
