/*
 * Wraps one source customer ID as a key whose string form is that ID, whose hash is seeded from
 * it, and which has no parent key.
 */
package com.hp.es.service.contractEntitlement.keys;

public class LocationKey extends Key 
{
	private String sourceCustomerID;
	

	public LocationKey(LocationKey key)
	{
		this(key.getSourceCustomerID());
	}
	
	public LocationKey(String newSourceCustomerID)
	{
		sourceCustomerID =	newSourceCustomerID;
		calculateHashCode(newSourceCustomerID);
	}

	public String toString()
	{
		return sourceCustomerID;
	}

	public String getSourceCustomerID() {
		return sourceCustomerID;
	}

  protected Key createParent(){
      return null;
  }
}
