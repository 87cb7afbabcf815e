package com.hp.es.service.contractEntitlement;

import com.hp.es.service.contractEntitlement.db.DbContractEntitlementManager;
import com.hp.es.service.contractEntitlement.db.OutputDetails;
import com.hp.es.service.operations.EsOperation;
import com.hp.es.service.operations.OperationContext;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.xml.service.AppliesTo;
import com.hp.es.xml.service.ContractComplexType;
import com.hp.es.xml.service.ContractEntitlementComplexType;
import com.hp.es.xml.service.Deliverable;
import com.hp.es.xml.service.EsHeader;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsReplyChoice;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.OOSComplexType;
import com.hp.es.xml.service.ObligationHeader;
import com.hp.es.xml.service.OfferComplexType;
import com.hp.es.xml.service.PrintAdvantageRequest;
import com.hp.es.xml.service.ServiceItem;
import com.hp.ruc.db.DataAccessException;
import com.hp.ruc.db.DatabaseDownException;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * This class implements the getPrintAdvantageEntitlement operation: it returns the Print Advantage contracts of a
 * given contract identifier, with the offers merged by offer code and one deliverable per product that sums the
 * quantities of the merged offers.
 */
public class GetPrintAdvantageEntitlementOperation extends EsOperation
{

    // offer codes and product IDs may be null: a null value forms its own group
    private static final Comparator<String> NULLS_FIRST = Comparator.nullsFirst(Comparator.<String>naturalOrder());

    @Override
    protected EsReply execute(final EsRequestComplexType request, final OperationContext context, final MetricsHandler metricsHandler)
        throws SifException
    {
        final PrintAdvantageRequest par = request.getEsRequestComplexTypeChoice().getPrintAdvantageRequest();

        // A new manager is created per call and released in the finally block on every path,
        // including the error returns.
        final DbContractEntitlementManager dbContractEntitlementManager = DbContractEntitlementManager.getNewInstance();

        try
        {
            final OutputDetails details = new OutputDetails(par);
            final EsReplyContext ctx = new EsReplyContext(details);
            final int errorId =
                dbContractEntitlementManager.getPrintAdvantageEntitlement(ctx, par.getContractIdentifier(),
                    par.getContractIdentifierType(), par.getIsoCountryCd(), details, metricsHandler);
            // A nonzero ID from the database call is the error to throw.
            if (errorId != 0)
            {
                throw ErrorFactory.getSifException(errorId);
            }
            // merge the collected result rows into the contracts of this request
            ctx.mergeAndCalculateAll();

            return generateReply(ctx, request);
        }
        catch (final DataAccessException e)
        {
            // Database failures become a reply with a warning (9999, or 434 for ODS being down)
            // instead of an exception.
            ESLog.info("Caught a DataAccessException.");
            return GetAssociatedContractsOperation.generateEsReplyWithWarning(9999, "Unknown database exception while processing PrintAdvantageRequest.", request);
        }
        catch (final DatabaseDownException e)
        {
            ESLog.info("Caught a DatabaseDownException.");
            return GetAssociatedContractsOperation.generateEsReplyWithWarning(434, "ODS", request);
        }
        finally
        {
            dbContractEntitlementManager.destroy();
        }
    }

    /**
     * Creates the reply from the contracts of the context. The offers of each contract are merged by offer code
     * (ascending); each merged offer gets one deliverable per product ID (ascending) of the OOSes its offers apply to,
     * with the summed available and service quantities of these offers.
     * 
     * @param ctx
     *            the context holding the contracts
     * @param request
     *            the request, echoed in the header
     * @return the reply
     * @throws SifException
     */
    EsReply generateReply(final EsReplyContext ctx, final EsRequestComplexType request) throws SifException
    {
        final ContractEntitlementComplexType result = new ContractEntitlementComplexType();
        result.setActiveContractEntitlement(ctx.isActiveContractEntitlement());
        result.setOverallContractStartDate(ctx.getOverallContractStartDate());
        result.setOverallContractEndDate(ctx.getOverallContractEndDate());

        final Iterator<ContractComplexType> it = ctx.getContracts().iterator();
        while (it.hasNext())
        {
            final ContractComplexType contract = it.next();
            // Keyed by identity: service items hold references to offer objects, so equal-looking
            // but distinct offers must not match.
            final IdentityHashMap<Object, OfferComplexType> mergedInto = new IdentityHashMap<Object, OfferComplexType>();
            contract.setOffer(mergeOffers(contract.getOffer(), mergedInto));
            // the service items of merged offers refer to the offer they were merged into
            final ObligationHeader[] headers = contract.getObligationHeader();
            for (int i = 0; i < headers.length; i++)
            {
                final ServiceItem[] items = headers[i].getServiceItem();
                for (int j = 0; j < items.length; j++)
                {
                    // Only references to merged-away offers are in the map. References to kept
                    // offers stay unchanged.
                    final OfferComplexType kept = mergedInto.get(items[j].getOfferRef());
                    if (kept != null)
                    {
                        items[j].setOfferRef(kept);
                    }
                }
            }
            result.addContract(contract);
        }
        // The OOSes of the whole context go into the reply, not only those of one contract.
        result.setOOS(ctx.getOOSes().toArray(new OOSComplexType[0]));

        final EsHeader esHeader = new EsHeader();
        esHeader.setInputRequest(request);
        final EsReplyChoice esReplyChoice = new EsReplyChoice();
        esReplyChoice.setPrintAdvantageEntitlement(result);
        final EsReply esReply = new EsReply();
        esReply.setEsHeader(esHeader);
        esReply.setEsReplyChoice(esReplyChoice);
        return esReply;
    }

