/*
 * Checks how OutputDetails turns the include flags of each request type into the sections a reply
 * should contain. Most cases build a fresh request, read the flags through a new OutputDetails,
 * then set one flag and read again, so each result reflects only that one flag. Request types
 * without settable flags are checked against fixed sets of sections. The last test shows that a
 * lower-level flag also switches on the levels above it. The getOD overloads give a single call
 * shape for the three request types that have setters.
 */
package com.hp.es.service.contractEntitlement.db;

import com.hp.es.xml.service.AssociatedContractsRequest;
import com.hp.es.xml.service.ContractRequest;
import com.hp.es.xml.service.EntitlementByPnRequest;
import com.hp.es.xml.service.EntitlementBySnRequest;
import com.hp.es.xml.service.PrintAdvantageRequest;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * A JUnit 3 test case: public methods named test* are found by reflection, and suite() gathers
 * them all.
 */
public class OutputDetailsTest extends TestCase
{

    /**
     * TestSuite builds one instance per test method and passes that method's name here, which
     * picks the method the instance runs.
     */
    public OutputDetailsTest (String inName)
    {
        super (inName);
    }

    /**
     * Builds a suite holding one instance per public test method of this class, for use by a JUnit
     * 3 runner.
     */
    public static Test suite ()
    {
        return new TestSuite (OutputDetailsTest.class);
    }



    /**
     * For a part-number request every include flag starts false and each can be switched on alone;
     * a new request before each section keeps earlier setters from affecting later checks.
     */
    public void testEntitlementByPnRequest()
    {
        EntitlementByPnRequest r = new EntitlementByPnRequest();
        
        // Addresses
        Assert.assertFalse("isIncludeAddresses wrong",      getOD(r).isIncludeAddresses());
        // A new OutputDetails is built after the setter, so the check does not depend on whether
        // an earlier instance would see the change.
        r.setIncludeAddresses(true);
        Assert.assertTrue ("isIncludeAddresses wrong",      getOD(r).isIncludeAddresses());
        
        // Contacts
        r = new EntitlementByPnRequest();
        Assert.assertFalse("isIncludeContacts wrong",      getOD(r).isIncludeContacts());
        r.setIncludeContacts(true);
        Assert.assertTrue ("isIncludeContacts wrong",      getOD(r).isIncludeContacts());
        
        // Contracts
        r = new EntitlementByPnRequest();
        // Contracts start off for a part-number request, unlike contract, associated-contracts and
        // print-advantage requests, where they are on with nothing set.
        Assert.assertFalse("isIncludeContracts wrong",      getOD(r).isIncludeContracts());
        r.setIncludeContracts(true);
        Assert.assertTrue ("isIncludeContracts wrong",      getOD(r).isIncludeContracts());
            
        // Deliverables
        r = new EntitlementByPnRequest();
        Assert.assertFalse("isIncludeDeliverables wrong",      getOD(r).isIncludeDeliverables());
        r.setIncludeDeliverables(true);
        Assert.assertTrue ("isIncludeDeliverables wrong",      getOD(r).isIncludeDeliverables());
        
        // Modifiers
        r = new EntitlementByPnRequest();
        // Only the modifiers flag is asserted here; setting it also makes OutputDetails report
        // deliverables, offers and contracts, as the implied-inclusion test checks.
        Assert.assertFalse("isIncludeModifiers wrong",      getOD(r).isIncludeModifiers());
        r.setIncludeModifiers(true);
        Assert.assertTrue ("isIncludeModifiers wrong",      getOD(r).isIncludeModifiers());
            
        // Offers
        r = new EntitlementByPnRequest();
        Assert.assertFalse("isIncludeOffers wrong",      getOD(r).isIncludeOffers());
        r.setIncludeOffers(true);
        Assert.assertTrue ("isIncludeOffers wrong",      getOD(r).isIncludeOffers());
            
        // OOSes
        r = new EntitlementByPnRequest();
        // OOSes start off for this request type but on by default for serial-number requests.
        Assert.assertFalse("isIncludeOOSes wrong",      getOD(r).isIncludeOOSes());
        r.setIncludeOOSes(true);
        Assert.assertTrue ("isIncludeOOSes wrong",      getOD(r).isIncludeOOSes());
        
        // ServiceNotes
        r = new EntitlementByPnRequest();
        Assert.assertFalse("isIncludeServiceNotes wrong",      getOD(r).isIncludeServiceNotes());
        r.setIncludeServiceNotes(true);
        Assert.assertTrue ("isIncludeServiceNotes wrong",      getOD(r).isIncludeServiceNotes());
        
        // Unique Deliverables
        r = new EntitlementByPnRequest();
        Assert.assertFalse("isIncludeUniqueDeliverables wrong",      getOD(r).isIncludeUniqueDeliverables());
        r.setIncludeUniqueDeliverables(true);
        Assert.assertTrue ("isIncludeUniqueDeliverables wrong",      getOD(r).isIncludeUniqueDeliverables());
        
        // Unique Offers
        r = new EntitlementByPnRequest();
        Assert.assertFalse("isIncludeUniqueOffers wrong",      getOD(r).isIncludeUniqueOffers());
        r.setIncludeUniqueOffers(true);
        Assert.assertTrue ("isIncludeUniqueOffers wrong",      getOD(r).isIncludeUniqueOffers());
            
        // Warranty
        r = new EntitlementByPnRequest();
        Assert.assertFalse("isIncludeWarranty wrong",      getOD(r).isIncludeWarranty());
        r.setIncludeWarranty(true);
        Assert.assertTrue ("isIncludeWarranty wrong",      getOD(r).isIncludeWarranty());
        
        // Workings
        r = new EntitlementByPnRequest();
        Assert.assertFalse("isIncludeWorkings wrong",      getOD(r).isIncludeWorkings());
        r.setIncludeWorkings(true);
        Assert.assertTrue ("isIncludeWorkings wrong",      getOD(r).isIncludeWorkings());
    }
    
