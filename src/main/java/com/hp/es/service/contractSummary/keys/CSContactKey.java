package com.hp.es.service.contractSummary.keys;

/**
 * Unique key for contacts.
 */
public class CSContactKey extends CSKey {

    private String sourcePersonID;
    

    /**
     * Copy constructor. Only the person ID is carried over, so the copy's string and hash match
     * the source key.
     */
    public CSContactKey(CSContactKey key) {
        this(key.getSourcePersonID());
    }

    

    /**
     * Creates a contact key
     */
    public CSContactKey(String newSourcePersonID) {
        sourcePersonID = newSourcePersonID;

        // The hash is the ID's String hash. A null ID leaves it at 0.
        calculateHashCode(newSourcePersonID);
    }


    /**
     * Overridden toString
     * @return String representation of the key
     */
    @Override
    public String toString() {
        return sourcePersonID; 
    }

    /**
     * @return Returns the sourcePersonID.
     */
    public String getSourcePersonID() {
        return sourcePersonID;
    }
    
    
    @Override
    protected CSKey createParent() {
        // Contact keys have no parent. A null result means getParent calls this again on every
        // call.
        return null;
    }
}
