package com.hp.es.service.manufacturingHeaderInformation.orchestration;

import com.hp.es.service.manufacturingHeaderInformation.adapters.metrogenerated.ManufacturingInstalledBaseService.ArrayOfProductBillOfMaterial;
import com.hp.es.service.manufacturingHeaderInformation.adapters.metrogenerated.ManufacturingInstalledBaseService.ArrayOfProductShippingInformation;
import com.hp.es.service.manufacturingHeaderInformation.adapters.metrogenerated.ManufacturingInstalledBaseService.ManufacturingBillOfMaterialResponse;
import com.hp.es.service.manufacturingHeaderInformation.adapters.metrogenerated.ManufacturingInstalledBaseService.ObjectFactory;
import com.hp.es.service.manufacturingHeaderInformation.adapters.metrogenerated.ManufacturingInstalledBaseService.ProductBillOfMaterial;
import com.hp.es.service.manufacturingHeaderInformation.adapters.metrogenerated.ManufacturingInstalledBaseService.ProductShippingInformation;
import com.hp.es.service.orchestration.Transaction;
import com.hp.es.service.orchestration.sap.RegionConfiguration;
import com.hp.es.service.orchestration.sap.SapSOAPReply;
import com.hp.es.service.util.DateHelper;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.MappingUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.JAXBElement;

/**
 * Adapts the manufacturing bill-of-material SOAP reply to the Transaction contract. Every accessor
 * re-reads the stored reply, and the unit list is de-duplicated again on each call.
 */
public class ManufacturingInstalledBaseServiceTransaction extends Transaction {

	public ManufacturingInstalledBaseServiceTransaction(
			RegionConfiguration config, boolean failoverMode,
			Object sourceReply, String functionName, String displayName,
			boolean isLocal) {
		super(config, failoverMode, sourceReply, functionName, displayName,
				isLocal);
	}

	/**
	 * Implementation MUST provide a return statement defaulting to false.
	 * 
	 * @return boolean indication that the source system returned more than
	 *         one unit.
	 * @see Transaction#isSourceSystemUnitList()
	 */
	@Override
	public boolean isSourceSystemUnitList() {
		ESLog.debug("Getting for SourceSystemStandardReply");

		// This rebuilds the de-duplicated list. The result is true only when at least two distinct
		// product numbers remain, so duplicates of a single product count as one unit.
		List<ProductBillOfMaterial> listBom = getSourceSystemUnitList();

		if (listBom != null && listBom.size() > 1)
			return true;
		else
			return false;
	}

	/**
	 * Implementation MUST provide a return statement defaulting to null.
	 * 
	 * @return List of (T) SourceSystemUnitList. The Object contained in the
	 *         List is defined individually for each technical adapter.
	 * @see Transaction#getSourceSystemUnitList()
	 */
	@Override
	public List<ProductBillOfMaterial> getSourceSystemUnitList() {
		ESLog.debug("Getting for SourceSystemStandardReply");

		// Expects the source response to be an SapSOAPReply that wraps a
		// ManufacturingBillOfMaterialResponse. Any other type fails with a ClassCastException.
		SapSOAPReply reply = (SapSOAPReply) getSourceSystemResponse();
		ManufacturingBillOfMaterialResponse out = (ManufacturingBillOfMaterialResponse) reply
				.getSoapCastorReply();
		JAXBElement<ArrayOfProductBillOfMaterial> lists = out
				.getProductBillOfMaterialSearchResults();
		// Either JAXB layer may be absent. The null is passed on, and cleanupDuplicate then
		// returns null.
		ArrayOfProductBillOfMaterial aopBM = (lists != null) ? lists.getValue() : null;
		List<ProductBillOfMaterial> listBom = (aopBM != null) ? aopBM.getProductBillOfMaterial() : null;

		// Clean up duplicate ...
		return cleanupDuplicate(listBom);
	}

