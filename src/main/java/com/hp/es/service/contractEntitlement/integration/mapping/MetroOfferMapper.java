package com.hp.es.service.contractEntitlement.integration.mapping;

import com.hp.es.service.contractEntitlement.EsReplyContext;
import com.hp.es.service.contractEntitlement.adapters.metrogenerated.CONTRACT_ENT.ZESCQSAPPLIESTO;
import com.hp.es.service.contractEntitlement.adapters.metrogenerated.CONTRACT_ENT.ZESCQSDELIVERABLE;
import com.hp.es.service.contractEntitlement.adapters.metrogenerated.CONTRACT_ENT.ZESCQSMODIFIER;
import com.hp.es.service.contractEntitlement.adapters.metrogenerated.CONTRACT_ENT.ZESCQSOBJECTREF;
import com.hp.es.service.contractEntitlement.adapters.metrogenerated.CONTRACT_ENT.ZESCQSOOS;
import com.hp.es.service.contractEntitlement.adapters.metrogenerated.CONTRACT_ENT.ZESCQSSERVICE;
import com.hp.es.service.contractEntitlement.keys.ModifierKey;
import com.hp.es.service.contractEntitlement.keys.ServiceKey;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.service.util.MappingUtils;
import com.hp.es.service.util.XMLIdGenerator;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.AppliesTo;
import com.hp.es.xml.service.Deliverable;
import com.hp.es.xml.service.ModifierComplexType;
import com.hp.es.xml.service.OfferComplexType;
import com.hp.sif.SifException;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Map CQS obligation or service to Offer segment.
 * 
 */
class MetroOfferMapper extends OfferMapper {
    /**
     * @param service ZESCQSSERVICE
     * @param generator XMLIdGenerator
     * @param oosMap
     * @param oosKeyListMapbyOOSGroupId
     * @param ctx
     * @param firstCqsOOS
     */
    MetroOfferMapper(final Object service, final XMLIdGenerator generator, final Map oosMap,
	    final Map oosKeyListMapbyOOSGroupId, final EsReplyContext ctx, final Object firstCqsOOS) {
	super(service, generator, oosMap, oosKeyListMapbyOOSGroupId, ctx, firstCqsOOS);
    }

    /**
     * @param includeDeliverables boolean
     * @param includeModifiers boolean
     * @param sourceObligationId
     * @return A mapped Offer object that corresponds to the passed source ZESCQSSERVICE object.
     * @throws SifException
     */
    @Override
    OfferComplexType map(final boolean includeDeliverables, final boolean includeModifiers,
	    final String sourceObligationId) throws SifException {
	final OfferComplexType offer = new OfferComplexType();
	// The service must be a ZESCQSSERVICE; any other type fails here with a ClassCastException
	// before anything is mapped.
	final ZESCQSSERVICE serviceTmp = (ZESCQSSERVICE) _service;

	ESLog.debug("Mapping Service (Offer): ");

	// The offer's id is drawn before the deliverables and appliesTo are mapped, and the appliesTo
	// mappers receive the same generator.
	offer.setId(_generator.nextId());
	offer.setOfferCode(MappingUtils.nullString(serviceTmp.getSVCPRODUCTID()));
	offer.setOfferDescription(MappingUtils.nullString(serviceTmp.getSVCDESCRIPTION()));
	offer.setSvcProductType(MappingUtils.nullString(serviceTmp.getSVCPRODUCTTYPE()));
	offer.setSvcProductLine(MappingUtils.nullString(serviceTmp.getSVCPRODUCTLINE()));

	offer.setStandAloneOffer(MappingUtils.mapToBoolean(serviceTmp.getSTANDALONESERVICE()));
	offer.setIncidentBasedOffer(MappingUtils.mapToBoolean(serviceTmp.getINCIDENTBASEDSERVICE()));
	// A quantity that cannot be converted aborts the whole offer with SifException 9999, so the
	// offer is never registered in the context.
	try {
	    offer.setServiceQuantity(MappingUtils.floatStringToInt(serviceTmp.getSERVICEQUANTITY()));
	    offer.setAvailableQuantity(MappingUtils.floatStringToInt(serviceTmp.getAVAILABLEQUANTITY()));
	} catch (final MappingException e) {
	    ESLog.info("Caught Number Format", e);
	    throw ErrorFactory.getSifException(9999,
		    "Incorrect Quantity, CQS mapping issue");
	}

	if (includeDeliverables) {
	    ESLog.debug("Mapping Offer deliverables");
	    offer.setDeliverable(mapDeliverable(sourceObligationId, MappingUtils.nullString(serviceTmp.getITEM())));
	}
	ESLog.debug("Mapping Offer appliesTo");
	// AppliesTo is mapped whatever the two flags say; only deliverables and modifiers are
	// optional.
	offer.setAppliesTo(mapAppliesTo(sourceObligationId, MappingUtils.nullString(serviceTmp.getITEM())));

	if (includeModifiers) {
	    ESLog.debug("Mapping Offer modifiers");
	    offer.setModifier(mapModifiers(sourceObligationId, MappingUtils.nullString(serviceTmp.getITEM())));

	    // PWA modifiers are only produced when modifiers are requested and a first OOS was
	    // supplied. They are added one by one after setModifier, so they follow the regular
	    // modifiers.
	    if (_firstCqsOOS != null) {
		ESLog.debug("Mapping PWA info to Offer modifiers");
		mapPWAModifiers(sourceObligationId, MappingUtils.nullString(serviceTmp.getITEM()), offer);
	    }
	}

	// The context key uses the ITEM value as read, while the nested mappings receive it through
	// nullString.
	if (_ctx != null) {
	    final String item = serviceTmp.getITEM();
	    final ServiceKey key = new ServiceKey(sourceObligationId, item);
	    _ctx.addOffer(key, offer);
	}
	ESLog.debug("Offer is mapped");
	return offer;
    }

