/*
 * Merges a warranty lookup reply and a contract lookup reply for one serial-number request into a
 * single EsReply. create() is the entry point: after the inherited null check it throws one merged
 * exception when both sides failed, sends any unit-list reply to doListMerge, and otherwise aligns
 * dates and calls doStandardMerge. The merge paths mutate and usually return the reply object held
 * in _contractReply, replacing it with a fresh empty reply when only warranty data is usable.
 * addWarrantyToReply copies warranty content into that reply's combined entitlement, and
 * rebuildUnitListToCombinedUnit collapses values aggregated in _ctx into one combined entitlement
 * when a 12-character serial number yields a list.
 */
package com.hp.es.service.combinedEntitlement.bySn;

import com.hp.es.service.combinedEntitlement.reply.ReplyCreator;
import com.hp.es.service.combinedEntitlement.reply.RequesterReply;
import com.hp.es.service.db.DbSkuKmatManager;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.xml.service.AppliesTo;
import com.hp.es.xml.service.CombinedUnitEntitlementComplexType;
import com.hp.es.xml.service.ContactComplexType;
import com.hp.es.xml.service.ContractComplexType;
import com.hp.es.xml.service.EsHeader;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsReplyChoice;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.LocationComplexType;
import com.hp.es.xml.service.OOSComplexType;
import com.hp.es.xml.service.OfferComplexType;
import com.hp.es.xml.service.ProductComplexType;
import com.hp.es.xml.service.UnitListComplexType;
import com.hp.es.xml.service.WarrantyComplexType;
import com.hp.es.xml.service.WarrantyEntitlementComplexType;
import com.hp.es.xml.service.WorkingComplexType;
import com.hp.ruc.db.DataAccessException;
import com.hp.ruc.db.DatabaseDownException;
import com.hp.sif.SifException;

import java.util.Enumeration;

/**
 * Works on the inherited fields _warrantyReply, _contractReply, _combinedRequest and _ctx;
 * create() runs the inherited nullCheck before any of them is read.
 */
public class SnReplyCreator extends ReplyCreator {

	/**
	 * Copies warranty data into the contract reply's combined entitlement, so _contractReply must
	 * already hold one; callers with no usable contract data first swap in createEmptyReply(). The
	 * flag picks the OOS the merged reply keeps: true keeps the warranty OOS and repoints contract
	 * offers to it, false keeps the contract OOS and repoints warranty offers to it.
	 */
	private void addWarrantyToReply(boolean warrantyOosHasPriority) {

		ESLog.debug("Enter");
 CombinedUnitEntitlementComplexType root;
 WarrantyEntitlementComplexType we;

 root =
			_contractReply.getReply().getEsReplyChoice().getCombinedUnitEntitlement();
 we =
			_warrantyReply.getReply().getEsReplyChoice().getWarrantyEntitlement();

		// Warranty locations are appended after any contract locations instead of replacing them,
		// and workings are appended the same way.
		if (_combinedRequest.getEsRequestComplexTypeChoice().getEntitlementBySnRequest().getIncludeWarranty()) {
			root.setActiveWarrantyEntitlement(we.getActiveWarrantyEntitlement());
			root.setOverallWarrantyStartDate(we.getOverallWarrantyStartDate());
			root.setOverallWarrantyEndDate(we.getOverallWarrantyEndDate());
			checkFlagsForWarranty();
			root.setWarranty(we.getWarranty());
			addAllWorkings(we.getWorking(), root);
			addWarnings(_warrantyReply.getReply(), _contractReply.getReply());
			Enumeration enumeration = we.enumerateLocation();
			while (enumeration.hasMoreElements())
				root.addLocation((LocationComplexType) (enumeration.nextElement()));
		} else {
			root.setActiveWarrantyEntitlement(false);
			root.setOverallWarrantyStartDate(null);
			root.setOverallWarrantyEndDate(null);
			// Clearing the warranty list also means adjustWarrantyOosReferences below finds no
			// warranty offers to repoint.
			root.removeAllWarranty();
			// locations are left in place
		}

		// now check for serviceNotes
		if (_combinedRequest
			.getEsRequestComplexTypeChoice()
			.getEntitlementBySnRequest()
			.getIncludeServiceNotes()) {
			root.setServiceNote(we.getServiceNote());
		} else {
			root.removeAllServiceNote();
		}

		// Swapping in the warranty OOS object leaves contract offers pointing at the old contract
		// OOS, so their appliesTo references are repointed right after.
		if (warrantyOosHasPriority) {
			root.setOOS(we.getOOS());
			adjustContractOosReferences();
		} else {
			// Only the warranty ship-to customer reference is taken from the warranty OOS; the
			// contract OOS object stays and the warranty offers copied above are repointed to it.
			if (we.getOOS() != null)
			root
				.getOOS()
				.setWarrantyShipToCustomerRef(
				we.getOOS().getWarrantyShipToCustomerRef());
			adjustWarrantyOosReferences();
		}

		ESLog.debug("Exit");
	}

