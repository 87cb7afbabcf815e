/*
 * Top-level key holding one source obligation ID, which serves as its string form and hash seed.
 * It has no parent, and ServiceKey extends it.
 */
package com.hp.es.service.contractEntitlement.keys;

public class ObligationHeaderKey extends Key 
{
	private String sourceObligationID;
	

	public ObligationHeaderKey(ObligationHeaderKey key)
	{
		this(key.getSourceObligationID());
	}
	
	public ObligationHeaderKey(String newSourceObligationID)
	{
		sourceObligationID =	newSourceObligationID;
		calculateHashCode(newSourceObligationID);
	}

	public String toString()
	{
		return sourceObligationID;
	}

	public String getSourceObligationID() {
		return sourceObligationID;
	}

  protected Key createParent(){
      return null;
  }
}
