/*
 * Copies an address row into a new LocationComplexType column by column, covering the city,
 * formatted address lines, area, country, postal code, site business names, street lines and
 * external PSP id. It then adds the location to the reply context under a LocationKey built from
 * the row's source customer id.
 */
package com.hp.es.service.contractEntitlement.db;

import com.hp.es.service.contractEntitlement.EsReplyContext;
import com.hp.es.service.contractEntitlement.keys.LocationKey;
import com.hp.es.xml.service.LocationComplexType;

import java.sql.ResultSet;
import java.sql.SQLException;

class LocationResultSetReader extends ResultSetReader {


  /**
   * Constructor
   * @param ctx
   * @param rs
   */
  public LocationResultSetReader(EsReplyContext ctx, ResultSet rs) {
	super(ctx, rs);
  }


  protected void parseNextRow(EsReplyContext ctx, ResultSet rs) throws SQLException {
	// The customer id is read once and used for both the key and the location, so they cannot
	// disagree.
	String sourceCustomerId = rs.getString("ADR_SOURCE_CUSTOMER_ID");
	LocationKey key = new LocationKey(sourceCustomerId);
	LocationComplexType l = new LocationComplexType();
	l.setCity(rs.getString("ADR_CITY"));
	l.setFmtAddrLine1(rs.getString("ADR_FMT_ADDRESS_LINE_1"));
	l.setFmtAddrLine2(rs.getString("ADR_FMT_ADDRESS_LINE_2"));
	l.setFmtAddrLine3(rs.getString("ADR_FMT_ADDRESS_LINE_3"));
	l.setFmtAddrLine4(rs.getString("ADR_FMT_ADDRESS_LINE_4"));
	l.setFmtAddrLine5(rs.getString("ADR_FMT_ADDRESS_LINE_5"));
	l.setGeographicArea(rs.getString("ADR_GEOGRAPHIC_AREA"));
	l.setIsoCountryCd(rs.getString("ADR_ISO_COUNTRY_CODE"));
	l.setPostalCode(rs.getString("ADR_POSTAL_CODE"));
	l.setSiteBusinessName1(rs.getString("ADR_SITE_BUSINESS_NAME_1"));
	l.setSiteBusinessName2(rs.getString("ADR_SITE_BUSINESS_NAME_2"));
	l.setSiteBusinessName3(rs.getString("ADR_SITE_BUSINESS_NAME_3"));
	l.setSiteBusinessName4(rs.getString("ADR_SITE_BUSINESS_NAME_4"));
	l.setSourceCustomerID(sourceCustomerId);
	l.setStreetAddr1(rs.getString("ADR_STREET_1"));
	l.setStreetAddr2(rs.getString("ADR_STREET_2"));
    // Each value is copied exactly as getString returns it, so a SQL NULL column becomes a null
    // field rather than an empty string.
    l.setPSPID(rs.getString("ADR_EXTERNAL_PSP_ID"));
	ctx.addLocation(key, l);
  }

}
