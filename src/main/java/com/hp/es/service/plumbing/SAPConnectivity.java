package com.hp.es.service.plumbing;

import com.hp.es.service.orchestration.sap.Region;
import com.hp.es.service.orchestration.sap.RegionFactory;
import com.hp.es.service.util.Configuration;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.warrantyEntitlement.adapters.metrogenerated.Z_WARRANTY_LOOKUP_PARALLEL_BSU.ZWARRANTYLOOKUPPARALLELBSU;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.ruc.util.StringUtil;

import java.util.ArrayList;

/**
 * SAPConnectivity - This class implements functions that get SAP Regions status (if they are on failover or not
 * and if there is connection to servers or not, also it gives some more details about configuration and state of
 * main and failover servers in the region pools of sap connections.
 *
 */
public class SAPConnectivity {
     /**
      * Codes returned by getRegionStatus; ERROR takes priority over FAILOVER.
      */
     public final static  int OK  = 0;
     public final static  int FAILOVER = 1;
     public final static  int ERROR = 2;
     /**
     * getSAPRegionsStatus - get all available regions and return some more details about configuration and state
     * of main and failover servers in the region pools of sap connections. 
     * 
     *@return: SAP info for all regions
     */
    public static String getSAPRegionsStatus(){
    	StringBuffer sb = new StringBuffer();
        ArrayList listOfRegionName = getAvailableRegionNames();
       
	    
        for ( int i = 0; i< listOfRegionName.size();i++)
        {
        	String regionName = (String)listOfRegionName.get(i);
        	Region region = RegionFactory.getInstance().getRegionByName(regionName);
        	// Headings go straight into the buffer with no line breaks, so any layout comes from
        	// the region strings themselves. These are the raw region strings, not the reformatted
        	// getMainState/getFailoverState output.
        	sb.append("MAIN REGION " + regionName + " Configuration");
        	sb.append(region.getMainConfig());
        	
        	sb.append("MAIN REGION " + regionName + " Pool state/usage");
        	sb.append(region.getMainState());
        	
        	sb.append("FAILOVER REGION " + regionName + " Configuration");
        	sb.append(region.getFailoverConfig());
        	
        	sb.append("FAILOVER REGION " + regionName + " Pool state/usage");
        	sb.append(region.getFailoverState());
        }
        
        
        return sb.toString();
    }
    
    /**
     * getLocalRegionName get local region name
     * @return String  Local region name
     */
    public static String getLocalRegionName(){
    	return RegionFactory.getInstance().getLocalRegionName();

    }
    /**
     * getAvailableRegionName - get all available regions
     * 
     * @return ArrayList: list of available regions
     */
    public static ArrayList getAvailableRegionNames(){
    	return RegionFactory.getInstance().getAvailableRegionsName();

    }
    /**
     * getMainConfig - get main server configuration details
     * 
     * @param regionName: region in question
     * @return String - main server config info for region
     */
    public static String getMainConfig(String regionName){
    	return RegionFactory.getInstance().getRegionByName(regionName).getMainConfig();
    }
    /**
     * getFailoverConfig - get failover server configuration info 
     * 
     * @param regionName - region name in question
     * @return String - failover server config info for region
     */
    public static String getFailoverConfig(String regionName){
        return RegionFactory.getInstance().getRegionByName(regionName).getFailoverConfig();
    }
    /**
     * getMainState - get main server pool current state
     * 
     * @param regionName - region name in question
     * @return String  - MainState
     */
    public static String getMainState(String regionName){
        String mainStatus = RegionFactory.getInstance().getRegionByName(regionName).getMainState();
        
        // Tabs become three spaces first, so runs created from tabs are also caught by the
        // "waiting" shortening below.
        mainStatus = StringUtil.replace(mainStatus, "\t", "   ");
        mainStatus = StringUtil.replace(mainStatus, "waiting     ", "waiting   ");
        mainStatus = StringUtil.replace(mainStatus, "number ", "Number ");
        mainStatus = StringUtil.replace(mainStatus, "current ", "Current ");
        // Removes " Pool " along with both of its surrounding spaces.
        mainStatus = StringUtil.replace(mainStatus, " Pool ", ""); // details below leave Pool..
        
        return mainStatus;  
    }
    /**
     * getFailoverState - get failove pool server state information
     * 
     * @param regionName - region name in question
     * @return String with failove pool servers status
     */
    public static String getFailoverState(String regionName){
        String failoverStatus = RegionFactory.getInstance().getRegionByName(regionName).getFailoverState();
        
        // Same rewrite sequence as getMainState; keep the two in step so main and failover output
        // line up.
        failoverStatus = StringUtil.replace(failoverStatus, "\t", "   ");
        failoverStatus = StringUtil.replace(failoverStatus, "waiting     ", "waiting   ");
        failoverStatus = StringUtil.replace(failoverStatus, "number ", "Number ");
        failoverStatus = StringUtil.replace(failoverStatus, "current ", "Current ");
        failoverStatus = StringUtil.replace(failoverStatus, " Pool ", ""); // details below leave Pool..
        
        return failoverStatus;  
    }
    /**
     * getRegionStatus - get the region status (if it is OK, FAILOVER or ERROR)
     * 
     * @param regionName - region name in question (test pool for that region and see if it is OK)
     * @return int - OK, FAILOVER or ERROR
     */
    public static int getRegionStatus(String regionName){
    	
    	// The live probe runs first, so an unreachable region reports ERROR even if it is in
    	// failover; FAILOVER is reported only when the probe succeeds. Each call sends a real
    	// request.
    	if(testRegionConnectivity(regionName)==false)
    		return ERROR;
    	
		Region region = RegionFactory.getInstance().getRegionByName(regionName);
		if(region.inFailoverMode())
			return FAILOVER;		
    	 
        return OK;
    }
    /**
     * getRegionFailoverStatus - check whether failover is enabled for the region
     * 
     * @param regionName - region name in question
     * @return true if failover is enabled in the region configuration, false otherwise
     */
    public static boolean getRegionFailoverStatus(String regionName){
    	
		Region region = RegionFactory.getInstance().getRegionByName(regionName);		
    	 
        return region.getConfiguration().isFailoverEnable();
    }


