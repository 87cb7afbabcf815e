package com.hp.es.service.contractSummary.keys;

/**
 * Is the base class for all keys. Converts data into Strings for collections
 */
public abstract class CSKey implements Comparable {
    protected String selfAsString = null;
    private CSKey parent;
    protected int hashCode;
    
    protected static final String KEY_DELIMITTER = "|";

    public CSKey() {
        hashCode = 0;
        parent = null;
    }

 
    /**
     * Overridden equals method
     * @param o reference object with which to compare.
     * @return true if this object is the same as the obj argument; false otherwise.
     */
    @Override
    public boolean equals(Object o) {
    	if(o == null){
    		return false;
    	}
    	try{
    		// Only keys of the exact same class can be equal, so a contact key and a location key
    		// with the same ID differ.
    		if (this.getClass().equals(o.getClass()) == false) {
    			return false;
    		}
    		// Equality rests on toString, so a subclass's toString must carry every identifying
    		// field.
    		return equalStrings(this.toString(), o.toString());
    	} catch(Exception e) {
    		return false; 
    	}
    }

    /**
     * Convenience method for checking two strings for equality that can handle null strings.
     */
    protected boolean equalStrings(String s1, String s2) {
        if (s1 == null) {
            return (s2 == null);
        } else if (s2 == null) {
            return false;
        }
        return s1.equals(s2);
    }

    /**
     * Convenience method for calculating the hashcode inside subclasses
     */
    protected final void calculateHashCode(String s) {
        // Adds to the existing hash, so a subclass with several fields calls this once per field.
        // The cast keeps the low 32 bits. Example: "A" (65) then "B" (66) gives 131.
        long newHashCode = this.hashCode;
        if (s != null) {
            newHashCode = newHashCode + s.hashCode();
        }
        this.hashCode = (int)newHashCode;
    }

    /**
     * Overridden hashCode method
     * @return A 32-bit integer hash code value.
     */
    @Override
    public final int hashCode() {
        // 0 means "not computed". A key whose hash really is 0 is recomputed from toString on each
        // call.
        if (hashCode == 0) {
            hashCode = toString().hashCode();
        }
        return hashCode;
    }

    protected abstract CSKey createParent();
    
    /**
     * Returns an abstract parent for all keys.
     */
    public CSKey getParent() {
        if (parent == null) {
            parent = createParent();
        }
        return parent;
    }
    
    public int compareTo(Object arg){
    	int result= 0;
    	
    	String selfString = this.toString();
        // A null string on this key compares equal to anything.
        if (selfString != null)
        {
        	// negated so that keys sort in descending order
        	result = -1 * selfString.compareTo(arg.toString());
        }
    	return result;
    }
}
