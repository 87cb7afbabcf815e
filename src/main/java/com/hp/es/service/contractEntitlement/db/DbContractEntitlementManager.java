/*
 * Runs three Oracle stored procedures that look up contract entitlement, associated contracts and
 * PrintAdvantage entitlement, and turns their ref cursors into reply data. Each public lookup
 * opens a read-only connection, binds its inputs, registers an integer error-code out parameter
 * plus cursor out parameters, executes once, fetches every cursor, then hands each cursor to a
 * result-set reader that fills the shared EsReplyContext. SQL failures go through throwException,
 * which always throws a typed exception. Cursors, statement and connection are closed and the
 * connection committed in finally blocks. A successful call whose error code is 0 but whose
 * context holds no contracts returns 300 instead.
 */
package com.hp.es.service.contractEntitlement.db;

import com.hp.es.service.contractEntitlement.EsReplyContext;
import com.hp.es.service.db.DbConnectionManager;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.service.util.OracleHelper;
import com.hp.es.xml.service.types.AssociatedContractIdentifierTypeType;
import com.hp.es.xml.service.types.ContractIdentifierTypeType;
import com.hp.ruc.db.DataAccessException;
import com.hp.ruc.db.DatabaseDownException;
import com.hp.ruc.metrics.MetricsEntry;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import org.exolab.castor.types.Date;

/**
 * Instances come only from getNewInstance; each holds the portfolio-filtering value sent to the
 * entitlement procedure and the location map left by the most recent lookup that reads contract
 * locations.
 */
public class DbContractEntitlementManager {

    protected static final String CONTRACT_FILTERING_PORTFOLIO_PROPERTY =
        "es.contractservice.ODS.filtering";

    /**
     * _portfolioFiltering starts with this value and nothing in this class changes it, so the
     * entitlement procedure receives it as input 19.
     */
    protected static final String DEFAULT_CONTRACT_FILTERING_PORTFOLIO_PROPERTY = "G";

    private String _portfolioFiltering = DEFAULT_CONTRACT_FILTERING_PORTFOLIO_PROPERTY;

    /**
     * Taken from ContractLocationResultSetReader during getContractEntitlement or
     * getAssociatedContracts; each such call replaces it, getPrintAdvantageEntitlement leaves it
     * as it was, and it is null until one of the first two reaches its location reader.
     */
    private java.util.HashMap oHeadLocMap = null;  

	/**
	 * Thirty-six placeholders: inputs 1 to 19, the integer error code at 20, and sixteen cursors
	 * at 21 to 36, read in that order into the sixteen result sets of getContractEntitlement.
	 */
	private static final String GET_CONTRACT_ENTITLEMENT =
		"{call es.get_contract_entitlement(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";

    /**
     * Fourteen placeholders: inputs 1 to 7, integer out parameters 8 to 10 for error code, total
     * result size and current chunk size, and cursors 11 to 14.
     */
    private static final String GET_ASSOCIATED_CONTRACTS =
		"{call es.get_associated_contracts(?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";


    /**
     * Nine placeholders: inputs 1 to 3, the integer error code at 4, and cursors 5 to 9.
     */
    private static final String GET_PRINT_ADVANTAGE_ENTITLEMENT =
		"{call es.get_pa_entitlement_6(?,?,?,?,?,?,?,?,?)}";