    /**
     * Map the page web accelerator modifiers.
     * 
     * @param sourceObligationId
     * @param item
     * @param offer
     */
    protected void mapPWAModifiers(final String sourceObligationId, final String item, final OfferComplexType offer) {
	// This method is protected and can be called directly, so it keeps its own guard on the first
	// OOS.
	if (_firstCqsOOS == null) {
	    return;
	}
	boolean flagCurrentPageCount = false;
	boolean flagEndPageCount = false;
	int valueCurrentPageCount = 0;
	int valueEndPageCount = 0;

	final ZESCQSOOS firstCqsOOS = (ZESCQSOOS) _firstCqsOOS;
	final ZESCQSSERVICE service = (ZESCQSSERVICE) _service;

	// The current page count is only reported when the service applies to the first OOS. A
	// non-numeric value is still added as a modifier, but it cannot feed the page limit status.
	if (isTheServiceAppliesToTheOOS(service, firstCqsOOS) && isPWAValueAvailable(firstCqsOOS.getCURRENTPAGECOUNT())) {
	    ESLog.debug("Mapping PWA CURRENT_PAGE_COUNT. Its value is " + firstCqsOOS.getCURRENTPAGECOUNT());
	    final ModifierComplexType mod = new ModifierComplexType();
	    mod.setModName(PWAConstants.MOD_NAME_CURRENT_PAGE_COUNT);
	    mod.setModValue(firstCqsOOS.getCURRENTPAGECOUNT().trim());
	    try {
		valueCurrentPageCount = MappingUtils.stringToInt(mod.getModValue().trim());
		flagCurrentPageCount = true;
	    } catch (final MappingException e) {
		// non-numeric value: no page limit status is computed
	    }
	    addModifier(sourceObligationId, item, offer, mod);
	}

	if (isTheServiceAppliesToTheOOS(service, firstCqsOOS)
	    && isPWAValueAvailable(firstCqsOOS.getCURRENTPAGECOUNTDATE())) {
	    ESLog.debug("Mapping PWA CURRENT_PAGE_COUNT_DATE. Its value is " + firstCqsOOS.getCURRENTPAGECOUNTDATE());
	    final ModifierComplexType mod = new ModifierComplexType();
	    mod.setModName(PWAConstants.MOD_NAME_CURRENT_PAGE_COUNT_DATE);
	    mod.setModValue(firstCqsOOS.getCURRENTPAGECOUNTDATE().trim());
	    addModifier(sourceObligationId, item, offer, mod);
	}

	// search for the appliesTo of the service.
	// the START_PAGE_COUNT, PAGE_LIMIT_REACHED_DATE and END_PAGE_COUNT values
	// are found in the objref of the appliesTo that matches the OOS.
	if ((service.getAPPLIESTO() != null)) {
	    // Finds the object ref that links this service to the first OOS, and stops at the first
	    // match in appliesTo order. For OOS-type entries the ref key must equal the OOS key. For
	    // any other type the ref key is read as an OOS group id and looked up in the group map.
	    final Collection appls = service.getAPPLIESTO().getItem();
	    Iterator itAppl = appls.iterator();
	    ZESCQSOBJECTREF objRef = null;
	    while (itAppl.hasNext() && objRef == null) {
		final ZESCQSAPPLIESTO appl = (ZESCQSAPPLIESTO) itAppl.next();
		// we are trying to find one occurrence of the "OOS" in the list,
		// if its value (key) corresponds with the OOSKEY in the OOS object
		if (appl.getOBJECTTYPE() != null) {
		    // When an appliesTo has an object type, its OBJECTREF container is expected to be
		    // non-null.
		    final Collection objRefs = appl.getOBJECTREF().getItem();
		    final Iterator itObjRef = objRefs.iterator();
		    while (itObjRef.hasNext() && objRef == null) {
			final ZESCQSOBJECTREF objRefTmp = (ZESCQSOBJECTREF) itObjRef.next();
			if (appl.getOBJECTTYPE().trim().equalsIgnoreCase(OOS_TYPE)) {
			    // find the OOS element in the page web accelerator modifiers
			    // this OOS element allows to do the mapping between the PWA modifiers and the
			    // service
			    if (firstCqsOOS.getOOSKEY().equals(objRefTmp.getOBJECTREFKEY())) {
				objRef = objRefTmp; // mapping done
			    }
			} else {
			    final String groupId = objRefTmp.getOBJECTREFKEY();

			    // Go fetch the list of OOSKeys (from the OOSGroups) for the appliesTo under consideration
			    final Collection oosKeys = getOOSKeyListForOOSGroupId(groupId);

			    // search for the OOS in the list of OOS keys
			    if (oosKeys != null) {
				final Iterator itOOSkey = oosKeys.iterator();
				while (itOOSkey.hasNext() && objRef == null) {
				    final String oosKey = (String) itOOSkey.next();
				    if (oosKey.equals(firstCqsOOS.getOOSKEY())) {
					objRef = objRefTmp; // the mapping is done, we have found our appliesTo and
					// our OOS
				    }
				}
			    }
			}
		    }
		}
	    }

	    // Start count, limit reached date and end count come only from the matched object ref.
	    // Without a match, none of them is emitted and no status is computed.
	    if (objRef != null) {
		if (isPWAValueAvailable(objRef.getSTARTPAGECOUNT())) {
		    ESLog.debug("Mapping PWA START_PAGE_COUNT. Its value is " + objRef.getSTARTPAGECOUNT());
		    final ModifierComplexType mod = new ModifierComplexType();
		    mod.setModName(PWAConstants.MOD_NAME_START_PAGE_COUNT);
		    mod.setModValue(objRef.getSTARTPAGECOUNT().trim());
		    addModifier(sourceObligationId, item, offer, mod);
		}
		if (isPWAValueAvailable(objRef.getPAGELIMITREACHEDDATE())) {
		    ESLog.debug("Mapping PWA PAGE_LIMIT_REACHED_DATE. Its value is "
			+ objRef.getPAGELIMITREACHEDDATE());
		    final ModifierComplexType mod = new ModifierComplexType();
		    mod.setModName(PWAConstants.MOD_NAME_PAGE_LIMIT_REACHED_DATE);
		    mod.setModValue(objRef.getPAGELIMITREACHEDDATE().trim());
		    addModifier(sourceObligationId, item, offer, mod);
		}
		if (isPWAValueAvailable(objRef.getENDPAGECOUNT())) {
		    ESLog.debug("Mapping PWA END_PAGE_COUNT. Its value is " + objRef.getENDPAGECOUNT());
		    final ModifierComplexType mod = new ModifierComplexType();
		    mod.setModName(PWAConstants.MOD_NAME_END_PAGE_COUNT);
		    mod.setModValue(objRef.getENDPAGECOUNT().trim());
		    try {
			valueEndPageCount = MappingUtils.stringToInt(mod.getModValue().trim());
			flagEndPageCount = true;
		    } catch (final MappingException e) {
			// non-numeric value: no page limit status is computed
		    }
		    addModifier(sourceObligationId, item, offer, mod);
		}
	    }
	}

	// Needs both counts to have parsed. Current 1200 and end 1500 give active; current 1600 gives
	// expired; equal counts give active.
	if (flagCurrentPageCount && flagEndPageCount) {
	    final ModifierComplexType mod = new ModifierComplexType();
	    mod.setModName(PWAConstants.MOD_NAME_PAGE_LIMIT_STATUS);
	    mod.setModValue((valueCurrentPageCount <= valueEndPageCount) ? PWAConstants.PAGE_LIMIT_STATUS_ACTIVE
		: PWAConstants.PAGE_LIMIT_STATUS_EXPIRED);
	    addModifier(sourceObligationId, item, offer, mod);
	}

    }

