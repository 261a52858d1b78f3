/*
 * Defines the database schema for SQLiteOpenHelper: onCreate runs once when the database file is
 * first made, and onUpgrade runs when the version passed in rises. SQLHelperChatMessage and
 * UserSqlHelper both open it with the same DB_NAME and VERSION. tb_chat_message is made by
 * SQLHelperChatMessage rather than here, and onUpgrade leaves it in place.
 */
package com.sydatro.cangmin.sociax.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app database and creates its tables: the logged-in user and cached user profiles
 * (tb_user), the user names that have logged in on this device (tb_site_user), the per-user list
 * caches (tb_cache_list), the draft (tb_draft) and the chosen institutions (tb_institution_list).
 */
public class ThinksnsTableSqlHelper extends SQLiteOpenHelper {

	/**
	 * Public, so that UserSqlHelper queries and writes through these constants.
	 */
	public static final String TB_USER = "tb_user";
	public static final String TB_SITE_USER = "tb_site_user";
	public static final String TB_CACHE_LIST = "tb_cache_list";
	public static final String TB_DRAFT = "tb_draft";
	public static final String TB_INSTITUTION_LIST = "tb_institution_list";

	public ThinksnsTableSqlHelper(Context context, String name,
			CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// With uid as the primary key there can be only one row per user. isLogin defaults to 0,
		// so a row inserted without it is not logged in.
		db.execSQL("create table if not exists " + TB_USER + " ("
				+ "uid integer primary key, "
				+ "uname text, "
				+ "face text, "
				+ "intro text, "
				+ "token text, "
				+ "secretToken text, "
				+ "userJson text, "
				+ "isLogin integer default 0)");
		db.execSQL("create table if not exists " + TB_SITE_USER + " ("
				+ "id integer primary key autoincrement, "
				+ "uname text)");
		db.execSQL("create table if not exists " + TB_CACHE_LIST + " ("
				+ "id integer primary key autoincrement, "
				+ "loginUser_id integer, "
				+ "type text, "
				+ "data text)");
		db.execSQL("create table if not exists " + TB_DRAFT + " ("
				+ "id integer primary key autoincrement, "
				+ "draft_id integer, "
				+ "loginUser_id integer, "
				+ "type text, "
				+ "content text, "
				+ "selectimages text, "
				+ "tag_names text, "
				+ "tag_ids text, "
				+ "draftLag real, "
				+ "draftlng real, "
				+ "selectLocation text, "
				+ "weibo text, "
				+ "topicname text)");
		db.execSQL("create table if not exists " + TB_INSTITUTION_LIST + " ("
				+ "id integer primary key autoincrement, "
				+ "uid integer, "
				+ "selids text)");
	}

	/**
	 * An older database holds only caches and the login, so its tables are dropped and made
	 * again; the user logs in once more.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists " + TB_USER);
		db.execSQL("drop table if exists " + TB_SITE_USER);
		db.execSQL("drop table if exists " + TB_CACHE_LIST);
		db.execSQL("drop table if exists " + TB_DRAFT);
		db.execSQL("drop table if exists " + TB_INSTITUTION_LIST);
		// The tables are recreated empty, so drafts, cached lists and the institution choices go
		// with them.
		onCreate(db);
	}
}
