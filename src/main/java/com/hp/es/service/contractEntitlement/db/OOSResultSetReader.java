/*
 * Turns each OOS row into an OOSComplexType with one nested ProductComplexType and stores it in
 * the shared EsReplyContext under an OOSKey built from OOS_KEY. The row's warranty start date is
 * stored beside it under the same key. SerialNumberResultSetReader later looks OOSes up by that
 * key, so its serial numbers attach only to OOSes this reader has already stored.
 */
package com.hp.es.service.contractEntitlement.db;

import com.hp.es.service.contractEntitlement.EsReplyContext;
import com.hp.es.service.contractEntitlement.keys.OOSKey;
import com.hp.es.xml.service.OOSComplexType;
import com.hp.es.xml.service.ProductComplexType;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads the objects of service (OOS) with their products.
 */
class OOSResultSetReader extends ResultSetReader {


  /**
   * Constructor
   * @param ctx
   * @param rs
   */
  public OOSResultSetReader(EsReplyContext ctx, ResultSet rs) {
	super(ctx, rs);
  }


  protected void parseNextRow(EsReplyContext ctx, ResultSet rs) throws SQLException {
	// The same OOS_KEY string is used for both the context key and the OOS element, so lookups by
	// key and the element's own key always agree.
	String oosKey = rs.getString("OOS_KEY");
	OOSKey key = new OOSKey(oosKey);
	OOSComplexType o = new OOSComplexType();
	o.setOOSKey(oosKey);
	o.setOOSType(rs.getString("OOS_TYPE"));
	o.setOOSGroupID(rs.getString("OOS_GROUP_ID"));
	o.setShipToCountry(rs.getString("OOS_SHIP_TO_COUNTRY"));
	o.setSalesOrderNumber(rs.getString("OOS_SALES_ORDER_NUMBER"));
	ProductComplexType p = new ProductComplexType();
	p.setProductID(rs.getString("OOS_PRODUCT_ID"));
	p.setProductDescription(rs.getString("OOS_PRODUCT_DESCRIPTION"));
	p.setProductLineCode(rs.getString("OOS_PRODUCT_LINE_CODE"));
	p.setProductLineDescription(rs.getString("OOS_PRODUCT_LINE_DESCRIPTION"));
	o.setProduct(p);
	ctx.addOOS(key, o);
	// The warranty start date is not set on the OOS element. It is kept in the context as the raw
	// java.sql.Date under the OOS key.
	ctx.addOosWarrantyStartDate(key, rs.getDate("OOS_WARRANTY_START_DATE"));
  }

}
