/*
 * Sets person ids on OOS entries that are already in the reply context, choosing the field from
 * the row's role. Only the SWShipTo, HWShipTo and SystemMgr roles are handled, and the comparison
 * ignores case.
 */
package com.hp.es.service.contractEntitlement.db;

import com.hp.es.service.contractEntitlement.EsReplyContext;
import com.hp.es.service.contractEntitlement.keys.OOSKey;
import com.hp.es.xml.service.OOSComplexType;

import java.sql.ResultSet;
import java.sql.SQLException;

class OOSContactResultSetReader extends ResultSetReader {


  /**
   * Constructor
   * @param ctx
   * @param rs
   */
  public OOSContactResultSetReader(EsReplyContext ctx, ResultSet rs) {
	super(ctx, rs);
  }


  protected void parseNextRow(EsReplyContext ctx, ResultSet rs) throws SQLException {
	String oosKey = rs.getString("OCR_OOS_KEY");
	OOSKey key = new OOSKey(oosKey);
	OOSComplexType c = ctx.getOOS(key);
	// A row whose OOS key has no entry in the context is ignored, so the OOS entries must be added
	// first. A role that matches none of the three changes nothing.
	if (c != null) {
	  String sourcePersonId = rs.getString("OCR_SOURCE_PERSON_ID");
	  String role = rs.getString("OCR_ROLE");
	  if ("SWShipTo".equalsIgnoreCase(role)) {
		c.setSWShipToPersonID(sourcePersonId);
	  } else if ("HWShipTo".equalsIgnoreCase(role)) {
		c.setHWShipToPersonID(sourcePersonId);
	  } else if ("SystemMgr".equalsIgnoreCase(role)) {
		c.setSystemMgrPersonID(sourcePersonId);
	  }
	}
  }

}
