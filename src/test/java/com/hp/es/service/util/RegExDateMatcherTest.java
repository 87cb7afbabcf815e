/*
 * Pins down how RegExDateMatcher.match picks dates out of XML text. It should return a String
 * array of the dash-separated year-month-day values found in element content, in document order,
 * and null when there is nothing to return. Bare numbers, dash noise, null input and date-shaped
 * text inside tag names must not count, while one-digit months and days do. A timed test repeats
 * the match on a full request message.
 */
package com.hp.es.service.util;

import junit.framework.TestCase;

public class RegExDateMatcherTest extends TestCase {

    /**
     * Shared by the single-case tests. JUnit 3 builds a fresh TestCase instance for each test
     * method, so testPerformance reassigning it does not leak into the other tests.
     */
    RegExDateMatcher matcher = new RegExDateMatcher();

    public static final int NUMBER_OF_ROUNDS = 100;
    /**
     * A sample request with two dashed dates in element content: the check date and the
     * proof-of-purchase date. The trailer timestamp uses slashes, so testPerformance expects
     * exactly two results.
     */
    public static final String TO_MATCH =  "<?xml version=\"1.0\" encoding=\"utf-8\"?><EIAMessage>    <MessageHeader>        <MessageID>test</MessageID>        <TimeStamp></TimeStamp>        <MessageType>request</MessageType>        <MessageComment></MessageComment>        <Routing>            <SourceSystem>                <SrcSystemInstance></SrcSystemInstance>                <SrcSystemType></SrcSystemType>                <SrcHPEntity></SrcHPEntity>                <SrcCountry></SrcCountry>                <SrcSiteName></SrcSiteName>            </SourceSystem>        </Routing>        <ServiceDescriptor>            <ServiceID>HPSE</ServiceID>            <MajorVersion>4</MajorVersion>            <MinorVersion>0</MinorVersion>        </ServiceDescriptor>        <MessageState>            <Validated></Validated>        </MessageState>        <MessageSecurity>            <SecurityCredentials>                <UserName>TheMan</UserName>                <UserPassword>FromNowhere</UserPassword>            </SecurityCredentials>            <SecurityPrivileges></SecurityPrivileges>        </MessageSecurity>    </MessageHeader>    <MessageBody><EsRequestComplexType>    <Operation>getWarrantyDetailsKNIGHT</Operation>    <ClientAppID>TESTWARE</ClientAppID>    <WarrantyRequest>        <IsoCountryCd>US</IsoCountryCd>      <EntitlementCheckDate>2003-03-14</EntitlementCheckDate>        <IncludeServiceNotes>N</IncludeServiceNotes>        <IncludeWorkings>N</IncludeWorkings>        <SerialNumber>6548HSA9U676</SerialNumber>        <ProductID>112468-001</ProductID>        <ProofPurchaseDate>2002-05-01</ProofPurchaseDate>         <SparePartNumber></SparePartNumber>        <DateCode></DateCode>        <ConsumerBusinessLogicNeeded>N</ConsumerBusinessLogicNeeded>        <MarketSegment></MarketSegment>        <GeoCode></GeoCode>    </WarrantyRequest></EsRequestComplexType></MessageBody>    <MessageTrailer>        <Activity>            <ActOriginator></ActOriginator>            <ActDateTime>2002/02/04 14:05:16:487 GMT</ActDateTime>            <ActLocation></ActLocation>            <ActType></ActType>        </Activity>    </MessageTrailer></EIAMessage>";

    public void testExactISO() {
        final String ISO_DATE = "<mydatea>2002-11-14</mydatea>";
        String[] result = matcher.match(ISO_DATE);
        assertNotNull(result);
        // there should be only one date
        assertEquals(1, result.length);
        assertEquals("2002-11-14", result[0]);
    }

    public void testSanityOne() {
        final String KNIGHT_DATE = "14";
        String[] result = matcher.match(KNIGHT_DATE);
        // A lone number has no year or month, so the expected result is null, not an empty array.
        assertNull(result);
    }

    public void testSanityTwo() {
        final String KNIGHT_DATE = "14-11";
        String[] result = matcher.match(KNIGHT_DATE);
        // Two dash-joined numbers are still one part short of a date.
        assertNull(result);
    }

    public void testSanityNoise1() {
        final String KNIGHT_DATE = "-";
        String[] result = matcher.match(KNIGHT_DATE);
        assertNull(result);
    }

    public void testSanityNoise2() {
        final String KNIGHT_DATE = "------------";
        String[] result = matcher.match(KNIGHT_DATE);
        assertNull(result);
    }

