/*
 * Builds a UnitEventHistoryComplexType from the Metro reply held by the transaction. It copies the
 * unit's product and serial number, then maps each unit event, each event's detail lines and, for
 * each detail, an optional part exchange and an optional whole-unit exchange. Most strings pass
 * through MappingUtils.nullString; the event serial number and the detail duration are copied
 * unchanged. Either exchange is mapped only when at least one of its four fields (original or
 * replacement part or serial number) is non-blank.
 */
package com.hp.es.service.unitEventHistory.integration.mapping;

import com.hp.es.service.unitEventHistory.adapters.metrogenerated.Z_WARRANTY_EVENT_HISTORY.ZWTYEVENTDETAILS;
import com.hp.es.service.unitEventHistory.adapters.metrogenerated.Z_WARRANTY_EVENT_HISTORY.ZWTYEVENTHISTORY;
import com.hp.es.service.unitEventHistory.adapters.metrogenerated.Z_WARRANTY_EVENT_HISTORY.ZWTYUNITEVENT;
import com.hp.es.service.unitEventHistory.adapters.metrogenerated.Z_WARRANTY_EVENT_HISTORY.ZWTYWUEEVENT;
import com.hp.es.service.unitEventHistory.orchestration.UnitEventHistoryTransaction;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.MappingUtils;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.EventDetailsComplexType;
import com.hp.es.xml.service.EventDetailsComplexTypeChoice;
import com.hp.es.xml.service.PartComplexType;
import com.hp.es.xml.service.PartExchangeComplexType;
import com.hp.es.xml.service.PartExchangeList;
import com.hp.es.xml.service.UnitComplexType;
import com.hp.es.xml.service.UnitEvent;
import com.hp.es.xml.service.UnitEventHistoryComplexType;
import com.hp.es.xml.service.WholeUnitExchangeComplexType;

import java.util.List;

class MetroUnitEventHistoryComplexTypeMapper extends UnitEventHistoryComplexTypeMapper {

	/**
	 * Private so the mapper cannot be built without a transaction to read from.
	 */
	private MetroUnitEventHistoryComplexTypeMapper() {
	}

	public MetroUnitEventHistoryComplexTypeMapper(UnitEventHistoryTransaction transaction) {
		super(transaction);
	}

	protected UnitEventHistoryComplexType mapUnitEventHistoryComplexType() throws MappingException {
		
		UnitEventHistoryComplexType uect = new UnitEventHistoryComplexType();
		// The cast requires the source reply to be a ZWTYEVENTHISTORY; any other type raises
		// ClassCastException.
		ZWTYEVENTHISTORY sapEventHistory = (ZWTYEVENTHISTORY) _transaction.getSourceSystemStandardReply();

		uect.setUnitProductId(MappingUtils.nullString(sapEventHistory.getPRODUCTNUMOUT()));
		uect.setUnitSerialNumber(MappingUtils.nullString(sapEventHistory.getSERIALNUMOUT()));

		// getUNITEVENT() is dereferenced directly, so only its item list may be null; a null list
		// yields a history with no events.
		List<ZWTYUNITEVENT> sapUnitEvents = sapEventHistory.getUNITEVENT().getItem();
		if(sapUnitEvents != null){
			for(ZWTYUNITEVENT sapUnitEvent:sapUnitEvents){
				uect.addUnitEvent(mapUnitEvent(sapUnitEvent));
			}
		}
		return uect;
	}

	private UnitEvent mapUnitEvent(ZWTYUNITEVENT sapUnitEvent) throws MappingException {
		
		ESLog.debug(":: mapping UnitEvent");
		
		UnitEvent unitEvent = new UnitEvent();
		
		unitEvent.setEventCreationDate(MappingUtils.nullString(sapUnitEvent.getCREATEDATE()));
		unitEvent.setEventCountryCode(MappingUtils.nullString(sapUnitEvent.getEVENTCOUNTRYCODE()));
		unitEvent.setEventDate(MappingUtils.nullString(sapUnitEvent.getEVENTDATE()));
		unitEvent.setEventId(MappingUtils.nullString(sapUnitEvent.getEVENTID()));
		unitEvent.setProductId(MappingUtils.nullString(sapUnitEvent.getEVENTPRODUCTNUM()));
		// Unlike the neighbouring fields, the serial number is set without nullString.
		unitEvent.setSerialNumber(sapUnitEvent.getEVENTSERIALNUM());
		unitEvent.setEventType(MappingUtils.nullString(sapUnitEvent.getEVENTTYPE()));
		unitEvent.setCustomerOwnershipType(MappingUtils.nullString(sapUnitEvent.getOWNERSHIPTYPE()));
		unitEvent.setEventSourceSystemId(MappingUtils.nullString(sapUnitEvent.getSRCSYS()));
		unitEvent.setEventSourceSystemTransactionId(MappingUtils.nullString(sapUnitEvent.getSRCSYSTRANSID())); 
		
		// As with unit events, the EVENTDETAILS wrapper must be present and a null item list gives
		// an event with no details.
		List<ZWTYEVENTDETAILS> sapUnitEventDetails = sapUnitEvent.getEVENTDETAILS().getItem();
		if(sapUnitEventDetails != null){
			for(ZWTYEVENTDETAILS sapUnitEventDetail:sapUnitEventDetails){
				unitEvent.addEventDetails(mapUnitEventDetails(sapUnitEventDetail));
			}
		}
		
		return unitEvent;
	}

