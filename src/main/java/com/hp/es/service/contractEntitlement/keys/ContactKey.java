/*
 * Wraps one source person ID as a key whose string form is that ID, whose hash is seeded from it,
 * and which has no parent key.
 */
package com.hp.es.service.contractEntitlement.keys;

public class ContactKey extends Key 
{
	private String sourcePersonID;		

	public ContactKey(ContactKey key)
	{
		this(key.getSourcePersonID());
	}

	public ContactKey(String newSourcePersonID)
	{
		sourcePersonID	=	newSourcePersonID;
		calculateHashCode(newSourcePersonID);
	}

	public String toString()
	{
		return sourcePersonID;
	}
  protected Key createParent(){
      return null;
  }
	public String getSourcePersonID() {
		return sourcePersonID;
	}

}
