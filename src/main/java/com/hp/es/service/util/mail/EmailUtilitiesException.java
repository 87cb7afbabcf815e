package com.hp.es.service.util.mail;

/**
 * Email Utilities Exception
 */
public class EmailUtilitiesException extends Exception {

    private static final long serialVersionUID = 8477743502828876952L;

    /**
     * Default constructor
     */
    public EmailUtilitiesException() {
        // Carries neither message nor cause, so getMessage returns null.
        super();
    }

    /** Constructor.
     * @param message - the message explaining the exception
     */
    public EmailUtilitiesException(final String message) {
        super(message);
    }
}