	/**
	 * Fills context with according to given params.
	 * @param context
	 * @param identifier
	 * @param identifierType
	 * @param dataEntrySite
	 * @param productId
	 * @param serialNumber
	 * @param sourceCustomerId
	 * @param redAccessId
	 * @param redGroupSerialNo
	 * @param mnContractSourceDoc
	 * @param shipToCountryCodeId
	 * @param customerDefinedId
	 * @param entitlementCheckDate
	 * @param activeContractsOnly
	 * @param activeServicesOnly
	 * @param standaloneOffersOnly
	 * @param detailLevel
	 * @param filter_oos_by_country
	 * @param mh
	 * @param isPSGUnitSearch
	 * @return errorCode
	 * @throws DatabaseDownException
	 * @throws DataAccessException
	 * @throws SifException
	 */
    public int getContractEntitlement(EsReplyContext context, String identifier, ContractIdentifierTypeType identifierType, String dataEntrySite, String productId, String serialNumber, String sourceCustomerId, String redAccessId, String redGroupSerialNo, String mnContractSourceDoc, String shipToCountryCodeId, String customerDefinedId, Date entitlementCheckDate, boolean activeContractsOnly, boolean activeServicesOnly, boolean standaloneOffersOnly, OutputDetails detailLevel, boolean filter_oos_by_country, MetricsHandler mh, boolean isPSGUnitSearch) throws DatabaseDownException, DataAccessException, SifException {
		// Connection, statement and every cursor start as null so the finally block can try to
		// close each one however far the try got.
		Connection connection = null;
		CallableStatement callee = null;
        int errorCode = 0;

		ResultSet ohrs = null;
		ResultSet srs = null;
        ResultSet smrs = null;
        ResultSet drs = null;
        ResultSet dmrs = null;
        ResultSet atrs = null;
        ResultSet oosrs = null;
        ResultSet snrs = null;
        ResultSet lrs = null;
        ResultSet clrs = null;
        ResultSet ooslrs = null;
        ResultSet crs = null;
        ResultSet ccrs = null;
        ResultSet ooscrs = null;
        ResultSet ccommrs = null;
        ResultSet sptrs = null;
        // Declared outside the try so the catch block can log the date that was actually bound.
        java.sql.Date checkDate = null;

        // Metrics entries are started only when mh is non-null, and each is reset to null after
        // actionDone so every timed step is finished once.
        MetricsEntry stmtExec = null;
        MetricsEntry getRs = null;
        
        try {
		    // Auto-commit is turned off here and the finally block commits before closing, so the
		    // transaction begun on this connection is ended on every path that obtained one.
		    connection = DbConnectionManager.getInstance().getReadonlyConnection();
            connection.setAutoCommit(false);
		    callee = connection.prepareCall(GET_CONTRACT_ENTITLEMENT);

            // Example: a Castor Date becomes a java.util.Date, whose epoch milliseconds build a
            // java.sql.Date; a null entitlementCheckDate leaves checkDate null, which setDate
            // binds as SQL NULL.
            if (entitlementCheckDate != null) checkDate = new java.sql.Date(entitlementCheckDate.toDate().getTime());

			callee.setString(1, identifier);
			// A null identifierType is bound as SQL NULL instead of having toString called on it;
			// detailLevel is handled the same way at position 16.
			callee.setString(2, identifierType == null ? null : identifierType.toString());
			callee.setString(3, dataEntrySite);
			callee.setString(4, productId);
			callee.setString(5, serialNumber);
			callee.setString(6, sourceCustomerId);
			callee.setString(7, redAccessId);
			callee.setString(8, redGroupSerialNo);
			callee.setString(9, mnContractSourceDoc);
			callee.setString(10, shipToCountryCodeId);
			callee.setString(11, customerDefinedId);
			callee.setDate(12, checkDate);
			// Booleans travel as single letters: true becomes Y and false becomes N, so
			// activeContractsOnly=true binds Y at position 13.
			callee.setString(13, activeContractsOnly ? "Y" : "N");
			callee.setString(14, activeServicesOnly ? "Y" : "N");
			callee.setString(15, standaloneOffersOnly ? "Y" : "N");
			callee.setString(16, detailLevel == null ? null : detailLevel.toDbString());
			callee.setString(17, filter_oos_by_country ? "Y" : "N");
			callee.setString(18, isPSGUnitSearch ? "Y" : "N");
			callee.setString(19, _portfolioFiltering);
			callee.registerOutParameter(20, java.sql.Types.INTEGER);
			// Every cursor slot must be registered before execute, otherwise getObject on
			// positions 21 to 36 cannot return the cursors.
			for (int i = 21; i <= 36; i++) {
				callee.registerOutParameter(i, oracle.jdbc.driver.OracleTypes.CURSOR);
			}
			
			if(mh != null) {
				stmtExec = mh.startEntry("getContEnt_SqlExec");
			}
			// The single round trip to the database; everything read afterwards comes from the out
			// parameters it filled.
			callee.execute();
			if (stmtExec != null) {
				stmtExec.actionDone();
				stmtExec = null;
			}
			
			// The procedure's own status code; it is returned unchanged unless it is 0 and no
			// contract was found, while SQL errors bypass it and go through throwException.
			errorCode = callee.getInt(20);
			
			if(mh != null) {
				getRs = mh.startEntry("getContEnt_GetRS: ohrs");
			}
			// Each cursor is fetched as a ResultSet and timed under its own metrics label; the
			// position-to-variable mapping must match the procedure's cursor order exactly.
			ohrs = (ResultSet) callee.getObject(21);
			if (getRs != null) {
				getRs.actionDone();
				getRs = null;
			}
			
			if(mh != null) {
				getRs = mh.startEntry("getContEnt_GetRS: srs");
			}
			srs = (ResultSet) callee.getObject(22);
			if (getRs != null) {
				getRs.actionDone();
				getRs = null;
			}

			if(mh != null) {
				getRs = mh.startEntry("getContEnt_GetRS: smrs");
			}
			smrs = (ResultSet) callee.getObject(23);
			if (getRs != null) {
				getRs.actionDone();
				getRs = null;
			}

			if(mh != null) {
				getRs = mh.startEntry("getContEnt_GetRS: drs");
			}
			drs = (ResultSet) callee.getObject(24);
			if (getRs != null) {
				getRs.actionDone();
				getRs = null;
			}

			if(mh != null) {
				getRs = mh.startEntry("getContEnt_GetRS: dmrs");
			}
			dmrs = (ResultSet) callee.getObject(25);
			if (getRs != null) {
				getRs.actionDone();
				getRs = null;
			}

			if(mh != null) {
				getRs = mh.startEntry("getContEnt_GetRS: atrs");
			}
			atrs = (ResultSet) callee.getObject(26);
			if (getRs != null) {
				getRs.actionDone();
				getRs = null;
			}

			if(mh != null) {
				getRs = mh.startEntry("getContEnt_GetRS: oosrs");
			}
			oosrs = (ResultSet) callee.getObject(27);
			if (getRs != null) {
				getRs.actionDone();
				getRs = null;
			}

			if(mh != null) {
				getRs = mh.startEntry("getContEnt_GetRS: snrs");
			}
			snrs = (ResultSet) callee.getObject(28);
			if (getRs != null) {
				getRs.actionDone();
				getRs = null;
			}

			if(mh != null) {
				getRs = mh.startEntry("getContEnt_GetRS: lrs");
			}
			lrs = (ResultSet) callee.getObject(29);
			if (getRs != null) {
				getRs.actionDone();
				getRs = null;
			}

			if(mh != null) {
				getRs = mh.startEntry("getContEnt_GetRS: clrs");
			}
			clrs = (ResultSet) callee.getObject(30);
			if (getRs != null) {
				getRs.actionDone();
				getRs = null;
			}

			if(mh != null) {
				getRs = mh.startEntry("getContEnt_GetRS: ooslrs");
			}
			ooslrs = (ResultSet) callee.getObject(31);
			if (getRs != null) {
				getRs.actionDone();
				getRs = null;
			}

			if(mh != null) {
				getRs = mh.startEntry("getContEnt_GetRS: crs");
			}
			crs = (ResultSet) callee.getObject(32);
			if (getRs != null) {
				getRs.actionDone();
				getRs = null;
			}

			if(mh != null) {
				getRs = mh.startEntry("getContEnt_GetRS: ccrs");
			}
			ccrs = (ResultSet) callee.getObject(33);
			if (getRs != null) {
				getRs.actionDone();
				getRs = null;
			}

			if(mh != null) {
				getRs = mh.startEntry("getContEnt_GetRS: ooscrs");
			}
			ooscrs = (ResultSet) callee.getObject(34);
			if (getRs != null) {
				getRs.actionDone();
				getRs = null;
			}

			if(mh != null) {
				getRs = mh.startEntry("getContEnt_GetRS: ccommrs");
			}
			ccommrs = (ResultSet) callee.getObject(35);
			if (getRs != null) {
				getRs.actionDone();
				getRs = null;
			}

			if(mh != null) {
				getRs = mh.startEntry("getContEnt_GetRS: sptrs");
			}
			sptrs = (ResultSet) callee.getObject(36);
			if (getRs != null) {
				getRs.actionDone();
				getRs = null;
			}

		    // All cursors are fetched first, then the readers consume them inside the try, before
		    // the finally block closes them together with the statement and connection; every
		    // reader writes into the same context, starting with obligation headers.
		    ObligationHeaderResultSetReader ohrsr = new ObligationHeaderResultSetReader(context, ohrs);
            ohrsr.run(mh);

            ServiceResultSetReader srsr = new ServiceResultSetReader(context, srs);
            srsr.run(mh);

            SvcModifierResultSetReader smrsr = new SvcModifierResultSetReader(context, smrs);
            smrsr.run(mh);

            DeliverableResultSetReader drsr = new DeliverableResultSetReader(context, drs);
            drsr.run(mh);

            DlvModifierResultSetReader dmrsr = new DlvModifierResultSetReader(context, dmrs);
            dmrsr.run(mh);

            AppliesToResultSetReader atrsr = new AppliesToResultSetReader(context, atrs);
            atrsr.run(mh);

            OOSResultSetReader oosrsr = new OOSResultSetReader(context, oosrs);
            oosrsr.run(mh);

            SerialNumberResultSetReader snrsr = new SerialNumberResultSetReader(context, snrs);
            snrsr.run(mh);

            LocationResultSetReader lrsr = new LocationResultSetReader(context, lrs);
            lrsr.run(mh);

            ContractLocationResultSetReader clrsr = new ContractLocationResultSetReader(context, clrs);
            clrsr.run(mh);
            // Stores this reader's contract-location map on the instance for getOHeadLocMap,
            // replacing any map from an earlier call.
            setOHeadLocMap(clrsr.getOHeadLocMap());

            OOSLocationResultSetReader ooslrsr = new OOSLocationResultSetReader(context, ooslrs);
            ooslrsr.run(mh);

            ContactsResultSetReader crsr = new ContactsResultSetReader(context, crs);
            crsr.run(mh);

            ContractContactResultSetReader ccrsr = new ContractContactResultSetReader(context, ccrs);
            ccrsr.run(mh);

            OOSContactResultSetReader ooscrsr = new OOSContactResultSetReader(context, ooscrs);
            ooscrsr.run(mh);

            ContactCommunicationResultSetReader ccommrsr = new ContactCommunicationResultSetReader(context, ccommrs);
            ccommrsr.run(mh);

            ServiceProductTypeResultSetReader sptrsr = new ServiceProductTypeResultSetReader(context, sptrs);
            sptrsr.run(mh);
		} catch (SQLException e) {

		    // Builds a newline-separated name=value list of the inputs, with booleans shown as the
		    // Y or N that was sent, for the log message written by throwException.
		    String nl = System.getProperty("line.separator");
			StringBuffer buf = new StringBuffer();
			buf.append(nl).append("identifier=").append(identifier).append(nl).append(
				"identifierType=").append(
				identifierType == null ? null : identifierType.toString()).append(nl).append(
				"dataEntrySite=").append(dataEntrySite).append(nl).append(
				"productId=").append(productId).append(nl).append(
				"serialNumber=").append(serialNumber).append(nl).append(
				"sourceCustomerId=").append(sourceCustomerId).append(nl).append(
				"redAccessId=").append(redAccessId).append(nl).append(
				"redGroupSerialNo=").append(redGroupSerialNo).append(nl).append(
				"mnContractSourceDoc=").append(mnContractSourceDoc).append(nl).append(
				"shipToCountryCodeId=").append(shipToCountryCodeId).append(nl).append(
				"customerDefinedId=").append(customerDefinedId).append(nl).append(
				"checkDate=").append(checkDate).append(nl).append(
				"activeContractsOnly=").append(activeContractsOnly ? "Y" : "N").append(nl).append(
				"activeServicesOnly=").append(activeServicesOnly ? "Y" : "N").append(nl).append(
				"detailLevel=").append(detailLevel == null ? null : detailLevel.toDbString());
			// throwException always throws, so after a SQL error only the finally block runs and
			// the error-code check below is never reached.
			throwException(e, "DbContractEntitlementManager.getContractEntitlement", buf.toString());

		} finally {
            // Each close has its own try so one failure does not stop the rest; a cursor never
            // fetched is still null here, and the exception from closing it is only logged at
            // debug level.
            try { ohrs.close(); } catch (Exception ig) { ESLog.debug("error in finally", ig); }
            try { srs.close(); } catch (Exception ig) { ESLog.debug("error in finally", ig); }
            try { smrs.close(); } catch (Exception ig) { ESLog.debug("error in finally", ig); }
            try { drs.close(); } catch (Exception ig) { ESLog.debug("error in finally", ig); }
            try { dmrs.close(); } catch (Exception ig) { ESLog.debug("error in finally", ig); }
            try { atrs.close(); } catch (Exception ig) { ESLog.debug("error in finally", ig); }
            try { oosrs.close(); } catch (Exception ig) { ESLog.debug("error in finally", ig); }
            try { snrs.close(); } catch (Exception ig) { ESLog.debug("error in finally", ig); }
            try { lrs.close(); } catch (Exception ig) { ESLog.debug("error in finally", ig); }
            try { clrs.close(); } catch (Exception ig) { ESLog.debug("error in finally", ig); }
            try { ooslrs.close(); } catch (Exception ig) { ESLog.debug("error in finally", ig); }
            try { crs.close(); } catch (Exception ig) { ESLog.debug("error in finally", ig); }
            try { ccrs.close(); } catch (Exception ig) { ESLog.debug("error in finally", ig); }
            try { ooscrs.close(); } catch (Exception ig) { ESLog.debug("error in finally", ig); }
            try { ccommrs.close(); } catch (Exception ig) { ESLog.debug("error in finally", ig); }
            try { sptrs.close(); } catch (Exception ig) { ESLog.debug("error in finally", ig); }

            try { callee.close(); } catch (Exception ig) { ESLog.debug("error in finally", ig); }
            // Commit happens after cursors and statement are closed and before the connection
            // itself is closed.
            try { connection.commit(); } catch (Exception ig) { ESLog.debug("error in finally", ig); }
            try { connection.close(); } catch (Exception ig) { ESLog.debug("error in finally", ig); }
        }
            
        // Example: the procedure returns 0 but no reader added a contract, so 300 is returned; a
        // nonzero code from the procedure is kept even when contracts were read.
        if (errorCode == 0 && context.getContracts().isEmpty()) {
            errorCode = 300;
        }
		return errorCode;
    }

