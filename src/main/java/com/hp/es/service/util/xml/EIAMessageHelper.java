package com.hp.es.service.util.xml;

import com.hp.es.xml.service.EIAError;
import com.hp.es.xml.service.EIAMessage;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.MessageBody;
import com.hp.es.xml.service.MessageHeaderType;
import com.hp.es.xml.service.types.MessageTypeType;

/**
 * Builds the EIAMessage envelopes: an empty request, and the reply or error message answering a request.
 * The request message itself is left unchanged.
 */
public class EIAMessageHelper {

	/**
	 * Creates a request message with a header and an empty body.
	 * @param messageId the message id of the header
	 * @return the message; its body receives the EsRequest
	 */
	public static EIAMessage createEmptyEIARequestMessage(String messageId) {
		EIAMessage message = new EIAMessage();
		MessageHeaderType header = new MessageHeaderType();
		header.setMessageID(messageId);
		header.setMessageType(MessageTypeType.REQUEST);
		message.setMessageHeader(header);
		message.setMessageBody(new MessageBody());
		return message;
	}

	/**
	 * Creates the reply message carrying the ES reply for a request message.
	 * @param reply the ES reply
	 * @param request the request message
	 * @return the reply message
	 */
	public static EIAMessage transformRequestInReplyMessage(EsReply reply, EIAMessage request) {
		EIAMessage message = createAnswer(request, MessageTypeType.REPLY);
		message.getMessageBody().setEsReply(reply);
		return message;
	}

	/**
	 * Creates the error message carrying an EIAError for a request message.
	 * @param error the error
	 * @param request the request message
	 * @return the error message
	 */
	public static EIAMessage transformRequestInEIAErrorMessage(EIAError error, EIAMessage request) {
		EIAMessage message = createAnswer(request, MessageTypeType.ERROR);
		message.getMessageBody().setEIAError(error);
		return message;
	}

	/**
	 * Creates an answer with the message id, service descriptor and trailer of the request (no credentials).
	 */
	private static EIAMessage createAnswer(EIAMessage request, MessageTypeType type) {
		EIAMessage message = new EIAMessage();
		MessageHeaderType header = new MessageHeaderType();
		if (request.getMessageHeader() != null) {
			header.setMessageID(request.getMessageHeader().getMessageID());
			header.setServiceDescriptor(request.getMessageHeader().getServiceDescriptor());
		}
		header.setMessageType(type);
		message.setMessageHeader(header);
		message.setMessageBody(new MessageBody());
		message.setMessageTrailer(request.getMessageTrailer());
		return message;
	}
}