	/*
	 *  Add all Warranty Workings to the contract combined reply
	 */
	private void addAllWorkings(
		WorkingComplexType[] wWorking,
		CombinedUnitEntitlementComplexType ueReply) {

		// Expects a non-null array; an empty one adds nothing, and existing contract workings stay
		// ahead of the warranty ones.
		for (int i = 0; i < wWorking.length; i++)
			ueReply.addWorking(wWorking[i]);
	}

	/**
	         * Constructor for SnReplyCreator.
	         */
	public SnReplyCreator(EsRequestComplexType combinedRequest) {

		// Hands the offers, deliverables and modifiers include flags of the by-serial-number
		// request to the base class, in that order.
		super(
			combinedRequest,
			combinedRequest
				.getEsRequestComplexTypeChoice()
				.getEntitlementBySnRequest()
				.getIncludeOffers(),
			combinedRequest
				.getEsRequestComplexTypeChoice()
				.getEntitlementBySnRequest()
				.getIncludeDeliverables(),
			combinedRequest
				.getEsRequestComplexTypeChoice()
				.getEntitlementBySnRequest()
				.getIncludeModifiers());
	}

	/**
	 * @see com.hp.es.service.combinedEntitlement.reply.ReplyCreator#create()
	 */
	public EsReply create() throws SifException {

		ESLog.debug("Enter");
		nullCheck();

		addSourceToWarnings();

		// Only a double failure ends the request here; a single failure is handled inside the
		// merge paths so the other side's data can still be returned.
		if (_warrantyReply.isErrorReply() && _contractReply.isErrorReply()) {
			ESLog.debug("CASE - Warranty Exception and Contract Exception");
			throw doExceptionMerge();
		}
		// A list on either side takes precedence over a normal match on the other, and list
		// replies skip the date alignment below.
		if (_warrantyReply.isListReply() || _contractReply.isListReply()) {
			ESLog.debug("CASE - List");
			return doListMerge();
		}
		// this is the normal case... both are a "match for a product id", or
		// one is a "match for a product id" and the other has an error.
		ESLog.debug("CASE - Standard Reply");

		popDateAlignment(_combinedRequest.getEsRequestComplexTypeChoice().getEntitlementBySnRequest());
		return doStandardMerge();

	}

