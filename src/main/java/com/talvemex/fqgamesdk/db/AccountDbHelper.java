/*
 * Creates the SQLite file fq_account.db holding a single account table, which
 * AccountDao.saveAccount writes into.
 */
package com.talvemex.fqgamesdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The accounts this device has logged in with, one row per uid (see AccountDao).
 */
public class AccountDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "fq_account.db";
    /**
     * SQLiteOpenHelper runs onCreate only when the file does not exist yet. An installed database
     * keeps its schema until this number rises, which makes it call onUpgrade.
     */
    private static final int DB_VERSION = 1;

    public AccountDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // uid is the primary key, so no two rows share a uid. is_whitelist is stored as TEXT, and
        // timestamp as an INTEGER.
        db.execSQL("CREATE TABLE account (uid TEXT PRIMARY KEY, account TEXT, pwd TEXT, token TEXT,"
                + " login_type TEXT, phone TEXT, timestamp INTEGER, is_whitelist TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
