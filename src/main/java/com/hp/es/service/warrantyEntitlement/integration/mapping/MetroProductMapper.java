/*
 * Maps the product info of the standard reply into a product element by copying its ID,
 * description, product line code and product line description through the null-string conversion.
 * It returns null when the transaction or the product info is missing. It also returns null when
 * all four copied fields come out null, so callers such as the OOS mapper receive null rather than
 * an empty product.
 */
package com.hp.es.service.warrantyEntitlement.integration.mapping;

import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.MappingUtils;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.service.warrantyEntitlement.adapters.metrogenerated.Z_WARRANTY_LOOKUP_PARALLEL_BSU.ZWTYPRODINFO;
import com.hp.es.service.warrantyEntitlement.adapters.metrogenerated.Z_WARRANTY_LOOKUP_PARALLEL_BSU.ZWTYWTYENT;
import com.hp.es.service.warrantyEntitlement.orchestration.WarrantyTransaction;
import com.hp.es.xml.service.ProductComplexType;

class MetroProductMapper extends ProductMapper {
	
	/**
	 * @param transaction
	 */
	MetroProductMapper(WarrantyTransaction transaction) {
		super(transaction);
	}

	@Override
	ProductComplexType map() throws MappingException {		
		if(_transaction == null) {
			return null;
		}
		// The reply is cast to ZWTYWTYENT, so the transaction must hold that reply type.
		ZWTYPRODINFO productInfo = ((ZWTYWTYENT)_transaction.getSourceSystemStandardReply()).getPRODUCTINFO();
		if(productInfo == null) {
			return null;
		}
        ESLog.debug("Mapping product: " + productInfo.getPRODUCTNUM());
		ProductComplexType product = new ProductComplexType();
		
		product.setProductID(MappingUtils.nullString(productInfo.getPRODUCTNUM()));
		product.setProductDescription(MappingUtils.nullString(productInfo.getPRODUCTDESC()));
		product.setProductLineCode(MappingUtils.nullString(productInfo.getPRODUCTLINECODE()));
		product.setProductLineDescription(MappingUtils.nullString(productInfo.getPRODUCTLINEDESC()));
		
		// An empty product is turned into null here, so a product with at least one field set is
		// returned.
		if(isProductNull(product)) {
			return null;
		}
		else {
			return product;
		}
	}
}
