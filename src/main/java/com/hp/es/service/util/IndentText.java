package com.hp.es.service.util;

public class IndentText {
    
	   /**
	    * Constant indicating how many spaces to add.
	    */
    private static final String INDENT_STRING = "   ";
    
    
    /**
     * @exclude
     * @param inSteps
     */
     public static String getIndentString(int inSteps) {
        // Each step adds three spaces, so 2 steps give six. Zero or negative steps give an empty
        // string.
        StringBuffer buffer = new StringBuffer();
        for(int i = 0; i < inSteps; i++){
        	buffer.append(INDENT_STRING);
        }
        return buffer.toString();
    }
}