	/**
	 * Fills the context.
	 * @param context
	 * @param identifier
	 * @param identifierType
	 * @param contactList
	 * @param shipToCountryCode
	 * @param activeContractsOnly
	 * @param chunkSize
	 * @param chunkPosition
	 * @param mh
	 * @return errorCode
	 * @throws DatabaseDownException
	 * @throws DataAccessException
	 * @throws SifException
	 */
	public int getAssociatedContracts(EsReplyContext context, String identifier, AssociatedContractIdentifierTypeType identifierType, String contactList, String shipToCountryCode, boolean activeContractsOnly, int chunkSize, int chunkPosition, MetricsHandler mh) throws DatabaseDownException, DataAccessException, SifException {
		// Follows the same flow as getContractEntitlement, with paging inputs and four cursors:
		// headers, service product types, contract locations and contract contacts.
		Connection connection = null;
		CallableStatement callee = null;
        int errorCode = 0;
        int currentChunkSize = 0;
        int totalResultSize = 0;

		ResultSet ohrs = null;
		ResultSet clrs = null;
        ResultSet ccrs = null;
        ResultSet sptrs = null;

        MetricsEntry stmtExec = null;
        MetricsEntry getRs = null;
        
        try {
			connection = DbConnectionManager.getInstance().getReadonlyConnection();
            connection.setAutoCommit(false);
			callee = connection.prepareCall(GET_ASSOCIATED_CONTRACTS);

			callee.setString(1, identifier);
			callee.setString(2, identifierType == null ? null : identifierType.toString());
			callee.setString(3, contactList);
			callee.setString(4, shipToCountryCode);
			callee.setString(5, activeContractsOnly ? "Y" : "N");
			// chunkSize and chunkPosition are passed through without checks; the procedure reports
			// the total and current chunk sizes back through positions 9 and 10.
			callee.setInt(6, chunkSize);
			callee.setInt(7, chunkPosition);
			callee.registerOutParameter(8, java.sql.Types.INTEGER);
			callee.registerOutParameter(9, java.sql.Types.INTEGER);
			callee.registerOutParameter(10, java.sql.Types.INTEGER);
			for (int i = 11; i <= 14; i++) {
				callee.registerOutParameter(i, oracle.jdbc.driver.OracleTypes.CURSOR);
			}
			
			if(mh != null) {
				stmtExec = mh.startEntry("getAssCon_SqlExec");
			}
			callee.execute();
			if (stmtExec != null) {
				stmtExec.actionDone();
				stmtExec = null;
			}
			
			errorCode = callee.getInt(8);
			// The paging counts are stored on the context right after execute, before any cursor
			// is read, so they are already set if a later step fails.
			totalResultSize = callee.getInt(9);
		    context.setTotalResultSize(totalResultSize);
			currentChunkSize = callee.getInt(10);
            context.setCurrentChunkSize(currentChunkSize);
			
			if(mh != null) {
				getRs = mh.startEntry("getAssCon_GetRS: ohrs");
			}
			ohrs = (ResultSet) callee.getObject(11);
			if (getRs != null) {
				getRs.actionDone();
				getRs = null;
			}
			
			if(mh != null) {
				getRs = mh.startEntry("getAssCon_GetRS: clrs");
			}
			// Cursors are not read in numeric order: 11 holds headers, 12 service product types,
			// 13 contract locations and 14 contract contacts.
			clrs = (ResultSet) callee.getObject(13);
			if (getRs != null) {
				getRs.actionDone();
				getRs = null;
			}

			if(mh != null) {
				getRs = mh.startEntry("getAssCon_GetRS: ccrs");
			}
			ccrs = (ResultSet) callee.getObject(14);
			if (getRs != null) {
				getRs.actionDone();
				getRs = null;
			}

			if(mh != null) {
				getRs = mh.startEntry("getAssCon_GetRS: sptrs");
			}
			sptrs = (ResultSet) callee.getObject(12);
			if (getRs != null) {
				getRs.actionDone();
				getRs = null;
			}

		    // Headers are read first, then service product types, locations and contacts; the
		    // location reader's map again replaces oHeadLocMap.
		    ObligationHeaderResultSetReader ohrsr = new ObligationHeaderResultSetReader(context, ohrs);
            ohrsr.run(mh);

            ServiceProductTypeResultSetReader sptrsr = new ServiceProductTypeResultSetReader(context, sptrs);
            sptrsr.run(mh);

            ContractLocationResultSetReader clrsr = new ContractLocationResultSetReader(context, clrs);
            clrsr.run(mh);
            setOHeadLocMap(clrsr.getOHeadLocMap());

            ContractContactResultSetReader ccrsr = new ContractContactResultSetReader(context, ccrs);
            ccrsr.run(mh);
        } catch (SQLException e) {
		    String nl = System.getProperty("line.separator");
			StringBuffer buf = new StringBuffer();
			buf.append(nl).append("identifier=").append(identifier).append(nl).append(
				"identifierType=").append(
				identifierType == null ? null : identifierType.toString()).append(nl).append(
				"contactList=").append(contactList).append(nl).append(
				"shipToCountryCode=").append(shipToCountryCode).append(nl).append(
				"activeContractsOnly=").append(activeContractsOnly ? "Y" : "N").append(nl).append(
				"chunkSize=").append(chunkSize).append(nl).append(
				"chunkPosition=").append(chunkPosition);
			throwException(e, "DbContractEntitlementManager.getAssociatedContracts", buf.toString());

		} finally {
            try { ohrs.close(); } catch (Exception ig) { ESLog.debug("error in finalize", ig); }
            try { clrs.close(); } catch (Exception ig) { ESLog.debug("error in finalize", ig); }
            try { ccrs.close(); } catch (Exception ig) { ESLog.debug("error in finalize", ig); }
            try { sptrs.close(); } catch (Exception ig) { ESLog.debug("error in finalize", ig); }

            try { callee.close(); } catch (Exception ig) { ESLog.debug("error in finalize", ig); }
            try { connection.commit(); } catch (Exception ig) { ESLog.debug("error in finalize", ig); }
            try { connection.close(); } catch (Exception ig) { ESLog.debug("error in finalize", ig); }
			// Calls actionDone on any metrics entry still open because an exception interrupted
			// its step.
			if (stmtExec != null) {
				stmtExec.actionDone();
				stmtExec = null;
			}
			if (getRs != null) {
				getRs.actionDone();
				getRs = null;
			}
        }
            
        if (errorCode == 0 && context.getContracts().isEmpty()) {
            errorCode = 300;
        }
		return errorCode;
    }
    
