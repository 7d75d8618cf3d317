/*
 * Keeps the SDK's local data in one SQLite database through a lazily created shared helper, with
 * static insert, delete, update and query wrappers. Callers pass column names and values as
 * parallel string arrays. buildWhereClause turns the names into an AND-joined placeholder clause,
 * and buildValues pairs names with values. onCreate builds the tables the first time the database
 * is opened. insert, delete and query lock on the class object, while update locks on the separate
 * static lock array.
 */
package com.android.js.online.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserDatabaseHelper extends SQLiteOpenHelper {

    private static final byte[] lock = new byte[1]; // 数据库操作锁

    /**
     * Created once by getInstance and then shared by every static wrapper.
     */
    private static UserDatabaseHelper instance;

    private UserDatabaseHelper(Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Pairs columns[i] with values[i]. values must be at least as long as columns, or the loop
     * throws ArrayIndexOutOfBoundsException; extra values are ignored. For example, {"result"} and
     * {"ok"} give the single entry result=ok.
     */
    public static ContentValues buildValues(String[] columns, String[] values) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < columns.length; i++) {
            cv.put(columns[i], values[i]);
        }
        return cv;
    }

    /**
     * The null check is repeated under the class lock so two threads can't both build a helper. If
     * no helper exists yet and context is null, nothing is created and null is returned, and the
     * wrappers below then fail when they dereference it.
     */
    public static UserDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (UserDatabaseHelper.class) {
                if (instance == null && context != null) {
                    instance = new UserDatabaseHelper(context, "com.js.android.online.sdk.user", null, 3);
                }
            }
        }
        return instance;
    }

    /**
     * Emits one placeholder per column. For example, {"uid","type"} gives "uid=? and type=? and "
     * and then "uid=? and type=? " once the last four characters are cut. A null or empty array
     * gives an empty string, which SQLiteDatabase treats as no WHERE clause, so every row matches.
     */
    public static String buildWhereClause(String[] whereArgs) {
        StringBuffer sb = new StringBuffer();
        if (whereArgs != null && whereArgs.length > 0) {
            for (int i = 0; i < whereArgs.length; i++) {
                sb.append(whereArgs[i] + "=? and ");
            }
            // Removes "and " but keeps the space before it, which SQLite ignores.
            sb.delete(sb.length() - 4, sb.length());	// 去掉最后一个"and"
        }
        return sb.toString();
    }

    /**
     * Holds the class lock, so it can't run alongside delete or query.
     */
    public static void insert(Context context, String tableName, ContentValues condition) {
        synchronized (UserDatabaseHelper.class) {
            UserDatabaseHelper.getInstance(context).getWritableDatabase().insert(tableName, null, condition);
        }
    }

    /**
     * whereArgs holds column names and condition holds the matching values in the same order.
     * Their count must equal the number of placeholders buildWhereClause emits.
     */
    public static void delete(Context context, String tableName, String[] whereArgs, String[] condition) {
        synchronized (UserDatabaseHelper.class) {
            UserDatabaseHelper.getInstance(context).getWritableDatabase().delete(tableName, buildWhereClause(whereArgs), condition);
        }
    }

    /**
     * columns and condition are the new values, paired by buildValues. whereArgs and whereValues
     * pick the rows the same way delete does.
     */
    public static void update(Context context, String tableName, String[] columns, String[] condition, String[] whereArgs, String[] whereValues) {
        synchronized (lock) {
            UserDatabaseHelper.getInstance(context).getWritableDatabase().update(tableName, UserDatabaseHelper.buildValues(columns, condition), UserDatabaseHelper.buildWhereClause(whereArgs), whereValues);
        }
    }

    /**
     * Only end_session has a primary key, an autoincrementing id. The other tables have no
     * constraint, so they accept duplicate rows.
     */
    private void createTables(SQLiteDatabase db) {
        // 订单
        db.execSQL("CREATE TABLE orders (" +
                "uid INTEGER," +
                "id INTEGER," +
                "money TEXT(50)," +
                "payType TEXT(50)," +
                "result TEXT(50)," +
                "payTime TEXT(50)" +
                ")");

        // 账号
        db.execSQL("CREATE TABLE users (" +
                "uname TEXT(50)," +
                "pwd TEXT(50)," +
                "prefix TEXT(50)," +
                "suffix TEXT(50)," +
                "autoLogin TEXT(50)" +
                ")");

        // 登录过的账号
        db.execSQL("CREATE TABLE history_users (" +
                "uname TEXT(50)" +
                ")");

        // 退出时间
        db.execSQL("CREATE TABLE end_session (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "startTime TEXT(50)," +
                "endTime TEXT(50)," +
                "uid TEXT(50)" +
                ")");

        // 验证码
        db.execSQL("CREATE TABLE verify_codes (" +
                "uid TEXT(50)," +
                "type TEXT(50)," +
                "generateTime TEXT(50)," +
                "verifyCode TEXT(50)," +
                "phone TEXT(50)" +
                ")");
    }

    /**
     * Selects every column of the matching rows and copies each row into a map from column name to
     * getString value. Numbers therefore come back as text and SQL NULL comes back as null. The
     * cursor is closed before the list is returned, so callers never hold it.
     */
    public static List<Map<String, String>> query(Context context, String tableName, String[] whereArgs, String[] condition) {
        synchronized (UserDatabaseHelper.class) {
            Cursor cursor = getInstance(context)
                    .getReadableDatabase().query(tableName, null,
                    buildWhereClause(whereArgs),
                    condition, null, null, null);
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            int count = cursor.getCount();
            String[] columnNames = cursor.getColumnNames();
            for (int i = 0; i < count; i++) {
                cursor.moveToPosition(i);
                Map<String, String> map = new HashMap<String, String>();
                for (int j = 0; j < columnNames.length; j++) {
                    map.put(columnNames[j], cursor.getString(j));
                }
                rows.add(map);
            }
            if (cursor != null) {
                cursor.close();
            }
            return rows;
        }
    }

    /**
     * Runs when the database is first created and builds every table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
