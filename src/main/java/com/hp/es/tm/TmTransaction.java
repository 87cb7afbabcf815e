/*
 * Holds one TM_TRANSACTION row as a map from column name to value. Each setter puts exactly one
 * column, boxing primitives or turning millisecond values into JDBC Timestamp or Date objects, and
 * getTransactionId reads its column back. Because the map is a LinkedHashMap, iteration follows
 * the order in which each column was first set; setting a column again replaces the value but
 * keeps its place.
 */
package com.hp.es.tm;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One row of the TM table TM_TRANSACTION: the logged facts of one ES transaction (request fields,
 * reply summary, timing). The values are kept by column name; columns never set stay NULL.
 */
public class TmTransaction {

	/** column name -> value, in the order they were set */
	private final Map<String, Object> columns = new LinkedHashMap<String, Object>();

	/**
	 * @return the column values of the row
	 */
	public Map<String, Object> getColumns() {
		// Returns the live map, not a copy, so changes made through it alter this row.
		return columns;
	}

	public BigDecimal getTransactionId() {
		// Returns null when the ID was never set; a value of another type put through getColumns
		// would fail this cast.
		return (BigDecimal) columns.get("TM_TRANSACTION_ID");
	}

	public void setTransactionId(BigDecimal transactionId) {
		// A null argument still adds the key, so containsKey becomes true with a null value. The
		// same holds for every setter taking an object.
		columns.put("TM_TRANSACTION_ID", transactionId);
	}

	public void setStartDate(long startDate) {
		// The argument is milliseconds since the epoch, and the Timestamp keeps the full value,
		// including the time of day.
		columns.put("START_DATE", new Timestamp(startDate));
	}

	public void setResponseTime(long responseTime) {
		// Stored as a Long, whereas the two counts below are stored as Integer.
		columns.put("RESPONSE_TIME", Long.valueOf(responseTime));
	}

	public void setEsVersion(String esVersion) {
		columns.put("ES_VERSION", esVersion);
	}

	public void setAppClientId(String appClientId) {
		columns.put("APP_CLIENT_ID", appClientId);
	}

	public void setEsOperation(String esOperation) {
		columns.put("ES_OPERATION", esOperation);
	}

	public void setReplySn(String replySn) {
		// Reply summary columns use the REPLY_ prefix and request columns use REQ_; both groups
		// live in the one map.
		columns.put("REPLY_SN", replySn);
	}

	public void setReplyPn(String replyPn) {
		columns.put("REPLY_PN", replyPn);
	}

	public void setReplyProductLine(String replyProductLine) {
		columns.put("REPLY_PRODUCT_LINE", replyProductLine);
	}

	public void setReplyCountryCode(String replyCountryCode) {
		columns.put("REPLY_COUNTRY_CODE", replyCountryCode);
	}

	public void setReplyNbContracts(int replyNbContracts) {
		columns.put("REPLY_NB_CONTRACTS", Integer.valueOf(replyNbContracts));
	}

	public void setReplyNbWarranties(int replyNbWarranties) {
		columns.put("REPLY_NB_WARRANTIES", Integer.valueOf(replyNbWarranties));
	}

	public void setReplyWarningCodes(String replyWarningCodes) {
		// The warning codes are stored as one string exactly as given; this setter does no joining
		// or trimming.
		columns.put("REPLY_WARNING_CODES", replyWarningCodes);
	}

	public void setReplyResponseCode(String replyResponseCode) {
		columns.put("REPLY_RESPONSE_CODE", replyResponseCode);
	}

	public void setReqEntitleCheckDate(long reqEntitleCheckDate) {
		// A java.sql.Date built from milliseconds keeps the time of day in its value; nothing here
		// truncates it to midnight.
		columns.put("REQ_ENTITLE_CHECK_DATE", new java.sql.Date(reqEntitleCheckDate));
	}

	public void setReqProofPurchaseDate(long reqProofPurchaseDate) {
		// Uses the same millisecond conversion as the check date.
		columns.put("REQ_PROOF_PURCHASE_DATE", new java.sql.Date(reqProofPurchaseDate));
	}

