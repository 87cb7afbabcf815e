/*
 * Stand-in for HP's Compliance Validation Service (SBS) client bean
 * com.hp.it.sbs.compliancevalidation.beans.ComplianceValidationDevice (not available): the device
 * to check.
 */
package com.hp.it.sbs.compliancevalidation.beans;

/**
 * The device whose eligibility for service is checked. Every field may be null.
 */
public class ComplianceValidationDevice {

	private String productNumber;
	private String productLine;
	private String serialNumber;
	private String countryCode;
	private String serviceAgreementID;
	private String multiVendorID;
	private String multiVendorName;
	private String multiVendorProductNumber;

	public void setProductNumber(String productNumber) {
		this.productNumber = productNumber;
	}

	public void setProductLine(String productLine) {
		this.productLine = productLine;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setServiceAgreementID(String serviceAgreementID) {
		this.serviceAgreementID = serviceAgreementID;
	}

	public void setMultiVendorID(String multiVendorID) {
		this.multiVendorID = multiVendorID;
	}

	public void setMultiVendorName(String multiVendorName) {
		this.multiVendorName = multiVendorName;
	}

	public void setMultiVendorProductNumber(String multiVendorProductNumber) {
		this.multiVendorProductNumber = multiVendorProductNumber;
	}

	@Override
	public String toString() {
		return "ComplianceValidationDevice[PN " + productNumber + ", PL " + productLine + ", SN " + serialNumber
				+ ", country " + countryCode + ", SAID " + serviceAgreementID + ", MV " + multiVendorID + "/"
				+ multiVendorName + "/" + multiVendorProductNumber + "]";
	}
}