	/**
	 * Returns PrintAdvantage all offers.
	 * 
	 * @param context
	 * @param identifier
	 * @param identifierType
	 * @param isoCountryCode
	 * @param outputDetails
	 * @param mh
	 * @return errorCode
	 * @throws DatabaseDownException
	 * @throws DataAccessException
	 * @throws SifException
	 */
    public int getPrintAdvantageEntitlement(EsReplyContext context, String identifier, ContractIdentifierTypeType identifierType, String isoCountryCode, OutputDetails outputDetails, MetricsHandler mh) throws DatabaseDownException, DataAccessException, SifException {
		// Same pattern with three inputs, one error code and five cursors; this method does not
		// touch oHeadLocMap.
		Connection connection = null;
		CallableStatement callee = null;
        int errorCode = 0;

		ResultSet ohrs = null;
		ResultSet srs = null;
        ResultSet atrs = null;
        ResultSet oosrs = null;
        ResultSet strs = null;

        try {
		    connection = DbConnectionManager.getInstance().getReadonlyConnection();
            connection.setAutoCommit(false);
		    callee = connection.prepareCall(GET_PRINT_ADVANTAGE_ENTITLEMENT);

			callee.setString(1, identifier);
			callee.setString(2, identifierType == null ? null : identifierType.toString());
			callee.setString(3, isoCountryCode);
			callee.registerOutParameter(4, java.sql.Types.INTEGER);
			for (int i = 5; i <= 9; i++) {
				callee.registerOutParameter(i, oracle.jdbc.driver.OracleTypes.CURSOR);
			}
			
			// Unlike the other two methods, the metrics entries here are locals declared inside
			// the try and are not reset after actionDone; getRs is reassigned for each cursor.
			MetricsEntry stmtExec = null;
			if(mh != null) {
				stmtExec = mh.startEntry("getPAEnt_SqlExec");
			}
			callee.execute();
			if(mh != null) {
				if (stmtExec != null) {
					stmtExec.actionDone();
				}
			}
			
			// The error code is read before the cursors, and the 300 rule is applied only after
			// the finally block.
			errorCode = callee.getInt(4);

			MetricsEntry getRs = null;
			if(mh != null) {
				getRs = mh.startEntry("getPAEnt_GetRS: ohrs");
			}
			ohrs = (ResultSet) callee.getObject(5);
			if(mh != null) {
				if (getRs != null) {
					getRs.actionDone();
				}
			}
			
			if(mh != null) {
				getRs = mh.startEntry("getPAEnt_GetRS: srs");
			}
			srs = (ResultSet) callee.getObject(6);
			if(mh != null) {
				if (getRs != null) {
					getRs.actionDone();
				}
			}

			if(mh != null) {
				getRs = mh.startEntry("getPAEnt_GetRS: atrs");
			}
			atrs = (ResultSet) callee.getObject(7);
			if(mh != null) {
				if (getRs != null) {
					getRs.actionDone();
				}
			}

			if(mh != null) {
				getRs = mh.startEntry("getPAEnt_GetRS: oosrs");
			}
			oosrs = (ResultSet) callee.getObject(8);
			if(mh != null) {
				if (getRs != null) {
					getRs.actionDone();
				}
			}

			if(mh != null) {
				getRs = mh.startEntry("getPAEnt_GetRS: strs");
			}
			strs = (ResultSet) callee.getObject(9);
			if(mh != null) {
				if (getRs != null) {
					getRs.actionDone();
				}
			}

		    ObligationHeaderResultSetReader ohrsr = new ObligationHeaderResultSetReader(context, ohrs);
            ohrsr.run(mh);

            ServiceResultSetReader srsr = new ServiceResultSetReader(context, srs);
            srsr.run(mh);

            AppliesToResultSetReader atrsr = new AppliesToResultSetReader(context, atrs);
            atrsr.run(mh);

            OOSResultSetReader oosrsr = new OOSResultSetReader(context, oosrs);
            oosrsr.run(mh);

            // The fifth cursor is handed to the service product type reader.
            ServiceProductTypeResultSetReader strsr = new ServiceProductTypeResultSetReader(context, strs);
            strsr.run(mh);
		} catch (SQLException e) {

		    String nl = System.getProperty("line.separator");
			StringBuffer buf = new StringBuffer();
			buf.append(nl).append("identifier=").append(identifier).append(nl).append(
				"identifierType=").append(
				identifierType == null ? null : identifierType.toString()).append(nl).append(
				"isoCountryCode=").append(isoCountryCode);
			throwException(e, "DbContractEntitlementManager.getPrintAdvantageEntitlement", buf.toString());
		} finally {
            try { ohrs.close(); } catch (Exception ig) { ESLog.debug("error in finalize", ig); }
            try { srs.close(); } catch (Exception ig) { ESLog.debug("error in finalize", ig); }
            try { atrs.close(); } catch (Exception ig) { ESLog.debug("error in finalize", ig); }
            try { oosrs.close(); } catch (Exception ig) { ESLog.debug("error in finalize", ig); }
            try { strs.close(); } catch (Exception ig) { ESLog.debug("error in finalize", ig); }

            try { callee.close(); } catch (Exception ig) { ESLog.debug("error in finalize", ig); }
            try { connection.commit(); } catch (Exception ig) { ESLog.debug("error in finalize", ig); }
            try { connection.close(); } catch (Exception ig) { ESLog.debug("error in finalize", ig); }
        }
            
        // Same rule as the other lookups: status 0 with an empty contract list is reported as 300.
        if (errorCode == 0 && context.getContracts().isEmpty()) {
            errorCode = 300;
        }
		return errorCode;
    }
	/**
	 * Get DbContractEntitlementManager.
	 * @return DbContractEntitlementManager
	 */
	public static DbContractEntitlementManager getNewInstance() {
		// Returns a new object on each call; with the constructor private this is the only way to
		// get one, and each instance keeps its own location map.
		return new DbContractEntitlementManager();
	}

