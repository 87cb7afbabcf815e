package com.hp.es.service.plumbing;

/**
 * <p>ApacheOroInstalled checks for Apache Oro installation.</p>
 */
public class ApacheOroInstalled {

    /**
	 * Check if the Apache Oro library is installed properly.
	 * @return true - Apache Oro is installed properly false - otherwise.
	 */
	public static boolean isCorrect() {

        boolean result = false;

        try {
            Class utilClass                     =   Class.forName("org.apache.oro.text.regex.Util");
            Class patternClass                  =   Class.forName("org.apache.oro.text.regex.Pattern");
            Class patternMatcherClass           =   Class.forName("org.apache.oro.text.regex.PatternMatcher");
            Class patternMatcherInputClass      =   Class.forName("org.apache.oro.text.regex.PatternMatcherInput");
            Class substClass                    =   Class.forName("org.apache.oro.text.regex.Substitution");
            // Only the Util.substitute overload with exactly these six parameter types counts, so
            // a jar lacking that signature reports not installed.
            utilClass.getMethod("substitute", new Class[] {
            StringBuffer.class, patternMatcherClass, patternClass,
            substClass, patternMatcherInputClass, int.class });

            result = true;
        } catch(Throwable t) {
            result = false;
        }

        return result;
	}
}
