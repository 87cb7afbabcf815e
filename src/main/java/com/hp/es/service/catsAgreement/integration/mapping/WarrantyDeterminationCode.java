/*
 * A singleton created at class load registers itself as a listener for the ASTRO2
 * determination-code properties file and replaces its table whenever that configuration is
 * reloaded. Lookups use the start date type as the key for the code, and that key plus
 * ".description" for the text. When the table or the key is missing, a lookup returns an empty
 * string.
 */
package com.hp.es.service.catsAgreement.integration.mapping;

import com.hp.es.service.util.Configuration;
import com.hp.es.service.util.ESLog;
import com.hp.ruc.config.ConfigChangeEvent;
import com.hp.ruc.config.ConfigChangeListener;
import com.hp.ruc.config.ReadOnlyProperties;

/**
 * Maps ASTRO2 START_DATE_TYPE values to ES WarrantyDeterminationCode and
 * WarrantyDeterminationDescription, using a reloadable properties table.
 * 
 */

public class WarrantyDeterminationCode implements ConfigChangeListener
{

    /**
     * Stays null until the first configChanged event for the file arrives, so lookups return ""
     * until then.
     */
    ReadOnlyProperties _mappingProperties = null;

    private static WarrantyDeterminationCode _instance = new WarrantyDeterminationCode();

    private WarrantyDeterminationCode()
    {
        Configuration.getInstance()
                .addConfigChangeListener("ES10_1/config/WarrantyDeterminationCodeTableForAstro2.properties", this);
    }

    public static WarrantyDeterminationCode getInstance()
    {
        return _instance;
    }

    @Override
    public void configChanged(ConfigChangeEvent event)
    {
        if (event != null && event.getNewConfig() != null)
        {
            ESLog.info("(Re-)load configuration");
            // Events for other configuration names are logged but otherwise ignored.
            if ("ES10_1/config/WarrantyDeterminationCodeTableForAstro2.properties".equals(event.getConfigName()))
            {
                _mappingProperties = event.getNewConfig();
            }
        }
    }

    public String getWarrantyDeterminationCode(String astro2StartDateType)
    {
        if (_mappingProperties == null)
        {
            return "";
        }
        if (_mappingProperties.getProperty(astro2StartDateType) == null)
        {
            return "";
        }
        return _mappingProperties.getProperty(astro2StartDateType);
    }

    public String getWarrantyDeterminationDescription(String astro2StartDateType)
    {
        if (_mappingProperties == null)
        {
            return "";
        }
        // For example, start date type "X" reads the key "X.description".
        if (_mappingProperties.getProperty(astro2StartDateType + ".description") == null)
        {
            return "";
        }
        return _mappingProperties.getProperty(astro2StartDateType + ".description");
    }

}
