/*
 * Wraps a single string value as a key. That value is both its string form and its hash seed, and
 * the key returns no parent.
 */
package com.hp.es.service.contractEntitlement.keys;

public class OOSKey extends Key 
{
	private String oosKey;
		

	public OOSKey(OOSKey key)
	{
		this(key.getOOSKey());
	}
	
	public OOSKey(String newOOSKey)
	{
		oosKey =	newOOSKey;
		calculateHashCode(newOOSKey);
	}

	public String toString()
	{
		return oosKey;
	}

	public String getOOSKey() {
		return oosKey;
	}

  protected Key createParent(){
      return null;
  }
}
