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
            
            LinkedList result1 = new LinkedList();
            util.split(result1, "/"+_tagRestriction+"/i", input, org.apache.oro.text.perl.Perl5Util.SPLIT_ALL);
            
            Iterator it = result1.iterator();
            while (it.hasNext()){
                String matchResult = (String)it.next();
                boolean containsDate = util.match("/"+_dateRestriction+"/", matchResult);
                
                if (containsDate){
                    LinkedList result2 = new LinkedList();
                    util.split(result2, "/</", matchResult, org.apache.oro.text.perl.Perl5Util.SPLIT_ALL);
                    
                    if (result2.size()>1){
                        datesList.add(result2.get(0));
                    }
                }
            }
        }
        
        if (datesList.size()>0){
            return (String[])((String[])datesList.toArray(new String[datesList.size()]));
        }
        
    return null;
    }
}