	/**
	 * Do the logic for merging 2 Warranty/Contract Replies that  are List Query Replies.
	 */
	private EsReply doListMerge() {

		// Handles the three list combinations: two lists, one list with an error or null, and one
		// list with a normal match. The 12-character serial number paths may instead rebuild the
		// contract list into a single combined entitlement and return that.
		ESLog.debug("Enter");
		EsReply overallReply; // the returned reply
		UnitListComplexType list;
		SifException singleError;

		if (_warrantyReply.isListReply() && _contractReply.isListReply()) {
			ESLog.debug("CASE - 2 lists");
			UnitListMerger merger;
			merger =
				new UnitListMerger(
					_combinedRequest
						.getEsRequestComplexTypeChoice()
						.getEntitlementBySnRequest()
						.getSerialNumber(),
						_warrantyReply.getUnitList(),
						_contractReply.getUnitList());

			// The merged list replaces the contract list in place, and the contract reply, now
			// carrying the warranty warnings, is returned.
			_contractReply.getReply().getEsReplyChoice().setUnitList(
				merger.getMergedList());
			addWarnings(_warrantyReply.getReply(), _contractReply.getReply());
			return _contractReply.getReply();
		} // if both replies are lists
		else if (
			!_warrantyReply.isNormalReply()
				&& !_contractReply.isNormalReply()) {
			// One side is a list and the other is an error or null here; two errors were already
			// thrown in create().
			if (!_warrantyReply.isNull() && !_contractReply.isNull()) {
				ESLog.debug("CASE - 1 list / 1 error");
				list = null;
				overallReply = null;
				singleError = null;
				if (_warrantyReply.isErrorReply()) {
					ESLog.debug("Contract list + wty error");
					list = _contractReply.getUnitList();
					singleError = _warrantyReply.getException();
					overallReply = _contractReply.getReply();
					// only a serial number of length 12 is rebuilt into a combined unit
					String sn =
						_combinedRequest
							.getEsRequestComplexTypeChoice()
							.getEntitlementBySnRequest()
							.getSerialNumber();
					// With true the existing contract header is kept, and a successful rebuild
					// returns without attaching the warranty error. A serial number of any other
					// length, say 10 characters, skips this and the list is merged below.
					if (sn != null && sn.length() == 12) {
						if (rebuildUnitListToCombinedUnit(true)) //If found,any error will discard
							return _contractReply.getReply();
					} //If not found,use old method to reply.
				} else {
					ESLog.debug("Warranty list + contract error");
					list = _warrantyReply.getUnitList();
					singleError = _contractReply.getException();
					// copy warranty header stuff into contract reply...
					overallReply = createEmptyReply();
					overallReply.getEsHeader().setWarnings(
						_warrantyReply.getReply().getEsHeader().getWarnings());
					overallReply
						.getEsReplyChoice()
						.setCombinedUnitEntitlement(
						null);

				}

				UnitListMerger merger;
				merger =
					new UnitListMerger(
						_combinedRequest
							.getEsRequestComplexTypeChoice()
							.getEntitlementBySnRequest()
							.getSerialNumber(),
						(ProductComplexType) null,
							list);
				overallReply.getEsReplyChoice().setUnitList(
					merger.getMergedList());

				// The failed side's exception is attached to the reply instead of being thrown, so
				// the list still reaches the caller.
				addErrorToReply(overallReply, singleError, false);
				return overallReply;
			} else { // warranty or contract is null
				ESLog.debug("CASE - 1 list / 1 null");
				list = null;
				overallReply = null;
				if (_warrantyReply.isNull()) {
					ESLog.debug("Contract list + wty null");
					list = _contractReply.getUnitList();
					overallReply = _contractReply.getReply();
					// only a serial number of length 12 is rebuilt into a combined unit
					String sn =
						_combinedRequest
							.getEsRequestComplexTypeChoice()
							.getEntitlementBySnRequest()
							.getSerialNumber();
					if (sn != null && sn.length() == 12) {
						// Passing false replaces the contract header with one holding only the
						// request before the rebuilt entitlement is returned.
						if (rebuildUnitListToCombinedUnit(false)) //If found,any error will discard
							return _contractReply.getReply();
					} //If not found,use old method to reply.
				} else {
					ESLog.debug("Warranty list + contract null");
					list = _warrantyReply.getUnitList();
					// copy warranty header stuff into contract reply...
					overallReply = createEmptyReply();
					overallReply.getEsHeader().setWarnings(
						_warrantyReply.getReply().getEsHeader().getWarnings());
					overallReply
						.getEsReplyChoice()
						.setCombinedUnitEntitlement(
						null);

				}

				UnitListMerger merger;
				merger =
					new UnitListMerger(
						_combinedRequest
							.getEsRequestComplexTypeChoice()
							.getEntitlementBySnRequest()
							.getSerialNumber(),
						(ProductComplexType) null,
							list);
				overallReply.getEsReplyChoice().setUnitList(
					merger.getMergedList());

				// No error is attached because the missing side produced no exception.
				return overallReply;
			}
		} else { // found 1 list and one normal reply
			ESLog.debug("CASE - 1 list / 1 match");
			boolean preferSingleProduct = false;
			list = null;
			ProductComplexType series = null;
			overallReply = null;

			// One reply is a normal match: the warranty match when the contract returned the list,
			// otherwise the contract match.
			if (_warrantyReply.isNormalReply()) { // combined is list
				ESLog.debug("Contract returned list");
				// only a serial number of length 12 is rebuilt into a combined unit
				String sn =
					_combinedRequest
						.getEsRequestComplexTypeChoice()
						.getEntitlementBySnRequest()
						.getSerialNumber();
				// The matched warranty product becomes the series handed to the merger unless it
				// is cleared below.
				series =
					_warrantyReply
						.getReply()
						.getEsReplyChoice()
						.getWarrantyEntitlement()
						.getOOS()
						.getProduct();
				// For a 12-character serial number with no warranty product ID, the contract list
				// is rebuilt and returned without warranty data; with a product ID, the rebuild is
				// attempted below together with copying warranty data.
				if (sn != null && sn.length() == 12) {
					if (_warrantyReply.hasProductId()) {
						//SKIP still building the list
					} else if (rebuildUnitListToCombinedUnit(false))
						return _contractReply.getReply();
				} else if (sn != null && sn.length() != 12)
					{
					// For other lengths, a warranty reply without a product ID contributes no
					// series, so the merger receives null.
					if (_warrantyReply.hasProductId()) {
					} else {
						series = null;
					}
				}
				if (sn != null && sn.length() == 12) {
					if (_warrantyReply.hasProductId()) {
						// Rebuilds and then merges warranty data with warranty OOS priority; if no
						// OOS could be aggregated, control falls through to the list merge with
						// the reply unchanged.
						if (addWarrantyToReplyBybuildUnitListReply(true)) // if not found List,give up call
							return _contractReply.getReply();
					}
				}
				// preferSingleProduct is true only in this branch, where the contract supplied the
				// list and the warranty the single product.
				preferSingleProduct = true;
				list = _contractReply.getUnitList();
				overallReply = _contractReply.getReply();
				addWarnings(_warrantyReply.getReply(), overallReply);
			} else { // aggregate is list
				ESLog.debug("Warranty returned list");
				// The contract match supplies the series, while the warranty list is carried in a
				// fresh reply with the warranty warnings first and the contract warnings added
				// after.
				series =
					_contractReply
						.getReply()
						.getEsReplyChoice()
						.getCombinedUnitEntitlement()
						.getOOS()
						.getProduct();
				preferSingleProduct = false;
				list = _warrantyReply.getUnitList();

				// copy warranty header stuff into contract reply...
				overallReply = createEmptyReply();
				overallReply.getEsHeader().setWarnings(
					_warrantyReply.getReply().getEsHeader().getWarnings());
				overallReply.getEsReplyChoice().setCombinedUnitEntitlement(
					null);

				addWarnings(_contractReply.getReply(), overallReply);
			}

			UnitListMerger merger = null;
			merger =
				new UnitListMerger(
					_combinedRequest
						.getEsRequestComplexTypeChoice()
						.getEntitlementBySnRequest()
						.getSerialNumber(),
						series,
						list,
						preferSingleProduct);
			overallReply.getEsReplyChoice().setUnitList(merger.getMergedList());
			return overallReply;

		}
	}

