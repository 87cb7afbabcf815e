/*
 * Adds e-mail, phone and fax values to contacts that are already in the reply context, matched by
 * source person id; rows for contacts not found there are ignored.
 */
package com.hp.es.service.contractEntitlement.db;

import com.hp.es.service.contractEntitlement.EsReplyContext;
import com.hp.es.service.contractEntitlement.keys.ContactKey;
import com.hp.es.xml.service.ContactComplexType;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads the e-mail addresses, phone and fax numbers of the contacts.
 */
class ContactCommunicationResultSetReader extends ResultSetReader {


  /**
   * Constructor
   * @param ctx
   * @param rs
   */
  public ContactCommunicationResultSetReader(EsReplyContext ctx, ResultSet rs) {
	super(ctx, rs);
  }


  protected void parseNextRow(EsReplyContext ctx, ResultSet rs) throws SQLException {
	ContactKey key = new ContactKey(rs.getString("CCOMM_SOURCE_PERSON_ID"));
	ContactComplexType c = ctx.getContact(key);
	// The contact must have been read into the context before this reader runs, or the row is
	// dropped.
	if (c != null) {
	  String type = rs.getString("CCOMM_TYPE");
	  String value = rs.getString("CCOMM_VALUE");
	  // The type is compared case-insensitively and other types are ignored; a later row of the
	  // same type overwrites the earlier value.
	  if ("EMAIL".equalsIgnoreCase(type)) {
		c.setEmailAddress(value);
	  } else if ("PHONE".equalsIgnoreCase(type)) {
		c.setPhoneNumber(value);
	  } else if ("FAX".equalsIgnoreCase(type)) {
		c.setFaxNumber(value);
	  }
	}
  }

}
