/*
 * Turns each row of the deliverable result set into a Deliverable and registers it in the reply
 * context under a key of source obligation id, service item, name and code.
 */
package com.hp.es.service.contractEntitlement.db;

import com.hp.es.service.contractEntitlement.EsReplyContext;
import com.hp.es.service.contractEntitlement.keys.DeliverableKey;
import com.hp.es.xml.service.Deliverable;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads the deliverables of the services.
 */
class DeliverableResultSetReader extends ResultSetReader {


  /**
   * Constructor
   * @param ctx
   * @param rs
   */
  public DeliverableResultSetReader(EsReplyContext ctx, ResultSet rs) {
	super(ctx, rs);
  }


  protected void parseNextRow(EsReplyContext ctx, ResultSet rs) throws SQLException {
	String sourceObligationId = rs.getString("DLV_SOURCE_OBLIGATION_ID");
	String item = rs.getString("DLV_SVC_ITEM");
	String name = rs.getString("DLV_NAME");
	String redDlvCode = rs.getString("DLV_CODE");
	// Name and code are part of the key, so one service's deliverables with different names or
	// codes are kept apart.
	DeliverableKey key = new DeliverableKey(sourceObligationId, item, name, redDlvCode);
	Deliverable d = new Deliverable();
	d.setDelivName(name);
	d.setDelivCode(redDlvCode);
	d.setDelivValue(rs.getString("DLV_VALUE"));
	// ResultSet.getInt returns 0 for SQL NULL, so a missing quantity reads as zero.
	d.setAvailableQuantity(rs.getInt("DLV_AVAILABLE_QUANTITY"));
	d.setDeliverableQuantity(rs.getInt("DLV_DELIVERABLE_QUANTITY"));
	ctx.addDeliverable(key, d);
  }

}
