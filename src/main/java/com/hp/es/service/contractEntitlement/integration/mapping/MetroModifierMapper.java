/*
 * Builds one canonical ModifierComplexType from the CQS modifier object given to the constructor,
 * copying its description, name and value fields.
 */
package com.hp.es.service.contractEntitlement.integration.mapping;

import com.hp.es.service.contractEntitlement.adapters.metrogenerated.CONTRACT_ENT.ZESCQSMODIFIER;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.MappingUtils;
import com.hp.es.xml.service.ModifierComplexType;

/**
 * MetroModifierMapper
 */
class MetroModifierMapper extends ModifierMapper  {
  
	/** Constructor. */
	MetroModifierMapper(Object modifier) {
		super(modifier);
	}
	
    /**
	 * Map CQS Modifier into ES xml.
	 *
	 * @return instance of ES ModifierComplexType
	 */
	@Override
	ModifierComplexType map() {
  
		// A modifier object that is not a ZESCQSMODIFIER makes this cast throw ClassCastException.
		final ZESCQSMODIFIER modifier = (ZESCQSMODIFIER) _modifierObject;
		final ModifierComplexType mod = new ModifierComplexType();
		ESLog.debug("Mapping modifier " );
		mod.setModDesc(MappingUtils.nullString(modifier.getMODDESC()));
		mod.setModName(MappingUtils.nullString(modifier.getMODNAME()));
		mod.setModValue(MappingUtils.nullString(modifier.getMODVALUE()));
		
		return mod;
	}

  
}
