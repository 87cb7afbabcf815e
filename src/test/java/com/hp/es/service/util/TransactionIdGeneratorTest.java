/*
 * Draws ids from the TransactionIdGenerator singleton. It checks that each id parses as a decimal
 * integer and that none repeats within one run.
 */
package com.hp.es.service.util;

import java.math.BigInteger;
import java.util.HashSet;

import org.junit.Assert;
import org.junit.Test;

/**
 * Basic test for {@link TransactionIdGenerator}.
 */
public class TransactionIdGeneratorTest {

    @Test
    public void testGetId() {
        Assert.assertNotNull(TransactionIdGenerator.getInstance().nextId());        
        System.out.println("Id " + TransactionIdGenerator.getInstance().nextId());
        HashSet<BigInteger> tUnique = new HashSet<BigInteger>();
        // The bound is inclusive, so 1,000,001 ids are collected. HashSet.add returns false for an
        // id that is already present, which fails the test and reports the iteration number.
        for (long i=0; i<=1000000; i++){
            BigInteger id = new BigInteger(TransactionIdGenerator.getInstance().nextId());
            boolean newID = tUnique.add(id);
            if (!newID) {
            	final long stop = System.currentTimeMillis();
            	Assert.fail("There is a bug AT ITERAtION "+i+", "+id+" already exists, stopped at"+stop);
            } else 
            	System.out.println(i+","+id);
        }
        Assert.assertTrue(true);
    }

}
