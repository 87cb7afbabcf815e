package com.hp.es.xml.util;

import com.hp.es.xml.service.EIAMessage;

import java.io.IOException;
import java.io.Writer;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.XMLContext;
import org.xml.sax.SAXException;

/**
 * Creates the Castor marshallers and unmarshallers for the ES messages
 * (classes generated from src/main/castor/es.xsd, described by their
 * generated descriptors).
 */
public class CastorUtil {

	/**
	 * Shared Castor context: it keeps the class descriptors once loaded
	 */
	private static final XMLContext CONTEXT = new XMLContext();

	/**
	 * Marshaller writing to the given writer. It writes no XML declaration:
	 * the callers put the marshalled text into their own documents.
	 * 
	 * @param writer
	 *            where the XML goes
	 * @return the marshaller
	 * @throws IOException
	 *             if the output cannot be set up
	 * @throws SAXException
	 *             if the output cannot be set up
	 */
	public static Marshaller getMarshaller(Writer writer) throws IOException,
			SAXException {
		Marshaller marshaller = CONTEXT.createMarshaller();
		marshaller.setWriter(writer);
		marshaller.setMarshalAsDocument(false);
		return marshaller;
	}

	/**
	 * Unmarshaller for the given class that takes the elements in any order
	 * and ignores elements and attributes it does not know.
	 * 
	 * @param type
	 *            the class of the document's root element
	 * @return the unmarshaller
	 */
	public static Unmarshaller getPermissiveUnmarshaller(Class type) {
		Unmarshaller unmarshaller = CONTEXT.createUnmarshaller();
		unmarshaller.setClass(type);
		unmarshaller.setValidation(false);
		unmarshaller.setIgnoreExtraElements(true);
		unmarshaller.setIgnoreExtraAttributes(true);
		return unmarshaller;
	}

	/**
	 * Unmarshaller for an EIAMessage document (a request as the clients send
	 * it), as permissive as {@link #getPermissiveUnmarshaller(Class)}.
	 * 
	 * @return the unmarshaller
	 */
	public static Unmarshaller getUnmarshallerUsingEIAMessageMappingFile() {
		return getPermissiveUnmarshaller(EIAMessage.class);
	}
}
