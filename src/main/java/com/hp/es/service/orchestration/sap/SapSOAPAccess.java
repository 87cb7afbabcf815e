package com.hp.es.service.orchestration.sap;

import com.hp.sif.SifException;

import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBIntrospector;
import javax.xml.bind.Marshaller;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The access to one SAP host (URL, user, password, timeout) for SOAP calls, with its
 * availability: a host that failed is left out for the unavailability duration.
 */
public abstract class SapSOAPAccess {

	private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/**
	 * The JAXB contexts of the requests sent, by SAP function (the request's root element),
	 * to read the replies of the same function.
	 */
	private static final Map<String, JAXBContext> _contexts = new ConcurrentHashMap<String, JAXBContext>();

	protected String _url;
	protected String _user;
	protected String _password;
	protected long _connectionTimeout;
	protected long _unavailibilityDuration;
	protected long _endOfUnavailibility = 0;
	protected boolean _available = true;

	protected SapSOAPAccess(String url, String user, String password,
			long connectionTimeout, long unavailibilityDuration) {
		_url = url;
		_user = user;
		_password = password;
		_connectionTimeout = connectionTimeout;
		_unavailibilityDuration = unavailibilityDuration;
	}

	/**
	 * Calls a SAP function.
	 * 
	 * @param namespace the package of the request and reply classes
	 * @param methodName the SAP function
	 * @param packageRequest the request
	 * @return the reply
	 * @throws SapAccessFailureException if SAP cannot be reached
	 */
	public abstract SapSOAPReply execute(String namespace, String methodName, Object packageRequest) throws SifException, SapAccessFailureException;

	/**
	 * Leaves this host out for the unavailability duration.
	 */
	public synchronized void setUnAvailable() {
		if (_available) {
			_endOfUnavailibility = System.currentTimeMillis() + _unavailibilityDuration;
			_available = false;
		}
	}

	/**
	 * @return false while the unavailability duration of a failure runs
	 */
	public synchronized boolean isAvailable() {
		if (!_available && _endOfUnavailibility < System.currentTimeMillis()) {
			_available = true;
		}
		return _available;
	}

	/**
	 * @return the basic authentication string (base64 of user:password)
	 */
	protected String createAuthString() {
		return Base64.getEncoder().encodeToString((_user + ":" + _password).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Writes the SOAP message of a request bean (a JAXB element class generated from the function's WSDL).
	 * 
	 * @param request the request
	 * @return the SOAP envelope
	 */
	protected String createXMLRequest(Object request) throws Exception {
		JAXBContext context = JAXBContext.newInstance(request.getClass().getPackage().getName(), request.getClass().getClassLoader());
		JAXBIntrospector introspector = context.createJAXBIntrospector();
		_contexts.put(introspector.getElementName(request).getLocalPart(), context);

		Marshaller marshaller = context.createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.TRUE);
		StringWriter body = new StringWriter();
		marshaller.marshal(request, body);
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_ENV + "\"><soap:Body>"
			+ body + "</soap:Body></soap:Envelope>";
	}

	/**
	 * Reads the reply of a SAP function from an HTTP reply (status line, headers and SOAP envelope).
	 * 
	 * @param httpReply the HTTP reply
	 * @param methodName the SAP function
	 * @return the reply bean
	 */
	protected Object unmarshallReply(String httpReply, String methodName) throws Exception {
		JAXBContext context = _contexts.get(methodName);
		if (context == null) {
			throw new IllegalStateException("No request of " + methodName + " was sent");
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document document = factory.newDocumentBuilder().parse(
			new InputSource(new StringReader(httpReply.substring(httpReply.indexOf('<')))));
		NodeList replies = document.getElementsByTagNameNS("*", methodName + "Response");
		if (replies.getLength() == 0) {
			throw new IllegalStateException("No " + methodName + "Response in the SAP reply");
		}
		return JAXBIntrospector.getValue(context.createUnmarshaller().unmarshal(replies.item(0)));
	}

	public String toString() {
		return "SapSOAPAccess [url=" + _url + ", user=" + _user + ", connectionTimeout=" + _connectionTimeout
			+ ", unavailibilityDuration=" + _unavailibilityDuration + ", available=" + _available
			+ ", endOfUnavailibility=" + _endOfUnavailibility + "]";
	}
}
