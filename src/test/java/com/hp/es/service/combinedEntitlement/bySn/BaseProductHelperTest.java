package com.hp.es.service.combinedEntitlement.bySn;

import junit.framework.TestCase;

public class BaseProductHelperTest extends TestCase 
{

    /**
     * Create the test case
     *
     * @param testName name of the test case
     */
    public BaseProductHelperTest(String testName) 
    {
        // JUnit 3 runs the test method whose name is passed here.
        super(testName);
    }
    
    /**
     * No shared fixture is needed, because every test calls static methods only.
     */
    @Override
    protected void setUp()
    {
    }

    protected void tearDown()
    {
    }

    
    /**
     * Happy-test for base product: no options: 
     */
    public void testExtractBase1()
    {
        assertEquals("no options: ", "A2001A", BaseProductHelper.extractBase("A2001A"));
    }
    
    /**
     * Happy-test for base product: one option: 
     */
    public void testExtractBase2()
    {
        assertEquals("option with #: ", "A2001A", BaseProductHelper.extractBase("A2001A#001"));
    }
    
    /**
     * Happy-test for base product: one option: 
     */
    public void testExtractBase3()
    {
        assertEquals("option with _: ", "A2001A", BaseProductHelper.extractBase("A2001A_001"));
    }
    
    
    /**
     * Happy-test for base product: two options: 
     */
    public void testExtractBase4()
    {
        // The underscore comes first here, so the base ends at '_'.
        assertEquals("option with _ and #: ", "A2001A", BaseProductHelper.extractBase("A2001A_001#002"));
    }
    
    
    /**
     * Happy-test for base product: two options: 
     */
    public void testExtractBase5()
    {
        assertEquals("option with # and _: ", "A2001A", BaseProductHelper.extractBase("A2001A#001_002"));
    }
    
    
    /**
     * Happy-test for base product: null input produces null output: 
     */
    public void testExtractBaseNull()
    {
        assertEquals("nzll input: ", null, BaseProductHelper.extractBase(null));
    }
    
    
    /**
     * Happy-test for compare products: both without options 
     */
    public void testCompareProducts1()
    {
        assertEquals("both without options: ", 0, BaseProductHelper.compareProducts("A2001A", "A2001A"));
    }
    
    
    /**
     * Happy-test for compare products: both with options 
     */
    public void testCompareProducts2()
    {
        // Only whether options are present matters, so different separators and option codes still
        // compare as 0.
        assertEquals("both with options: ", 0, BaseProductHelper.compareProducts("A2001A_001", "A2001A#002"));
    }
    
    
    /**
     * Happy-test for compare products: first is better 
     */
    public void testCompareProducts3()
    {
        assertEquals("first with option: ", -1, BaseProductHelper.compareProducts("A2001A_001", "A2001A"));
    }
    
    
    /**
     * Happy-test for compare products: second is better 
     */
    public void testCompareProducts4()
    {
        assertEquals("second with option: ", 1, BaseProductHelper.compareProducts("A2001A", "A2001A#002"));
    }
    
    
    /**
     * Sad-test for compare products: base products are not matched 
     */
    public void testCompareProductsBaseMismatch()
    {
        // The fail call is reached only if no exception is thrown; an exception of another type
        // propagates and the test errors.
        try
        {
            BaseProductHelper.compareProducts("A2001A", "A2003A#002");
            fail("non-matching base product numbers");
        }
        catch(IllegalArgumentException iae){}
    }
        
    
    /**
     * Sad-test for compare products: null input
     */
    public void testCompareProductsNull()
    {
        try
        {
            // The null check throws before any base extraction or comparison.
            BaseProductHelper.compareProducts("A2001A", null);
            fail("null input");
        }
        catch(IllegalArgumentException iae){}
    }
    
    
    /** Same base product check: same base
     */
    public void testSameBaseProduct1()
    {
        assertEquals("same base: ", true, BaseProductHelper.sameBaseProduct("A2001A", "A2001A_001"));
    }
    
    
    /** Same base product check: different base
     */
    public void testSameBaseProduct2()
    {
        // Unlike compareProducts, a base mismatch here returns false rather than throwing.
        assertEquals("different base: ", false, BaseProductHelper.sameBaseProduct("A2001A", "A2003A_001"));
    }
    
    
    /** Same base product check: null input
     */
    public void testSameBaseProductNull()
    {
        try
        {
            BaseProductHelper.sameBaseProduct("A2001A", null);
            fail("null input");
        }
        catch(IllegalArgumentException iae){}
    }
}
