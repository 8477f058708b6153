/*
 * Keeps the SDK's SQLite database "talsaren.db". Three tables share the account columns (type,
 * nick, account, pwd, user_id), and one holds union config rows looked up by segment and channel.
 * getInsatnce hands out one helper bound to the application context. The static
 * select_defaultunionConfig_allvalue reads through that same stored helper, so getInsatnce must
 * have run before it. Tables are created on the first open, and tableIsExist can add a missing one
 * later. Every select method returns an open Cursor that the caller must close.
 */
package com.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talsaren.android.utils.TalsaRenLogUtil;

import java.util.HashMap;

/**
 * The SDK's local store: the accounts used on this device (TABLE_NAME_LEMON_ACCOUNT), the one
 * current account (TABLE_NAME_LEMON_ACCOUNTTWICE), the legacy account table and the union config.
 */
public class TalsaRenDBHelper extends SQLiteOpenHelper {

    private static final String TAG = "TalsaRenDBHelper";
    private static final String DB_NAME = "talsaren.db";
    /**
     * onUpgrade is empty, so raising this number would leave existing tables unchanged.
     */
    private static final int DB_VERSION = 1;

    private static final String TABLE_ACCOUNT = "TABLE_NAME_ACCOUNT";
    private static final String TABLE_LEMON_ACCOUNT = "TABLE_NAME_LEMON_ACCOUNT";
    private static final String TABLE_LEMON_ACCOUNTTWICE = "TABLE_NAME_LEMON_ACCOUNTTWICE";
    private static final String TABLE_UNIONCONFIG = "TABLE_NAME_UNIONCONFIG";

    /**
     * No column is unique. A single row per user id or type holds only because callers check
     * hasNoLemonAccount or hasNoLemonAccountOfType before inserting.
     */
    private static final String ACCOUNT_COLUMNS =
            "(_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, nick TEXT, account TEXT, pwd TEXT, user_id TEXT)";
    private static final String UNIONCONFIG_COLUMNS =
            "(_id INTEGER PRIMARY KEY AUTOINCREMENT, segment TEXT, channel TEXT, number1 TEXT, number2 TEXT, number3 TEXT)";

    private static TalsaRenDBHelper instance;
    private final Context appContext;

    private TalsaRenDBHelper(Context appContext) {
        super(appContext, DB_NAME, null, DB_VERSION);
        this.appContext = appContext;
    }

    /** One helper per application. */
    public static synchronized TalsaRenDBHelper getInsatnce(Context context) {
        // getApplicationContext can be null for a context not yet attached; the given context is
        // then used instead.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // synchronized makes concurrent first calls build a single helper. A new helper replaces
        // the cached one only when the application context differs by identity from the one it was
        // built with.
        if (instance == null || instance.appContext != app) {
            instance = new TalsaRenDBHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // CREATE TABLE IF NOT EXISTS makes each of these calls harmless when the table is already
        // there.
        createTable(db, TABLE_ACCOUNT);
        createTable(db, TABLE_LEMON_ACCOUNT);
        createTable(db, TABLE_LEMON_ACCOUNTTWICE);
        createTable(db, TABLE_UNIONCONFIG);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Creates one of the four known tables; any other name creates nothing. */
    private static boolean createTable(SQLiteDatabase db, String tableName) {
        String columns;
        if (TABLE_UNIONCONFIG.equals(tableName)) {
            columns = UNIONCONFIG_COLUMNS;
        } else if (TABLE_ACCOUNT.equals(tableName) || TABLE_LEMON_ACCOUNT.equals(tableName)
                || TABLE_LEMON_ACCOUNTTWICE.equals(tableName)) {
            columns = ACCOUNT_COLUMNS;
        } else {
            return false;
        }
        // Table names are concatenated into the SQL, which is why only the four known names get
        // this far.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " " + columns);
        return true;
    }

    private static boolean exists(SQLiteDatabase db, String tableName) {
        Cursor c = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{tableName});
        try {
            // count(*) always yields one row. The table exists when that count is above zero.
            return c.moveToFirst() && c.getInt(0) > 0;
        } finally {
            c.close();
        }
    }

    /** Whether the table was there; a missing one is created. */
    public boolean tableIsExist(String tableName) {
        // getWritableDatabase creates the database on first use and runs onCreate. A known table
        // name is therefore usually found and returns true; a false return means the table was
        // just created here.
        SQLiteDatabase db = getWritableDatabase();
        if (exists(db, tableName)) {
            return true;
        }
        TalsaRenLogUtil.i(TAG, "create " + tableName + ": " + createTable(db, tableName));
        return false;
    }

    /**
     * Opens the readable database and never creates a table.
     */
    public boolean tableIsExistNotCreateTable(String tableName) {
        return exists(getReadableDatabase(), tableName);
    }

    private Cursor selectAll(String tableName) {
        return getReadableDatabase().query(tableName, null, null, null, null, null, null);
    }

    /**
     * select_lemonaccount and select_lemonaccount_Cursor run the same query, as do the two
     * current-account selects.
     */
    public Cursor select_lemonaccount() {
        return selectAll(TABLE_LEMON_ACCOUNT);
    }

    public Cursor select_lemonaccount_Cursor() {
        return selectAll(TABLE_LEMON_ACCOUNT);
    }

    public Cursor select_account_Cursor() {
        return selectAll(TABLE_ACCOUNT);
    }

    public Cursor select_lemonaccountTwice() {
        return selectAll(TABLE_LEMON_ACCOUNTTWICE);
    }

    public Cursor select_lemonaccountTwice_Cursor() {
        return selectAll(TABLE_LEMON_ACCOUNTTWICE);
    }

    private static ContentValues accountValues(String type, String nick, String account, String pwd,
                                               String user_id) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("nick", nick);
        values.put("account", account);
        values.put("pwd", pwd);
        values.put("user_id", user_id);
        return values;
    }

