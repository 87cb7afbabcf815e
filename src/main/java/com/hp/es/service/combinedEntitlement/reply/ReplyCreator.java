package com.hp.es.service.combinedEntitlement.reply;

import com.hp.es.service.contractEntitlement.EsReplyContext;
import com.hp.es.service.util.DateHelper;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.xml.service.AppliesTo;
import com.hp.es.xml.service.CombinedUnitEntitlementComplexType;
import com.hp.es.xml.service.ContractComplexType;
import com.hp.es.xml.service.EIAError;
import com.hp.es.xml.service.EntitlementBySnRequest;
import com.hp.es.xml.service.EsHeader;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.OfferComplexType;
import com.hp.es.xml.service.WarrantyComplexType;
import com.hp.es.xml.service.WarrantyEntitlementComplexType;
import com.hp.es.xml.service.Warnings;
import com.hp.es.xml.service.types.ErrorLevelType;
import com.hp.sif.SifException;

/**
 * Base of the reply creators of the combined entitlement operations: merges the reply of the
 * warranty requester with the one of the contract requester into the combined reply.
 */
public abstract class ReplyCreator
{
	protected EsRequestComplexType _combinedRequest;
	protected RequesterReply _warrantyReply;
	protected RequesterReply _contractReply;
	protected EsReplyContext _ctx;

	private boolean _includeOffers;
	private boolean _includeDeliverables;
	private boolean _includeModifiers;

	/**
	 * @param combinedRequest the request of the client
	 * @param includeOffers false removes the offers from the warranties
	 * @param includeDeliverables false removes the deliverables from the warranty offers
	 * @param includeModifiers false removes the modifiers from the warranty offers
	 */
	public ReplyCreator(EsRequestComplexType combinedRequest, boolean includeOffers, boolean includeDeliverables, boolean includeModifiers)
	{
		_combinedRequest = combinedRequest;
		_includeOffers = includeOffers;
		_includeDeliverables = includeDeliverables;
		_includeModifiers = includeModifiers;
	}

	/**
	 * @return the combined reply
	 * @throws SifException the error of the combined request
	 */
	public abstract EsReply create() throws SifException;

	/**
	 * Merges the replies when none is a unit list and not both are errors.
	 */
	protected abstract EsReply doStandardMerge() throws SifException;

	public void setWarrantyReply(RequesterReply warrantyReply)
	{
		_warrantyReply = warrantyReply;
	}

	public void setContractReply(RequesterReply contractReply)
	{
		_contractReply = contractReply;
	}

	public void setReplyContext(EsReplyContext ctx)
	{
		_ctx = ctx;
	}

	/**
	 * A part that was not requested has no reply: it becomes an empty requester reply.
	 * @throws SifException if neither part was requested
	 */
	protected void nullCheck() throws SifException
	{
		// Both null means neither part ran, which fails with error 202.
		if (_warrantyReply == null && _contractReply == null)
			throw ErrorFactory.getSifException(202, "IncludeWarranty or IncludeContracts must be true");
		// An empty requester reply lets the merge code handle a missing part without null checks.
		// The cast picks the EsReply constructor.
		if (_warrantyReply == null)
			_warrantyReply = new RequesterReply((EsReply) null);
		if (_contractReply == null)
			_contractReply = new RequesterReply((EsReply) null);
	}

	/**
	 * Marks the header warnings of both replies with their source (Warranty, Contract).
	 */
	protected void addSourceToWarnings()
	{
		addSource(_warrantyReply.getReply(), "Warranty");
		addSource(_contractReply.getReply(), "Contract");
	}

	private void addSource(EsReply reply, String source)
	{
		// Replies without a header or warnings are left unchanged.
		if (reply == null || reply.getEsHeader() == null || reply.getEsHeader().getWarnings() == null)
			return;
		Warnings warnings = reply.getEsHeader().getWarnings();
		// Rewrites each warning in place, e.g. "X" becomes "Warranty: X". A second call would
		// prefix the text again.
		for (int i = 0; i < warnings.getEIAErrorCount(); i++)
			warnings.getEIAError(i).setErrorText(source + ": " + warnings.getEIAError(i).getErrorText());
	}

