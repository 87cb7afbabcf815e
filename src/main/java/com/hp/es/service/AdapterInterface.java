/*
 * Contract for executing an untyped request and reporting availability, main-or-failover state and
 * consecutive failures.
 */
package com.hp.es.service;

public interface AdapterInterface {
    public Object execute(Object request) throws Exception;
    public boolean isAvailable();
    public boolean isRunningOnMain();
    public boolean isRunningOnFailover();
    public int getConsecutiveFailures();
    
}