    public void insert_lemonaccount_pwd(String type, String nick, String account, String pwd,
                                        String user_id) {
        // SQLiteDatabase.insert returns -1 on failure; that value is discarded here.
        getWritableDatabase().insert(TABLE_LEMON_ACCOUNT, null,
                accountValues(type, nick, account, pwd, user_id));
    }

    public void insert_lemonaccount_pwdTwice(String type, String nick, String account, String pwd,
                                             String user_id) {
        getWritableDatabase().insert(TABLE_LEMON_ACCOUNTTWICE, null,
                accountValues(type, nick, account, pwd, user_id));
    }

    public void updateLemonData(String type, String nick, String account, String pwd,
                                String user_id) {
        // Updates every row with a matching user_id. When none matches nothing is written, and no
        // insert follows.
        getWritableDatabase().update(TABLE_LEMON_ACCOUNT,
                accountValues(type, nick, account, pwd, user_id), "user_id=?", new String[]{user_id});
    }

    /** The current-account table holds one row, which this overwrites. */
    public void updateLemonDataTwice(String type, String nick, String account, String pwd,
                                     String user_id) {
        // With no WHERE clause every row gets these values. An empty table stays empty, so callers
        // insert when select_lemonaccountTwice has no rows.
        getWritableDatabase().update(TABLE_LEMON_ACCOUNTTWICE,
                accountValues(type, nick, account, pwd, user_id), null, null);
    }

    public void updateLemonDataGuest(String type, String nick, String account, String pwd,
                                     String user_id) {
        // Rewrites every row of type "guest", type included, with the given values. For example, a
        // guest row becomes a "facebook" row and keeps its _id.
        getWritableDatabase().update(TABLE_LEMON_ACCOUNT,
                accountValues(type, nick, account, pwd, user_id), "type=?", new String[]{"guest"});
    }

    public void delete_lemonaccount() {
        // Removes all rows but keeps the table.
        getWritableDatabase().delete(TABLE_LEMON_ACCOUNT, null, null);
    }

    public void delete_lemonaccountTwice() {
        getWritableDatabase().delete(TABLE_LEMON_ACCOUNTTWICE, null, null);
    }

    private boolean noRow(String tableName, String where, String[] args) {
        // Only _id is fetched, since only the row count is used.
        Cursor c = getReadableDatabase().query(tableName, new String[]{"_id"}, where, args,
                null, null, null);
        try {
            return c.getCount() == 0;
        } finally {
            c.close();
        }
    }

    /** True when no account row has this user id (the caller then inserts). */
    public boolean hasNoLemonAccount(String user_id) {
        return noRow(TABLE_LEMON_ACCOUNT, "user_id=?", new String[]{user_id});
    }

    /** True when no account row has this type (the caller then inserts). */
    public boolean hasNoLemonAccountOfType(String type) {
        return noRow(TABLE_LEMON_ACCOUNT, "type=?", new String[]{type});
    }

    /** True when the union config has no row for this segment and channel. */
    public boolean hasNoUnionConfig(String segment, String channel) {
        return noRow(TABLE_UNIONCONFIG, "segment=? AND channel=?", new String[]{segment, channel});
    }

    /** number1..number3 of the union config row; reads through the helper getInsatnce made. */
    public static HashMap<String, String> select_defaultunionConfig_allvalue(String segment,
                                                                           String channel) {
        HashMap<String, String> map = new HashMap<String, String>();
        // instance is the helper getInsatnce stored; it is null until getInsatnce has been called.
        Cursor c = instance.getReadableDatabase().query(TABLE_UNIONCONFIG,
                new String[]{"number1", "number2", "number3"}, "segment=? AND channel=?",
                new String[]{segment, channel}, null, null, null);
        try {
            // No matching row leaves the map empty. With several matching rows only the first is
            // read.
            if (c.moveToFirst()) {
                map.put("number1", c.getString(0));
                map.put("number2", c.getString(1));
                map.put("number3", c.getString(2));
            }
        } finally {
            c.close();
        }
        return map;
    }
}
