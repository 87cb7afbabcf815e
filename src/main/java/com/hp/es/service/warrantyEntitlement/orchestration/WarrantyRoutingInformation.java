package com.hp.es.service.warrantyEntitlement.orchestration;

import com.hp.es.xml.service.WarrantyRequest;

/**
 * determines how the warranty service to route to a single SAP instance
 * or to multiple SAP instances.
 * 
 *
 */


public class WarrantyRoutingInformation 
{
  /**********************************************************************
  * Member variables.                                                   *
  **********************************************************************/
  
  /**
   * Only singleInstanceAdapter.
   */
  public static final int SINGLE_INSTANCE_ROUTING = 1;
  
  /**
   * Multiple instance access.
   */
  public static final int MULTIPLE_INSTANCE_ROUTING = 2;
  
  /**
   * Non operational Routing.
   */
  public static final int INVALID_ROUTING = -1;
  
  /**********************************************************************
  * Constructors.                                                       *
  **********************************************************************/
  private WarrantyRoutingInformation() 
  {
  }
  
  /**
  * Determines how to route the request to one or more SAP instances.
  */
  public static int determineWarrantyRouting(WarrantyRequest request) 
  {
  // The request must be non-null. A serial number that is not blank, such as " ABC ", goes to
  // multiple instances.
  if ((request.getSerialNumber() != null) && (request.getSerialNumber().trim().length() > 0))
  {
    return MULTIPLE_INSTANCE_ROUTING;
  } 
  else
  {
    // A blank serial number, such as "   ", goes to a single instance.
    if ((request.getSerialNumber() != null) && (request.getSerialNumber().trim().length() == 0))
    {
      return SINGLE_INSTANCE_ROUTING;
    } 
    else 
    {
      // A missing serial number also goes to a single instance.
      if ((request.getSerialNumber() == null))
      {
        return SINGLE_INSTANCE_ROUTING;
      }
      else
      {
        return INVALID_ROUTING;
      }
    }
  }
}
}
