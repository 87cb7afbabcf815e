package com.hp.es.service.contractEntitlement.integration.mapping;

import com.hp.es.service.contractEntitlement.adapters.metrogenerated.CONTRACT_ENT.ZESCQSCUSTOMERIDENTITY;
import com.hp.es.service.contractEntitlement.adapters.metrogenerated.CONTRACT_ENT.ZESCQSCUSTOMERSEGMENT;
import com.hp.es.service.contractEntitlement.adapters.metrogenerated.CONTRACT_ENT.ZESCQSCUSTOMERSEGMENTS;
import com.hp.es.service.util.MappingUtils;
import com.hp.es.xml.service.AccountSegmentType;
import com.hp.es.xml.service.CustomerIdentificationType;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * MetroCustomerIdentificationTypeMapper
 */
class MetroCustomerIdentificationTypeMapper {

	/** Constructor. */
	MetroCustomerIdentificationTypeMapper() {
	}


	/**
	 * CQS data format mapping to ES format.
	 *
	 * @param endcustomeramidl2segments CQS data format for
	 * customer identification
	 * @return ES data format for customer identification
	 */
	private static AccountSegmentType[] mapCQSSegmentToEsSegment(final ZESCQSCUSTOMERSEGMENTS endcustomeramidl2segments) {
		// Always returns an array, which is empty when the segments or their item list are null.
		// It never returns null.
		final ArrayList<AccountSegmentType> list = new ArrayList<AccountSegmentType>();

		if(endcustomeramidl2segments != null && endcustomeramidl2segments.getItem() != null) {
			final Iterator<ZESCQSCUSTOMERSEGMENT> segments = endcustomeramidl2segments.getItem().iterator();

			while(segments.hasNext()) {
				final ZESCQSCUSTOMERSEGMENT seg = segments.next();

				final AccountSegmentType account = new AccountSegmentType();
				list.add(account);
				account.setAccountSegmentCode(MappingUtils.nullString(seg.getSEGMENTCODE()));
				account.setAccountSegmentOwnerCode(MappingUtils.nullString(seg.getSEGMENTOWNERCODE()));
			}
		}

		// The output array keeps the order of the source segments.
		return  list.toArray(new AccountSegmentType[list.size()]);

	}


	/**
	 * CQS data format mapping to ES format.
	 *
	 * @param ci CQS data format message
	 * @return ES data format message
	 */
	public static CustomerIdentificationType mapCUSTOMERIDENTIFICATION(final ZESCQSCUSTOMERIDENTITY ci) {
		// Returns null when ci is null, so callers must handle a missing customer identification.
		CustomerIdentificationType cit = null;

		if(ci != null) {
			cit = new CustomerIdentificationType();

			// Do the complex type here
			cit.setEndCustomerAMIDL2AccountSegment(mapCQSSegmentToEsSegment(ci.getENDCUSTOMERAMIDL2SEGMENTS()));
			// Levels L2, L3 and L4 are mapped the same way. Segments always give an array,
			// possibly empty, and identifiers go through nullString.
			cit.setEndCustomerAMIDL2Identifier(MappingUtils.nullString(ci.getENDCUSTOMERAMIDL2ID()));
			// Do the complex type here
			cit.setEndCustomerAMIDL3AccountSegment(mapCQSSegmentToEsSegment(ci.getENDCUSTOMERAMIDL3SEGMENTS()));
			cit.setEndCustomerAMIDL3Identifier(MappingUtils.nullString(ci.getENDCUSTOMERAMIDL3ID()));
			// Do the complex type here
			cit.setEndCustomerAMIDL4AccountSegment(mapCQSSegmentToEsSegment(ci.getENDCUSTOMERAMIDL4SEGMENTS()));
			cit.setEndCustomerAMIDL4Identifier(MappingUtils.nullString(ci.getENDCUSTOMERAMIDL4ID()));
			cit.setSiteLevelCustomerIdentifier(MappingUtils.nullString(ci.getSITELEVELCUSTOMERID()));
		}  // ci != null

		return cit;
	}



}
