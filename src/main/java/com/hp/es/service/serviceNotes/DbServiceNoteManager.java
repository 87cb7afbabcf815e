/*
 * Loads the service notes for a product through a stored procedure that returns two cursors: note
 * headers and serial-number ranges. Range rows are read first, filtered against the caller's
 * serial number, and grouped by note number and then by a "start:end" key in sorted maps. Header
 * rows then copy description, expiry, action and category into every grouped entry for their note.
 * The grouped entries are flattened into an array ordered by note number, then range key. SQL
 * failures become database-down, too-long-parameter or generic data-access exceptions.
 */
package com.hp.es.service.serviceNotes;

import com.hp.es.service.db.DbConnectionManager;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.service.util.OracleHelper;
import com.hp.es.xml.service.ServiceNoteComplexType;
import com.hp.ruc.db.DataAccessException;
import com.hp.ruc.db.DatabaseDownException;
import com.hp.ruc.metrics.MetricsEntry;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import oracle.jdbc.driver.OracleTypes;

import org.exolab.castor.types.Date;

public class DbServiceNoteManager {
	
	private static DbServiceNoteManager instance = new DbServiceNoteManager();
	
	/**
	 * JDBC escape call: slot 1 takes the product id, and slots 2 and 3 return cursors.
	 */
	private static final String GET_SERVICE_NOTES = "{call sn_access.get_service_notes(?,?,?)}";
	
	public ServiceNoteComplexType[] getServiceNotes(String productId, String serialNumber, MetricsHandler mh)
			throws DatabaseDownException, DataAccessException, SifException {
		
		ServiceNoteComplexType result[] = null;
		
		Connection con = null;
		CallableStatement cstmt = null;
		ResultSet snrs = null;
		ResultSet aurs = null;
		
		try {

			con = DbConnectionManager.getInstance().getReadonlyConnection();
			con.setAutoCommit(false);
			cstmt = con.prepareCall(GET_SERVICE_NOTES);
			// Only the product id goes to the database; the serial number is applied afterwards in
			// Java through checkSNRange.
			cstmt.setString(1, productId);
			cstmt.registerOutParameter(2, OracleTypes.CURSOR);
			cstmt.registerOutParameter(3, OracleTypes.CURSOR);

			MetricsEntry sqlExec = null;
			if (mh != null)
			{
				sqlExec = mh.startEntry("getServNotes_SqlExec");
			}
			cstmt.execute();
			if (sqlExec != null)
			{
				sqlExec.actionDone();
			}
			
			MetricsEntry getRs = null;
			if (mh != null) {
				getRs = mh.startEntry("getServNotes_GetRS: snrs");
			}
			// Cursor 2 holds note headers and cursor 3 holds ranges. Ranges are consumed first
			// because header data can only be applied to entries that already exist in
			// snNumberMap.
			snrs = (ResultSet)cstmt.getObject(2);
			if (getRs != null) {
				getRs.actionDone();
			}
			
			if (mh != null) {
				getRs = mh.startEntry("getServNotes_GetRS: aurs");
			}
			aurs = (ResultSet)cstmt.getObject(3);
			if (getRs != null) {
				getRs.actionDone();
			}
			
			// count tracks distinct (note, range key) pairs, so it always equals the number of
			// entries in the nested maps and sizes the result array exactly.
			int count=0;
			Map<String,TreeMap> snNumberMap = new TreeMap<String,TreeMap>();
			while(aurs.next()){
				String snNumber = aurs.getString("SERVICE_NOTE_NUMBER");
				String startSerial = aurs.getString("START_SERIAL_NUMBER");
				String endSerial = aurs.getString("END_SERIAL_NUMBER");
				
				// Ranges that fail the serial check are dropped, so their notes receive no header
				// data.
				if(!checkSNRange(serialNumber, startSerial, endSerial)){
					continue;
				}				
				ServiceNoteComplexType snote = new ServiceNoteComplexType();
				snote.setServiceNoteNumber(snNumber);
				snote.setStartingSerialNumber( nullAsEmptyString(startSerial) );
				snote.setEndingSerialNumber( nullAsEmptyString(endSerial) );
				
				if(!snNumberMap.containsKey(snNumber)){
					snNumberMap.put(snNumber, new TreeMap<String, ServiceNoteComplexType>());
				}
				Map subMap = snNumberMap.get(snNumber);
				// put returns null only for a new key, so a duplicate row such as a second "N1"
				// with "A:B" replaces the first without raising count. String concatenation turns
				// null bounds into "null", giving a key of "null:null".
				if (subMap.put(""+startSerial+":"+endSerial, snote) == null)
					count++;
			}
				
			while (snrs.next()) {
			
				String snNumber = snrs.getString("SERVICE_NOTE_NUMBER");
  			      			
  			    String description = snrs.getString("DESCRIPTION");
  			    	
  			    String recommendedAction = snrs.getString("RECOMMENDED_ACTION");
  			        
  			    String objective = snrs.getString("SERVICE_NOTE_CATEGORY");
  			            	
  	          	java.sql.Date sqlDate = null;
  	          	Date expiryDate = null;
  	          	if (( sqlDate = snrs.getDate("EXPIRY_DATE")) != null) {
  	          		//Set product expiry date on the service note
  	          		expiryDate = new Date(new java.util.Date(sqlDate.getTime()));  				  
  	     	   }
  	          	// Header rows whose note has no surviving range are skipped. A note with several
  	          	// ranges gets the same header values written into each range entry.
  	          	Map ranges = snNumberMap.get(snNumber);
  	          	if(ranges == null){
  	          	    continue;
  	          	}
  	          	for(Iterator it=ranges.keySet().iterator();it.hasNext();){
  	          		String rangeDesc = (String) it.next();
  	          		ServiceNoteComplexType snote = (ServiceNoteComplexType)ranges.get(rangeDesc);
  	          		snote.setServiceNoteDescription(nullAsEmptyString(description));
  	          		snote.setExpireDate(expiryDate);
  	          		snote.setRecommendedAction( nullAsEmptyString(recommendedAction));
  	          		snote.setServiceNoteObjective( nullAsEmptyString(objective));
  	          	}
			}
			
			// TreeMap iteration orders notes and range keys by string comparison, so the array is
			// sorted and index ends exactly at count.
			result = new ServiceNoteComplexType[count];
			int index=0;
			for(Iterator it=snNumberMap.keySet().iterator();it.hasNext();){
				String snNumber = (String)it.next();
				Map ranges = snNumberMap.get(snNumber);
				for(Iterator it1=ranges.keySet().iterator();it1.hasNext();){
					String rangeDesc = (String) it1.next();
					result[index]=(ServiceNoteComplexType)ranges.get(rangeDesc);					
					index++;
				}
			}
			

				
 	            
 	        
		} catch (SQLException e) {
			ESLog.error("SDB Exception in finalize" , e);
			String nl = System.getProperty("line.separator");

			StringBuffer buf = new StringBuffer();
			buf.append(nl);
			buf.append("productId="); buf.append(productId); buf.append(nl);			
			throwException(e, "DbServiceNoteManager.getServiceNotes", buf.toString());
			
			return result;
		} finally {
			MetricsEntry close = null;
			if (mh != null)
			{
				close = mh.startEntry("getServNotes_CloseAll");
			}
			// Each close has its own catch, so a failure or a null resource from an early
			// exception is only logged and the remaining closes still run.
			try{snrs.close();}catch(Exception e){ESLog.debug("Exception in finalize", e); }
			try{aurs.close();}catch(Exception e){ESLog.debug("Exception in finalize", e); }
			try{cstmt.close();}catch(Exception e){ESLog.debug("Exception in finalize", e); }
			try{con.close();}catch(Exception e){ESLog.debug("Exception in finalize", e); }
			if (close != null)
			{
				close.actionDone();
				close = null;
			}
		}
		return result;
	}
	
