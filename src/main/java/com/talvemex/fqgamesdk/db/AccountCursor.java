/*
 * Wraps a cursor over the account table and turns its current row into an AccountInfo. The caller
 * must move the cursor onto a row before calling toAccountInfo.
 */
package com.talvemex.fqgamesdk.db;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.talvemex.fqgamesdk.bean.AccountInfo;

public class AccountCursor extends CursorWrapper {
    /**
     * Creates a cursor wrapper.
     *
     * @param cursor The underlying cursor to wrap.
     */
    public AccountCursor(Cursor cursor) {
        super(cursor);
    }

    public AccountInfo toAccountInfo(){
        String uid = getString(getColumnIndex("uid"));
        String account = getString(getColumnIndex("account"));
        String pwd = getString(getColumnIndex("pwd"));
        String token = getString(getColumnIndex("token"));
        String login_type = getString(getColumnIndex("login_type"));
        String phone = getString(getColumnIndex("phone"));
        long timestamp = getLong(getColumnIndex("timestamp"));
        // Stays false when the is_whitelist column cannot be read; the exception is printed and
        // mapping continues.
        String isWhitelist = "false";
        try {
            isWhitelist = getString(getColumnIndex("is_whitelist"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the text true, in any letter case, gives true; null or anything else gives false,
        // which matches the true/false text that AccountDao stores.
        boolean whitelist = Boolean.parseBoolean(isWhitelist);
        return new AccountInfo(uid,account,pwd,token,login_type,phone,timestamp,whitelist);
    }


}
