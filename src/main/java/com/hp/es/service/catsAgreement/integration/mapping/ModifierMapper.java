/*
 * Base for mappers that turn a collection of CATS modifier description items into EIA
 * ModifierComplexType arrays. getInstance always returns a Metro implementation holding the given
 * collection.
 */
package com.hp.es.service.catsAgreement.integration.mapping;

import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.ModifierComplexType;

import java.util.Collection;

/**
 * Base class to map CATS MODIFIERDESCRIPTIONS to EIA modifiers.
 * 
 */
abstract class ModifierMapper
{
    protected Collection _a2Modifiers;

    ModifierMapper(Collection a2Modifiers)
    {
        _a2Modifiers = a2Modifiers;
    }

    static ModifierMapper getInstance(Collection a2Modifiers)
    {
        return new MetroModifierMapper(a2Modifiers);
    }

    abstract ModifierComplexType[] map() throws MappingException;
}