	private DbContractEntitlementManager() {
		
	}
    /**
     * Turns a SQLException into one of three exceptions and always throws. Order matters: a vendor
     * code that OracleHelper reports as database-down wins first; otherwise a message containing
     * ORA-06502 is logged at info and becomes SifException code 201; anything else is logged at
     * error with the parameter list and rethrown as DataAccessException.
     */
    private void throwException(SQLException e, String methodName, String paramList) throws DatabaseDownException, DataAccessException, SifException {

        if (OracleHelper.isDatabaseDown(e.getErrorCode())) {
            throw new DatabaseDownException(e);
        }
        String message = e.getMessage();
		// This case is chosen by searching the message text, not the error code; a null message
		// falls through to the generic branch.
		if (message != null && message.indexOf("ORA-06502") != -1) {
			ESLog.info("DB exception (" + methodName + "): One of the parameter is too long: " + paramList, e);
			throw ErrorFactory.getSifException(201, "One of the parameters are too long.");
		}
        ESLog.error("Unknown DB exception (" + methodName + "): The procedure was called with following parameter:" + paramList, e);
		DataAccessException exception = new DataAccessException(e);
		// The vendor error code from e is also set on the wrapper exception.
		exception.setErrorCode(e.getErrorCode());
        throw exception;
    }
    
	/**
	 * Returns the field itself, so callers hold the same object that destroy later empties; it is
	 * null before any lookup that reads contract locations.
	 */
	public java.util.HashMap getOHeadLocMap() {
		return oHeadLocMap;
	}
	private void setOHeadLocMap(java.util.HashMap headLocMap) {
		oHeadLocMap = headLocMap;
	}
	/**
	 * Empties the stored map in place, which also empties it for any caller holding the reference
	 * from getOHeadLocMap; the field stays set, and a null map is skipped.
	 */
	public void destroy() {
		if(oHeadLocMap != null) {
			oHeadLocMap.clear();
		}
	}
}