    /**
     * Builds the probe request from the properties es.plumbing.sap.SN, es.plumbing.sap.countryCode
     * and es.plumbing.sap.PN. A missing property leaves that field null. It is returned as Object
     * because Region.execute takes the request as Object.
     */
    public static Object getRequest()
    {
    	 ZWARRANTYLOOKUPPARALLELBSU metroRequest = new ZWARRANTYLOOKUPPARALLELBSU();
    	 
        
         String proxySerialNum = Configuration.getInstance().getProperties().getProperty("es.plumbing.sap.SN");

         metroRequest.setSERIALNUM             (proxySerialNum);
         metroRequest.setISOCOUNTRYCODE        (Configuration.getInstance().getProperties().getProperty("es.plumbing.sap.countryCode"));
         metroRequest.setPRODUCTNUM            (Configuration.getInstance().getProperties().getProperty("es.plumbing.sap.PN"));
         
         return metroRequest;
    }
    
    /**
     * testRegionConnectivity -  check region pools server connections
     * Sends a warranty lookup request through the region pool. If no exception is thrown it is 
     * assumed that connectivity is OK. 
     * 
     * @param regionName - region name in question
     * @return true - if connection is ok, false otherwise
     */
    public static boolean testRegionConnectivity(String regionName){
    	Region region = RegionFactory.getInstance().getRegionByName(regionName);
    	long start;
    	
    	Object request = getRequest();
    	
        try { 
        	 // The timer starts just before execute, so the logged time covers only the call and
        	 // not request building.
        	 start =  System.currentTimeMillis();
        	 
        	 // Any Exception counts as failure; Errors are not caught and propagate to the caller.
        	 region.execute("Z_WARRANTY_LOOKUP_PARALLEL_BSU", request, regionName, true, new MetricsHandler());
        	 ESLog.debug("Testing connectivity for region " + regionName +
        			 (region.inFailoverMode()?" (FAILOVER)":" (MAIN)") + " SUCCESSFUL; response time: " + (System.currentTimeMillis()-start) + "ms");
        	 return true;
        } catch (Exception e ) {
           // The MAIN/FAILOVER label is read at logging time, after the call has run.
           ESLog.error("Testing connectivity for region " + regionName + (region.inFailoverMode()?" (FAILOVER)":" (MAIN)") + " FAILED!" , e);
         
           return false;
        }
    }
    
    /**
     * @param argv
     * 
     * Simple test for all in this class
     */
    public static void main(String[] argv)
    {
        System.out.println(getSAPRegionsStatus());
       // Probes only the region named "AM".
       System.out.println( testRegionConnectivity("AM"));
    }
}