	/**
	 * @return the error of a request for which warranty and contract both failed: the warranty error, with the contract error added to its text
	 */
	protected SifException doExceptionMerge()
	{
		// Precondition: both parts failed. A null error on either side throws NullPointerException
		// here.
		SifException warrantyError = _warrantyReply.getException();
		SifException contractError = _contractReply.getException();
		ESLog.debug("Warranty error " + warrantyError.getErrorID() + ", contract error " + contractError.getErrorID());
		// The warranty exception is changed in place and returned. Example: "Warranty: A -
		// Contract: 123 B", where 123 is the contract error ID.
		warrantyError.setErrorText("Warranty: " + warrantyError.getErrorText() + " - Contract: " + contractError.getErrorID() + " " + contractError.getErrorText());
		return warrantyError;
	}

	/**
	 * Removes from the warranties the offers, deliverables and modifiers the client did not ask for.
	 */
	protected void checkFlagsForWarranty()
	{
		// Precondition: the warranty reply is a normal reply holding a warranty entitlement.
		WarrantyEntitlementComplexType we = _warrantyReply.getReply().getEsReplyChoice().getWarrantyEntitlement();
		WarrantyComplexType[] warranties = we.getWarranty();
		for (int i = 0; i < warranties.length; i++)
		{
			// Without offers, the deliverable and modifier flags have nothing to act on.
			if (!_includeOffers)
			{
				warranties[i].removeAllOffer();
				continue;
			}
			OfferComplexType[] offers = warranties[i].getOffer();
			for (int k = 0; k < offers.length; k++)
			{
				if (!_includeDeliverables)
					offers[k].removeAllDeliverable();
				if (!_includeModifiers)
					offers[k].removeAllModifier();
			}
		}
	}

	/**
	 * Adds the header warnings of a reply to the header of another.
	 */
	protected void addWarnings(EsReply from, EsReply to)
	{
		// Skipping from == to avoids adding every warning of a reply to itself a second time.
		if (from == null || to == null || from == to || from.getEsHeader() == null || from.getEsHeader().getWarnings() == null)
			return;
		EIAError[] errors = from.getEsHeader().getWarnings().getEIAError();
		for (int i = 0; i < errors.length; i++)
			addWarning(to, errors[i]);
	}

	/**
	 * Adds the error of the failed part to the warnings of the reply of the other part.
	 * @param to the reply
	 * @param exception the error
	 * @param asWarning true to add it with the level Warning, false with its own level
	 */
	protected void addErrorToReply(EsReply to, SifException exception, boolean asWarning)
	{
		EIAError error = ErrorFactory.convertSifException(exception);
		// The source is found by identity with the warranty error. Any other exception is labelled
		// Contract.
		error.setErrorText((exception == _warrantyReply.getException() ? "Warranty: " : "Contract: ") + error.getErrorText());
		if (asWarning)
			error.setErrorLevel(ErrorLevelType.WARNING);
		addWarning(to, error);
	}

	private void addWarning(EsReply to, EIAError error)
	{
		// The header and the warnings list are created on demand.
		if (to.getEsHeader() == null)
			to.setEsHeader(new EsHeader());
		if (to.getEsHeader().getWarnings() == null)
			to.getEsHeader().setWarnings(new Warnings());
		to.getEsHeader().getWarnings().addEIAError(error);
	}

	/**
	 * Proof of purchase date alignment: the warranty was determined with the proof of purchase date of
	 * the request, so no contract service applies to the unit before that date.
	 */
	protected void popDateAlignment(EntitlementBySnRequest request)
	{
		// Applies only when the request has a proof of purchase date and the contract part
		// returned a normal reply.
		if (request.getProofPurchaseDate() == null || !_contractReply.isNormalReply())
			return;
		CombinedUnitEntitlementComplexType root = _contractReply.getReply().getEsReplyChoice().getCombinedUnitEntitlement();
		if (root == null)
			return;
		ContractComplexType[] contracts = root.getContract();
		for (int i = 0; i < contracts.length; i++)
		{
			OfferComplexType[] offers = contracts[i].getOffer();
			for (int k = 0; k < offers.length; k++)
			{
				AppliesTo[] appliesTo = offers[k].getAppliesTo();
				for (int n = 0; n < appliesTo.length; n++)
				{
					// Only start dates that the proof of purchase date is greater than are moved
					// up to it. Null start dates and equal dates stay as they are.
					if (appliesTo[n].getStartDate() != null && DateHelper.isGreater(DateHelper.mapCastorDate2Java(request.getProofPurchaseDate()),
						DateHelper.mapCastorDate2Java(appliesTo[n].getStartDate())))
					{
						ESLog.debug("Start date aligned to the proof of purchase date");
						appliesTo[n].setStartDate(request.getProofPurchaseDate());
					}
				}
			}
		}
	}
}
