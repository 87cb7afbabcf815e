/*
 * Stand-in for HP's SIF library class com.hp.sif.SifException (not available): the checked error
 * carrier of the SIF framework. Its fields are those of an EIA error (id, text, level, class,
 * time stamp, data payload).
 */
package com.hp.sif;

/**
 * Checked exception carrying an EIA error: id, text, level, class, time stamp and data payload.
 */
public class SifException extends Exception {

	private static final long serialVersionUID = 1L;

	private String errorID;
	private String errorText;
	private String errorLevel;
	private String errorClass;
	private String timeStamp;
	private Object dataPayload;

	public SifException() {
		super();
	}

	public String getErrorID() {
		return errorID;
	}

	public void setErrorID(String errorID) {
		this.errorID = errorID;
	}

	public String getErrorText() {
		return errorText;
	}

	public void setErrorText(String errorText) {
		this.errorText = errorText;
	}

	public String getErrorLevel() {
		return errorLevel;
	}

	public void setErrorLevel(String errorLevel) {
		this.errorLevel = errorLevel;
	}

	public String getErrorClass() {
		return errorClass;
	}

	public void setErrorClass(String errorClass) {
		this.errorClass = errorClass;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public Object getDataPayload() {
		return dataPayload;
	}

	public void setDataPayload(Object dataPayload) {
		this.dataPayload = dataPayload;
	}

	/**
	 * @see java.lang.Throwable#getMessage()
	 */
	@Override
	public String getMessage() {
		return errorID + ": " + errorText;
	}
}
