/*
 * JUnit 3 tests that drive EsHttpListener directly. One test pushes a full EIAMessage through
 * processRequest, and the other wraps a bare request with wrapMessageEnvellope and checks that the
 * result unmarshals. Each test fails only when an exception escapes; it prints the output rather
 * than asserting on its content.
 */
package com.hp.es.service.wsInterface;

import com.hp.es.service.util.xml.MarshalHelper;
import com.hp.es.xml.service.EIAMessage;

import junit.framework.TestCase;

public class EsHttpListenerTest extends TestCase {

	public EsHttpListenerTest() {
		super();
	}

	public EsHttpListenerTest(String arg0) {
		super(arg0);
	}
	
	
	public static void main(String[] args) {

	}

	
	/**
	 * The message carries a second XML declaration at the start of MessageBody. Because
	 * processRequest converts SifExceptions into error replies, this test passes unless some other
	 * exception escapes. processRequest does not call verifyAccess, so the IncludeAddresses flag
	 * and credentials here are not authorized on this path.
	 */
	public void testProcessRequestWithTwoPrologs() {
		try{
			
			String doubleProlog = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
			  "<EIAMessage><MessageHeader><MessageID>testhost.example/203.0.113.36:12256734:http8096-Processor4:2</MessageID><MessageStatus>Created</MessageStatus><TimeStamp>2006-04-20T15:00:27.424Z</TimeStamp><MessageType>request</MessageType><MessageComment></MessageComment><Routing><SourceSystem><SrcSystemInstance></SrcSystemInstance><SrcSystemType></SrcSystemType><SrcHPEntity></SrcHPEntity><SrcCountry></SrcCountry><SrcSiteName></SrcSiteName></SourceSystem></Routing><ServiceDescriptor><ServiceID>ES</ServiceID><MajorVersion>8</MajorVersion><MinorVersion>1</MinorVersion></ServiceDescriptor><MessageState><Validated></Validated></MessageState>"+
                "        <MessageSecurity>"+
                "            <SecurityCredentials>"+
                "                <UserName>TheMan</UserName>"+
                "                <UserPassword>FromNowhere</UserPassword>"+
                "            </SecurityCredentials>"+
                "        </MessageSecurity>" +
                "    </MessageHeader>" +
				"    <MessageBody><?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
				"<EsRequestComplexType>"+
				"    <Operation>getWarrantyEntitlement</Operation>"+
				"    <ClientAppID>ESTC_8_2_1</ClientAppID>"+
				
				"    <WarrantyRequest>"+
				"        <EntitlementCheckDate>2006-04-20</EntitlementCheckDate>"+
				"        <IsoCountryCd>aa</IsoCountryCd>"+
				"        <IncludeServiceNotes>false</IncludeServiceNotes>"+
				"        <IncludeWorkings>false</IncludeWorkings>"+
				"        <IncludeAddresses>true</IncludeAddresses>"+
				"        <SourceSystem>ALL</SourceSystem>"+
				"        <SerialNumber>aa</SerialNumber>"+
				"        <ProductID>aa</ProductID>"+
				"        <SparePartNumber></SparePartNumber>"+
				"        <DateCode></DateCode>"+
				"        <ServiceID></ServiceID>"+
				"        <ConsumerBusinessLogicNeeded>false</ConsumerBusinessLogicNeeded>"+
				"    </WarrantyRequest>"+
				"</EsRequestComplexType>"+
				"</MessageBody>" +
				"    <MessageTrailer>"+
				"        <Activity>"+
				"            <ActOriginator>EIAAS</ActOriginator>"+
				"            <ActDateTime>2006-04-20T15:00:27.460Z</ActDateTime>"+
				"            <ActLocation>testhost.example/203.0.113.36:12256734:http8096-Processor4</ActLocation>"+
				"            <ActType>Created</ActType>"+
				"        </Activity>"+
				"    </MessageTrailer>" +
				"</EIAMessage>";
			
			
			
			
			
			EsHttpListener listener = new EsHttpListener();
			String reply = listener.processRequest(doubleProlog);
			System.out.println(reply);
			assertTrue( true );
			
		}catch(Exception e){
			fail();
		}
		
	}
	
	/**
	 * The input starts with a space and its own declaration, with spaces around the equals sign,
	 * which is what removeXMLDeclaration receives before the body is spliced in. The test passes
	 * if the wrapped message unmarshals without an exception.
	 */
	public void testWrapMessageEnveloppe() {
		try {
			
			EsHttpListener listener = new EsHttpListener();
			
			String requestString =  " <?xml version=\"1.0\" encoding = \"UTF-8\"?> <EsRequest><Operation>getEntitlementBySn</Operation><ClientAppID>WEBCLIENT</ClientAppID><EntitlementBySnRequest><ActiveContractsOnly>true</ActiveContractsOnly><ActiveServicesOnly>true</ActiveServicesOnly><IncludeAddresses>false</IncludeAddresses><IncludeContacts>false</IncludeContacts><IncludeOffers>false</IncludeOffers><IncludeDeliverables>false</IncludeDeliverables><IncludeModifiers>false</IncludeModifiers><IncludeWorkings>false</IncludeWorkings><EntitlementCheckDate>2006-04-24</EntitlementCheckDate><IsoCountryCd>a</IsoCountryCd><ActiveWarrantyOnly>false</ActiveWarrantyOnly><ContractIdentifier>a</ContractIdentifier><IncludeWarranty>false</IncludeWarranty><IncludeContracts>true</IncludeContracts><IncludeServiceNotes>false</IncludeServiceNotes><SerialNumber>a</SerialNumber><ProductID>a</ProductID></EntitlementBySnRequest></EsRequest>";
			
			// The id argument does not appear in the output, because the header always gets a
			// generated message ID.
			String wrapped = listener.wrapMessageEnvellope("ES", "9", "0", "testuser", "pwd", "validated", "id", requestString);
			
			System.out.println(wrapped);
			
			EIAMessage request = MarshalHelper.unmarshalUsingEIAMappingFile(wrapped, null);
			
			System.out.println(request.toString());
			
		} catch (Exception e) {
			e.printStackTrace();
			fail();
			
		}
	}




}