	/**
	 * Removes duplicates by product number (content after '#' stripped),
	 * keeping the entry with the latest manufacture, shipment or return date.
	 * Entries with an empty product number are dropped.
	 * 
	 * @param listBom
	 * @return the cleaned list, or null if the given list is null or empty
	 */
	private List<ProductBillOfMaterial> cleanupDuplicate(
			List<ProductBillOfMaterial> listBom) {
		// Clean up duplicate ...
		List<ProductBillOfMaterial> cleanListBom = null;

		if (listBom != null && listBom.size() > 0) {
			cleanListBom = new ArrayList<ProductBillOfMaterial>();
			Iterator<ProductBillOfMaterial> it = listBom.iterator();

			HashMap<String, ProductBillOfMaterial> hashPn = new HashMap<String, ProductBillOfMaterial>();

			while (it.hasNext()) {
				ProductBillOfMaterial pbm = it.next();
				// The key is the product number as returned by removeContentAfterHash. Entries
				// whose key is null or empty are dropped, not kept.
				String cleanPn = (pbm.getProductNumber() != null) ? MappingUtils.removeContentAfterHash(pbm.getProductNumber().getValue()) : null;

				if ((cleanPn != null) && (cleanPn.length() > 0)) {
					// Overwrites the entry's product number in place with the key. Callers
					// therefore see the shortened number, and later calls on the same reply find
					// it already shortened.
					ObjectFactory objectFactory = new ObjectFactory();
					pbm.setProductNumber(objectFactory
							.createProductBillOfMaterialProductNumber(cleanPn));

					// The first entry for a key is kept. A later duplicate replaces it only when
					// DateHelper.isGreater reports that the duplicate's latest date is greater, so
					// on a tie the earlier entry stays.
					if (!hashPn.containsKey(cleanPn)) {
						hashPn.put(cleanPn, pbm);
					} else {
						ProductBillOfMaterial pbmFromHash = hashPn.get(cleanPn);

						// A missing manufacture date is passed to mapStringToJavaDate as an empty
						// string.
						Date manufacturingFromList = MappingUtils
								.mapStringToJavaDate((pbm
										.getManufactureDate() != null) ? pbm
										.getManufactureDate().getValue() : "");
						Date manufacturingDateFromHash = MappingUtils
								.mapStringToJavaDate((pbmFromHash
										.getManufactureDate() != null) ? pbmFromHash
										.getManufactureDate().getValue() : "");

						Date shipdateFromList = null;
						Date returnDateFromList = null;

						ArrayOfProductShippingInformation aProductShippingInformation = (pbm
								.getShippingInfo() != null) ? (pbm
								.getShippingInfo().getValue())
								: null;
						List<ProductShippingInformation> lProductShipInfo = (aProductShippingInformation != null) ? aProductShippingInformation
								.getProductShippingInformation() : null;

						// Only the first shipping record is used. Without shipping info, the ship
						// and return dates stay null.
						if ((lProductShipInfo != null)
								&& (lProductShipInfo.size() > 0)) {
							ProductShippingInformation productShippingInformation = lProductShipInfo
									.get(0);

							shipdateFromList = MappingUtils
									.mapStringToJavaDate((productShippingInformation
											.getShipmentDate() != null) ? (productShippingInformation
											.getShipmentDate().getValue())
											: "");
							returnDateFromList = MappingUtils
									.mapStringToJavaDate((productShippingInformation
											.getReturnDate() != null) ? (productShippingInformation
											.getReturnDate().getValue())
											: "");
						}

						Date shipdateFromHash = null;
						Date returnDateFromHash = null;

						aProductShippingInformation = (pbmFromHash
								.getShippingInfo() != null) ? (pbmFromHash
								.getShippingInfo().getValue())
								: null;
						lProductShipInfo = (aProductShippingInformation != null) ? aProductShippingInformation
								.getProductShippingInformation() : null;

						if ((lProductShipInfo != null)
								&& (lProductShipInfo.size() > 0)) {
							ProductShippingInformation productShippingInformation = lProductShipInfo
									.get(0);
							shipdateFromHash = MappingUtils
									.mapStringToJavaDate((productShippingInformation
											.getShipmentDate() != null) ? (productShippingInformation
											.getShipmentDate().getValue())
											: "");
							returnDateFromHash = MappingUtils
									.mapStringToJavaDate((productShippingInformation
											.getReturnDate() != null) ? (productShippingInformation
											.getReturnDate().getValue())
											: "");
						}

						// Each entry is scored by the latest of its three dates. For example, if
						// an entry was manufactured, then shipped, then returned, its return date
						// is compared.
						Date latestDateFromList = DateHelper
								.findLatestJavaDate(manufacturingFromList,
										shipdateFromList, returnDateFromList);
						Date latestDateFromHash = DateHelper
								.findLatestJavaDate(manufacturingDateFromHash,
										shipdateFromHash, returnDateFromHash);

						if (DateHelper.isGreater(latestDateFromList,
								latestDateFromHash)) {
							// Replaces the kept entry under the same key with the later one.
							hashPn.remove(cleanPn);
							hashPn.put(cleanPn, pbm);
						}
					}
				}
			}

			// The output order follows HashMap iteration, not the order in the reply.
			Iterator<ProductBillOfMaterial> itHash = hashPn.values().iterator();

			while (itHash.hasNext()) {
				cleanListBom.add(itHash.next());
			}
		}

		// Null only when the input is null or empty. A non-empty input whose entries all lack a
		// product number yields an empty list.
		return cleanListBom;
	}

