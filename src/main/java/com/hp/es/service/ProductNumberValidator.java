package com.hp.es.service;

import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.sif.SifException;

/**
 * 
 * Validator for product number related
 */
public class ProductNumberValidator {

    /**
     * Verify if the length of a given product number is greater than a given maximum
     * In case of null or empty string the validation will not throw exception
     * @param productNumber a given product number
     * @param maximum a given maximum
     * @throws SifException exception thrown if validation fails
     */
    public static void verifyProductNumberGreaterThan(String productNumber, int maximum) throws SifException {
        ESLog.debug("ENTRY");
        if (productNumber == null || productNumber.trim().length() == 0) {
            return;
        }

        // Only the trimmed length counts, so surrounding spaces never cause rejection. A length
        // equal to maximum passes. Code 120 is the same one the serial number length checks use.
        if (productNumber.trim().length() > maximum) {
            ESLog.debug("Invalid product number: the length of [" + productNumber + "] is greater than " + maximum);
            throw ErrorFactory.getSifException(120, 
                    "Invalid product number: the length of " + productNumber + " is greater than " + maximum);
        }
        ESLog.debug("EXIT");
    }
}
