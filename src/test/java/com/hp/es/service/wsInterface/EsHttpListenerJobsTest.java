/*
 * Starts one EsHttpListener for the class and captures what its start-up writes to the es101.log
 * logger. It then checks request handling two ways: processRequest with an XML string, and service
 * with proxy request and response objects that act as a POST. request builds the EIAMessage text,
 * bySnRequest fills it for getEntitlementBySn with a fixed serial and country, and error parses a
 * reply and requires it to be an error message. The log appender is attached only around init and
 * around one request, so no other test's logging is captured.
 */
package com.hp.es.service.wsInterface;

import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.xml.MarshalHelper;
import com.hp.es.stubs.sap.SapStandIn;
import com.hp.es.xml.service.EIAError;
import com.hp.es.xml.service.EIAMessage;
import com.hp.es.xml.service.types.MessageTypeType;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the service start and of the request cycle, run through EsHttpListener as the servlet
 * container drives it: init(), then processRequest(String) or a POST through service(..).
 */
public class EsHttpListenerJobsTest {

	private static EsHttpListener listener;

	/** the ES log written while the listener started */
	private static String startLog;

	@BeforeClass
	public static void startListener() throws Exception {
		ESLog.isDebugLogEnabled(); // loads the log configuration before the appender is added
		StringWriter log = new StringWriter();
		// SimpleLayout writes only the level and the message, so the assertions match on message
		// text.
		WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
		Logger.getLogger("es101.log").addAppender(appender);
		try {
			SapStandIn.startIfNotRunning();
			listener = new EsHttpListener();
			listener.init();
		} finally {
			// The appender is removed in finally so that an exception from init does not leave it
			// collecting every later log line.
			Logger.getLogger("es101.log").removeAppender(appender);
		}
		startLog = log.toString();
	}

	/** An EIAMessage request with the given credentials and EsRequest content */
	private static String request(String user, String password, String operation, String requestContent) {
		// Credentials and content go into the XML unescaped. An empty user therefore becomes an
		// empty UserName element rather than a missing one, which the authentication test relies
		// on.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><EIAMessage><MessageHeader><MessageID>1</MessageID>"
				+ "<MessageType>request</MessageType><ServiceDescriptor><ServiceID>ES</ServiceID><MajorVersion>10</MajorVersion>"
				+ "<MinorVersion>1</MinorVersion></ServiceDescriptor><MessageSecurity><SecurityCredentials><UserName>" + user
				+ "</UserName><UserPassword>" + password + "</UserPassword></SecurityCredentials></MessageSecurity></MessageHeader>"
				+ "<MessageBody><EsRequest><Operation>" + operation + "</Operation><ClientAppID>TEST</ClientAppID>" + requestContent
				+ "</EsRequest></MessageBody></EIAMessage>";
	}

	private static String bySnRequest(String user, String password, String includeAddresses, String checkDate) {
		return request(user, password, "getEntitlementBySn", "<EntitlementBySnRequest><IncludeAddresses>" + includeAddresses
				+ "</IncludeAddresses><EntitlementCheckDate>" + checkDate + "</EntitlementCheckDate><IsoCountryCd>US</IsoCountryCd>"
				+ "<SerialNumber>HPSEJG1001</SerialNumber></EntitlementBySnRequest>");
	}

