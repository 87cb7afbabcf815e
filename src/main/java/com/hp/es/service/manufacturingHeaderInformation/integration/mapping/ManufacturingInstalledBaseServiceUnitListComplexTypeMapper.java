/*
 * Turns a list of bill-of-material records into one unit list. Each record becomes a
 * ProductComplexType holding its product number and description. The serial numbers of all records
 * are collected to check that they agree, and the unit list's serial number is set only when
 * exactly one distinct value is found.
 */
package com.hp.es.service.manufacturingHeaderInformation.integration.mapping;

import com.hp.es.service.manufacturingHeaderInformation.adapters.metrogenerated.ManufacturingInstalledBaseService.ProductBillOfMaterial;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.ProductComplexType;
import com.hp.es.xml.service.UnitListComplexType;

import java.util.List;
import java.util.TreeMap;

public class ManufacturingInstalledBaseServiceUnitListComplexTypeMapper 
{
	private ManufacturingInstalledBaseServiceUnitListComplexTypeMapper ()
	{
	}

	public UnitListComplexType map(List<ProductBillOfMaterial> listProductBillOfMaterial) throws MappingException
	{
		//Instantiate the object, return if both constructor and accessors handling will return properly null to an empty instance.
		//Must prevent a null pointer exception when the Return object is used later on!
		UnitListComplexType ulct = new UnitListComplexType();

		// A null list returns the empty UnitListComplexType, with no products and no serial
		// number.
		if (listProductBillOfMaterial != null )
		{
			// The TreeMap acts as a set of distinct serial numbers. For example, records with "A",
			// "A" and "A" leave one key, while "A" and "B" leave two keys and cause the exception.
			TreeMap<String, String> serialNumberMap = new TreeMap<String, String>();
			for (ProductBillOfMaterial productBillOfMaterial : listProductBillOfMaterial)
			{
				//add product info
				ulct.addProduct(mapProduct(productBillOfMaterial));
				//retrieve the input serial number
				
				String sn = ((productBillOfMaterial.getSerialNumber() != null) ? ((productBillOfMaterial.getSerialNumber() != null) ? productBillOfMaterial.getSerialNumber().getValue() : "" ) : "" );
				//save it in a TreeMap (the values are sorted by the keys)
				serialNumberMap.put(sn, sn);
				
			}
			// A record without a serial number counts as "" and so is a distinct value. An empty
			// list leaves the map empty, which also leads to the exception.
			if (serialNumberMap.size() == 1)
			{
				ulct.setSerialNumber(serialNumberMap.firstKey());
			}
			else
			{
				ESLog.error("More than 1 serial number returned from SNR in the Unit List! It can be only 1 (Highlander)");
				throw new MappingException("More than 1 serial number returned from SNR in the Unit List!");
			}
		}

		return ulct;
	}
	
	public static ManufacturingInstalledBaseServiceUnitListComplexTypeMapper getInstance()
	{
		return new ManufacturingInstalledBaseServiceUnitListComplexTypeMapper();
	}
	
	private ProductComplexType mapProduct(ProductBillOfMaterial productBillOfMaterial) 
	{
		ESLog.debug("Map product '" + productBillOfMaterial.getProductNumber() + "' for unit list");
		ProductComplexType product = new ProductComplexType();
		// A missing product number or description becomes "" rather than null.
		String productID = ((productBillOfMaterial.getProductNumber() != null) ? (((productBillOfMaterial.getProductNumber() != null) ? productBillOfMaterial.getProductNumber().getValue() : "") ) : "" );
		product.setProductID(productID);
		
		String productDesc = ((productBillOfMaterial.getProductDescription() != null) ? (((productBillOfMaterial.getProductDescription() != null) ? productBillOfMaterial.getProductDescription().getValue() : "")) : "" );
		product.setProductDescription(productDesc);
		
		return product;
	}
}
