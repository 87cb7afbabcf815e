/*
 * Base class for converting the transaction's source-system unit list into an OOS array, with one
 * entry per unit. Subclasses supply the per-unit conversion through mapOos.
 */
package com.hp.es.service.ibSearch.integration.mapping;

import com.hp.es.service.ibSearch.orchestration.IBSearchTransaction;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.XMLIdGenerator;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.OOSComplexType;

import java.util.Collection;
import java.util.Iterator;

abstract class OosMapper {
	protected IBSearchTransaction _transaction = null;
	protected XMLIdGenerator _XMLIdGenerator = null;

	protected OosMapper(IBSearchTransaction transaction, XMLIdGenerator XMLIdGenerator) {
		_transaction = transaction;
		_XMLIdGenerator = XMLIdGenerator;
	}
	
	/**
	 * A null transaction yields an empty array. The array is sized from the collection before
	 * iterating, so mapOos results fill slots 0 to size-1 in iteration order, and a null result is
	 * left as a null slot.
	 */
	OOSComplexType[] map() throws MappingException {
		if (_transaction == null) {
			return new OOSComplexType[0];
		}
		
		Collection ibProdlist = _transaction.getSourceSystemUnitList();
		OOSComplexType[] oosList = new OOSComplexType[ibProdlist.size()]; 
		
		ESLog.debug("Mapping " + ibProdlist.size() + " OOSs ...");
		
		Iterator iterator = ibProdlist.iterator();
		int i = 0;
		
		while (iterator.hasNext()) {
			oosList[i] = mapOos(iterator.next());
			i++;
		}
		
		return oosList;
	}
	
	protected abstract OOSComplexType mapOos(Object ibUnit) throws MappingException;
}
