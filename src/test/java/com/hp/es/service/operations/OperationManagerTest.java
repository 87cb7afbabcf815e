package com.hp.es.service.operations;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/** Test class for OperationManager. Tests, if the OperationManager correctly returns operations as they are configured in a properties file. */
public class OperationManagerTest extends TestCase {

	/**
	 * @param inName The name of the Testcase
	 */
	public OperationManagerTest( String inName ) {
		super(inName);
	}

	/**
	 * Creates a suite of Tests.
	 * 
	 * @return The test suite.
	 */
	public static Test suite() {
		return new TestSuite(OperationManagerTest.class);
	}

	/**
	 * @param args The arguments.
	 */
	public static void main( String[] args ) {
		TestRunner.run(suite());
	}

	/**
	 * Test the OpertionManager and check it caused correctly reading the a configuration file, that looks like this:
	 * <pre>
	 * test.operation.op1.class=com.hp.es.serviceHandler.FailoverOperation
	 * test.failoverDuration=1 
	 * </pre>
	 */
	public void testOperationManager() {
		try {

			// Write an initial config.

			System.setProperty("com.hp.es.serviceHandler.OperationManager.file",propertiesFile);
			// Both properties must be set before OperationManager is first loaded, since its
			// static fields read them once. "1" lets a reload happen within the 2 second sleep
			// below.
			System.setProperty("com.hp.es.serviceHandler.OperationManager.configReloadInterval", "1" );
			Properties props = new Properties();
			props.setProperty("test.operation.op1.class", "com.hp.es.serviceHandler.FailoverOperation");
			props.setProperty("test.failoverDuration","1");
			saveProperties(props);

			// Create a new instance of the OperationManager
			OperationManager m = null;
			try {
			// Managers are cached per prefix, so another test in the same JVM using "test" would
			// get this same instance.
			m = OperationManager.getInstance("test");
			} catch ( Exception e ) {
				fail("OperationManager.getInstance(\"test\") failed: "+toTrace(e));
			}

			// Ask it for a not existing operation.
			Operation op = m.getAnyOperation("notConfigured");
			assertTrue("The OperationManager should return null for operations that are not configured.", op == null );

			// Ask it for an existing operation.
			op = m.getAnyOperation("op1");
			assertTrue("The OperationManager should not return null for operations that are configured.", op != null);

			// Check the name of the class 

			assertTrue("The OperationManager should not return null for operations that are configured.", op.getClass().getName().equals("com.hp.es.serviceHandler.FailoverOperation"));
		
			Operation op2 = m.getPublicOperation("op1");
			// A public operation is the same object in both maps, so identity is compared.
			assertTrue("A public operation must be accessible via the getAnyOperation() and getPublicOperation().",op == op2);

			// Change the config, so that 'op1' is now private and 'op2' exists.

			props.setProperty("test.operation.op1.scope","private");
			props.setProperty("test.operation.op2.class", "com.hp.es.serviceHandler.FailoverOperation");

			saveProperties(props);

			// Give the configWatcher some time to load the different data.

			Thread.sleep(2000);

			// Check if we now have the second operation. This would be the indication, that the new data has been laoded.

			op = m.getAnyOperation("op2");
			// op2 only exists in the rewritten file, so finding it proves the reload took place.
			assertTrue("The OperationManager was not reinitialized when the operaties file was changed.", op != null );

			// Now check that the first operation still exists but is no longer public.

			op = m.getAnyOperation("op1");
			assertTrue("The getAnyOperation() OperationManager should not return null for private operations.", op != null );
			
			op = m.getPublicOperation("op1");
			assertTrue("The getPublicOperation() OperationManager should return null for public operations.", op == null );


		} catch ( Exception e ) {
			fail("Unexpected exception: "+toTrace(e));
		}

	}

	/**
	 * Returns the stack trace from the Throwable.
	 * 
	 * @param inThrowable Any throwable object
	 * @return The stack trace.
	 */
	private String toTrace(Throwable inThrowable) {
		StringWriter sw = new StringWriter();
		PrintWriter printWriter = new PrintWriter( sw );
		printWriter.println();
		inThrowable.printStackTrace( printWriter );
		printWriter.flush();
		return sw.toString();
	}
	/** Saves the given properties to a file. This file will be used by the OperationManager. */
	private void saveProperties(Properties inProperties) {

		// Get the directory where it should be written.
		String dir = (String) new com.hp.ruc.util.ClassPath().getDirectoryIterator().next();
		
		FileOutputStream fos = null;
		try {
			// Writing into the first classpath directory lets the manager find the file on the
			// classpath and watch it there.
			fos = new FileOutputStream(dir + propertiesFile);
			inProperties.store(fos,"");
			// Write errors are ignored, so a failed save only shows up as a failed assertion
			// later.
			fos.close();
		} catch (java.io.IOException io ) {
			// ignore in test
		}

	}
	
	// The name of the config file.
	private final String propertiesFile = "OperationManagerTest.properties";
}