    /**
     * Return true if the OOS passed in parameter applies to the Service passed in parameter.
     * 
     * @param service
     * @param oos
     * @return boolean
     */
    private boolean isTheServiceAppliesToTheOOS(final ZESCQSSERVICE service, final ZESCQSOOS oos) {
	// search for the appliesTo of the service.
	if ((service.getAPPLIESTO() != null)) {
	    // Uses the same matching rules as the search in mapPWAModifiers and returns true on the
	    // first hit. A null OBJECTREF item list is skipped, but the OBJECTREF container itself
	    // must be non-null.
	    final Collection appliesToes = service.getAPPLIESTO().getItem();
	    final Iterator itAppl = appliesToes.iterator();
	    while (itAppl.hasNext()) {
		final ZESCQSAPPLIESTO appl = (ZESCQSAPPLIESTO) itAppl.next();
		final Collection objRefs = appl.getOBJECTREF().getItem();
		if (objRefs != null) {
		    if (appl.getOBJECTTYPE() != null) {
			final Iterator itObjRef = objRefs.iterator();
			while (itObjRef.hasNext()) {
			    final ZESCQSOBJECTREF objRef = (ZESCQSOBJECTREF) itObjRef.next();
			    if (appl.getOBJECTTYPE().trim().equalsIgnoreCase(OOS_TYPE)) {
				if (oos.getOOSKEY().equals(objRef.getOBJECTREFKEY())) {
				    return true;
				}
			    } else {
				final String groupId = objRef.getOBJECTREFKEY();

				// Go fetch the list of OOSKeys (from the OOSGroups) for the appliesTo under
				// consideration
				final Collection oosKeys = getOOSKeyListForOOSGroupId(groupId);

				// see if the OOS can be found in the list of OOS keys
				if (oosKeys != null) {
				    final Iterator itOOSkey = oosKeys.iterator();
				    while (itOOSkey.hasNext()) {
					final String oosKey = (String) itOOSkey.next();
					if (oosKey.equals(oos.getOOSKEY())) {
					    return true;
					}
				    }
				}
			    }
			}
		    }
		}
	    }
	}
	return false;
    }

