/*
 * Lists system notices, newest first. refreshNew fetches all of them in one getSystemNotify(0)
 * call, parses the response text as a JSON array and builds one ModelSystemNotice per element.
 * refreshHeader repeats that load. refreshFooter returns null and getMaxid returns 0, so the list
 * never pages.
 */
package com.sydatro.cangmin.sociax.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.adapter.AdapterSociaxList;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelSystemNotice;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.unit.TimeHelper;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 系统通知：内容和时间，新的在上。接口一次给出全部通知，没有下一页。
 */
public class NotifyAdapter extends AdapterSociaxList {

	public NotifyAdapter(ThinksnsAbscractActivity context, ListData<SociaxItem> list) {
		super(context, list);
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count) throws ApiException,
			DataInvalidException {
		// The count argument is not used. The response object's toString() must be the text of a
		// JSON array.
		String text = thread.getApp().getApiNotifytion().getSystemNotify(0).toString();
		ListData<SociaxItem> notices = new ListData<SociaxItem>();
		// One malformed element, or text that is not an array, turns the whole load into a
		// DataInvalidException, so a partial list is never returned. An empty array gives an empty
		// list.
		try {
			JSONArray data = new JSONArray(text);
			for (int i = 0; i < data.length(); i++) {
				notices.add(new ModelSystemNotice(data.getJSONObject(i)));
			}
		} catch (JSONException e) {
			throw new DataInvalidException(e.getMessage());
		}
		return notices;
	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem first) throws ApiException,
			DataInvalidException {
		return refreshNew(PAGE_COUNT);
	}

	/**
	 * Returns null instead of a list because the API has no next page.
	 */
	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem last) {
		return null;
	}

	@Override
	public int getMaxid() {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_system_notice, parent, false);
		}
		ModelSystemNotice notice = (ModelSystemNotice) getItem(position);
		((TextView) convertView.findViewById(R.id.tv_content)).setText(notice.getTitle());
		TextView tv_ctime = (TextView) convertView.findViewById(R.id.tv_ctime);
		// If ctime is not numeric and friendlyTime throws NumberFormatException, the raw ctime
		// text is shown.
		try {
			tv_ctime.setText(TimeHelper.friendlyTime(notice.getCtime()));
		} catch (NumberFormatException e) {
			tv_ctime.setText(notice.getCtime());
		}
		return convertView;
	}
}
