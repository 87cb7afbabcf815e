/*
 * Answers a warranty entitlement request by checking its WarrantyRequest, then asking the
 * manufacturing installed base service (SNR) and the warranty orchestration, and finally enriching
 * the reply when the request asks for it. The OperationContext is the shared state: it carries the
 * SNR reply or error to the orchestration and the SWOP reply and CATS entitlement to the CATS
 * merge. execute reads the WarrantyRequest without a null check, so it relies on the checks that
 * verifyRequest makes. The CATS warranty is merged before the service notes are looked up, and
 * both steps run only when the orchestration returned a warranty entitlement.
 */
package com.hp.es.service.warrantyEntitlement;

import com.hp.es.service.ProductNumberValidator;
import com.hp.es.service.SerialNumberValidator;
import com.hp.es.service.catsAgreement.orchestration.CatsAgreementOrchestration;
import com.hp.es.service.manufacturingHeaderInformation.orchestration.ManufacturingInstalledBaseServiceOrchestraction;
import com.hp.es.service.operations.EsOperation;
import com.hp.es.service.operations.OperationContext;
import com.hp.es.service.orchestration.Transaction;
import com.hp.es.service.util.Configuration;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.service.util.MappingUtils;
import com.hp.es.service.warrantyEntitlement.orchestration.WarrantyOrchestration;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.EsRequestComplexTypeChoice;
import com.hp.es.xml.service.WarrantyEntitlementComplexType;
import com.hp.es.xml.service.WarrantyRequest;
import com.hp.es.xml.service.Warnings;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

/**
 * <p>GetWarrantyEntitlementOperation is the class that implements the retrieval of
 * the warranty entitlement of a unit (serial number) or a product from SAP (SWOP).
 * The service notes are added when the request asks for them.</p>
 */
public class GetWarrantyEntitlementOperation extends EsOperation {

	/**
	 * Will initialize the orchestration
	 */
	protected void init() {
		// Calling getInstance here creates the orchestration singleton ahead of the first request.
		WarrantyOrchestration.getInstance();
	}

	/**
	 * Verify the content of the request
	 */
	protected void verifyRequest(EsRequestComplexType request, MetricsHandler metricsHandler) throws SifException {
		WarrantyRequest wr = request.getEsRequestComplexTypeChoice().getWarrantyRequest();

		// Any other request type (for example a request built for another operation) is refused
		// with error 120 before any field is read.
		if (wr == null)
			throw ErrorFactory.getSifException(120, "The GetWarrantyEntitlement operation requires a WarrantyRequest request.");

		checkMandatoryParameter(wr.getIsoCountryCd(), "IsoCountryCd",
				"The parameter IsoCountryCd is missing in GetWarrantyEntitlementOperation");
		// A serial number that is null or blank makes ProductID mandatory, so a request needs a
		// serial number or a product ID, not both.
		if (wr.getSerialNumber() == null || wr.getSerialNumber().trim().length() == 0)
			checkMandatoryParameter(wr.getProductID(), "ProductID",
					"The parameter SerialNumber or ProductID is missing in GetWarrantyEntitlementOperation");

		// The limit comes from es.pn.maxLength and falls back to 20 when the property is not set.
		int maximum = Configuration.getInstance().getProperties().getIntegerProperty("es.pn.maxLength", Integer.valueOf(20));
		ProductNumberValidator.verifyProductNumberGreaterThan(wr.getProductID(), maximum);
		SerialNumberValidator.verifyInvalidSerialNumber(wr.getSerialNumber());
		SerialNumberValidator.verifyInvalidSerialNumberPrefix(wr.getSerialNumber());
		SerialNumberValidator.verifyInvalidSerialNumberSuffix(wr.getSerialNumber());
	}

	/**
	 * Use the orchestration to retrieve the warranty and add the service notes
	 */
	protected EsReply execute(EsRequestComplexType request, OperationContext operationContext, MetricsHandler metricsHandler) throws SifException {
		ESLog.debug("Enter");

		if (MappingUtils.nullString(request.getEsRequestComplexTypeChoice().getWarrantyRequest().getSerialNumber()) != null) {
			try {
				// The SNR reply is stored in the operation context, where the warranty
				// orchestration can pick it up.
				operationContext.setManufacturingInstalledBaseServicEsReply(
						ManufacturingInstalledBaseServiceOrchestraction.getInstance().execute(request, operationContext, metricsHandler));
			} catch (SifException e) {
				ESLog.debug("SNR answered " + e.getErrorID());
				operationContext.setManufacturingInstalledBaseServiceSifException(e);
			}
		}

		ESLog.debug("Sending request to orchestration");
		EsReply reply = WarrantyOrchestration.getInstance().execute(request, operationContext, metricsHandler);

		WarrantyEntitlementComplexType we = reply.getEsReplyChoice().getWarrantyEntitlement();
		// CATS is merged first, so the overall entitlement is already recomputed when the service
		// notes are added.
		if (we != null && request.getEsRequestComplexTypeChoice().getWarrantyRequest().getIncludeCATS()) {
			addCatsWarranty(request, reply, operationContext, metricsHandler);
		}
		if (we != null && request.getEsRequestComplexTypeChoice().getWarrantyRequest().getIncludeServiceNotes()) {
			// Only the service notes of the pseudo operation's reply are copied; the rest of that
			// reply is discarded.
			we.setServiceNote(getServiceNotes(request, we, operationContext, metricsHandler).getEsReplyChoice()
					.getWarrantyEntitlement().getServiceNote());
		}

		ESLog.debug("End");
		return reply;
	}

