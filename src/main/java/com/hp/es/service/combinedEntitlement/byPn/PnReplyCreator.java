package com.hp.es.service.combinedEntitlement.byPn;

import com.hp.es.service.combinedEntitlement.reply.ReplyCreator;
import com.hp.es.service.combinedEntitlement.reply.RequesterReply;
import com.hp.es.service.util.ESLog;
import com.hp.es.xml.service.CombinedProductEntitlementComplexType;
import com.hp.es.xml.service.EsHeader;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsReplyChoice;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.WorkingComplexType;
import com.hp.sif.SifException;

/**
 * Entitlement by PN Specific ReplyCreator class.
 */
public class PnReplyCreator extends ReplyCreator
{
    /**
     * Requires the request choice to hold an EntitlementByPnRequest; its include flags are read
     * once, here.
     */
    public PnReplyCreator(EsRequestComplexType combinedRequest)
    {
        super(combinedRequest,
            combinedRequest.getEsRequestComplexTypeChoice().getEntitlementByPnRequest().getIncludeOffers(),
            combinedRequest.getEsRequestComplexTypeChoice().getEntitlementByPnRequest().getIncludeDeliverables(),
            combinedRequest.getEsRequestComplexTypeChoice().getEntitlementByPnRequest().getIncludeModifiers());
    }

	/**
	 * Main Creation method.
	 * @return The ES Reply Result.
	 */
	@Override
	public EsReply create() throws SifException
	{
	    ESLog.debug("Enter");
	
		nullCheck();
	
		addSourceToWarnings();
	
		//what type of reply do we have
		if (_warrantyReply.isErrorReply() && _contractReply.isErrorReply())
		{
			//warranty and contract are bad
			ESLog.debug("CASE - Warranty Exception and Contract Exception");
			throw doExceptionMerge();
		}
		else
		{
			ESLog.debug("CASE - Standard Reply");
			return doStandardMerge();
		}
	}

    /**
     * Simple merge routine to add all the workings
     *
     * @param wWorking the workings to add
     * @param ueReply the combined reply receiving the workings
     */
    private void addAllWorkings(WorkingComplexType[] wWorking, CombinedProductEntitlementComplexType ueReply)
    {
        for (int i = 0; i < wWorking.length; i++)
        {
            ueReply.addWorking(wWorking[i]);
        }
    }

	/**
	 * Merge Normal Reply
	 */
	@Override
	protected EsReply doStandardMerge() throws SifException
	{
	    ESLog.debug("Enter");

		// When both sides are valid, the warranty data is merged into the contract reply, and that
		// reply is returned.
		if (_warrantyReply.isNormalReply() && _contractReply.isNormalReply())
		{
			//both valid - return merge
			ESLog.debug("Warranty and Contract have valid reply");

			addWarrantyToReply();

			return(_contractReply.getReply());
		}
		else if (!((_warrantyReply.isErrorReply() || _contractReply.isErrorReply())) || _warrantyReply.isNull() || _contractReply.isNull())
		{
			//any one returned AND is not an error OR not selected is more significant that an error
			ESLog.debug("Only 1 match & one empty");

			// Here either neither side is an error, or one side is null. A null warranty leaves
			// the contract reply to decide the outcome alone.
			if (_warrantyReply.isNull()) {

                ESLog.debug("Contract only result");
                
                if (_contractReply.isErrorReply()) {

                    throw(_contractReply.getException());
                
                } else {
                
                    return(_contractReply.getReply());
                }
            }
            else
            {
                ESLog.debug("Warranty only result");
                
                if (_warrantyReply.isErrorReply())
                {
                    throw(_warrantyReply.getException());
                
                } else {
                
                    // Warranty only: an empty combined reply, with active contract set to false,
                    // becomes the base so addWarrantyToReply has a root to write into.
                    _contractReply = new RequesterReply(createEmptyReply());

                    addWarrantyToReply();
                    return(_contractReply.getReply());
                }
            }
		}
		else
		{
			//at this point we don't know which one sorted before the other so we have to do our own processing and context switch over the result
			ESLog.debug("Only 1 match & one error");

			// Exactly one side is an error and the other is present. The error is recorded on the
			// good reply instead of being thrown.
			if (_warrantyReply.isErrorReply())
			{
				ESLog.debug("Warranty problem");
				addErrorToReply(_contractReply.getReply(), _warrantyReply.getException(), true);
				return(_contractReply.getReply());
			}
			else
			{
				ESLog.debug("Contract problem");
				// The contract error is added to the warranty reply before that reply is merged
				// into a fresh empty base, which replaces the failed contract reply.
				addErrorToReply(_warrantyReply.getReply(), _contractReply.getException(), true);

				//now switch over to return warranty since we know that there is an error with our contract

				_contractReply = new RequesterReply(createEmptyReply());

				addWarrantyToReply();
				return(_contractReply.getReply());
			}
		}
	}

