/*
 * Keeps one string of selected ids per user id in the tb_institution_list table of the thinksns
 * database, opened through ThinksnsTableSqlHelper at schema version 15. A shared object is created
 * lazily by getInstance. Each method gets a writable database from the helper, runs one query,
 * insert or update keyed by uid, and returns its result. insertSelInst adds a row whatever already
 * exists, so choosing between insert and update is left to the caller, for instance by calling
 * hasSelInst first. getSelInst reads only the first matching row.
 */
package com.sydatro.cangmin.sociax.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;

public class AuthInstitutionSqlHelper extends SqlHelper {
    private ThinksnsTableSqlHelper instSqlHelper;
    private ListData<SociaxItem> messageDatas;
    private static final String TAG = "AuthInstitutionSqlHelper";
    private static AuthInstitutionSqlHelper instance;

    /**
     * Each construction makes its own open helper; the constructor is public, so objects made here
     * do not share the helper held by the getInstance object.
     */
    public AuthInstitutionSqlHelper(Context context) {
        instSqlHelper = new ThinksnsTableSqlHelper(context, "thinksns",
                null, 15);
    }

    /**
     * Created on the first call and reused after that; the context passed on later calls is
     * ignored.
     */
    public static AuthInstitutionSqlHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthInstitutionSqlHelper(context);
        }
        return instance;
    }

    /**
     * True when at least one row has this uid; the cursor is closed before the result is returned.
     */
    public boolean hasSelInst(int uid){
        SQLiteDatabase db = instSqlHelper.getWritableDatabase();
        String selectSql = "select * from tb_institution_list where uid =" + uid;
        Cursor c = db.rawQuery(selectSql, null);
        boolean result = c.moveToFirst();
        c.close();
        return result;
    }

    /**
     * Returns the selids of the first matching row, or the empty string when no row matches; a
     * stored null comes back as null.
     */
    public String getSelInst(int uid){
        String selids = "";
        SQLiteDatabase db = instSqlHelper.getWritableDatabase();
        String selectSql = "select selids from tb_institution_list where uid =" + uid;
        Cursor c = db.rawQuery(selectSql, null);
        if (c.moveToFirst()) {
            selids = c.getString(0);
        }
        c.close();
        return selids;
    }

    /**
     * Returns the new row id, or -1 when SQLite rejects the insert, which is how
     * SQLiteDatabase.insert reports failure.
     */
    public long insertSelInst(int uid, String selids) {
        ContentValues map = new ContentValues();
        map.put("uid", uid);
        map.put("selids", selids);
        SQLiteDatabase db = instSqlHelper.getWritableDatabase();
        long res = db.insert("tb_institution_list", null, map);
        return res;
    }

    /**
     * Rewrites selids for every row with this uid and returns how many rows changed. A result of 0
     * means either that no row matched or that an exception was caught and printed.
     */
    public int updateSelInst(int uid, String selids) {
        int res = 0;
        try {
            ContentValues map = new ContentValues();
            map.put("uid", uid);
            map.put("selids", selids);
            String where = "uid =" + uid;
            SQLiteDatabase db = instSqlHelper.getWritableDatabase();
            res = db
                    .update("tb_institution_list", map, where, null);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return res;
    }

    /**
     * Closes the open helper, but the static instance field still points at this object
     * afterwards.
     */
    @Override
    public void close() {
        instSqlHelper.close();
    }
}
