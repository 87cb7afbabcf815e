/*
 * Sets customer ids on OOS entries that are already in the reply context, using the row's role to
 * choose the SWShipTo or ProductShipTo field. Any other role is ignored.
 */
package com.hp.es.service.contractEntitlement.db;

import com.hp.es.service.contractEntitlement.EsReplyContext;
import com.hp.es.service.contractEntitlement.keys.OOSKey;
import com.hp.es.xml.service.OOSComplexType;

import java.sql.ResultSet;
import java.sql.SQLException;

class OOSLocationResultSetReader extends ResultSetReader {


  /**
   * Constructor
   * @param ctx
   * @param rs
   */
  public OOSLocationResultSetReader(EsReplyContext ctx, ResultSet rs) {
	super(ctx, rs);
  }


  protected void parseNextRow(EsReplyContext ctx, ResultSet rs) throws SQLException {
	String oosKey = rs.getString("OAR_OOS_KEY");
	OOSKey key = new OOSKey(oosKey);
	OOSComplexType c = ctx.getOOS(key);
	// Rows for an OOS key that is not yet in the context are dropped. Role names are compared
	// ignoring case.
	if (c != null) {
	  String sourceCustomerId = rs.getString("OAR_SOURCE_CUSTOMER_ID");
	  String role = rs.getString("OAR_ROLE");
	  if ("SWShipTo".equalsIgnoreCase(role)) {
		c.setSWShipToCustomerID(sourceCustomerId);
	  } else if ("ProductShipTo".equalsIgnoreCase(role)) {
		c.setProductShipToCustomerID(sourceCustomerId);
	  }
	}
  }

}
