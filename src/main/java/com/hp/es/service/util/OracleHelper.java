/*
 * Keeps the list of integer error codes from the "db.down.errorCodes" property of the ES
 * properties file. isDatabaseDown reports whether a given code is on that list. A static block
 * loads the file once and registers a listener that rebuilds the list whenever the file changes,
 * watching with an interval argument of 60. Rebuilding and lookup both lock the list itself, so a
 * lookup never sees a half-built list.
 */
package com.hp.es.service.util;

import com.hp.es.constants.EsConstants;
import com.hp.ruc.config.ConfigChangeEvent;
import com.hp.ruc.config.ConfigChangeListener;
import com.hp.ruc.config.DynConfigFactory;
import com.hp.ruc.config.ReadOnlyProperties;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

public final class OracleHelper {

    private static ArrayList _errorCodes = new ArrayList();
    private static ConfigChangeListener sentinel = null;

    static{
      	DynConfigFactory dcf = DynConfigFactory.getDynInstance();
        
      	try {
            ReadOnlyProperties conf = dcf.getConfig(EsConstants.ES_PROPERTIES_FILENAME);
            
            // On each change, the list is rebuilt from the new configuration.
            sentinel = new ConfigChangeListener(){
                public void configChanged(ConfigChangeEvent event){
                    init(event.getNewConfig());
                }
            };
            // The classpath or file system variant is chosen by where the properties were found.
            if(conf.isClassPathBased()){
                dcf.listenForClassPathConfig(EsConstants.ES_PROPERTIES_FILENAME, sentinel);
                dcf.watchClassPathConfig(EsConstants.ES_PROPERTIES_FILENAME, 60);
            } else {
                dcf.listenForFileSystemConfig(EsConstants.ES_PROPERTIES_FILENAME, sentinel);
                dcf.watchFileSystemConfig(EsConstants.ES_PROPERTIES_FILENAME, 60);
            }
            // The initial load runs after the listener is registered.
            init(conf);
        
        } catch (IOException e) {
            // If loading fails, the list stays empty and isDatabaseDown returns false for every
            // code.
            ESLog.error("Cannot load config files");
        }
    }

    private static void init(ReadOnlyProperties conf){
        if (conf != null) {
            // A missing property defaults to "", which is logged as bad and leaves the list empty.
            String errorCodeList = conf.getProperty("db.down.errorCodes","");
            synchronized(_errorCodes){
                // Clearing first means each load replaces the codes rather than adding to them.
                _errorCodes.clear();
                if (!"".equals(errorCodeList)) {
                    // "3, 12,x" yields 3 and 12. The token "x" fails to parse, is logged, and is
                    // skipped, while the other codes are kept.
                    StringTokenizer st = new StringTokenizer(errorCodeList, ",");
                    String token = null;
                    while (st.hasMoreTokens()) {
                        try {
                            token = st.nextToken();
                            _errorCodes.add(new Integer(token.trim()));
                        } catch (NumberFormatException nfe) {
                            ESLog.error("bad db.down.errorCodes");
                        }
                    }
                } else {
                    ESLog.error("bad db.down.errorCodes");
                }
            }
        } else {
            ESLog.error("Bad db.down.errorCodes file");
        }
    }

    /**
     * A linear scan over the current codes, where duplicate entries do no harm.
     */
    public static boolean isDatabaseDown(int errorCode){
        synchronized(_errorCodes){
            for (int i = 0; i < _errorCodes.size(); i++) {
                if (errorCode == ((Integer) _errorCodes.get(i)).intValue()) {
                    return true;
                }
            }
            return false;
        }
    }


}
