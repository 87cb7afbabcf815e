/*
 * Sends a SOAP request to SAP over a plain or SSL socket as a hand-written HTTP/1.0 POST with
 * Basic authorization. It reads the whole reply until the server closes the connection and accepts
 * only a 200 status line. It then hands the reply to unmarshallReply and wraps the result in
 * SapSOAPReply. I/O errors and bad statuses become SapAccessFailureException, and other non-Sif
 * exceptions become SifException 9999.
 */
package com.hp.es.service.orchestration.sap;

import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.sif.SifException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.URL;

import javax.net.SocketFactory;

public class SocketSapSOAPAccess extends SapSOAPAccess {

	public SocketSapSOAPAccess(String url, String user, String password,
			long connectionTimeout, long unavailibilityDuration) {
		super(url, user, password, connectionTimeout, unavailibilityDuration);
	}

	public SapSOAPReply execute(String namespace, String methodName,
			Object packageRequest) throws SifException,
			SapAccessFailureException {
		
		BufferedReader in = null;
		BufferedWriter out = null;
		Socket socket = null;

		SapSOAPReply result;
		SocketFactory factory;
		try {
			// A malformed _url raises MalformedURLException, which is an IOException, so it is
			// reported as SapAccessFailureException.
			URL urlObj= new URL(_url);
			int port;
			port =urlObj.getPort();
			if ("http".equals(urlObj.getProtocol().toLowerCase())) {
				ESLog.debug("Creating default SocketFactory");
				factory = SocketFactory.getDefault();					
				ESLog.debug("Created default SocketFactory");
				if (port == -1)
					    port = 80;
			}
			else {
				factory = SSLSocketFactoryHolder.getSSLSocketFactory();
				if (port == -1)
					    port = 443;
			}						
			
		    String requestBody = createXMLRequest(packageRequest);
			String authStr = createAuthString();
				
			ESLog.debug("Following request will be sent to SAP:" + requestBody);			
			ESLog.debug("Try to connect to SAP instance.....");
			socket = factory.createSocket(urlObj.getHost(), port);
			// The read timeout reuses _connectionTimeout, so a value of 0 makes reads block with
			// no limit.
			socket.setSoTimeout((int) _connectionTimeout);
			String path = urlObj.getFile();
			out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"));
			// Sending HTTP/1.0 lets the server close the connection after replying, which is what
			// ends the readLine loop below.
			out.write("POST "+path+" HTTP/1.0"+"\r\n");		
			out.write("Authorization: Basic " + authStr+"\r\n");
				
			// the length is counted in UTF-8 bytes, as the body is written in UTF-8
			out.write("Content-Length: "+String.valueOf(requestBody.getBytes("UTF-8").length)+"\r\n");
			out.write("Content-Type: text/xml; charset=UTF-8"+"\r\n");
			out.write("\r\n");
			out.write(requestBody);
			out.flush();
						
			String line;
			StringBuffer replyBuffer = new StringBuffer();
			in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			// readLine strips line terminators, so the status line, headers and body are joined
			// into one string with no line breaks.
			while((line = in.readLine())!=null)
			replyBuffer.append(line);		
			
			ESLog.debug("Finish of connecting to soap instance.....");
			String httpReply = replyBuffer.toString();	
			
			if (!isValidHttpReply(httpReply)) {
				ESLog.error("HTTP Reply status code is NOT OK. An IOException will be thrown. The detailed http return is " + httpReply);
				throw new SapAccessFailureException("Bad HTTP status code is retunred while access SAP. The HTTP return code is '" + getHttpReturnCode(httpReply) + "'");			
			}
			
			// unmarshallReply receives the full string, including the status line and headers.
			result = new SapSOAPReply(unmarshallReply(httpReply, methodName));
		}catch (IOException e) { 
			ESLog.error("Encounting IOException when accessing SAP with SOAP.", e);						
			throw new SapAccessFailureException("Encounting IOException when accessing SAP with SOAP.", e);
		} catch (SifException e) {
			throw e;
		} catch (Exception e) {	
			ESLog.error("Exception during communication with SOAP",e);
			throw ErrorFactory.getSifException(
					9999,
					"Exception during communication with SOAP");
			
		}finally{
			// Each close has its own try, so a null stream or socket left by an early failure does
			// not skip the other closes or hide the exception in flight.
			try { in.close();} catch(Exception ex){};
			try { out.close();} catch(Exception e){}
			try { socket.close();} catch(Exception e){}
		}
		return result;
	}
	/**
	 * Returns the first 12 characters, e.g. "HTTP/1.1 500 Internal Server Error" gives "HTTP/1.1
	 * 500"; a shorter reply is returned whole.
	 */
	private String getHttpReturnCode(String httpReply) {
		if (httpReply != null)
			return httpReply.substring(0, Math.min(12, httpReply.length()));
		else 
			return null;
	}
	/**
	 * Only a 200 on HTTP/1.0 or 1.1 passes, so a 201, a redirect or an empty reply is rejected.
	 */
	private boolean isValidHttpReply(String httpReply) {
		if(httpReply.startsWith("HTTP/1.0 200") || httpReply.startsWith("HTTP/1.1 200"))
			return true;
		else 
			return false;
	}
}
