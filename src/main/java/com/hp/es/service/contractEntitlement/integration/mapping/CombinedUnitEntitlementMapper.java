package com.hp.es.service.contractEntitlement.integration.mapping;

import com.hp.es.service.contractEntitlement.EsReplyContext;
import com.hp.es.service.contractEntitlement.orchestration.ContractTransaction;
import com.hp.es.service.util.XMLIdGenerator;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.CombinedUnitEntitlementComplexType;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.OOSComplexType;
import com.hp.sif.SifException;

/**
 * Map a CQS contract entitlement by serial number reply to a CombinedUnitEntitlement.
 * 
 */
public abstract class CombinedUnitEntitlementMapper {

	protected ContractTransaction _transaction;

	protected EsRequestComplexType _request;

	protected EsReplyContext _ctx;

	protected XMLIdGenerator _XMLIdGenerator = XMLIdGenerator.getXMLIdGenerator('Q');

	protected CombinedUnitEntitlementMapper(ContractTransaction transaction, EsRequestComplexType request, EsReplyContext ctx) {
		_transaction = transaction;
		_request = request;
		_ctx = ctx;
	}

	/**
	 * @return the mapped CombinedUnitEntitlement
	 * @throws MappingException indicates invalid source data
	 */
	public abstract CombinedUnitEntitlementComplexType map() throws MappingException, SifException;

	/**
	 * The unit asked for is one OOS: of the OOSes of the reply the first one (by OOS key, with a product) is kept.
	 * 
	 * @param ooses the mapped OOSes
	 * @return the kept OOS, null if there is none
	 */
	protected OOSComplexType mapNOosesToOne(OOSComplexType[] ooses) {
		return _ctx.getFirstOOS(ooses);
	}

	/**
	 * @return instance of the concrete mapper
	 */
	public static CombinedUnitEntitlementMapper getInstance(ContractTransaction transaction, EsRequestComplexType request, EsReplyContext ctx) {
		return new MetroCombinedUnitEntitlementMapper(transaction, request, ctx);
	}
}