    /**
     * An associated-contracts request built with nothing set must give contracts only, with every
     * other section off.
     */
    public void testAssociatedContractsRequest()
    {
        AssociatedContractsRequest r = new AssociatedContractsRequest();
        // OutputDetails is built directly here because getOD has no overload for this request
        // type.
        OutputDetails od = new OutputDetails(r);
        
        Assert.assertFalse("isIncludeAddresses wrong",          od.isIncludeAddresses());
        Assert.assertFalse("isIncludeContacts wrong",           od.isIncludeContacts());
        Assert.assertTrue ("isIncludeContracts wrong",          od.isIncludeContracts());
        Assert.assertFalse("isIncludeDeliverables wrong",       od.isIncludeDeliverables());
        Assert.assertFalse("isIncludeModifiers wrong",          od.isIncludeModifiers());
        Assert.assertFalse("isIncludeOffers wrong",             od.isIncludeOffers());
        Assert.assertFalse("isIncludeOOSes wrong",              od.isIncludeOOSes());
        Assert.assertFalse("isIncludeServiceNotes wrong",       od.isIncludeServiceNotes());
        Assert.assertFalse("isIncludeUniqueDeliverables wrong", od.isIncludeUniqueDeliverables());
        Assert.assertFalse("isIncludeUniqueOffers wrong",       od.isIncludeUniqueOffers());
        Assert.assertFalse("isIncludeWarranty wrong",           od.isIncludeWarranty());
        Assert.assertFalse("isIncludeWorkings wrong",           od.isIncludeWorkings());
    }
    
