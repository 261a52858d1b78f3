/*
 * Caches per-user list data and a single post draft in the local SQLite database opened through
 * ThinksnsTableSqlHelper. Lists live in tb_cache_list, with one row per user uid and type string,
 * and the raw JSON array text in the data column. Each update method writes that text as given,
 * and the matching getter parses it back into model items. The draft lives in tb_draft under the
 * fixed draft_id 1. Every query is scoped to Thinksns.getMy().getUid(), so a current user must be
 * set before any call; the getters and draft methods use it without a null check.
 */
package com.sydatro.cangmin.sociax.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelDraft;
import com.sydatro.cangmin.sociax.android.model.ModelInterest;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.unit.CMLog;

import org.json.JSONArray;

public class SQLHelperCacheList extends SqlHelper {
	private static final String TAG = "ChatMsgSqlhelper";
	/**
	 * Shared instance created on the first getInstance call; any context passed on later calls is
	 * ignored.
	 */
	private static SQLHelperCacheList instance = null;
	/**
	 * Values of the type column, each selecting one cached list for a user.
	 */
	private final String strGoodFeed = "good_feed";
	private final String strTagInterest = "tag_interests";
	private final String strFriendsWeibo = "friends_weibo";
	/**
	 * Opens the thinksns database at the VERSION from SqlHelper; every query, write and close goes
	 * through it.
	 */
	private ThinksnsTableSqlHelper tableSqlHelper;
	
	public SQLHelperCacheList(Context ctx) {
		tableSqlHelper = new ThinksnsTableSqlHelper(ctx, DB_NAME, null, VERSION);
	}

	/**
	 * Lazily creates the single instance with the first caller's context and returns that same
	 * instance from then on, so close() on it closes the helper every caller shares.
	 */
	public static SQLHelperCacheList getInstance(Context ctx) {
		if (instance == null) {
			instance = new SQLHelperCacheList(ctx);
		}
		return instance;
	}
	
	@Override
	public void close() {
		tableSqlHelper.close();
	}
	
	/**
	 * Reads every good_feed row for the current user, parses each data column as a JSON array and
	 * turns each element into a ModelWeibo. An element that throws DataInvalidException is logged
	 * and skipped, so a three-element array with one bad entry yields two items. An empty result
	 * means either no cached row or a failure.
	 */
	public ListData<SociaxItem> getGoodFeedList(){
		ListData<SociaxItem> returnList = new ListData<SociaxItem>();
		Cursor cursor = tableSqlHelper.getReadableDatabase().query("tb_cache_list", 
				null, "loginUser_id = '" + Thinksns.getMy().getUid() + "' and type = '"+strGoodFeed+"' "  , null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				
				JSONArray data = new JSONArray(cursor.getString(cursor
						.getColumnIndex("data")));
				
				// 取列表
				int length = data.length();
				CMLog.v("wztest SQLHelper getGoodFeedList size="+length);
				for (int j = 0; j < length; j++) {
					try {
						ModelWeibo md = new ModelWeibo(data.getJSONObject(j));
						returnList.add(md);
					} catch (DataInvalidException e) {
						CMLog.e(TAG, "json error wm :" + e.toString());
					}
				}
				
			}
		} catch (IllegalStateException e) {
			// An IllegalStateException while reading drops this user's good_feed rows so the next
			// read finds nothing; other exceptions keep whatever items were already added.
			CMLog.e("wztest updateGoodFeed illeagalstateexception");
			tableSqlHelper.getReadableDatabase().delete("tb_cache_list",
					"loginUser_id = '" + Thinksns.getMy().getUid() + "' and type = '"+strGoodFeed+"' " , null);
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		cursor.close();
		return returnList;
	}
	
