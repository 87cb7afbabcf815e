/*
 * Adds each row's service product type to the contract already held in the reply context under
 * that row's source obligation id. Across rows, each contract collects a list of distinct types.
 */
package com.hp.es.service.contractEntitlement.db;

import com.hp.es.service.contractEntitlement.EsReplyContext;
import com.hp.es.service.contractEntitlement.keys.ObligationHeaderKey;
import com.hp.es.xml.service.ContractComplexType;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;

class ServiceProductTypeResultSetReader extends ResultSetReader
{
    public ServiceProductTypeResultSetReader(EsReplyContext ctx, ResultSet rs)
    {
        super(ctx, rs);
    }

    @Override
    protected void parseNextRow(EsReplyContext ctx, ResultSet rs) throws SQLException
    {
        String sourceObligationId = rs.getString("SVC_SOURCE_OBLIGATION_ID");
        ObligationHeaderKey key = new ObligationHeaderKey(sourceObligationId);
        // A row is dropped without error when its obligation has no contract in the context or
        // when its type is null.
        ContractComplexType c = ctx.getUniqueContract(key);
        if (c != null)
        {
            String type = rs.getString("SVC_PRODUCT_TYPE");
            if (type != null)
            {
                // Skip types the contract already has
                Enumeration enumeration = c.enumerateSvcProductType();
                // A linear scan keeps the list distinct: rows giving A, B, A leave the contract
                // with A and B.
                while (enumeration.hasMoreElements())
                {
                    if (type.equals(enumeration.nextElement()))
                    {
                        return;
                    }
                }
                c.addSvcProductType(type);
            }
        }
    }
}