    /**
     * A print-advantage request with nothing set must give contracts, offers and OOSes, and
     * nothing else.
     */
    public void testPrintAdvantageRequest()
    {
        PrintAdvantageRequest r = new PrintAdvantageRequest();
        OutputDetails od = new OutputDetails(r);
        
        Assert.assertFalse("isIncludeAddresses wrong",          od.isIncludeAddresses());
        Assert.assertFalse("isIncludeContacts wrong",           od.isIncludeContacts());
        Assert.assertTrue ("isIncludeContracts wrong",          od.isIncludeContracts());
        Assert.assertFalse("isIncludeDeliverables wrong",       od.isIncludeDeliverables());
        Assert.assertFalse("isIncludeModifiers wrong",          od.isIncludeModifiers());
        // Offers and OOSes are on here although nothing was set, which differs from the
        // part-number defaults.
        Assert.assertTrue ("isIncludeOffers wrong",             od.isIncludeOffers());
        Assert.assertTrue ("isIncludeOOSes wrong",              od.isIncludeOOSes());
        Assert.assertFalse("isIncludeServiceNotes wrong",       od.isIncludeServiceNotes());
        Assert.assertFalse("isIncludeUniqueDeliverables wrong", od.isIncludeUniqueDeliverables());
        Assert.assertFalse("isIncludeUniqueOffers wrong",       od.isIncludeUniqueOffers());
        Assert.assertFalse("isIncludeWarranty wrong",           od.isIncludeWarranty());
        Assert.assertFalse("isIncludeWorkings wrong",           od.isIncludeWorkings());
    }
    

    /**
     * Serial-number requests mirror the part-number case, except that OOSes are on by default and
     * unique deliverables and unique offers are only checked as off, with no setter call.
     */
    public void testEntitlementBySnRequest()
    {
        EntitlementBySnRequest r = new EntitlementBySnRequest();
        
        // Addresses
        Assert.assertFalse("isIncludeAddresses wrong",      getOD(r).isIncludeAddresses());
        // Setters behave as for part-number requests: false before, true after, read through a
        // fresh OutputDetails each time.
        r.setIncludeAddresses(true);
        Assert.assertTrue ("isIncludeAddresses wrong",      getOD(r).isIncludeAddresses());
        
        // Contacts
        r = new EntitlementBySnRequest();
        Assert.assertFalse("isIncludeContacts wrong",      getOD(r).isIncludeContacts());
        r.setIncludeContacts(true);
        Assert.assertTrue ("isIncludeContacts wrong",      getOD(r).isIncludeContacts());
        
        // Contracts
        r = new EntitlementBySnRequest();
        Assert.assertFalse("isIncludeContracts wrong",      getOD(r).isIncludeContracts());
        r.setIncludeContracts(true);
        Assert.assertTrue ("isIncludeContracts wrong",      getOD(r).isIncludeContracts());
            
        // Deliverables
        r = new EntitlementBySnRequest();
        Assert.assertFalse("isIncludeDeliverables wrong",      getOD(r).isIncludeDeliverables());
        r.setIncludeDeliverables(true);
        Assert.assertTrue ("isIncludeDeliverables wrong",      getOD(r).isIncludeDeliverables());
        
        // Modifiers
        r = new EntitlementBySnRequest();
        Assert.assertFalse("isIncludeModifiers wrong",      getOD(r).isIncludeModifiers());
        r.setIncludeModifiers(true);
        Assert.assertTrue ("isIncludeModifiers wrong",      getOD(r).isIncludeModifiers());
            
        // Offers
        r = new EntitlementBySnRequest();
        Assert.assertFalse("isIncludeOffers wrong",      getOD(r).isIncludeOffers());
        r.setIncludeOffers(true);
        Assert.assertTrue ("isIncludeOffers wrong",      getOD(r).isIncludeOffers());
            
        // OOSes
        r = new EntitlementBySnRequest();
        // OOSes are already true on a fresh request with no setter called, so there is no false
        // case to check.
        Assert.assertTrue ("isIncludeOOSes wrong",      getOD(r).isIncludeOOSes());
        
        // ServiceNotes
        r = new EntitlementBySnRequest();
        Assert.assertFalse("isIncludeServiceNotes wrong",      getOD(r).isIncludeServiceNotes());
        r.setIncludeServiceNotes(true);
        Assert.assertTrue ("isIncludeServiceNotes wrong",      getOD(r).isIncludeServiceNotes());
        
        // Unique Deliverables
        r = new EntitlementBySnRequest();
        // Unique deliverables and unique offers are only checked for their default off value in
        // this test.
        Assert.assertFalse("isIncludeUniqueDeliverables wrong",      getOD(r).isIncludeUniqueDeliverables());
        
        // Unique Offers
        r = new EntitlementBySnRequest();
        Assert.assertFalse("isIncludeUniqueOffers wrong",      getOD(r).isIncludeUniqueOffers());
            
        // Warranty
        r = new EntitlementBySnRequest();
        // Warranty can be switched on for serial-number requests, while for contract requests it
        // is only checked as off.
        Assert.assertFalse("isIncludeWarranty wrong",      getOD(r).isIncludeWarranty());
        r.setIncludeWarranty(true);
        Assert.assertTrue ("isIncludeWarranty wrong",      getOD(r).isIncludeWarranty());
        
        // Workings
        r = new EntitlementBySnRequest();
        Assert.assertFalse("isIncludeWorkings wrong",      getOD(r).isIncludeWorkings());
        r.setIncludeWorkings(true);
        Assert.assertTrue ("isIncludeWorkings wrong",      getOD(r).isIncludeWorkings());
    }

