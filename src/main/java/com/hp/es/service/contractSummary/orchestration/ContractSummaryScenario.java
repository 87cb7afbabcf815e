/*
 * Picks which source systems serve a request: ODS only (1), CQS only (2) or CQS with ODS (3). A
 * single shared instance decides from the two enable flags first. It falls back to the request
 * type only when both flags or neither flag is set.
 */
package com.hp.es.service.contractSummary.orchestration;

import com.hp.es.service.util.ErrorFactory;
import com.hp.es.xml.service.ContractSummaryRequest;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.sif.SifException;

class ContractSummaryScenario {

    public static final int ODS_ONLY_SCENARIO = 1;
    public static final int CQS_ONLY_SCENARIO = 2;
    public static final int CQS_AND_ODS_SCENARIO = 3;

    private static ContractSummaryScenario _instance = new ContractSummaryScenario();

    protected ContractSummaryScenario() {
    }

    public static ContractSummaryScenario getInstance() {
        return _instance;
    }

    private int determineContractSummaryScenario(ContractSummaryRequest request) throws SifException {
        // A null request or a missing or empty agreement ID raises a SifException with code 9999
        // before any scenario is chosen.
        if (request == null || request.getSvcAgreementID() == null || request.getSvcAgreementID().length() == 0) {
            throw ErrorFactory.getSifException(9999, "The determineContractScenario was not correctly used.");
        }

        // For a contract summary request, the customer indicator alone decides whether ODS is
        // added: false gives 2, true gives 3.
        if (request.getIncludeCustomerIndicator() == false) {
            return CQS_ONLY_SCENARIO;
        } else {
            return CQS_AND_ODS_SCENARIO;
        }
    }

    public int determineContractSummaryScenario(EsRequestComplexType request, boolean cqsEnable, boolean odsEnable) throws SifException {
        if (request == null) {
            throw ErrorFactory.getSifException(9999, "The determineContractScenario was not correctly used.");
        }

        if ( (cqsEnable && odsEnable) || ( (cqsEnable == false) && (odsEnable == false))) {
            // both or neither source enabled: decide by request type
            if (request.getEsRequestComplexTypeChoice().getContractSummaryRequest() != null) {
                return determineContractSummaryScenario(request.getEsRequestComplexTypeChoice().getContractSummaryRequest());
            } else {
                return ODS_ONLY_SCENARIO;
            }
        } else {
            // Exactly one source is enabled here, so it wins whatever the request type; for
            // example, cqsEnable true with odsEnable false returns 2.
            if (odsEnable) {
                return ODS_ONLY_SCENARIO;
            } else {
                return CQS_ONLY_SCENARIO;
            }
        }

    }

}
