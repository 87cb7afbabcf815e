/*
 * Turns each service-modifier row into a ModifierComplexType stored in the EsReplyContext under a
 * ModifierKey. The key is the source obligation id, the service item and the modifier name, so it
 * extends the two parts of the service key with the name.
 */
package com.hp.es.service.contractEntitlement.db;

import com.hp.es.service.contractEntitlement.EsReplyContext;
import com.hp.es.service.contractEntitlement.keys.ModifierKey;
import com.hp.es.xml.service.ModifierComplexType;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads the modifiers of the services.
 */
class SvcModifierResultSetReader extends ResultSetReader {


  /**
   * Constructor
   * @param ctx
   * @param rs
   */
  public SvcModifierResultSetReader(EsReplyContext ctx, ResultSet rs) {
	super(ctx, rs);
  }


  protected void parseNextRow(EsReplyContext ctx, ResultSet rs) throws SQLException {
	String sourceObligationId = rs.getString("SMOD_SOURCE_OBLIGATION_ID");
	String item = rs.getString("SMOD_SVC_ITEM");
	String modName = rs.getString("SMOD_NAME");
	// Two rows with the same obligation, item and name give equal keys; what the context keeps
	// then depends on addModifier.
	ModifierKey key = new ModifierKey(sourceObligationId, item, modName);
	ModifierComplexType m = new ModifierComplexType();
	m.setModName(modName);
	m.setModDesc(rs.getString("SMOD_DESC"));
	m.setModValue(rs.getString("SMOD_VALUE"));
	ctx.addModifier(key, m);
  }

}
