package com.hp.es.service.operations;

import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

/**
 *
 * Every operation has to be a subclass of this definition. The business
 * operation includes the orchestration logic. It is completely hidden behind
 * this interface. The service interface itself does not contain any logic.
 * 
 *
 */
public abstract class Operation {

	/**
	 * processRequest method to call to request the ES POperation.
	 * This method performs null request checking and calls the ES service 
	 * validateRequest and process methods.
	 * 
	 * 
     * @param request the request object which has the business parameters
     * @param context the operation context
     * @param mh the metrics handler
	 * @return the result of process
	 * @exception SifException
     */
	public final 
    Object
	processRequest(
		Object request,
		OperationContext context,
        MetricsHandler mh)
		throws SifException {
		
		// Rejecting null here lets validateRequest and process assume a non-null request.
		if ( request == null ) {
			ESLog.error("The request must never be null in Operation.processRequest");	
			throw ErrorFactory.getSifException(201, 
				"(could not determine which)",
				"The request must never be null in Operation.processRequest");
		}

    		// Validation must precede processing. If validateRequest throws, process is never
    		// called.
    		validateRequest(request, mh);
		return process(request, context, mh);
	}
	
	/**
	 * Service validate method
 	 *
	 * @param request the request object which has the business parameters
     * @param mh the metrics handler
	 * @exception SifException
	 */
	protected abstract 
    void
    validateRequest(Object request, MetricsHandler mh)
		throws SifException;

	/**
	 * Service process method
 	 *
	 * @param request the request object which has the business parameters
     * @param context the operation context
     * @param mh the metrics handler
	 * @exception SifException
	 */
	protected abstract 
    Object
	process(
			Object request,
			OperationContext context,
            MetricsHandler mh)
		throws SifException;
	
	/** 
	 * Initializes the operation.
  	 */
	protected abstract void init();

    public OperationManager
        getOperationManager()
    {
        return operationManager;
    }

    /**
     * Package-private, so only classes in this package can attach the manager. getOperationManager
     * returns null until this is called.
     */
    void
        setOperationManager(OperationManager operationManager)
    {
        this.operationManager = operationManager;
    }

    private OperationManager operationManager = null;
}