    /**
     * Merges offers with the same offer code into the first of them, which takes over the applies-to entries of the
     * others and gets the summed quantities and one deliverable per product.
     * 
     * @param mergedInto
     *            receives each offer merged into another one, with that offer
     */
    private OfferComplexType[] mergeOffers(final OfferComplexType[] offers, final IdentityHashMap<Object, OfferComplexType> mergedInto)
    {
        // These TreeMaps order offer codes and product IDs ascending, with null first. A null code
        // is a key like any other.
        final TreeMap<String, OfferComplexType> merged = new TreeMap<String, OfferComplexType>(NULLS_FIRST);
        final TreeMap<String, TreeMap<String, Deliverable>> deliverables = new TreeMap<String, TreeMap<String, Deliverable>>(NULLS_FIRST);

        for (int i = 0; i < offers.length; i++)
        {
            final OfferComplexType offer = offers[i];
            final AppliesTo[] appliesTo = offer.getAppliesTo();
            // The first offer of each code is kept; later offers with that code are folded into
            // it.
            OfferComplexType target = merged.get(offer.getOfferCode());
            if (target == null)
            {
                target = offer;
                merged.put(offer.getOfferCode(), offer);
                deliverables.put(offer.getOfferCode(), new TreeMap<String, Deliverable>(NULLS_FIRST));
            }
            else
            {
                mergedInto.put(offer, target);
                // The kept offer's own quantities are the starting values. Example: A(available 2,
                // service 1) plus A(available 3, service 4) gives available 5, service 5.
                target.setAvailableQuantity(target.getAvailableQuantity() + offer.getAvailableQuantity());
                target.setServiceQuantity(target.getServiceQuantity() + offer.getServiceQuantity());
                for (int j = 0; j < appliesTo.length; j++)
                {
                    target.addAppliesTo(appliesTo[j]);
                }
            }

            // the offer counts once for every product it applies to
            final TreeMap<String, Deliverable> products = deliverables.get(offer.getOfferCode());
            // One OOS per product ID for this offer, so two applies-to entries for the same
            // product count the offer once; the last OOS seen for an ID wins.
            final TreeMap<String, OOSComplexType> oosByProduct = new TreeMap<String, OOSComplexType>(NULLS_FIRST);
            for (int j = 0; j < appliesTo.length; j++)
            {
                // Assumes every OOS reference is an OOSComplexType; entries without an OOS or
                // product add no deliverable.
                final OOSComplexType oos = (OOSComplexType) appliesTo[j].getOOSRef();
                if (oos != null && oos.getProduct() != null)
                {
                    oosByProduct.put(oos.getProduct().getProductID(), oos);
                }
            }
            final Iterator<OOSComplexType> oosIt = oosByProduct.values().iterator();
            while (oosIt.hasNext())
            {
                final OOSComplexType oos = oosIt.next();
                Deliverable d = products.get(oos.getProduct().getProductID());
                if (d == null)
                {
                    d = new Deliverable();
                    d.setDelivCode(oos.getProduct().getProductID());
                    d.setDelivName(oos.getProduct().getProductDescription());
                    products.put(d.getDelivCode(), d);
                }
                // Adds this offer's own quantities, not the running totals of the kept offer.
                // Example: A1(2, 1) applies to products P and Q, A2(3, 4) to P only; P gets
                // available 5, deliverable 5, and Q gets 2 and 1.
                d.setAvailableQuantity(d.getAvailableQuantity() + offer.getAvailableQuantity());
                d.setDeliverableQuantity(d.getDeliverableQuantity() + offer.getServiceQuantity());
            }
        }

        final Iterator<OfferComplexType> it = merged.values().iterator();
        while (it.hasNext())
        {
            final OfferComplexType offer = it.next();
            // Replaces any deliverables the kept offer had with the per-product sums, ordered by
            // product ID.
            offer.setDeliverable(deliverables.get(offer.getOfferCode()).values().toArray(new Deliverable[0]));
        }
        // One offer per code, ordered by offer code.
        return merged.values().toArray(new OfferComplexType[0]);
    }

    @Override
    protected void init()
    {
    }

    @Override
    protected void verifyRequest(final EsRequestComplexType request, final MetricsHandler metricsHandler) throws SifException
    {
        final PrintAdvantageRequest par = request.getEsRequestComplexTypeChoice().getPrintAdvantageRequest();

        // A request of another type is rejected with error 120.
        if (par == null)
        {
            throw ErrorFactory.getSifException(120, "The " + "GetPrintAdvantageEntitlement"
                    + " operation requires a PrintAdvantageRequest request.");
        }

        // check parameter "ContractIdentifier"
        checkMandatoryParameter(par.getContractIdentifier(), "ContractIdentifier",
                "The parameter ContractIdentifier is missing in " + "GetPrintAdvantageEntitlementOperation");
    }
}
