package com.hp.es.service.contractEntitlement.integration.mapping;

import com.hp.es.service.contractEntitlement.EsReplyContext;
import com.hp.es.service.util.XMLIdGenerator;
import com.hp.es.xml.service.OOSComplexType;

import java.util.Collection;
import java.util.Map;

/**
 * Map the CQS applies-to of a service to AppliesTo elements, each referencing its OOS.
 * 
 */
abstract class AppliesToMapper {

	protected Object _appl;

	protected XMLIdGenerator _generator;

	protected Map _oosMapbyOOSKey;

	protected Map _oosKeyListMapbyOOSGroupId;

	protected EsReplyContext _ctx;

	/**
	 * @param appl source applies-to
	 * @param generator XML Id generator
	 * @param oosMapbyOOSKey the mapped OOSes by OOS key
	 * @param oosKeyListMapbyOOSGroupId the lists of OOS keys by OOS group id
	 * @param ctx esreply context, may be null
	 */
	AppliesToMapper(Object appl, XMLIdGenerator generator, Map oosMapbyOOSKey, Map oosKeyListMapbyOOSGroupId, EsReplyContext ctx) {
		_appl = appl;
		_generator = generator;
		_oosMapbyOOSKey = oosMapbyOOSKey;
		_oosKeyListMapbyOOSGroupId = oosKeyListMapbyOOSGroupId;
		_ctx = ctx;
	}

	/**
	 * @param oosKey the OOS key
	 * @return the mapped OOS of that key, null if there is none
	 */
	protected OOSComplexType getOOS(String oosKey) {
		return (OOSComplexType) _oosMapbyOOSKey.get(oosKey);
	}

	/**
	 * @param groupId the OOS group id
	 * @return the OOS keys of the group, null if there is none
	 */
	protected Collection getOOSKeyListForOOSGroupId(String groupId) {
		return (Collection) _oosKeyListMapbyOOSGroupId.get(groupId);
	}

	/**
	 * @param sourceObligationId the obligation of the service
	 * @param item the item of the service
	 * @return the mapped AppliesTo elements
	 */
	abstract Collection map(String sourceObligationId, String item);
}