	/**
	 * Add the warranty results to WSDL result.
	 */
	private void addWarrantyToReply()
	{
		ESLog.debug("Enter");

		// Writes into the combined element of the current _contractReply, so _contractReply must
		// be set before this is called.
		CombinedProductEntitlementComplexType   root   = _contractReply.getReply().getEsReplyChoice().getCombinedProductEntitlement();

        // Without IncludeWarranty, the warranty fields are cleared. Service notes and OOSes are
        // still governed by their own flags.
        if (_combinedRequest.getEsRequestComplexTypeChoice().getEntitlementByPnRequest().getIncludeWarranty())
        {
            root.setActiveWarrantyEntitlement(_warrantyReply.getReply().getEsReplyChoice().getWarrantyEntitlement().getActiveWarrantyEntitlement());
            root.setOverallWarrantyStartDate(_warrantyReply.getReply().getEsReplyChoice().getWarrantyEntitlement().getOverallWarrantyStartDate());
            root.setOverallWarrantyEndDate(_warrantyReply.getReply().getEsReplyChoice().getWarrantyEntitlement().getOverallWarrantyEndDate());
            checkFlagsForWarranty();

            root.setWarranty(_warrantyReply.getReply().getEsReplyChoice().getWarrantyEntitlement().getWarranty());

            //set the global working
            addAllWorkings(_warrantyReply.getReply().getEsReplyChoice().getWarrantyEntitlement().getWorking(), root);

            addWarnings(_warrantyReply.getReply(), _contractReply.getReply());
        }
        else
        {
            root.setActiveWarrantyEntitlement(false);
            root.setOverallWarrantyStartDate(null);
            root.setOverallWarrantyEndDate(null);
            root.removeAllWarranty();
        }

        if (_combinedRequest.getEsRequestComplexTypeChoice().getEntitlementByPnRequest().getIncludeServiceNotes())
		    root.setServiceNote(_warrantyReply.getReply().getEsReplyChoice().getWarrantyEntitlement().getServiceNote());
		else
		    root.removeAllServiceNote();

		// Warranty OOSes are appended to any contract OOSes already present, not put in their
		// place.
		if (_combinedRequest.getEsRequestComplexTypeChoice().getEntitlementByPnRequest().getIncludeOOSes())
			root.addOOS(_warrantyReply.getReply().getEsReplyChoice().getWarrantyEntitlement().getOOS());

		ESLog.debug("Exit");
	}

	/**
	 * Create an empty combined product entitlement reply.
	 */
	private EsReply createEmptyReply()
	{
	    // Empty base reply: the header echoes the combined request, active contract is false, and
	    // every other field is left null.
	    EsReply result = new EsReply();

	    //header
	    result.setEsHeader(new EsHeader());
	    result.getEsHeader().setInputRequest(_combinedRequest);

	    //Reply
	    result.setEsReplyChoice(new EsReplyChoice());
	    result.getEsReplyChoice().setCombinedProductEntitlement(new CombinedProductEntitlementComplexType());
	    result.getEsReplyChoice().getCombinedProductEntitlement().setActiveContractEntitlement(false);

	    //all else null

	    return result;
	}
}
