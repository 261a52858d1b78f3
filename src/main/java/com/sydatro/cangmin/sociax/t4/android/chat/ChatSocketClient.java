/*
 * WebSocket client for chat. When the socket opens it sends a login frame and sets isLogin;
 * createGroupChat's worker thread polls that flag before it sends. onMessage sorts incoming JSON
 * frames by type. Pings are echoed back. Group replies update the database and screen or reach the
 * listener. Frames carrying a room_id are stored through SQLHelperChatMessage, then either pushed
 * to the bound adapter or broadcast. Outgoing requests are built as maps, turned into JSON by
 * toJson and sent through the overridden send. When the socket is not connected, send shows a
 * toast and stores a fresh client on the application object. The activity and adapter fields, set
 * from outside, decide whether updates go straight to the screen or out as a broadcast.
 */
package com.sydatro.cangmin.sociax.t4.android.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.adapter.AdapterChatMessageList;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.db.SQLHelperChatMessage;
import com.sydatro.cangmin.sociax.android.Listener.OnWebSocketClientFinishListener;
import com.sydatro.cangmin.sociax.android.model.ModelChatMessage;
import com.sydatro.cangmin.sociax.android.model.ModelSearchUser;

import java.net.URI;
import java.nio.channels.NotYetConnectedException;
import java.util.HashMap;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天socket连接类
 */
public class ChatSocketClient extends WebSocketClient{
	private static final String TAG = "ChatSocketClient";
	/**
	 * Static, so each new instance replaces the helper used by all instances.
	 */
	private static SQLHelperChatMessage msgSqlHelper;
	private Context mContext;
	private String mName;
	private String mUid;
	/**
	 * Set from incoming messages and by createGroupChat; sendMes adds a room_id field only while
	 * this is non-null.
	 */
	private String mRoom_id = null;
	/**
	 * Set right after the login frame is sent, not when the server answers.
	 */
	private boolean isLogin = false;  //表示是否登陆
	/**
	 * Kept so send can build a replacement client for the same server.
	 */
	private URI uri;
	public ChatSocketClient ChatSocketClientSingle;
	private ActivityChatDetail activity;
	private AdapterChatMessageList adapter;

	
	public ChatSocketClient(URI serverUri, Context context){
		super(serverUri);
		this.mContext = context;
		this.mName = Thinksns.getMy().getUserName();
		this.mUid = Thinksns.getMy().getUid()+"";
		this.uri = serverUri;
		msgSqlHelper = new SQLHelperChatMessage(mContext);
	}
	
	@Override
	public void onClose(int code, String reason, boolean remote) {
    	Log.d(TAG, "onClose");
	}



	@Override
	public void onError(Exception ex) {
		Log.d(TAG, "onError");
		ex.printStackTrace();
	}



