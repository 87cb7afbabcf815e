/*
 * Builds the outbound bill-of-material request from the incoming warranty request. The serial and
 * product numbers are copied from the WarrantyRequest. The user name, password, return-info level
 * and modifier are read from configuration properties. Every value is wrapped in a JAXBElement
 * built by the generated ObjectFactory before it is set on the request.
 */
package com.hp.es.service.manufacturingHeaderInformation.integration.mapping;

import com.hp.es.service.manufacturingHeaderInformation.adapters.metrogenerated.ManufacturingInstalledBaseService.ManufacturingBillOfMaterialRequest;
import com.hp.es.service.manufacturingHeaderInformation.adapters.metrogenerated.ManufacturingInstalledBaseService.ObjectFactory;
import com.hp.es.service.util.Configuration;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.WarrantyRequest;
import com.hp.sif.SifException;

import javax.xml.bind.JAXBElement;

public class ManufacturingInstalledBaseServiceMetroRequestMapper extends ManufacturingInstalledBaseServiceRequestMapper 
{
	
	/**
	 * The input request is stored in the superclass field and is only read when map is called.
	 */
	public ManufacturingInstalledBaseServiceMetroRequestMapper(EsRequestComplexType inputRequest) 
	{
		super(inputRequest);
	}

	@Override
	public ManufacturingBillOfMaterialRequest map() throws SifException 
	{
		ManufacturingBillOfMaterialRequest esBomRequest = null;
		
		ESLog.debug("Mapping ES request to SNR Manufacturing service request");
		String snrUserName = "";
		String snrPassword = "";
		String snrReturnInfoLevel = "";
		String snrReturnInfoModifier = "";
		
		// Only a warranty request whose serial number is non-null and not blank after trimming is
		// accepted; anything else, including a null request, goes to the else branch. The trim is
		// used only for this check, and the untrimmed serial number is the value that gets sent.
		if ((_inputRequest != null) && (_inputRequest.getEsRequestComplexTypeChoice() 
				!= null) && (_inputRequest.getEsRequestComplexTypeChoice().getWarrantyRequest() 
						!= null) && (_inputRequest.getEsRequestComplexTypeChoice().getWarrantyRequest().getSerialNumber() 
								!= null) && (_inputRequest.getEsRequestComplexTypeChoice().getWarrantyRequest().getSerialNumber().trim().length()>0) )
		{
			WarrantyRequest esWarrantyRequest = _inputRequest.getEsRequestComplexTypeChoice().getWarrantyRequest();
			esBomRequest = new ManufacturingBillOfMaterialRequest();
			ObjectFactory objectFactory= new ObjectFactory();
			JAXBElement<String> esWarrantyRequestSn = objectFactory.createProductBillOfMaterialSerialNumber(esWarrantyRequest.getSerialNumber());
			// The product ID is not checked, so a null product ID is wrapped as it is.
			JAXBElement<String> esWarrantyRequestPn = objectFactory.createProductBillOfMaterialProductNumber(esWarrantyRequest.getProductID());
			esBomRequest.setSerialNumber(esWarrantyRequestSn);
			esBomRequest.setProductNumber(esWarrantyRequestPn);
			
			
			// Configuration is read only after the input has passed validation.
			// Properties.getProperty returns null for an absent key, and that null is wrapped and
			// set like any other value.
			snrUserName = Configuration.getInstance().getProperties().getProperty("es.snr.user");
			snrPassword = Configuration.getInstance().getProperties().getProperty("es.snr.password");
			snrReturnInfoLevel = Configuration.getInstance().getProperties().getProperty("es.snr.returninfo.level");
			snrReturnInfoModifier = Configuration.getInstance().getProperties().getProperty("es.snr.returninfo.modifier");
		
			//Wrap them around JAXBElement
			esBomRequest.setPassword(objectFactory.createManufacturingBillOfMaterialRequestPassword(snrPassword));
			esBomRequest.setUserName(objectFactory.createManufacturingBillOfMaterialRequestUserName(snrUserName));
			esBomRequest.setReturnInfoLevel(objectFactory.createManufacturingBillOfMaterialRequestReturnInfoLevel(snrReturnInfoLevel));
			esBomRequest.setReturnInfoModifier((objectFactory.createManufacturingBillOfMaterialRequestReturnInfoModifier(snrReturnInfoModifier)));
		
			return esBomRequest;
		}
		else
		{
			// Rejected input is reported as a SifException with code 9999 instead of a null
			// return.
			throw ErrorFactory.getSifException(9999, "Input SNR request not supported");
		}
	}

}
