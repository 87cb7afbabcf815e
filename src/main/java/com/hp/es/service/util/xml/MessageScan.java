package com.hp.es.service.util.xml;

import com.hp.es.service.util.exception.MissingDataException;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * Reads single values out of a raw request XML without parsing it (regular expressions), so that a request
 * can be checked (user, password, operation, confidential flags) before it is unmarshalled.
 */
public class MessageScan {

	private final String message;

	/**
	 * @param message the raw request XML
	 */
	public MessageScan(String message) {
		this.message = message;
	}

	/**
	 * @return the value of the ClientAppID element
	 * @throws MalformedPatternException if the search pattern is wrong
	 * @throws MissingDataException if the element is not in the request
	 */
	public String getClientAppId() throws MalformedPatternException, MissingDataException {
		return getValue("ClientAppID");
	}

	/**
	 * @return the value of the Operation element
	 * @throws MalformedPatternException if the search pattern is wrong
	 * @throws MissingDataException if the element is not in the request
	 */
	public String getOperation() throws MalformedPatternException, MissingDataException {
		return getValue("Operation");
	}

	/**
	 * @return the value of the IncludeAddresses element
	 * @throws MalformedPatternException if the search pattern is wrong
	 * @throws MissingDataException if the element is not in the request
	 */
	public String getIncludeAddresses() throws MalformedPatternException, MissingDataException {
		return getValue("IncludeAddresses");
	}

	/**
	 * @return the value of the IncludeContacts element
	 * @throws MalformedPatternException if the search pattern is wrong
	 * @throws MissingDataException if the element is not in the request
	 */
	public String getIncludeContacts() throws MalformedPatternException, MissingDataException {
		return getValue("IncludeContacts");
	}

	/**
	 * @return the value of the UserName element of the security credentials
	 * @throws MalformedPatternException if the search pattern is wrong
	 * @throws MissingDataException if the element is not in the request
	 */
	public String getUserName() throws MalformedPatternException, MissingDataException {
		return getValue("UserName");
	}

	/**
	 * @return the value of the UserPassword element of the security credentials
	 * @throws MalformedPatternException if the search pattern is wrong
	 * @throws MissingDataException if the element is not in the request
	 */
	public String getPassword() throws MalformedPatternException, MissingDataException {
		return getValue("UserPassword");
	}

	/**
	 * Returns the trimmed text of the first element with the given name (case is ignored).
	 * @param tag the element name
	 * @return the text, empty for an empty element
	 * @throws MalformedPatternException if the search pattern is wrong
	 * @throws MissingDataException if the element is not in the request
	 */
	private String getValue(String tag) throws MalformedPatternException, MissingDataException {
		if (message != null) {
			Pattern pattern = new Perl5Compiler().compile("<" + tag + "\\s*>([^<]*)</" + tag + "\\s*>",
					Perl5Compiler.CASE_INSENSITIVE_MASK | Perl5Compiler.READ_ONLY_MASK);
			Perl5Matcher matcher = new Perl5Matcher();
			if (matcher.contains(message, pattern)) {
				MatchResult result = matcher.getMatch();
				return result.group(1).trim();
			}
		}
		throw new MissingDataException("No " + tag + " in the request");
	}
}
