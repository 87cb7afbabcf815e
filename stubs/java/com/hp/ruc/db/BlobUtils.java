// Stands in for com.hp.ruc.db.BlobUtils of HP's RUC library: writes data compressed into a BLOB.
package com.hp.ruc.db;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.zip.GZIPOutputStream;

/**
 * Helpers for BLOB columns.
 */
public final class BlobUtils {

	private BlobUtils() {
	}

	/**
	 * Writes the bytes GZIP-compressed into the blob, from its start.
	 * @param blob the blob to fill
	 * @param data the uncompressed bytes
	 */
	public static void writeCompressedBlob(Blob blob, byte[] data) throws SQLException, IOException {
		OutputStream out = new GZIPOutputStream(blob.setBinaryStream(1));
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}
}
