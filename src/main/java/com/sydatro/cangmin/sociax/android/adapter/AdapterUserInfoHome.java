/*
 * Shows one profile row for a single user, with their sex, location, intro and interest tags. The
 * constructor puts the given user into the list, so the row can be drawn before anything is
 * fetched. A refresh replaces the user field with what the user API's show returns, and hands that
 * user back as a one-item list. There is no further page: refreshFooter returns null and getMaxid
 * returns 0.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.unit.UnitSociax;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资料页“Ta的主页”：一行用户资料（性别、地区、简介、兴趣标签）。建好就显示传入的用户，刷新时
 * 从服务器重新取 ta 的资料。
 */
public class AdapterUserInfoHome extends AdapterSociaxList {

	private ModelUser user;
	private UnitSociax unit;

	public AdapterUserInfoHome(ThinksnsAbscractActivity context,
			ListData<SociaxItem> list, ModelUser user) {
		super(context, list);
		this.user = user;
		// The helper that turns the "tags" object from the user's JSON into views inside the tags
		// table.
		unit = new UnitSociax(context);
		// Adding the user here means the list already holds one row when the adapter is first
		// attached.
		list.add(user);
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// This overwrites the field, so the next refresh asks about the user that was just
		// returned.
		user = thread.getApp().getUsers().show(user);
		ListData<SociaxItem> result = new ListData<SociaxItem>();
		result.add(user);
		return result;
	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem first)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		return refreshNew(1);
	}

	/**
	 * 只有一行，没有下一页
	 */
	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem last)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		return null;
	}

	@Override
	public int getMaxid() {
		return 0;
	}

	@Override
	public ModelUser getItem(int position) {
		return (ModelUser) list.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fragment_userinfo_home, null);
		}
		ModelUser item = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_user_sex)).setText("2"
				.equals(item.getSex()) ? "女" : "男");
		((TextView) convertView.findViewById(R.id.tv_user_location))
				.setText(item.getLocation());
		((TextView) convertView.findViewById(R.id.tv_user_intro)).setText(item
				.getIntro() == null ? "暂无简介" : item.getIntro());
		TableLayout tags = (TableLayout) convertView.findViewById(R.id.tb_tags);
		// The table is cleared first because a recycled view would otherwise keep the tags from
		// its last bind and add new ones after them.
		tags.removeAllViews();
		try {
			if (item.getUserJson() != null) {
				JSONObject json = new JSONObject(item.getUserJson());
				// Using optJSONObject means a missing or non-object "tags" entry just leaves the
				// table empty. A JSONException is only printed, and the text fields above have
				// already been filled.
				if (json.optJSONObject("tags") != null) {
					unit.addUserTags(tags, json.getJSONObject("tags"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
