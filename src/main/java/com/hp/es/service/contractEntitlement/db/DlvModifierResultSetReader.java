/*
 * Builds one ModifierComplexType per modifier row and adds it to the reply context. Its
 * DelivModifierKey is made from the obligation, service item, deliverable name and code, and
 * modifier name.
 */
package com.hp.es.service.contractEntitlement.db;

import com.hp.es.service.contractEntitlement.EsReplyContext;
import com.hp.es.service.contractEntitlement.keys.DelivModifierKey;
import com.hp.es.xml.service.ModifierComplexType;

import java.sql.ResultSet;
import java.sql.SQLException;

class DlvModifierResultSetReader extends ResultSetReader {


  /**
   * Constructor
   * @param ctx
   * @param rs
   */
  public DlvModifierResultSetReader(EsReplyContext ctx, ResultSet rs) {
	super(ctx, rs);
  }


  protected void parseNextRow(EsReplyContext ctx, ResultSet rs) throws SQLException {
	String sourceObligationId = rs.getString("DMOD_SOURCE_OBLIGATION_ID");
	String item = rs.getString("DMOD_SVC_ITEM");
	String name = rs.getString("DMOD_DLV_NAME");
	String  redDlvCode = rs.getString("DMOD_DLV_CODE");
	String modName = rs.getString("DMOD_NAME");
	// No modifier code column is read, so the last part of the key is always this same empty
	// string. Two rows whose other key parts are equal therefore produce equal keys.
	String redModCode ="";
	DelivModifierKey key = new DelivModifierKey(sourceObligationId, item, name, redDlvCode, modName, redModCode);
	ModifierComplexType m= new ModifierComplexType();
	m.setModDesc(rs.getString("DMOD_DESC"));
	m.setModName(modName);
	m.setModValue(rs.getString("DMOD_VALUE"));
	m.setRedModValue2(rs.getString("DMOD_RED_VALUE2"));
	ctx.addDelivModifier(key, m);
  }

}