	/**
	 * Adds the CATS warranty (ASTRO2) to the SWOP warranty and recomputes the overall warranty entitlement;
	 * the ASTRO2 error or warning becomes a warning of the reply.
	 */
	private void addCatsWarranty(EsRequestComplexType request, EsReply reply, OperationContext operationContext,
			MetricsHandler metricsHandler) throws SifException {
		// The SWOP reply must be in the context before getTransaction is called, because the CATS
		// orchestration receives the context.
		operationContext.setEsReplyOfSwop(reply);
		Transaction cats = CatsAgreementOrchestration.getInstance().getTransaction(request, operationContext, metricsHandler);
		// Existing warnings of the SWOP reply are reused, so CATS warnings are appended to them
		// rather than replacing them.
		Warnings warnings = reply.getEsHeader().getWarnings() == null ? new Warnings() : reply.getEsHeader().getWarnings();
		if (cats.getMappedErrors() != null && !cats.getMappedErrors().isEmpty()) {
			// Only the first mapped error is turned into a warning, even when the transaction
			// holds several.
			warnings.addEIAError(ErrorFactory.convertSifException((SifException) cats.getMappedErrors().iterator().next()));
		}
		EsReply catsReply = cats.getMappedReply();
		if (catsReply != null && catsReply.getEsHeader().getWarnings() != null) {
			for (int i = 0; i < catsReply.getEsHeader().getWarnings().getEIAErrorCount(); i++) {
				warnings.addEIAError(catsReply.getEsHeader().getWarnings().getEIAError(i));
			}
		}
		if (catsReply != null && catsReply.getEsReplyChoice() != null && catsReply.getEsReplyChoice().getWarrantyEntitlement() != null) {
			WarrantyEntitlementComplexType we = reply.getEsReplyChoice().getWarrantyEntitlement();
			operationContext.setCatsWarrantyEntitlement(catsReply.getEsReplyChoice().getWarrantyEntitlement());
			// Only the first warranty of the CATS entitlement is added to the SWOP warranty list.
			we.addWarranty(operationContext.getCatsWarrantyEntitlement().getWarranty(0));
			operationContext.calculateOverallWarrantyEntitlementForCATS(we);
		}
		// The warnings are written back only when there is at least one, so a reply without
		// warnings keeps no empty Warnings element.
		if (warnings.getEIAErrorCount() > 0) {
			reply.getEsHeader().setWarnings(warnings);
		}
		// The transaction is destroyed only after its errors and reply have been read.
		cats.destroy();
	}

	/**
	 * Runs the service notes pseudo operation for the product (and serial number) of the warranty.
	 */
	private EsReply getServiceNotes(EsRequestComplexType request, WarrantyEntitlementComplexType we,
			OperationContext operationContext, MetricsHandler metricsHandler) throws SifException {
		WarrantyRequest wr = request.getEsRequestComplexTypeChoice().getWarrantyRequest();
		WarrantyRequest notesRequest = new WarrantyRequest();
		notesRequest.setSerialNumber(wr.getSerialNumber());
		notesRequest.setProductID(wr.getProductID());
		// A product ID found in the OOS product of the warranty takes precedence over the product
		// ID of the request.
		if (we.getOOS() != null && we.getOOS().getProduct() != null && we.getOOS().getProduct().getProductID() != null)
			notesRequest.setProductID(we.getOOS().getProduct().getProductID());

		EsRequestComplexType notesEsRequest = new EsRequestComplexType();
		notesEsRequest.setOperation("getServiceNotes");
		notesEsRequest.setClientAppID(request.getClientAppID());
		notesEsRequest.setEsRequestComplexTypeChoice(new EsRequestComplexTypeChoice());
		notesEsRequest.getEsRequestComplexTypeChoice().setWarrantyRequest(notesRequest);

		ESLog.debug("Calling the service notes operation for product " + notesRequest.getProductID());
		// The notes request has the same client application id as the original request and runs
		// with the same context and metrics handler.
		return (EsReply) getOperationManager().getAnyOperation("getServiceNotes").processRequest(notesEsRequest,
				operationContext, metricsHandler);
	}
}
