package com.hp.es.service.util;

/**
 * Tools class for encoding - usally used by orchestration
 */
public class EncodingUtil  {
      
    private static Object _syncObject = new Object();
    
  
    /**
     * getInstance always returns this one instance, created when the class loads.
     */
    private static EncodingUtil _currentInstance = new EncodingUtil();
    
    
    /**
     *  @return instance of Encoding util
     */
    public static EncodingUtil getInstance() {
        
        return _currentInstance;
        
    }
    
}