	public void setReqCountryCode(String value) {
		// Request strings are stored as given, with no trimming or blank-to-null handling.
		columns.put("REQ_COUNTRY_CODE", value);
	}

	public void setReqSourceSystem(String value) {
		columns.put("REQ_SOURCE_SYSTEM", value);
	}

	public void setReqCarePackSn(String value) {
		columns.put("REQ_CARE_PACK_SN", value);
	}

	public void setReqCarePackPn(String value) {
		columns.put("REQ_CARE_PACK_PN", value);
	}

	public void setReqSn(String value) {
		columns.put("REQ_SN", value);
	}

	public void setReqProductId(String value) {
		columns.put("REQ_PRODUCT_ID", value);
	}

	public void setReqSparepartNumber(String value) {
		columns.put("REQ_SPAREPART_NUMBER", value);
	}

	public void setReqDateCode(String value) {
		columns.put("REQ_DATE_CODE", value);
	}

	public void setReqServiceId(String value) {
		columns.put("REQ_SERVICE_ID", value);
	}

	public void setReqMarketSegment(String value) {
		columns.put("REQ_MARKET_SEGMENT", value);
	}

	public void setReqGeoCode(String value) {
		columns.put("REQ_GEO_CODE", value);
	}

	public void setReqSvcAgreementId(String value) {
		columns.put("REQ_SVC_AGREEMENT_ID", value);
	}

	public void setReqContractId(String value) {
		columns.put("REQ_CONTRACT_ID", value);
	}

	public void setReqContractIdType(String value) {
		columns.put("REQ_CONTRACT_ID_TYPE", value);
	}

	public void setReqAssociateCid(String value) {
		columns.put("REQ_ASSOCIATE_CID", value);
	}

	public void setReqAssociateCidType(String value) {
		columns.put("REQ_ASSOCIATE_CID_TYPE", value);
	}

	public void setReqPersonId(String value) {
		columns.put("REQ_PERSON_ID", value);
	}

	public void setReqOfferCode(String value) {
		columns.put("REQ_OFFER_CODE", value);
	}

	public void setReqProductType(String value) {
		columns.put("REQ_PRODUCT_TYPE", value);
	}

	public void setReqDataEntrySite(String value) {
		columns.put("REQ_DATA_ENTRY_SITE", value);
	}

	public void setReqSourceCustomerId(String value) {
		columns.put("REQ_SOURCE_CUSTOMER_ID", value);
	}

	public void setReqRedAccessId(String value) {
		columns.put("REQ_RED_ACCESS_ID", value);
	}

	public void setReqMnContractSourceDoc(String value) {
		columns.put("REQ_MN_CONTRACT_SOURCE_DOC", value);
	}

	public void setReqRedGroupSn(String value) {
		columns.put("REQ_RED_GROUP_SN", value);
	}

	public void setReqCustomerDefinedId(String value) {
		columns.put("REQ_CUSTOMER_DEFINED_ID", value);
	}

	public void setReqActiveContractsOnly(boolean value) {
		// Booleans are stored as Boolean.TRUE or Boolean.FALSE, so once set these columns never
		// hold null.
		columns.put("REQ_ACTIVE_CONTRACTS_ONLY", Boolean.valueOf(value));
	}

	public void setReqActiveServicesOnly(boolean value) {
		columns.put("REQ_ACTIVE_SERVICES_ONLY", Boolean.valueOf(value));
	}

	public void setReqActiveWarrantyOnly(boolean value) {
		columns.put("REQ_ACTIVE_WARRANTY_ONLY", Boolean.valueOf(value));
	}

	public void setReqIncludeAddress(boolean value) {
		columns.put("REQ_INCLUDE_ADDRESS", Boolean.valueOf(value));
	}

	public void setReqIncludeContacts(boolean value) {
		columns.put("REQ_INCLUDE_CONTACTS", Boolean.valueOf(value));
	}

	public void setReqIncludeOffers(boolean value) {
		columns.put("REQ_INCLUDE_OFFERS", Boolean.valueOf(value));
	}

