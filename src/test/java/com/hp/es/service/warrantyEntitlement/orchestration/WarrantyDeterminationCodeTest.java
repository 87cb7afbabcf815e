/*
 * Unit tests for the WarrantyDeterminationCode singleton, run as a JUnit 3 TestCase. The
 * getHighestPriority tests pass it lists of Transaction replies that are null, empty, errors only,
 * errors mixed with warranty replies, or warranty replies only. These lists are built from
 * ErrorTransaction and WarrantyTransaction objects, and each mapped EsReply holds one warranty
 * with a determination code. The last two tests check the code-to-code and code-to-description
 * lookups, including the empty string returned for codes outside the table. Each test builds its
 * own replies, so the tests share no state.
 */
package com.hp.es.service.warrantyEntitlement.orchestration;

import com.hp.es.service.orchestration.ErrorTransaction;
import com.hp.es.service.orchestration.Transaction;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.xml.service.EsHeader;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsReplyChoice;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.OOSComplexType;
import com.hp.es.xml.service.WarrantyComplexType;
import com.hp.es.xml.service.WarrantyEntitlementComplexType;
import com.hp.sif.SifException;

import java.util.ArrayList;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * Unit Test class for  {@link com.hp.es.service.warrantyEntitlement.orchestration.WarrantyDeterminationCode WarrantyDeterminationCode} class
 */


public class WarrantyDeterminationCodeTest extends TestCase {
    /**
     * Runs the test case.
     * 
     * @param args the arguments (command line)
     */
    public static void main(String[] args) {
        // Runs every test method through the JUnit text runner when the class is started from the
        // command line.
        TestRunner.run(WarrantyDeterminationCodeTest.class);
    }

    public WarrantyDeterminationCodeTest(String arg0) {
        super(arg0);
    }

    /**
     * Returns the suite. This is required to use the JUnit Launcher.
     */
    public static Test suite() {
        // A TestSuite built from the class collects each public void method whose name starts with
        // "test".
        return new TestSuite(WarrantyDeterminationCodeTest.class);
    }

    /**
     * Unit Test: Test method getHighestPriority
     */
    public void testGetHigestPriorityWithNullReplies(){
        // The request is null in every getHighestPriority call in this class.
        ArrayList<Transaction> replies = null;
        EsRequestComplexType request = null;
        try{
            WarrantyDeterminationCode.getInstance().getHighestPriority(replies, request);
            // fail() throws an AssertionFailedError, which is an Error rather than an Exception,
            // so the catch below does not swallow it. The test therefore passes only if
            // getHighestPriority throws.
            fail();
        }catch(Exception e){
            assertTrue(true);
        }
    }

    /**
     * Unit Test: Test method getHighestPriority
     */
    public void testGetHigestPriorityWithEmptyReplies(){
        ArrayList<Transaction> replies = new ArrayList<Transaction>(10);
        EsRequestComplexType request = null;
        try{
            // Same pattern with an empty list: a normal return fails the test.
            WarrantyDeterminationCode.getInstance().getHighestPriority(replies, request);
            fail();
        }catch(Exception e){
            assertTrue(true);
        }
    }

    /**
     * Unit Test: Test method getHighestPriority
     */
    public void testGetHigestPriorityWithOnlyException(){
        ArrayList<Transaction> replies = new ArrayList<Transaction>(10);
        EsRequestComplexType request = null;
        for(int i=0; i<10; i++){
            // Each error reply wraps a plain Throwable rather than a SifException and has its own
            // label per index. getHighestPriority must still throw when no reply carries a
            // warranty.
            Transaction reply = new ErrorTransaction(null, false,  new Throwable(), "Error "+i, true);
            replies.add(reply);
        }
        try{
            WarrantyDeterminationCode.getInstance().getHighestPriority(replies, request);
            fail();
        }catch(Exception e){
            assertTrue(true);
        }
    }

