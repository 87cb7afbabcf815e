/*
 * Converts the ASTRO2 modifier records of one offer into an array of ES modifiers in the
 * collection's iteration order; a null collection yields an empty array, not null.
 */
package com.hp.es.service.catsAgreement.integration.mapping;

import com.hp.es.service.catsAgreement.adapters.metrogenerated.ZA2_FMAES_GETENT_V3_WS.ZA2AESMODIFIERS;
import com.hp.es.service.util.MappingUtils;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.ModifierComplexType;

import java.util.Collection;
import java.util.Iterator;

/**
 * Maps the ASTRO2 MODIFIER_DESCRIPTIONS of an offer to ES modifiers.
 */
class MetroModifierMapper extends ModifierMapper
{
    MetroModifierMapper(Collection a2Modifiers)
    {
        super(a2Modifiers);
    }

    @Override
    ModifierComplexType[] map() throws MappingException
    {
        if (_a2Modifiers == null)
        {
            return new ModifierComplexType[0];
        }
        // The array is sized to the collection and filled in order; each element must be a
        // ZA2AESMODIFIERS or the cast fails.
        ModifierComplexType[] modifiers = new ModifierComplexType[_a2Modifiers.size()];
        int index = 0;
        for (Iterator it = _a2Modifiers.iterator(); it.hasNext();)
        {
            ZA2AESMODIFIERS a2Modifier = (ZA2AESMODIFIERS) it.next();
            ModifierComplexType modifier = new ModifierComplexType();
            // Name and value pass through MappingUtils.nullString, while the description is copied
            // as ASTRO2 returned it.
            modifier.setModName(MappingUtils.nullString(a2Modifier.getMODNAME()));
            modifier.setModValue(MappingUtils.nullString(a2Modifier.getMODVALUE()));
            modifier.setModDesc(a2Modifier.getMODDESC());
            modifiers[index++] = modifier;
        }
        return modifiers;
    }
}
