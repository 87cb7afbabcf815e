/*
 * Stand-in for HP's SIF library class com.hp.sif.http.SifHttpErrorException (not available):
 * thrown by a servlet hook to make the UTF8Servlet answer with an HTTP error status.
 */
package com.hp.sif.http;

/**
 * Asks the servlet framework to answer with the HTTP status and message it carries.
 */
public class SifHttpErrorException extends Exception {

	private static final long serialVersionUID = 1L;

	private int httpReturnCode;
	private String httpReturnMessage;

	public SifHttpErrorException() {
		super();
	}

	public int getHttpReturnCode() {
		return httpReturnCode;
	}

	public void setHttpReturnCode(int httpReturnCode) {
		this.httpReturnCode = httpReturnCode;
	}

	public String getHttpReturnMessage() {
		return httpReturnMessage;
	}

	public void setHttpReturnMessage(String httpReturnMessage) {
		this.httpReturnMessage = httpReturnMessage;
	}

	/**
	 * @see java.lang.Throwable#getMessage()
	 */
	@Override
	public String getMessage() {
		return httpReturnCode + " " + httpReturnMessage;
	}
}
