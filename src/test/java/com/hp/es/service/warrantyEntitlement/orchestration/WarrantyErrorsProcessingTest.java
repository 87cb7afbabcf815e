package com.hp.es.service.warrantyEntitlement.orchestration;

import com.hp.es.service.orchestration.ErrorTransaction;
import com.hp.es.service.orchestration.Transaction;
import com.hp.es.service.util.ErrorFactory;
import com.hp.sif.SifException;

import java.util.ArrayList;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class WarrantyErrorsProcessingTest extends TestCase {

    public WarrantyErrorsProcessingTest() {
        super();
    }

    public WarrantyErrorsProcessingTest(String arg0) {
        super(arg0);
    }

    /**
     * Returns the suite. This is required to use the JUnit Launcher.
     */
    public static Test suite() {
        return new TestSuite(WarrantyErrorsProcessingTest.class);
    }

    /**
     * Runs the test case.
     * 
     * @param args the arguments (command line)
     */
    public static void main(String[] args) {
        TestRunner.run( suite() );
    }

    /**
     * Unit Test: Test of method countSifException with a null orchestrationReplies parameter.
     * 
     * @throws SifException
     */
    public void testCountSifExceptionWithNullOrchestrationReplies() throws SifException {
        // A null reply list is expected to count as zero rather than throw.
        ArrayList replies = null;
        int count = WarrantyErrorsProcessing.getInstance().countSifException(replies);
        assertEquals("its should have been 0", 0, count);
    }

    /**
     * Unit Test: Test of method countSifException with an empty orchestrationReplies parameter.
     * 
     * @throws SifException
     */
    public void testCountSifExceptionWithEmptyOrchestrationReplies() throws SifException {
        ArrayList replies = new ArrayList(10);
        int count = WarrantyErrorsProcessing.getInstance().countSifException(replies);
        assertEquals("its should have been 0", 0, count);
    }

    /**
     * Unit Test: Test of method countSifException for orchestrationReplies which only contains SifExceptions
     * 
     * @throws SifException
     */
    public void testCountSifExceptionWithOnlyException() throws SifException {

        ArrayList replies = new ArrayList(10);

        for(int i = 0; i < 10; i++) {
            Transaction reply = new ErrorTransaction(null, true, new RuntimeException(), "Error" + i, true);
            replies.add(reply);

        }

        int count = WarrantyErrorsProcessing.getInstance().countSifException(replies);
        assertEquals("its should have been 10", 10, count);
    }

    /**
     * Unit Test: Test of method countSifException for orchestrationReplies with SifExceptions and no SifExceptions
     * 
     * @throws SifException
     */
    public void testCountSifExceptionWithnotOnlyException() throws SifException {
        ArrayList replies = new ArrayList(10);

        for(int i = 0; i < 10; i++) {
            Transaction reply = new ErrorTransaction(null, true, new RuntimeException(), "Error" + i, true);
            // Odd replies lose their response and throwable, yet all ten replies are still
            // expected to be counted.
            if((i % 2) != 0) {
                reply.setSourceSystemResponse(null);
                reply.setSourceSystemThrowable(null);
            }
            replies.add(reply);
        }

        int count = WarrantyErrorsProcessing.getInstance().countSifException(replies);
        assertEquals("its should have been 10", 10, count);
    }

    /**
     * Unit Test: Test of method getHighestPriorityException with a null orchestrationReplies parameter.
     * 
     * @throws SifException
     */
    public void testGetHighestPriorityExceptionWithNullOrchestrationReplies() throws SifException {
        ArrayList replies = null;
        // With no replies, whether null or empty, the returned exception is expected to carry ID
        // 9999.
        SifException e = WarrantyErrorsProcessing.getInstance().getHighestPriorityException(replies);
        assertEquals("its should have been a 9999", "9999", e.getErrorID());
    }

    /**
     * Unit Test: Test of method getHighestPriorityException with an empty orchestrationReplies parameter.
     * 
     * @throws SifException
     */
    public void testGetHighestPriorityExceptionWithEmptyOrchestrationReplies() throws SifException {
        ArrayList replies = new ArrayList(10);
        SifException e = WarrantyErrorsProcessing.getInstance().getHighestPriorityException(replies);
        assertEquals("its should have been a 9999", "9999", e.getErrorID());
    }

    /**
     * Unit Test: Test of method getHighestPriorityException with just one SifException
     * 
     * @throws SifException
     */
    public void testGetHighestPriorityExceptionWithOneException() throws SifException {
        ArrayList replies = new ArrayList(10);
        // 300 maps to 301, so the expected 300 shows that this single reply leads to no rewrite.
        SifException e1 = ErrorFactory.getSifException(300);
        Transaction reply = new ErrorTransaction(null, true, e1, "Error", true);
        replies.add(reply);
        SifException e2 = WarrantyErrorsProcessing.getInstance().getHighestPriorityException(replies);
        assertEquals("its should have been a 300", "300", e2.getErrorID());

    }

    /**
     * Unit Test: Test of method getHighestPriorityException with several SifExceptions of different priorities.
     * 
     * @throws SifException
     */
    public void testGetHighestPriorityExceptionWithSomeException() throws SifException {

        ArrayList replies = new ArrayList(10);
        for(int i = 0; i < 10; i++) {
            Transaction reply = null;
            
            // 214 has priority 1 and 200 has priority 2. The lower value wins, and 214 maps to
            // itself, so 214 is returned unchanged.
            if(i % 2 != 0) {
                SifException e1 = ErrorFactory.getSifException(214);
                reply = new ErrorTransaction(null, true, e1, "Error" + i, true);
            }else {
                SifException e1 = ErrorFactory.getSifException(200, "Id");
                reply = new ErrorTransaction(null, true, e1, "Error" + i, true);
            }
            replies.add(reply);
        }

        SifException e2 = WarrantyErrorsProcessing.getInstance().getHighestPriorityException(replies);
        assertEquals("its should have been a 214", "214", e2.getErrorID());
    }

    /**
     * Unit Test: Test of method getHighestPriorityException with some exceptions to refine.
     * 
     * @throws SifException
     */
    public void testGetHighestPriorityExceptionWithSomeExceptionToRefine() throws SifException {
        ArrayList replies = new ArrayList(10);
        for(int i = 0; i < 10; i++) {
            Transaction reply = null;
            // Only the first reply carries 210 (priority 6). 8000 and 234 are unlisted and get
            // 100, so 210 wins. It is then rewritten to its mapped ID 234 with the region list,
            // which is why 234 is expected instead of 210.
            if (i==0) {
                SifException e1 = ErrorFactory.getSifException(210, "12345");
                reply = new ErrorTransaction(null, true, e1, "Error" + i, true);
            }
            else if(i % 2 != 0) {
                SifException e1 = ErrorFactory.getSifException(8000, "AP" + i);
                reply = new ErrorTransaction(null, true, e1, "AP" + i, true);
            }
            else {
                SifException e1 = ErrorFactory.getSifException(234, "AP" + i);
                reply = new ErrorTransaction(null, true, e1, "AP" + i, true);
            }
            replies.add(reply);
        }
        SifException e2 = WarrantyErrorsProcessing.getInstance().getHighestPriorityException(replies);
        assertEquals("its should have been a 234", "234", e2.getErrorID());
    }
}
