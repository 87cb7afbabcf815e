/*
 * A service key extended by an OOS key, identifying what a service applies to by obligation id,
 * item and OOS key.
 */
package com.hp.es.service.contractEntitlement.keys;

public class AppliesToKey extends ServiceKey 
{
	private String oosKey;

	public AppliesToKey(String newSourceObligationID, String newItem, String newOOSKey)
	{	
		super(newSourceObligationID, newItem);
		oosKey	=	newOOSKey;
		calculateHashCode(newOOSKey);
	}

	public String toString()
	{
		// The string form is built once and cached in selfAsString: obligation id, item and OOS
		// key joined by KEY_DELIMITTER.
		if(selfAsString == null)
		{
			StringBuffer buf = new StringBuffer();
			buf.append(getSourceObligationID());
			buf.append(KEY_DELIMITTER);
			buf.append(getItem());
			buf.append(KEY_DELIMITTER);
			buf.append(getOOSKey());
			selfAsString	= buf.toString();
		}
		return selfAsString;
	}

	public String getOOSKey() {
		return oosKey;
	}
  protected Key createParent(){
      return new ServiceKey(this);
  }
}
