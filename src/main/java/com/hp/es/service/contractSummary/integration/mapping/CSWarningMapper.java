package com.hp.es.service.contractSummary.integration.mapping;

import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.Warnings;

import java.util.Collection;

/**
 * An abstract parent class for the mapper classes whose job is to
 * map the warning data that is expected to be in the transaction 
 */
public abstract class CSWarningMapper {
	
	
	/**
	 * Member with the collection object that holds the warnings
	 * declared as tye content of a Warnings reply CQSNotAvailableDetail
	 * items
	 */
	protected Collection _cqsWarnings;
	/**
	 * String that defines the SAP region for which the warning
	 * was recorded
	 */
	protected String _sapRegionDisplayName;
	
	/**
	 * @param cqsWarnings Collection object that holds the warnings
	 * declared as tye content of a Warnings reply CQSNotAvailableDetail
	 * items
	 * @param sapRegionDisplayName String that defines the SAP region for which the warning
	 * was recorded
	 */
	public CSWarningMapper(Collection cqsWarnings, String sapRegionDisplayName){
		// The collection is stored as given. The region name labels every warning the concrete
		// mapper produces.
		_cqsWarnings = cqsWarnings;
		_sapRegionDisplayName = sapRegionDisplayName;
	}

	/**
	 * Returns the ES Warnings Object
	 * @return the ES Warnings Object
	 */
	public abstract Warnings map( ) throws MappingException;
	
	/**
	 * Returns a concrete Warnings mapper
	 * @param cqsWarnings Collection object that holds the warnings
	 * declared as tye content of a Warnings reply CQSNotAvailableDetail
	 * items
	 * @param sapRegionDisplayName String that defines the SAP region
	 * for which the warning was recorded
	 * @return a concrete Warnings mapper
	 */
	public static CSWarningMapper getInstance(Collection cqsWarnings,
		 String sapRegionDisplayName){
		// Always returns a new Metro warnings mapper.
		return new MetroCSWarningMapper(cqsWarnings, sapRegionDisplayName);
	}
}
