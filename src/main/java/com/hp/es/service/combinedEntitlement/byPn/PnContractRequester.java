package com.hp.es.service.combinedEntitlement.byPn;

import com.hp.es.service.combinedEntitlement.requester.ContractRequester;
import com.hp.es.service.operations.OperationManager;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.xml.service.CombinedProductEntitlementComplexType;
import com.hp.es.xml.service.ContractRequest;
import com.hp.es.xml.service.EntitlementByPnRequest;
import com.hp.es.xml.service.EsHeader;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsReplyChoice;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.EsRequestComplexTypeChoice;
import com.hp.sif.SifException;

/**
 * Contract Entitlement by PN Specific Contract Requester class definition.
 */
public class PnContractRequester extends ContractRequester
{
    /**
     * Constructor.
     *
     * @param opManager OperationManager for passing context information.
     * @throws SifException thrown when there is an error in constructing the object.
     */
    public PnContractRequester(OperationManager opManager) throws SifException
    {
        super(opManager);
    }

    /**
     * Build the combined product entitlement reply.
     *
     * @param request Original CombinedProductEntitlement Request from the client.
     * @param reply   Transformed EsReply from the contract entitlement request.
     * @return EsReply combined product entitlement reply to return to the client.
     * @throws SifException thrown when there is an error in processing the request.
     */
    @Override
    protected EsReply buildCombinedEntitlementReply(EsRequestComplexType request, EsReply reply) throws SifException
    {
        // Builds the combined reply from the contract result alone. The warranty flag starts false
        // and no warranty data is set here.
        CombinedProductEntitlementComplexType result = new CombinedProductEntitlementComplexType();

        //first the contract stuff...
        result.setActiveContractEntitlement(reply.getEsReplyChoice().getContractEntitlement().getActiveContractEntitlement());
        result.setOverallContractStartDate(reply.getEsReplyChoice().getContractEntitlement().getOverallContractStartDate());
        result.setOverallContractEndDate(reply.getEsReplyChoice().getContractEntitlement().getOverallContractEndDate());

        //the warranty section is false by default... no data
        result.setActiveWarrantyEntitlement(false);

        result.setContact(reply.getEsReplyChoice().getContractEntitlement().getContact());
        result.setContract(reply.getEsReplyChoice().getContractEntitlement().getContract());
        result.setLocation(reply.getEsReplyChoice().getContractEntitlement().getLocation());
        
        //add global workings
        result.setWorking(reply.getEsReplyChoice().getContractEntitlement().getWorking());
        
        //set the customer identification
        result.setCustomerIdentification(reply.getEsReplyChoice().getContractEntitlement().getCustomerIdentification());

        // Fails with error 300 only when OOSes were requested and the contract returned none. The
        // contract data already copied into the result is then discarded.
        if ((reply.getEsReplyChoice().getContractEntitlement().getOOSCount() == 0) &&
            request.getEsRequestComplexTypeChoice().getEntitlementByPnRequest().getIncludeOOSes())
        {
            //only if they ask OOSes and none exist
            ESLog.debug("No data found");
            throw ErrorFactory.getSifException(300);
        }
        else
        {
            ESLog.debug("Found OOSes");

            // When OOSes were not requested, any OOS data from the contract reply is removed so it
            // is never returned.
            if (request.getEsRequestComplexTypeChoice().getEntitlementByPnRequest().getIncludeOOSes())
                result.setOOS(reply.getEsReplyChoice().getContractEntitlement().getOOS());
            else
                result.removeAllOOS();
        }

        ESLog.debug("Building header");
        //create info for requester
        EsHeader esHeader = new EsHeader();
        // The header echoes the client's original combined request, not the derived contract
        // request, and carries over the contract reply's warnings.
        esHeader.setInputRequest(request);
        esHeader.setWarnings(reply.getEsHeader().getWarnings());

        //create reply
        EsReplyChoice esReplyChoice = new EsReplyChoice();
        esReplyChoice.setCombinedProductEntitlement(result);

        EsReply esReply = new EsReply();
        esReply.setEsHeader(esHeader);
        esReply.setEsReplyChoice(esReplyChoice);

        ESLog.debug("Exit");
        return esReply;
    }