	public void setReqIncludeDeliverables(boolean value) {
		columns.put("REQ_INCLUDE_DELIVERABLES", Boolean.valueOf(value));
	}

	public void setReqIncludeModifiers(boolean value) {
		columns.put("REQ_INCLUDE_MODIFIERS", Boolean.valueOf(value));
	}

	public void setReqIncludeWorkings(boolean value) {
		columns.put("REQ_INCLUDE_WORKINGS", Boolean.valueOf(value));
	}

	public void setReqIncludeWarranty(boolean value) {
		columns.put("REQ_INCLUDE_WARRANTY", Boolean.valueOf(value));
	}

	public void setReqIncludeCats(boolean value) {
		columns.put("REQ_INCLUDE_CATS", Boolean.valueOf(value));
	}

	public void setReqIncludeContracts(boolean value) {
		columns.put("REQ_INCLUDE_CONTRACTS", Boolean.valueOf(value));
	}

	public void setReqIncludeServiceNote(boolean value) {
		columns.put("REQ_INCLUDE_SERVICE_NOTE", Boolean.valueOf(value));
	}

	public void setReqIncludeUniqueOffers(boolean value) {
		columns.put("REQ_INCLUDE_UNIQUE_OFFERS", Boolean.valueOf(value));
	}

	public void setReqIncludeUniqueDeliver(boolean value) {
		columns.put("REQ_INCLUDE_UNIQUE_DELIVER", Boolean.valueOf(value));
	}

	public void setReqIncludeOoses(boolean value) {
		columns.put("REQ_INCLUDE_OOSES", Boolean.valueOf(value));
	}

	public void setReqStandaloneOffersOnly(boolean value) {
		columns.put("REQ_STANDALONE_OFFERS_ONLY", Boolean.valueOf(value));
	}

	public void setReqIncludeSoftwareLevelCatrgory(boolean value) {
		// The column key is shorter than the setter name, so read it back as
		// REQ_INCLUDE_SOFTWARE_LEVEL_CAT.
		columns.put("REQ_INCLUDE_SOFTWARE_LEVEL_CAT", Boolean.valueOf(value));
	}

	public void setReqIncludeSpecialInstructions(boolean value) {
		// The column key is likewise shortened, to REQ_INCLUDE_SPECIAL_INSTR.
		columns.put("REQ_INCLUDE_SPECIAL_INSTR", Boolean.valueOf(value));
	}

	public void setReqIncludeCustomerIndicator(boolean value) {
		columns.put("REQ_INCLUDE_CUSTOMER_INDICATOR", Boolean.valueOf(value));
	}

	public void setReqIncludeFounctionalLocation(boolean value) {
		// The setter name is spelled differently from its column key,
		// REQ_INCLUDE_FUNCTIONAL_LOCATION, and the key is what lands in the map.
		columns.put("REQ_INCLUDE_FUNCTIONAL_LOCATION", Boolean.valueOf(value));
	}

	public void setReqServiceAbleProductsOnly(boolean value) {
		columns.put("REQ_SERVICEABLE_PRODUCTS_ONLY", Boolean.valueOf(value));
	}

	public void setReqConsumerBusinessLogicNeeded(boolean value) {
		// The column key REQ_CONSUMER_BUSINESS_LOGIC drops the last word of the setter name.
		columns.put("REQ_CONSUMER_BUSINESS_LOGIC", Boolean.valueOf(value));
	}

	public void setReqTotalResultSize(long value) {
		// The three paging values are boxed as Long.
		columns.put("REQ_TOTAL_RESULT_SIZE", Long.valueOf(value));
	}

	public void setReqChunkSize(long value) {
		columns.put("REQ_CHUNK_SIZE", Long.valueOf(value));
	}

	public void setReqChunkPosition(long value) {
		// The chunk position is kept as given; no check ties it to the chunk size or the total
		// result size.
		columns.put("REQ_CHUNK_POSITION", Long.valueOf(value));
	}

	@Override
	public String toString() {
		// Prints the map in insertion order, for example TmTransaction{TM_TRANSACTION_ID=5,
		// ES_OPERATION=op}.
		return "TmTransaction" + columns;
	}
}
