package com.hp.es.service.batchEntitlement;

/**
 * Represents Exceptions thrown by BatchRequestMapper.
 * 
 * Input data for batch request  is not complete
 *
 */
class MapperException extends Exception {

	private static final long serialVersionUID = -3133868291904421070L;
	
	public MapperException() {
		super();
	}
	
	/**
	 * Checked, so callers must handle incomplete sub-requests explicitly.
	 */
	public MapperException(String message) {
		super(message);
	}

}
