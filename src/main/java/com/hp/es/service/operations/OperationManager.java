package com.hp.es.service.operations;

import com.hp.es.constants.EsConstants;
import com.hp.es.service.util.Configuration;
import com.hp.es.service.util.ESLog;
import com.hp.ruc.config.ConfigChangeEvent;
import com.hp.ruc.config.ConfigChangeListener;
import com.hp.ruc.config.DynConfigFactory;
import com.hp.ruc.config.ReadOnlyProperties;

import java.util.Enumeration;
import java.util.HashMap;

/**
 * The OperationManager enables to configure and access operations by name across different service frameworks.
 */
public class OperationManager implements ConfigChangeListener {

	/**
	 * Returns the public operation specified by name.
	 * 
	 * @param inOperationName The name of the service operation to be returned.
	 * @return The operation specified by its name or null if it (i) was not configured or if (ii) it was configured, with the 'scope' property set to something other than 'public'.
	 */
	public Operation getPublicOperation(String inOperationName) {
		// Only operations whose 'scope' was missing or 'public' at the last load are in this map.
		return getOperation(inOperationName, publicOperations);
	}

	/**
	 * Returns the operation specified by name.
	 * 
	 * @param inOperationName The name of the service operation to be returned.
	 * @return The operation specified by its name or null if it was not configured.
	 */
	public Operation getAnyOperation(String inOperationName) {
		return getOperation(inOperationName, allOperations);
	}
	
	/**
	 * An empty or null name returns null without a lookup. The read holds the instance lock
	 * because init(prop) clears and refills the same maps under that lock, so a reader waits until
	 * a rebuild is complete.
	 */
	private Operation getOperation(String inOperationName, HashMap inOperationsHashMap){
		if ( (inOperationName == null) || (inOperationName.length() == 0) ) {
			return null;
		}
		
		ESLog.debug("Getting operation for "+inOperationName);

		Operation op = null;
		synchronized ( this ) {
			op = (Operation) inOperationsHashMap.get(inOperationName);
		}
		return op;
	}

	/**
	 * Returns the dedicated instance of the OperationManager for the given service prefix.
	 * 
	 * @param inServicePrefix The service prefix that is used as a prefix to the properties in the configuration file.
	 * @return The operation manager that is responsible for the given prefix.
	 */
	public synchronized static OperationManager getInstance(String inServicePrefix) throws java.io.FileNotFoundException, java.io.IOException {
		
		ESLog.debug("Getting instance of Operation Manager for "+inServicePrefix);
		// A blank prefix yields null. The cache key is the prefix as given, so "test" and " test"
		// get separate managers.
		if ( (inServicePrefix == null) || (inServicePrefix.trim().length() == 0) ) {
			return null;
		}
		// One manager per prefix. The static lock stops two callers from creating and registering
		// two managers for the same prefix.
		OperationManager mgr =  (OperationManager) instances.get(inServicePrefix);
		if ( mgr == null ) {
			mgr = new OperationManager(inServicePrefix);
			// init() runs before the put, so if it throws, nothing is cached and the next call
			// tries again.
			mgr.init();
			instances.put(inServicePrefix,mgr);
		}
		return mgr;
	}
	
	/**
	 * Processes configuration changes.
	 * 
	 * @see com.hp.ruc.config.ConfigChangeListener#configChanged(com.hp.ruc.config.ConfigChangeEvent)
	 */
	public void configChanged(ConfigChangeEvent inEvent) {
	
		if ( inEvent != null ) {	
			// A null event is ignored. Otherwise the operations are rebuilt from the new
			// configuration.
			init(inEvent.getNewConfig());
		}
	}
		
	private OperationManager(String inServicePrefix) {
		servicePrefix = inServicePrefix;
		allOperations = new HashMap();
		publicOperations = new HashMap();
		Configuration.getInstance().addConfigChangeListener(this);
	}
	
	/**
	 * Internal method to read the property file and to register the services.
	 */
	private synchronized void init() throws java.io.FileNotFoundException, java.io.IOException {
	
		// Register with the config watcher
		DynConfigFactory configFactory = DynConfigFactory.getDynInstance();
		ReadOnlyProperties prop = configFactory.getConfig(propertiesFile);

		// An interval of zero or less turns watching off, and the file is read only once.
		if ( configReloadInterval > 0 ) {
			if ( prop.isClassPathBased() ) {
				configFactory.watchClassPathConfig(propertiesFile, configReloadInterval);
				configFactory.listenForClassPathConfig(propertiesFile, this);
			}
			else {
				configFactory.watchFileSystemConfig(propertiesFile, configReloadInterval);
				configFactory.listenForFileSystemConfig(propertiesFile, this);
			}
		}
		init(prop);
	}
			
