package com.hp.es.service.contractSummary.keys;

/**
 * Unique key for locations.
 */
public class CSLocationKey extends CSKey {

    private String sourceCustomerID;
    

    /**
     * Copy constructor. Only the customer ID is carried over, so string and hash match the source
     * key.
     */
    public CSLocationKey(CSLocationKey key) {
        this(key.getSourceCustomerID());
    }


    /**
     * Creates a location key
     */
    public CSLocationKey(String newSourceCustomerID) {
        sourceCustomerID = newSourceCustomerID;
        // The hash is the ID's String hash. A null ID leaves it at 0.
        calculateHashCode(newSourceCustomerID);
    }


    /**
     * Overridden toString
     * @return String representation of the key
     */
    @Override
    public String toString() {
        return sourceCustomerID; 
    }

    /**
     * @return Returns the sourceCustomerID.
     */
    public String getSourceCustomerID() {
        return sourceCustomerID;
    }
    
    
    @Override
    protected CSKey createParent() {
        // Location keys have no parent. getParent therefore calls this again on every call.
        return null;
    }

}
