/*
 * Keeps the names of accounts that have logged in, in the history_users table, through
 * UserDatabaseHelper. Names are matched on the single uname column. The only decryption happens in
 * getLastAccount, which returns the last saved row.
 */
package com.android.js.online.sdk.db;

import android.content.Context;

import com.android.js.online.sdk.database.UserDatabaseHelper;
import com.android.js.online.sdk.utils.CryptUtils;

import java.util.List;
import java.util.Map;

/**
 * 登录过的账号（history_users表），账号名以加密形式保存，按保存先后排列
 */
public class HistoryAccountStore {
    private static final String TABLE = "history_users";
    /**
     * Serves both as the selection column for query and delete and as the column list for
     * buildValues.
     */
    private static final String[] UNAME = {"uname"};

    /**
     * Null selection and values mean no filter, so every saved row comes back.
     */
    public static List<Map<String, String>> getAccounts(Context context) {
        return UserDatabaseHelper.query(context, TABLE, null, null);
    }

    /**
     * Matches the stored value, so the name must be given in the same encrypted form it was saved
     * in.
     */
    public static List<Map<String, String>> getAccountsByName(Context context, String uname) {
        return UserDatabaseHelper.query(context, TABLE, UNAME, new String[]{uname});
    }

    public static void saveAccount(Context context, String uname) {
        UserDatabaseHelper.insert(context, TABLE, UserDatabaseHelper.buildValues(UNAME, new String[]{uname}));
    }

    public static void removeAccount(Context context, String uname) {
        UserDatabaseHelper.delete(context, TABLE, UNAME, new String[]{uname});
    }

    /**
     * 最后保存的账号的明文名称，没有时为空串
     */
    public static String getLastAccount(Context context) {
        List<Map<String, String>> accounts = getAccounts(context);
        // The last row is the most recently saved one. decrypt returns null if the stored text
        // cannot be decrypted, so the result can be null as well as empty.
        return accounts.isEmpty() ? "" : CryptUtils.decrypt(accounts.get(accounts.size() - 1).get("uname"), "");
    }
}
