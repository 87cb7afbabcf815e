/*
 * Pulls date values out of XML-like text. The input is split on opening tags whose name contains
 * "date", matched case-insensitively. From each piece that starts with a yyyy-m-d date, the text
 * up to the next '<' is kept. Both patterns can be replaced through the setters and use Perl5
 * syntax. The result is null when the input is null or no date is found.
 */
package com.hp.es.service.util;

import java.util.Iterator;
import java.util.LinkedList;

import org.apache.oro.text.perl.Perl5Util;

public class RegExDateMatcher {
    private String _tagRestriction = "<[\\w:_-]*date[\\w:_-]*>";
    private String _dateRestriction = "^[\\d]{4}-[\\d]{1,2}-[\\d]{1,2}";
    
    public String getDateRestriction(){
        return _dateRestriction;
    }
    
    public String getTagRestriction(){
        return _tagRestriction;
    }
    
    public void setDateRestriction(String string){
        _dateRestriction = string;
    }
    
    public void setTagRestriction(String string){
        _tagRestriction = string;
    }
    
    public String[] match(String input){
        LinkedList datesList = new LinkedList();
        
        if (input!=null){
            Perl5Util util = new Perl5Util();
            
            LinkedList tagSplit = new LinkedList();
            // For "<a><startDate>2004-05-06</startDate>", the pieces are "<a>" and
            // "2004-05-06</startDate>". The closing tag is not a split point, because its '/' is
            // outside the tag name characters.
            util.split(tagSplit, "/"+_tagRestriction+"/i", input, org.apache.oro.text.perl.Perl5Util.SPLIT_ALL);
            
            Iterator it = tagSplit.iterator();
            while (it.hasNext()){
                String matchResult = (String)it.next();
                // The date pattern is anchored with '^', so the value must follow the tag
                // directly, and leading whitespace prevents a match.
                boolean containsDate = util.match("/"+_dateRestriction+"/", matchResult);
                
                if (containsDate){
                    LinkedList valueSplit = new LinkedList();
                    util.split(valueSplit, "/</", matchResult, org.apache.oro.text.perl.Perl5Util.SPLIT_ALL);
                    
                    // Splitting "2004-05-06</startDate>" on '<' gives two parts, and the first is
                    // kept. A date with no '<' after it yields one part and is dropped.
                    if (valueSplit.size()>1){
                        datesList.add(valueSplit.get(0));
                    }
                }
            }
        }
        
        if (datesList.size()>0){
            return (String[])datesList.toArray(new String[datesList.size()]);
        }
        
    // Callers get null, not an empty array, when nothing matched.
    return null;
    }
}
