/*
 * Converts the product items of a CQS contract-summary reply into an array of
 * ProductListComplexType, one entry per item, kept in the reply's order. map reads the reply from
 * the shared transaction and hands each item to mapProductList. That method copies only the
 * product ID, description and type.
 */
package com.hp.es.service.contractSummary.integration.mapping;

import com.hp.es.service.contractSummary.EsReplyCSContext;
import com.hp.es.service.contractSummary.adapters.metrogenerated.ZES_CONTRACT_SUM_ES10.ZESCONTRACTSUMES10Response;
import com.hp.es.service.contractSummary.adapters.metrogenerated.ZES_CONTRACT_SUM_ES10.ZESCQSPRODUCTITEMSUM;
import com.hp.es.service.contractSummary.orchestration.ContractSummaryTransaction;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.MappingUtils;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.ProductListComplexType;
import com.hp.sif.SifException;

import java.util.Collection;
import java.util.Iterator;

public class MetroCSProductListMapper extends CSProductListMapper {

    MetroCSProductListMapper(ContractSummaryTransaction transaction, 
                             EsReplyCSContext ctx) {

        super(transaction, ctx);
    }


    @Override
    ProductListComplexType[] map() throws MappingException, SifException {
        // A missing transaction or a reply without a PRODUCTS block yields an empty array rather
        // than null, so callers can loop over the result without a null check.
        if (_transaction == null)
            return new ProductListComplexType[0];

        if (((ZESCONTRACTSUMES10Response) _transaction.getSourceSystemStandardReply()).getPRODUCTS() == null)
            return new ProductListComplexType[0];

        Collection sapProductLists = ((ZESCONTRACTSUMES10Response) _transaction.getSourceSystemStandardReply()).getPRODUCTS().getItem();
        // The array is sized from the collection up front and filled by index, so its length
        // equals the item count; for example, three products fill indices 0 to 2.
        ProductListComplexType productLists[] = new ProductListComplexType[sapProductLists.size()];

        ESLog.debug("Mapping " + productLists.length + " productLists ...");

        int i = 0;
        for (Iterator it = sapProductLists.iterator(); it.hasNext();) {
            productLists[i++] = mapProductList((ZESCQSPRODUCTITEMSUM) it.next());
        }

        return productLists;
    }


    private ProductListComplexType mapProductList(com.hp.es.service.contractSummary.adapters.metrogenerated.ZES_CONTRACT_SUM_ES10.ZESCQSPRODUCTITEMSUM input) {

        ESLog.debug("Mapping productList: " + input.getPRODUCTID());

        ProductListComplexType prodList = new ProductListComplexType();
        prodList.setProductID(MappingUtils.nullString(input.getPRODUCTID()));
        prodList.setProductDescription(MappingUtils.nullString(input.getPRODUCTDESCRIPTION()));
        prodList.setProductType(MappingUtils.nullString(input.getPRODUCTTYPE()));

        return prodList;
    }

}
