package com.hp.es.service.util.xml;

import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.xml.service.EIAMessage;
import com.hp.es.xml.util.CastorUtil;
import com.hp.ruc.metrics.MetricsEntry;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import org.exolab.castor.core.exceptions.CastorException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.xml.sax.SAXException;

/**
 * This is just a simple container class that holds static methods, which are
 * used to serialize and model2XML objects.
 */
public class MarshalHelper {

	/**
	 * This method will perform the marshalling (serialization) of
	 * internal model objects.
	 * 
	 * @param reply
	 *            the object to be serialized
	 * @param metricsHandler
	 *            the metrics handler to be used
	 * @return a string containing the serialized object
	 * @throws SifException
	 *             in case the serialization failed
	 */
	public static String marshal(Object reply, MetricsHandler metricsHandler)
			throws SifException {

		// check arguments
		if (reply == null) {
			// A null reply fails fast with internal error 9999, before any metrics entry is
			// opened.
			throw ErrorFactory.getSifException(9999,
					"Cannot marshal a null-object");
		}

		// if we don't have a metrics handler, just create a new (temp) metrics
		// handler, needed to make "addEntry" committing a new metrics entry ...
		if (metricsHandler == null) {
			// A throwaway handler makes addEntry return an entry, so marshalling is always timed,
			// even when the caller passes no handler.
			metricsHandler = new MetricsHandler();
		}

		// The class name is used only to label log messages.
		String messageType = reply.getClass().getName(); // just used for error
															// logging

		// create a Marshaller and serialize
		String output = null;
		StringWriter writer = new StringWriter();
		MetricsEntry metricsEntry = null;
		if (metricsHandler != null) {
			metricsEntry = metricsHandler
					.addEntry("MarshalHelper.marshal()");
		}
		try {
			if (metricsEntry != null) {
				// Timing starts before the marshaller is fetched, so its setup is counted too.
				metricsEntry.actionStart();
			}

			Marshaller ma = CastorUtil.getMarshaller(writer);
			ma.marshal(reply);
			// Every failure path throws a 9999 SifException, so a returned value always comes from
			// a completed marshal.
			output = writer.toString();
		} catch (CastorException ce) {
			ESLog.error(
					"CastorException while marshalling " + messageType, ce);
			throw ErrorFactory.getSifException(9999,
					"CastorException: " + ce.getMessage());
		} catch (SAXException se) {
			ESLog.error("SAXException while marshalling " + messageType,
					se);
			throw ErrorFactory.getSifException(9999,
					"SAXException: " + se.getMessage());
		} catch (IOException e) {
			ESLog.error("IOException while marshalling " + messageType, e);
			throw ErrorFactory.getSifException(9999, e.toString());
		} finally {
			try {
				// Errors from closing are ignored, so the metrics entry below is still closed.
				writer.close();
			} catch (Exception cex) {
			}

			// Runs in finally, so the entry is ended on both success and failure.
			if (metricsEntry != null)
				metricsEntry.actionDone();
		}

		return output;
	}

	/**
	 * This method will perform the unmarshalling (deserialization) of
	 * internal model objects.
	 * 
	 * @param bodyXml
	 *            an xml string, representing the object to be deserialized
	 * @param metricsHandler
	 *            the metrics handler to be used
	 * @param type
	 *            specifies the target object class (specified as Class class)
	 * @return an object (as a handler, which needs to be cast in the caller)
	 * @throws SifException
	 *             in case the unserialization failed
	 */
	public static Object unmarshal(String bodyXml,
			MetricsHandler metricsHandler, Class type) throws SifException {

		// check arguments
		if (bodyXml == null) {
			// Both argument checks fail with 9999 before any metrics entry is opened.
			throw ErrorFactory.getSifException(9999,
					"Cannot unmarshal a null xml string");
		}
		if (type == null) {
			throw ErrorFactory
					.getSifException(9999,
							"Cannot unmarshal when type (class) "
									+ "was not specified");
		}

		// deserialize the given xml string
		MetricsEntry metricsEntry = null;
		// Unlike marshal, without a handler this call runs untimed.
		if (metricsHandler != null) {
			metricsEntry = metricsHandler
					.addEntry("MarshalHelper.unmarshal()");
		}
		Object request = null;
		Unmarshaller uma = null;
		StringReader reader = null;

		try {
			if (metricsEntry != null) {
				metricsEntry.actionStart();
			}

			reader = new StringReader(bodyXml);
			// Permissive unmarshaller for the given class; the caller must cast the result.
			uma = CastorUtil.getPermissiveUnmarshaller(type);
			request = uma.unmarshal(reader);
		} catch (Exception e) {
			ESLog.info("Exception while unmarshalling a request", e);

			// Any failure becomes error 201, with the text cut to 200 characters plus " ...", so
			// 250 characters become 204.
			String msg = e.getClass().getName() + ": " + e.getMessage();
			if (msg.length() > 200)
				msg = msg.substring(0, 200) + " ...";

			throw ErrorFactory.getSifException(201,
					"(could not determine which)", msg);
		} finally {
			try {
				reader.close();
			} catch (Exception ex) {
				ESLog.error("error when closing streams", ex);
			}

			if (metricsEntry != null) {
				metricsEntry.actionDone();
			}
		}

		return request;
	}

	/**
	 * Alternative unmarshaller for the EIA Message. Uses a mapping file to map
	 * the data to the EIAMessage objects rather than relying on the annotations
	 * within the objects.
	 * 
	 * @param xml
	 * @param metricsHandler
	 * @return the EIA Message
	 * @throws SifException
	 */
	public static EIAMessage unmarshalUsingEIAMappingFile(String xml,
			MetricsHandler metricsHandler) throws SifException {

		if (xml == null) {
			throw ErrorFactory.getSifException(9999,
					"Cannot unmarshal a null xml string");
		}

		// deserialize the given xml string
		MetricsEntry metricsEntry = null;
		if (metricsHandler != null) {
			metricsEntry = metricsHandler
					.addEntry("MarshalHelper.unmarshal()");
		}
		EIAMessage request = null;
		Unmarshaller uma = null;
		StringReader reader = null;

		try {
			if (metricsEntry != null) {
				metricsEntry.actionStart();
			}

			reader = new StringReader(xml);
			// Create an unmarshaler from the mappings file
			uma = CastorUtil.getUnmarshallerUsingEIAMessageMappingFile();
			// The mapping file decides the root class; if it is not an EIAMessage, the
			// ClassCastException becomes error 201 like any parse error.
			request = (EIAMessage) uma.unmarshal(reader);
		} catch (Exception e) {
			ESLog.debug("Exception while unmarshalling a request", e);
			ESLog.info("Exception while unmarshalling a request");
			// The full request is logged at info level; only the exception text is trimmed.
			ESLog.info("request String=" + xml);

			String msg = e.getClass().getName() + ": " + e.getMessage();
			if (msg.length() > 200)
				msg = msg.substring(0, 200) + " ...";

			throw ErrorFactory.getSifException(201,
					"(could not determine which)", msg);
		} finally {
			try {
				reader.close();
			} catch (Exception ex) {
			}

			if (metricsEntry != null) {
				metricsEntry.actionDone();
			}
		}

		return request;
	}
}
