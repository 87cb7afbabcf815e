package com.hp.es.service.serviceNotes;

import com.hp.es.service.operations.OperationContext;
import com.hp.es.service.operations.OperationManager;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.EsRequestComplexTypeChoice;
import com.hp.es.xml.service.ServiceNoteComplexType;
import com.hp.es.xml.service.WarrantyRequest;

import org.junit.Assert;
import org.junit.Test;

/**
 * The service-notes pseudo operation as the warranty operation reaches it (OperationManager, internal
 * scope), against the database stand-in started by stubs/db/start.sh (data: stubs/db/data.sql).
 */
public class GetServiceNotesPseudoOperationTest {

	@Test
	public void serviceNotesWhoseSerialRangeHoldsTheUnit() throws Exception {
		OperationManager manager = OperationManager.getInstance("ES");
		// The operation is reachable only through getAnyOperation, not as a public operation, so
		// clients cannot call it by name.
		Assert.assertNull("not callable by clients", manager.getPublicOperation("getServiceNotes"));

		WarrantyRequest warrantyRequest = new WarrantyRequest();
		warrantyRequest.setProductID("AB123A");
		warrantyRequest.setSerialNumber("CZC1234ABC");
		EsRequestComplexTypeChoice choice = new EsRequestComplexTypeChoice();
		choice.setWarrantyRequest(warrantyRequest);
		EsRequestComplexType request = new EsRequestComplexType();
		request.setOperation("getServiceNotes");
		request.setEsRequestComplexTypeChoice(choice);

		EsReply reply = (EsReply) manager.getAnyOperation("getServiceNotes").processRequest(request, new OperationContext(), null);

		// AB123A: SN-0001 (two ranges, the unit is in the first), SN-0002 (another range), SN-0003 (all units)
		ServiceNoteComplexType[] notes = reply.getEsReplyChoice().getWarrantyEntitlement().getServiceNote();
		// SN-0002 is left out because its range does not hold CZC1234ABC. SN-0001 comes once
		// although it has two ranges, and it carries the start of the range that holds the unit.
		Assert.assertEquals(2, notes.length);
		Assert.assertEquals("SN-0001", notes[0].getServiceNoteNumber());
		Assert.assertEquals("CZC1200000", notes[0].getStartingSerialNumber());
		Assert.assertEquals("Update the system ROM to version 2.10 or later", notes[0].getRecommendedAction());
		Assert.assertEquals("SN-0003", notes[1].getServiceNoteNumber());
	}
}