    /**
     * Contract requests always report contracts, and service notes, warranty and workings are only
     * checked as off; the other flags start off and each can be switched on alone.
     */
    public void testContractRequest()
    {
        ContractRequest r = new ContractRequest();
        
        // Addresses
        Assert.assertFalse("isIncludeAddresses wrong",      getOD(r).isIncludeAddresses());
        r.setIncludeAddresses(true);
        Assert.assertTrue ("isIncludeAddresses wrong",      getOD(r).isIncludeAddresses());
        
        // Contacts
        r = new ContractRequest();
        Assert.assertFalse("isIncludeContacts wrong",      getOD(r).isIncludeContacts());
        r.setIncludeContacts(true);
        Assert.assertTrue ("isIncludeContacts wrong",      getOD(r).isIncludeContacts());
        
        // Contracts
        r = new ContractRequest();
        // No setter is called: contracts are on for a fresh contract request.
        Assert.assertTrue ("isIncludeContracts wrong",      getOD(r).isIncludeContracts());
            
        // Deliverables
        r = new ContractRequest();
        Assert.assertFalse("isIncludeDeliverables wrong",      getOD(r).isIncludeDeliverables());
        r.setIncludeDeliverables(true);
        Assert.assertTrue ("isIncludeDeliverables wrong",      getOD(r).isIncludeDeliverables());
        
        // Modifiers
        r = new ContractRequest();
        Assert.assertFalse("isIncludeModifiers wrong",      getOD(r).isIncludeModifiers());
        r.setIncludeModifiers(true);
        Assert.assertTrue ("isIncludeModifiers wrong",      getOD(r).isIncludeModifiers());
            
        // Offers
        r = new ContractRequest();
        Assert.assertFalse("isIncludeOffers wrong",      getOD(r).isIncludeOffers());
        r.setIncludeOffers(true);
        Assert.assertTrue ("isIncludeOffers wrong",      getOD(r).isIncludeOffers());
        
        // OOSes
        r = new ContractRequest();
        // OOSes start off for contract requests and can be turned on, unlike serial-number
        // requests where they start on.
        Assert.assertFalse("isIncludeOOSes wrong",      getOD(r).isIncludeOOSes());
        r.setIncludeOOSes(true);
        Assert.assertTrue ("isIncludeOOSes wrong",      getOD(r).isIncludeOOSes());
            
        // ServiceNotes
        r = new ContractRequest();
        // Service notes, warranty and workings get no setter call for this request type; only
        // their default off value is checked.
        Assert.assertFalse("isIncludeServiceNotes wrong",      getOD(r).isIncludeServiceNotes());
        
        // Unique Deliverables
        r = new ContractRequest();
        // Unique deliverables can be turned on for contract requests, unlike the serial-number
        // test, where only the default is checked.
        Assert.assertFalse("isIncludeUniqueDeliverables wrong",      getOD(r).isIncludeUniqueDeliverables());
        r.setIncludeUniqueDeliverables(true);
        Assert.assertTrue ("isIncludeUniqueDeliverables wrong",      getOD(r).isIncludeUniqueDeliverables());
        
        // Unique Offers
        r = new ContractRequest();
        Assert.assertFalse("isIncludeUniqueOffers wrong",      getOD(r).isIncludeUniqueOffers());
        r.setIncludeUniqueOffers(true);
        Assert.assertTrue ("isIncludeUniqueOffers wrong",      getOD(r).isIncludeUniqueOffers());
        
        // Warranty
        r = new ContractRequest();
        Assert.assertFalse("isIncludeWarranty wrong",      getOD(r).isIncludeWarranty());
        
        // Workings
        r = new ContractRequest();
        Assert.assertFalse("isIncludeWorkings wrong",      getOD(r).isIncludeWorkings());
    }

