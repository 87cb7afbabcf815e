package com.hp.es.service.contractEntitlement.integration.mapping;

import com.hp.es.xml.service.ModifierComplexType;

/**
 * Modifier mapping abstract class.
 * 
 */
abstract class ModifierMapper {

    /**
     * The raw source modifier. Each subclass casts it to its own source type. map() may return
     * null, and the offer mapping then drops the modifier.
     */
    protected Object _modifierObject;

    /**
     * Constructor with parameter.
     * 
     * @param modifier
     */
    ModifierMapper(final Object modifier) {
	this._modifierObject = modifier;
    }

    /**
     * Map the source modifier object to a XML Modifier object.
     * 
     * @return XML Modifier Object
     */
    abstract ModifierComplexType map();
}
