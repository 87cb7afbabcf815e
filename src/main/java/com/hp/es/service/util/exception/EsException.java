package com.hp.es.service.util.exception;

import com.hp.es.service.util.EsLogLevel;
import com.hp.sif.SifException;

/**
 * Es exception to be thrown in case of a problem
 */
public class EsException extends SifException {

	/**
	 * Fixed serialization id, so serialized instances stay compatible while the fields are
	 * unchanged.
	 */
	private static final long serialVersionUID = 4570072516075371613L;
	/**
	 * Starts at EsLogLevel.DEBUG until a caller raises it with setLogLevel.
	 */
	private int logLevel = EsLogLevel.DEBUG;

	/**
	 * Method getLogLevel.
	 * @return int
	 */
	public int getLogLevel() {
		return logLevel;
	}

	/**
	 * Method setLogLevel.
	 * @param logLevel The logLevel to set
	 */
	public void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}

	/**
	 * @see java.lang.Throwable#getMessage()
	 */
	@Override
	public String getMessage() {
		String message = null;
		message = super.getMessage() + "\n";
		// The returned text is built only from the SifException error fields: id, level, class and
		// text.
		message =
			"Id "
				+ this.getErrorID()
				+ " ,ErrorLevel "
				+ this.getErrorLevel()
				+ " ,ErrorClass "
				+ this.getErrorClass()
				+ " ,ErrorText "
				+ this.getErrorText();
		return message;
	}

}