	/**
	 * @see com.hp.es.service.combinedEntitlement.reply.ReplyCreator#doStandardMerge()
	 */
	public EsReply doStandardMerge() throws SifException {

		// When reached through create(), neither reply is a list, so each one is a normal match,
		// an error or null.
		ESLog.debug("Enter");
		if (_warrantyReply.isNormalReply() && _contractReply.isNormalReply()) {
			ESLog.debug("Warranty and Contract match");
			if (_warrantyReply.hasProductId() && _contractReply.hasProductId()) {
				// Two product IDs that don't match produce a unit list showing both products
				// instead of a merged entitlement.
				if (!isMatch()) {
					ESLog.debug("No PN match between Warranty and Contract");
					return createUnitListReply();
				}
				if (isMatch())
					{
					addWarrantyToReply(true);
					return _contractReply.getReply();
				}
			}

			// When both replies or neither reply carries a product ID, the warranty OOS is kept.
			if ((_warrantyReply.hasProductId() && _contractReply.hasProductId())
				|| (!_warrantyReply.hasProductId()
					&& !_contractReply.hasProductId())) {
				ESLog.debug("Both or no ProductId is empty");
				addWarrantyToReply(true);
				return _contractReply.getReply();
			} else if (!_contractReply.hasProductId()) {
				ESLog.debug("Contract ProductId is empty");
				addWarrantyToReply(true);
				return _contractReply.getReply();
			} else {
				// Only the contract side has a product ID, so its OOS stays and only the warranty
				// ship-to reference is copied onto it.
				ESLog.debug("Warranty ProductId is empty");
				addWarrantyToReply(false);
				return _contractReply.getReply();
			}

		}

		// Reached when not both replies are normal matches; this branch covers a null side and the
		// case where neither side is an error.
		if (((!_warrantyReply.isErrorReply() && !_contractReply.isErrorReply()))
		|| (_warrantyReply.isNull() 
                || _contractReply.isNull())) {
			ESLog.debug("Only 1 match & one empty");
			if (_warrantyReply.isNull() ) {
				ESLog.debug("Contract only result");
				// A null warranty with a failed contract leaves nothing to return, so the contract
				// exception is thrown.
				if (_contractReply.isErrorReply()) {
					throw _contractReply.getException();
				}
				return _contractReply.getReply();
			} else {
				ESLog.debug("Warranty only result");
				if (_warrantyReply.isErrorReply()) {
					throw _warrantyReply.getException();
				}
				// With no contract data an empty combined reply is swapped in so
				// addWarrantyToReply has a target; the result holds warranty data only.
				_contractReply = new RequesterReply(createEmptyReply());
				addWarrantyToReply(true);
				return _contractReply.getReply();
			}
		}

		// This means one reply is non error, one is an error
		ESLog.debug("Only 1 match & one error");
		if (_warrantyReply.isErrorReply()) {
			ESLog.debug("Warranty problem");
			// The warranty failure is reported inside the contract reply, which is returned with
			// its contract data intact.
			addErrorToReply(
				_contractReply.getReply(),
					_warrantyReply.getException(),
					false);
			return _contractReply.getReply();
		} else {
			ESLog.debug("Contract problem");
			// The contract error is attached to the warranty reply before its content is copied
			// into a fresh empty combined reply.
			addErrorToReply(
				_warrantyReply.getReply(),
					_contractReply.getException(),
					false);
			_contractReply = new RequesterReply(createEmptyReply());
			addWarrantyToReply(true);
			return _contractReply.getReply();
		}

	}

