/*
 * Patches the digg count of one weibo inside a cached list row, so the change shows without
 * reloading. getInstance keeps one helper per type string, and each helper has its own
 * ThinksnsTableSqlHelper on DB_NAME. updateDigg reads the JSON array for the logged-in user and
 * this type, edits the matching entries in memory and writes the whole array back in one update.
 */
package com.sydatro.cangmin.sociax.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.unit.CMLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One weibo list that the logged-in user keeps cached as raw JSON in tb_cache_list (the row of
 * its type, as SQLHelperCacheList keeps them). A change made to a weibo on the server is written
 * into the cached copy too, so the list shows it before it is loaded again.
 */
public class WeiboSqlHelper extends SqlHelper {
	private static final String TAG = "WeiboSqlHelper";
	/** The home feed, the same row as SQLHelperCacheList's friends weibo. */
	public static final String TYPE_FRIENDS_WEIBO = "friends_weibo";
	public static final String TYPE_AT_ME = "at_me_weibo";
	public static final String TYPE_FAVORITE = "favorite_weibo";

	/**
	 * Keyed by type, so getInstance with the same type always returns the same object; only the
	 * first call's ctx reaches the constructor.
	 */
	private static final Map<String, WeiboSqlHelper> instances = new HashMap<String, WeiboSqlHelper>();

	private final ThinksnsTableSqlHelper tableSqlHelper;
	private final String type;

	private WeiboSqlHelper(Context ctx, String type) {
		tableSqlHelper = new ThinksnsTableSqlHelper(ctx, DB_NAME, null, VERSION);
		this.type = type;
	}

	public static synchronized WeiboSqlHelper getInstance(Context ctx, String type) {
		WeiboSqlHelper helper = instances.get(type);
		if (helper == null) {
			helper = new WeiboSqlHelper(ctx, type);
			instances.put(type, helper);
		}
		return helper;
	}

	@Override
	public void close() {
		tableSqlHelper.close();
	}

	/**
	 * Sets the digg count of the cached weibo weiboId to count. Nothing happens when the list is
	 * not cached or does not hold that weibo.
	 */
	public synchronized void updateDigg(int weiboId, int count) {
		// Rows are keyed by the login user's uid, so with nobody logged in there is no row to read
		// or patch.
		if (Thinksns.getMy() == null) {
			return;
		}
		String where = "loginUser_id = ? and type = ?";
		// The same where and args select the row for reading and for the update below, so the
		// write goes back to exactly the row that was read.
		String[] args = { String.valueOf(Thinksns.getMy().getUid()), type };
		Cursor cursor = tableSqlHelper.getReadableDatabase().query(
				ThinksnsTableSqlHelper.TB_CACHE_LIST, new String[] { "data" },
				where, args, null, null, null);
		try {
			if (!cursor.moveToFirst()) {
				return;
			}
			JSONArray data = new JSONArray(cursor.getString(0));
			boolean changed = false;
			for (int i = 0; i < data.length(); i++) {
				JSONObject weibo = data.getJSONObject(i);
				// Every entry with that feed_id is changed, not just the first one.
				if (weibo.optInt("feed_id") == weiboId) {
					weibo.put("digg_count", count);
					changed = true;
				}
			}
			// When no entry matched, no write is made and the row stays as it was.
			if (changed) {
				ContentValues values = new ContentValues();
				values.put("data", data.toString());
				tableSqlHelper.getWritableDatabase().update(
						ThinksnsTableSqlHelper.TB_CACHE_LIST, values, where, args);
			}
		} catch (JSONException e) {
			CMLog.e(TAG, "updateDigg " + e.toString());
		} finally {
			// Runs on every path, including the early return for a missing row and a JSON parse
			// error.
			cursor.close();
		}
	}
}
