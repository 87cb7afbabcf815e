package com.hp.es.service.orchestration;

import com.hp.es.service.contractEntitlement.integration.mapping.WorkingMapper;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.xml.service.WorkingComplexType;
import com.hp.sif.SifException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Picks the one error to report from several regional replies. Subclasses define the priority
 * ranking and the final rewrite of the chosen exception.
 */
public abstract class ErrorsProcessing {

	// Maximal priority value; the lower the value, the higher the priority
	protected static final int MAX_PRIORITY=100;
	
	protected ErrorsProcessing(){	
	}
	
	/**
	 * @param e the SIF Exception
	 * @return an int between 0 (highest priority) and 100 (lowest priority)
	 */
	protected abstract int getPriorityForSifException(SifException e);

	
	// In some case it is important to know the region names that were 
	// responding that it was unavailable
	/**
	 * @param replies the replies that we have to see if there was some region unavailable
	 * @return a sorted, comma separated list of the display names of the unavailable regions
	 */
	public String getUnavailableRegionList(ArrayList replies) throws SifException {
		StringBuffer sb = new StringBuffer();
		// The TreeSet sorts the names and drops duplicates, e.g. replies from "US", "EU", "US"
		// give "EU, US". A null or empty list gives "".
		SortedSet unavailableRegions = new TreeSet();
				
		if(replies != null){
			Iterator it = replies.iterator();
			while(it.hasNext()){
				Transaction tr = (Transaction) it.next();
				if(tr != null){
					if(tr.isUnavailable()){
						unavailableRegions.add(tr.getRegionDisplayName());
					}
				}
			}
		
		
			Iterator it2 = unavailableRegions.iterator();
			while(it2.hasNext()){
				String regionName = (String) it2.next();
				
				if(sb.length()!=0 ){
					sb.append(", ");
				}	
				sb.append(regionName);
			}
		}
		
		
		ESLog.debug("List of unavailable region is "+sb.toString());		
		return sb.toString();
		
	}
	
	/**
	 * Builds a Working element describing the error of a failed transaction.
	 * <ul> 
	 * <li> If the system was unavailable the error text is 'Unavailable'
	 * <li> Otherwise the error text of the highest priority exception of the transaction is used
	 * </ul>
	 * @param errTrans the failed transaction
	 * @return the mapped Working element for the region of the transaction, or null if errTrans is null
	 */	
	public WorkingComplexType getErrorWorking(Transaction errTrans) throws SifException{
		WorkingMapper errorWork=null;
		if(errTrans != null){
				if(errTrans.isUnavailable()){
					errorWork = new WorkingMapper("Unavailable",errTrans.getRegionDisplayName());
				}
				else
				{
					// An available transaction with no mapped errors yields a 9999 exception here.
					SifException ex=getHighestPriorityException(errTrans);
					errorWork = new WorkingMapper(ex.getErrorText(), errTrans.getRegionDisplayName());
				}
			return errorWork.map();
		}
		return null;
	}
	
	/**
	 * Counts the replies that contain at least one mapped error.
	 * @param replies an ArrayList of transactions
	 * @return the number of replies with mapped errors
	 */
	public int countSifException(ArrayList replies) throws SifException {
		int cptSifException = 0;
		if(replies != null){
			Iterator it = replies.iterator();
			while(it.hasNext()){
				Transaction reply = (Transaction) it.next();
				// Counts replies, not exceptions. A reply with three mapped errors adds 1.
				if(reply != null && reply.getMappedErrors() != null && reply.getMappedErrors().size() != 0){
					cptSifException++;
				}
			}
		}
		ESLog.debug("Count " + cptSifException + " SifException");
		return cptSifException;
	}
	
