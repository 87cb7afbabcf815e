package com.hp.es.tm.util.exception;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;

public class TmException extends Exception {
	private static final long serialVersionUID = -4343343957232876617L;

	private Throwable cause = null;

	private String clientMessage = null;

	private Object additionalInformation = null;

	private int errorCode = 0;

	public TmException() {
	}

	public TmException(Throwable inCause) {
		// The message is the cause's toString(); a null cause gives a null message.
		super(inCause == null ? null : inCause.toString());
		cause = inCause;
	}

	public TmException(String inMessage) {
		super(inMessage);
	}

	public TmException(String inMessage, Throwable inCause) {
		this(inMessage);
		cause = inCause;
	}

	/**
	 * @return Returns the additionalInformation.
	 */
	public Object getAdditionalInformation() {
		return (additionalInformation);
	}

	/**
	 * Gets the cause for this Throwable
	 */
	@Override
	public Throwable getCause() {
		return cause;
	}

	/**
	 * @return Returns the clientMessage.
	 */
	public String getClientMessage() {
		return (clientMessage);
	}

	/**
	 * @return Returns the errorCode.
	 */
	public int getErrorCode() {
		return (errorCode);
	}

	/**
	 * Initializes the <i>cause</i> of this throwable to the specified value. (The cause is the throwable that caused this throwable to get thrown.)
	 * 
	 */
	@Override
	public synchronized Throwable initCause(Throwable inCause) {
		if (this == inCause) {
			throw new IllegalArgumentException("The casue cannot be the same as this object.");
		}
		// The cause can be set only once, and a cause given to a constructor counts.
		if (cause != null) {
			throw new IllegalStateException("Casue already defined.");
		}
		cause = inCause;
		return (this);
	}

	/**
	 * Prints the exception and its cause to stderr.
	 */
	@Override
	public void printStackTrace() {
		super.printStackTrace();
		if (cause != null) {
			cause.printStackTrace();
		}
	}

	/**
	 * Prints the exception and its cause stack trace to a stream.
	 * 
	 * @param inStream
	 *            the <code>PrintStream</code> to use
	 */
	@Override
	public void printStackTrace(PrintStream inStream) {

		// Locking the stream keeps this trace and its cause together when other threads print to
		// the same stream.
		synchronized (inStream) {
			super.printStackTrace(inStream);
			if (cause != null) {
				inStream.println("chained exception:");
				cause.printStackTrace(inStream);
			}
		}

	}

	/**
	 * Prints the exception and its cause stack trace to a writer.
	 * 
	 * @param inWriter
	 *            the <code>PrintWriter</code> to use
	 */
	@Override
	public void printStackTrace(PrintWriter inWriter) {

		synchronized (inWriter) {
			super.printStackTrace(inWriter);
			if (cause != null) {
				inWriter.println("chained exception:");
				cause.printStackTrace(inWriter);
			}
		}

	}

	/**
	 * @param inInfo
	 *            The additionalInformation to set.
	 */
	public void setAdditionalInformation(Object inInfo) {
		additionalInformation = inInfo;
	}

	/**
	 * @param inMessage
	 *            The clientMessage to set.
	 */
	public void setClientMessage(String inMessage) {
		clientMessage = inMessage;
	}

	/**
	 * @param inErrorCode
	 *            The errorCode to set.
	 */
	public void setErrorCode(int inErrorCode) {
		errorCode = inErrorCode;
	}

	// Guards against recursion: printing the stack trace calls toString() again.
	private boolean firstTimeToString = true;

	/**
	 * Gets exception as string with additional information
	 */
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		// Printing the stack trace below calls toString() on this object again. While the flag is
		// false, that nested call returns an empty string, so the trace's header line comes out
		// blank.
		if(firstTimeToString) {
			firstTimeToString=false;
			buffer.append("message: [");
			buffer.append(getMessage());
			buffer.append("]\n");			
			buffer.append("stack trace: [");
			StringWriter stringWriter = new StringWriter();
			PrintWriter printWriter = new PrintWriter(stringWriter);
			super.printStackTrace(printWriter);
			String theStackTrace = stringWriter.toString();
			// Drops the blank header line and keeps only the frames. If the trace has no newline,
			// indexOf gives -1 and the whole text is kept.
			buffer.append(theStackTrace.substring(theStackTrace.indexOf("\n")+1));
			buffer.append("]\n");	
			buffer.append("clientMessage: [");
			buffer.append(clientMessage);
			buffer.append("]\n");
			buffer.append("additionalInformation: [");
			buffer.append(additionalInformation);
			buffer.append("]\n");
			buffer.append("errorCode: [");
			buffer.append(errorCode);
			buffer.append("]\n");
			
			// This local hides the field so the loop can step along the chain without changing the
			// stored cause.
			Throwable cause = this.cause;
			while(cause != null) {
				buffer.append("chained exception (cause): [");
				stringWriter = new StringWriter();
				printWriter = new PrintWriter(stringWriter);
				cause.printStackTrace(printWriter);
				theStackTrace = stringWriter.toString();
				buffer.append(theStackTrace);
				buffer.append("]\n");
				// For a SQLException the walk follows getNextException(), not getCause(), so a
				// SQLException's own cause is not listed.
				if (cause instanceof SQLException) {
					cause = ((SQLException) cause).getNextException();
				} else if (cause instanceof Exception) {
					cause = ((Exception) cause).getCause();
				} else {
					cause = cause.getCause();
				}
			}
			// Resets the flag so the next toString() call builds the full text again.
			firstTimeToString = true;
		}
		return(buffer.toString());
	}
}
