/*
 * Base for product mappers. It keeps the transaction and offers a test that is true only when a
 * product's ID, description, line code and line description are all null.
 */
package com.hp.es.service.warrantyEntitlement.integration.mapping;

import com.hp.es.service.orchestration.Transaction;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.service.warrantyEntitlement.orchestration.WarrantyTransaction;
import com.hp.es.xml.service.ProductComplexType;

abstract class ProductMapper {

	/**
	 * Stored as the general Transaction type, so subclasses cast its reply to the source-specific
	 * type they expect.
	 */
	protected Transaction _transaction;
	
	protected ProductMapper(WarrantyTransaction transaction) {
		_transaction = transaction;
	}

	abstract ProductComplexType map() throws MappingException;
	
	protected boolean isProductNull(ProductComplexType product) {
		if(product.getProductID() == null
				&& product.getProductDescription() == null
				&& product.getProductLineCode() == null
				&& product.getProductLineDescription() == null) {
			return true;
		}
		else {
			return false;
		}
	}
}
