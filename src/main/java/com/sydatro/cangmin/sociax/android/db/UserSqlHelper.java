/*
 * Reads and writes tb_user and tb_site_user through one shared helper. A user goes in as a row per
 * uid built by toValues and comes out through toUser, which rebuilds the server JSON and then lays
 * the stored columns over it. The isLogin flag marks the session: addUser with isLogin true clears
 * it from every other row first, and getLoginedUser reads it back. tb_site_user is only ever
 * appended to and checked by name.
 */
package com.sydatro.cangmin.sociax.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.unit.CMLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user table. It keeps the logged-in user with the oauth tokens (isLogin = 1), so the login
 * survives a restart, and the profiles of other users the app has fetched (isLogin = 0), one row
 * per uid. It also keeps the user names that have logged in on this device.
 */
public class UserSqlHelper extends SqlHelper {
	private static final String TAG = "UserSqlHelper";
	private static UserSqlHelper instance;
	private ThinksnsTableSqlHelper tableSqlHelper;

	/**
	 * Private, so callers go through getInstance, which passes the application context.
	 */
	private UserSqlHelper(Context context) {
		tableSqlHelper = new ThinksnsTableSqlHelper(context, DB_NAME, null,
				VERSION);
	}

	public static synchronized UserSqlHelper getInstance(Context context) {
		if (instance == null) {
			instance = new UserSqlHelper(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Saves the user, replacing the row with the same uid. With isLogin true the user becomes the
	 * only logged-in one.
	 */
	public void addUser(ModelUser user, boolean isLogin) {
		SQLiteDatabase db = tableSqlHelper.getWritableDatabase();
		ContentValues values = toValues(user);
		if (isLogin) {
			// Clearing every flagged row first keeps at most one user logged in. For example, with
			// user 5 logged in, adding user 9 as login sets row 5 to 0 and then row 9 to 1.
			ContentValues loggedOut = new ContentValues();
			loggedOut.put("isLogin", 0);
			db.update(ThinksnsTableSqlHelper.TB_USER, loggedOut, "isLogin = ?",
					new String[] { "1" });
			values.put("isLogin", 1);
		}
		// Updating first, then inserting, replaces an existing row's values in place. With isLogin
		// false the values carry no isLogin, so an existing row keeps its flag and a new row gets
		// the column default 0.
		int rows = db.update(ThinksnsTableSqlHelper.TB_USER, values, "uid = ?",
				new String[] { String.valueOf(user.getUid()) });
		if (rows == 0) {
			db.insert(ThinksnsTableSqlHelper.TB_USER, null, values);
		}
	}

	/**
	 * Rewrites the stored row of this uid; nothing happens when there is none.
	 */
	public void updateUser(ModelUser user, boolean isLogin) {
		ContentValues values = toValues(user);
		// Unlike addUser, this leaves the flags of other rows as they are.
		values.put("isLogin", tranBoolean(isLogin));
		tableSqlHelper.getWritableDatabase().update(
				ThinksnsTableSqlHelper.TB_USER, values, "uid = ?",
				new String[] { String.valueOf(user.getUid()) });
	}

	/**
	 * @return the number of rows changed, 0 when the uid is not stored
	 */
	public int updateUserFace(ModelUser user) {
		ContentValues values = new ContentValues();
		values.put("face", user.getFace());
		return tableSqlHelper.getWritableDatabase().update(
				ThinksnsTableSqlHelper.TB_USER, values, "uid = ?",
				new String[] { String.valueOf(user.getUid()) });
	}

	/**
	 * @return the logged-in user with the tokens, or null when nobody is logged in
	 */
	public ModelUser getLoginedUser() {
		Cursor cursor = tableSqlHelper.getReadableDatabase().query(
				ThinksnsTableSqlHelper.TB_USER, null, "isLogin = ?",
				new String[] { "1" }, null, null, null);
		ModelUser user = null;
		// When several rows carry the flag, only the first one is read.
		if (cursor.moveToFirst()) {
			user = toUser(cursor);
		}
		cursor.close();
		return user;
	}

	/**
	 * Returns every stored user, the logged-in one included; no order is requested.
	 */
	public List<ModelUser> getUserList() {
		Cursor cursor = tableSqlHelper.getReadableDatabase().query(
				ThinksnsTableSqlHelper.TB_USER, null, null, null, null, null,
				null);
		List<ModelUser> users = new ArrayList<ModelUser>();
		while (cursor.moveToNext()) {
			users.add(toUser(cursor));
		}
		cursor.close();
		return users;
	}

	/**
	 * Empties the user table, the logged-in user included.
	 */
	public void clear() {
		tableSqlHelper.getWritableDatabase().delete(
				ThinksnsTableSqlHelper.TB_USER, null, null);
	}

	public boolean hasUname(String uname) {
		Cursor cursor = tableSqlHelper.getReadableDatabase().query(
				ThinksnsTableSqlHelper.TB_SITE_USER, null, "uname = ?",
				new String[] { uname }, null, null, null);
		// True as soon as one row matches; the name is compared exactly.
		boolean has = cursor.moveToFirst();
		cursor.close();
		return has;
	}

	/**
	 * Inserts even when the name is already present; hasUname tells whether it is.
	 */
	public void addSiteUser(String uname) {
		ContentValues values = new ContentValues();
		values.put("uname", uname);
		tableSqlHelper.getWritableDatabase().insert(
				ThinksnsTableSqlHelper.TB_SITE_USER, null, values);
	}

	@Override
	public void close() {
		tableSqlHelper.close();
	}

	/**
	 * isLogin is left out here, and each caller decides whether to set it.
	 */
	private ContentValues toValues(ModelUser user) {
		ContentValues values = new ContentValues();
		values.put("uid", user.getUid());
		values.put("uname", user.getUserName());
		values.put("face", user.getFace());
		values.put("intro", user.getIntro());
		values.put("token", user.getToken());
		values.put("secretToken", user.getSecretToken());
		values.put("userJson", user.getUserJson());
		return values;
	}

	/**
	 * The user is rebuilt from the stored server JSON, and the columns the app may have changed
	 * since (name, face, intro, tokens) are put over it.
	 */
	private ModelUser toUser(Cursor cursor) {
		ModelUser user = null;
		String json = cursor.getString(cursor.getColumnIndex("userJson"));
		// A row with no JSON, or with JSON that ModelUser rejects, falls back to an empty
		// ModelUser, so no row is dropped.
		if (json != null) {
			try {
				user = new ModelUser(new JSONObject(json));
			} catch (JSONException e) {
				CMLog.e(TAG, "stored user json: " + e.toString());
			} catch (DataInvalidException e) {
				CMLog.e(TAG, "stored user json: " + e.toString());
			}
		}
		if (user == null) {
			user = new ModelUser();
		}
		// These columns are applied last, so values written only to the columns win over the older
		// JSON. updateUserFace, for one, changes face and leaves userJson untouched.
		user.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
		user.setUserName(cursor.getString(cursor.getColumnIndex("uname")));
		user.setFace(cursor.getString(cursor.getColumnIndex("face")));
		user.setIntro(cursor.getString(cursor.getColumnIndex("intro")));
		user.setToken(cursor.getString(cursor.getColumnIndex("token")));
		user.setSecretToken(cursor.getString(cursor
				.getColumnIndex("secretToken")));
		return user;
	}
}
