/*
 * Static helpers that take the client application id, the operation name and the transaction id
 * out of an ES request message. Each walks the message body or header, and returns null (or, for
 * the transaction id, throws TmException) when the needed part is absent.
 */
package com.hp.es.tm.service;

import com.hp.es.service.util.ESLog;
import com.hp.es.tm.util.exception.TmException;
import com.hp.es.xml.service.EIAMessage;

import java.math.BigDecimal;

/**
 * Tool class for getting values from ES request.
 *
 */
final class RequestHelper {

    /**
     * Private constructor.
     */
    private RequestHelper() {
        // Private constructor.
    }

    /**
     *
     * @param request
     *            EIAMessage
     * @return String
     */
    static String getClientAppId(final EIAMessage request) {
        String clientAppId = null;

        if (request.getMessageBody() != null
                && request.getMessageBody().getEsRequest() != null) {
            clientAppId = request.getMessageBody().getEsRequest()
                    .getClientAppID();

            // A null or whitespace-only client app id, such as "  ", falls back to the user name
            // from the header's security credentials.
            if (clientAppId == null || clientAppId.trim().length() < 1) {
                ESLog.debug("use UserName to replace clientAppId");
                clientAppId = request.getMessageHeader().getMessageSecurity()
                        .getSecurityCredentials().getUserName();
            }

            ESLog.debug("ES Client AppId=" + clientAppId);
        }
        return clientAppId;
    }

    /**
     * @param request
     *            EIAMessage
     * @return String
     */
    static String getESOperation(final EIAMessage request) {
        String esOperation = null;

        // Returns null when the body or the ES request is missing; the operation is returned as
        // given, with no trimming or case change.
        if (request.getMessageBody() != null
                && request.getMessageBody().getEsRequest() != null) {
            esOperation = request.getMessageBody().getEsRequest().getOperation();

            ESLog.debug("ES Operation=" + esOperation);
        }
        return esOperation;
    }

    /**
     * @param request
     *            EIAMessage
     * @return BigDecimal
     * @throws TmException
     *             TmException
     */
    public static BigDecimal getTransactionId(final EIAMessage request)
            throws TmException {
        // The message id must be present and non-empty, and it is parsed as a decimal number, so
        // "1042" yields 1042. A non-numeric id makes the BigDecimal constructor throw
        // NumberFormatException instead of TmException.
        if (null != request.getMessageHeader()
                && null != request.getMessageHeader().getMessageID()
                && request.getMessageHeader().getMessageID().length() != 0) {

            return new BigDecimal(request.getMessageHeader().getMessageID());
        } else {
            ESLog.error("Transaction ID is null");
            throw new TmException("Transaction ID is null");
        }
    }
}
