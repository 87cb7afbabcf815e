package com.hp.es.service.orchestration.sap;

import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.sif.SifException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.ws.BindingProvider;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.soap.SOAPFaultException;

/**
 * Calls one SAP function on one SAP host through the JAX-WS client that wsimport
 * generates from src/main/wsdl/&lt;FUNCTION&gt;.wsdl (bare style: the port method takes
 * the request bean and returns the response bean).
 * <p>
 * The generated classes are found from the request bean: the service class is
 * &lt;request class&gt;Service in the request's package (the WSDL's service is named
 * &lt;FUNCTION&gt;Service, as SAP publishes it), the port is the service's
 * &#64;WebEndpoint getter and the operation is the port method that takes the request.
 * Adding a SAP function therefore only needs its WSDL and its wsimport execution in
 * pom.xml. The ports are kept in a CachedPortPool, one port per concurrent call.
 */
class MetroFunctionAccess extends MetroSOAPAccess {

	private final String _function;
	private Service _service = null;
	private Method _portGetter = null;
	private Method _operation = null;
	private CachedPortPool<Object> _ports = new CachedPortPool<Object>();
	private final AtomicInteger _portsCreated = new AtomicInteger();
	private final AtomicInteger _calls = new AtomicInteger();
	private final AtomicInteger _failures = new AtomicInteger();

	MetroFunctionAccess(String function, String url, String user, String password,
			long connectionTimeout, long unavailibilityDuration) {
		super(url, user, password, connectionTimeout, unavailibilityDuration);
		_function = function;
	}

	/**
	 * Finds the generated service, port getter and operation for a request bean.
	 */
	private synchronized void initService(Object request) throws Exception {
		if (_service != null) {
			return;
		}
		Class<?> serviceClass = Class.forName(request.getClass().getName() + "Service", true, request.getClass().getClassLoader());
		for (Method m : serviceClass.getMethods()) {
			if (m.isAnnotationPresent(WebEndpoint.class) && m.getParameterCount() == 0) {
				_portGetter = m;
			}
		}
		for (Method m : _portGetter.getReturnType().getMethods()) {
			if (m.getParameterCount() == 1 && m.getParameterTypes()[0].isInstance(request)) {
				_operation = m;
			}
		}
		if (_operation == null) {
			throw new IllegalStateException("No operation of " + _portGetter.getReturnType().getName() + " takes a " + request.getClass().getName());
		}
		_service = (Service) serviceClass.getConstructor().newInstance();
	}

	@Override
	public SapSOAPReply execute(String namespace, String methodName, Object packageRequest) throws SifException, SapAccessFailureException {
		long startTime = System.currentTimeMillis();
		_calls.incrementAndGet();
		Object port = null;
		try {
			initService(packageRequest);
			long serviceTime = System.currentTimeMillis();
			port = _ports.borrowObject();
			if (port == null) {
				port = _portGetter.invoke(_service);
				_portsCreated.incrementAndGet();
			}
			setupPortProperties((BindingProvider) port);
			long portTime = System.currentTimeMillis();

			Object response = _operation.invoke(port, packageRequest);
			logTime(methodName, startTime, serviceTime, portTime, System.currentTimeMillis());
			return new SapSOAPReply(response);
		} catch (InvocationTargetException e) {
			_failures.incrementAndGet();
			Throwable cause = e.getCause();
			if (cause instanceof WebServiceException && !(cause instanceof SOAPFaultException)) {
				ESLog.error("SAP " + methodName + " at " + _url + " cannot be reached: " + cause);
				throw new SapAccessFailureException("SAP " + methodName + " at " + _url + " cannot be reached: " + cause, cause);
			}
			ESLog.error("SAP " + methodName + " at " + _url + " failed", cause);
			throw ErrorFactory.getSifException(9999, "SAP " + methodName + " failed", String.valueOf(cause));
		} catch (Exception e) {
			_failures.incrementAndGet();
			ESLog.error("Cannot call SAP " + methodName + " with the generated client", e);
			throw ErrorFactory.getSifException(9999, "Cannot call SAP " + methodName, e.toString());
		} finally {
			if (port != null) {
				_ports.returnObject(port);
			}
		}
	}

	/**
	 * The host is available again: its ports are created anew.
	 */
	@Override
	protected void recacheService() {
		_ports = new CachedPortPool<Object>();
	}

	/**
	 * @return the state and usage of the port pool of this function
	 */
	String getState() {
		return "\n\tPool " + _function + "\tavailable " + isAvailable()
			+ "\tnumber of ports created " + _portsCreated.get()
			+ "\tcurrent idle ports " + _ports.objects.size()
			+ "\tnumber of calls " + _calls.get()
			+ "\tnumber of failures " + _failures.get();
	}
}