    /**
     * Unit Test: Test method getHighestPriority
     */
    public void testGetHigestPriorityWithRepliesAndException(){
        ArrayList<Transaction> replies = new ArrayList<Transaction>(10);
        EsRequestComplexType request = null;
        for(int i=0; i<10; i++){
            // Even indices (0, 2, 4, 6, 8) add error replies holding SifException 100, and odd
            // indices (1, 3, 5, 7, 9) add warranty replies, so the list alternates five and five.
            if( i%2==0 ){
                Transaction reply = new ErrorTransaction(null, false, ErrorFactory.getSifException(100), "Region "+i, true);
                replies.add(reply);
            }
            else{
                Transaction reply = new WarrantyTransaction(null, false, null, "", "REPLY"+i, true);
                // Clears the throwable so that this reply holds only its mapped EsReply.
                reply.setSourceSystemThrowable(null);
                EsReply esReply = new EsReply();
                esReply.setEsHeader( new EsHeader());
                esReply.setEsReplyChoice( new EsReplyChoice());
                // The reply is assembled from the top down: the header and reply choice are set
                // first, then the warranty entitlement is set on the choice before a warranty is
                // added to it.
                esReply.getEsReplyChoice().setWarrantyEntitlement( new WarrantyEntitlementComplexType());
                WarrantyComplexType war = new WarrantyComplexType();
                esReply.getEsReplyChoice().getWarrantyEntitlement().addWarranty(war);
                // All five warranty replies use the same code "33", so no reply's code outranks
                // another's.
                war.setWarrantyDeterminationCode("33");
                reply.setMappedReply( esReply );
                replies.add(reply);
            }
        }
        // Either a normal return or a SifException passes. Any other Exception prints its message
        // and stack trace and then fails.
        try{
            WarrantyDeterminationCode.getInstance().getHighestPriority(replies, request);
            assertTrue(true);
        }
        catch(SifException e1){
            assertTrue(true);
        }
        catch(Exception e){
            System.out.println("Error"+e.getMessage());
            e.printStackTrace();
            fail();
        }
    }

    /**
     * Unit Test: two replies share a priority, a later one has a higher priority: no warning 435
     */
    public void testGetHigestPriorityAfterSharedLowerPriority() throws Exception {
        ArrayList<Transaction> replies = new ArrayList<Transaction>();
        // Two replies share code "33" before a single "04", and the list follows this array's
        // order, so the higher-priority reply comes after the tie.
        for (String code : new String[] { "33", "33", "04" }) {
            Transaction reply = new WarrantyTransaction(null, false, null, "", "REPLY" + code, true);
            EsReply esReply = new EsReply();
            esReply.setEsHeader(new EsHeader());
            esReply.setEsReplyChoice(new EsReplyChoice());
            esReply.getEsReplyChoice().setWarrantyEntitlement(new WarrantyEntitlementComplexType());
            // Unlike the mixed test, each entitlement here also gets an empty OOS object, and the
            // warranty's code is set before the warranty is added.
            esReply.getEsReplyChoice().getWarrantyEntitlement().setOOS(new OOSComplexType());
            WarrantyComplexType war = new WarrantyComplexType();
            war.setWarrantyDeterminationCode(code);
            esReply.getEsReplyChoice().getWarrantyEntitlement().addWarranty(war);
            reply.setMappedReply(esReply);
            replies.add(reply);
        }
        EsReply reply = WarrantyDeterminationCode.getInstance().getHighestPriority(replies, null);
        // Checks that the returned reply is the one whose only warranty has code "04", not either
        // of the "33" replies.
        assertEquals("04", reply.getEsReplyChoice().getWarrantyEntitlement().getWarranty(0).getWarrantyDeterminationCode());
        // getWarnings() must be null, not merely empty, for this to pass.
        assertNull(reply.getEsHeader().getWarnings());
    }

