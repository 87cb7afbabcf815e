/*
 * Maps the objects of service of a CQS entitlement reply in two passes. map builds one
 * OOSComplexType per CQS record, with a new XML id, key, type, group, serial number, ship-to
 * country, sales order and product, and registers each one in the optional reply context by its
 * key. mapMV then walks the same records again and adds the manufacturer product number and
 * manufacturer to the mapped OOSes whose key matches. It therefore needs the array from map, whose
 * products it fills in.
 */
package com.hp.es.service.contractEntitlement.integration.mapping;

import com.hp.es.service.contractEntitlement.EsReplyContext;
import com.hp.es.service.contractEntitlement.adapters.metrogenerated.CONTRACT_ENT.ZESCQSENTITLEMENTREPLYV1;
import com.hp.es.service.contractEntitlement.adapters.metrogenerated.CONTRACT_ENT.ZESCQSOOS;
import com.hp.es.service.contractEntitlement.keys.OOSKey;
import com.hp.es.service.contractEntitlement.orchestration.ContractTransaction;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.MappingUtils;
import com.hp.es.service.util.XMLIdGenerator;
import com.hp.es.xml.service.ManufacturerComplexType;
import com.hp.es.xml.service.OOSComplexType;
import com.hp.es.xml.service.ProductComplexType;

import java.util.ArrayList;
import java.util.List;

/**
 * Map the CQS OOSes to OOS elements.
 * 
 */
class MetroOosMapper extends OosMapper {

	MetroOosMapper(ContractTransaction transaction, XMLIdGenerator XMLIdGenerator, EsReplyContext ctx) {
		super(transaction, XMLIdGenerator, ctx);
	}

	private List<ZESCQSOOS> getCqsOoses() {
		ZESCQSENTITLEMENTREPLYV1 cqsReply = (ZESCQSENTITLEMENTREPLYV1) _transaction.getSourceSystemStandardReply();
		// Both passes read the records through here, so a reply without an OOS table gives an
		// empty list and map returns an empty array.
		return cqsReply.getOOSES() == null ? new ArrayList<ZESCQSOOS>() : cqsReply.getOOSES().getItem();
	}

	@Override
	OOSComplexType[] map() {
		List<ZESCQSOOS> cqsOoses = getCqsOoses();
		// The array is index-aligned with the CQS list: record i becomes ooses[i].
		OOSComplexType[] ooses = new OOSComplexType[cqsOoses.size()];
		for (int i = 0; i < ooses.length; i++) {
			ZESCQSOOS cqsOos = cqsOoses.get(i);
			ESLog.debug("Mapping OOS " + cqsOos.getOOSKEY());
			OOSComplexType o = new OOSComplexType();
			o.setId(_XMLIdGenerator.nextId());
			o.setOOSKey(MappingUtils.nullString(cqsOos.getOOSKEY()));
			o.setOOSType(MappingUtils.nullString(cqsOos.getOOSTYPE()));
			o.setOOSGroupID(MappingUtils.nullString(cqsOos.getOOSGROUPID()));
			// A serial number is added only when it has content after nullString, and it is stored
			// trimmed.
			if (MappingUtils.nullString(cqsOos.getSERIALNUMBER()).length() > 0) {
				o.addSerialNumber(cqsOos.getSERIALNUMBER().trim());
			}
			o.setShipToCountry(MappingUtils.nullString(cqsOos.getSHIPTOCOUNTRY()));
			o.setSalesOrderNumber(MappingUtils.nullString(cqsOos.getSALESORDERNUMBER()));
			ProductComplexType p = new ProductComplexType();
			p.setProductID(MappingUtils.nullString(cqsOos.getPRODUCTID()));
			p.setProductDescription(MappingUtils.nullString(cqsOos.getPRODUCTDESCRIPTION()));
			p.setProductLineCode(MappingUtils.nullString(cqsOos.getPRODUCTLINECODE()));
			p.setProductLineDescription(MappingUtils.nullString(cqsOos.getPRODUCTLINEDESCRIPTION()));
			o.setProduct(p);
			ooses[i] = o;
			if (_ctx != null) {
				_ctx.addOOS(new OOSKey(o.getOOSKey()), o);
			}
		}
		return ooses;
	}

	/**
	 * Adds the manufacturer (multi-vendor) information of the CQS OOSes to the mapped OOSes of the same key.
	 * 
	 * @param ooses the mapped OOSes
	 */
	void mapMV(OOSComplexType[] ooses) {
		for (ZESCQSOOS cqsOos : getCqsOoses()) {
			for (int i = 0; i < ooses.length; i++) {
				// Every mapped OOS with an equal key is updated, and an OOS with a null key is
				// never matched. When several CQS records share a key, the later record's product
				// number overwrites the earlier one.
				if (ooses[i].getOOSKey() != null && ooses[i].getOOSKey().equals(MappingUtils.nullString(cqsOos.getOOSKEY()))) {
					ooses[i].setManufacturerProductNumber(MappingUtils.nullString(cqsOos.getMANUFACTURERPRODUCTNUMBER()));
					if (MappingUtils.nullString(cqsOos.getMANUFACTURERCODE()).length() > 0) {
						ManufacturerComplexType m = new ManufacturerComplexType();
						m.setManufacturerCode(cqsOos.getMANUFACTURERCODE().trim());
						m.setManufacturerName(MappingUtils.nullString(cqsOos.getMANUFACTURERNAME()));
						ooses[i].getProduct().setManufacturer(m);
					}
				}
			}
		}
	}
}