    public void testNull() {
        final String KNIGHT_DATE = null;
        String[] result = matcher.match(KNIGHT_DATE);
        // Null input must give null back instead of an exception.
        assertNull(result);
    }
    
    public void testSanityZero() {
        final String KNIGHT_DATE = "0";
        String[] result = matcher.match(KNIGHT_DATE);
        assertNull(result);
    }

    public void testSanityDisturb1() {
        final String KNIGHT_DATE = "14-11-";
        String[] result = matcher.match(KNIGHT_DATE);
        // Extra dashes around a partial date must not make it complete; the next two tests add
        // more dashes at both ends.
        assertNull(result);
    }

    public void testSanityDisturb2() {
        final String KNIGHT_DATE = "-14-11-";
        String[] result = matcher.match(KNIGHT_DATE);
        assertNull(result);
    }

    public void testSanityDisturb3() {
        final String KNIGHT_DATE = "--14-11--";
        String[] result = matcher.match(KNIGHT_DATE);
        assertNull(result);
    }

    public void testSanityDisturb4() {
        final String KNIGHT_DATE = "1411";
        String[] result = matcher.match(KNIGHT_DATE);
        // Digits with no separators are not read as a date.
        assertNull(result);
    }

    public void testDisturb1() {
        final String ISO_DATE = "<mydatea-00>2002-11-14<sdsdads>";
        String[] result = matcher.match(ISO_DATE);
        // A tag name holding dashes and digits must not add a match of its own.
        assertNotNull(result);
        // there should be only one date
        assertEquals(1, result.length);
        assertEquals("2002-11-14", result[0]);
    }

    public void testDisturb2() {
        final String ISO_DATE = "<mydatea2000-20-20>2002-11-14<sdadsa>";
        // The opening tag name contains a dash-separated triple, but only the element content
        // between '>' and '<' is expected to count, giving one result.
        String[] result = matcher.match(ISO_DATE);
        assertNotNull(result);
        // there should be only one date
        assertEquals(1, result.length);
        assertEquals("2002-11-14", result[0]);
    }

    public void testDisturb3() {
        final String ISO_DATE = "<mydatea2000-20-20>2002-11-aa</mydatea2000-20-20>BLAH<good_date>2002-11-14</good_date>";
        String[] result = matcher.match(ISO_DATE);
        // The first element's content ends in letters, so it must fail. The only result is the
        // later well-formed date, even though a date-shaped tag name comes earlier.
        assertNotNull(result);
        // there should be only one date
        assertEquals(1, result.length);
        assertEquals("2002-11-14", result[0]);
    }

    public void testDisturb4() {
        final String ISO_DATE = "<date>2002-11-14</date><a_date>2005-7-3</a_date>";
        String[] result = matcher.match(ISO_DATE);
        assertNotNull(result);
        // Results follow document order. The second value keeps its one-digit month and day
        // exactly as written, with no zero padding.
        assertEquals(2, result.length);
        assertEquals("2002-11-14", result[0]);
        assertEquals("2005-7-3", result[1]);
    }

    public void testDisturb5() {
        final String ISO_DATE = "<DATEB>2002-9-5</DATEB><xls:adateb>2005-1-1</xls:adateb>";
        String[] result = matcher.match(ISO_DATE);
        assertNotNull(result);
        // Upper-case and namespace-prefixed tag names are expected to behave like plain lower-case
        // ones.
        assertEquals(2, result.length);
        assertEquals("2002-9-5", result[0]);
        assertEquals("2005-1-1", result[1]);
    }

    public void testPerformance() {
        String[] result = null;
        int totalExecutionTime = 0;
        for(int i = 0; i < NUMBER_OF_ROUNDS; i++) {
            long timeBefore = System.currentTimeMillis();
            // The matcher is built inside the timed span, so its construction cost is part of each
            // round's measured time.
            matcher = new RegExDateMatcher();
            result = matcher.match(TO_MATCH);
            long timeAfter = System.currentTimeMillis();
            // The compound assignment narrows the long difference into the int total.
            totalExecutionTime += timeAfter - timeBefore;
            assertNotNull(result);
            assertEquals(2, result.length);
            assertEquals("2003-03-14", result[0]);
            assertEquals("2002-05-01", result[1]);
        }
        System.out.println("Time total (ms) (total of " + NUMBER_OF_ROUNDS + " runs): " + totalExecutionTime);
        // Integer division truncates, so a total of 250 ms over 100 rounds prints 2.
        System.out.println("Time per run, avg (ms): " + totalExecutionTime/NUMBER_OF_ROUNDS);
    }
}
