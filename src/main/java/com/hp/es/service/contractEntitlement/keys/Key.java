/*
 * Abstract base for composite lookup keys. Subclasses feed their fields into calculateHashCode,
 * build a string form in toString, and give a parent through createParent, which getParent calls
 * once and then caches. The default equality compares the class and the string form, and the
 * ordering sorts by string form in descending order.
 */
package com.hp.es.service.contractEntitlement.keys;

public abstract class Key  implements Comparable
{
	protected int hashCode; 
	protected String selfAsString = null;
	private Key parent;

	protected final static String KEY_DELIMITTER = "|";		

	public Key()
	{
		hashCode	=	0;
		parent	= null;
	}
	public boolean equals(Object o)
	{
		if(null == o)
		{
			return false;
		}
		try
		{	
			if(!this.getClass().equals(o.getClass()))
			{
				return false;
			}
			return equalStrings(this.toString(), o.toString());
		}
		catch(Exception e)
		{
			return false;
		}
	}		

	protected boolean equalStrings(String s1, String s2)
	{
		if( s1 == null )
		{
			return (s2 == null);
		}
		if( s2 == null )
		{
			return false;
		}
		return s1.equals(s2);
	}

	protected final void calculateHashCode(String s)
	{		
		// Adds the string's hash to the running total. With field hashes 5 and 7 the result is 12,
		// and a null adds nothing. The cast back to int wraps on overflow.
		long newHashCode = hashCode;
		if(s != null)
		{	
			newHashCode += s.hashCode();
		}
		hashCode	=	(int)newHashCode;
	}
	public final int hashCode()
	{
		// A total of zero, for example when every field is null, falls back to the hash of the
		// string form.
		if( hashCode == 0 )
		{
			hashCode = this.toString().hashCode();
		}	
		return hashCode;
	}

	
	protected abstract Key createParent();
	
	public Key getParent(){
	    if(parent == null)
	        parent = createParent();
	    return parent;
	}
	public int compareTo(Object other) 
	{
		String thisString = this.toString();
		if( thisString != null  )
		{
			// The comparison is negated, so "B" sorts before "A". A null string form compares as
			// equal to anything.
			return -thisString.compareTo(other.toString());
		}
		return 0;
	}	
}
