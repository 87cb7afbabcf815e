package com.hp.es.service.contractEntitlement.orchestration;

import com.hp.es.xml.service.ContractRequest;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.EsRequestComplexTypeChoice;
import com.hp.es.xml.service.types.ContractIdentifierTypeType;
import com.hp.sif.SifException;

import junit.framework.TestCase;

/**
 * Tests how ContractScenario's shared instance picks a scenario from a contract request's
 * identifier type. Each test builds the nested request, which is a complex type wrapping a choice
 * that wraps a ContractRequest. It then keeps a reference to that ContractRequest and changes its
 * type and identifier between calls, so a single request object is reused. Every test except the
 * first passes true for both flags. A SifException is a test failure everywhere except in the null
 * test.
 */
public class ContractScenarioTest extends TestCase 
{
	
	public ContractScenarioTest(){}
	
	public ContractScenarioTest(String name)
	{
		super(name);
	}
	
	public void testDetermineContractScenarioWithNull()
	{
		// A null request must throw SifException, which the empty catch absorbs. If no exception
		// is thrown, fail stops the test.
		try
		{
			ContractScenario.getInstance().determineContractScenario(null, true, true);
			fail("We should have got an exception.");	
			
			EsRequestComplexType request = new EsRequestComplexType();
			
			request.setEsRequestComplexTypeChoice(new EsRequestComplexTypeChoice());
			
			request.getEsRequestComplexTypeChoice().setContractRequest(new ContractRequest());
			
			ContractRequest cr = request.getEsRequestComplexTypeChoice().getContractRequest();
			cr.setContractIdentifierType(ContractIdentifierTypeType.SVCAGREEMENTID);
			cr.setContractIdentifier(null);
			
			int scenario = ContractScenario.getInstance().determineContractScenario(request, true, true);
			
			assertEquals("It should have been CQS & ODS", ContractScenario.CQS_AND_ODS_SCENARIO, scenario);
			
			cr.setContractIdentifierType(ContractIdentifierTypeType.FUNCTIONALLOCATION);
			cr.setContractIdentifier(null);
			
			scenario = ContractScenario.getInstance().determineContractScenario(request, true, true);
			assertEquals("It should have been CQS & ODS", ContractScenario.CQS_AND_ODS_SCENARIO, scenario);
			
			cr.setContractIdentifierType(ContractIdentifierTypeType.FUNCTIONALLOCATION);
			cr.setContractIdentifier(null);
			
			scenario = ContractScenario.getInstance().determineContractScenario(request, true,false);
			assertEquals("It should have been CQS & ODS", ContractScenario.ODS_ONLY_SCENARIO, scenario);
			
			cr.setContractIdentifierType(ContractIdentifierTypeType.FUNCTIONALLOCATION);
			cr.setContractIdentifier(null);
			
			scenario = ContractScenario.getInstance().determineContractScenario(request, false ,true);
			assertEquals("It should have been CQS & ODS", ContractScenario.ODS_ONLY_SCENARIO, scenario);			
			
		}
		catch(SifException e)
		{

		}
	}
	
	public void testDetermineContractScenarioWithODSONLY()
	{
		EsRequestComplexType request = new EsRequestComplexType();
		
		request.setEsRequestComplexTypeChoice(new EsRequestComplexTypeChoice());
		
		request.getEsRequestComplexTypeChoice().setContractRequest(new ContractRequest());
		
		// cr is fetched after it is attached to the request, so the setters below change the
		// request that is passed to determineContractScenario.
		ContractRequest cr = request.getEsRequestComplexTypeChoice().getContractRequest();
		try
		{
			// Each of the four identifier types set in this test, with identifier "123", must map
			// to the ODS-only scenario. The type and identifier are both reset before every call.
			cr.setContractIdentifierType(ContractIdentifierTypeType.REDGROUPSERIALNO);
			cr.setContractIdentifier("123");

			int scenario = ContractScenario.getInstance().determineContractScenario(request, true, true);
			
			assertEquals("It should have been ODS only", ContractScenario.ODS_ONLY_SCENARIO, scenario);
			
			cr.setContractIdentifierType(ContractIdentifierTypeType.HPCAREPACKSERIALNUMBER);
			cr.setContractIdentifier("123");

			scenario = ContractScenario.getInstance().determineContractScenario(request, true, true);
			assertEquals("It should have been ODS only", ContractScenario.ODS_ONLY_SCENARIO, scenario);
			
			cr.setContractIdentifierType(ContractIdentifierTypeType.REDACCESSID);
			cr.setContractIdentifier("123");

			scenario = ContractScenario.getInstance().determineContractScenario(request, true, true);
			assertEquals("It should have been ODS only", ContractScenario.ODS_ONLY_SCENARIO, scenario);
			
			cr.setContractIdentifierType(ContractIdentifierTypeType.REDCONTRACTID);
			cr.setContractIdentifier("123");

			scenario = ContractScenario.getInstance().determineContractScenario(request, true, true);
			assertEquals("It should have been ODS only", ContractScenario.ODS_ONLY_SCENARIO, scenario);

		}
		catch(SifException e)
		{
			fail("We should not get an exception.");
		}	
	}
	
	public void testDetermineContractScenarioWithCQSONLY()
	{
		EsRequestComplexType request = new EsRequestComplexType();
		
		request.setEsRequestComplexTypeChoice(new EsRequestComplexTypeChoice());
		
		request.getEsRequestComplexTypeChoice().setContractRequest(new ContractRequest());
		
		ContractRequest cr = request.getEsRequestComplexTypeChoice().getContractRequest();
		try
		{
			// With identifier "123", only the service agreement ID type is checked, and it must
			// give the CQS-only scenario.
			cr.setContractIdentifierType(ContractIdentifierTypeType.SVCAGREEMENTID);
			cr.setContractIdentifier("123");

			int scenario = ContractScenario.getInstance().determineContractScenario(request, true, true);
			
			assertEquals("It should have been CQS only", ContractScenario.CQS_ONLY_SCENARIO, scenario);
			
		}
		catch(SifException e)
		{
			fail("We should not get an exception.");
		}	
	}
	
	public void testDetermineContractScenarioWithCQSANDODSONLY()
	{
		EsRequestComplexType request = new EsRequestComplexType();
		
		request.setEsRequestComplexTypeChoice(new EsRequestComplexTypeChoice());
		
		request.getEsRequestComplexTypeChoice().setContractRequest(new ContractRequest());
		
		ContractRequest cr = request.getEsRequestComplexTypeChoice().getContractRequest();
		try
		{
			// With identifier "123", the functional location type must give the combined CQS and
			// ODS scenario.
			cr.setContractIdentifierType(ContractIdentifierTypeType.FUNCTIONALLOCATION);
			cr.setContractIdentifier("123");

			int scenario = ContractScenario.getInstance().determineContractScenario(request, true, true);
			
			assertEquals("It should have been CQS & ODS", ContractScenario.CQS_AND_ODS_SCENARIO, scenario);
			
		}
		catch(SifException e)
		{
			fail("We should not get an exception.");
		}	
	}
}
