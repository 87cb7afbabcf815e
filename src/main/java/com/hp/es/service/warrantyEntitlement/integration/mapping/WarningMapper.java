package com.hp.es.service.warrantyEntitlement.integration.mapping;

import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.service.warrantyEntitlement.orchestration.WarrantyTransaction;
import com.hp.es.xml.service.EIAError;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.Warnings;
import com.hp.sif.SifException;

import java.util.Collection;
import java.util.Iterator;

/**
 * Maps the SWOP warnings of a warranty transaction to the ES <code>Warnings</code>.
 * The mapping depends on the source system.
 */
public abstract class WarningMapper {

	/** The ES-service request */
	protected EsRequestComplexType _request;

	/** The warranty transaction holding the SWOP reply */
	protected WarrantyTransaction _transaction;

	protected WarningMapper(EsRequestComplexType request, WarrantyTransaction transaction) {
		_request = request;
		_transaction = transaction;
	}

	/**
	 * Returns the mapper of the source system.
	 */
	public static WarningMapper getInstance(EsRequestComplexType request, WarrantyTransaction transaction) {
		return new MetroWarningMapper(request, transaction);
	}

	/**
	 * Maps every SWOP warning of the transaction.
	 * @return the mapped warnings, or null if no warning was mapped
	 */
	public Warnings map() throws MappingException {
		Collection swopWarnings = _transaction.getSourceSystemWarnings();
		if (swopWarnings == null) {
			return null;
		}
		ESLog.debug("Mapping warnings ...");
		Warnings warnings = new Warnings();
		for (Iterator it = swopWarnings.iterator(); it.hasNext();) {
			EIAError error = mapWarning(it.next());
			if (error != null) {
				warnings.addEIAError(error);
			}
		}
		return warnings.getEIAErrorCount() == 0 ? null : warnings;
	}

	/**
	 * Maps a single SWOP warning.
	 * @return the EIAError or null if the warning is not reported
	 */
	protected abstract EIAError mapWarning(Object swopWarning);

	abstract EIAError getWarning420();

	abstract EIAError getWarning441();

	abstract EIAError getWarning440(String parentBundleHpSerialNumber, String parentBundleHpProductId);

	abstract EIAError getWarning434(SifException se);
}