	@Override
	public void onMessage(String message) {
		Log.d(TAG, "onMessage"+ message);
		
		try {
			JSONObject jsonObject = new JSONObject(message);
			// A frame without a "type" key throws JSONException, which the outer catch logs, so
			// that frame is dropped.
			if(jsonObject.get("type").equals("ping")){
				this.send(message);
			}else if(jsonObject.getString("type").equals("group")){ //受到的是群的回复
				if(jsonObject.getString("act").equals("changeTitle")){ //群主修改群名回复
					// Status is compared as a string; getString turns a numeric 1 into "1", so
					// both forms match.
					if(jsonObject.has("status") && jsonObject.getString("status").equals("1")){
						msgSqlHelper.changeChatName(jsonObject.getString("title"), jsonObject.getInt("list_id"));
						if(getActivity()!=null){
							// The title is updated directly only when the open detail screen shows
							// this list; when no detail screen is set, a broadcast carrying
							// room_id is sent.
							if(getActivity().getRoom_id()==jsonObject.getInt("list_id")){
								getActivity().setmTitle(jsonObject.getString("title"));
							}
						}else{
							Intent intent = new Intent();  
							intent.setAction("com.zhishisort.sociax.t4.service.chatsocketcilent.newmessage");  
							intent.putExtra("room_id", jsonObject.getInt("list_id"));
							mContext.sendBroadcast(intent); //发送广播
						}
						
					}else{
						// onMessage runs on the socket's thread, so the toast is posted to the
						// main looper.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mContext, "修改失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
				
					
				}else if(jsonObject.has("status") && jsonObject.getString("status").equals("1")){      //判断消息是否成功发送
					Log.v("ChatSocketClient--onMessage", "成功");
					onFinish(jsonObject.getString("act"), true, jsonObject);

				}else{
					Log.v("ChatSocketClient--onMessage", "失败");
					onFinish(jsonObject.getString("act"), false, jsonObject);
				
				}	
	
			}else if(message.contains("room_id")){//接收的是其他人发来的消息
				
				mRoom_id = jsonObject.getString("room_id");
				ModelChatMessage cMsg = new ModelChatMessage(jsonObject);
				msgSqlHelper.addChatMessage(cMsg); //插入数据库
				// The open chat is refreshed when either the chat user id or the room id matches.
				// Otherwise a broadcast goes out, with a room_id extra only when the room id is
				// nonzero.
				if(adapter!=null && (adapter.getChatUser_id()==cMsg.getUid_chatUser() || adapter.getRoom_id()==cMsg.getRoom_id())){ //如果正好处在聊天页面发来的消息中，直接更新ui。不用发送广播。
					adapter.doRefreshFooter(cMsg);
				}else{
					Intent intent = new Intent();  
					intent.setAction("com.zhishisort.sociax.t4.service.chatsocketcilent.newmessage");  
					if(cMsg.getRoom_id()!=0){
						intent.putExtra("room_id", cMsg.getRoom_id());
					}
					mContext.sendBroadcast(intent); //发送广播
				}
			}
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	

	@Override
	public void send(String text) throws NotYetConnectedException {
		Log.v("ChatSocketCilent--send",text);
		try {
			// On WebsocketNotConnectedException the user sees a toast and the application gets a
			// new client for the same uri; no connect call is made here.
			super.send(text);
		} catch (WebsocketNotConnectedException e) {
			e.printStackTrace();
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mContext, "操作失败,请检查网络", Toast.LENGTH_SHORT).show();
				}
			});
			Thinksns app = (Thinksns)mContext.getApplicationContext();
			app.setChatSocketClient(new ChatSocketClient(uri, mContext));
		} catch (IllegalStateException e){
			e.printStackTrace();
		}
	}


	@Override
	public void onOpen(ServerHandshake handshakedata) {
		// Logging in as soon as the handshake completes is what eventually releases
		// createGroupChat's waiting thread.
		doLoginRoom();
	}
	private void doLoginRoom() {
		Map<String,String>    map=new HashMap<String,String>();
		map.put("type", "login");
		map.put("from_uname", Thinksns.getMy().getUserName());    //uname 是自己的用户名
		map.put("from_uid", Thinksns.getMy().getUid()+"");  //uid 是自己的id
		map.put("oauth_token", Thinksns.getMy().getSecretToken());  //oauth2
		JSONObject jsonObject;
		try {
			jsonObject = toJson(map);
			send(jsonObject.toString());
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
	    isLogin = true;
    }

	/**
	 * Copies each entry with put, so Integer values such as to_uid become JSON numbers and Strings
	 * become JSON strings.
	 */
	private static JSONObject toJson(Map<String, ?> map) throws JSONException {
		JSONObject json = new JSONObject();
		for (Map.Entry<String, ?> entry : map.entrySet()) {
			json.put(entry.getKey(), entry.getValue());
		}
		return json;
	}
	
	/**
	 * For example, sendMes("bob", 7, "hi", "text") with mRoom_id "12" sends type "say", room_id
	 * "12", to_uid 7 and content "hi", plus the sender fields.
	 */
	public void sendMes(String to_uname,int to_uid,String content,String type){
		
		Map<String,Object>    map=new HashMap<String,Object>();
		map.put("type", "say");
		if(mRoom_id!=null){
			map.put("room_id", mRoom_id);
		}
		
		map.put("msgtype", type);
		map.put("from_uname", mName);    //from_uname 是自己的用户名
		map.put("from_uid", mUid);  //from_uid 是自己的id
		map.put("to_uname", to_uname);  //to_uname 要发送的用户名
		map.put("to_uid", to_uid);   //to_uid 是id
		map.put("content", content);  // content 是消息内容
		
		
		JSONObject jsonObject; 
		try {
			jsonObject = toJson(map);
			Log.d(TAG, "new JSONObject(map.toString()).toString()"+jsonObject.toString());
			send(jsonObject.toString());
		} catch (NotYetConnectedException e) {
			Log.d(TAG, "NotYetConnectedException");
			e.printStackTrace();
		} catch (JSONException e) {
			Log.d(TAG, "JSONException");
			e.printStackTrace();
		}
	}
	
	public void sendMes(ModelChatMessage msg){
		try {
			send(msg.toJSONString());
		} catch (NotYetConnectedException e) {
			Log.d(TAG, "NotYetConnectedException");
			e.printStackTrace();
		}
	}
	/**
	 * 创建群聊
	 */
	public void createGroupChat(int room_id, String members){
		// Stored before the thread starts, so sendMes calls made while the thread waits already
		// carry this room.
		mRoom_id = room_id+"";
		final int roomid = room_id;
		final String memberstr = members;
		new Thread(new Runnable(){

			@Override
			public void run() {
				// 等待登录完成后再发送建群消息
				while(!isLogin){
					try {
						Log.v("ChatSocketClient ", "wztest no login");
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				Log.v("ChatSocketClient ", "wztest login");

				ModelChatMessage msg = new ModelChatMessage();
				msg.setAct("createList");
				msg.setType("group");
				msg.setRoom_id(roomid);
				msg.setMembers(memberstr);
				msg.setFrom_uid(Thinksns.getMy().getUid());
				
				try {
					Log.v("ChatSocketClient--createGroupChat", msg.toJSONString());
					send(msg.toJSONString());
				} catch (NotYetConnectedException e) {
					Log.d(TAG, "NotYetConnectedException");
					e.printStackTrace();
				}
			
			}
		}).start();
		
	}
	
	/**
	 * 修改群名称
	 * @param room_id 房间id(list_id)
	 * @param newTitle  新标题
	 */
	public void changeTitle(int room_id,String newTitle){
		Map<String,Object>    map=new HashMap<String,Object>();
		map.put("type", "group");
		map.put("act", "changeTitle");
		map.put("title", newTitle);
		map.put("list_id", room_id);
		JSONObject jsonObject;
		try {
			jsonObject = toJson(map);
			Log.d(TAG, "new JSONObject(map.toString()).toString()"+jsonObject.toString());
			send(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	/**
	 * 添加群成员
	 */
	public void addMembers(int room_id,ListData<ModelSearchUser> list){
		// Sends one addUser frame per member. The listener is then told of success right after the
		// loop, without waiting for server replies, so a listener must be set first.
		for(int i=0;i<list.size();i++){
			Map<String,Object>    map=new HashMap<String,Object>();
			map.put("type", "group");
			map.put("act", "addUser");
			map.put("list_id", room_id);
			try {
				Log.v("ChatSocketClient--onMessage", "发送...");
				JSONObject toJosn = toJson(map);
				// accumulate on a key not yet present acts like put, giving a single uid value.
				toJosn.accumulate("uid", list.get(i).getUid());
				send(toJosn.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.v("ChatSocketClient--onMessage", "修改ui");
		//代表添加成员结束
		listener.isAddMemberSuccess(true, room_id);
	}
	/**
	 * socket回调事件
	 */
	public void setOnWebSocketClientFinishListener(OnWebSocketClientFinishListener listener) {
		this.listener = listener;
	}
	public OnWebSocketClientFinishListener listener;

	/**
	 * Only "moveUser" replies reach the listener; every other act is ignored here.
	 */
	private void onFinish(String act,boolean isSuccess,JSONObject data) {
		if (act.equals("moveUser")) {
			try {
				listener.isDeleteMemberSuccess(data.getInt("uid"), isSuccess, data.getInt("list_id"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 删除群成员
	 */
	public void deleteMember(int room_id, int uid) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", "group");
		map.put("act", "moveUser");
		map.put("list_id", room_id);
		try {
			JSONObject toJosn = toJson(map);
			toJosn.accumulate("uid", uid);
			send(toJosn.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	
	
	/**
	 * When set, incoming title changes update this screen directly instead of being broadcast.
	 */
	public ActivityChatDetail getActivity() {
		return activity;
	}
	public void setActivity(ActivityChatDetail activity) {
		this.activity = activity;
	}

	public AdapterChatMessageList getAdapter() {
		return adapter;
	}

	/**
	 * When set, incoming messages for its chat user or room are appended to it directly instead of
	 * being broadcast.
	 */
	public void setAdapter(AdapterChatMessageList adapter) {
		this.adapter = adapter;
	}
	
}