    /**
     * Unit Test: Test method getWarrantyDeterminationCode
     */
    public void testWarrantyDeterminationCode(){
        // Most codes map to themselves, but "01" becomes "03", "06" becomes "30", "03" becomes
        // "31", "05" becomes "32" and "07" becomes "36". So an input of "03" yields "31", not
        // "03".
        assertEquals( "03", WarrantyDeterminationCode.getInstance().getWarrantyDeterminationCode("01") ); 
        assertEquals( "02", WarrantyDeterminationCode.getInstance().getWarrantyDeterminationCode("02") );
        assertEquals( "04", WarrantyDeterminationCode.getInstance().getWarrantyDeterminationCode("04") );
        assertEquals( "09", WarrantyDeterminationCode.getInstance().getWarrantyDeterminationCode("09") );
        assertEquals( "14", WarrantyDeterminationCode.getInstance().getWarrantyDeterminationCode("14") );
        assertEquals( "30", WarrantyDeterminationCode.getInstance().getWarrantyDeterminationCode("06") );
        assertEquals( "31", WarrantyDeterminationCode.getInstance().getWarrantyDeterminationCode("03") );
        assertEquals( "32", WarrantyDeterminationCode.getInstance().getWarrantyDeterminationCode("05") );
        assertEquals( "36", WarrantyDeterminationCode.getInstance().getWarrantyDeterminationCode("07") );
        assertEquals( "33", WarrantyDeterminationCode.getInstance().getWarrantyDeterminationCode("33") );
        // A code outside the table, such as "88", yields an empty string rather than null or the
        // input.
        assertEquals( "", WarrantyDeterminationCode.getInstance().getWarrantyDeterminationCode("88") );
        assertEquals( "20", WarrantyDeterminationCode.getInstance().getWarrantyDeterminationCode("20") );
        assertEquals( "21", WarrantyDeterminationCode.getInstance().getWarrantyDeterminationCode("21") );
        assertEquals( "22", WarrantyDeterminationCode.getInstance().getWarrantyDeterminationCode("22") );
        assertEquals( "23", WarrantyDeterminationCode.getInstance().getWarrantyDeterminationCode("23") );
        assertEquals( "24", WarrantyDeterminationCode.getInstance().getWarrantyDeterminationCode("24") );
        assertEquals( "25", WarrantyDeterminationCode.getInstance().getWarrantyDeterminationCode("25") );
        assertEquals( "26", WarrantyDeterminationCode.getInstance().getWarrantyDeterminationCode("26") );
        assertEquals( "27", WarrantyDeterminationCode.getInstance().getWarrantyDeterminationCode("27") );
        assertEquals( "28", WarrantyDeterminationCode.getInstance().getWarrantyDeterminationCode("28") );
    }

    /**
     * Unit Test: Test method getWarrantyDeterminationDescription
     */
    public void testWarrantyDeterminationDescription(){
        // Descriptions are looked up by the input code, not the mapped one. "01" gives "Serial
        // Number decode" even though it maps to "03", whose own description is "Install Date".
        assertEquals( "Serial Number decode", WarrantyDeterminationCode.getInstance().getWarrantyDeterminationDescription("01") ); 
        assertEquals( "Ship date", WarrantyDeterminationCode.getInstance().getWarrantyDeterminationDescription("02") );
        assertEquals( "Sales receipt Purchase date", WarrantyDeterminationCode.getInstance().getWarrantyDeterminationDescription("04") );
        assertEquals( "Manufacturing date", WarrantyDeterminationCode.getInstance().getWarrantyDeterminationDescription("09") );
        assertEquals( "Option warranty", WarrantyDeterminationCode.getInstance().getWarrantyDeterminationDescription("14") );
        // "06" expects "Factory Restart" while "20" below expects "Factory restart". assertEquals
        // compares case-sensitively, so the two strings must stay distinct.
        assertEquals( "Factory Restart", WarrantyDeterminationCode.getInstance().getWarrantyDeterminationDescription("06") );
        assertEquals( "Install Date", WarrantyDeterminationCode.getInstance().getWarrantyDeterminationDescription("03") );
        assertEquals( "Born On Date", WarrantyDeterminationCode.getInstance().getWarrantyDeterminationDescription("05") );
        assertEquals( "Introduction", WarrantyDeterminationCode.getInstance().getWarrantyDeterminationDescription("07") );
        // An unknown code such as "55" yields an empty description.
        assertEquals( "", WarrantyDeterminationCode.getInstance().getWarrantyDeterminationDescription("55") );
        assertEquals( "Factory restart", WarrantyDeterminationCode.getInstance().getWarrantyDeterminationDescription("20") );
        // Several newer codes reuse older descriptions: "21" matches "03", "22" matches "05", "23"
        // matches "04", and "26" and "27" both match "02".
        assertEquals( "Install Date", WarrantyDeterminationCode.getInstance().getWarrantyDeterminationDescription("21") );
        assertEquals( "Born On Date", WarrantyDeterminationCode.getInstance().getWarrantyDeterminationDescription("22") );
        assertEquals( "Sales receipt Purchase date", WarrantyDeterminationCode.getInstance().getWarrantyDeterminationDescription("23") );
        assertEquals( "Out of Warranty", WarrantyDeterminationCode.getInstance().getWarrantyDeterminationDescription("24") );
        assertEquals( "Dealer Sold Date", WarrantyDeterminationCode.getInstance().getWarrantyDeterminationDescription("25") );
        assertEquals( "Ship date", WarrantyDeterminationCode.getInstance().getWarrantyDeterminationDescription("26") );
        assertEquals( "Ship date", WarrantyDeterminationCode.getInstance().getWarrantyDeterminationDescription("27") );
        assertEquals( "SNR Manufacturing Date", WarrantyDeterminationCode.getInstance().getWarrantyDeterminationDescription("28") );
    }

}
