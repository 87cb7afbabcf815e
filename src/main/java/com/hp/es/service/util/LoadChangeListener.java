/*
 * A callback pair signalled when an operation starts and when it finishes.
 */
package com.hp.es.service.util;

public interface LoadChangeListener 
{
    
        public void operationHasStarted();
        public void operationHasFinished();
}
