/*
 * Tests whether SNR can be reached by sending a warranty request, built from configured product
 * and serial numbers, through the manufacturing installed-base orchestration. getSnrStatus turns
 * the boolean result into the SUCCESS or FAILURE code. getConfig renders the es.snr.* settings as
 * labelled lines; they are logged before each test and printed by main.
 */
package com.hp.es.service.plumbing;

import com.hp.es.service.manufacturingHeaderInformation.orchestration.ManufacturingInstalledBaseServiceOrchestraction;
import com.hp.es.service.util.Configuration;
import com.hp.es.service.util.ESLog;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.EsRequestComplexTypeChoice;
import com.hp.es.xml.service.WarrantyRequest;
import com.hp.sif.SifException;

/**
 * SnrConnectivity - This class implements functions that test SNR connectivity.
 * 
 */
public class SnrConnectivity {
    /**
     * Status codes returned by getSnrStatus; callers compare against these constants rather than
     * receiving a boolean.
     */
    public final static int SUCCESS = 0;
    public final static int FAILURE = 1;

    /**
     * getSnrStatus - test SNR connectivity
     * 
     * @return int - SUCCESS if SNR is reachable, FAILURE otherwise
     */
    public static int getSnrStatus() {

        // The test catches all of its exceptions and reports them as false, so this method turns
        // every failure into FAILURE without throwing.
        if (testSnrConnectivity() == false)
            return FAILURE;

        return SUCCESS;
    }

    private static boolean testSnrConnectivity() {

        // Starts false, so any path that neither receives a reply nor hits error 300 reports
        // failure.
        boolean success = false;

        EsReply reply = null;
        // Taken before the config log and the request build, so the reported response time
        // includes both of those steps as well as the call itself.
        long start = System.currentTimeMillis();

        try {
            ESLog.debug("Testing connectivity for SNR: the config is " + getConfig());
            reply = ManufacturingInstalledBaseServiceOrchestraction.getInstance()
                    .execute(buildSNRRequest(), null, null);

        } catch (SifException e) {
            // error 300 still means SNR answered
            if ("300".equalsIgnoreCase(e.getErrorID())) {
                success = true;
                ESLog.debug("Testing connectivity for SNR: SUCCESSFUL!  response time: "
                                + (System.currentTimeMillis() - start) + "ms");
            }
            else {
                ESLog.error("Testing connectivity for SNR: FAILED!", e);
            }
        } catch (Exception e) {
            // Any other exception, including one raised while building the request or reading
            // configuration, is logged and counts as failure instead of being rethrown.
            ESLog.error("Testing connectivity for SNR: FAILED!", e);
        } finally

        {
            // Runs on every path. reply is non-null only when execute returned a reply, so a null
            // reply counts as failure. On the error-300 path reply stays null, so success is not
            // logged twice.
            if (reply != null) {
                success = true;
                ESLog.debug("Testing connectivity for SNR: SUCCESSFUL!  response time: "
                                + (System.currentTimeMillis() - start) + "ms");
            }
        }

        return success;
    }

    /**
     * Nests a WarrantyRequest inside a new choice object. Product ID and serial number come from
     * es.plumbing.SNR.PN and es.plumbing.SNR.SN; a missing property sets null, because
     * Properties.getProperty returns null.
     */
    private static EsRequestComplexType buildSNRRequest() {
        EsRequestComplexType request = new EsRequestComplexType();
        request.setEsRequestComplexTypeChoice(new EsRequestComplexTypeChoice());
        request.getEsRequestComplexTypeChoice().setWarrantyRequest(new WarrantyRequest());
        request.getEsRequestComplexTypeChoice().getWarrantyRequest()
                .setProductID(Configuration.getInstance().getProperties().getProperty("es.plumbing.SNR.PN"));
        request.getEsRequestComplexTypeChoice().getWarrantyRequest()
                .setSerialNumber(Configuration.getInstance().getProperties().getProperty("es.plumbing.SNR.SN"));

        return request;
    }

    /**
     * Reads each setting fresh from Configuration on every call. A missing property shows as the
     * text "null", because StringBuffer.append writes "null" for a null String.
     */
    public static String getConfig() {
        StringBuffer sb = new StringBuffer();

        sb.append("URL:           ");
        sb.append(Configuration.getInstance().getProperties().getProperty("es.snr.url"));
        sb.append("\n");

        sb.append("User:          ");
        sb.append(Configuration.getInstance().getProperties().getProperty("es.snr.user"));
        sb.append("\n");

        sb.append(" IS SNr Enabled:   ");
        sb.append(Configuration.getInstance().getProperties().getProperty("es.snr.enable"));
        sb.append("\n");

        sb.append("Returninfo level:   ");
        sb.append(Configuration.getInstance().getProperties().getProperty("es.snr.returninfo.level"));
        sb.append("\n");

        sb.append("Returninfo Modifie:     ");
        sb.append(Configuration.getInstance().getProperties().getProperty("es.snr.returninfo.modifier"));
        sb.append("\n");

        sb.append("Max Wait Time: ");
        sb.append(Configuration.getInstance().getProperties().getProperty("es.snr.maxWaitTime"));
        sb.append("\n");

        return sb.toString();
    }

    /**
     * @param args
     * 
     *            Simple test
     */
    public static void main(String[] args) {
        System.out.print("Connection " + (testSnrConnectivity() ? "SUCCESSFUL" : "FAILED"));
        System.out.print("Configuration: \n" + getConfig());
    }

}
