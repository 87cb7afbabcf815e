package com.hp.es.service;

import com.hp.es.service.compliancevalidation.ComplianceValidationHelper;
import com.hp.es.service.util.Configuration;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.sif.SifException;

/**
 * 
 * Validator for serial number related
 */
public class SerialNumberValidator {

    /**
     * Verify invalid serial number which should be thrown exception.
     * 
     * @param serialNumber  a given serial number
     * @throws SifException exception thrown if validation fails
     */
    public static void verifyInvalidSerialNumber(String serialNumber) throws SifException {
        ESLog.debug("ENTRY");
        if (serialNumber == null || serialNumber.trim().length() == 0) {
            return;
        }

        // Both the serial and the configured list are trimmed and upper-cased, so matching ignores
        // case and surrounding spaces.
        serialNumber = serialNumber.trim().toUpperCase();
        String invalidSNs = Configuration.getInstance().getProperties().getProperty("es.invalid.sn");
        if (invalidSNs != null && invalidSNs.trim().length() > 0) {
            // Spaces around commas are removed and the list is wrapped in commas, so only whole
            // entries match. " abc , x1 " becomes ",ABC,X1,", which matches serial "x1" but not
            // "x" or "abc1".
            invalidSNs = "," + invalidSNs.trim().toUpperCase().replaceAll("\\s*,\\s*", ",") + ",";
            if (invalidSNs.contains("," + serialNumber + ",")) {
                ESLog.error("Invalid serial number: [" + serialNumber + "]");
                throw ComplianceValidationHelper.getInstance().generateSifExceptionForInvalidSn();
            }
        }
        ESLog.debug("EXIT");
    }

    /**
     * Verify invalid prefix of serial number which should be thrown exception.
     * 
     * @param serialNumber a given serial number
     * @throws SifException exception thrown if validation fails
     */
    public static void verifyInvalidSerialNumberPrefix(String serialNumber) throws SifException {
        ESLog.debug("ENTRY");
        if (serialNumber == null || serialNumber.trim().length() == 0) {
            return;
        }

        serialNumber = serialNumber.trim().toUpperCase();
        String invalidSNPrefixs = Configuration.getInstance().getProperties().getProperty("es.invalid.sn.prefix");
        if (invalidSNPrefixs != null && invalidSNPrefixs.trim().length() > 0) {
            String[] prefixArray = invalidSNPrefixs.trim().toUpperCase().split(",");
            for (String prefix : prefixArray) {
                // Empty entries, as from "AB,,CD", are skipped because an empty prefix would match
                // every serial.
                if (prefix != null && prefix.trim().length() > 0) {
                    // The first matching prefix throws the same invalid-serial exception as the
                    // exact-match check.
                    if (serialNumber.startsWith(prefix.trim())) {
                        ESLog.debug("Invalid prefix of serial number: [" + serialNumber + "]");
                        throw ComplianceValidationHelper.getInstance().generateSifExceptionForInvalidSn();
                    }
                }
            }
        }
        ESLog.debug("EXIT");
    }

    /**
     * Verify invalid suffix of serial number which should be thrown exception.
     * 
     * @param serialNumber a given serial number
     * @throws SifException exception thrown if validation fails
     */
    public static void verifyInvalidSerialNumberSuffix(String serialNumber) throws SifException {
        ESLog.debug("ENTRY");
        if (serialNumber == null || serialNumber.trim().length() == 0) {
            return;
        }

        serialNumber = serialNumber.trim().toUpperCase();
        String invalidSNSuffixs = Configuration.getInstance().getProperties().getProperty("es.invalid.sn.suffix");
        if (invalidSNSuffixs != null && invalidSNSuffixs.trim().length() > 0) {
            String[] suffixArray = invalidSNSuffixs.trim().toUpperCase().split(",");
            for (String suffix : suffixArray) {
                if (suffix != null && suffix.trim().length() > 0) {
                    // Empty entries were skipped above, because an empty suffix would match every
                    // serial.
                    if (serialNumber.endsWith(suffix.trim())) {
                        ESLog.debug("Invalid suffix of serial number: [" + serialNumber + "]");
                        throw ComplianceValidationHelper.getInstance().generateSifExceptionForInvalidSn();
                    }
                }
            }
        }
        ESLog.debug("EXIT");
    }

    /**
     * Verify if the length of a given serial number is less than a given minimum
     * In case of null or empty string the validation will not throw exception 
     * @param serialNumber a given serial number
     * @param minimum a given minimum
     * @throws SifException exception thrown if validation fails
     */
    public static void verifySerialNumberLessThan(String serialNumber, int minimum) throws SifException {
        ESLog.debug("ENTRY");
        if (serialNumber == null || serialNumber.trim().length() == 0) {
            return;
        }
        // Uses the trimmed length, so a serial exactly minimum characters long passes. Blank
        // serials are never checked.
        if (serialNumber.trim().length() < minimum) {
            ESLog.debug("Invalid serial number: the length of [" + serialNumber + "] is less than " + minimum);
            throw ErrorFactory.getSifException(120,
                    "Invalid serial number: the length of " + serialNumber + " is less than " + minimum);
        }
        ESLog.debug("EXIT");
    }

    /**
     * Verify if the length of a given serial number is greater than a given maximum
     * In case of null or empty string the validation will not throw exception
     * @param serialNumber a given serial number
     * @param maximum a given maximum
     * @throws SifException exception thrown if validation fails
     */
    public static void verifySerialNumberGreaterThan(String serialNumber, int maximum) throws SifException {
        ESLog.debug("ENTRY");
        if (serialNumber == null || serialNumber.trim().length() == 0) {
            return;
        }
        // A trimmed length equal to maximum passes.
        if (serialNumber.trim().length() > maximum) {
            ESLog.debug("Invalid serial number: the length of [" + serialNumber + "] is greater than " + maximum);
            throw ErrorFactory.getSifException(120,
                    "Invalid serial number: the length of " + serialNumber + " is greater than " + maximum);
        }
        ESLog.debug("EXIT");
    }
}
