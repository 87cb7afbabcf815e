/*
 * An empty Thread subclass that adds no fields or behaviour.
 */
package com.hp.es.service.compliancevalidation;

public class CVSWorker extends Thread
{
}
