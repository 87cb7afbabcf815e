/*
 * Key for a deliverable modifier, extending the deliverable key with a modifier name and code. Its
 * string form joins all six fields, equality compares all six, and its parent is the deliverable
 * key it extends.
 */
package com.hp.es.service.contractEntitlement.keys;

public class DelivModifierKey extends DeliverableKey 
{
	private String modName;
	private String redModCode;

	public DelivModifierKey(DelivModifierKey key)
	{
		this(key.getSourceObligationID(), key.getItem(), key.getDlvName(), key.getRedDlvCode(), key.getModName(), key.getRedModCode());
	}

	/**
	 * The superclass constructor runs first, so the hash codes of the two modifier fields are
	 * added to whatever that constructor has already accumulated; a null field adds nothing.
	 */
	public DelivModifierKey(String newSourceObligationID, String newItem, String newDlvName, String newRedDlvCode, String newModName, String newRedModCode)
	{	
		super(newSourceObligationID, newItem, newDlvName, newRedDlvCode);
		modName	=	newModName;
		redModCode	=	newRedModCode;
		calculateHashCode(newModName);
		calculateHashCode(newRedModCode);
	}

	public String toString()
	{
		// The joined string is built once and cached in selfAsString. A key with fields O1, I1,
		// D1, R1, M1, C1 gives "O1|I1|D1|R1|M1|C1", and a null field appears as "null".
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
			buf.append(KEY_DELIMITTER);
			buf.append(getModName());
			buf.append(KEY_DELIMITTER);
			buf.append(getRedModCode());
			selfAsString	= buf.toString();
		}
		return selfAsString;
	}

	public String getModName() {
		return modName;
	}

	public String getRedModCode() {
		return redModCode;
	}
	public boolean equals(Object o)
	{
		if(null == o)
		{
			return false;
		}
		// Any object that is not a DelivModifierKey fails the cast and is reported as unequal
		// through the catch. Otherwise all six fields are compared null-safely.
		try
		{	
			DelivModifierKey	other	=	(DelivModifierKey)o;
			return 	(equalStrings(getItem(), other.getItem()) &&
					equalStrings(getSourceObligationID(), other.getSourceObligationID()) && 
					equalStrings(getDlvName(), other.getDlvName()) &&
					equalStrings(getRedDlvCode(), other.getRedDlvCode()) &&
					equalStrings(getModName(), other.getModName()) && 
					equalStrings(getRedModCode(), other.getRedModCode()));
		}
		catch(Exception e)
		{	
			return false;
		}
	}
  protected Key createParent(){
      // The parent is built from this key with the copy constructor, so it keeps the four
      // deliverable fields and drops the modifier name and code.
      return new DeliverableKey(this);
  }
}
