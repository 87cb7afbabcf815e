/*
 * Translates a collection of source-system error objects into SifException instances for the
 * caller. map walks the collection, casts each element to ManufacturingInstalledBaseServiceError
 * and hands it to mapError. mapError picks an ErrorFactory code from the error ID and keeps the
 * error's description as the message. Entries for which mapError returns null are left out of the
 * result.
 */
package com.hp.es.service.manufacturingHeaderInformation.integration.mapping;

import com.hp.es.service.manufacturingHeaderInformation.orchestration.ManufacturingInstalledBaseServiceError;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.service.util.exception.MappingException;
import com.hp.sif.SifException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class ManufacturingInstalledBaseServiceMetroErrrorMapper {
	
	protected Collection _sourceSystemErrors;
	
	/**
	 * Private constructor, so instances come only from getInstance, which builds a new mapper on
	 * every call.
	 */
	private ManufacturingInstalledBaseServiceMetroErrrorMapper (){		
	}
	
	public static ManufacturingInstalledBaseServiceMetroErrrorMapper getInstance(){
		return new ManufacturingInstalledBaseServiceMetroErrrorMapper();
	}
	
	public ArrayList<SifException> map(Collection sourceSystemErrors)
			throws MappingException {
		// A null or empty input yields null rather than an empty list, so callers must check for
		// null.
		if (sourceSystemErrors != null  && !sourceSystemErrors.isEmpty() ) {
			ESLog.debug("Mapping Unit Event History errors ...");
			ArrayList<SifException> errors = new ArrayList<SifException>();
			Iterator iterator = sourceSystemErrors.iterator();
			while (iterator.hasNext()) {
				// Each element must be a ManufacturingInstalledBaseServiceError, otherwise the
				// cast throws ClassCastException.
				ManufacturingInstalledBaseServiceError snrError = (ManufacturingInstalledBaseServiceError) iterator.next();
				SifException se = mapError(snrError);
				if (se != null)
					errors.add(se);
			}
			return errors;
		} else {
			return null;
		}
	}
	
	
	
	
	private SifException mapError(ManufacturingInstalledBaseServiceError snrError) {		
	
		ESLog.debug("ManufacturingInstalledBaseServiceError : " + snrError);
		// A null error or a null ID fails every check and ends with null. IDs "E-0001" and
		// "E-0011" map to code 300, while "E-0002" to "E-0005" and "E-0010" map to 434.
		if (snrError !=null && snrError.getErrorId() != null && snrError.getErrorId().equals("E-0001"))
			return ErrorFactory.getSifException(300,snrError.getErrorDescription());
		// "E-0000" and any unlisted ID produce null, so map drops them; for example, errors with
		// IDs E-0000 and E-0002 give a one-element list.
		if (snrError !=null && snrError.getErrorId() != null && snrError.getErrorId().equals("E-0000")) {
			return null;
		}
		if (snrError !=null && snrError.getErrorId() != null && snrError.getErrorId().equals("E-0002"))
			return ErrorFactory.getSifException(434,snrError.getErrorDescription());
		if (snrError !=null && snrError.getErrorId() != null && snrError.getErrorId().equals("E-0003"))
			return ErrorFactory.getSifException(434,snrError.getErrorDescription());
		if (snrError !=null && snrError.getErrorId() != null && snrError.getErrorId().equals("E-0004"))
			return ErrorFactory.getSifException(434,snrError.getErrorDescription());
		if (snrError !=null && snrError.getErrorId() != null && snrError.getErrorId().equals("E-0005"))
			return ErrorFactory.getSifException(434,snrError.getErrorDescription());
		
		if (snrError !=null && snrError.getErrorId() != null && snrError.getErrorId().equals("E-0010"))
			return ErrorFactory.getSifException(434,snrError.getErrorDescription());
		
		if (snrError !=null && snrError.getErrorId() != null && snrError.getErrorId().equals("E-0011"))
			return ErrorFactory.getSifException(300,snrError.getErrorDescription());
		return null;

	}

}