	private EventDetailsComplexType mapUnitEventDetails(ZWTYEVENTDETAILS sapEventDetails) throws MappingException {

		ESLog.debug(":: mapping UnitEventDetails");
		
		EventDetailsComplexType eventDetails = new EventDetailsComplexType();
		
		eventDetails.setCode(MappingUtils.nullString(sapEventDetails.getCODE()));
		eventDetails.setDescription(MappingUtils.nullString(sapEventDetails.getDESCRIPTION()));
		// Duration is passed through without conversion.
		eventDetails.setEventDuration(sapEventDetails.getDURATION());
		
		PartExchangeList partExchangeList = null;
		WholeUnitExchangeComplexType wueCT = null;
		
		ZWTYWUEEVENT sapPartExchange = sapEventDetails.getPARTEXCHANGE();
		// Blank means empty after trim: with ORIGINALPN "  " and the other three null, nothing is
		// mapped; with ORIGINALSN "X1" alone, a part exchange is built.
		if ( 	sapPartExchange != null &&
				(sapPartExchange.getORIGINALPN() != null && sapPartExchange.getORIGINALPN().trim().length() > 0 ||
				 sapPartExchange.getORIGINALSN() != null && sapPartExchange.getORIGINALSN().trim().length() > 0 ||
				 sapPartExchange.getREPLACEMENTPN() != null && sapPartExchange.getREPLACEMENTPN().trim().length() > 0||
				 sapPartExchange.getREPLACEMENTSN() != null && sapPartExchange.getREPLACEMENTSN().trim().length() > 0) ){
			
			ESLog.debug(":: mapping PartExchange");
			
			// Each detail contributes at most one part exchange to this list.
			partExchangeList = new PartExchangeList();
			
			partExchangeList.addPartExchange(mapPartExchange(sapPartExchange));
			
			eventDetails.setEventDetailsComplexTypeChoice(new EventDetailsComplexTypeChoice());
			eventDetails.getEventDetailsComplexTypeChoice().setPartExchangeList(partExchangeList);
		}
		
		ZWTYWUEEVENT sapWUExchange = sapEventDetails.getWUE();
		// The whole-unit exchange uses the same record type and the same non-blank test as the
		// part exchange.
		if ( 	sapWUExchange != null &&
				(sapWUExchange.getORIGINALPN() != null && sapWUExchange.getORIGINALPN().trim().length() > 0 ||
				 sapWUExchange.getORIGINALSN() != null && sapWUExchange.getORIGINALSN().trim().length() > 0 ||
				 sapWUExchange.getREPLACEMENTPN() != null && sapWUExchange.getREPLACEMENTPN().trim().length() > 0||
				 sapWUExchange.getREPLACEMENTSN() != null && sapWUExchange.getREPLACEMENTSN().trim().length() > 0) ){
			
			// The original and replacement units below are filled from the same four fields the
			// condition tested; blank ones still pass through nullString.
			wueCT = new WholeUnitExchangeComplexType();
			ESLog.debug(":: mapping WUE");
			
			UnitComplexType originalUCT = new UnitComplexType();
			UnitComplexType replacedUCT = new UnitComplexType();
			originalUCT.setProductId(MappingUtils.nullString(sapWUExchange.getORIGINALPN()));
			originalUCT.setSerialNumber(MappingUtils.nullString(sapWUExchange.getORIGINALSN()));
			
    		ESLog.debug(":: mapping WUE::originalUCT.getSerialNumber()=" + originalUCT.getSerialNumber() + " ::originalUCT.getProductId()=" + originalUCT.getProductId());
			
			replacedUCT.setProductId(MappingUtils.nullString(sapWUExchange.getREPLACEMENTPN()));
			replacedUCT.setSerialNumber(MappingUtils.nullString(sapWUExchange.getREPLACEMENTSN()));
			
			ESLog.debug(":: mapping WUE::replacedUCT.getSerialNumber()=" + replacedUCT.getSerialNumber() + " ::replacedUCT.getProductId()=" + replacedUCT.getProductId());

			wueCT.setOriginalUnit(originalUCT);
			wueCT.setReplacedUnit(replacedUCT);
			
			// A fresh choice object replaces any set by the part exchange branch, so when both
			// exchanges qualify only the whole-unit exchange stays on the details.
			eventDetails.setEventDetailsComplexTypeChoice(new EventDetailsComplexTypeChoice());
			eventDetails.getEventDetailsComplexTypeChoice().setWholeUnitExchange(wueCT);
		}
		
		return eventDetails;
	}

	
	/**
	 * Splits one exchange record into an original and a replacement part, mapping all four fields
	 * through nullString even when only one of them passed the caller's non-blank test.
	 */
	private PartExchangeComplexType mapPartExchange(ZWTYWUEEVENT sapPartExchange) {
		PartExchangeComplexType partExchangeCT = new PartExchangeComplexType();
		
		PartComplexType originalPart = new  PartComplexType();
		PartComplexType replacementPart = new  PartComplexType();
		originalPart.setPartNumber(MappingUtils.nullString(sapPartExchange.getORIGINALPN()));
		originalPart.setPartSerialNumber(MappingUtils.nullString(sapPartExchange.getORIGINALSN()));
		
		ESLog.debug(":: mapping PartExchange::originalPart.getPartSerialNumber()=" + originalPart.getPartSerialNumber() + " ::originalPart.getPartNumber()=" + originalPart.getPartNumber());
		
		replacementPart.setPartNumber(MappingUtils.nullString(sapPartExchange.getREPLACEMENTPN()));
		replacementPart.setPartSerialNumber(MappingUtils.nullString(sapPartExchange.getREPLACEMENTSN()));

		ESLog.debug(":: mapping PartExchange::replacementPart.getPartSerialNumber()=" + replacementPart.getPartSerialNumber() + " ::replacementPart.getPartNumber()=" + replacementPart.getPartNumber());
		
		partExchangeCT.setOriginalPart(originalPart);
		partExchangeCT.setReplacedPart(replacementPart);
		
		return partExchangeCT;
	}

}
