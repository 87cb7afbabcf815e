/*
 * Turns a contact row into a ContactComplexType holding the full name and source person id, and
 * adds it to the reply context under a ContactKey built from that same id.
 */
package com.hp.es.service.contractEntitlement.db;

import com.hp.es.service.contractEntitlement.EsReplyContext;
import com.hp.es.service.contractEntitlement.keys.ContactKey;
import com.hp.es.xml.service.ContactComplexType;

import java.sql.ResultSet;
import java.sql.SQLException;

class ContactsResultSetReader extends ResultSetReader {


  /**
   * Constructor
   * @param ctx
   * @param rs
   */
  public ContactsResultSetReader(EsReplyContext ctx, ResultSet rs) {
	super(ctx, rs);
  }


  protected void parseNextRow(EsReplyContext ctx, ResultSet rs) throws SQLException {
	// The person id is read once and used for both the key and the contact, so the two always
	// agree.
	String sourcePersonId = rs.getString("CNT_SOURCE_PERSON_ID");
	ContactKey key = new ContactKey(sourcePersonId);
	ContactComplexType c = new ContactComplexType();
	c.setFullName(rs.getString("CNT_FULL_NAME"));
	c.setSourcePersonID(sourcePersonId);
	ctx.addContact(key, c);
  }

}
