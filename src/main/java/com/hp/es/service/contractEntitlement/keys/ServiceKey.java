/*
 * Obligation key narrowed to one item. Its string form and equality cover both the obligation ID
 * and the item, and its parent is the bare obligation key.
 */
package com.hp.es.service.contractEntitlement.keys;

public class ServiceKey extends ObligationHeaderKey 
{
	private String item;

	public ServiceKey(ServiceKey key)
	{
		this(key.getSourceObligationID(), key.getItem());
	}

	public ServiceKey(String newSourceObligationID, String newItem)
	{	
		// The superclass constructor has already added the obligation ID's hash, so the item's
		// hash is added to that total.
		super(newSourceObligationID);
		item	=	newItem;
		calculateHashCode(newItem);
	}

	public String toString()
	{
		// The string is cached after it is first built. Obligation "O1" with item "I1" gives
		// "O1|I1".
		if(selfAsString == null)
		{
			StringBuffer buf = new StringBuffer();
			buf.append(this.getSourceObligationID());
			buf.append(KEY_DELIMITTER);
			buf.append(item);
			selfAsString = buf.toString();
		}
		return selfAsString;
	}

	public String getItem() {
		return item;
	}
	public boolean equals(Object o)
	{
		if(null == o)
		{
			return false;
		}
		try
		{			
			ServiceKey	other	=	(ServiceKey)o;
			return 	(equalStrings(this.getItem(), other.getItem()) &&
				 	equalStrings(this.getSourceObligationID(), other.getSourceObligationID()) );
		}
		catch(Exception e)
		{	
			return false;
		}
	}	
  protected Key createParent(){
      // The copy constructor keeps only the obligation ID, so the parent drops the item.
      return new ObligationHeaderKey(this);
  }
}