	private DbServiceNoteManager() {
		
	}

	
    public static DbServiceNoteManager getInstance() {
        return instance;
    }
    
    private void throwException(SQLException e, String methodName, String paramList)
            throws DatabaseDownException, DataAccessException, SifException {
        // Database-down codes win first. Otherwise a message containing ORA-06512 maps to SIF
        // error 201, and anything else becomes a DataAccessException that carries the SQL error
        // code.
        if (OracleHelper.isDatabaseDown(e.getErrorCode())) {
            throw new DatabaseDownException(e);
        } else {
            if (e.getMessage().indexOf("ORA-06512") != -1) {
                ESLog.error("DB exception (" + methodName + "): One of the parameter is too long: " + paramList, e);
                throw ErrorFactory.getSifException(
                        201, "One of the parameters are too long.");
            } else {
                ESLog.error("Unknown DB exception (" + methodName + "): The procedure was called with following parameter:"
                        + paramList, e);
                DataAccessException dbdaex = new DataAccessException(e);
                dbdaex.setErrorCode(e.getErrorCode());
                throw dbdaex;
            }
        }
    }
    
    private String nullAsEmptyString(String input){
    	return input == null ? "":input;
    }
    
    /*
     * return true: range check is ok, false: range check failed
     */
    private boolean checkSNRange(String serial, String startSerial, String endSerial){
    	// A blank or null serial or bound means no filtering: the row is kept.
    	if(serial==null || "".equals(serial.trim()) || startSerial==null || "".equals(startSerial.trim()) || 
    			endSerial==null || "".equals(endSerial.trim())){
    		return true;
    	}
    	
    	int sLength = serial.length();
    	int ssLength = startSerial.length();
    	int esLength = endSerial.length();
    	
    	// Filtering applies only when all three strings have the same length of 10 to 12. For
    	// example, an 11-character serial against 10-character bounds is kept unchecked.
    	if(sLength != ssLength || sLength != esLength || (sLength<10 || sLength>12) ){
    		return true;
    	}
    	if(isLexical(serial) && isLexical(startSerial) && isLexical(endSerial)){
    		// Inclusive comparison by char code, so "ABC1234567" lies within
    		// "ABC0000000".."ABC5000000". Lowercase letters sort after uppercase.
    		if(serial.compareTo(startSerial) >=0 && serial.compareTo(endSerial)<=0){
    			return true;
    		}
    		else{
    			return false;
    		}
    	}
    	
    	return true;
    			
    }
    
    /**
     * True only for a non-empty string made entirely of Unicode letters or digits, as
     * Character.isLetterOrDigit decides.
     */
    private boolean isLexical(String s){
    	if(s==null || s.equals("")){
    		return false;
    	}
    	for(int i=0; i< s.length(); i++){
    		if(!Character.isLetterOrDigit(s.charAt(i))){
    		  return false;
    		}
    	}
    	return true;
    }
	
}
