/*
 * Stand-in for HP's SIF servlet base class com.hp.sif.http.UTF8Servlet (not available). It runs the
 * request cycle the hooks of EsHttpListener are written for:
 *   POST body read as UTF-8; a body without an EIAMessage envelope is wrapped with
 *   wrapMessageEnvellope(..) from the request parameters named like its arguments (serviceId,
 *   majorVersion, minorVersion, userName, userPw, validated, messageId);
 *   if useLdap(): sign-in with getUserPassword(body) against the users file es-users.properties on the
 *   class path, which stands in for the LDAP directory (<user>=<password>[,<ES privilege>]); a failed
 *   sign-in is answered with the EIA error of its SifException (rendered by ES's EIAErrorHelper, as
 *   EsHttpListener renders its errors); then verifyAccess(body, privilege), privilege null for a user
 *   in no ES group; a refusal is answered with createAccessDeniedErrorResponse();
 *   then processRequest(body), answered as text/xml in UTF-8; a SifHttpErrorException is answered
 *   with its HTTP status and message.
 */
package com.hp.sif.http;

import com.hp.es.service.util.ErrorFactory;
import com.hp.es.service.util.xml.EIAErrorHelper;
import com.hp.sif.SifException;
import com.hp.sif.logging.logger.SifLogger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet base of the SIF framework: UTF-8 XML request in, XML reply out.
 */
public abstract class UTF8Servlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/** the users file standing in for the LDAP directory, on the class path */
	static final String USERS_FILE = "es-users.properties";

	private static final String XML_DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";

	public UTF8Servlet() {
		super();
	}

	/**
	 * Handles the request string (an EIAMessage) and returns the reply XML.
	 */
	public abstract String processRequest(String requestString) throws SifHttpErrorException;

	/**
	 * @return true if users must sign in (LDAP) and pass verifyAccess
	 */
	public abstract boolean useLdap();

	/**
	 * @return the keys "user" and "password" taken from the request
	 */
	public abstract HashMap<String, String> getUserPassword(String requestMessage) throws SifException;

	/**
	 * @param privilege the user's ES privilege, null if the user is in no ES group
	 * @throws SifException if the request is not allowed
	 */
	public abstract void verifyAccess(String requestMessage, String privilege) throws SifException;

	/**
	 * @return the reply to a request refused by verifyAccess
	 */
	public abstract String createAccessDeniedErrorResponse() throws SifHttpErrorException;

	/**
	 * @return the request wrapped into an EIAMessage envelope, or null if that failed
	 */
	public abstract String wrapMessageEnvellope(String serviceIdString, String majorVersionString, String minorVersionString,
			String userNameString, String userPwString, String validatedString, String messageIdString, String requestString);

	/**
	 * Runs the request cycle (see the top of this file).
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String body = new String(request.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		String reply;
		try {
			if (body.indexOf("<EIAMessage") < 0) {
				String wrapped = wrapMessageEnvellope(request.getParameter("serviceId"), request.getParameter("majorVersion"),
						request.getParameter("minorVersion"), request.getParameter("userName"), request.getParameter("userPw"),
						request.getParameter("validated"), request.getParameter("messageId"), body);
				if (wrapped != null) {
					body = wrapped;
				}
			}
			if (useLdap()) {
				String privilege;
				try {
					privilege = signIn(getUserPassword(body));
				} catch (SifException e) {
					sifLog("Sign-in failed: " + e.getMessage());
					reply = EIAErrorHelper.toEIAWrappedErrorReplyString(e);
					if (reply == null) {
						response.sendError(HttpURLConnection.HTTP_INTERNAL_ERROR, e.getMessage());
					} else {
						writeReply(response, XML_DECLARATION + reply);
					}
					return;
				}
				try {
					verifyAccess(body, privilege);
				} catch (SifException e) {
					sifLog("Access denied: " + e.getMessage());
					writeReply(response, createAccessDeniedErrorResponse());
					return;
				}
			}
			reply = processRequest(body);
		} catch (SifHttpErrorException e) {
			response.sendError(e.getHttpReturnCode(), e.getHttpReturnMessage());
			return;
		}
		writeReply(response, reply);
	}

	/**
	 * Strips a leading XML declaration (and the white space around it).
	 * 
	 * @return the XML without its declaration; unchanged if it has none
	 */
	protected String removeXMLDeclaration(String xml) {
		if (xml != null) {
			String stripped = xml.stripLeading();
			if (stripped.startsWith("<?xml") && stripped.indexOf("?>") > 0) {
				return stripped.substring(stripped.indexOf("?>") + 2).stripLeading();
			}
		}
		return xml;
	}

	/**
	 * Looks the user up in the users file (the LDAP stand-in).
	 * 
	 * @return the user's ES privilege, null if the user is in no ES group
	 * @throws SifException 111 "Authentication failure" for an unknown user or a wrong password
	 */
	private String signIn(HashMap<String, String> credentials) throws SifException {
		Properties users = new Properties();
		try (InputStream in = UTF8Servlet.class.getClassLoader().getResourceAsStream(USERS_FILE)) {
			if (in != null) {
				users.load(in);
			}
		} catch (IOException e) {
			sifLog("Cannot read " + USERS_FILE + ": " + e);
		}
		String user = credentials.get("user");
		String entry = user == null ? null : users.getProperty(user);
		String[] fields = entry == null ? new String[] { null } : entry.split(",", 2);
		if (fields[0] == null || !fields[0].trim().equals(credentials.get("password"))) {
			throw ErrorFactory.getSifException(111, "Authentication failure");
		}
		return fields.length > 1 && fields[1].trim().length() > 0 ? fields[1].trim() : null;
	}

	private void writeReply(HttpServletResponse response, String reply) throws IOException {
		response.setContentType("text/xml; charset=UTF-8");
		response.getWriter().write(reply);
	}

	/**
	 * Writes to the SIF log.
	 */
	private void sifLog(String text) {
		SifLogger.getInstance().log("SIF.log", text, getClass().getName(), 0, 4);
	}
}
