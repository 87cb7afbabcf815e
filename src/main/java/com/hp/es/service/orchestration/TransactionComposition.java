package com.hp.es.service.orchestration;

/**
 * 
 *
 *it's in charge to perform 2 or more trasnaction that can 
 * be inside the same region of a region
 * 
 */
public abstract class TransactionComposition {
	
	
	

		 /**
		  * Protected, so only subclasses can be created; it holds no state.
		  */
		 protected TransactionComposition()
		 {}
		 
		 
	  

}
