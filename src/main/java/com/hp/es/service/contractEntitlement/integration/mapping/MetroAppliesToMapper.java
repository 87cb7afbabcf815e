/*
 * Turns one backend applies-to record into AppliesTo elements. It makes one element per object
 * reference, or, for group references, one element per OOS in the group. Each element takes its
 * dates, status, delivery block and profit center from the reference, and links to an OOS looked
 * up through the maps given to the super constructor. When a reply context is present, every
 * element is also registered there under a key of obligation id, item and OOS key.
 */
package com.hp.es.service.contractEntitlement.integration.mapping;

import com.hp.es.service.contractEntitlement.EsReplyContext;
import com.hp.es.service.contractEntitlement.adapters.metrogenerated.CONTRACT_ENT.ZESCQSAPPLIESTO;
import com.hp.es.service.contractEntitlement.adapters.metrogenerated.CONTRACT_ENT.ZESCQSOBJECTREF;
import com.hp.es.service.contractEntitlement.adapters.metrogenerated.CONTRACT_ENT.ZESCQSPROFITCENTER;
import com.hp.es.service.contractEntitlement.keys.AppliesToKey;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.MappingUtils;
import com.hp.es.service.util.XMLIdGenerator;
import com.hp.es.xml.service.AppliesTo;
import com.hp.es.xml.service.OOSComplexType;
import com.hp.es.xml.service.ProfitCenter;
import com.hp.es.xml.service.types.StatusType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

class MetroAppliesToMapper extends AppliesToMapper{

	MetroAppliesToMapper(ZESCQSAPPLIESTO appl,XMLIdGenerator generator, Map oosMapbyOOSKey, Map oosKeyListMapbyOOSGroupId, EsReplyContext ctx) {
		super(appl,generator, oosMapbyOOSKey, oosKeyListMapbyOOSGroupId, ctx);
	}
	
	@Override
	Collection map(String sourceObligationId, String item) {
		ArrayList lisApplyTo = new ArrayList();
		// check if applies to has OOS reference or OOS Group reference
		// first get the AppliesTo tempObject out
		ZESCQSAPPLIESTO applObj = (ZESCQSAPPLIESTO)_appl;
		
		Collection listAppl;
		Iterator itAppl;	
		
		ESLog.debug("Mapping Service (Applies To)");
		
		// An object type of OOS, checked after trimming and ignoring case, means each reference
		// key is an OOS key; any other type, including null, is treated as a group reference.
		if ((applObj.getOBJECTTYPE() != null) && (applObj.getOBJECTTYPE().trim().equalsIgnoreCase("OOS"))) // OOS Reference is available
		{
			listAppl = applObj.getOBJECTREF().getItem();
			itAppl = listAppl.iterator();
			while (itAppl.hasNext())
			{
				ZESCQSOBJECTREF objRef = (ZESCQSOBJECTREF)itAppl.next(); 
				AppliesTo appl = createAppliesToWithNoRef(objRef);
				// Links the OOS found for the reference key; the key itself is stored as well
				// after nullString.
				appl.setOOSRef(this.getOOS(objRef.getOBJECTREFKEY()));
				appl.setOOSKey(MappingUtils.nullString(objRef.getOBJECTREFKEY()));
				lisApplyTo.add(appl);
				if (_ctx != null)
				{
					// The context key uses the stored OOS key, which is the reference key after
					// nullString.
					String oosKey = appl.getOOSKey();
					AppliesToKey key = new AppliesToKey(sourceObligationId, item, oosKey);
					_ctx.addAppliesTo(key, appl);
				}
			}
		}
		else
		{
			
			listAppl = applObj.getOBJECTREF().getItem();
			itAppl = listAppl.iterator();
			while (itAppl.hasNext())
			{
				AppliesTo appl;
				ZESCQSOBJECTREF objRef = (ZESCQSOBJECTREF)itAppl.next();
				// OOSGroupId is available so there can be many OOS Keys
				Collection oosKeys = getOOSKeyListForOOSGroupId(objRef.getOBJECTREFKEY());
				// A null key list goes to the else branch, which emits one element with no OOS
				// link.
				if (oosKeys != null)
				{
					Iterator itOOSkey = oosKeys.iterator();
					while (itOOSkey.hasNext()) 
					{
						String oosKey = (String)itOOSkey.next();
						// A fresh element is built for each key in the group, so a group with
						// three keys adds three elements that share the same reference data.
						appl = createAppliesToWithNoRef(objRef); 
						OOSComplexType oos = this.getOOS(oosKey);
						appl.setOOSRef(oos);
						// Unlike the OOS branch, the stored key comes from the resolved OOS
						// object, not the loop variable.
						appl.setOOSKey(oos.getOOSKey());
						if (_ctx != null)
						{
							AppliesToKey key = new AppliesToKey(sourceObligationId, item, oosKey);
							_ctx.addAppliesTo(key, appl);
						}
						lisApplyTo.add(appl);
					}
				}
				else
				{
					appl = createAppliesToWithNoRef(objRef);
					if (_ctx != null)
					{
						// With no key list the element is registered under an empty OOS key.
						AppliesToKey key = new AppliesToKey(sourceObligationId, item, "");
						_ctx.addAppliesTo(key, appl);
					}
					lisApplyTo.add(appl);
				}
			}
		}
		return lisApplyTo;
	}
	
	/**
	 * Copies the reference fields that are shared by every element made from this reference; the
	 * OOS link is set by the caller.
	 */
	protected AppliesTo createAppliesToWithNoRef(ZESCQSOBJECTREF objRef)
	{
		AppliesTo appl = new AppliesTo();
		appl.setActiveAppliesTo(MappingUtils.mapToBoolean(objRef.getACTIVEAPPLIESTO()));
		appl.setDeliveryBlock(MappingUtils.nullString(objRef.getDELIVERYBLOCK()));
		appl.setStartDate(MappingUtils.mapToCastorDate(objRef.getSTARTDATE()));
		appl.setEndDate(MappingUtils.mapToCastorDate(objRef.getENDDATE()));
		// The status enum is parsed from the item status after nullString.
		appl.setStatus(StatusType.valueOf(MappingUtils.nullString(objRef.getITEMSTATUS())));
		appl.setProfitCenter(this.mapProfitCenter(objRef.getPROFITCENTER()));
		return appl;
	}
	
	/**
	 * Returns null unless at least one of the four parts is non-null after nullString, so the
	 * profit center is left out when all parts are missing; for example, only a department gives a
	 * ProfitCenter with that department and three null parts.
	 */
	protected ProfitCenter mapProfitCenter(ZESCQSPROFITCENTER profitcenter)
	{
		ProfitCenter pc = null;
		String entity = MappingUtils.nullString(profitcenter.getENTITY());
		String subentity = MappingUtils.nullString(profitcenter.getSUBENTITY());
		String department = MappingUtils.nullString(profitcenter.getDEPARTMENT());
		String workforce = MappingUtils.nullString(profitcenter.getWORKFORCE());
		if(entity != null || subentity != null || department != null || workforce != null ){
			pc = new ProfitCenter();
			pc.setDepartment(department);
			pc.setEntity(entity);
			pc.setSubEntity(subentity);
			pc.setWorkforce(workforce);
		}
		return pc;
		
	}

}
