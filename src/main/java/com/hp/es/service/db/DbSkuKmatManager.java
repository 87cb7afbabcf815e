package com.hp.es.service.db;

import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.OracleHelper;
import com.hp.ruc.db.DataAccessException;
import com.hp.ruc.db.DatabaseDownException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Converts a SKU product number into its KMAT (configurable material) product number through the
 * ODS stored procedure es.sku_kmat_conversion.
 */
public class DbSkuKmatManager {

	private static final DbSkuKmatManager instance = new DbSkuKmatManager();

	private static final String SKU_KMAT_CONVERSION = "{call es.sku_kmat_conversion(?,?)}";

	private DbSkuKmatManager() {
	}

	public static DbSkuKmatManager getInstance() {
		return instance;
	}

	/**
	 * @param sku the SKU product number
	 * @return the KMAT product number, or null if the SKU has none
	 * @throws DatabaseDownException if the database is down
	 * @throws DataAccessException if the procedure fails
	 */
	public String skuKmatConversion(String sku) throws DataAccessException, DatabaseDownException {
		Connection con = null;
		CallableStatement cstmt = null;
		try {
			con = DbConnectionManager.getInstance().getReadonlyConnection();
			cstmt = con.prepareCall(SKU_KMAT_CONVERSION);
			cstmt.setString(1, sku);
			cstmt.registerOutParameter(2, Types.VARCHAR);
			cstmt.execute();
			String kmat = cstmt.getString(2);
			ESLog.debug("SKU " + sku + " converted to KMAT " + kmat);
			return kmat;
		} catch (SQLException e) {
			ESLog.error("DB exception (DbSkuKmatManager.skuKmatConversion), sku=" + sku, e);
			if (OracleHelper.isDatabaseDown(e.getErrorCode())) {
				throw new DatabaseDownException(e);
			}
			DataAccessException dbdaex = new DataAccessException(e);
			dbdaex.setErrorCode(e.getErrorCode());
			throw dbdaex;
		} finally {
			try { if (cstmt != null) cstmt.close(); } catch (Exception e) { ESLog.debug("Exception in finalize", e); }
			try { if (con != null) con.close(); } catch (Exception e) { ESLog.debug("Exception in finalize", e); }
		}
	}
}
