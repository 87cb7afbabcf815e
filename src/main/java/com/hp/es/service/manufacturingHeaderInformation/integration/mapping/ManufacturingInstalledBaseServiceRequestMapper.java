package com.hp.es.service.manufacturingHeaderInformation.integration.mapping;

import com.hp.es.service.manufacturingHeaderInformation.adapters.metrogenerated.ManufacturingInstalledBaseService.ManufacturingBillOfMaterialRequest;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.sif.SifException;

public abstract class ManufacturingInstalledBaseServiceRequestMapper {
	
	/**
	 * Set only by the constructor. Subclasses read it directly and check it for null themselves.
	 */
	EsRequestComplexType _inputRequest = null;
	
	/**
	 * This method is used to map from ES to SNR ManufacturingService request
	 * @return SNR ManufacturingService request
	 * @throws SifException
	 */
	public abstract ManufacturingBillOfMaterialRequest map() throws SifException;
	
	/**
	 * Accepts null. The concrete map() rejects it with a SifException.
	 */
	protected ManufacturingInstalledBaseServiceRequestMapper(EsRequestComplexType inputRequest)
	{
		_inputRequest = inputRequest;
	}
	
	/**
	 * Factory method to get the concrete mapper object
	 * @param inputRequest
	 * @return an object of the type $ManufacturingInstalledBaseServiceRequestMapper
	 */
	public static ManufacturingInstalledBaseServiceRequestMapper getInstance(EsRequestComplexType inputRequest)
	{
		// Only one mapper here.
		return new ManufacturingInstalledBaseServiceMetroRequestMapper(inputRequest);
	}

}
