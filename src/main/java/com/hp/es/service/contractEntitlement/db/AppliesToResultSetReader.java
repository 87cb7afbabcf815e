/*
 * Turns each row of the applies-to result set into an AppliesTo and registers it in the reply
 * context under a key of source obligation id, service item and OOS key. parseNextRow handles a
 * single row; dates and the active flag go through the base class converters, and status and
 * profit center are filled only when their columns hold values.
 */
package com.hp.es.service.contractEntitlement.db;

import com.hp.es.service.contractEntitlement.EsReplyContext;
import com.hp.es.service.contractEntitlement.keys.AppliesToKey;
import com.hp.es.xml.service.AppliesTo;
import com.hp.es.xml.service.ProfitCenter;
import com.hp.es.xml.service.types.StatusType;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads which OOS each service applies to.
 */
class AppliesToResultSetReader extends ResultSetReader {


  /**
   * Constructor
   * @param ctx
   * @param rs
   */
  public AppliesToResultSetReader(EsReplyContext ctx, ResultSet rs) {
	super(ctx, rs);
  }


  protected void parseNextRow(EsReplyContext ctx, ResultSet rs) throws SQLException {
	String sourceObligationId = rs.getString("AT_SOURCE_OBLIGATION_ID");
	String item = rs.getString("AT_SVC_ITEM");
	String oosKey = rs.getString("AT_OOS_KEY");
	AppliesToKey key = new AppliesToKey(sourceObligationId, item, oosKey);
	AppliesTo a = new AppliesTo();
	a.setOOSKey(oosKey);
	a.setStartDate(convertDate(rs.getDate("AT_START_DATE")));
	a.setEndDate(convertDate(rs.getDate("AT_END_DATE")));
	// Active only for an explicit true; a null or false from convertBoolean gives false.
	a.setActiveAppliesTo(Boolean.TRUE.equals(convertBoolean(rs.getString("AT_ACTIVE_APPLIES_TO"))));
	a.setDeliveryBlock(rs.getString("AT_DELIVERY_BLOCK"));
	String status = rs.getString("AT_STATUS");
	if (status != null) {
	  a.setStatus(StatusType.valueOf(status));
	}
	String entity = rs.getString("AT_PC_ENTITY");
	String subEntity = rs.getString("AT_PC_SUB_ENTITY");
	String department = rs.getString("AT_PC_DEPARTMENT");
	String workforce = rs.getString("AT_PC_WORKFORCE");
	// A profit center is attached only when at least one of its four columns is non-null; the
	// columns that are null stay null inside it.
	if (entity != null || subEntity != null || department != null || workforce != null) {
	  ProfitCenter pc = new ProfitCenter();
	  pc.setEntity(entity);
	  pc.setSubEntity(subEntity);
	  pc.setDepartment(department);
	  pc.setWorkforce(workforce);
	  a.setProfitCenter(pc);
	}
	ctx.addAppliesTo(key, a);
  }

}
