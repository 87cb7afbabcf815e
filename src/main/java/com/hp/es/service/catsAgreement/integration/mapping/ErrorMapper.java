/*
 * Converts source-system error codes into EIAError objects for a CATS agreement transaction.
 * getInstance always builds the Metro subclass bound to the given transaction, and subclasses
 * implement map. Subclasses can use the shared getError lookup, which returns null for blank or
 * "0" codes so that null can mean no error.
 */
package com.hp.es.service.catsAgreement.integration.mapping;

import com.hp.es.service.catsAgreement.orchestration.CatsAgreementTransaction;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.EIAError;

/**
 * Class mapping error objects from source system into the EIAError object.
 * 
 */
public abstract class ErrorMapper
{
    protected CatsAgreementTransaction _transaction;

    protected ErrorMapper(CatsAgreementTransaction transaction)
    {
        _transaction = transaction;
    }

    public static ErrorMapper getInstance(CatsAgreementTransaction transaction)
    {
        return new MetroErrorMapper(transaction);
    }

    /**
     * Returns the EIAError(s) retrieved from CATS source system.
     * 
     * @return EIAError(s)
     * @throws MappingException
     */
    public abstract EIAError map() throws MappingException;

    /**
     * Translates one code into an EIAError by exact string match, prefixing the message with
     * "ASTRO2 <code>: ". For example, code "2508" with message "bad PN" yields error 200 with
     * "ProductNumber" as its second argument and the text "ASTRO2 2508: bad PN".
     */
    protected EIAError getError(String errorCode, String errorMessage)
    {
        // ignore the error 0 since it means success.
        if (errorCode != null && !errorCode.trim().equals("") && !errorCode.trim().equals("0"))
        {
            // The trim applies only to the blank and "0" checks. The comparisons below use the
            // untrimmed code, so " 2503" skips every specific branch and ends in the default 426
            // branch.
            if (errorCode.equals("2503"))
            {
                return ErrorFactory.getEIAError(201, "ASTRO2 " + errorCode + ": "
                        + errorMessage);
            }
            if (errorCode.equals("2507"))
            {
                return ErrorFactory.getEIAError(200, "CountryCode", "ASTRO2 " + errorCode + ": "
                        + errorMessage);
            }
            if (errorCode.equals("2508"))
            {
                return ErrorFactory.getEIAError(200, "ProductNumber", "ASTRO2 " + errorCode + ": "
                        + errorMessage);
            }
            if (errorCode.equals("2509"))
            {
                return ErrorFactory.getEIAError(200, "SerialNumber", "ASTRO2 " + errorCode + ": "
                        + errorMessage);
            }
            if (errorCode.equals("2510"))
            {
                return ErrorFactory.getEIAError(200, "ClientType", "ASTRO2 " + errorCode + ": "
                        + errorMessage);
            }
            if (errorCode.equals("5007") || errorCode.equals("5017"))
            {
                return ErrorFactory.getEIAError(300, "ASTRO2 " + errorCode + ": "
                        + errorMessage);
            }
            if (errorCode.equals("5014"))
            {
                return ErrorFactory.getEIAError(427, "ASTRO2 " + errorCode + ": "
                        + errorMessage);
            }
            if (errorCode.equals("5020"))
            {
                return ErrorFactory.getEIAError(401, "ASTRO2 " + errorCode + ": "
                        + errorMessage);
            }
            if (errorCode.equals("5012"))
            {
                return ErrorFactory.getEIAError(417, "ASTRO2 " + errorCode + ": "
                        + errorMessage);
            }
            // These codes all map to 426 with the raw message as a fourth argument, the same shape
            // the default branch uses.
            if (errorCode.equals("5001") || errorCode.equals("5004") || errorCode.equals("5005")
                    || errorCode.equals("2502") || errorCode.equals("2504") || errorCode.equals("2505")
                    || errorCode.equals("2506") || errorCode.equals("0011"))
            {
                return ErrorFactory.getEIAError(426, errorCode, "ASTRO2 " + errorCode + ": "
                        + errorMessage, errorMessage);
            }
            if (errorCode.equals("5010"))
            {
                return ErrorFactory.getEIAError(413, errorCode, "ASTRO2 " + errorCode + ": "
                        + errorMessage);
            }
            if (errorCode.equals("5011"))
            {
                return ErrorFactory.getEIAError(412, errorCode, "ASTRO2 " + errorCode + ": "
                        + errorMessage);
            }
            // Any non-blank code not matched above, such as "9999", becomes a 426 error that
            // carries the code and the raw message.
            return ErrorFactory.getEIAError(426, errorCode, "ASTRO2 " + errorCode + ": "
                    + errorMessage, errorMessage);

        }
        else
        {
            // Null, empty, whitespace-only or "0" codes yield null instead of an error.
            return null;
        }
    }

}
