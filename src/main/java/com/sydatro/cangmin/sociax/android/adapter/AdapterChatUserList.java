/*
 * Draws each entry of list as a grid cell; an entry with uid 0 named "add" or "delete" is an
 * action cell rather than a member. The mode field is the only state that changes after
 * construction. Tapping the delete cell switches it to "delete" and redraws the grid. After that,
 * each member cell except the current user's gets a delete mark and a click that asks
 * ChatSocketClient.deleteMember to remove that user from roomId. The add cell opens
 * CmmContactsActivity for a result with request code StaticInApp.CHAT_ADD_USER, so the answer
 * arrives in the hosting activity.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.chat.CmmContactsActivity;
import com.sydatro.cangmin.sociax.android.data.StaticInApp;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelSearchUser;
import com.sydatro.cangmin.sociax.t4.android.chat.ChatSocketClient;

/**
 * 群聊成员的网格：每个成员的头像和名字，最后是“添加”和（群主才有的）“删除”格子
 * （名字为 "add" / "delete" 的项）。点“添加”格子从通讯录选人加入；点“删除”格子进入删除模式：
 * "delete" 模式下点一个成员，就请聊天服务器把 ta 移出群 roomId。
 */
public class AdapterChatUserList extends BaseAdapter {

	private final Context context;
	private final LayoutInflater inflater;
	private final ListData<ModelSearchUser> list;
	/**
	 * Not final: the delete cell sets it to "delete", and nothing here sets it back.
	 */
	private String mode;
	private final int roomId;

	/**
	 * @param mode
	 *            "show", or "delete" to remove the member tapped
	 */
	public AdapterChatUserList(Context context, ListData<ModelSearchUser> list, String mode,
			int roomId) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.mode = mode;
		this.roomId = roomId;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Both checks are needed: a real member named "add" has a non-zero uid and stays a member, and
	 * a null uname fails equals and also counts as a member.
	 */
	private static boolean isCell(ModelSearchUser user, String name) {
		return user.getUid() == 0 && name.equals(user.getUname());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_chat_info_user, parent, false);
		}
		ImageView header = (ImageView) convertView.findViewById(R.id.img_user_header);
		TextView name = (TextView) convertView.findViewById(R.id.tv_user_name);
		ImageView delete = (ImageView) convertView.findViewById(R.id.iv_delete);
		final ModelSearchUser user = list.get(position);
		// Reset on every call, since a recycled cell keeps the mark and the click listener of the
		// entry it showed before.
		delete.setVisibility(View.GONE);
		convertView.setOnClickListener(null);
		if (isCell(user, "add")) {
			header.setImageResource(R.drawable.chat_add_member);
			name.setText("");
			// The context passed to the constructor must be an Activity, or the cast in this click
			// throws.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 从通讯录选一个联系人，结果回到群聊信息页（StaticInApp.CHAT_ADD_USER）
					Intent intent = new Intent(context, CmmContactsActivity.class);
					intent.putExtra("type", 1);
					((Activity) context).startActivityForResult(intent, StaticInApp.CHAT_ADD_USER);
				}
			});
		} else if (isCell(user, "delete")) {
			header.setImageResource(R.drawable.chat_delete_member);
			name.setText("");
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mode = "delete";
					notifyDataSetChanged();
				}
			});
		} else {
			((Thinksns) context.getApplicationContext()).getImageLoader().DisplayUserHeader(
					user.getUserface(), header, false);
			name.setText(user.getUname());
			// The current user's own cell never gets the mark, so the user cannot remove
			// themselves here.
			if ("delete".equals(mode) && user.getUid() != Thinksns.getMy().getUid()) {
				delete.setVisibility(View.VISIBLE);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ChatSocketClient client = ((Thinksns) context
								.getApplicationContext()).getChatSocketClient();
						// With no socket client the tap does nothing. In either case the list is
						// left as it is here.
						if (client != null) {
							client.deleteMember(roomId, user.getUid());
						}
					}
				});
			}
		}
		return convertView;
	}
}