	private boolean addWarrantyToReplyBybuildUnitListReply(boolean warrantyOosHasPriority) {
		// Called only for a 12-character serial number whose contract list meets a warranty reply
		// with a product ID. The list is rebuilt first because addWarrantyToReply needs a combined
		// entitlement to copy into; false is returned, with the reply untouched, when no OOS could
		// be aggregated.
		ESLog.debug("Enter");
		if (!rebuildUnitListToCombinedUnit(false))
			return false;
		addWarrantyToReply(warrantyOosHasPriority);
		ESLog.debug("Exit");
		return true;
	}

	/**
	 * @return true if the unit list could be rebuilt into a combined unit entitlement
	 */
	private boolean rebuildUnitListToCombinedUnit(boolean addErrorMsg) {
		ESLog.debug("Enter");
		// Aggregated values are computed on _ctx before any of its getters are read to fill the
		// new entitlement.
		_ctx.calculateAggregatedValues();
		OOSComplexType oos[];
		OOSComplexType keyOos;
		CombinedUnitEntitlementComplexType result = new CombinedUnitEntitlementComplexType();

		//fill header
		result.setActiveContractEntitlement(_ctx.isActiveContractEntitlement());
		result.setOverallContractStartDate(_ctx.getOverallContractStartDate());
		result.setOverallContractEndDate(_ctx.getOverallContractEndDate());
		// Warranty starts inactive; addWarrantyToReply may set it afterwards.
		result.setActiveWarrantyEntitlement(false);
		result.setContact(
			_ctx.getContacts().toArray(
				new ContactComplexType[0]));
		result.setContract(
			_ctx.getContracts().toArray(
				new ContractComplexType[0]));
		result.setLocation(
			_ctx.getLocations().toArray(
				new LocationComplexType[0]));

		// Both false exits return before the contract reply is touched, so callers can fall back
		// to the list merge on an unchanged reply.
		int countOOS = _ctx.getOOSes().size();
		if (countOOS == 0) {
			ESLog.debug("No OSS found in warranty reply,Exit");
			return false;
		} else if (countOOS >= 1) {
			ESLog.debug("Found " + countOOS + " OOS");
		}
		oos =
			_ctx.getOOSes().toArray(new OOSComplexType[0]);
		// getFirstOOS chooses the single OOS that is kept; a null choice also aborts.
		keyOos = _ctx.getFirstOOS(oos);
		if (keyOos == null) { //No OSS in warrantyReply
			ESLog.debug("No OSS found in warranty reply,Exit");
			return false;
		}
		result.setOOS(keyOos);

		//we must keep one OSS if there have more than one. For appliesTo reference.
		if (countOOS > 1) {
			// Every non-null OOS reference in every contract offer is pointed at the kept OOS so
			// none refers to a dropped one; with a single OOS nothing is repointed.
			ContractComplexType conArray[] = result.getContract();
			for (int ic = 0; ic < conArray.length; ic++) {
				OfferComplexType offerArray[] = conArray[ic].getOffer();
				for (int io = 0; io < offerArray.length; io++) {
					AppliesTo appliesToArray[] = offerArray[io].getAppliesTo();
					for (int ia = 0; ia < appliesToArray.length; ia++) {
						AppliesTo at = appliesToArray[ia];
						if (at.getOOSRef() != null)
							at.setOOSRef(keyOos);
					}
				}
			}
		}
		oos = null;

		// With true the contract reply's existing header is kept unchanged; with false anything it
		// carried, such as warnings, is discarded.
		if (addErrorMsg == false) {
			// the rebuilt header only carries the combined request as input request
			ESLog.debug("Re-Building header");
			EsHeader esHeader = new EsHeader();
			esHeader.setInputRequest(_combinedRequest);
			_contractReply.getReply().setEsHeader(esHeader);
			ESLog.debug("Re-Building Finish");
		}

		_contractReply.getReply().getEsReplyChoice().setCombinedUnitEntitlement(
			result);
		// The unit list is cleared so the reply carries only the combined entitlement.
		_contractReply.getReply().getEsReplyChoice().setUnitList(null);

		ESLog.debug("re-build CombinedUnitEntitlement OK");
		ESLog.debug("Exit");
		return true;
	}

