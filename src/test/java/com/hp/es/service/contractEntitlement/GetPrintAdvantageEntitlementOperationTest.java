/*
 * JUnit 3 tests that build contracts, offers, applies-to links, OOS entries and products by hand,
 * load them into an EsReplyContext under obligation header keys, and run
 * GetPrintAdvantageEntitlementOperation.generateReply on that context. Each test method builds its
 * input, calls generateReply with an empty EsRequestComplexType, turns any SifException into a
 * failure, and hands the reply to a matching check method. Those check methods read the
 * PrintAdvantage entitlement of the reply and compare offers and deliverables through the shared
 * check helper. Together the tests expect offers with equal offer code and product ID to collapse
 * into one deliverable with summed quantities, and separate contracts to stay separate.
 */
package com.hp.es.service.contractEntitlement;

import com.hp.es.service.contractEntitlement.db.OutputDetails;
import com.hp.es.service.contractEntitlement.keys.ObligationHeaderKey;
import com.hp.es.xml.service.AppliesTo;
import com.hp.es.xml.service.ContractComplexType;
import com.hp.es.xml.service.Deliverable;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.OOSComplexType;
import com.hp.es.xml.service.OfferComplexType;
import com.hp.es.xml.service.PrintAdvantageRequest;
import com.hp.es.xml.service.ProductComplexType;
import com.hp.sif.SifException;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class GetPrintAdvantageEntitlementOperationTest extends
        TestCase {

    /**
     * Takes the name of the test method to run, as a JUnit 3 TestCase constructor requires.
     */
    public GetPrintAdvantageEntitlementOperationTest(
            final String inTest) {
        super(inTest);
    }

    /**
     * Collects every public test method of this class into one suite by JUnit's reflection.
     */
    public static Test suite() {
        return new TestSuite(
                GetPrintAdvantageEntitlementOperationTest.class);
    }

    /**
     * we want to test the addition of the deliverables in the following case: 
     * ==The reply must 
     * return one contract and one offer ==with the following data: 
     * offerCode1 -
     * Available Quantity: 8 Deliverable Quantity: 16 DeliverableCode:
     * productID1 it also must return one offer 
     * offerCode2 - Available Quantity: 1
     * Deliverable Quantity: 20 DeliverableCode: productID2 and another 
     * offer offerCode4 - Available Quantity: 3 DeliverableQuantity:6
     * DeliverableCode: productID1 - Available Quantity 5 DeliverableQuantity:
     * 10 DeliverableCode productID4
     */
    public void testMultipleOffersSameProduct() {
        // The context wraps output details for an empty PrintAdvantageRequest; generateReply
        // receives it together with the contract added below.
        OutputDetails outputDetails = new OutputDetails(
                new PrintAdvantageRequest());
        EsReplyContext context = new EsReplyContext(
                outputDetails);

        ContractComplexType contract = new ContractComplexType();
        // Only this one key is used, so all five offers end up in a single contract.
        ObligationHeaderKey ohKey = new ObligationHeaderKey(
                "sourceObligationID");

        // offers
        OfferComplexType offer1 = new OfferComplexType();
        OfferComplexType offer2 = new OfferComplexType();
        OfferComplexType offer3 = new OfferComplexType();
        OfferComplexType offer4 = new OfferComplexType();
        OfferComplexType offer5 = new OfferComplexType();

        // oos
        OOSComplexType oos1 = new OOSComplexType();
        OOSComplexType oos2 = new OOSComplexType();
        OOSComplexType oos3 = new OOSComplexType();
        OOSComplexType oos4 = new OOSComplexType();
        OOSComplexType oos5 = new OOSComplexType();

        // appliesTo
        AppliesTo appliesTo1 = new AppliesTo();
        AppliesTo appliesTo2 = new AppliesTo();
        AppliesTo appliesTo3 = new AppliesTo();
        AppliesTo appliesTo4 = new AppliesTo();
        AppliesTo appliesTo5 = new AppliesTo();

        // products
        ProductComplexType product1 = new ProductComplexType();
        ProductComplexType product2 = new ProductComplexType();
        ProductComplexType product3 = new ProductComplexType();
        ProductComplexType product4 = new ProductComplexType();
        ProductComplexType product5 = new ProductComplexType();

        oos1.setProduct(product1);
        oos2.setProduct(product2);
        oos3.setProduct(product3);
        oos4.setProduct(product4);
        oos5.setProduct(product5);

        // Reference offer=>appliesTo=>OOS=>product
        appliesTo1.setOOSRef(oos1);
        appliesTo2.setOOSRef(oos2);
        appliesTo3.setOOSRef(oos3);
        appliesTo4.setOOSRef(oos4);
        appliesTo5.setOOSRef(oos5);
        offer1.addAppliesTo(appliesTo1);
        offer2.addAppliesTo(appliesTo2);
        offer3.addAppliesTo(appliesTo3);
        offer4.addAppliesTo(appliesTo4);
        offer5.addAppliesTo(appliesTo5);

        // Reference contract=>offers
        contract.addOffer(offer5);
        contract.addOffer(offer4);
        contract.addOffer(offer3);
        contract.addOffer(offer2);
        contract.addOffer(offer1);
        // Add contract to context
        context.addContract(ohKey, contract);

        // Values are set only after the objects are linked into the contract and context, so the
        // expectations depend on generateReply seeing these later assignments through the same
        // objects.
        offer1.setOfferCode("offerCode1");
        offer1.setAvailableQuantity(5);
        offer1.setServiceQuantity(10);
        product1.setProductID("productID1");
        product1.setProductDescription("productDescription1");

        // offer2 repeats offerCode1 and productID1 of offer1, so one deliverable is expected with
        // available 5 + 3 = 8 and deliverable quantity 10 + 6 = 16.
        offer2.setOfferCode("offerCode1");
        offer2.setAvailableQuantity(3);
        offer2.setServiceQuantity(6);
        product2.setProductID("productID1");
        product2.setProductDescription("productDescription1");

        // offer3 is alone under offerCode2, so its 1 and 20 are expected to pass through
        // unchanged.
        offer3.setOfferCode("offerCode2");
        offer3.setAvailableQuantity(1);
        offer3.setServiceQuantity(20);
        product3.setProductID("productID2");
        product3.setProductDescription("productDescription2");

        // offer4 and offer5 share offerCode4 but have different products, so one offer with two
        // deliverables is expected, each keeping its own quantities.
        offer4.setOfferCode("offerCode4");
        offer4.setAvailableQuantity(5);
        offer4.setServiceQuantity(10);
        product4.setProductID("productID4");
        product4.setProductDescription("productDescription4");

        offer5.setOfferCode("offerCode4");
        offer5.setAvailableQuantity(3);
        offer5.setServiceQuantity(6);
        product5.setProductID("productID1");
        product5.setProductDescription("productDescription1");

        // The request is empty; all expected values come from the context built above.
        EsRequestComplexType esRequest = new EsRequestComplexType();

        GetPrintAdvantageEntitlementOperation operation = new GetPrintAdvantageEntitlementOperation();

        // fail throws, so the check below is never reached with a null reply.
        EsReply reply = null;
        try {
            reply = operation.generateReply(context, esRequest);
        } catch (SifException eiaEx) {
            fail(eiaEx.toString());
        }

        checkMultipleOffersSameProduct(reply);
    }

    private void checkMultipleOffersSameProduct(EsReply reply) {
        // Reads contract 0 only, since the test put a single contract into the context.
        ContractComplexType contract = reply.getEsReplyChoice().getPrintAdvantageEntitlement().getContract(0);

        OfferComplexType offers[] = contract.getOffer();
        // fail throws here, which keeps the indexing below from running past a shorter array.
        if (offers.length != 3) {
            fail("There have to be 3 offers.");
        }

        // Arguments are the offer, its expected code, the deliverable to test, the expected
        // deliverable count of the offer, the expected delivCode (the product ID), then expected
        // available and deliverable quantities.
        check(offers[0], "offerCode1", offers[0]
                .getDeliverable(0), 1, "productID1", 8, 16);
        check(offers[1], "offerCode2", offers[1]
                .getDeliverable(0), 1, "productID2", 1, 20);
        // offerCode4 is expected to list productID1 (from offer5, 3 and 6) before productID4 (from
        // offer4, 5 and 10).
        check(offers[2], "offerCode4", offers[2]
                .getDeliverable(0), 2, "productID1", 3, 6);
        check(offers[2], "offerCode4", offers[2]
                .getDeliverable(1), 2, "productID4", 5, 10);

    }

    /**
     * Two offers with the same offer code whose products have null IDs
     * must be returned as one contract and one offer 
     * with the following data: offerCode1 Available Quantity: 8
     * Deliverable Quantity: 16, DeliverableCode: null
     */
    public void testProductNullValues() {
        // Same setup as the test above, reduced to two offers with one shared offer code.
        OutputDetails outputDetails = new OutputDetails(
                new PrintAdvantageRequest());
        EsReplyContext context = new EsReplyContext(
                outputDetails);

        ContractComplexType contract = new ContractComplexType();
        ObligationHeaderKey ohKey = new ObligationHeaderKey(
                "sourceObligationID");

        // offers
        OfferComplexType offer1 = new OfferComplexType();
        OfferComplexType offer2 = new OfferComplexType();

        // oos
        OOSComplexType oos1 = new OOSComplexType();
        OOSComplexType oos2 = new OOSComplexType();

        // appliesTo
        AppliesTo appliesTo1 = new AppliesTo();
        AppliesTo appliesTo2 = new AppliesTo();

        // products
        ProductComplexType product1 = new ProductComplexType();
        ProductComplexType product2 = new ProductComplexType();

        oos1.setProduct(product1);
        oos2.setProduct(product2);

        // Reference offer=>appliesTo=>OOS=>product
        appliesTo1.setOOSRef(oos1);
        appliesTo2.setOOSRef(oos2);
        offer1.addAppliesTo(appliesTo1);
        offer2.addAppliesTo(appliesTo2);

        // Reference contract=>offers
        contract.addOffer(offer2);
        contract.addOffer(offer1);
        // Add contract to context
        context.addContract(ohKey, contract);

        offer1.setOfferCode("offerCode1");
        offer1.setAvailableQuantity(5);
        offer1.setServiceQuantity(10);
        // Both product IDs are null; the offers are still expected to merge into one deliverable
        // with a null delivCode and quantities 5 + 3 = 8 and 10 + 6 = 16.
        product1.setProductID(null);
        product1.setProductDescription("productDescription1");

        offer2.setOfferCode("offerCode1");
        offer2.setAvailableQuantity(3);
        offer2.setServiceQuantity(6);
        product2.setProductID(null);
        product2.setProductDescription("productDescription1");

        EsRequestComplexType esRequest = new EsRequestComplexType();

        GetPrintAdvantageEntitlementOperation operation = new GetPrintAdvantageEntitlementOperation();

        EsReply reply = null;
        try {
            reply = operation.generateReply(context, esRequest);
        } catch (SifException eiaEx) {
            fail(eiaEx.toString());
        }

        checkProductNullValues(reply);

    }

    private void checkProductNullValues(EsReply reply) {
        ContractComplexType contract = reply.getEsReplyChoice().getPrintAdvantageEntitlement().getContract(0);

        OfferComplexType offers[] = contract.getOffer();

        // Both offers carry offerCode1, so exactly one offer is expected in the reply.
        if (offers.length != 1) {
            fail("There have to be 1 offer.");
        }

        // Passing null as the expected delivCode relies on the null-aware comparison in check.
        check(offers[0], "offerCode1", offers[0]
                .getDeliverable(0), 1, null, 8, 16);

    }

    /**
     * This test generates 2 contracts with one offer for each contract
     * and checks its values
     */
    public void testMultipleContracts() {
        OutputDetails outputDetails = new OutputDetails(
                new PrintAdvantageRequest());
        EsReplyContext context = new EsReplyContext(
                outputDetails);

        // Two contracts under two distinct keys, each with one offer, test that contracts are kept
        // apart.
        ContractComplexType contract1 = new ContractComplexType();
        ContractComplexType contract2 = new ContractComplexType();

        ObligationHeaderKey ohKey1 = new ObligationHeaderKey(
                "obligationHeaderKey1");
        ObligationHeaderKey ohKey2 = new ObligationHeaderKey(
            "obligationHeaderKey2");

        // offers
        OfferComplexType offer1 = new OfferComplexType();
        OfferComplexType offer2 = new OfferComplexType();

        // appliesTo
        AppliesTo appliesTo1 = new AppliesTo();
        AppliesTo appliesTo2 = new AppliesTo();

        // oos
        OOSComplexType oos1 = new OOSComplexType();
        OOSComplexType oos2 = new OOSComplexType();

        // products
        ProductComplexType product1 = new ProductComplexType();
        ProductComplexType product2 = new ProductComplexType();

        // Data for the two contracts
        contract1.setPortfolioFlag("G");
        contract2.setPortfolioFlag("G");
        contract1.setSvcAgreementID("scvAgrID1");
        contract2.setSvcAgreementID("scvAgrID2");

        oos1.setProduct(product1);
        oos2.setProduct(product2);

        // Reference offer=>appliesTo=>OOS=>product
        appliesTo1.setOOSRef(oos1);
        appliesTo2.setOOSRef(oos2);
        offer1.addAppliesTo(appliesTo1);
        offer2.addAppliesTo(appliesTo2);

        // Reference contract=>offers
        contract1.addOffer(offer1);
        contract2.addOffer(offer2);

        // Different offer codes and products in different contracts, so nothing here is expected
        // to merge.
        offer1.setOfferCode("offerCode1");
        offer2.setOfferCode("offerCode2");
        offer1.setAvailableQuantity(5);
        offer2.setAvailableQuantity(2);
        offer1.setServiceQuantity(10);
        offer2.setServiceQuantity(8);

        product1.setProductID("productID1");
        product2.setProductID("productID2");
        product1.setProductDescription("productDescription1");
        product2.setProductDescription("productDescription2");
        // Add contract to context
        context.addContract(ohKey1, contract1);
        context.addContract(ohKey2, contract2);

        GetPrintAdvantageEntitlementOperation operation = new GetPrintAdvantageEntitlementOperation();

        EsReply reply = null;
        try {
            reply = operation.generateReply(context, new EsRequestComplexType());
        } catch (SifException eiaEx) {
            fail(eiaEx.toString());
        }

        checkMultipleContracts(reply);
    }

    private void checkMultipleContracts(EsReply reply) {
        // Contracts are expected in the order their keys were added: obligationHeaderKey1 first,
        // then obligationHeaderKey2.
        ContractComplexType contracts[] = reply.getEsReplyChoice().getPrintAdvantageEntitlement().getContract();
        if (contracts.length != 2) {
            fail("Multiple contracts are not handeled correctly! " + 
                    "There have to be 2 contracts in this reply but there are " + contracts.length + ".");
        }
        // More than one offer in either contract would mean offers were moved or combined across
        // contracts.
        if (contracts[0].getOfferCount() > 1) {
            fail("There should be only one offer in contract1 but there are " + contracts[0].getOfferCount() + ".");
        }
        if (contracts[1].getOfferCount() > 1) {
            fail("There should be only one offer in contract2 but there are " + contracts[1].getOfferCount() + ".");
        }

        // Each deliverable has a single source offer, so its quantities pass through unchanged: 5
        // and 10 for contract 0, 2 and 8 for contract 1.
        check(contracts[0].getOffer(0), "offerCode1",
                contracts[0].getOffer(0).getDeliverable(0), 1,
                "productID1", 5, 10);

        check(contracts[1].getOffer(0), "offerCode2",
                contracts[1].getOffer(0).getDeliverable(0), 1,
                "productID2", 2, 8);
    }
    
    
    /**
     * Fails on the first mismatch, checking in turn the offer code, the number of deliverables on
     * the offer, the deliverable code, its available quantity and its deliverable quantity; d is
     * passed apart from the offer so one offer can be checked against each of its deliverables.
     */
    private void check(OfferComplexType offer, String expectedOfferCode, Deliverable d,
            int expectedDelivCount, String expectedDelivCode, int expectedAvQ,
            int expectedDQ) {
        if (! offer.getOfferCode().equals(expectedOfferCode)) {
            fail("offer should have offerCode="+expectedOfferCode);
        }
        // The count is taken from the offer, not from d, so both calls for offerCode4 expect 2.
        if (offer.getDeliverableCount() != expectedDelivCount) {
            fail("DeliverableCount of offer (offerCode="+expectedOfferCode+") wrong (expected= "+expectedDelivCount+" current="+offer.getDeliverableCount());
        }
        // A null expected code matches only a null delivCode; a non-null delivCode must equal the
        // expected code, so expected null against actual non-null fails through equals returning
        // false.
        if ((d.getDelivCode() == null && expectedDelivCode != null) ||
            (d.getDelivCode() != null && !d.getDelivCode().equals(expectedDelivCode))) {
            fail("delivCode doesn't match for offerCode="+expectedOfferCode+" (expected="+expectedDelivCode + " current="+d.getDelivCode()+")");
        }
        // Quantities are compared as ints, so an off-by-one from a wrong sum fails here with both
        // values in the message.
        if (d.getAvailableQuantity() != expectedAvQ) {
            fail("Available quantity for offerCode="+expectedOfferCode+"  should be "+expectedAvQ+" but is "+d.getAvailableQuantity()+".");
        }
        if (d.getDeliverableQuantity() != expectedDQ) {
            fail("Deliverable quantity for offerCode="+expectedOfferCode+" should be "+expectedDQ+" but is "+d.getDeliverableQuantity()+".");
        }
    }
}
