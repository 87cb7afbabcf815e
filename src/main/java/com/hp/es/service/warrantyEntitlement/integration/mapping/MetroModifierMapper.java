package com.hp.es.service.warrantyEntitlement.integration.mapping;

import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.MappingUtils;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.service.warrantyEntitlement.adapters.metrogenerated.Z_WARRANTY_LOOKUP_PARALLEL_BSU.ZWTYMODIFIERLINE;
import com.hp.es.xml.service.ModifierComplexType;

import java.util.Collection;
import java.util.Iterator;

/**
 * This class is responsible for the mapping of SWOP modifiers to 
 * ES modifiers.
 */
public class MetroModifierMapper extends ModifierMapper {

    /**
    * Construct the object
    * @param swopModifiers Collection of SWOP Modifiers to map
    */
    public MetroModifierMapper(Collection swopModifiers) {
        super(swopModifiers);
    }

    /**
     * Convert the SWOP Modifiers to ES Modifiers.
     * @throws MappingException is thrown if the conversion is not successful
     * @return Array of ES Modifier Objects
     */
    @Override
    ModifierComplexType[] map() throws MappingException {
        if (_swopModifiers == null) {
            // A null collection gives an empty array, never null.
            return new ModifierComplexType[0];
        }

        ESLog.debug("Mapping " + _swopModifiers.size() + "modifiers ...");

        int index = 0;

        // The array is sized from size() up front. The collection must not change before iteration
        // ends.
        ModifierComplexType[] modifiers = new ModifierComplexType[_swopModifiers.size()];

        Iterator iterator = _swopModifiers.iterator();

        // Every element must be a ZWTYMODIFIERLINE, otherwise a ClassCastException is thrown. The
        // output keeps the input order.
        while (iterator.hasNext())
            modifiers[index++] = mapModifier((ZWTYMODIFIERLINE) iterator.next());

        return modifiers;

    }

    /**
     * Convert a SWOPModifier into an ES modifier
     * @param swopModifier Modifier that has to be mapped to ES
     * @throws MappingException is thrown when the SWOPModifier could not be mapped
     * @return Modifier object 
     */
    protected ModifierComplexType mapModifier(ZWTYMODIFIERLINE swopModifier) throws MappingException {
        ESLog.debug("Mapping modifier: " + swopModifier.getMODNAME());

        ModifierComplexType modifier = new ModifierComplexType();

        modifier.setModName(MappingUtils.nullString(swopModifier.getMODNAME()));
        modifier.setModValue(MappingUtils.nullString(swopModifier.getMODVALUE()));
        // Unlike name and value, the description does not go through nullString and is passed on
        // as given.
        modifier.setModDesc(swopModifier.getMODDESC());

        return modifier;

    }
}