	/* Updates the OOS references when the Warranty getOOS object is being used instead
	 * of the Contract one
	 */
	private void adjustContractOosReferences() {

		ESLog.debug("Enter");
 CombinedUnitEntitlementComplexType root;
 ContractComplexType contract;
 OfferComplexType offer;

 // Assumes root already has its OOS set; every appliesTo of every contract offer gets that OOS,
 // including entries that had no reference before, unlike the rebuild which only repoints non-null
 // references.
 root =
			_contractReply.getReply().getEsReplyChoice().getCombinedUnitEntitlement();

		// adjust oos ref's
		for (int i = 0; i < root.getContractCount(); i++) {
			contract = root.getContract(i);
			for (int k = 0; k < contract.getOfferCount(); k++) {
				offer = contract.getOffer(k);
				for (int n = 0; n < offer.getAppliesToCount(); n++) {
					offer.getAppliesTo(n).setOOSRef(root.getOOS());
				}
			}
		}

		ESLog.debug("Exit");
	}

	/* Updates the OOS references when the Contract getOOS object is being used instead
	 * of the Warranty one
	 */
	private void adjustWarrantyOosReferences() {

		ESLog.debug("Enter");
 CombinedUnitEntitlementComplexType root;
 WarrantyComplexType warranty;
 OfferComplexType offer;

 // Same repointing as for contracts, walking the warranty offers copied into root; when warranty
 // was not included the list is empty and nothing changes.
 root =
			_contractReply.getReply().getEsReplyChoice().getCombinedUnitEntitlement();

		// adjust oos references
		for (int i = 0; i < root.getWarrantyCount(); i++) {
			warranty = root.getWarranty(i);
			for (int k = 0; k < warranty.getOfferCount(); k++) {
				offer = warranty.getOffer(k);
				for (int n = 0; n < offer.getAppliesToCount(); n++) {
					offer.getAppliesTo(n).setOOSRef(root.getOOS());
				}
			}
		}

		ESLog.debug("Exit");
	}