	/**
	 * Implementation MUST provide a return statement defaulting to false.
	 * 
	 * @return boolean indication that the source system standard reply was
	 *         successfully retrieved.
	 * @see Transaction#isSourceSystemStandardReply()
	 */
	@Override
	public boolean isSourceSystemStandardReply() {
		// Calls the unit list logic again through getSourceSystemStandardReply.
		if (getSourceSystemStandardReply() != null)
			return true;
		else
			return false;
	}

	/**
	 * Implementation MUST provide a return statement defaulting to null.
	 * 
	 * @return The standard reply to be used with the calling Service: the
	 *         first unit of the cleaned unit list.
	 * 
	 * @see Transaction#getSourceSystemStandardReply()
	 */
	@Override
	public ProductBillOfMaterial getSourceSystemStandardReply() {
		ESLog.debug("Getting for SourceSystemStandardReply");

		List<ProductBillOfMaterial> listPBom = getSourceSystemUnitList();

		if (listPBom == null || listPBom.isEmpty())
			return null;

		// With several units, which one comes first depends on HashMap iteration order. It need
		// not be the first unit in the reply.
		return listPBom.get(0);
	}

	/**
	 * Implementation MUST provide a return statement defaulting to false.
	 * 
	 * @return boolean indication that the source system reply was an error.
	 *         In this class, this method is false only if the reply holds a
	 *         bill of material list and the error code is "E-0000".
	 * @see Transaction#isSourceSystemError()
	 */
	@Override
	public boolean isSourceSystemError() {
		ESLog.debug("Checking for SourceSystemError");

		SapSOAPReply reply = (SapSOAPReply) getSourceSystemResponse();
		ManufacturingBillOfMaterialResponse out = ((ManufacturingBillOfMaterialResponse) reply
			.getSoapCastorReply());

		JAXBElement<ArrayOfProductBillOfMaterial> searchResults = out
				.getProductBillOfMaterialSearchResults();

		// An error is reported unless both a result list is present and the error code equals
		// "E-0000", ignoring case. A success code with no list still counts as an error.
		if (searchResults == null || searchResults.getValue() == null 
				|| searchResults.getValue().getProductBillOfMaterial() == null 
				|| out.getErrorCode() == null || out.getErrorCode().getValue() == null
				|| !out.getErrorCode().getValue().equalsIgnoreCase("E-0000")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Implementation MUST provide a return statement defaulting to null.
	 * 
	 * @return The Collection of Errors contained in the source system reply.
	 *         The Object contained in the Collection is defined individually
	 *         for each technical adapter.
	 * @see Transaction#getSourceSystemErrors()
	 */
	@Override
	public Collection getSourceSystemErrors() {
		ESLog.debug("Getting for SourceSystemError");

		SapSOAPReply reply = (SapSOAPReply) getSourceSystemResponse();
		ManufacturingBillOfMaterialResponse out = ((ManufacturingBillOfMaterialResponse) reply
			.getSoapCastorReply());

		ArrayList<ManufacturingInstalledBaseServiceError> list = null;

		// Returns null rather than an empty collection when there is no error. The error code and
		// description in the entry may each be null.
		if (isSourceSystemError()) {
			ManufacturingInstalledBaseServiceError mibError = new ManufacturingInstalledBaseServiceError(
					(out.getErrorCode() != null) ? out.getErrorCode().getValue() : null,
					(out.getErrorDescription() != null) ? out.getErrorDescription().getValue() : null);
			list = new ArrayList<ManufacturingInstalledBaseServiceError>();
			list.add(mibError);
		}

		return list;
	}

	/**
	 * Implementation MUST provide a return statement defaulting to false.
	 * 
	 * @return boolean indication that the source system warnings were
	 *         returned.
	 * @see Transaction#isSourceSystemWarnings()
	 */
	@Override
	public boolean isSourceSystemWarnings() {
		// This adapter never reports warnings.
		return false;
	}

	/**
	 * Implementation MUST provide a return statement defaulting to null.
	 * 
	 * @return The Collection of Warnings contained in the source system reply.
	 *         The Object contained in the Collection is defined individually
	 *         for each technical adapter.
	 * 
	 * @see Transaction#getSourceSystemWarnings()
	 */
	@Override
	public Collection getSourceSystemWarnings() {
		return null;
	}

	@Override
	public void destroy() {
		super.destroy();
	}

}
