package com.hp.es.service.manufacturingHeaderInformation.integration.mapping;

import com.hp.es.service.manufacturingHeaderInformation.adapters.metrogenerated.ManufacturingInstalledBaseService.ArrayOfBundleInformation;
import com.hp.es.service.manufacturingHeaderInformation.adapters.metrogenerated.ManufacturingInstalledBaseService.ArrayOfProductShippingInformation;
import com.hp.es.service.manufacturingHeaderInformation.adapters.metrogenerated.ManufacturingInstalledBaseService.BundleInformation;
import com.hp.es.service.manufacturingHeaderInformation.adapters.metrogenerated.ManufacturingInstalledBaseService.ProductBillOfMaterial;
import com.hp.es.service.manufacturingHeaderInformation.adapters.metrogenerated.ManufacturingInstalledBaseService.ProductShippingInformation;
import com.hp.es.service.util.DateHelper;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.ManufacturingInstalledBaseHeaderType;

import java.util.List;

/**
 * This class is used to map between the metro generated class (from metro
 * wsdl) and castor generated class.
 *
 */
public class ManufacturingInstalledBaseServiceComplexTypeMetroManufacturingInstalledBaseServiceComplexTypeMapper {

	/**
	 * Each getInstance call returns a new mapper. No state is kept between calls.
	 */
	protected ManufacturingInstalledBaseServiceComplexTypeMetroManufacturingInstalledBaseServiceComplexTypeMapper() {
	}

	public static ManufacturingInstalledBaseServiceComplexTypeMetroManufacturingInstalledBaseServiceComplexTypeMapper getInstance() {
		return new ManufacturingInstalledBaseServiceComplexTypeMetroManufacturingInstalledBaseServiceComplexTypeMapper();
	}
	
	/**
	 * This method takes the metro generated POJO and returns the mapped castor
	 * generated POJO
	 * 
	 * @param pBOM
	 *            The ProductBillOfMaterial (JAXB element at SOAP) encapsulated by the metro generated POJO
	 * @return mapped castor generated POJO
	 * @throws MappingException
	 */
	public ManufacturingInstalledBaseHeaderType map(ProductBillOfMaterial pBOM)
			throws MappingException {

		//New instance of ManufacturingInstalledBaseHeaderType, to be returned as a result of the mapping...
		ManufacturingInstalledBaseHeaderType mIBHT = new ManufacturingInstalledBaseHeaderType();

		//If input Object (pBOM) is != null, do mapping...
		if (pBOM != null){
			// These stay null when the list is missing or empty. Everything read from them below
			// then falls back to "" or null.
			ProductShippingInformation productShippingInformation = null;
			BundleInformation bundleInformation = null;
			//Unwrap SNR attributes from JAXB
			ArrayOfBundleInformation aBundleInformation = (pBOM.getBundleInfo() != null) ? pBOM.getBundleInfo().getValue() : null;
			List<BundleInformation> lBundleInformation = (aBundleInformation != null) ? aBundleInformation.getBundleInformation() : null;
			// Absent elements become "" rather than null, so the length checks below treat
			// "missing" and "empty" the same way.
			String mfgDate = (pBOM.getManufactureDate() != null) ? pBOM.getManufactureDate().getValue() : "";
			String pn = (pBOM.getProductNumber() != null) ? pBOM.getProductNumber().getValue() : "";
			String sn = (pBOM.getSerialNumber() != null) ? pBOM.getSerialNumber().getValue() : "";
			ArrayOfProductShippingInformation aProductShippingInformation = (pBOM.getShippingInfo() != null) ? pBOM.getShippingInfo().getValue() : null;
			List<ProductShippingInformation> lProductShipInfo = (aProductShippingInformation != null) ? aProductShippingInformation.getProductShippingInformation() : null;
			//Fetch first entry from the input list of ShippingInfo Element...
			if (lProductShipInfo != null && lProductShipInfo.size() > 0) {
				// Only the first shipping entry is used. Any further entries are ignored.
				productShippingInformation = lProductShipInfo.get(0);
			}
			//Fetch first entry from the list of bundles...
			if (lBundleInformation != null && lBundleInformation.size() > 0) {
				// Only the first bundle supplies the parent bundle values. Further bundles are
				// ignored.
				bundleInformation = lBundleInformation.get(0);
			}
			// With no shipping entry, or no date element in it, both dates default to "" like the
			// other fields.
			String shipmentDate = (productShippingInformation != null) ? ((productShippingInformation.getShipmentDate() != null) ? productShippingInformation.getShipmentDate().getValue() : "") : "";
			String returnDate = (productShippingInformation != null) ? ((productShippingInformation.getReturnDate() != null) ? productShippingInformation.getReturnDate().getValue() : "") : "" ;
			
			// One non-empty value out of the five is enough to build the header. For example, a
			// reply carrying only a serial number still maps, with the other fields passed on as
			// "". A reply with all five empty is rejected below.
			if (((mfgDate != null && mfgDate.length() > 0))
					|| ((pn != null && pn.length() > 0))
					|| ((sn != null && sn.length() > 0))
					|| ((shipmentDate != null && shipmentDate.length() > 0)) 
					|| ((returnDate != null && returnDate.length() > 0))  ) {
				mIBHT.setRemarketed(pBOM.isIsRemarketed());
				mIBHT.setManufacturingDate(DateHelper.mapJavaDate2Castor(DateHelper.mapIsoDate2JavaDate(mfgDate)));
				mIBHT.setReturnDate(DateHelper.mapJavaDate2Castor(DateHelper.mapIsoDate2JavaDate(returnDate)));
				mIBHT.setShipmentDate(DateHelper.mapJavaDate2Castor(DateHelper.mapIsoDate2JavaDate(shipmentDate)));
				//Parent bundle values come from the first bundle entry, if any
				mIBHT.setParentBundleHpProductId(((bundleInformation != null && bundleInformation.getSystemProductNumber() != null) ? bundleInformation.getSystemProductNumber().getValue() : null ));
				mIBHT.setParentBundleHpSerialNumber(((bundleInformation != null && bundleInformation.getSystemSerialNumber() != null) ? bundleInformation.getSystemSerialNumber().getValue() : null ));		
				// Product and serial number are written as read, so either can be "" when its
				// element was absent.
				mIBHT.setOutputHpProductId(pn);
				mIBHT.setOutputHpSerialNumber(sn);
				
			}
			else{
				//Something has gone wrong, the SNR reply does not contain the atributes required to configure the mapped object...
				//We are facing an exception condition now!!!
				throw new MappingException("Invalid MIB reply");
			}
		}
		else{
			//The input object is null, we are facing an Exception!
			throw new MappingException("Invalid MIB reply");
		}

		// Never null. The caller gets either a filled header or a MappingException.
		return mIBHT;
	}
}
