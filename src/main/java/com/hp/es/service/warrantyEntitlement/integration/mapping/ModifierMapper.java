package com.hp.es.service.warrantyEntitlement.integration.mapping;

import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.ModifierComplexType;

import java.util.Collection;

/**
 * Mapper to map SWOP modifiers to ES XML structure.
 * 
 * @see ModifierComplexType
 */
abstract class ModifierMapper {

    /**
     * Holds the caller's collection itself, so later changes by the caller are seen by map().
     */
    protected Collection _swopModifiers;

    /**
     * Creates a new <code>ModifierMapper</code>. 
     * 
     * @param swopModifiers A <code>Collection</code> containing the swop modifiers to map.
     */
    ModifierMapper(Collection swopModifiers) {
       _swopModifiers = swopModifiers;
    }

    /**
     * Maps the set of modifiers this mapper was constructed with to an array of <code>ModifierComplexType</code>
     * @return ModifierComplexType array containing all mapped modifiers
     * @throws MappingException
     */
    abstract ModifierComplexType[] map() throws MappingException;

}
