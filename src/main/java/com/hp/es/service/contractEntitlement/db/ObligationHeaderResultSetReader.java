/*
 * Splits each obligation-header row into a ContractComplexType and an ObligationHeader. Both are
 * stored in the EsReplyContext under one ObligationHeaderKey taken from OH_SOURCE_OBLIGATION_ID,
 * so later code can pair a contract with its header by key. Flag columns go through the inherited
 * convertBoolean, the publish timestamp through formatTimestamp, and the header dates through
 * convertDate.
 */
package com.hp.es.service.contractEntitlement.db;

import com.hp.es.service.contractEntitlement.EsReplyContext;
import com.hp.es.service.contractEntitlement.keys.ObligationHeaderKey;
import com.hp.es.xml.service.ContractComplexType;
import com.hp.es.xml.service.ObligationHeader;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads the obligation headers: one contract and one obligation header per row.
 */
class ObligationHeaderResultSetReader extends ResultSetReader {


  /**
   * Constructor
   * @param ctx
   * @param rs
   */
  public ObligationHeaderResultSetReader(EsReplyContext ctx, ResultSet rs) {
	super(ctx, rs);
  }


  protected void parseNextRow(EsReplyContext ctx, ResultSet rs) throws SQLException {
	String sourceObligationId = rs.getString("OH_SOURCE_OBLIGATION_ID");
	// This one key is shared by the contract and the header stored below; changing it for one only
	// would break their pairing in the context.
	ObligationHeaderKey key = new ObligationHeaderKey(sourceObligationId);

	ContractComplexType c = new ContractComplexType();
	c.setSvcAgreementID(rs.getString("OH_SVC_AGREEMENT_ID"));
	c.setPortfolioFlag(rs.getString("OH_PORTFOLIO_FLAG"));
	c.setDataEntrySite(rs.getString("OH_DATA_ENTRY_SITE"));
	c.setHPCarePackSerialNumber(rs.getString("OH_HP_CARE_PACK_SERIAL_NUMBER"));
	c.setOOSGroupID(rs.getString("OH_OOS_GROUP_ID"));
	c.setProductShipToCountryCode(rs.getString("OH_PRODUCT_SHIP_TO_COUNTRY_CODE"));
	// Publish date is read as a timestamp so the time of day is kept, unlike the header start and
	// end dates read with getDate.
	c.setCdoPublishDate(formatTimestamp(rs.getTimestamp("OH_CDO_PUBLISH_DATE")));
	// Any convertBoolean result other than Boolean.TRUE, including null for an unrecognised or
	// NULL column, becomes false.
	c.setSpecialHandling(Boolean.TRUE.equals(convertBoolean(rs.getString("OH_SPECIAL_HANDLING"))));
	ctx.addContract(key, c);

	ObligationHeader oh = new ObligationHeader();
	oh.setSourceObligationID(sourceObligationId);
	oh.setObligationType(rs.getString("OH_OBLIGATION_TYPE"));
	oh.setCCRN(rs.getString("OH_CCRN"));
	oh.setChannelProfile(rs.getString("OH_CHANNEL_PROFILE"));
	oh.setChannelRelationship(rs.getString("OH_CHANNEL_RELATIONSHIP"));
	oh.setCustPurchaseOrder(rs.getString("OH_CUST_PURCHASE_ORDER"));
	oh.setDeliveryBlock(rs.getString("OH_DELIVERY_BLOCK"));
	oh.setOriginatingOrder(rs.getString("OH_ORIGINATING_ORDER"));
	oh.setSoftwareServiceLevelCategory(rs.getString("OH_SW_SERVICE_LEVEL_CATEGORY"));
	oh.setSpecialInstructions(rs.getString("OH_SPECIAL_INSTRUCTIONS"));
	oh.setHeaderStartDate(convertDate(rs.getDate("OH_HEADER_START_DATE")));
	oh.setHeaderEndDate(convertDate(rs.getDate("OH_HEADER_END_DATE")));
	// Same rule as special handling: only an exact Boolean.TRUE gives an active obligation.
	oh.setActiveObligation(Boolean.TRUE.equals(convertBoolean(rs.getString("OH_ACTIVE_OBLIGATION"))));
	ctx.addObligationHeader(key, oh);
  }

}
