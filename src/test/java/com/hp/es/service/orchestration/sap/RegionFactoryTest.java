/*
 * Checks that RegionFactory exposes exactly three regions and that AM, AP and EMEA each resolve to
 * a region whose configuration reports that same name.
 */
package com.hp.es.service.orchestration.sap;

import java.util.ArrayList;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class RegionFactoryTest extends TestCase {


/**
 * Create the test case
 *
 * @param arg0 name of the test case
 */
public RegionFactoryTest(String arg0)  {

    super(arg0);
   
}

 




public static Test suite()
{
    // The suite picks up every public test method of this class by reflection.
    return new TestSuite( RegionFactoryTest.class );
    
}
    
    
    public static void main( String args[] )
    {
        TestRunner.run(RegionFactoryTest.class);
    }


public void testAvailableRegions()
{
    
RegionFactory rf = RegionFactory.getInstance(); 

ArrayList availableRegions = rf.getAvailableRegions(); 

  // The count must be exactly 3, so adding or removing a configured region breaks this test.
  assertEquals(availableRegions.size(), 3);
  
  
}


public void testRegionByName()
{
    
 RegionFactory rf = RegionFactory.getInstance();
 Region region;
 
 // getRegionByName returning null for a name would end the test with a NullPointerException rather
 // than an assertion failure.
 region = rf.getRegionByName("AM");
 assertEquals("AM", region.getConfiguration().getRegionName());
 
 region = rf.getRegionByName("AP");
 assertEquals("AP", region.getConfiguration().getRegionName());
 
 region = rf.getRegionByName("EMEA");
 assertEquals("EMEA", region.getConfiguration().getRegionName());
 
 
}

}