	/* Checks if both returned product IDs match.
	 */
	private boolean isMatch() throws SifException {

		// Decides whether the two product IDs denote the same product by comparing normalised
		// forms: the warranty ID, converted when it has the prefix below, against the contract ID
		// looked up in the mapped product list. Every exit, thrown exceptions included, logs Exit
		// through the finally block.
		ESLog.debug("Enter");
		try {
			// a serial number of length 12 is always treated as a match
			if (_combinedRequest
				.getEsRequestComplexTypeChoice()
				.getEntitlementBySnRequest()
				.getSerialNumber()
				.length()
				== 12)
				return true;
      
			// a requested product ID is always treated as a match
			String requestedProdId;
			// A blank or whitespace-only requested product ID falls through to the comparison; any
			// other value is a match.
			requestedProdId = _combinedRequest.getEsRequestComplexTypeChoice().getEntitlementBySnRequest().getProductID();
			if ((requestedProdId != null) && !("".equals(requestedProdId.trim())))
				return true;
			// A missing product or ID becomes the empty string, which then has to match like any
			// other ID.
			String warrantyProductId = null;
			ProductComplexType warrantyProduct = _warrantyReply.getReply().getEsReplyChoice().getWarrantyEntitlement().getOOS().getProduct();
			if ((warrantyProduct != null) && (warrantyProduct.getProductID() != null)) 
				warrantyProductId = warrantyProduct.getProductID().trim();
			else 
				warrantyProductId = "";
			// warranty product IDs starting with "47" go through the SKU/KMAT conversion
			String convertedWarrantyProductId = null;
			try {
				if (warrantyProductId.startsWith("47"))
					convertedWarrantyProductId = DbSkuKmatManager.getInstance().skuKmatConversion(_warrantyReply.getReply().getEsReplyChoice().getWarrantyEntitlement().getOOS().getProduct().getProductID().trim());
			} catch (DataAccessException e) {
				// Database failures are rethrown unchecked, so they leave create() outside its
				// declared SifException.
				ESLog.error("skuKmatConversion failed: ", e);
				throw new RuntimeException("DBManagerImpl.getInstance().getDBSkuKmatManager().skuKmatConversion(ProductID()) caught DataAccessException: " + e);
			} catch (DatabaseDownException e) {
				ESLog.error("skuKmatConversion failed: ", e);
				throw new RuntimeException("DBManagerImpl.getInstance().getDBSkuKmatManager().skuKmatConversion(ProductID()) caught DatabaseDownException: " + e);
			}
			// Without a conversion result the trimmed warranty ID is compared as it is.
			if (convertedWarrantyProductId == null)
				convertedWarrantyProductId = warrantyProductId;

			String contractProductId = null;
			ProductComplexType contractProduct = _contractReply.getReply().getEsReplyChoice().getCombinedUnitEntitlement().getOOS().getProduct();
			if ((contractProduct != null) && (contractProduct.getProductID() != null)) 
				contractProductId = contractProduct.getProductID().toString().trim();
			else 
				contractProductId = "";
			String convertedContractProductId = null;
			// The contract ID must be a key of the mapped product list: if contract ID X maps to
			// Y, the result is true only when the converted warranty ID equals Y, and an unmapped
			// X raises error 9999.
			if (_contractReply != null && _contractReply.getMappedProductList() != null)
				convertedContractProductId = (String) _contractReply.getMappedProductList().get(contractProductId);
			else { // Return exception if products list is null
				throw ErrorFactory.getSifException(9999, "Aggregated Product List s null");
			}
			// Return exception if aggregated product id doesn't exist
			if (convertedContractProductId == null) {
				throw ErrorFactory.getSifException(9999, "Aggregated Product Id is null for product Id: " + contractProductId);
			}
			// If the above two conditions aren't met then compare aggregated ID for the
			// warranty product to what it is in the aggregated list of the combined data.
			return convertedWarrantyProductId.equals(convertedContractProductId);
		} finally {
			ESLog.debug("Exit");
		}
	}