    /**
    Test implicit inclusion of elements
    **/
    public void testImplicitInclusionOfHigherLevelElements()
    {
        // Modifiers
        EntitlementByPnRequest r = new EntitlementByPnRequest();
        // The levels nest as modifiers, deliverables, offers, contracts: setting one level turns
        // on every level above it but none below. Setting modifiers, for example, gives modifiers,
        // deliverables, offers and contracts all true.
        r.setIncludeModifiers(true);
        Assert.assertTrue ("isIncludeModifiers wrong",             getOD(r).isIncludeModifiers());
        Assert.assertTrue ("isIncludeDeliverables wrong",          getOD(r).isIncludeDeliverables());
        Assert.assertTrue ("isIncludeOffers wrong",                getOD(r).isIncludeOffers());
        Assert.assertTrue ("isIncludeContracts wrong",             getOD(r).isIncludeContracts());
        // The sections outside that chain must stay off when only a chain flag is set.
        assertFalseElements(r);
        
        // Deliverables
        r = new EntitlementByPnRequest();
        // Deliverables turn on offers and contracts but leave modifiers off, since modifiers sit
        // below deliverables.
        r.setIncludeDeliverables(true);
        Assert.assertFalse("isIncludeModifiers wrong",             getOD(r).isIncludeModifiers());
        Assert.assertTrue ("isIncludeDeliverables wrong",          getOD(r).isIncludeDeliverables());
        Assert.assertTrue ("isIncludeOffers wrong",                getOD(r).isIncludeOffers());
        Assert.assertTrue ("isIncludeContracts wrong",             getOD(r).isIncludeContracts());
        assertFalseElements(r);
        
        // Offers
        r = new EntitlementByPnRequest();
        // Offers imply only contracts.
        r.setIncludeOffers(true);
        Assert.assertFalse("isIncludeModifiers wrong",             getOD(r).isIncludeModifiers());
        Assert.assertFalse("isIncludeDeliverables wrong",          getOD(r).isIncludeDeliverables());
        Assert.assertTrue ("isIncludeOffers wrong",                getOD(r).isIncludeOffers());
        Assert.assertTrue ("isIncludeContracts wrong",             getOD(r).isIncludeContracts());
        assertFalseElements(r);
        
        // Contracts
        r = new EntitlementByPnRequest();
        // Contracts are the top level, so setting them turns on nothing else.
        r.setIncludeContracts(true);
        Assert.assertFalse("isIncludeModifiers wrong",             getOD(r).isIncludeModifiers());
        Assert.assertFalse("isIncludeDeliverables wrong",          getOD(r).isIncludeDeliverables());
        Assert.assertFalse("isIncludeOffers wrong",                getOD(r).isIncludeOffers());
        Assert.assertTrue ("isIncludeContracts wrong",             getOD(r).isIncludeContracts());
        assertFalseElements(r);
        
        // Unique Deliverables
        r = new EntitlementByPnRequest();
        // Unique deliverables form a separate branch: they turn on unique offers and contracts,
        // but not offers, deliverables or modifiers. assertFalseElements can't be reused here
        // because it expects both unique flags off.
        r.setIncludeUniqueDeliverables(true);
        Assert.assertFalse("isIncludeModifiers wrong",             getOD(r).isIncludeModifiers());
        Assert.assertFalse("isIncludeDeliverables wrong",          getOD(r).isIncludeDeliverables());
        Assert.assertFalse("isIncludeOffers wrong",                getOD(r).isIncludeOffers());
        Assert.assertTrue ("isIncludeContracts wrong",             getOD(r).isIncludeContracts());
        Assert.assertFalse("isIncludeAddresses wrong",             getOD(r).isIncludeAddresses());
        Assert.assertFalse("isIncludeContacts wrong",              getOD(r).isIncludeContacts());
        Assert.assertFalse("isIncludeOOSes wrong",                 getOD(r).isIncludeOOSes());
        Assert.assertFalse("isIncludeServiceNotes wrong",          getOD(r).isIncludeServiceNotes());
        // Unique offers follow from unique deliverables, in the same way offers follow from
        // deliverables.
        Assert.assertTrue ("isIncludeUniqueDeliverables wrong",    getOD(r).isIncludeUniqueDeliverables());
        Assert.assertTrue ("isIncludeUniqueOffers wrong",          getOD(r).isIncludeUniqueOffers());
        Assert.assertFalse("isIncludeWarranty wrong",              getOD(r).isIncludeWarranty());
        // Warranty and workings stay off here, as in every other case of this test.
        Assert.assertFalse("isIncludeWorkings wrong",              getOD(r).isIncludeWorkings());
    }
    