	/**
	 * Method reads configuration properties and creates the service instances.
	 */
	private void init(ReadOnlyProperties prop) {
		ESLog.debug("OperationManager will be initialized"+prop);
		if ( prop == null ) {
			ESLog.debug("prop is null,OperationManager return.");
			return ;
		}
		// Maps are cleared first, so an operation whose class fails to load is missing after a
		// reload, not kept from the previous load.
		synchronized (this)
		{
		ESLog.debug("start to clear operations hashmap and build new operations hashmap.");

		HashMap executionTimeLogThreshholds = new HashMap();

		// Rebuild the operations list
		allOperations.clear();
		publicOperations.clear();
		ESLog.debug("finish clear operations hashmap and build new operations hashmap.");

		// Enumerate through the property file and create the configured operations.
		Enumeration enumeration = prop.propertyNames();
		ESLog.debug("init enumeration:"+enumeration);
		while (enumeration.hasMoreElements()) {
			String key = (String) enumeration.nextElement();
			ESLog.debug("init prop key:"+key);
			ESLog.debug("init prop servicePrefix:"+servicePrefix);

			// e.g. key = CommonServiceDs.operation.theOperation.class
			String prefix = servicePrefix + ".operation.";
			if ((key.startsWith(prefix)) && (key.endsWith(".class"))) {
				// For example, with prefix "CommonServiceDs.operation." (26 chars), the key
				// "CommonServiceDs.operation.theOperation.class" gives "theOperation". The 6 is
				// the length of ".class".
				String opName = key.substring( prefix.length(), key.length() - 6);

				// Check if configuration is ok.
				if ( opName.length() == 0 || opName.indexOf('.') >= 0 ) {
					ESLog.error("The parameter should have the format <service>.operation.<operationName>.class");
					continue;
				}

				String className = prop.getProperty(key);
				ESLog.debug("init prop className:"+className);
				// Create the instance of the operation
				ESLog.debug("OperationManager will create"+className);
				try {
					Class c = Class.forName(className);
					Operation op = (Operation) c.newInstance();
					// The operation goes into the maps only after init() and setOperationManager()
					// both succeed. The checked exceptions caught below skip just this entry.
					op.init();
					op.setOperationManager(this);
					allOperations.put(opName, op);
					  
					String scope = prop.getProperty(prefix + opName + ".scope");
					// A missing scope means public. Any value other than "public", in any case,
					// keeps the operation reachable only through getAnyOperation().
					if ( scope == null || ( scope.equalsIgnoreCase("public")  ) ) {
						publicOperations.put(opName, op);
					}

					String value = prop.getProperty(prefix + opName	+ ".executionTimeLogThreshhold");
					if (value != null) {
						Long milliseconds = null;

						// parse the value. It should be number.
						try {
							// A non-numeric value is logged and skipped. It does not stop the
							// operation from loading.
							milliseconds = new Long(value);
							executionTimeLogThreshholds.put(opName, milliseconds);
						} catch (Exception e) {
							ESLog.error("The parameter should should be numeric. Value ignored");
						}

					}
				} catch (java.lang.ClassNotFoundException cnfe) {
					log(cnfe, key, className, " Class was not found!");
				} catch (java.lang.IllegalAccessException iae) {
					log(iae, key, className, " Class cannot be accessed! Please check if the class is public.");
				} catch (java.lang.ClassCastException cce) {
					// Thrown when the configured class does not implement Operation.
					log(cce, key, className,
							" Class cannot be casted to 'SwopAccass'.");
				} catch (java.lang.InstantiationException ie) {
					log(ie, key, className,
							" Class cannot be instantiated. Make sure the class is not abstract.");
				}
				ESLog.debug("OperationManager created "+className);
			}
		}
		}
	}

	private static void log(Exception inException, String inKey,String inClass, String inAdditionalText) {
		String text = 	"Error in properties file '" + propertiesFile + "': The class '" + inClass + "' (for property '" + inKey + "') is wrong. "+inAdditionalText;
		ESLog.error(text,inException);
	}
	
	public static String getConfigFile() {
		return propertiesFile;
	}

	// Attributes
	// Instances, one per service prefix, register in a hashmap
	private static HashMap instances = new HashMap();
    /** The name of the property file. This must include also the directory . */
    private static final String propertiesFile = System.getProperty("com.hp.es.serviceHandler.OperationManager.file", EsConstants.ES_PROPERTIES_FILENAME);

	// The interval in which the config is checked for changes.
    static {
        try {
            // Falls back to 60 when the property is missing or not an integer.
            configReloadInterval = Integer.parseInt(System.getProperty("com.hp.es.serviceHandler.OperationManager.configReloadInterval", "60"));
            
        } catch (Exception e) {
            configReloadInterval = 60;
        }
    }
    /**
     * This field has no initializer because the static block above sets it. An initializer here
     * would run after that block and overwrite its value.
     */
    private  static int configReloadInterval;
   
    // The list of services 
    private HashMap allOperations;
    //The list of public services 
    private HashMap publicOperations;

    private String servicePrefix;
}
