/*
 * Builds one contract-summary Offer from a CQS service item, copying its text, flag and quantity
 * fields and, when asked, attaching the deliverables whose service link matches the item's
 * deliverable link. The service item comes in through the constructor as a plain Object, while the
 * deliverables are read from the reply held by the shared transaction. Both must therefore come
 * from the same CQS response for the links to line up. Each matching deliverable is turned into a
 * DeliverableComplexType by its own deliverable mapper.
 */
package com.hp.es.service.contractSummary.integration.mapping;

import com.hp.es.service.contractSummary.EsReplyCSContext;
import com.hp.es.service.contractSummary.adapters.metrogenerated.ZES_CONTRACT_SUM_ES10.ZESCONTRACTSUMES10Response;
import com.hp.es.service.contractSummary.adapters.metrogenerated.ZES_CONTRACT_SUM_ES10.ZESCQSDELIVSUM;
import com.hp.es.service.contractSummary.adapters.metrogenerated.ZES_CONTRACT_SUM_ES10.ZESCQSSERVICESITEMSUM;
import com.hp.es.service.contractSummary.orchestration.ContractSummaryTransaction;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.service.util.MappingUtils;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.DeliverableComplexType;
import com.hp.es.xml.service.Offer;
import com.hp.sif.SifException;

import java.util.ArrayList;
import java.util.List;

public class MetroCSOfferMapper extends CSOfferMapper {

    MetroCSOfferMapper(ContractSummaryTransaction transaction, Object service, EsReplyCSContext ctx) {
        super(transaction, service, ctx);
    }

    @Override
    Offer map(boolean includeDeliverables) throws SifException {
        Offer offer = new Offer();

        // _service is held as Object by the base class, so this cast throws ClassCastException if
        // the mapper was built with anything other than a CQS service item.
        ZESCQSSERVICESITEMSUM service = (ZESCQSSERVICESITEMSUM) _service;
        ESLog.debug("Mapping Service (Offer): ");
        offer.setItem(MappingUtils.nullString(service.getITEM()));
        offer.setAssociatedPkgItem(MappingUtils.nullString(service.getASSOCIATEDPKGITEM()));
        offer.setOfferCode(MappingUtils.nullString(service.getSVCPRODUCTID()));
        offer.setOfferDescription(MappingUtils.nullString(service.getSVCDESCRIPTION()));
        offer.setSvcProductType(MappingUtils.nullString(service.getSVCPRODUCTTYPE()));
        offer.setSvcProductLine(MappingUtils.nullString(service.getSVCPRODUCTLINE()));
        offer.setStandAloneOffer(MappingUtils.mapToBoolean(service.getSTANDALONESERVICE()));
        offer.setIncidentBasedOffer(MappingUtils.mapToBoolean(service.getINCIDENTBASEDSERVICE()));

        try {
            // Both quantities go through floatStringToInt, and a MappingException from it is
            // turned into a SifException with code 9999 below, so no Offer is returned with only
            // part of its quantities set.
            offer.setServiceQuantity(MappingUtils.floatStringToInt(service.getSERVICEQUANTITY()));
            offer.setAvailableQuantity(MappingUtils.floatStringToInt(service.getAVAILABLEQUANTITY()));
        } catch (com.hp.es.service.util.exception.MappingException e) {
            ESLog.info("Caught Number Format", e);
            // An unparsable quantity fails the whole offer
            throw ErrorFactory.getSifException(9999, "Incorrect Quantity, CQS mapping issue");
        }

        if (includeDeliverables) {
            // Deliverables for all items sit in one list on the transaction reply rather than
            // under the service item, so they are filtered for this offer here.
            ZESCONTRACTSUMES10Response cqsReply = (ZESCONTRACTSUMES10Response) _transaction.getSourceSystemStandardReply();
            if (cqsReply.getDELIVERABLES() != null) {
                List<ZESCQSDELIVSUM> deliverList = cqsReply.getDELIVERABLES().getItem();
                ESLog.debug("Creating deliverables...");
                ArrayList deliverAry = new ArrayList();
                for (ZESCQSDELIVSUM deliver : deliverList) {

                    // The match trims both link values and ignores case, so " A1" and "a1" pair
                    // up; a deliverable is attached to every offer that shares its link.
                    if (service.getDELIVLINK().trim().equalsIgnoreCase(deliver.getSERVICELINK().trim())) {
                        ESLog.debug("Creating deliverables " + deliver.getDELIVCODE() + " for offer " + service.getITEM());
                        com.hp.es.service.contractSummary.integration.mapping.CSDeliverableMapper mapper = 
                            new MetroCSDeliverableMapper( deliver ,  _ctx);
                        deliverAry.add(mapper.map());
                    }
                }


                // When the DELIVERABLES block exists but nothing matches, the offer gets an empty
                // array; when the block is absent, setDeliverable is not called at all.
                DeliverableComplexType[] delivItems = (DeliverableComplexType[]) deliverAry.toArray(new DeliverableComplexType[0]);
                offer.setDeliverable(delivItems);
            }
        }
        return offer;
    }
}
