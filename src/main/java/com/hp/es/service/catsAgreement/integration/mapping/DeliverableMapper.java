/*
 * Base for mappers that turn the collection of source deliverable items given at construction into
 * an EIA Deliverable array, built by each subclass's map.
 */
package com.hp.es.service.catsAgreement.integration.mapping;

import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.Deliverable;

import java.util.Collection;

abstract class DeliverableMapper
{
    protected Collection _a2Deliverables;

    DeliverableMapper(Collection a2Deliverables)
    {
        _a2Deliverables = a2Deliverables;
    }

    abstract Deliverable[] map() throws MappingException;
}
