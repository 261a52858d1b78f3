// Stand-in for EaseMob's chat manager (com.easemob.chat.EMChatManager): login, one-to-one text and image messages through the API server stand-in (mod=Easemob), conversations, unread counts, the new-message broadcast and its status-bar notification.
package com.easemob.chat;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The chat client. After a login it asks the chat server for new messages every two seconds; each one that arrives
 * joins the conversation with its sender (as unread) and is announced by an ordered broadcast of
 * getNewMessageBroadcastAction() with the extras "msgid" and "from", once the app has called EMChat.setAppInited(); one
 * that no receiver of the app takes (aborts) is shown in the status bar as the chat options say.
 * Received pictures are downloaded into the app's files (easemob/user/). The conversations of each account are kept
 * in memory while the process lives. The same account logging in elsewhere ends this login with
 * EMError.CONNECTION_CONFLICT; losing and reaching the server again are told to the connection listeners.
 */
public class EMChatManager {

	private static final long POLL_INTERVAL = 2000;

	private static final EMChatManager instance = new EMChatManager();

	private final Map<String, Hashtable<String, EMConversation>> conversationsByUser =
			new HashMap<String, Hashtable<String, EMConversation>>();
	private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
	private final List<EMMessage> unannounced = new ArrayList<EMMessage>();
	private final LinkedList<EMMessage> toBroadcast = new LinkedList<EMMessage>();
	private boolean broadcasting;
	private EMChatOptions chatOptions = new EMChatOptions();
	private String currentUser;
	private String token;
	private Thread poller;
	private boolean connected;
	private boolean appInited;
	private Application notifierApp;
	/**
	 * Below the app's own receivers: gets the announcements that none of them took (abortBroadcast) and shows each in the
	 * status bar where the chat options allow it.
	 */
	private final BroadcastReceiver notifier = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			EMChatOptions options = chatOptions;
			if (!options.showNotificationInBackground || !options.notifyBySoundAndVibrate) {
				return;
			}
			NotificationManager manager = context.getSystemService(NotificationManager.class);
			manager.createNotificationChannel(new NotificationChannel("easemob", "新消息",
					NotificationManager.IMPORTANCE_DEFAULT));
			manager.notify(intent.getStringExtra("msgid").hashCode(), new Notification.Builder(context, "easemob")
					.setSmallIcon(android.R.drawable.stat_notify_chat)
					.setContentTitle(intent.getStringExtra("from"))
					.setContentText("发来一条新消息")
					.setDefaults((options.noticeBySound ? Notification.DEFAULT_SOUND : 0)
							| (options.noticedByVibrate ? Notification.DEFAULT_VIBRATE : 0))
					.setAutoCancel(true)
					.build());
		}
	};

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Logs in to the chat server; callback is told the end on a background thread. */
	public void login(final String userName, final String password, final EMCallBack callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> fields = new LinkedHashMap<String, String>();
				fields.put("username", userName);
				fields.put("password", password);
				try {
					JSONObject answer = (JSONObject) ChatServer.call("login", fields, null);
					if (answer.optInt("status") != 1) {
						callback.onError(EMError.INVALID_PASSWORD_USERNAME, answer.optString("msg"));
						return;
					}
					synchronized (EMChatManager.this) {
						currentUser = userName;
						token = answer.getString("token");
						connected = true;
						startPolling();
					}
					callback.onSuccess();
				} catch (IOException e) {
					callback.onError(EMError.UNABLE_CONNECT_TO_SERVER, "网络错误");
				} catch (JSONException | ClassCastException e) {
					callback.onError(EMError.GENERAL_ERROR, "聊天服务器返回的数据无效");
				}
			}
		}).start();
	}

	/** Ends the login; callback, when given, is told on a background thread. The conversations stay for a later login. */
	public void logout(final EMCallBack callback) {
		final String user;
		final String tok;
		synchronized (this) {
			user = currentUser;
			tok = token;
			currentUser = null;
			token = null;
			poller = null;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (user != null) {
					Map<String, String> fields = new LinkedHashMap<String, String>();
					fields.put("username", user);
					fields.put("token", tok);
					try {
						ChatServer.call("logout", fields, null);
					} catch (IOException e) {
						// the server drops the token at the next login anyway
					}
				}
				if (callback != null) {
					callback.onSuccess();
				}
			}
		}).start();
	}

	/** The conversations of the logged-in account are already in memory: there is nothing to load. */
	public void loadAllConversations() {
	}

	/** The unread messages of all conversations. */
	public int getUnreadMsgsCount() {
		int n = 0;
		for (EMConversation c : conversations().values()) {
			n += c.getUnreadMsgCount();
		}
		return n;
	}

	/** The conversations of the logged-in account by the other user's name (a copy: delete through this manager). */
	public Hashtable<String, EMConversation> getAllConversations() {
		return new Hashtable<String, EMConversation>(conversations());
	}

	/** The conversation with that user, started when there is none. */
	public EMConversation getConversation(String userName) {
		Hashtable<String, EMConversation> table = conversations();
		synchronized (table) {
			EMConversation c = table.get(userName);
			if (c == null) {
				c = new EMConversation(userName);
				table.put(userName, c);
			}
			return c;
		}
	}

	/** Drops the conversation with that user and its messages; false when there was none. */
	public boolean deleteConversation(String userName) {
		return conversations().remove(userName) != null;
	}

	/** The message with that id in any conversation of the logged-in account, or null. */
	public EMMessage getMessage(String msgId) {
		for (EMConversation c : conversations().values()) {
			EMMessage m = c.getMessage(msgId);
			if (m != null) {
				return m;
			}
		}
		return null;
	}

	/** Downloads a received picture again (in the background); its status becomes SUCCESS or FAIL. */
	public void asyncFetchMessage(final EMMessage message) {
		if (!(message.getBody() instanceof ImageMessageBody)) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(message);
			}
		}).start();
	}

	/**
	 * Sends a TXT or IMAGE message to its receipt. The message joins the conversation at once (INPROGRESS) and ends
	 * SUCCESS or FAIL; callback is told on a background thread.
	 */
	public void sendMessage(final EMMessage message, final EMCallBack callback) {
		final String user;
		final String tok;
		synchronized (this) {
			user = currentUser;
			tok = token;
		}
		message.status = EMMessage.Status.INPROGRESS;
		getConversation(message.getTo()).addMessage(message);
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (user == null) {
					message.status = EMMessage.Status.FAIL;
					callback.onError(EMError.GENERAL_ERROR, "未登录聊天服务器");
					return;
				}
				Map<String, String> fields = new LinkedHashMap<String, String>();
				File file = null;
				fields.put("username", user);
				fields.put("token", tok);
				fields.put("to", message.getTo());
				fields.put("msg_id", message.getMsgId());
				if (message.getBody() instanceof TextMessageBody) {
					fields.put("type", "txt");
					fields.put("content", ((TextMessageBody) message.getBody()).getMessage());
				} else if (message.getBody() instanceof ImageMessageBody) {
					fields.put("type", "img");
					file = new File(((ImageMessageBody) message.getBody()).getLocalUrl());
				} else {
					message.status = EMMessage.Status.FAIL;
					callback.onError(EMError.GENERAL_ERROR, "不支持的消息类型");
					return;
				}
				try {
					JSONObject answer = (JSONObject) ChatServer.call("send", fields, file);
					if (answer.optInt("status") != 1) {
						message.status = EMMessage.Status.FAIL;
						callback.onError(EMError.GENERAL_ERROR, answer.optString("msg"));
						return;
					}
					message.setMsgTime(answer.optLong("time", message.getMsgTime()));
					if (file != null) {
						((ImageMessageBody) message.getBody()).setRemoteUrl(answer.optString("url"));
					}
					message.status = EMMessage.Status.SUCCESS;
					callback.onSuccess();
				} catch (ChatServer.Refused e) {
					message.status = EMMessage.Status.FAIL;
					conflict(tok);
					callback.onError(EMError.CONNECTION_CONFLICT, "帐号已在其他设备登录");
				} catch (IOException e) {
					message.status = EMMessage.Status.FAIL;
					callback.onError(EMError.UNABLE_CONNECT_TO_SERVER, "网络错误");
				} catch (ClassCastException e) {
					message.status = EMMessage.Status.FAIL;
					callback.onError(EMError.GENERAL_ERROR, "聊天服务器返回的数据无效");
				}
			}
		}).start();
	}

	public void addConnectionListener(EMConnectionListener listener) {
		connectionListeners.add(listener);
	}

	public void removeConnectionListener(EMConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg." + app().getPackageName();
	}

	/** Read receipts are not sent here: nothing is broadcast with this action. */
	public String getAckMessageBroadcastAction() {
		return "easemob.ackmsg." + app().getPackageName();
	}

	/** Command messages are not sent here: nothing is broadcast with this action. */
	public String getCmdMessageBroadcastAction() {
		return "easemob.cmdmsg." + app().getPackageName();
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	public void setChatOptions(EMChatOptions options) {
		chatOptions = options;
	}

	synchronized String getCurrentUser() {
		return currentUser;
	}

	synchronized boolean isLoggedIn() {
		return currentUser != null;
	}

	/**
	 * From EMChat.setAppInited: announces the messages that arrived before and every later one; EaseMob's own receiver
	 * of the announcements listens from now on, once in each app.
	 */
	void appInited() {
		List<EMMessage> waiting;
		synchronized (this) {
			appInited = true;
			if (notifierApp != app()) {
				notifierApp = app();
				IntentFilter filter = new IntentFilter(getNewMessageBroadcastAction());
				filter.setPriority(IntentFilter.SYSTEM_LOW_PRIORITY);
				notifierApp.registerReceiver(notifier, filter, Context.RECEIVER_NOT_EXPORTED);
			}
			waiting = new ArrayList<EMMessage>(unannounced);
			unannounced.clear();
		}
		for (EMMessage m : waiting) {
			broadcast(m);
		}
	}

	/** The conversations of the logged-in account (an empty table, kept nowhere, when nobody is logged in). */
	private synchronized Hashtable<String, EMConversation> conversations() {
		if (currentUser == null) {
			return new Hashtable<String, EMConversation>();
		}
		return conversationsOf(currentUser);
	}

	private synchronized Hashtable<String, EMConversation> conversationsOf(String user) {
		Hashtable<String, EMConversation> table = conversationsByUser.get(user);
		if (table == null) {
			table = new Hashtable<String, EMConversation>();
			conversationsByUser.put(user, table);
		}
		return table;
	}

	/** Called with the lock held. */
	private void startPolling() {
		poller = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					String user;
					String tok;
					synchronized (EMChatManager.this) {
						if (poller != Thread.currentThread()) {
							return;
						}
						user = currentUser;
						tok = token;
					}
					Map<String, String> fields = new LinkedHashMap<String, String>();
					fields.put("username", user);
					fields.put("token", tok);
					try {
						Object answer = ChatServer.call("fetch", fields, null);
						connectionChanged(true);
						if (answer instanceof JSONArray) {
							received(user, (JSONArray) answer);
						}
					} catch (ChatServer.Refused e) {
						conflict(tok);
						return;
					} catch (IOException e) {
						connectionChanged(false);
					}
					try {
						Thread.sleep(POLL_INTERVAL);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}, "easemob-poller");
		poller.setDaemon(true);
		poller.start();
	}

	/** Builds the fetched messages, downloads their pictures, then on the main looper adds and announces them. */
	private void received(final String user, JSONArray items) {
		final List<EMMessage> messages = new ArrayList<EMMessage>();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			if (item == null) {
				continue;
			}
			String msgId = item.optString("msg_id");
			String from = item.optString("from");
			long time = item.optLong("time", System.currentTimeMillis());
			EMMessage m;
			if ("img".equals(item.optString("type"))) {
				String fileName = item.optString("filename");
				File local = new File(app().getFilesDir(), "easemob/" + user + "/" + msgId + "_" + fileName);
				m = new EMMessage(EMMessage.Type.IMAGE, EMMessage.Direct.RECEIVE, msgId, from, user, time);
				m.addBody(new ImageMessageBody(fileName, item.optString("url"), local.getAbsolutePath()));
				download(m);
			} else {
				m = new EMMessage(EMMessage.Type.TXT, EMMessage.Direct.RECEIVE, msgId, from, user, time);
				m.addBody(new TextMessageBody(item.optString("content")));
				m.status = EMMessage.Status.SUCCESS;
			}
			messages.add(m);
		}
		if (messages.isEmpty()) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (EMMessage m : messages) {
					conversationOf(user, m.getFrom()).addMessage(m);
					boolean announce;
					synchronized (EMChatManager.this) {
						announce = appInited;
						if (!announce) {
							unannounced.add(m);
						}
					}
					if (announce) {
						broadcast(m);
					}
				}
			}
		});
	}

	private EMConversation conversationOf(String user, String other) {
		Hashtable<String, EMConversation> table = conversationsOf(user);
		synchronized (table) {
			EMConversation c = table.get(other);
			if (c == null) {
				c = new EMConversation(other);
				table.put(other, c);
			}
			return c;
		}
	}

	/** Announces m after the broadcasts before it, one main-looper turn apart (one ordered broadcast at a time). */
	private void broadcast(EMMessage m) {
		synchronized (toBroadcast) {
			toBroadcast.add(m);
			if (broadcasting) {
				return;
			}
			broadcasting = true;
		}
		broadcastNext();
	}

	private void broadcastNext() {
		EMMessage m;
		synchronized (toBroadcast) {
			m = toBroadcast.poll();
			if (m == null) {
				broadcasting = false;
				return;
			}
		}
		Application app = app();
		Intent intent = new Intent(getNewMessageBroadcastAction());
		intent.setPackage(app.getPackageName());
		intent.putExtra("msgid", m.getMsgId());
		intent.putExtra("from", m.getFrom());
		app.sendOrderedBroadcast(intent, null);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				broadcastNext();
			}
		});
	}

	private void download(EMMessage m) {
		ImageMessageBody body = (ImageMessageBody) m.getBody();
		try {
			ChatServer.download(body.getRemoteUrl(), new File(body.getLocalUrl()));
			m.status = EMMessage.Status.SUCCESS;
		} catch (IOException e) {
			m.status = EMMessage.Status.FAIL;
		}
	}

	/** The server refused the token tok: the account logged in elsewhere, this login is over. */
	private void conflict(String tok) {
		synchronized (this) {
			if (tok == null || !tok.equals(token)) {
				return;
			}
			currentUser = null;
			token = null;
			poller = null;
		}
		tellListeners(false, EMError.CONNECTION_CONFLICT);
	}

	private void connectionChanged(boolean reached) {
		synchronized (this) {
			if (connected == reached) {
				return;
			}
			connected = reached;
		}
		tellListeners(reached, EMError.UNABLE_CONNECT_TO_SERVER);
	}

	private void tellListeners(final boolean connectedNow, final int error) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (EMConnectionListener l : connectionListeners) {
					if (connectedNow) {
						l.onConnected();
					} else {
						l.onDisconnected(error);
					}
				}
			}
		});
	}

	/** The running app, whose context sends the broadcasts and holds the downloaded pictures. */
	private static Application app() {
		return android.app.ActivityThread.currentApplication();
	}
}
