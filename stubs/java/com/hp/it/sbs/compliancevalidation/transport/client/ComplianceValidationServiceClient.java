/*
 * Stand-in for HP's Compliance Validation Service (SBS) web-service client
 * com.hp.it.sbs.compliancevalidation.transport.client.ComplianceValidationServiceClient (not
 * available). Instead of calling the service it checks the device against the list of devices not
 * eligible for service in cvs-not-eligible.properties on the class path:
 *   serial.<SERIAL NUMBER>=<message id>|<message text>
 *   country.<ISO COUNTRY CODE>=<message id>|<message text>
 * A hit answers an error message (type "E") per matching entry, otherwise no message.
 */
package com.hp.it.sbs.compliancevalidation.transport.client;

import com.hp.it.egitsbs.core.client.beans.ServiceAuthentication;
import com.hp.it.sbs.compliancevalidation.beans.AppContext;
import com.hp.it.sbs.compliancevalidation.beans.ComplianceValidationDevice;
import com.hp.it.sbs.compliancevalidation.beans.ComplianceValidationReply;
import com.hp.it.sbs.compliancevalidation.beans.FraudMessageBSO;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

/**
 * Client of the Compliance Validation Service.
 */
public class ComplianceValidationServiceClient {

	/** the list of devices not eligible for service, on the class path */
	static final String NOT_ELIGIBLE_FILE = "cvs-not-eligible.properties";

	private static final String ERROR_TYPE = "E";

	public ComplianceValidationServiceClient(ServiceAuthentication authentication) {
	}

	/**
	 * Checks whether the device may get service.
	 * 
	 * @param context the calling application and its transaction
	 * @param device the device (serial number and country are checked)
	 * @param obligationDomains comma-separated domains (WARRANTY, CONTRACT, CAREPACK)
	 * @return response code "OK" and no message, or "NOK" and one error message per hit
	 * @throws IOException if the list cannot be read
	 */
	public ComplianceValidationReply validateComplianceValidationDeviceByObligationDomain(AppContext context,
			ComplianceValidationDevice device, String obligationDomains) throws IOException {
		Properties notEligible = new Properties();
		InputStream in = ComplianceValidationServiceClient.class.getClassLoader().getResourceAsStream(NOT_ELIGIBLE_FILE);
		if (in == null) {
			throw new FileNotFoundException(NOT_ELIGIBLE_FILE);
		}
		try {
			notEligible.load(in);
		} finally {
			in.close();
		}
		List<FraudMessageBSO> messages = new ArrayList<FraudMessageBSO>();
		addMessage(messages, notEligible, "serial.", device.getSerialNumber());
		addMessage(messages, notEligible, "country.", device.getCountryCode());
		return new ComplianceValidationReply(UUID.randomUUID().toString(), messages.isEmpty() ? "OK" : "NOK", messages);
	}

	private static void addMessage(List<FraudMessageBSO> messages, Properties notEligible, String prefix, String value) {
		String entry = value == null ? null : notEligible.getProperty(prefix + value.trim().toUpperCase());
		if (entry != null) {
			int bar = entry.indexOf('|');
			messages.add(new FraudMessageBSO(ERROR_TYPE, entry.substring(0, bar).trim(), entry.substring(bar + 1).trim()));
		}
	}
}
