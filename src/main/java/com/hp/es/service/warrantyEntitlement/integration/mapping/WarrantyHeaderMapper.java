package com.hp.es.service.warrantyEntitlement.integration.mapping;

import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.service.warrantyEntitlement.orchestration.WarrantyTransaction;
import com.hp.es.xml.service.EIAError;
import com.hp.es.xml.service.EsHeader;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.ManufacturingInstalledBaseHeaderType;
import com.hp.es.xml.service.Warnings;
import com.hp.sif.SifException;

/**
 * Builds the ES header. Warnings are added in a fixed order: those from WarningMapper, then 420,
 * then one of 440, 441 or 434. The input request is echoed last.
 */
public class WarrantyHeaderMapper {
	protected WarrantyTransaction _transaction;
	protected EsRequestComplexType _request;
	
	private ManufacturingInstalledBaseHeaderType _manufacturingInstalledBaseServiceReply;
	protected SifException _manufacturingInstalledBaseServiceSifException;
	
	public WarrantyHeaderMapper(EsRequestComplexType theRequest, WarrantyTransaction theTransaction, ManufacturingInstalledBaseHeaderType theManufacturingInstalledBaseServiceReply, SifException theManufacturingInstalledBaseServiceSifException) {	
		_request = theRequest;
		_transaction = theTransaction;
		_manufacturingInstalledBaseServiceReply = theManufacturingInstalledBaseServiceReply;
		_manufacturingInstalledBaseServiceSifException = theManufacturingInstalledBaseServiceSifException;
	}
	
	public EsHeader map() throws MappingException {
		ESLog.debug("Mapping ES header");
		EsHeader esHeader = new EsHeader();
		
		
		WarningMapper wm = WarningMapper.getInstance(_request, _transaction);
		Warnings warnings = wm.map();
		esHeader.setWarnings(warnings);
		// add warning 420 when there is a source system response and the warning mapper provides one
		if ( _transaction.getSourceSystemResponse() != null ) {
			EIAError err = wm.getWarning420();
			if (err != null) {
				Warnings warn = null;				
				
				// if there was no warning created in the previous step, create now
				// otherwise get the current ones and add the 420 error message to the array
				if (esHeader.getWarnings() == null) {
					warn = new Warnings();
					esHeader.setWarnings(warn);
				} else {
					warn = esHeader.getWarnings();
				}
				warn.addEIAError(err);
			}
		}
		// Add warning 440 or 441 when ChildBundle and ParentBundle exists in DGW
		// or warning 434 when the manufacturing installed base service failed with error 434
		if (_manufacturingInstalledBaseServiceReply != null || _manufacturingInstalledBaseServiceSifException != null) {
			Warnings warn = null;
			EIAError err = null;
			if (esHeader.getWarnings() == null) {
				warn = new Warnings();	
			} else {
				warn = esHeader.getWarnings();
			}
			// Bundle warnings need both parent ID and parent serial. A reply that has them takes
			// precedence, so 434 is only checked when this branch is not taken.
			if ((_manufacturingInstalledBaseServiceReply != null) && 
					(_manufacturingInstalledBaseServiceReply.getParentBundleHpProductId() != null) &&
					(_manufacturingInstalledBaseServiceReply.getParentBundleHpSerialNumber() != null)) {
				
				// Both serial and product ID must match, ignoring case, for 441. A match on only
				// one of them gives 440.
				if ( _manufacturingInstalledBaseServiceReply.getOutputHpSerialNumber().equalsIgnoreCase(_manufacturingInstalledBaseServiceReply.getParentBundleHpSerialNumber()) &&
						_manufacturingInstalledBaseServiceReply.getOutputHpProductId().equalsIgnoreCase(_manufacturingInstalledBaseServiceReply.getParentBundleHpProductId())) {
					// Request to ES (serial number + product ID) is the same as the serial number/product ID coming from DGW, 
					// that means it is the parent product ID return a warning 441 (no bundles)
					err = wm.getWarning441();						
				} else {
					// If the request to ES (serial number + product ID) is different than serial number/product ID coming from DGW, 
					// that means it is a child of a parent product ID, then return a warning 440 with the Parent Product ID and Serial Number.
					err = wm.getWarning440(_manufacturingInstalledBaseServiceReply.getParentBundleHpSerialNumber(),
							_manufacturingInstalledBaseServiceReply.getParentBundleHpProductId());		
				}
				warn.addEIAError(err);
			} else if (_manufacturingInstalledBaseServiceSifException != null && 
					Integer.parseInt(_manufacturingInstalledBaseServiceSifException.getErrorID()) == 434) {
				err = wm.getWarning434(_manufacturingInstalledBaseServiceSifException);
				warn.addEIAError(err);				
			}			
			esHeader.setWarnings(warn);
		}
		esHeader.setInputRequest(_request);
		return esHeader;
	}
}
