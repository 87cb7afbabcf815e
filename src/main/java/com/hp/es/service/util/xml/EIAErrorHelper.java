package com.hp.es.service.util.xml;

import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.service.util.TransactionIdGenerator;
import com.hp.es.xml.service.EIAError;
import com.hp.es.xml.service.EIAMessage;
import com.hp.es.xml.service.types.MessageTypeType;
import com.hp.sif.SifException;

/**
 * Turns SifExceptions into EIA errors.
 */
public class EIAErrorHelper {

	/**
	 * Converts a SifException into the EIAError answering a transaction, and logs the outcome of the transaction.
	 * @param exception the error
	 * @param transactionId the transaction id
	 * @return the EIAError
	 */
	public static EIAError toEIAError(SifException exception, String transactionId) {
		ESLog.info("Transaction " + transactionId + " ends with error " + exception.getErrorID() + ": " + exception.getErrorText());
		return ErrorFactory.convertSifException(exception);
	}

	/**
	 * Creates a complete EIAMessage XML (without XML declaration) carrying the EIAError of a SifException.
	 * Used when no request message is available, e.g. when the request could not be parsed or was refused.
	 * @param exception the error
	 * @return the XML, or null if it could not be created
	 */
	public static String toEIAWrappedErrorReplyString(SifException exception) {
		try {
			EIAMessage message = EIAMessageHelper.createEmptyEIARequestMessage(TransactionIdGenerator.getInstance().nextId());
			message.getMessageHeader().setMessageType(MessageTypeType.ERROR);
			message.getMessageBody().setEIAError(ErrorFactory.convertSifException(exception));
			return MarshalHelper.marshal(message, null);
		} catch (SifException e) {
			ESLog.error("The error reply could not be created", e);
			return null;
		}
	}
}
