/*
 * Cleans text before it is stored: trims it, turns each line feed, carriage return and tab into
 * U+FFFD, and cuts it to maxLength, giving "-" for blank input when notNull is set.
 */
package com.hp.es.service.util;

public class StringUtils {


    private static char CHAR_TO_REPLACE1 = '\n';
    private static char CHAR_TO_REPLACE2 = '\r';
    private static char CHAR_TO_REPLACE3 = '\t';
    private static char REPLACEMENT_CHAR = (char)65533;



    public static String cleanStringForTmInsert(String str, int maxLength, boolean notNull){
        String modifiedString = null;
        // Whitespace-only input counts as empty, so it yields null, or "-" when notNull is true.
        if(str != null && str.trim().length() > 0){
            modifiedString = str.trim();
            modifiedString = modifiedString.replace(CHAR_TO_REPLACE1,REPLACEMENT_CHAR);
            modifiedString = modifiedString.replace(CHAR_TO_REPLACE2,REPLACEMENT_CHAR) ;
            modifiedString = modifiedString.replace(CHAR_TO_REPLACE3,REPLACEMENT_CHAR) ;
            if(modifiedString.length() > maxLength){
                modifiedString = modifiedString.substring(0,maxLength);
            }
		} else if (notNull) { // set a char.
			modifiedString = "-";
		}
        return modifiedString;
    }


}
