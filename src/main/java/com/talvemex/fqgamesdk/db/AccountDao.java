/*
 * Stores and reads saved login accounts in the account table, keyed by uid. saveAccount inserts a
 * new row, or overwrites the existing row for that uid, and stamps it with the current time. The
 * two query methods return open cursors, which callers can wrap in AccountCursor and must close
 * themselves.
 */
package com.talvemex.fqgamesdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvemex.fqgamesdk.utils.AppUtils;

import java.util.Date;

public class AccountDao {
    public static void saveAccount(String uid, String account, String pwd, String token, String login_type, String phone, boolean isWhitelist){
        ContentValues values = new ContentValues();
        values.put("uid",uid);
        values.put("account",account);
        values.put("pwd",pwd);
        values.put("token",token);
        // Refreshed on every save, so queryAllAccounts lists the most recently saved account
        // first.
        values.put("timestamp",new Date().getTime());
        values.put("login_type",login_type);
        values.put("phone",phone);
        // Stored as the text true or false, which AccountCursor parses back with
        // Boolean.parseBoolean.
        values.put("is_whitelist",String.valueOf(isWhitelist));
        AccountDbHelper accountDbHelper = new AccountDbHelper(AppUtils.getContext());
        SQLiteDatabase database = accountDbHelper.getWritableDatabase();
        Cursor query = database.query("account", null, "uid = ?", new String[]{uid}, null, null, null);
        // Works as an upsert: saving uid u1 twice leaves one row holding the second call's values
        // and time.
        if(query.getCount()>0){
            database.update("account",values,"uid = ?",new String[]{uid});
        }else{
            database.insert("account",null,values);
        }
        query.close();
        accountDbHelper.close();
    }

    public static Cursor queryAccount(String uid){
        AccountDbHelper accountDbHelper = new AccountDbHelper(AppUtils.getContext());
        SQLiteDatabase database = accountDbHelper.getWritableDatabase();
        // The helper is left open here because the returned cursor still reads through its
        // database.
        return database.query("account", null, "uid = ?", new String[]{uid}, null, null, null);
    }

    public static Cursor queryAllAccounts(){
        AccountDbHelper accountDbHelper = new AccountDbHelper(AppUtils.getContext());
        SQLiteDatabase database = accountDbHelper.getWritableDatabase();
        return database.query("account", null, null, null, null, null, "timestamp DESC");
    }

}