	/**
	 * Takes a list of transactions and returns the SIF Exception with the highest priority:
	 * 		1) If all systems are unavailable, a SIF Exception 224 with the list of unavailable regions is returned.
	 * 		2) Otherwise the transaction whose highest priority exception has the highest priority is selected.
	 * 			If two transactions have the same priority, the last one is taken.
	 * 		3) If no transaction could be selected, a SIF Exception 9999 is created.
	 * 		The result is passed to getRedefinedSifException before it is returned.
	 * @param replies an ArrayList of replies
	 * @return the SIF Exception with the highest priority, or a SIF Exception 9999 if replies is null or empty
	 */
	public SifException getHighestPriorityException(ArrayList replies) throws SifException {
		ESLog.debug("Checking highest priority with an ArrayList of replies");
			
		SifException composedException=null;

		Transaction maxPriorityTr=null;
		
		// Minimum priority per default -> 100, 1 is max
		int minPriorityValue=MAX_PRIORITY;
		if(replies != null && replies.size()!=0 ){			
			// Uses isSourceSystemUnavailable(), while the other checks use isUnavailable(). When
			// every reply counts, the 224 is returned directly and skips getRedefinedSifException.
			if(countNotAvailable(replies)==replies.size()){
				/*
					If all systems are unavailable we have to send a timeout exception
				 */
				
				return ErrorFactory.getSifException(224,getUnavailableRegionList(replies));
			
			}
			// Get the list of all highest priority 
			Iterator it = replies.iterator();
			while(it.hasNext()){
				Transaction transaction=(Transaction)it.next();
				if(transaction != null){
					// Collection<SifException> of occurrences
					SifException currentException =  getHighestPriorityException(transaction.getMappedErrors());
					int currentPrio = getPriorityForSifException(currentException);
				
					ESLog.debug("CurrentPriority: "+currentPrio);
					ESLog.debug("minPriorityValue: "+minPriorityValue);
				
					// Because of <=, the later transaction wins a tie. A priority above
					// MAX_PRIORITY is never selected.
					if(currentPrio <= minPriorityValue){
						minPriorityValue = currentPrio;
						maxPriorityTr = transaction;
					}
								
				}
			}
			if(maxPriorityTr!=null){
				// Recomputed from the mapped errors only, so a chosen unavailable transaction does
				// not yield the 224 its score was based on.
				composedException=getHighestPriorityException(maxPriorityTr.getMappedErrors());
			}
			else{
				// Either something is very wrong or the condition "replies.size!=0" was not sufficient
				ESLog.debug("Either no error or all system unavailable -> Throw an 9999 exception");
				// Reached when every element is null or every priority is above MAX_PRIORITY.
				composedException = ErrorFactory.getSifException(9999,"Replies list is empty") ;
			}
			
			// Variable to be defined in particular implementation. May do whatever function appropriate
			composedException = getRedefinedSifException(composedException, replies);
		}
		else{
			ESLog.debug("The ArrayList replies is null or empty -> Throw an 9999 exception");
			composedException = ErrorFactory.getSifException(9999,"Replies list is empty") ;
		}
		ESLog.debug("Exit (ArrayList of replies)");
		return composedException;
	}

	
	private int countNotAvailable(ArrayList replies) {
		Iterator it = replies.iterator();
		int i = 0;
		while(it.hasNext()){
			Transaction t = (Transaction) it.next();
			if(t.isSourceSystemUnavailable())
				i++;
		}
		return i;
	}

	protected abstract SifException getRedefinedSifException(SifException e, ArrayList replies) throws SifException ;

	
	
	
	/**
	 * This method should takes a collection of exception and return the highest SIF Exception defined as follow in overridable getPriorityForSifException.
	 * If two exceptions have the same priority, then the last one is taken.
	 * @return a SIF Exception 
	 */		
	protected SifException  getHighestPriorityException(Collection listException){
		ESLog.debug("Checking highest priority with a collection of exceptions");

		SifException composedException=null;
		int minPriorityValue=MAX_PRIORITY;
		
		if(listException != null && !listException.isEmpty()){
			
			Iterator itEx=listException.iterator();
			while(itEx.hasNext()){
				SifException ex=(SifException)itEx.next();
				int currentPrio = getPriorityForSifException(ex);
				
				ESLog.debug("CurrentPriority: "+currentPrio);
				ESLog.debug("minPriorityValue: "+minPriorityValue);
				
				// Because of <=, the last exception wins a tie. E.g. priorities 5, 3, 3 select the
				// third.
				if(currentPrio <= minPriorityValue){
					minPriorityValue = currentPrio;
					composedException = ex;
				}				
			}
			
			// Null here means every exception had a priority above MAX_PRIORITY.
			if(composedException==null){
				ESLog.debug("The composedException is null -> Throw an 9999 exception");
				composedException = ErrorFactory.getSifException(9999,"Replies list is empty") ;
			}
		}
		else{
			ESLog.debug("The Collection of exceptions is empty -> Throw an 9999 exception");
			composedException = ErrorFactory.getSifException(9999,"Replies list is empty") ;
		}

				
		ESLog.debug("Exit (collection of exceptions)");
		return composedException;		
	}
	
	/**
	 *  Look into a transaction and return the highest priority Exception 
	 * <ul> 
	 * <li> If the system was unavailable it returns an exception 224 (timeout)
	 * <li> Else if the system was available calls getHighestPriorityException with a collection
	 * </ul>
	 * @param t the transaction
	 * @return a simple sifexception or an exception 224
	 */	
	public SifException getHighestPriorityException(Transaction t){
		ESLog.debug("Checking highest priority with a transaction");
		SifException e=null;
		
		// t must not be null.
		if(t.isUnavailable()){	
			ESLog.debug("The system was unavailable -> Throw a timeout exception");
			e = ErrorFactory.getSifException(224,t.getRegionDisplayName());
		}
		else{
			e = getHighestPriorityException(t.getMappedErrors());	
		}
		
		ESLog.debug("Exit (transaction)");
		return e;		
	}



	
}
