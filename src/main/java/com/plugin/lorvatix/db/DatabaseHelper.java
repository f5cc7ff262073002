/*
 * Opens the SQLite database named by dbName at version 1 and gives callers statement execution,
 * raw queries and inserts. onCreate and onUpgrade build no schema, so tables come from callers
 * through executeSQL. Failures in executeSQL and getSQL are not thrown; they are recorded in
 * dbpass and e_msg. Nothing here resets those two fields, so dbpass stays false once set.
 */
package com.plugin.lorvatix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    static final String dbName = "cementDB";
    public static int db_version = 1;

    /**
     * Row count of the last successful getSQL query.
     */
    public long rpc = 0;
    public boolean dbpass = true;
    public String e_msg = "No message";
    /**
     * Set by the onCreate and onOpen callbacks, which run during getWritableDatabase. closedb
     * needs such an open first, or it dereferences null.
     */
    SQLiteDatabase dbInstance = null;

    public DatabaseHelper(Context context) {
        super(context, dbName, null, db_version);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        dbInstance = db;

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        dbInstance = db;

    }

    /**
     * execute Sql
     *
     * @param sql
     */
    public void executeSQL(String sql) {
        // Any failure is recorded in dbpass and e_msg together with the statement text, rather
        // than thrown to the caller.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            if (db == null) {
                dbpass = false;
                e_msg = "db not created @executeSQL";
            } else {
                db.execSQL(sql);
            }
        } catch (SQLException se) {
            dbpass = false;
            e_msg = " Error :" + se.getMessage() + " Sql :" + sql;
        } catch (Exception e) {
            dbpass = false;
            e_msg = "Error :" + e.getMessage() + " Sql :" + sql;
        }
    }

    /**
     * run the sql query
     *
     * @param sql
     * @return the cursor, or null on failure
     */
    public Cursor getSQL(String sql) {
        // Returns the cursor still open; the caller owns it and must close it.
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            if (db == null) {
                dbpass = false;
                e_msg = "db not created @executeSQL";
            } else {
                cursor = db.rawQuery(sql, null);
                // getCount makes the cursor actually run the statement, so errors surface inside
                // this try. Non-select statements passed here are also executed by this call.
                rpc = cursor.getCount();
            }
        } catch (Exception e) {
            dbpass = false;
            e_msg = "Error :" + e.getMessage() + " Sql :" + sql;
        }
        return cursor;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Exceptions are not caught here, and the row id returned by insert is dropped.
     */
    public void insertRecord(String p_tableName, String p_nullableCol, ContentValues p_cv) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Inserting Row
        db.insert(p_tableName, p_nullableCol, p_cv);

    }


    /**
     * Closes the database instance captured by the open callbacks.
     */
    public void closedb() {
        dbInstance.close();
    }

}
