package com.hp.es.service.contractEntitlement.orchestration;

import com.hp.es.service.util.ErrorFactory;
import com.hp.es.xml.service.ContractRequest;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.types.ContractIdentifierTypeType;
import com.hp.sif.SifException;

/**
 * Decides which source systems answer a contract request: the ODS database, SAP CQS or both.
 */
public class ContractScenario {

	public static final int ODS_ONLY_SCENARIO = 1;
	public static final int CQS_ONLY_SCENARIO = 2;
	public static final int CQS_AND_ODS_SCENARIO = 3;

	private static ContractScenario _instance = new ContractScenario();

	protected ContractScenario() {
	}

	public static ContractScenario getInstance() {
		return _instance;
	}

	/**
	 * The identifier type decides: the RED identifiers and care pack serial numbers are in the ODS only,
	 * service agreement ids in CQS only, functional locations (and untyped identifiers) in both.
	 */
	private int determineContractScenario(ContractRequest request) {
		ContractIdentifierTypeType type = request.getContractIdentifierType();
		if (type == null || type == ContractIdentifierTypeType.FUNCTIONALLOCATION) {
			return CQS_AND_ODS_SCENARIO;
		}
		if (type == ContractIdentifierTypeType.SVCAGREEMENTID) {
			return CQS_ONLY_SCENARIO;
		}
		return ODS_ONLY_SCENARIO;
	}

	/**
	 * @param request the request
	 * @param cqsEnable true if SAP CQS is switched on
	 * @param odsEnable true if the ODS database is switched on
	 * @return the scenario: when exactly one source is enabled that one, otherwise as the request decides
	 * @throws SifException 9999 if there is no request
	 */
	public int determineContractScenario(EsRequestComplexType request, boolean cqsEnable, boolean odsEnable) throws SifException {
		if (request == null) {
			throw ErrorFactory.getSifException(9999, "The determineContractScenario was not correctly used.");
		}

		if ((cqsEnable && odsEnable) || ((cqsEnable == false) && (odsEnable == false))) {
			// both or neither source enabled: decide by request
			if (request.getEsRequestComplexTypeChoice().getContractRequest() != null) {
				return determineContractScenario(request.getEsRequestComplexTypeChoice().getContractRequest());
			} else {
				return ODS_ONLY_SCENARIO;
			}
		} else {
			if (odsEnable) {
				return ODS_ONLY_SCENARIO;
			} else {
				return CQS_ONLY_SCENARIO;
			}
		}
	}
}
