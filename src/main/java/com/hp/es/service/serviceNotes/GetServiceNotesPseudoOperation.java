package com.hp.es.service.serviceNotes;

import com.hp.es.service.ProductNumberValidator;
import com.hp.es.service.operations.EsOperation;
import com.hp.es.service.operations.OperationContext;
import com.hp.es.service.util.Configuration;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.WarrantyRequest;
import com.hp.ruc.metrics.MetricsEntry;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

import java.util.Collection;

/**
 * GetServiceNotes operation is a customized pseudo operation that calls database
 * to retrieve service notes.
 * 
 */
public class GetServiceNotesPseudoOperation extends EsOperation
{
    /**
     * Create a new instance.
     */
    public GetServiceNotesPseudoOperation()
    {
    }
    
    protected void init() {
    }
    
    /**
     * The request sent to GetServiceNotes operation must have WarrantyRequest choice,
     * with ProductID.
     * 
     * @param request
     * @throws SifException
     */
    protected void verifyRequest(EsRequestComplexType request, MetricsHandler metricsHandler) throws SifException
    {
        WarrantyRequest wr = request.getEsRequestComplexTypeChoice().getWarrantyRequest();
        if (wr == null) {
            throw ErrorFactory.getSifException(120,
                                               "The GetServiceNotes operation requires a Warranty request.");
        }
        checkMandatoryParameter(wr.getProductID(), "ProductID()",
        "The parameter ProductID is missing in GetServiceNotesPseudoOperation");
        // Maximum product number length comes from es.pn.maxLength and is 20 when it is not
        // configured.
        int maxLength = Configuration.getInstance().getProperties().getIntegerProperty
		("es.pn.maxLength", Integer.valueOf(20));
        ProductNumberValidator.verifyProductNumberGreaterThan(wr.getProductID(), maxLength);
    }
    
    /**
     * Calls the service note integration and returns the mapped reply of its transaction.
     * @param esRequest The EsRequest to process
     * @throws SifException
     */
    protected EsReply execute(EsRequestComplexType esRequest, OperationContext context,
    		MetricsHandler metricsHandler) throws SifException
    {
        String methodId = "GetServiceNotesPseudoOperation.execute()";
        MetricsEntry mE = null;
        if (metricsHandler != null) {
			mE = metricsHandler.startEntry(methodId);
		}
		EsReply esReply = null;
		
		ServiceNoteIntegration integ = ServiceNoteIntegration.getInstance();
		ServiceNoteTransaction trans = null;
		try {
			trans = (ServiceNoteTransaction)integ.execute(esRequest, metricsHandler);
			// Only the first mapped error is thrown and the rest are discarded; each element is
			// expected to be a SifException.
			if(trans.isSourceSystemError()){
				Collection errorList = trans.getMappedErrors();
				throw (SifException)errorList.iterator().next();
			}
			//get the EsReply for the service note details
			esReply = trans.getMappedReply();
		} finally {
			// The transaction is destroyed and the metrics entry closed whether the call returns
			// or throws.
			if (trans != null) {
				trans.destroy();
			}
			trans = null;
			if (mE != null) {
				mE.actionDone();
			}
		}
		return esReply;
    }
}
