package com.hp.es.service;

import com.hp.es.service.util.xml.MarshalHelper;
import com.hp.es.service.wsInterface.EsHttpListener;
import com.hp.es.stubs.sap.SapStandIn;
import com.hp.es.xml.service.EIAError;
import com.hp.es.xml.service.EIAMessage;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.Warnings;

import org.junit.Assert;

/**
 * Runs ES jobs as the servlet joins them (EsHttpListener.init(), then processRequest), against the SAP
 * stand-in (started here unless it runs) and the database stand-in started by stubs/db/start.sh.
 * Shared by the jobs tests.
 */
public final class EsJobs {

	/**
	 * One listener for the whole JVM, shared by every jobs test. Only listener() reads or sets it,
	 * under the class lock.
	 */
	private static EsHttpListener listener;

	private EsJobs() {
	}

	/** The listener of this JVM, started on first use */
	public static synchronized EsHttpListener listener() throws Exception {
		// The method is synchronized, so tests on parallel threads still create and init() the
		// listener only once.
		if (listener == null) {
			SapStandIn.startIfNotRunning();
			listener = new EsHttpListener();
			listener.init();
		}
		return listener;
	}

	/** Sends an EsRequest with the given operation and request content and returns the reply message */
	public static EIAMessage process(String operation, String requestContent) throws Exception {
		// operation and requestContent are pasted in without escaping, so each must already be a
		// well-formed XML fragment. The header is fixed: MessageID 1, ServiceID ES, version 10.1.
		String reply = listener().processRequest("<?xml version=\"1.0\" encoding=\"UTF-8\"?><EIAMessage><MessageHeader>"
				+ "<MessageID>1</MessageID><MessageType>request</MessageType><ServiceDescriptor><ServiceID>ES</ServiceID>"
				+ "<MajorVersion>10</MajorVersion><MinorVersion>1</MinorVersion></ServiceDescriptor></MessageHeader><MessageBody>"
				+ "<EsRequest><Operation>" + operation + "</Operation><ClientAppID>TEST</ClientAppID>" + requestContent
				+ "</EsRequest></MessageBody></EIAMessage>");
		return MarshalHelper.unmarshalUsingEIAMappingFile(reply, null);
	}

	/** Like process; the reply must carry no EIAError: returns its EsReply */
	public static EsReply reply(String operation, String requestContent) throws Exception {
		EIAMessage message = process(operation, requestContent);
		EIAError error = message.getMessageBody().getEIAError();
		// The message is built only when an error came back, so a failure shows its ID and text.
		Assert.assertNull(error == null ? null : error.getErrorID() + " " + error.getErrorText(), error);
		return message.getMessageBody().getEsReply();
	}

	/** Like process; the reply must be an error: returns its EIAError */
	public static EIAError error(String operation, String requestContent) throws Exception {
		EIAError error = process(operation, requestContent).getMessageBody().getEIAError();
		Assert.assertNotNull("no EIAError", error);
		return error;
	}

	/** The header warnings of a reply, as "id text;" each */
	public static String warningIds(EsReply reply) {
		Warnings warnings = reply.getEsHeader().getWarnings();
		StringBuilder ids = new StringBuilder();
		// Null Warnings gives "". Two warnings give, for example, "435 text;300 Contract: text;".
		for (int i = 0; warnings != null && i < warnings.getEIAErrorCount(); i++) {
			ids.append(warnings.getEIAError(i).getErrorID()).append(' ').append(warnings.getEIAError(i).getErrorText()).append(';');
		}
		return ids.toString();
	}
}