    /**
     * Create Contract Request
     *
     * @param combinedRequest Original CombinedProductEntitlement Request from the client.
     * @return EsRequestComplexType request that can be passed to the contract info to get result.
     */
    @Override
    protected EsRequestComplexType createContractRequest(EsRequestComplexType combinedRequest)
    {
        // Every by-PN option is copied field by field. An option added to EntitlementByPnRequest
        // is not forwarded to the contract call unless it is also copied here.
        EntitlementByPnRequest pnRequest = combinedRequest.getEsRequestComplexTypeChoice().getEntitlementByPnRequest();

        //build contract entitlement request
        ContractRequest cr = new ContractRequest();

        cr.setActiveContractsOnly(pnRequest.getActiveContractsOnly());
        cr.setActiveServicesOnly(pnRequest.getActiveServicesOnly());
        cr.setContractIdentifier(pnRequest.getContractIdentifier());
        cr.setContractIdentifierType(pnRequest.getContractIdentifierType());
        cr.setCustomerDefinedID(pnRequest.getCustomerDefinedID());
        cr.setDataEntrySite(pnRequest.getDataEntrySite());
        cr.setEntitlementCheckDate(pnRequest.getEntitlementCheckDate());
        cr.setIncludeAddresses(pnRequest.getIncludeAddresses());
        cr.setIncludeContacts(pnRequest.getIncludeContacts());
        cr.setIncludeDeliverables(pnRequest.getIncludeDeliverables());
        cr.setIncludeModifiers(pnRequest.getIncludeModifiers());
        cr.setIncludeOffers(pnRequest.getIncludeOffers());
        cr.setIncludeOOSes(pnRequest.getIncludeOOSes());
        cr.setIncludeUniqueDeliverables(pnRequest.getIncludeUniqueDeliverables());
        cr.setIncludeUniqueOffers(pnRequest.getIncludeUniqueOffers());
        cr.setIncludeWorkings(pnRequest.getIncludeWorkings());
        cr.setIsoCountryCd(pnRequest.getIsoCountryCd());
        cr.setMNContractSourceDoc(pnRequest.getMNContractSourceDoc());
        cr.setProductID(pnRequest.getProductID());
        cr.setRedAccessID(pnRequest.getRedAccessID());
        cr.setRedGroupSerialNo(pnRequest.getRedGroupSerialNo());
        cr.setSourceCustomerID(pnRequest.getSourceCustomerID());
        cr.setStandAloneOffersOnly(pnRequest.getStandAloneOffersOnly());
        cr.setIncludeSoftwareServiceLevelCategory(pnRequest.getIncludeSoftwareServiceLevelCategory());
        cr.setIncludeCustomerIndicator(pnRequest.getIncludeCustomerIndicator());
        cr.setIncludeSpecialInstructions(pnRequest.getIncludeSpecialInstructions());
        cr.setIncludeManufacturerInfo(pnRequest.isIncludeManufacturerInfo());
        cr.setIncludeCustomerIdentificationInformation(pnRequest.isIncludeCustomerIdentificationInformation());

        //add it to esRequest
        EsRequestComplexType cRequest = new EsRequestComplexType();
        // The derived request uses the fixed operation "getContractEntitlement" and keeps the
        // caller's client app ID.
        cRequest.setOperation("getContractEntitlement");
        cRequest.setClientAppID(combinedRequest.getClientAppID());

        cRequest.setEsRequestComplexTypeChoice(new EsRequestComplexTypeChoice());
        cRequest.getEsRequestComplexTypeChoice().setContractRequest(cr);

        return cRequest;
    }
}
