/*
 * Creates and versions the SQLite file SASDB.db at version 2, defining the PRODUCTS, CONTENTS and
 * TAGS tables that DBHandler reads and writes. The Android open-helper calls onCreate for a new
 * file and onUpgrade for an older version, and both paths run the three static create methods.
 * Each create method drops its table first, so calling it wipes that table's data, and the public
 * static methods let other code rebuild a single table.
 */
package com.samsung.ativhelp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.ativhelp.common.Util;

public class DBHelper extends SQLiteOpenHelper {
    public DBHelper(Context context) {
        super(context, "SASDB.db" , null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        createPRODUCTS(db);
        createCONTENTS(db);
        createTAGS(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading just recreates all three tables, so any stored products, contents and tags are
        // dropped on a version change.
        onCreate(db);
    }

    public static void createPRODUCTS(SQLiteDatabase db) {
        String createPRODUCTDb = "";

        createPRODUCTDb += " Create Table PRODUCTS ( ";
        // AUTOINCREMENT makes SQLite track the last id in SQLITE_SEQUENCE, which DBHandler's
        // truncate methods reset.
        createPRODUCTDb += " prod_idx" + "\t\t" + "INTEGER" + "\t" + "primary key" + "\t"
                + "AUTOINCREMENT, ";
        createPRODUCTDb += " prod_type" + "\t\t" + "TEXT, ";
        createPRODUCTDb += " prod_main" + "\t\t" + "TEXT, ";
        createPRODUCTDb += " prod_name" + "\t\t" + "TEXT );";

        db.execSQL("Drop Table IF EXISTS PRODUCTS ");
        db.execSQL(createPRODUCTDb);
        Util.sLog.d("DB", "Create PRODUCTS Table......OK");
    }

    public static void createCONTENTS(SQLiteDatabase db) {
        String createCONTENTSDb = "";

        createCONTENTSDb += " Create Table CONTENTS ( ";
        createCONTENTSDb += " idx" + "\t\t\t" + "INTEGER" + "\t\t" + "primary key" + "\t\t"
                + "AUTOINCREMENT, ";
        createCONTENTSDb += " contentIdx" + "\t\t" + "INTEGER" + "\t\t" + "not null, ";
        createCONTENTSDb += " contentType" + "\t" + "TEXT, ";
        createCONTENTSDb += " isNew" + "\t\t\t" + "INTEGER, ";
        createCONTENTSDb += " isFavorite" + "\t\t" + "INTEGER ";
        createCONTENTSDb += " ) ";

        db.execSQL("Drop Table IF EXISTS CONTENTS ");
        db.execSQL(createCONTENTSDb);
        Util.sLog.d("DB", "Create CONTENTS Table......OK");
    }

    public static void createTAGS(SQLiteDatabase db) {
        String createTAGSDb = "";

        createTAGSDb += " Create Table TAGS ( ";
        // language is the primary key, so TAGS holds at most one row per language.
        createTAGSDb += " language" + "\t" + "TEXT" + "\t" + "primary key, ";
        createTAGSDb += " tags" + "\t\t" + "TEXT );";

        db.execSQL("Drop Table IF EXISTS TAGS ");
        db.execSQL(createTAGSDb);
        Util.sLog.d("DB", "Create TAGS Table......OK");
    }

    public static void resetAllData(SQLiteDatabase db) {
    }
}