	/** Parses a reply and returns its EIAError (the reply must be an error message) */
	private static EIAError error(String reply) throws Exception {
		// The reply must start with this exact XML declaration before it is parsed. MessageType
		// ERROR is then required, so a normal reply fails here instead of returning no error.
		Assert.assertTrue(reply, reply.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"));
		EIAMessage message = MarshalHelper.unmarshalUsingEIAMappingFile(reply, null);
		Assert.assertEquals(MessageTypeType.ERROR, message.getMessageHeader().getMessageType());
		return message.getMessageBody().getEIAError();
	}

	/** POSTs a body through the servlet cycle (sign-in, access check, processing) and returns the answer */
	private static String post(String body) throws Exception {
		// The body is encoded as UTF-8 once. isFinished reports the end when no bytes remain, and
		// isReady is always true because the bytes are already in memory.
		final ByteArrayInputStream bytes = new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8));
		final ServletInputStream in = new ServletInputStream() {
			public int read() {
				return bytes.read();
			}
			public boolean isFinished() {
				return bytes.available() == 0;
			}
			public boolean isReady() {
				return true;
			}
			public void setReadListener(ReadListener readListener) {
			}
		};
		// This dynamic proxy answers only getMethod, getProtocol and getInputStream; every other
		// call returns null. A method with a primitive return type would throw
		// NullPointerException when the proxy returns null, so the servlet path under test must
		// call none of them.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(EsHttpListenerJobsTest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getMethod":
						return "POST";
					case "getProtocol":
						return "HTTP/1.1";
					case "getInputStream":
						return in;
					default:
						return null;
					}
				});
		final StringWriter answer = new StringWriter();
		final PrintWriter writer = new PrintWriter(answer);
		// The response proxy hands out a PrintWriter over a StringWriter and turns any sendError
		// into a test failure showing its status code. Answers must therefore arrive in the body.
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(EsHttpListenerJobsTest.class.getClassLoader(),
				new Class<?>[] { HttpServletResponse.class }, (proxy, method, args) -> {
					if ("getWriter".equals(method.getName())) {
						return writer;
					}
					if ("sendError".equals(method.getName())) {
						Assert.fail("HTTP error " + args[0]);
					}
					return null;
				});
		listener.service(request, response);
		writer.flush();
		return answer.toString();
	}

	@Test
	public void initRunsTheSampleRequestAndLogsHowItEnded() {
		// The second message shows that init sent a getEntitlementBySn request through processing
		// during start-up.
		Assert.assertTrue(startLog, startLog.contains("Entitlement Service (ES) started up successfully"));
		Assert.assertTrue(startLog, startLog.contains("operation getEntitlementBySn processed"));
	}

	@Test
	public void requestIsAnsweredWithAWellFormedEIAMessage() throws Exception {
		String reply = listener.processRequest(bySnRequest("esbasic", "esbasic-pw", "false", "2024-01-31"));
		EIAMessage message = MarshalHelper.unmarshalUsingEIAMappingFile(reply, null);
		// Only the shape is checked: a header type plus either a reply or an error body. The
		// outcome of the lookup itself does not matter.
		Assert.assertNotNull(reply, message.getMessageHeader().getMessageType());
		Assert.assertTrue(reply, message.getMessageBody().getEsReply() != null || message.getMessageBody().getEIAError() != null);
	}

	@Test
	public void unregisteredOperationGivesError9999() throws Exception {
		EIAError error = error(listener.processRequest(request("esbasic", "esbasic-pw", "getNothing", "")));
		Assert.assertEquals("9999", error.getErrorID());
		Assert.assertEquals("Internal error: Operation getNothing could not be found", error.getErrorText());
	}

	@Test
	public void malformedDateGivesError120AndLogsTheRequestWithoutPassword() throws Exception {
		StringWriter log = new StringWriter();
		WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
		Logger.getLogger("es101.log").addAppender(appender);
		EIAError error;
		try {
			// The check date names a day the month does not have. The XML parses, but the date
			// does not, which gives error 120.
			error = error(listener.processRequest(bySnRequest("esbasic", "esbasic-pw", "false", "2024-02-30")));
		} finally {
			Logger.getLogger("es101.log").removeAppender(appender);
		}
		Assert.assertEquals("120", error.getErrorID());
		Assert.assertTrue(error.getErrorText(), error.getErrorText().startsWith("Invalid data: invalid date: 2024-02-30"));
		// The logged request must keep the user name but not the password, so the request line is
		// masked rather than dropped from the log.
		Assert.assertTrue(log.toString(), log.toString().contains("Request String=") && log.toString().contains("<UserName>esbasic</UserName>"));
		Assert.assertFalse(log.toString(), log.toString().contains("esbasic-pw"));
	}

	@Test
	public void unparsableXmlGivesError201() throws Exception {
		// The message header is never closed, so the XML cannot be parsed and no field can be
		// named. Hence error 201 with an undetermined field.
		EIAError error = error(listener.processRequest("<EIAMessage><MessageHeader></EIAMessage>"));
		Assert.assertEquals("201", error.getErrorID());
		Assert.assertTrue(error.getErrorText(), error.getErrorText().startsWith("Invalid field value: (could not determine which)"));
	}

	@Test
	public void emptyUserOrPasswordGivesAuthenticationFailure() throws Exception {
		// These requests go through post so the sign-in step of the servlet cycle is included. An
		// empty user name and an empty password each give 111.
		EIAError error = error(post(bySnRequest("", "esbasic-pw", "false", "2024-01-31")));
		Assert.assertEquals("111", error.getErrorID());
		Assert.assertEquals("Authentication failure", error.getErrorText());
		Assert.assertEquals("Authentication failure", error(post(bySnRequest("esbasic", "", "false", "2024-01-31"))).getErrorText());
	}

	@Test
	public void privilegeRulesGiveAuthorizationFailure() throws Exception {
		// basic access may not ask for contracts, nor for addresses
		EIAError error = error(post(request("esbasic", "esbasic-pw", "getContractEntitlement", "")));
		Assert.assertEquals("111", error.getErrorID());
		Assert.assertEquals("Authorization failure", error.getErrorText());
		// Even the escontract user gets the same failure once IncludeAddresses is true.
		Assert.assertEquals("Authorization failure", error(post(bySnRequest("escontract", "escontract-pw", "true", "2024-01-31"))).getErrorText());
	}

	@Test
	public void wrapMessageEnvellopeGivesAParsableEIAMessage() throws Exception {
		// The payload starts with a space and carries its own XML declaration. Parsing the result
		// shows that wrapMessageEnvellope still produces a valid EIAMessage with the operation,
		// user and request type in place.
		String wrapped = listener.wrapMessageEnvellope("ES", "10", "1", "esbasic", "esbasic-pw", "", "",
				" <?xml version=\"1.0\" encoding=\"UTF-8\"?> <EsRequest><Operation>getEntitlementBySn</Operation></EsRequest>");
		EIAMessage message = MarshalHelper.unmarshalUsingEIAMappingFile(wrapped, null);
		Assert.assertEquals("getEntitlementBySn", message.getMessageBody().getEsRequest().getOperation());
		Assert.assertEquals("esbasic", message.getMessageHeader().getMessageSecurity().getSecurityCredentials().getUserName());
		Assert.assertEquals(MessageTypeType.REQUEST, message.getMessageHeader().getMessageType());
	}
}