    /**
     * @param sourceObligationId
     * @param item
     * @return An array of mapped ModifierComplexType that corresponds to the source modifiers kept within the passed
     * source ZESCQSSERVICE.
     */
    protected ModifierComplexType[] mapModifiers(final String sourceObligationId, final String item) {
	final ZESCQSSERVICE serviceTmp = (ZESCQSSERVICE) _service;
	final ArrayList arMods = new ArrayList();
	// MODIFIERS must be non-null. A source modifier that maps to null is dropped, and every kept
	// modifier is registered in the context under its name.
	final List<ZESCQSMODIFIER> listSourceModifiers = serviceTmp.getMODIFIERS().getItem();
	for (ZESCQSMODIFIER modifier : listSourceModifiers) {
	    final ModifierMapper mapper = new MetroModifierMapper(modifier);
	    final ModifierComplexType mod = mapper.map();
	    if (mod != null) {
		arMods.add(mod);
		if (_ctx != null) {
		    final String name = mod.getModName();
		    final ModifierKey key = new ModifierKey(sourceObligationId, item, name);
		    _ctx.addModifier(key, mod);
		}
	    }
	}
	return (ModifierComplexType[]) arMods.toArray(new ModifierComplexType[] {});
    }

    /**
     * @param sourceObligationId
     * @param item
     * @return An array of mapped AppliesTo that corresponds to the source applies to kept within the passed source
     * ZESCQSSERVICE object.
     */
    protected AppliesTo[] mapAppliesTo(final String sourceObligationId, final String item) {
	final ArrayList arAppl = new ArrayList();
	final ZESCQSSERVICE serviceTmp = (ZESCQSSERVICE) _service;
	// Unlike the PWA code, this does not check APPLIESTO for null. One source appliesTo can yield
	// several mapped entries, all appended in source order.
	final List<ZESCQSAPPLIESTO> listSourceAppl = serviceTmp.getAPPLIESTO().getItem();

	for (ZESCQSAPPLIESTO appl : listSourceAppl) {
	    final AppliesToMapper mapper = new MetroAppliesToMapper(appl, _generator, _oosMap,
		    _oosKeyListMapbyOOSGroupId, _ctx);
	    final Collection colAppliesTo = mapper.map(sourceObligationId, item);
	    arAppl.addAll(colAppliesTo);
	}
	return (AppliesTo[]) arAppl.toArray(new AppliesTo[] {});
    }

