/*
 * Builds one EsReply from the results of a list of transactions answered by CQS, ODS and the ODS
 * customer indicator source. getComposedReply fetches each source's reply, keeping any
 * SifException so the others still run, then takes the CQS reply, the ODS reply or a merge of
 * both, and rethrows only when neither answered. It then adds unavailability warnings and, when
 * workings are requested, error workings for failed sources. getCQSEsReply folds all CQS
 * transactions into one reply, sorts its workings by name and recomputes the entitlement header
 * fields. One eagerly created instance is shared through getInstance.
 */
package com.hp.es.service.contractEntitlement.orchestration;

import com.hp.es.service.contractEntitlement.integration.mapping.WorkingMapper;
import com.hp.es.service.orchestration.ErrorTransaction;
import com.hp.es.service.orchestration.Transaction;
import com.hp.es.service.util.DateHelper;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.xml.service.ContractComplexType;
import com.hp.es.xml.service.ContractEntitlementComplexType;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.ObligationHeader;
import com.hp.es.xml.service.WorkingComplexType;
import com.hp.sif.SifException;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import org.exolab.castor.types.Date;

public class ContractTransactionComposition extends
		GenericContractTransactionComposition {

	/**
	 * Created when the class loads; the constructor is protected, yet getInstance always hands out
	 * this one object.
	 */
	private static ContractTransactionComposition _instance = 
		new ContractTransactionComposition();  
	
	protected ContractTransactionComposition() {
		super();
	}

	/**
	 * Each of the three fetches catches its own SifException, so a failing source never stops the
	 * others from being queried.
	 */
	public EsReply getComposedReply(ArrayList trans, boolean includeWorkings)
			throws SifException {
		EsReply finalReply = null;
		EsReply odsReply = null;
		EsReply odsciReply = null;
		EsReply cqsReply = null;

		SifException odsException = null;
		SifException odsciException = null;
		SifException cqsException = null;

		ESLog.debug("Composing reply");

		try {
			odsReply = getODSEsReply(trans);
		} catch (SifException se) {
			ESLog.debug("ODS reply is a SifException" + se.getMessage());
			odsException = se;
		}
		
		try {
			odsciReply = getODSCIEsReply(trans);
		} catch (SifException se) {
			ESLog.debug("ODS Customer Indicator reply is a SifException" + se.getMessage());
			odsciException = se;
		}

		try {
			cqsReply = getCQSEsReply(trans, includeWorkings);
		} catch (SifException se) {
			ESLog.debug("CQS reply is a SifException" + se.getMessage());
			cqsException = se;
		}

		
		// This should never happen 
		if (cqsReply == null && odsReply == null && odsException == null && cqsException == null) {
			// Reached only when CQS and ODS both gave neither a reply nor an exception; the
			// customer indicator outcome plays no part here. Fails with error 9999.
			ESLog.debug("Internal error, no reply for cqs or ods, this is a bug");
			throw ErrorFactory.getSifException(
					9999,
					"Composition of reply failed because there is no reply to compose");
		}
		else if (cqsReply != null && odsReply == null) {
			ESLog.debug("No ODS reply, we take CQS reply");
			// CQS-only case: an ODS failure becomes a working built from its error text, added
			// only when workings are requested and the mapper returns one.
			finalReply = cqsReply;
			
			if (odsException != null && includeWorkings) {
				WorkingMapper errorWork = new WorkingMapper(
						odsException.getErrorText(), ODS);
				WorkingComplexType working = errorWork.map();
				if (working != null) {
					finalReply.getEsReplyChoice().getContractEntitlement().addWorking(working);
				}
			}
		} else if (cqsReply == null && odsReply != null) {
			ESLog.debug("No CQS reply, we take ODS reply");
			// ODS-only case: when CQS failed, one error working per CQS transaction is appended.
			finalReply= odsReply;
			if (includeWorkings && cqsException != null ) {
				finalReply = addCQSNoReplyWorkings(finalReply,trans);
			}
		} else if (cqsReply == null && odsReply == null && (odsException != null || cqsException != null)){
			// Neither source replied: the CQS exception is rethrown in preference to the ODS one.
			if (cqsException != null) {
				throw cqsException;
			}
			throw odsException;
		} else {
			ESLog.debug("Reply from both, they will be merge");
			// Both replied; the merge writes ODS data into the CQS reply object.
			finalReply = mergeCQSandODSreply(cqsReply, odsReply);
		}
		
		// Every path above that does not throw leaves finalReply non-null. A CQS failure adds a
		// warning naming the unavailable regions, skipped when that list is blank.
		if (cqsException != null) {
			String unavailableRegionList = ContractErrorsProcessing.getInstance().getUnavailableRegionList(trans);
			if (unavailableRegionList.trim().length() != 0) { // Something is not available
				addSystemNotAvailableWarning(unavailableRegionList, finalReply);
			}
		}
		
		// Only ODS error ID "434" adds the ODS not-available warning; other ODS error IDs add
		// none.
		if (odsException != null && "434".equals(odsException.getErrorID())) {
			addSystemNotAvailableWarning(ODS, finalReply);
		}
		
		// A customer indicator failure never fails the reply; it only appears as a working, and
		// only when workings are requested.
		if (odsciException != null && includeWorkings) {
			WorkingMapper errorWork = new WorkingMapper(
					odsciException.getErrorText(), ODS_CUSTOMER_INDICATOR);
			WorkingComplexType working = errorWork.map();
			if (working != null) {
				finalReply.getEsReplyChoice().getContractEntitlement().addWorking(working);
			}
		}

		return finalReply;
	}
	
    /**
     * Adds one error working per CQS transaction. A SifException ends the loop; it is logged and
     * the reply comes back with whatever workings were added before it.
     */
    private EsReply addCQSNoReplyWorkings(EsReply finalReply, ArrayList trans) {
        try {
          ArrayList list = getOnlyCQSTransaction(trans);
          Iterator iter = list.iterator();
          while (iter.hasNext())
          {
            Transaction transCQS = (Transaction)iter.next();
            WorkingComplexType working = ContractErrorsProcessing.getInstance().getErrorWorking(transCQS);
            if (working != null) {
              finalReply.getEsReplyChoice().getContractEntitlement().addWorking(working);
            }
          }
        }
        catch (SifException e)
        {
          ESLog.debug("Error while adding workings",e);
        }

        return finalReply;
    }
	
	/**
	 * Method that merge CQS and ODS reply
	 */
	protected EsReply mergeCQSandODSreply (EsReply cqsReply, EsReply odsReply){
		EsReply finalReply = null;
		
		// The CQS reply is the base and is changed in place. Contacts, locations and OOS entries
		// from ODS are added only when their key (source person ID, source customer ID, OOS key)
		// is absent from CQS, while contracts and workings are appended with no duplicate check.
		// Example: CQS contacts A, B and ODS contacts A, C give A, B, C.
		if (cqsReply != null && odsReply != null){
			ContractEntitlementComplexType odsC = odsReply.getEsReplyChoice().getContractEntitlement();
			ContractEntitlementComplexType cqsC = cqsReply.getEsReplyChoice().getContractEntitlement();
			
			finalReply = cqsReply;
			if (odsC.getContactCount() != 0) {
				// The key map is filled from CQS only and not updated while adding, so two ODS
				// entries sharing a key that CQS lacks are both added; locations and OOS behave
				// the same way.
				HashMap mapContacts = new HashMap();
				if (cqsC.getContactCount() != 0) {
					for (int i=0; i<cqsC.getContactCount(); i++) {
						mapContacts.put(cqsC.getContact(i).getSourcePersonID(), cqsC.getContact(i));
					}
				}
				for (int i=0; i<odsC.getContactCount(); i++) {
					if (mapContacts.containsKey(odsC.getContact(i).getSourcePersonID()) == false) {
						cqsC.addContact(odsC.getContact(i));
					}
				}
			}
			if (odsC.getContractCount() != 0) {
				for(int i=0; i<odsC.getContractCount(); i++) {
					cqsC.addContract(odsC.getContract(i));					
				}
			}
			if (odsC.getLocationCount() != 0) {
				HashMap mapLocations = new HashMap();
				if (cqsC.getLocationCount() != 0) {
					for (int i=0; i<cqsC.getLocationCount(); i++) {
						mapLocations.put(cqsC.getLocation(i).getSourceCustomerID(), cqsC.getLocation(i));
					}
				}
				for (int i=0; i<odsC.getLocationCount(); i++) {
					if (mapLocations.containsKey(odsC.getLocation(i).getSourceCustomerID()) == false) {
						cqsC.addLocation(odsC.getLocation(i));
					}
				}				
			}
			if (odsC.getOOSCount() != 0) {
				HashMap mapOOSES = new HashMap();
				if (cqsC.getOOSCount() != 0) {
					for (int i=0; i<cqsC.getOOSCount(); i++) {
						mapOOSES.put(cqsC.getOOS(i).getOOSKey(), cqsC.getOOS(i));
					}
				}
				for (int i=0; i<odsC.getOOSCount(); i++) {
					if (mapOOSES.containsKey(odsC.getOOS(i).getOOSKey()) == false) {
						cqsC.addOOS(odsC.getOOS(i));
					}
				}								
			}
			if (odsC.getWorkingCount() != 0) {
				for (int i=0; i<odsC.getWorkingCount(); i++) {
					cqsC.addWorking(odsC.getWorking(i));
				}
			}
		}else{
			// With one reply missing the other is returned as is; with both missing the result is
			// null.
			if (cqsReply != null){
				finalReply = cqsReply;
			}
			if (odsReply != null){
				finalReply = odsReply;
			}
		}
		
		return finalReply;
	}
	
	/**
	 * Calculate the ContractEntitlement fields:
		- ActiveContractEntitlement set to true if at least one contract has that attribute set to true

		- OverallContractStartDate: the lowest start date of all obligation headers of all contracts

		- OverallContractEndDate: the highest end date of all obligation headers of all contracts
	 */
	protected void calculateReplyHeaderFields(EsReply finalReply) {
		Date overallContractStartDate = null;
		Date overallContractEndDate = null;
		boolean isActiveContractEntitlement = false;
		boolean firstContract = true;
		if (finalReply != null) {
			
			Date startDate = null;
			Date endDate = null;
			if (finalReply.getEsReplyChoice().getContractEntitlement() != null) {
				ContractComplexType[] contracts = finalReply.getEsReplyChoice().getContractEntitlement().getContract();
				// Per contract, the start is the running minimum of header start dates, seeded
				// with null, and the end is seeded from the first header's end date and then
				// maximised. Example: headers spanning months 1 to 6 and 3 to 12 give start month
				// 1 and end month 12.
				for (int i=0; i<contracts.length; i++) {
					ContractComplexType c = contracts[i];
					startDate = null;
					endDate = null;
					Enumeration obligationHeaderEnum = c.enumerateObligationHeader();
					if (obligationHeaderEnum != null) {
						boolean firstObligation = true;
						while (obligationHeaderEnum.hasMoreElements()) {
							ObligationHeader oh = (ObligationHeader) obligationHeaderEnum.nextElement();
							startDate = DateHelper.minDate(startDate, oh.getHeaderStartDate());
							if (firstObligation) {
								endDate = oh.getHeaderEndDate();
								firstObligation = false;
							} else {
								endDate = DateHelper.maxDate(endDate, oh.getHeaderEndDate());
							}
						}
					}
					// One active contract is enough to mark the entitlement active; a contract
					// without obligation headers feeds a null start and end into the overall
					// values.
					isActiveContractEntitlement = isActiveContractEntitlement || c.getActiveContractEntitlement();
					overallContractStartDate = DateHelper.minDate(overallContractStartDate, startDate);
					if (firstContract) {
						overallContractEndDate = endDate;
						firstContract = false;
					} else {
						overallContractEndDate = DateHelper.maxDate(overallContractEndDate, endDate);
					}
				}
			
				// Written only when an entitlement exists; with no contracts the flag is false and
				// both overall dates are null.
				finalReply.getEsReplyChoice().getContractEntitlement().setActiveContractEntitlement(isActiveContractEntitlement);
				finalReply.getEsReplyChoice().getContractEntitlement().setOverallContractStartDate(overallContractStartDate);
				finalReply.getEsReplyChoice().getContractEntitlement().setOverallContractEndDate(overallContractEndDate);
			}
		}
	}
	
	

/**
 * Appends every contact, contract, location, OOS entry and working of esReply into finalReply with
 * no key checks, so entries repeated across CQS transactions stay repeated. A null finalReply
 * makes esReply the result; a null esReply makes the result null whatever finalReply holds.
 */
protected EsReply merge2CQSContractReplies(EsReply finalReply, EsReply esReply) {
		
		EsReply replyReturned = null;
		if (finalReply == null && esReply != null) {
			replyReturned = esReply;
		}else if (esReply != null) {
			ContractEntitlementComplexType finalC = finalReply.getEsReplyChoice().getContractEntitlement();
			ContractEntitlementComplexType mergeC = esReply.getEsReplyChoice().getContractEntitlement();
			// A base without an entitlement takes over the other reply's entitlement object as it
			// is.
			if (finalC == null) {
				if (mergeC != null) {
					finalReply.getEsReplyChoice().setContractEntitlement(mergeC);
				}
			} else if (mergeC != null) {
				if (mergeC.getContactCount() != 0) {
					for (int i=0; i<mergeC.getContactCount(); i++) {
						finalC.addContact(mergeC.getContact(i));
					}
				}
				if (mergeC.getContractCount() != 0) {
					for (int i=0; i<mergeC.getContractCount(); i++) {
						finalC.addContract(mergeC.getContract(i));
					}
				}
				if (mergeC.getLocationCount() != 0) {
					for (int i=0; i<mergeC.getLocationCount(); i++) {
						finalC.addLocation(mergeC.getLocation(i));
					}
				}
				if (mergeC.getOOSCount() != 0) {
					for (int i=0; i<mergeC.getOOSCount(); i++) {
						finalC.addOOS(mergeC.getOOS(i));
					}
				}
				if (mergeC.getWorkingCount() != 0) {
					for (int i=0; i<mergeC.getWorkingCount(); i++) {
						finalC.addWorking(mergeC.getWorking(i));
					}
				}
			}
			
			replyReturned = finalReply;
			
		}
		return replyReturned;
	}


/**
 * Merges the mapped replies of the CQS transactions in list order; transactions without a mapped
 * reply and ErrorTransaction entries add error workings to a TreeMap keyed by working name.
 */
protected EsReply getCQSEsReply(ArrayList trans, boolean includeWorking)
		throws SifException {
	ArrayList list = getOnlyCQSTransaction(trans);
	EsReply finalReply = null;
	TreeMap errorMaps = new TreeMap();
	if (list != null) {
		Iterator it = list.iterator();
		// When every CQS transaction is a SifException, the highest-priority one is thrown instead
		// of building a reply.
		if (ContractErrorsProcessing.getInstance().countSifException(list) == list.size()) {
			throw ContractErrorsProcessing.getInstance()
					.getHighestPriorityException(list);
		}
		while (it.hasNext()) {
			Object transaction = it.next();
			if (transaction instanceof ContractTransaction) {
				ContractTransaction transCQS = (ContractTransaction) transaction;
				if (transCQS.getMappedReply() != null) {
					ESLog
							.debug("The mapped reply is not null, we will merge it with the final reply");
					finalReply = merge2CQSContractReplies(finalReply,
							transCQS.getMappedReply());
				} else {
					if (includeWorking) {
						WorkingComplexType working = ContractErrorsProcessing
								.getInstance().getErrorWorking(transCQS);
						// A failed ContractTransaction adds a working only when workings are
						// requested, whereas an ErrorTransaction below always does. A later
						// working with the same name replaces an earlier one.
						errorMaps.put(working.getWorkingName(), working);
					}
				}
			} else if (transaction instanceof ErrorTransaction) {
				ErrorTransaction transCQS = (ErrorTransaction) transaction;
				WorkingComplexType working = ContractErrorsProcessing
						.getInstance().getErrorWorking(transCQS);
				errorMaps.put(working.getWorkingName(), working);
			}
		}
		if (includeWorking) {
			// Moves every reply working into the TreeMap and re-adds all of them, so the final
			// order is by working name; the loop runs backwards so each removal leaves the indices
			// still to visit unchanged. A reply working whose name matches an error working
			// replaces it. Example: reply workings B, A plus error working C end up A, B, C.
			for (int i=finalReply.getEsReplyChoice().getContractEntitlement().getWorkingCount()-1; i>=0; i--) {
				WorkingComplexType working = finalReply.getEsReplyChoice().getContractEntitlement().getWorking(i);
				errorMaps.put(working.getWorkingName(), working);
				//We remove it to add it again in the correct order
				finalReply.getEsReplyChoice().getContractEntitlement().removeWorking(working);
			}
			Iterator itWk = errorMaps.values().iterator();
			while(itWk.hasNext()) {
				WorkingComplexType sortWorking = (WorkingComplexType) itWk.next();
				ESLog.debug("Error working: " + sortWorking.getWorkingName() +", " + sortWorking.getWorkingValue());
				finalReply.getEsReplyChoice().getContractEntitlement().addWorking(sortWorking);
			}
			
		}

		// Runs after all CQS contracts are merged, so the overall dates and active flag cover
		// every one of them.
		calculateReplyHeaderFields(finalReply);
		
	} else {
		ESLog.debug("No CQS reply, null will be returned.");
	}
	return finalReply;
}

/**
 * Only returns the instance built at class load.
 */
public static synchronized ContractTransactionComposition getInstance() {
	return _instance;
}

}
