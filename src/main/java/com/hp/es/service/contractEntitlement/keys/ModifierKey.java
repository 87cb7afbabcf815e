/*
 * A service key extended by a modifier name, so modifiers are told apart by obligation id, item
 * and name. toString joins the three with KEY_DELIMITTER and caches the result.
 */
package com.hp.es.service.contractEntitlement.keys;

public class ModifierKey extends ServiceKey 
{
	private String modName;

	public ModifierKey(String newSourceObligationID, String newItem, String newModName)
	{	
		super(newSourceObligationID, newItem);
		modName	=	newModName;
		calculateHashCode(newModName);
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
			buf.append(getModName());
			selfAsString	= buf.toString();
		}
		return selfAsString;
	}

	public String getModName() {
		return modName;
	}
  protected Key createParent(){
      // The parent key is a ServiceKey built from this key.
      return new ServiceKey(this);
  }
}
