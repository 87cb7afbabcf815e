/*
 * A service key extended by deliverable name and code. Its string form joins obligation id, item,
 * name and code with KEY_DELIMITTER and is cached on first use.
 */
package com.hp.es.service.contractEntitlement.keys;

public class DeliverableKey extends ServiceKey 
{
	private String dlvName;
	private String redDlvCode;

	public DeliverableKey(DeliverableKey key)
	{
		// The copy constructor goes through the four-part constructor, so calculateHashCode runs
		// over the same parts in the same order as it did for the original.
		this(key.getSourceObligationID(), key.getItem(), key.getDlvName(), key.getRedDlvCode());
	}

	public DeliverableKey(String newSourceObligationID, String newItem, String newDlvName, String newRedDlvCode)
	{	
		super(newSourceObligationID, newItem);
		dlvName	=	newDlvName;
		redDlvCode	=	newRedDlvCode;
		calculateHashCode(newDlvName);
		calculateHashCode(newRedDlvCode);
	}

	public String toString()
	{
		if(selfAsString == null)
		{
			StringBuffer buf = new StringBuffer();
			buf.append(getSourceObligationID());
			buf.append(KEY_DELIMITTER);
			buf.append(getItem());
			buf.append(KEY_DELIMITTER);
			buf.append(getDlvName());
			buf.append(KEY_DELIMITTER);
			buf.append(getRedDlvCode());
			selfAsString	= buf.toString();
		}
		return selfAsString;
	}

	public String getDlvName() {
		return dlvName;
	}

	public String getRedDlvCode() {
		return redDlvCode;
	}
  protected Key createParent(){
      // The parent key is a ServiceKey built from this key.
      return new ServiceKey(this);
  }
}
