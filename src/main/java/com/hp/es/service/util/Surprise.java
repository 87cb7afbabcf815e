/*
 * Throws a SifException with code 9999 and a credits message listing team roles when a
 * by-serial-number request names product "ES" and serial number "TEAM". Any other request, and a
 * null request, passes through with no effect.
 */
package com.hp.es.service.util;

import com.hp.es.xml.service.EntitlementBySnRequest;
import com.hp.sif.SifException;

public class Surprise {

    public static void check(EntitlementBySnRequest pRequest) throws SifException {
        // The literals sit on the left of equals, so a null product ID or serial number gives
        // false instead of throwing. Both values must match exactly, including case.
        if (pRequest != null && "ES".equals(pRequest.getProductID()) && "TEAM".equals(pRequest.getSerialNumber()))
            throw ErrorFactory.getSifException(9999, "\n\nThe ES SOLAR Release has been brought to you by " +
                    "(in alphabetical order):\n\n"+
                    "Alex Sample - Project Management ---\n" +
                    "Bailey Sample - Design ---\n" +
                    "Casey Sample - Design ---\n" +
                    "Dana Sample - Analysis ---\n" +
                    "Eli Sample - Analysis ---\n" +
                    "Finley Sample- System Test Management ---\n" +
                    "Gray Sample - ALURPS testing ---\n" +
                    "Harper Sample - Design ---\n" +
                    "Indy Sample - ES Development Manager ---\n" +
                    "Jordan Sample - Analysis, Architecture ---\n" +
                    "Kai Sample - Design ---\n\n\n");
    }
}
