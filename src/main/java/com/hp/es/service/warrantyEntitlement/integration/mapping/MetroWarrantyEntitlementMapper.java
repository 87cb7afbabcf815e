/*
 * Builds the ES warranty entitlement from the SWOP entitlement in the transaction, in a fixed
 * order. Locations come first, then the OOS, which takes the first location, then the overall
 * dates and active flag from the warranty info. Last come one warranty for BW and one for FR, each
 * added only when MetroOfferMapper yields offers that reference the OOS. Without warranty info the
 * result carries only locations and OOS.
 */
package com.hp.es.service.warrantyEntitlement.integration.mapping;

import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.MappingUtils;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.service.warrantyEntitlement.adapters.metrogenerated.Z_WARRANTY_LOOKUP_PARALLEL_BSU.ZWTYWTYENT;
import com.hp.es.service.warrantyEntitlement.adapters.metrogenerated.Z_WARRANTY_LOOKUP_PARALLEL_BSU.ZWTYWTYINFO;
import com.hp.es.service.warrantyEntitlement.orchestration.WarrantyDeterminationCode;
import com.hp.es.service.warrantyEntitlement.orchestration.WarrantyTransaction;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.LocationComplexType;
import com.hp.es.xml.service.ManufacturingInstalledBaseHeaderType;
import com.hp.es.xml.service.OOSComplexType;
import com.hp.es.xml.service.OfferComplexType;
import com.hp.es.xml.service.WarrantyComplexType;
import com.hp.es.xml.service.WarrantyEntitlementComplexType;
import com.hp.es.xml.service.types.StatusType;
import com.hp.es.xml.service.types.WarrantyTypeType;
import com.hp.sif.SifException;

import org.exolab.castor.types.Date;

/**
 * Maps the SWOP warranty entitlement (ZWTYWTYENT) to the ES warranty entitlement:
 * <ul>
 * <li>the location master (if the request includes the addresses) and the OOS (with product, spare part and parts),</li>
 * <li>the overall warranty dates of the SWOP warranty info; the entitlement is active when the
 * entitlement check date lies between them,</li>
 * <li>one warranty per warranty type (BW, FR) having offers, with the term code and the
 * warranty determination code of the SWOP start date type.</li>
 * </ul>
 */
class MetroWarrantyEntitlementMapper extends WarrantyEntitlementMapper {

	MetroWarrantyEntitlementMapper(WarrantyTransaction theTransaction, EsRequestComplexType theEsRequest,
			ManufacturingInstalledBaseHeaderType theManufacturingInstalledBaseServiceReply,
			SifException theManufacturingInstalledBaseServiceSE) {
		super(theTransaction, theEsRequest, theManufacturingInstalledBaseServiceReply, theManufacturingInstalledBaseServiceSE);
	}

	@Override
	public WarrantyEntitlementComplexType map() throws MappingException {
		// The standard reply is cast to ZWTYWTYENT, so the transaction and its reply must be
		// present.
		ZWTYWTYENT swopEntitlement = (ZWTYWTYENT) _transaction.getSourceSystemStandardReply();
		WarrantyEntitlementComplexType entitlement = new WarrantyEntitlementComplexType();

		// the addresses are confidential data: only on request
		LocationComplexType[] locations = new LocationComplexType[0];
		// Without includeAddresses the entitlement gets an empty location array, not null, and the
		// OOS gets no location.
		if (_request.getEsRequestComplexTypeChoice().getWarrantyRequest().getIncludeAddresses()) {
			locations = new MetroLocationMasterMapper(_transaction, _XMLIdGenerator).map();
		}
		entitlement.setLocation(locations);
		// The OOS must exist before the offer loop, since each MetroOfferMapper receives it.
		OOSComplexType oos = new MetroOosMapper(_transaction, locations.length > 0 ? locations[0] : null, _XMLIdGenerator, _request).map();
		entitlement.setOOS(oos);

		ZWTYWTYINFO swopWarranty = swopEntitlement.getWARRANTYINFO();
		// This early return leaves the dates, the active flag and the warranties unset.
		if (swopWarranty == null) {
			ESLog.debug("No warranty info");
			return entitlement;
		}
		Date startDate = MappingUtils.mapToCastorDate(swopWarranty.getWTYSTARTDATE());
		Date endDate = checkForEligibleProductAndGetWarrantyEndDate(MappingUtils.mapToCastorDate(swopWarranty.getCALCWTYENDDATE()),
				MappingUtils.mapToCastorDate(swopWarranty.getWTYENDDATE()));
		entitlement.setOverallWarrantyStartDate(startDate);
		entitlement.setOverallWarrantyEndDate(endDate);
		// A null end date makes the entitlement inactive without calling getStatus. Otherwise it
		// is active only when getStatus gives A for the start date, end date and entitlement check
		// date.
		entitlement.setActiveWarrantyEntitlement(endDate != null
				&& MappingUtils.getStatus(startDate, endDate, _entitlementCheckDate) == StatusType.A);

		// Trimmed, with null turned into an empty string, so both determination code lookups below
		// get a non-null key.
		String startDateType = swopWarranty.getSTARTDATETYPE() == null ? "" : swopWarranty.getSTARTDATETYPE().trim();
		WarrantyTypeType[] warrantyTypes = { WarrantyTypeType.BW, WarrantyTypeType.FR };
		// The OFFERINFO check runs on each pass, so when it is null no warranty is added. BW is
		// tried before FR, which fixes their order in the entitlement.
		for (int i = 0; i < warrantyTypes.length && swopEntitlement.getOFFERINFO() != null; i++) {
			OfferComplexType[] offers = new MetroOfferMapper(_transaction, _entitlementCheckDate, oos, _XMLIdGenerator, warrantyTypes[i]).map();
			if (offers.length > 0) {
				ESLog.debug("Mapping the " + warrantyTypes[i] + " warranty");
				WarrantyComplexType warranty = new WarrantyComplexType();
				warranty.setWarrantyType(warrantyTypes[i]);
				// Both warranties share the term code, the determination code and description, and
				// the start date from the single warranty info. Only the type and the offers
				// differ, and no warranty end date is set.
				warranty.setTermCode(MappingUtils.nullString(swopWarranty.getTERMCODE()));
				warranty.setWarrantyDeterminationCode(WarrantyDeterminationCode.getInstance().getWarrantyDeterminationCode(startDateType));
				warranty.setWarrantyDeterminationDescription(WarrantyDeterminationCode.getInstance().getWarrantyDeterminationDescription(startDateType));
				warranty.setWarrantyStartDate(startDate);
				warranty.setOffer(offers);
				entitlement.addWarranty(warranty);
			}
		}
		return entitlement;
	}
}
