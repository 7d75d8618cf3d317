/*
 * Stores remembered logins in the users table through UserDatabaseHelper, one row per save, keyed
 * by the uname column. Rows are read, cleared and updated by name. The auto-login flag can be
 * changed without rewriting the password columns.
 */
package com.android.js.online.sdk.db;

import android.content.Context;

import com.android.js.online.sdk.database.UserDatabaseHelper;

import java.util.List;
import java.util.Map;

/**
 * 记住密码的账号（users表）：加密的账号名、加了随机前后缀的加密密码、前后缀长度、是否自动登录
 */
public class LoginRecordDb {
    private static final String TABLE = "users";
    private static final String[] UNAME = {"uname"};

    public static List<Map<String, String>> getRecords(Context context, String uname) {
        return UserDatabaseHelper.query(context, TABLE, UNAME, new String[]{uname});
    }

    /**
     * Every column is written as text, for example prefix 3 becomes "3" and autoLogin true becomes
     * "true". Readers have to parse these back.
     */
    public static void saveRecord(Context context, String uname, String pwd, int prefix, int suffix, boolean autoLogin) {
        UserDatabaseHelper.insert(context, TABLE, UserDatabaseHelper.buildValues(
                new String[]{"uname", "pwd", "prefix", "suffix", "autoLogin"},
                new String[]{uname, pwd, String.valueOf(prefix), String.valueOf(suffix), String.valueOf(autoLogin)}));
    }

    public static void clearRecords(Context context, String uname) {
        // Removes every row whose uname matches, not only the newest one.
        UserDatabaseHelper.delete(context, TABLE, UNAME, new String[]{uname});
    }

    public static void setAutoLogin(Context context, String uname, boolean autoLogin) {
        // Rewrites only the autoLogin column, on every row that matches the name.
        UserDatabaseHelper.update(context, TABLE, new String[]{"autoLogin"}, new String[]{String.valueOf(autoLogin)},
                UNAME, new String[]{uname});
    }
}
