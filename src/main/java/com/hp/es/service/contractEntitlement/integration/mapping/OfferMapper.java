package com.hp.es.service.contractEntitlement.integration.mapping;

import com.hp.es.service.contractEntitlement.EsReplyContext;
import com.hp.es.service.util.XMLIdGenerator;
import com.hp.es.xml.service.OfferComplexType;
import com.hp.sif.SifException;

import java.util.Map;

/**
 * Map CQS obligation or service to Offer segment.
 * 
 */
abstract class OfferMapper {
    protected Object _service;
    protected XMLIdGenerator _generator;
    protected Map _oosMap;
    /**
     * Maps an OOS group id to the list of OOS key strings belonging to that group.
     */
    protected Map _oosKeyListMapbyOOSGroupId;
    protected EsReplyContext _ctx;
    /**
     * May be null. When it is null, no PWA modifiers are mapped for the offer.
     */
    protected Object _firstCqsOOS;

    /**
     * AppliesTo object types are compared with this value after trimming and ignoring case. Any
     * other type makes the object ref key count as an OOS group id.
     */
    protected static final String OOS_TYPE = "OOS";

    /**
     * 
     * @param service
     * @param generator
     * @param oosMap
     * @param oosKeyListMapbyOOSGroupId
     * @param ctx
     * @param firstCqsOOS The firstCqsOOS is the OOS used for the PWA data mapping.
     */
    OfferMapper(final Object service, final XMLIdGenerator generator, final Map oosMap,
	    final Map oosKeyListMapbyOOSGroupId, final EsReplyContext ctx, final Object firstCqsOOS) {
	super();
	this._service = service;
	this._generator = generator;
	this._oosMap = oosMap;
	this._oosKeyListMapbyOOSGroupId = oosKeyListMapbyOOSGroupId;
	this._ctx = ctx;
	this._firstCqsOOS = firstCqsOOS;
    }

    /**
     * @param includeDeliverables
     * @param includeModifiers
     * @param sourceObligationId
     * @return A mapped Offer object that corresponds to the passed source obj.
     * @throws SifException
     */
    abstract OfferComplexType map (boolean includeDeliverables, boolean includeModifiers,
	    String sourceObligationId) throws SifException;
}