    /**
    Asserts that the elements not implied by contract-level inclusion are off.
    **/
    private void assertFalseElements(EntitlementByPnRequest r)
    {
        // Each check builds a new OutputDetails from the same request; these eight sections are
        // all those not on the modifiers-to-contracts chain.
        Assert.assertFalse("isIncludeAddresses wrong",             getOD(r).isIncludeAddresses());
        Assert.assertFalse("isIncludeContacts wrong",              getOD(r).isIncludeContacts());
        Assert.assertFalse("isIncludeOOSes wrong",                 getOD(r).isIncludeOOSes());
        Assert.assertFalse("isIncludeServiceNotes wrong",          getOD(r).isIncludeServiceNotes());
        Assert.assertFalse("isIncludeUniqueDeliverables wrong",    getOD(r).isIncludeUniqueDeliverables());
        Assert.assertFalse("isIncludeUniqueOffers wrong",          getOD(r).isIncludeUniqueOffers());
        Assert.assertFalse("isIncludeWarranty wrong",              getOD(r).isIncludeWarranty());
        Assert.assertFalse("isIncludeWorkings wrong",              getOD(r).isIncludeWorkings());
    }

    /**
     * Each overload matches an OutputDetails constructor for one request type, so getOD(r)
     * compiles for part-number, serial-number and contract requests alike.
     */
    private OutputDetails getOD(EntitlementByPnRequest r)
    {
        return new OutputDetails(r);
    }

    /**
     * Serial-number requests need their own overload because the request classes are distinct
     * types.
     */
    private OutputDetails getOD(EntitlementBySnRequest r)
    {
        return new OutputDetails(r);
    }

    private OutputDetails getOD(ContractRequest r)
    {
        return new OutputDetails(r);
    }

    /**
     * Empty entry point: running this class directly runs no tests; the tests run through suite()
     * and a JUnit runner.
     */
    public static void main (String[] args)
    {
    }
}
