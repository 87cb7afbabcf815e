package com.hp.es.service.operations;

import com.hp.es.service.orchestration.sap.RegionConfiguration;
import com.hp.es.service.util.ESLog;
import com.hp.es.xml.service.ContractComplexType;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.WarrantyEntitlementComplexType;
import com.hp.sif.SifException;

import org.exolab.castor.types.DateTimeBase;

/**
 * Per-operation holder for intermediate results shared between steps, such as the SWOP and CATS
 * replies and the region. Every field starts as null.
 */
public class OperationContext {

    public EsReply getManufacturingInstalledBaseServicEsReply() {
        return _manufacturingInstalledBaseServicEsReply;
    }

    public void setManufacturingInstalledBaseServicEsReply(
            EsReply manufacturingInstalledBaseServicEsReply) {
        _manufacturingInstalledBaseServicEsReply = manufacturingInstalledBaseServicEsReply;
    }

    public SifException getManufacturingInstalledBaseServiceSifException() {
        return _manufacturingInstalledBaseServiceSifException;
    }

    public void setManufacturingInstalledBaseServiceSifException(
            SifException manufacturingInstalledBaseServiceSifException) {

        _manufacturingInstalledBaseServiceSifException = manufacturingInstalledBaseServiceSifException;
    }

    public String getOriginalOperationName() {
		return originalOperationName;
	}

	public void setOriginalOperationName(String originalOperationName) {
		this.originalOperationName = originalOperationName;
	}
	
	public String getSupportLineFromSwop() {
		return supportLineFromSwop;
	}

	public void setSupportLineFromSwop(String supportLineFromSwop) {
		this.supportLineFromSwop = supportLineFromSwop;
	}

	public EsReply getEsReplyOfSwop() {
		return esReplyOfSwop;
	}

	public void setEsReplyOfSwop(EsReply esReplyOfSwop) {
		this.esReplyOfSwop = esReplyOfSwop;
	}

	public void setContract(ContractComplexType[] contract) {
		this.contract = contract;
	}

	public ContractComplexType[] getContract() {
		return contract;
	}
	
	public void setCatsWarrantyEntitlement(
			WarrantyEntitlementComplexType catsWarrantyEntitlement) {
		_catsWarrantyEntitlement = catsWarrantyEntitlement;
		
	}
	
	public WarrantyEntitlementComplexType getCatsWarrantyEntitlement(){
		return _catsWarrantyEntitlement;
	}

	/**
	 * There are two warranty dates from SWOP and CATS respectively. The logic of getting the overall warranty dates is:
	 * 1. Use the OverallWarrantyStartDate from CATS if it is earlier than the one from SWOP
	 * 2. Use the OverallWarrantyEndDate from CATS if it is later than the one from SWOP
	 * @param we - the WarrantyEntitlement object from SWOP. 
	 */
	public void calculateOverallWarrantyEntitlementForCATS(WarrantyEntitlementComplexType we) {
		// if no warranty from CATS, just return
		if (_catsWarrantyEntitlement == null) {
			// Without a CATS entitlement the SWOP entitlement is left unchanged.
			return;
		}
		
		// if cats warranty type is same with swop's warranty
		// give back the dates to swop warranty.
		if (we.getWarrantyCount() == 1 && we.getWarranty(0) == _catsWarrantyEntitlement.getWarranty(0)) {
			we.setActiveWarrantyEntitlement(_catsWarrantyEntitlement.getActiveWarrantyEntitlement());
			we.setOverallWarrantyStartDate(_catsWarrantyEntitlement.getOverallWarrantyStartDate());
			we.setOverallWarrantyEndDate(_catsWarrantyEntitlement.getOverallWarrantyEndDate());
		}
		
		// use the active warranty entitlement flag from CATS if it is true
		if (_catsWarrantyEntitlement.getActiveWarrantyEntitlement()) {
            ESLog.debug("ActiveWarrantyEntitlement from CATS is true.");
			we.setActiveWarrantyEntitlement(true);
		}
		// calculate the dates
		if (this._catsWarrantyEntitlement.getOverallWarrantyStartDate().compareTo(we.getOverallWarrantyStartDate()) == DateTimeBase.LESS_THAN) {
            ESLog.debug("Use the OverallWarrantyStartDate from CATS because it is earlier than the one from SWOP.");
			we.setOverallWarrantyStartDate(_catsWarrantyEntitlement.getOverallWarrantyStartDate());
		}
		
		// CATS wins only when strictly later. Combined with the start-date step, the result spans
		// both ranges: if SWOP covers months 3 to 9 and CATS covers 1 to 6, the overall range
		// becomes 1 to 9.
		if (this._catsWarrantyEntitlement.getOverallWarrantyEndDate().compareTo(we.getOverallWarrantyEndDate()) == DateTimeBase.GREATER_THAN) {
            ESLog.debug("Use the OverallWarrantyEndDate from CATS because it is later than the one from SWOP.");
			we.setOverallWarrantyEndDate(_catsWarrantyEntitlement.getOverallWarrantyEndDate());
		}
	}
	
	/**
	 * Get the shipped to country from the SWOP reply.
	 * 
	 * @return the ship-to country, or null if not available
	 */
	public String getSwopShipToCountry(){
		// Country
		if (this.esReplyOfSwop != null) {
			// Expects a reply choice whenever a SWOP reply is set. Returns null when there is no
			// warranty entitlement or no OOS.
			WarrantyEntitlementComplexType swopWarranty = esReplyOfSwop.getEsReplyChoice().getWarrantyEntitlement();
			if (swopWarranty != null && swopWarranty.getOOS() != null) {
				return swopWarranty.getOOS().getShipToCountry();
			}
		}
		
		return null;
	}
	
	public void setRegionConfiguration (RegionConfiguration regionConfiguration)
	{
		_regionConfiguration = regionConfiguration;
	}
	
	public RegionConfiguration getRegionConfiguration ()
	{
		return _regionConfiguration;
	}

	private String originalOperationName = null;
	private String supportLineFromSwop = null;
	private EsReply esReplyOfSwop = null;
	private ContractComplexType[] contract = null;
	private WarrantyEntitlementComplexType _catsWarrantyEntitlement = null;
	private RegionConfiguration _regionConfiguration = null;
	private com.hp.es.xml.service.EsReply _manufacturingInstalledBaseServicEsReply = null;
    private SifException _manufacturingInstalledBaseServiceSifException = null;
}
