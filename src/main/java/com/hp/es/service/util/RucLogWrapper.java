package com.hp.es.service.util;

import com.hp.ruc.log.BaseLog;

import java.util.Properties;

/**
 * In order to be able to log exceptions from the entitlement checking via HTTP communication,
 * this is a wrapper to map RUC logging to ES logging.
 */
public class RucLogWrapper extends BaseLog {

    /**
     * We do nothing!
     */
    public void close(){
        //do nothing!
    }

    /**
     * We do nothing!
     */
    public void init( Properties initProperties ){
        //do nothing!
    }

    /**
     * This is a wrapper. All Messages are concatenated and thrown to the
     * closest log level in ES logging.
     */
    public void write(int logLevel, Object caller, Object data, Throwable t){
        //write all texts into one string
        String text = (caller != null ? caller.getClass().getName() + ": " :"");
        // With null data the text is only the caller's class name and ": ", or empty if the caller
        // is null too.
        if(data != null){
            text+=data.toString();
        }

        //dispatch on log level: 0-2 are errors, 3 is info, everything else is debug
        switch(logLevel){
            // RUC levels 0 to 2 all map to ES error, so any difference between them is lost here.
            case 0:
            case 1:
            case 2:
                // The Throwable overload is used only when one is given, so no null cause is
                // passed on.
                if(t == null){
                    ESLog.error(text);
                }else{
                    ESLog.error(text,t);
                }
                break;
            case 3:
                if(t == null){
                    ESLog.info(text);
                }else{
                    ESLog.info(text,t);
                }
                break;
            // Any level above 3, and any negative level, goes to debug.
            default:
                if(t == null){
                    ESLog.debug(text);
                }else{
                    ESLog.debug(text,t);
                }
                break;
        }
    }

}