    /**
     * @param sourceObligationId
     * @param item
     * @return An array of mapped Deliverable that corresponds to the source deliverables kept within the passed source
     * ZESCQSSERVICE object.
     */
    protected Deliverable[] mapDeliverable(final String sourceObligationId, final String item) {
	final ArrayList arDel = new ArrayList();
	final ZESCQSSERVICE serviceTmp = (ZESCQSSERVICE) _service;
	// DELIVERABLES must be non-null. The result has one entry per source deliverable, in source
	// order.
	final List<ZESCQSDELIVERABLE> listSourceDel = serviceTmp.getDELIVERABLES().getItem();
	for (ZESCQSDELIVERABLE del : listSourceDel) {
	    final DeliverableMapper mapper = new MetroDeliverableMapper(del, _ctx);
	    final Deliverable deliverable = mapper.map(sourceObligationId, item);
	    arDel.add(deliverable);
	}
	return (Deliverable[]) arDel.toArray(new Deliverable[] {});
    }

    /**
     * Method to get the list of OOSKeys for an OOSGroupId.
     * 
     * @param groupId
     *            The OOSGroupId under consideration (the OOSKey List is going to be found using this OOSGroupId)
     * @return The OOSKeyList for the OOSGroupId. null if nothing found.
     */
    protected final AbstractList getOOSKeyListForOOSGroupId(final String groupId) {
	// The values in the group map must be ArrayLists, or this cast fails. An unknown group id
	// gives null, which callers skip.
	return (ArrayList) this._oosKeyListMapbyOOSGroupId.get(groupId);
    }

    /**
     * return true if we can work with the page web accelerator modifier value, false otherwise.
     * 
     * @param pwaValue
     * @return true if we can work with the page web accelerator modifier value, false otherwise
     */
    private boolean isPWAValueAvailable(final String pwaValue) {
	// A null value, or one that is empty after trimming, is treated as absent, so no modifier is
	// created for it.
	if ((pwaValue != null) && !"".equals(pwaValue.trim())) {
	    return true;
	}
	return false;
    }

    /**
     * Add the modifier to the offer.
     * 
     * @param sourceObligationId
     * @param item
     * @param offer
     * @param mod
     */
    private void addModifier(final String sourceObligationId, final String item, final OfferComplexType offer,
	    final ModifierComplexType mod) {
	// Every PWA modifier goes both into the offer and into the context, keyed by obligation id,
	// item and modifier name.
	if (mod != null) {
	    offer.addModifier(mod);
	    if (_ctx != null) {
		final String name = mod.getModName();
		final ModifierKey key = new ModifierKey(sourceObligationId, item, name);
		_ctx.addModifier(key, mod);
	    }
	}
    }
}
