/*
 * A manual utility that reads a batch CSV from a fixed local path and inserts it as a new
 * BATCH_REQUEST row. The PL/SQL block inserts an empty blob and returns the new id and the blob
 * locator. The file bytes are then written compressed into that blob before the commit. upload
 * prints any failure rather than rethrowing it.
 */
package com.hp.es.service.batchEntitlement.db;

import com.hp.es.service.db.DbConnectionManager;
import com.hp.ruc.db.BlobUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class BatchRequestUploadTest
{

    /**
     * Placeholders 1 to 6 take column values, and 7 and 8 receive the RETURNING request id and
     * blob locator.
     */
    private static final String INSERT_STATEMENT =
            "begin INSERT INTO BATCH_REQUEST(BR_INCLUDE_CONTRACTS, BR_INCLUDE_OFFERS, BR_USER_FIRST_NAME, "
                    + "BR_USER_LAST_NAME, BR_USER_EMAIL, BR_FILE_NAME, BR_REQUEST) "
                    + "VALUES (?, ?, ?, ?, ?, ?, empty_blob()) "
                    + "RETURNING BR_REQUEST_ID, BR_REQUEST INTO ?, ?; " + "end;";

    public static void main(String[] args)
    {
        upload();
    }

    public static void upload()
    {

        try
        {
            byte[] fileBytes = readFile("C:/home/entitlem/st/trunk/service/test/functional/batch/batch6_tm_capture.csv");

            insertIntoDB(fileBytes);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private static byte[] readFile(String filePath) throws IOException
    {
        File file = new File(filePath);

        InputStream is = new FileInputStream(file);

        // Get the size of the file
        long length = file.length();

        // Create the byte array to hold the data
        byte[] bytes = new byte[(int) length];

        // Read in the bytes
        int offset = 0;
        int numRead = 0;
        // The loop is needed because read may return fewer bytes than requested. It stops when the
        // array is full or when read returns -1 at end of stream.
        while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0)
        {
            offset += numRead;
        }

        // Close the input stream and return bytes
        is.close();
        return bytes;
    }

    private static void insertIntoDB(byte[] fileBytes) throws Exception
    {
        Connection conn = null;
        CallableStatement cs = null;
        ResultSet rs = null;
        try
        {
            conn = DbConnectionManager.getInstance().getWritableConnection();
            // Auto-commit is turned off so the row and its blob content commit together, and a SQL
            // failure rolls back both.
            conn.setAutoCommit(false);

            cs = conn.prepareCall(INSERT_STATEMENT);
            cs.setString(1, "N");
            cs.setString(2, "N");
            cs.setString(3, "Alex");
            cs.setString(4, "Sample");
            cs.setString(5, "alex.sample@mail.example");
            cs.setString(6, "batch6_tm_capture.csv");
            cs.registerOutParameter(7, Types.INTEGER);
            cs.registerOutParameter(8, Types.BLOB);
            cs.execute();

            // The returned locator points at the empty_blob just inserted, so writing to it fills
            // BR_REQUEST.
            Blob blob = cs.getBlob(8);
            BlobUtils.writeCompressedBlob(blob, fileBytes);
            conn.commit();
        }
        catch (SQLException ex)
        {
            // Only SQLException reaches this rollback; any other exception goes straight to the
            // finally block, which closes the statement and connection.
            if (conn != null)
            {
                conn.rollback();
            }
            throw ex;
        }
        finally
        {
            if (cs != null)
            {
                cs.close();
            }
            if (conn != null)
            {
                conn.close();
            }
        }
    }
}
