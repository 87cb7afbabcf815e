/*
 * Attaches customer ids by role to contracts that are already in the reply context, skipping rows
 * for unknown obligations. It also records the first SoldTo row seen for each obligation as an
 * ObligHeaderLocation, and callers read these back through getOHeadLocMap once the rows have been
 * parsed.
 */
package com.hp.es.service.contractEntitlement.db;

import com.hp.es.service.contractEntitlement.EsReplyContext;
import com.hp.es.service.contractEntitlement.ObligHeaderLocation;
import com.hp.es.service.contractEntitlement.keys.ObligationHeaderKey;
import com.hp.es.xml.service.ContractComplexType;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

class ContractLocationResultSetReader extends ResultSetReader {
  
  /**
   * Keyed by the trimmed obligation id, this map holds at most one SoldTo location per obligation.
   */
  private HashMap oHeadLocMap = null;
  
  /**
   * Constructor
   * @param ctx
   * @param rs
   */
  public ContractLocationResultSetReader(EsReplyContext ctx, ResultSet rs) {
	super(ctx, rs);
	oHeadLocMap = new HashMap();
  }


  protected void parseNextRow(EsReplyContext ctx, ResultSet rs) throws SQLException {
	String sourceObligationId = rs.getString("OHAR_SOURCE_OBLIGATION_ID");
	ObligationHeaderKey key = new ObligationHeaderKey(sourceObligationId);
	ContractComplexType c = ctx.getContract(key);
	if (c != null) {
	  String sourceCustomerId = rs.getString("OHAR_SOURCE_CUSTOMER_ID");
	  String role = rs.getString("OHAR_ROLE");
	  if ("SoldTo".equalsIgnoreCase(role)) {
		c.setSoldToCustomerID(sourceCustomerId);
		ObligHeaderLocation oHeadLoc = new ObligHeaderLocation();
		// The ids and role stored in this entry are trimmed, while the contract itself receives
		// the customer id untrimmed.
		oHeadLoc.setSourceObligationId(sourceObligationId.trim());
		oHeadLoc.setSourceCustomerId(sourceCustomerId.trim());
		oHeadLoc.setObligHeaderRole(role.trim());
		// Only the first SoldTo row for each obligation enters the map. A later SoldTo row for the
		// same obligation still overwrites the contract's sold-to id, but it leaves this map entry
		// as it was.
		if (! oHeadLocMap.containsKey(sourceObligationId.trim()) ){
			oHeadLocMap.put(sourceObligationId.trim(), oHeadLoc );
		}
	  } else if ("SWShipTo".equalsIgnoreCase(role)) {
		c.setSWShipToCustomerID(sourceCustomerId);
	  } else if ("ProductShipTo".equalsIgnoreCase(role)) {
		c.setProductShipToCustomerID(sourceCustomerId);
	  } else if ("PSP".equalsIgnoreCase(role)) {
		c.setPSPCustomerID(sourceCustomerId);
	  } else if ("OrderingParty".equalsIgnoreCase(role)) {
		c.setOrderingPartyCustomerID(sourceCustomerId);
	  }
	}
  }
  
  
  public HashMap getOHeadLocMap(){
	  return oHeadLocMap;
  }


}
