package com.hp.es.service.contractEntitlement.integration.mapping;

import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.Warnings;

import java.util.Collection;

/**
 * Abstract Map CQS warning to Warning element.
 * 
 */
public abstract class WarningMapper {

    /** Hold Src CQS warnings. */
    protected Collection _cqsWarnings;

    /** Hold region display name. */
    protected String _sapRegionDisplayName;

    /**
     * Constructor.
     * 
     * @param cqsWarnings
     *            CQS warnings
     * @param sapRegionDisplayName
     *            display name of SAP region
     */
    public WarningMapper(final Collection cqsWarnings, final String sapRegionDisplayName) {
	super();
	// The warnings may be null; the Metro map() then returns null.
	this._cqsWarnings = cqsWarnings;
	this._sapRegionDisplayName = sapRegionDisplayName;
    }

    /**
     * Do the Map job.
     * 
     * @return object that contains mapped Warnings as XML.
     * @throws MappingException
     *             indicates invalid source data
     */
    public abstract Warnings map() throws MappingException;

    /**
     * Get instance of concrete Mapper.
     * 
     * @param cqsWarnings
     *            CQS warnings
     * @param sapRegionDisplayName
     *            display name of SAP region
     * @return instance of concrete Mapper.
     */
    public static WarningMapper getInstance(final Collection cqsWarnings, final String sapRegionDisplayName) {
	// Always returns the Metro implementation, whose map() returns null for a null collection or
	// when no message is reported.
	return new MetroWarningMapper(cqsWarnings, sapRegionDisplayName);
    }
}
