package com.hp.es.service.contractSummary.integration.mapping;

import com.hp.es.xml.service.WorkingComplexType;

/**
 * Builds a WorkingComplexType and returns it.
 * 
 * This class is produced in order to standardize the build and mapping of working elements
 * whitin the ES library 
 */
public final class CSWorkingMapper {
	
	/**
	 * String that contains the value of the 
	 * Workingtype to be built
	 */
	protected String _sourceSystemStatus;
	
	/**
	 * String that contains the name of the 
	 * WorkingtypeComplexType to be built
	 */
	protected String _regionDisplayName;
	
	/**
	 * constructor
	 * @param sourceSystemStatus String containing the 
	 * internal source system status value
	 * @param regionDisplayName String containing the 
	 * internal source system display name of the EC region
	 */
	public CSWorkingMapper(String sourceSystemStatus, String regionDisplayName){
		// Both values are stored unchanged; null values pass straight into the built object.
		_sourceSystemStatus = sourceSystemStatus;
		_regionDisplayName = regionDisplayName;
	}
	
	/**
	 * Returns the ES WorkingType Object
	 * @return the ES WorkingType Object
	 */
	public WorkingComplexType map( ) {
		// A new object is built on every call, so repeated calls never share state.
		WorkingComplexType working = new WorkingComplexType();
		// The region display name becomes the working name and the source status becomes its
		// value.
		working.setWorkingName(_regionDisplayName);
		working.setWorkingValue(_sourceSystemStatus);
		return working;
	}
	
	
}