	/**
	 * Stores goodFeed as the whole data value of the current user's good_feed row, updating the
	 * row if the query finds one and inserting otherwise. Does nothing when no user is set. The
	 * string is stored unchecked, but getGoodFeedList expects JSON array text.
	 */
	public void updateGoodFeed(String goodFeed) {
		if (Thinksns.getMy() != null) {
			Cursor cursor = tableSqlHelper.getReadableDatabase().query(
					"tb_cache_list", 
					null, "loginUser_id = '" + Thinksns.getMy().getUid() + "' and type = '"+strGoodFeed+"' "  , null,
					null, null, null);
			ContentValues map = new ContentValues();
			map.put("loginUser_id", Thinksns.getMy().getUid());
			map.put("type", strGoodFeed);
			map.put("data", goodFeed);
			try {
				// moveToFirst is true only if a row already exists, and choosing update in that
				// case keeps one row per user and type.
				if (cursor.moveToFirst()) {
					// update
					tableSqlHelper.getReadableDatabase().update(
							"tb_cache_list", map,
							"loginUser_id = '" + Thinksns.getMy().getUid() + "' and type = '"+strGoodFeed+"' ", null);
				} else {
					// insert
					tableSqlHelper.getReadableDatabase().insert("tb_cache_list", null,
							map);
				}
			} catch (IllegalStateException e) {
				CMLog.e("wztest updateGoodFeed illeagalstateexception");
				// On IllegalStateException the row for this user and type is removed instead of
				// written.
				tableSqlHelper.getReadableDatabase().delete("tb_cache_list",
						"loginUser_id = '" + Thinksns.getMy().getUid() + "' and type = '"+strGoodFeed+"' " , null);
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			cursor.close();
		}
	}
	
	//标签
	public void updateTagInterests(String tagInterests) {
		// Same update-or-insert as updateGoodFeed, applied to the tag_interests row.
		if (Thinksns.getMy() != null) {
			Cursor cursor = tableSqlHelper.getReadableDatabase().query(
					"tb_cache_list", 
					null, "loginUser_id = '" + Thinksns.getMy().getUid() + "' and type = '"+strTagInterest+"' "  , null,
					null, null, null);
			ContentValues map = new ContentValues();
			map.put("loginUser_id", Thinksns.getMy().getUid());
			map.put("type", strTagInterest);
			map.put("data", tagInterests);
			try {
				if (cursor.moveToFirst()) {
					// update
					tableSqlHelper.getReadableDatabase().update(
							"tb_cache_list", map,
							"loginUser_id = '" + Thinksns.getMy().getUid() + "' and type = '"+strTagInterest+"' ", null);
				} else {
					// insert
					tableSqlHelper.getReadableDatabase().insert("tb_cache_list", null,
							map);
				}
			} catch (IllegalStateException e) {
				CMLog.e("wztest updateFriendsWeibo illeagalstateexception");
				tableSqlHelper.getReadableDatabase().delete("tb_cache_list",
						"loginUser_id = '" + Thinksns.getMy().getUid() + "' and type = '"+strTagInterest+"' " , null);
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			cursor.close();
		}
	}
	
	/**
	 * Parses only the first tag_interests row into ModelInterest items. There is no per-item
	 * catch, so an exception on an element ends the loop at the outer catch, and the items already
	 * added are returned. An empty list means no row, or a failure before the first item.
	 */
	public ListData<SociaxItem> getTagInterestList(){
		ListData<SociaxItem> returnList = new ListData<SociaxItem>();
		Cursor cursor = tableSqlHelper.getReadableDatabase().query("tb_cache_list", 
				null, "loginUser_id = '" + Thinksns.getMy().getUid() + "' and type = '"+strTagInterest+"' "  , null, null, null, null);
		
		// Logs the row count; this runs outside the try, so anything thrown here reaches the
		// caller.
		CMLog.v("wztest getTagInterestList"+cursor.getCount()+"  "+cursor.getExtras().toString());
		try {
			if (cursor.moveToFirst()) {
				
				JSONArray data = new JSONArray(cursor.getString(cursor
						.getColumnIndex("data")));
				
				// 取列表
				int length = data.length();
				for (int j = 0; j < length; j++) {
					
						ModelInterest mdi = new ModelInterest(data.getJSONObject(j));
						returnList.add(mdi);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		cursor.close();
		return returnList;
	}
	
	
	//好友微博
	public void updateFriendsWeibo(String cacheFriendsWeibo) {
		// Update-or-insert for the friends_weibo row, logging the affected row count from update
		// or the new row id from insert, which is -1 if the insert fails.
		if (Thinksns.getMy() != null) {
			Cursor cursor = tableSqlHelper.getReadableDatabase().query(
					"tb_cache_list", 
					null, "loginUser_id = '" + Thinksns.getMy().getUid() + "' and type = '"+strFriendsWeibo+"' "  , null,
					null, null, null);
			ContentValues map = new ContentValues();
			map.put("loginUser_id", Thinksns.getMy().getUid());
			map.put("type", strFriendsWeibo);
			map.put("data", cacheFriendsWeibo);
			try {
				if (cursor.moveToFirst()) {
					// update
					int result = tableSqlHelper.getReadableDatabase().update(
							"tb_cache_list", map,
							"loginUser_id = '" + Thinksns.getMy().getUid() + "' and type = '"+strFriendsWeibo+"' ", null);
					CMLog.v("wztest updateFriendsWeibo update result="+result);
				} else {
					// insert
					long result = tableSqlHelper.getReadableDatabase().insert("tb_cache_list", null,
							map);
					CMLog.v("wztest updateFriendsWeibo insert result="+result);
				}
			} catch (IllegalStateException e) {
				CMLog.e("wztest updateFriendsWeibo illeagalstateexception");
				tableSqlHelper.getReadableDatabase().delete("tb_cache_list",
						"loginUser_id = '" + Thinksns.getMy().getUid() + "' and type = '"+strFriendsWeibo+"' " , null);
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			cursor.close();
		}
	}
	
	/**
	 * Returns ModelWeibo items from the first friends_weibo row, or an empty list when the count
	 * is zero. As in getTagInterestList, a failing element stops the loop and the earlier items
	 * are kept. As in getGoodFeedList, an IllegalStateException deletes the cached row.
	 */
	public ListData<SociaxItem> getFriendsWeibo(){
		ListData<SociaxItem> returnList = new ListData<SociaxItem>();
		Cursor cursor = tableSqlHelper.getReadableDatabase().query("tb_cache_list", 
				null, "loginUser_id = '" + Thinksns.getMy().getUid() + "' and type = '"+strFriendsWeibo+"' "  , null, null, null, null);
		
		CMLog.v("wztest getFriendsWeibo"+cursor.getCount()+"  "+cursor.getExtras());
		if(cursor.getCount() > 0){
			CMLog.v("wztest cursor.getCount() >0");
			try {
				if (cursor.moveToFirst()) {
					CMLog.v("wztest cursor.getCount() >0   moveToNext");
					
					JSONArray data = new JSONArray(cursor.getString(cursor
							.getColumnIndex("data")));
					
					CMLog.v("wztest first data "+cursor.getString(cursor
							.getColumnIndex("data")));
					// 取列表
					int length = data.length();
					for (int j = 0; j < length; j++) {
						
							ModelWeibo mdi = new ModelWeibo(data.getJSONObject(j));
							returnList.add(mdi);
					}
					
				}
			} catch (IllegalStateException e) {
				tableSqlHelper.getReadableDatabase().delete("tb_cache_list",
						"loginUser_id = '" + Thinksns.getMy().getUid() + "' and type = '"+strFriendsWeibo+"' " , null);
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		cursor.close();
		return returnList;
	}
	
	//草稿
	public void updateDraft(ModelDraft modelDraft) {
		// Saves modelDraft as the current user's only draft, always under draft_id 1, updating
		// that row when it exists and inserting it otherwise. Every column is rewritten from the
		// model's fields.
		Cursor cursor = tableSqlHelper.getReadableDatabase().query("tb_draft", 
				null, "loginUser_id = '" + Thinksns.getMy().getUid() + "' and draft_id = '1' "  , null, null, null, null);
		ContentValues map = new ContentValues();
		map.put("draft_id", "1");
		map.put("type", modelDraft.type);
		map.put("content", modelDraft.content);
		map.put("selectimages", modelDraft.selectimages);
		map.put("tag_names", modelDraft.tag_names);
		map.put("tag_ids", modelDraft.tag_ids);
		map.put("draftLag", modelDraft.draftLag);
		map.put("draftlng", modelDraft.draftlng);
		map.put("selectLocation", modelDraft.selectLocation);
		map.put("weibo", modelDraft.weibo);
		map.put("topicname", modelDraft.topicname);
		map.put("loginUser_id", Thinksns.getMy().getUid());
		try {
			if (cursor.moveToFirst()) {
				// update
				tableSqlHelper.getReadableDatabase().update(
						"tb_draft", map,
						"loginUser_id = '" + Thinksns.getMy().getUid() + "' and draft_id = '1' ", null);
			} else {
				// insert
				tableSqlHelper.getReadableDatabase().insert("tb_draft", null,
						map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		cursor.close();
	}
	
	/**
	 * Loads the draft row into a new ModelDraft. When no row exists or reading fails, the freshly
	 * constructed model is returned rather than null, so callers must inspect its fields to tell
	 * an empty draft apart.
	 */
	public ModelDraft getDraft() {
		Cursor cursor = tableSqlHelper.getReadableDatabase().query("tb_draft", 
				null, "loginUser_id = '" + Thinksns.getMy().getUid() + "' and draft_id = '1' "  , null, null, null, null);
		
		ModelDraft modelDraft = new ModelDraft();
		try {
			if (cursor.moveToFirst()) {
				int draft_id = cursor.getInt(cursor
						.getColumnIndex("draft_id"));
				String type = cursor.getString(cursor
						.getColumnIndex("type"));
				String content = cursor.getString(cursor
						.getColumnIndex("content"));
				String selectimages = cursor.getString(cursor
						.getColumnIndex("selectimages"));
				String tag_names = cursor.getString(cursor
						.getColumnIndex("tag_names"));
				String tag_ids = cursor.getString(cursor
						.getColumnIndex("tag_ids"));
				// The two coordinate columns are read with getFloat, so the values come back at
				// float precision.
				float draftLag = cursor.getFloat(cursor
						.getColumnIndex("draftLag"));
				float draftlng = cursor.getFloat(cursor
						.getColumnIndex("draftlng"));
				String selectLocation = cursor.getString(cursor
						.getColumnIndex("selectLocation"));
				String weibo = cursor.getString(cursor
						.getColumnIndex("weibo"));
				String topicname = cursor.getString(cursor
						.getColumnIndex("topicname"));
				modelDraft.setDraft_id(draft_id);
				modelDraft.setType(type);
				modelDraft.setContent(content);
				modelDraft.setSelectimages(selectimages);
				modelDraft.setTag_names(tag_names);
				modelDraft.setTag_ids(tag_ids);
				modelDraft.setDraftLag(draftLag);
				modelDraft.setDraftlng(draftlng);
				modelDraft.setSelectLocation(selectLocation);
				modelDraft.setWeibo(weibo);
				modelDraft.setTopicname(topicname);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		cursor.close();
		return modelDraft;
	}

	/**
	 * Removes the current user's draft_id 1 row; a later getDraft then returns an unset
	 * ModelDraft.
	 */
	public void delDraft() {
		tableSqlHelper.getReadableDatabase().delete("tb_draft",
				"loginUser_id = '" + Thinksns.getMy().getUid() + "' and draft_id = '1' " , null);
	}
}
