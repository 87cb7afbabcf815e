package com.hp.es.service.contractEntitlement.integration.mapping;

import com.hp.es.service.contractEntitlement.EsReplyContext;
import com.hp.es.service.util.XMLIdGenerator;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.ObligationHeader;

import java.util.HashMap;

 /*
  * Abstract class for ObligationHeaderMapper
  * 
  */
abstract class ObligationHeaderMapper {

    /**
     * The raw source header, which subclasses cast to their own type. The offer map and the
     * context are kept as the references passed in.
     */
    protected Object _header;
    protected HashMap _offerMap;
    protected EsReplyContext _ctx;

    /**
     * Constructor 
     * @param  header source obligation header
     * @param  generator XML Id generator
     * @param  offerMap map of offers
     * @param  ctx esreply context
     */
    public ObligationHeaderMapper(final Object header,
            final XMLIdGenerator generator, final HashMap offerMap, 
            final EsReplyContext ctx) {
        super();
        this._header = header;
        this._offerMap = offerMap;      
        this._ctx = ctx;
    }

    /**
     *
     * @return  ObligationHeader that corresponds to the passed source header
     * @throws MappingException
     */
    abstract ObligationHeader map () throws MappingException;
}
