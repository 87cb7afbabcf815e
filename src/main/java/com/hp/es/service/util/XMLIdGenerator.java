package com.hp.es.service.util;

/**
 * Class to generate ids that are unique inside the virtual machine.
 *
 * Every generator instance gets its own prefix built from an instance counter.
 * Furthermore an optional character can be included in the prefix.
 *
 * Ids generated with the overloaded version look like: <c> == optional prefix character
 * ID_<c>_<n>_<i>
 *
 * Ids generated with the version without character prefix look like:
 * ID_<n>_<i>
 *
 * where 
 * n := instance counter
 * i := id-counter
 *
 * @see TransactionIdGenerator
 */
public class XMLIdGenerator extends IdGenerator{


    /**
     * The generated ids look like:
     * ID_<n>_<i>
     * 
     * @return the next id of this generator
     */
    @Override
    public synchronized String nextId(){
        // The lock is per instance, so ids are unique within one generator. The prefix keeps them
        // apart across generators. The first id ends in "_1".
        idCount++;
        return prefix + idCount;
    }

    /**
     * Factory method to generate new Instance without Character Prefix
     * @return a new instance of this generator.
     */
    public synchronized static XMLIdGenerator getXMLIdGenerator(){
        // Char 0 is the "no prefix character" marker tested below.
        return getXMLIdGenerator((char)0);
    }

    /**
     * Factory method to generate new Instance with optional Character Prefix
     *
     * @param prefixChar the one character can be of [a-zA-Z0-9] or a 0 char for no further character
     * @return a new instance of this generator.
     */
    public synchronized static XMLIdGenerator getXMLIdGenerator(char prefixChar){
        // Static synchronized locks the class, so two generators never get the same instance
        // number.
        instanceCount++; //each instance gets its own prefix
        String _prefix = null;
        // char is unsigned, so any non-zero character counts as a prefix. For example, 'a' on the
        // third instance gives the prefix "ID_a_3_" and the ids "ID_a_3_1", "ID_a_3_2".
        if(prefixChar > 0){
            _prefix="ID_" + prefixChar + "_" + instanceCount;
        }else{
            _prefix="ID_" + instanceCount;
        }
        return new XMLIdGenerator(_prefix);
    }

    private static long instanceCount = 0;

    //prevent instantiation except via factory method 
    private XMLIdGenerator(String prefix) {
        // The trailing underscore is added once here, so nextId only has to append the counter.
        this.prefix = prefix + '_';
        this.idCount = 0;
    }

    private String prefix;
    private long idCount;
}
