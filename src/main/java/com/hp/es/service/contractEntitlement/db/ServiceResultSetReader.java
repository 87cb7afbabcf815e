/*
 * Turns each service row into a ServiceItem and an OfferComplexType and stores both, plus the raw
 * warranty start date eligibility string, in the EsReplyContext under one ServiceKey. That key
 * combines the source obligation id with the service item.
 */
package com.hp.es.service.contractEntitlement.db;

import com.hp.es.service.contractEntitlement.EsReplyContext;
import com.hp.es.service.contractEntitlement.keys.ServiceKey;
import com.hp.es.xml.service.OfferComplexType;
import com.hp.es.xml.service.ServiceItem;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads the services: one service item and one offer per row.
 */
class ServiceResultSetReader extends ResultSetReader {


  /**
   * Constructor
   * @param ctx
   * @param rs
   */
  public ServiceResultSetReader(EsReplyContext ctx, ResultSet rs) {
	super(ctx, rs);
  }


  protected void parseNextRow(EsReplyContext ctx, ResultSet rs) throws SQLException {
	String sourceObligationId = rs.getString("SRV_SOURCE_OBLIGATION_ID");
	String item = rs.getString("SRV_ITEM");
	// The item alone is not unique: the same item under two obligations gives two different keys,
	// and modifiers use these same two parts.
	ServiceKey key = new ServiceKey(sourceObligationId, item);

	ServiceItem s = new ServiceItem();
	s.setItem(item);
	s.setAssociatedPkgItem(rs.getString("SRV_ASSOCIATED_PKG_ITEM"));
	ctx.addServiceItem(key, s);

	OfferComplexType o = new OfferComplexType();
	o.setOfferCode(rs.getString("SRV_OFFER_CODE"));
	o.setOfferDescription(rs.getString("SRV_OFFER_DESCRIPTION"));
	o.setSvcProductType(rs.getString("SRV_PRODUCT_TYPE"));
	o.setSvcProductLine(rs.getString("SRV_PRODUCT_LINE"));
	// Boolean.TRUE.equals turns a null or false convertBoolean result into false; the
	// incident-based flag below follows the same rule.
	o.setStandAloneOffer(Boolean.TRUE.equals(convertBoolean(rs.getString("SRV_STAND_ALONE_OFFER"))));
	o.setIncidentBasedOffer(Boolean.TRUE.equals(convertBoolean(rs.getString("SRV_INCIDENT_BASED_OFFER"))));
	// getInt returns 0 for a SQL NULL, so a missing quantity reads as 0 rather than failing.
	o.setServiceQuantity(rs.getInt("SRV_SERVICE_QUANTITY"));
	o.setAvailableQuantity(rs.getInt("SRV_AVAILABLE_QUANTITY"));
	ctx.addOffer(key, o);

	// Stored as the unconverted column string under the service key, not on the offer.
	ctx.addSvcWtyStartDateEligibility(key, rs.getString("SRV_WTY_START_DATE_ELIGIBILITY"));
  }

}
