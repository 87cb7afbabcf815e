package com.hp.es.service.orchestration.sap;

import com.hp.es.service.util.ESLog;
import com.hp.sif.SifException;

import java.util.Map;

import javax.xml.ws.BindingProvider;

abstract class MetroSOAPAccess extends SapSOAPAccess {

        protected static final int CachedPortPoolCapicity = 50;

        protected static final boolean enablePortPooling = true;

	protected MetroSOAPAccess(String url, String user, String password,
			long connectionTimeout, long unavailibilityDuration) {
		super(url, user, password, connectionTimeout, unavailibilityDuration);
	}
	
	public abstract SapSOAPReply execute(String namespace, String methodName, Object packageRequest) throws SifException, SapAccessFailureException;
	
	private Object objSyncAvailibility = new Object();
	

	/**
	 * Sets the status of the SAP instance for a particular period of time.
	 * Will involve synch code. All that we done is to set the flag to false and
	 * _endOfUnavailibility = System.currentime + _unavailibilityDuration
	 * 
	 */
	    @Override
        public synchronized void setUnAvailable() {
		// Both this method and isAvailable lock this, then objSyncAvailibility, in the same order.
		// Only the first call in a window sets the end time, so repeated failures do not extend
		// it.
		synchronized (objSyncAvailibility) {

			if (_available) {
			      
					// Example: a failure at time 1,000,000 with a duration of 60000 ms leaves the
					// access unavailable until 1,060,000.
					this._endOfUnavailibility = System.currentTimeMillis()
					+ _unavailibilityDuration;
					_available = false;
				}

			}

		}
	    
	    protected void recacheService() {
	      
        }
	    
	   
	    /**
	     * Get the status of the SAP instance. Will involve some synch code
	     * 
	     * @return false if curremt time is less than _endOfUnavailibility
	     */
	    public synchronized boolean isAvailable() {
	    	ESLog.debug("MetroSapSOAPAccess>>isAvailable>>_available=" + _available);
	    	ESLog.debug("MetroSapSOAPAccess>>isAvailable>>_endOfUnavailibility=" + _endOfUnavailibility);
			synchronized (objSyncAvailibility) {
				// The comparison is strict, so the access is still unavailable at the exact end
				// millisecond. The first call after the window recaches and flips the flag back.
				// recacheService does nothing here unless overridden.
				if (!_available
						&& this._endOfUnavailibility < System.currentTimeMillis()) {
	                ESLog.error("This access should be again available, let's cache it again");
	                recacheService();
					_available = true;
				}
			}
			ESLog.debug("MetroSapSOAPAccess>>isAvailable>>_availableReturned=" + _available);
			return _available;
		}
	    
	    /**
	     * This method will populate the port details like service endpoint address, user name and password, connection timeout, read timeout. 
	     * @param port on which port details to be updated
	     */
	    @SuppressWarnings("unchecked")
		protected void setupPortProperties(BindingProvider port) {
	         //Update the service endpoint address
	            Map<String, Object> requestContext = port.getRequestContext();

	            requestContext.put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, _url);
	        
	            //Update username and password
	            requestContext.put(BindingProvider.USERNAME_PROPERTY, _user);
	            requestContext.put(BindingProvider.PASSWORD_PROPERTY, _password);


	            /*
	             * This property determines how long Metro should wait to establish a  connection to an HTTP server.
	             */
	            if (_connectionTimeout > 0) {
	                // The same value is used for both the connect and the request timeout,
	                // narrowed to int. A value of 0 or less leaves Metro's own defaults in place.
	                requestContext.put("com.sun.xml.ws.connect.timeout", (int)_connectionTimeout);
	                ESLog.debug("Setting read  timeout for com.sun.xml.ws.request.timeout to " + _connectionTimeout + "ms");
	                /*
	                 * Request timeout specifies the amount of time, in milliseconds, that a client SEI waits 
	                 * for a service to respond before it throws an exception
	                 */
	                requestContext.put("com.sun.xml.ws.request.timeout", (int)_connectionTimeout);
	            }
	        }
	    
	    /**
	     * The timestamps are expected in the order start, service, port, end. Example: 1000, 1020,
	     * 1050, 1400 gives Total 400, Service 20, Port 30, Backend 350.
	     */
	    protected void logTime (String sapFunction , long startTime, long serviceTime, long portTime, long endTime)
	    {
	         StringBuffer sb = new StringBuffer ();
	         sb.append("[Metro-perf] Function " + sapFunction + "|");
	         sb.append("TotalTime " + (endTime - startTime) + "|");
                 sb.append("ServiceTime " + (serviceTime - startTime) + "|");
	         sb.append("PortTime " + (portTime - serviceTime) + "|");
	         sb.append("Backend " + (endTime - portTime) );
	         ESLog.info(sb.toString());
	    }

        @Override
        public String toString() {
            return "MetroSapSOAPAccess [objSyncAvailibility=" + objSyncAvailibility + ", toString()=" + super.toString() + "]";
        }

	    
	}
