/*
 * Attaches person ids to contracts that are already in the reply context. Each row names an
 * obligation, a person and a role, and the role decides which person-id field of the contract is
 * set.
 */
package com.hp.es.service.contractEntitlement.db;

import com.hp.es.service.contractEntitlement.EsReplyContext;
import com.hp.es.service.contractEntitlement.keys.ObligationHeaderKey;
import com.hp.es.xml.service.ContractComplexType;

import java.sql.ResultSet;
import java.sql.SQLException;

class ContractContactResultSetReader extends ResultSetReader {


  /**
   * Constructor
   * @param ctx
   * @param rs
   */
  public ContractContactResultSetReader(EsReplyContext ctx, ResultSet rs) {
	super(ctx, rs);
  }


  protected void parseNextRow(EsReplyContext ctx, ResultSet rs) throws SQLException {
	String sourceObligationId = rs.getString("OHCR_SOURCE_OBLIGATION_ID");
	ObligationHeaderKey key = new ObligationHeaderKey(sourceObligationId);
	ContractComplexType c = ctx.getContract(key);
	// A row whose obligation has no contract in the context is skipped. The contracts must
	// therefore be added to the context before these rows are parsed, or the rows are lost.
	if (c != null) {
	  String sourcePersonId = rs.getString("OHCR_SOURCE_PERSON_ID");
	  String role = rs.getString("OHCR_ROLE");
	  // Role names are compared ignoring case. An unknown or null role leaves the contract
	  // unchanged, and a later row with the same role overwrites the id from an earlier one.
	  if ("SystemMgr".equalsIgnoreCase(role)) {
		c.setSystemMgrPersonID(sourcePersonId);
	  } else if ("SWShipTo".equalsIgnoreCase(role)) {
		c.setSWShipToPersonID(sourcePersonId);
	  } else if ("HWShipTo".equalsIgnoreCase(role)) {
		c.setHWShipToPersonID(sourcePersonId);
	  } else if ("Admin".equalsIgnoreCase(role)) {
		c.setHPAdminPersonID(sourcePersonId);
	  } else if ("Orderer".equalsIgnoreCase(role)) {
		c.setOrdererPersonID(sourcePersonId);
	  }
	}
  }

}
