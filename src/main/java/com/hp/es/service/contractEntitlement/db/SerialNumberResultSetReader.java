/*
 * Adds one serial number per row to an OOS already stored in the EsReplyContext, looked up by the
 * OOSKey in SN_OOS_KEY. An OOS with several rows collects several serial numbers.
 */
package com.hp.es.service.contractEntitlement.db;

import com.hp.es.service.contractEntitlement.EsReplyContext;
import com.hp.es.service.contractEntitlement.keys.OOSKey;
import com.hp.es.xml.service.OOSComplexType;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads the serial numbers of the OOSes.
 */
class SerialNumberResultSetReader extends ResultSetReader {


  /**
   * Constructor
   * @param ctx
   * @param rs
   */
  public SerialNumberResultSetReader(EsReplyContext ctx, ResultSet rs) {
	super(ctx, rs);
  }


  protected void parseNextRow(EsReplyContext ctx, ResultSet rs) throws SQLException {
	OOSKey key = new OOSKey(rs.getString("SN_OOS_KEY"));
	OOSComplexType o = ctx.getOOS(key);
	// A serial number whose OOS is not in the context is dropped without error.
	if (o != null) {
	  o.addSerialNumber(rs.getString("SN_SERIAL_NUMBER"));
	}
  }

}