	/* Returns the warranty product info to the user
	 */
	private EsReply createUnitListReply() {

		ESLog.debug("Enter");
		UnitListComplexType unitList;
		ProductComplexType conProduct;
		ProductComplexType wtyProduct;
		EsReply unitListReply;

		// creates a UnitList object using the warranty unit # and both products
		unitList = new UnitListComplexType();
		// Only the first serial number of the warranty OOS goes into the list.
		unitList.setSerialNumber(_warrantyReply.getReply().getEsReplyChoice().getWarrantyEntitlement().getOOS().getSerialNumber(0));

		// A missing product still adds an empty entry, so the list always holds two products,
		// contract first and warranty second.
		conProduct = new ProductComplexType();
		if (_contractReply.getReply().getEsReplyChoice().getCombinedUnitEntitlement().getOOS().getProduct() != null) {
			conProduct.setProductID(_contractReply.getReply().getEsReplyChoice().getCombinedUnitEntitlement().getOOS().getProduct().getProductID());
			conProduct.setProductDescription(_contractReply.getReply().getEsReplyChoice().getCombinedUnitEntitlement().getOOS().getProduct().getProductDescription());
		}
		unitList.addProduct(conProduct);

		wtyProduct = new ProductComplexType();
		if (_warrantyReply.getReply().getEsReplyChoice().getWarrantyEntitlement().getOOS().getProduct() != null) {
			wtyProduct.setProductID(_warrantyReply.getReply().getEsReplyChoice().getWarrantyEntitlement().getOOS().getProduct().getProductID());
			wtyProduct.setProductDescription(_warrantyReply.getReply().getEsReplyChoice().getWarrantyEntitlement().getOOS().getProduct().getProductDescription());
		}
		unitList.addProduct(wtyProduct);

		// creates the reply that will be returned to the user with the UnitList object
		unitListReply = _contractReply.getReply();
		unitListReply.getEsReplyChoice().setCombinedUnitEntitlement(null);
		unitListReply.getEsReplyChoice().setUnitList(unitList);

		// adds all errors and warnings to the reply
		addWarnings(_warrantyReply.getReply(), unitListReply);

		ESLog.debug("Exit");
		return unitListReply;
	}

	/**
	 * Helper function that is used to create an empty EsReply object.
	 */
	private EsReply createEmptyReply() {

		EsReply reply;

		// Gives the merge paths a reply whose combined entitlement exists but is marked
		// contract-inactive, so addWarrantyToReply and setUnitList can write into it.
		reply = new EsReply();
		reply.setEsHeader(new EsHeader());
		reply.getEsHeader().setInputRequest(_combinedRequest);
		reply.setEsReplyChoice(new EsReplyChoice());
		reply.getEsReplyChoice().setCombinedUnitEntitlement(new CombinedUnitEntitlementComplexType());
		reply.getEsReplyChoice().getCombinedUnitEntitlement().setActiveContractEntitlement(false);
		return reply;
	}
}
