package com.hp.es.service.contractSummary.integration.mapping;

import com.hp.es.service.contractSummary.EsReplyCSContext;
import com.hp.es.xml.service.DeliverableComplexType;

/**
 * Abstract common superclass for all Deliverable mappers.
 */
abstract class  CSDeliverableMapper {
	

	/**
	 * Reply context the concrete mapper can use to register or look up shared objects.
	 */
	protected EsReplyCSContext _ctx;
	/**
	 * The SAP DeliverableComplexType object 
	 * from which the DeliverableComplexType will 
	 * be built.
	 */
	protected Object _deliverable;

	
	/**
	 * constructor
	 * @param deliverable source deliverable to use in the deliverableComplexType map op
	 */
	protected CSDeliverableMapper(Object deliverable, EsReplyCSContext ctx){
		// The deliverable is typed as Object so that each tool kit subclass can wrap its own
		// generated type.
		_deliverable = deliverable;
		_ctx = ctx;
	}
	
	
	/**
	 * Builds and returns the DeliverableComplexType based on 
	 * the information stored in the wrapped Deliverable object
	 * @return the substantiated DeliverableComplexType
	 */
	abstract DeliverableComplexType map();
}
