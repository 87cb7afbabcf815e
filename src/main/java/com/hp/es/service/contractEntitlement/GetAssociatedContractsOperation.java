/*
 * Answers an associated-contracts request by querying the contract database and packing the merged
 * contracts and chunk information into an EsReply. verifyRequest makes sure the request carries an
 * AssociatedContractsRequest before execute reads it. execute creates a fresh database manager for
 * each call, lets it fill an EsReplyContext, merges the rows and builds the reply. The manager is
 * destroyed on every exit from the try. Database access failures are not thrown;
 * generateEsReplyWithWarning turns them into a reply that carries only a warning.
 */
package com.hp.es.service.contractEntitlement;

import com.hp.es.service.contractEntitlement.db.DbContractEntitlementManager;
import com.hp.es.service.contractEntitlement.db.OutputDetails;
import com.hp.es.service.operations.EsOperation;
import com.hp.es.service.operations.OperationContext;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.xml.service.AssociatedContractsComplexType;
import com.hp.es.xml.service.AssociatedContractsRequest;
import com.hp.es.xml.service.ContractComplexType;
import com.hp.es.xml.service.EIAError;
import com.hp.es.xml.service.EsHeader;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsReplyChoice;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.Warnings;
import com.hp.ruc.db.DataAccessException;
import com.hp.ruc.db.DatabaseDownException;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

/**
 * This class implements the Get Associated Contracts operation for retrieving associated contracts of a given
 * contract identifier.
 * 
 */
public class GetAssociatedContractsOperation extends EsOperation
{

    @Override
    protected EsReply execute(final EsRequestComplexType request, final OperationContext context, final MetricsHandler metricsHandler)
        throws SifException
    {
        final AssociatedContractsRequest acr = request.getEsRequestComplexTypeChoice().getAssociatedContractsRequest();

        // Created before the try, so if creation itself fails there is nothing for the finally
        // block to destroy.
        final DbContractEntitlementManager dbContractEntitlementManager = DbContractEntitlementManager.getNewInstance();

        EsReplyContext ctx = null;
        try
        {
            final OutputDetails details = new OutputDetails(acr);
            ctx = new EsReplyContext(details);
            // The person IDs are passed as one semicolon-joined string; the manager fills ctx and
            // returns an error id, where 0 means success.
            final int errorId =
                dbContractEntitlementManager.getAssociatedContracts(ctx, acr.getAssociatedContractIdentifier(),
                    acr.getAssociatedContractIdentifierType(), getContactSearchString(acr), acr.getIsoCountryCd(),
                    acr.getActiveContractsOnly(), acr.getChunkSize(), acr.getChunkPosition(), metricsHandler);
            // Any other non-zero id becomes a SifException, which propagates after the finally
            // block has released the manager.
            if (errorId != 0 && errorId != 300)
            {
                // error 300 is not treated as a failure
                throw ErrorFactory.getSifException(errorId);
            }
            // merge the collected result rows into the contracts of this request
            ctx.mergeAndCalculateAll();

            // create output
            final AssociatedContractsComplexType result = new AssociatedContractsComplexType();

            result.setContract(ctx.getContracts().toArray(new ContractComplexType[0]));
            // The actual chunk size comes from what the database returned, while the position and
            // requested size are echoed from the request.
            result.setActualChunkSize(ctx.getCurrentChunkSize());
            result.setChunkPosition(acr.getChunkPosition());
            result.setChunkSize(acr.getChunkSize());
            result.setTotalResultSize(ctx.getTotalResultSize());

            final EsHeader esHeader = new EsHeader();
            esHeader.setInputRequest(request);

            final EsReplyChoice esReplyChoice = new EsReplyChoice();
            esReplyChoice.setAssociatedContracts(result);
            final EsReply esReply = new EsReply();
            esReply.setEsHeader(esHeader);
            esReply.setEsReplyChoice(esReplyChoice);
            return esReply;
        }
        catch (final DataAccessException e)
        {
            // The resulting reply has a header with the warning but no reply choice, so callers
            // see no contracts rather than an exception.
            ESLog.info("Caught a DataAccessException.");
            return generateEsReplyWithWarning(9999, "Unknow database exception while processing AssociatedContractsRequest.", request);
        }
        catch (final DatabaseDownException e)
        {
            ESLog.info("Caught a DatabaseDownException.");
            return generateEsReplyWithWarning(434, "ODS", request);
        }
        finally
        {
            dbContractEntitlementManager.destroy();
        }
    }

    /**
     * Builds a reply whose header echoes the request and carries a single EIAError, built from the
     * id and text, as its only warning; no EsReplyChoice is set.
     */
    static EsReply generateEsReplyWithWarning(final int errorId, final String errorText, final EsRequestComplexType request)
    {
        ESLog.debug("Enter createEsReplyWithWarning()");
        final EIAError eiaError = ErrorFactory.getEIAError(errorId, errorText);
        final Warnings warnings = new Warnings();
        warnings.addEIAError(eiaError);

        final EsReply esReply = new EsReply();
        final EsHeader esHeader = new EsHeader();
        esHeader.setInputRequest(request);
        esReply.setEsHeader(esHeader);
        esReply.getEsHeader().setWarnings(warnings);

        ESLog.debug("Exit createEsReplyWithWarning()");
        return esReply;
    }

    /**
     * Nothing to prepare, since each execute call obtains its own database manager.
     */
    @Override
    protected void init()
    {
    }

    @Override
    protected void verifyRequest(final EsRequestComplexType request, final MetricsHandler metricsHandler) throws SifException
    {
        // Only presence is checked here; identifiers, chunk values and person IDs are passed on
        // unvalidated.
        final AssociatedContractsRequest cr = request.getEsRequestComplexTypeChoice().getAssociatedContractsRequest();

        if (cr == null )
        {
            throw ErrorFactory.getSifException(120, "The " + "GetAssociatedContracts"
                    + " operation requires an AssociatedContractsRequest request.");
        }
    }

    /**
     * Creates a search String for the provided PersonIDs: the PersonIDs are concatenated by semicolon.
     * 
     * @param acr
     *            contains a list of PersonIDs as input
     * @return the semicolon separated PersonIDs
     */
    private String getContactSearchString(final AssociatedContractsRequest acr)
    {
        final StringBuffer personIds = new StringBuffer();
        // Example: IDs A, B, C give "A;B;C"; with no IDs the result is the empty string.
        for (int i = 0; i < acr.getPersonIDCount(); i++)
        {
            if (i != 0)
            {
                personIds.append(';');
            }
            personIds.append(acr.getPersonID(i));
        }

        return personIds.toString();
    }

}
