/*
 * Reads the service notes for the product and serial number of a WarrantyRequest from the database
 * through DbServiceNoteManager and wraps them in a ServiceNoteTransaction. On success the
 * transaction gets an EsReply whose header echoes the request and whose choice holds a
 * WarrantyEntitlement with just the notes. On a database failure it gets a one-element error list
 * instead: error 9999 for a data access failure and 434 when the database is down. The shared
 * instance keeps no state between calls.
 */
package com.hp.es.service.serviceNotes;

import com.hp.es.service.orchestration.Transaction;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.xml.service.EsHeader;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsReplyChoice;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.ServiceNoteComplexType;
import com.hp.es.xml.service.WarrantyEntitlementComplexType;
import com.hp.es.xml.service.WarrantyRequest;
import com.hp.ruc.db.DataAccessException;
import com.hp.ruc.db.DatabaseDownException;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the integration with the ODS, the database, for the service notes: it reads the service
 * notes of the product of a WarrantyRequest whose serial number range holds the unit, and answers them as the
 * ServiceNote list of a WarrantyEntitlement reply.
 */
public class ServiceNoteIntegration {

	/**
	 * Eager singleton; with the private constructor, getInstance is the only way to reach it.
	 */
	private static ServiceNoteIntegration instance = new ServiceNoteIntegration();

	private ServiceNoteIntegration() {
	}

	public static ServiceNoteIntegration getInstance() {
		return instance;
	}

	public Transaction execute(EsRequestComplexType esRequest, MetricsHandler metrics) throws SifException {
		WarrantyRequest wr = esRequest.getEsRequestComplexTypeChoice().getWarrantyRequest();
		// Built before the database read so that either catch block can attach its errors to the
		// same transaction.
		ServiceNoteTransaction trans = new ServiceNoteTransaction(null, "ODS", false);
		List<SifException> mappedErrors = new ArrayList<SifException>();
		try {
			ServiceNoteComplexType[] notes = DbServiceNoteManager.getInstance().getServiceNotes(
					wr.getProductID(), wr.getSerialNumber(), metrics);

			WarrantyEntitlementComplexType result = new WarrantyEntitlementComplexType();
			result.setServiceNote(notes);

			EsHeader esHeader = new EsHeader();
			esHeader.setInputRequest(esRequest);
			EsReplyChoice esReplyChoice = new EsReplyChoice();
			esReplyChoice.setWarrantyEntitlement(result);
			EsReply esReply = new EsReply();
			esReply.setEsHeader(esHeader);
			esReply.setEsReplyChoice(esReplyChoice);
			// The reply is set only after the read succeeds. A failed read leaves the transaction
			// without a mapped reply.
			trans.setMappedReply(esReply);
		} catch (DataAccessException e) {
			ESLog.debug("Caught a DataAccessException while reading the service notes.");
			// ErrorFactory defines 9999 as the FUNCTIONAL "Internal error", so the error text
			// becomes "Internal error: Unknown database exception while reading the service
			// notes".
			mappedErrors.add(ErrorFactory.getSifException(9999, "Unknown database exception while reading the service notes"));
			trans.setMappedErrors(mappedErrors);
		} catch (DatabaseDownException e) {
			ESLog.info("Caught a DatabaseDownException while reading the service notes.", e);
			// Traced through ErrorFactory: the text of 434 is "Database or source system down",
			// the parameter follows after ": ", and the result is "Database or source system down:
			// ES database is down".
			mappedErrors.add(ErrorFactory.getSifException(434, "ES database is down"));
			trans.setMappedErrors(mappedErrors);
		}
		// Both outcomes are returned rather than thrown, so the caller must check getMappedErrors.
		// Exceptions other than the two caught ones propagate.
		return trans;
	}
}
