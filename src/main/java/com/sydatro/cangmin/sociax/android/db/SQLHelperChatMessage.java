/*
 * Stores chat messages per logged-in user in tb_chat_message. This class creates that table
 * itself, since ThinksnsTableSqlHelper.onCreate does not. addChatMessage derives a conversation
 * key from each message and keeps the message's JSON whole, and getChatList picks the newest row
 * per key for the conversation list. changeChatName rewrites the title column, which getChatList
 * lays over the stored JSON. One instance is shared through getInstance.
 */
package com.sydatro.cangmin.sociax.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelChatMessage;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.unit.CMLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The messages received from the chat server, per logged-in user, in tb_chat_message: one row a
 * message, keyed by its conversation (the room, or the other user of a private chat). A room
 * renamed by its owner keeps the new name in the title of its rows.
 */
public class SQLHelperChatMessage extends SqlHelper {
	private static final String TAG = "SQLHelperChatMessage";
	static final String TB_CHAT_MESSAGE = "tb_chat_message";
	private static SQLHelperChatMessage instance;
	private ThinksnsTableSqlHelper tableSqlHelper;

	public SQLHelperChatMessage(Context ctx) {
		tableSqlHelper = new ThinksnsTableSqlHelper(ctx, DB_NAME, null, VERSION);
		// Runs on every construction and opens the database at once. The "if not exists" clause
		// makes repeats harmless.
		tableSqlHelper.getWritableDatabase().execSQL("create table if not exists "
				+ TB_CHAT_MESSAGE + " ("
				+ "id integer primary key autoincrement, "
				+ "loginUser_id integer, "
				+ "chat_key text, "
				+ "room_id integer, "
				+ "title text, "
				+ "time integer, "
				+ "data text)");
	}

	public static synchronized SQLHelperChatMessage getInstance(Context ctx) {
		if (instance == null) {
			// The application context keeps the shared instance from holding on to an activity.
			instance = new SQLHelperChatMessage(ctx.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void close() {
		tableSqlHelper.close();
	}

	private static int myUid() {
		ModelUser my = Thinksns.getMy();
		// With nobody logged in, rows are written and read under uid 0.
		return my == null ? 0 : my.getUid();
	}

	/**
	 * "room_" + room id, or "user_" + the other user's uid for a private chat.
	 */
	private static String chatKey(ModelChatMessage msg) {
		Integer roomId = msg.getRoom_id();
		// A null or 0 room id means a private chat. Room 12 gives "room_12", while no room with
		// other user 7 gives "user_7".
		if (roomId != null && roomId != 0) {
			return "room_" + roomId;
		}
		return "user_" + msg.getUid_chatUser();
	}

	public void addChatMessage(ModelChatMessage msg) {
		ContentValues values = new ContentValues();
		values.put("loginUser_id", myUid());
		values.put("chat_key", chatKey(msg));
		// A null room id or time is stored as 0, so a message with time 0 sorts after all timed
		// ones in getChatList.
		values.put("room_id", msg.getRoom_id() == null ? 0 : msg.getRoom_id());
		values.put("title", msg.getRoom_title());
		values.put("time", msg.getTime() == null ? 0 : msg.getTime());
		values.put("data", msg.toJSONString());
		tableSqlHelper.getWritableDatabase().insert(TB_CHAT_MESSAGE, null, values);
	}

	/**
	 * The room's new name, for all its messages.
	 */
	public void changeChatName(String title, int listId) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		// Matches on the room_id column rather than chat_key, and only among the current user's
		// rows.
		tableSqlHelper.getWritableDatabase().update(TB_CHAT_MESSAGE, values,
				"loginUser_id = ? and room_id = ?",
				new String[] { String.valueOf(myUid()), String.valueOf(listId) });
	}

	/**
	 * The last message of each conversation, newest first, with the room's current name.
	 */
	public ListData<SociaxItem> getChatList() {
		ListData<SociaxItem> list = new ListData<SociaxItem>();
		SQLiteDatabase db = tableSqlHelper.getReadableDatabase();
		// max(id) takes the last row inserted for each conversation, whatever its time. The outer
		// order then sorts those rows by time, newest first, with id breaking ties.
		Cursor cursor = db.rawQuery("select data, title from " + TB_CHAT_MESSAGE
				+ " where id in (select max(id) from " + TB_CHAT_MESSAGE
				+ " where loginUser_id = ? group by chat_key) order by time desc, id desc",
				new String[] { String.valueOf(myUid()) });
		try {
			while (cursor.moveToNext()) {
				try {
					ModelChatMessage msg = new ModelChatMessage(new JSONObject(
							cursor.getString(0)));
					// The title column wins over the JSON's room title, so a rename made through
					// changeChatName shows. A null title keeps the title from the JSON.
					if (!cursor.isNull(1)) {
						msg.setRoom_title(cursor.getString(1));
					}
					list.add(msg);
				} catch (JSONException e) {
					CMLog.e(TAG, "json error :" + e.toString());
				}
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
