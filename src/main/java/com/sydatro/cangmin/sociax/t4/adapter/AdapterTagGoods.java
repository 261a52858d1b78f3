/*
 * Shows a category's feed items in a list whose rows each hold up to `column` items, and drives an
 * optional header with the category's counters and a subscribe toggle. Each page fetched through
 * the tag API lands in `list`, and `changeRowItem` appends that batch to `listTagWeiboRow` as
 * rows; `getCount` and `getView` read only those rows. `refreshNew` also stores the response's
 * `tag_data`, which `setHeaderInfo` later writes into the header views. A subscribe or unsubscribe
 * tap runs its request on a worker thread and posts the result to `ListHandler`, which updates the
 * header on the handler's thread.
 */
package com.sydatro.cangmin.sociax.t4.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.api.Api;
import com.sydatro.cangmin.sociax.modle.ImageAttach;
import com.sydatro.cangmin.sociax.t4.android.Thinksns;
import com.sydatro.cangmin.sociax.t4.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.t4.android.imageloader.CangminImageLoader;
import com.sydatro.cangmin.sociax.t4.android.user.ActivitySubscribeFollowUser;
import com.sydatro.cangmin.sociax.t4.component.HolderSociax;
import com.sydatro.cangmin.sociax.t4.exception.ApiException;
import com.sydatro.cangmin.sociax.t4.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.t4.exception.ExceptionIllegalParameter;
import com.sydatro.cangmin.sociax.t4.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.t4.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.t4.model.ListData;
import com.sydatro.cangmin.sociax.t4.model.ModelTagWeiboRow;
import com.sydatro.cangmin.sociax.t4.model.ModelWeibo;
import com.sydatro.cangmin.sociax.t4.model.SociaxItem;
import com.sydatro.cangmin.sociax.t4.smartimage.SmartImageView;
import com.sydatro.cangmin.sociax.t4.unit.CMEvent;
import com.sydatro.cangmin.sociax.t4.unit.CMLog;
import com.sydatro.cangmin.sociax.t4.unit.CMToast;
import com.sydatro.cangmin.sociax.t4.unit.UnitSociax;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapterTagGoods extends AdapterSociaxList {
	/**
	 * Most recently received batch of items; `changeRowItem` turns only this batch into rows, so
	 * it must be set before each call.
	 */
	ListData<SociaxItem> requestWeiboList;
	/**
	 * Rows built from the items; this is the adapter's real backing data for `getCount` and
	 * `getView`.
	 */
	ListData<ModelTagWeiboRow> listTagWeiboRow;
	/**
	 * Items per row; must be above zero, since the constructors divide by it.
	 */
	int column = 1;
	int remainder = 0;
	int row = 0;
	
	private TextView tv_tag_share;
	private TextView tv_attend;
	private ImageView tag_subscribe;
	private RelativeLayout rl_subscribe;
	private RelativeLayout rl_cancelsubscribe;
	private TextView tv_tag_reads;
	/**
	 * Holds the `tag_data` JSONObject from the latest `refreshNew`; stays null until a response
	 * carries that key, and while null `setHeaderInfo` leaves the header untouched.
	 */
	private Object tag_data;
	private RelativeLayout rl_myfollowed;
	private String feed_category_id;
	CangminImageLoader loader;
	UnitSociax unit;
	/**
	 * Page size: a batch of this many items is taken to mean more pages may follow, so the
	 * load-more footer is shown.
	 */
	int PAGE_COUNT = 20;

	/**
	 * Builds rows from the initial items right away; with this constructor no header views or
	 * handler are assigned.
	 */
	public AdapterTagGoods(FragmentSociax fragment, ListData<SociaxItem> Weibolist, int column, String feed_category_id) {
		super(fragment, Weibolist);
		this.feed_category_id = feed_category_id;
		this.column = column;
		remainder = list.size() % column;

		listTagWeiboRow = new ListData<ModelTagWeiboRow>();
		requestWeiboList = Weibolist;
		changeRowItem();
		Thinksns app = (Thinksns) context.getApplicationContext();
		loader = app.getImageLoader();

		unit = new UnitSociax(context);
	}

	/**
	 * Counts rows, not items; with 2 columns and 5 items this returns 3.
	 */
	@Override
	public int getCount() {
		return listTagWeiboRow.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ModelTagWeiboRow mdTagWeiboRow;
		final HolderSociax holder;

		// Inflates the two-slot row layout once and caches its views in the holder; recycled rows
		// reuse the cached views.
		if (convertView == null) {
			holder = new HolderSociax();
			convertView = this.inflater.inflate(R.layout.tag_goods_item, null,
					true);

			holder.ll_tag_goods_1 = (LinearLayout) convertView
					.findViewById(R.id.ll_tag_goods_1);
			holder.img_item_pic_1 = (SmartImageView) convertView
					.findViewById(R.id.img_tag_goods_1_pic);
			holder.tv_tag_goods_1_name = (TextView) convertView
					.findViewById(R.id.tv_tag_goods_1_name);
			holder.tv_tag_goods_1_dig = (TextView) convertView
					.findViewById(R.id.tv_tag_goods_1_dig);

			holder.ll_tag_goods_2 = (LinearLayout) convertView
					.findViewById(R.id.ll_tag_goods_2);
			holder.img_item_pic_2 = (SmartImageView) convertView
					.findViewById(R.id.img_tag_goods_2_pic);
			holder.tv_tag_goods_2_name = (TextView) convertView
					.findViewById(R.id.tv_tag_goods_2_name);
			holder.tv_tag_goods_2_dig = (TextView) convertView
					.findViewById(R.id.tv_tag_goods_2_dig);
			convertView.setTag(holder);
		} else {
			holder = (HolderSociax) convertView.getTag();
		}

		// Recycled views may keep a hidden second slot from an earlier row, so visibility is reset
		// before binding.
		holder.ll_tag_goods_1.setVisibility(View.VISIBLE);
		holder.ll_tag_goods_2.setVisibility(View.VISIBLE);
		mdTagWeiboRow = listTagWeiboRow.get(position);
		int childcount = mdTagWeiboRow.getChilds().size();
		switch (childcount) {
		case 1:

			// INVISIBLE rather than GONE keeps the empty slot's space, so a lone item stays at its
			// column width.
			holder.ll_tag_goods_2.setVisibility(View.INVISIBLE);
			holder.ll_tag_goods_1.setVisibility(View.VISIBLE);
			this.disPlayFirstTags(mdTagWeiboRow.getChildAt(0), holder);
			break;
		case 2:
			holder.ll_tag_goods_1.setVisibility(View.VISIBLE);
			holder.ll_tag_goods_2.setVisibility(View.VISIBLE);
			this.disPlayFirstTags(mdTagWeiboRow.getChildAt(0), holder);
			this.disPlaySecondTags(mdTagWeiboRow.getChildAt(1), holder);
			break;
		// Rows with any other child count are not bound and keep whatever the recycled view
		// showed.
		default:
			break;
		}

		return convertView;
	}

	/**
	 * Indexes the flat item list, while list positions elsewhere index rows.
	 */
	@Override
	public ModelWeibo getItem(int position) {
		return (ModelWeibo) list.get(position);
	}

	/**
	 * Next page number: the last item's page plus one, or 1 when empty; items from `refreshNew`
	 * carry page 1, so the first load-more asks for page 2.
	 */
	@Override
	public int getMaxid() {
		return this.getLast() == null ? 1 : this.getLast().getPage() + 1;
	}

	@Override
	public ModelWeibo getLast() {
		return this.list.size() > 0 ? (ModelWeibo) list.get(list.size() - 1)
				: null;
	}

	/**
	 * Pull-to-refresh reloads the first page through `refreshNew`.
	 */
	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		return refreshNew(PAGE_COUNT);
	}

	/**
	 * Loads the page after the last one held; returns null when the API throws
	 * `ExceptionIllegalParameter`.
	 */
	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		ListData<SociaxItem> data = null;
		try {
			data = getApi()
					.getAllFeedsBuyCategoryId(feed_category_id, getMaxid());

		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * Always fetches page 1 and ignores `count`. Returns null when the request throws
	 * `ExceptionIllegalParameter`, when parsing fails, or when the response has no `data` key.
	 */
	@Override
	public ListData<SociaxItem> refreshNew(int count)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		try {
			Object result = getApi().getAllFeedsByCategoryId(
					feed_category_id, 1);
			JSONObject jsonobj;
			ListData<SociaxItem> listData = null;
			try {
				// The API result is expected to be a JSON string; any other type fails the cast
				// and ends in the null return.
				jsonobj = new JSONObject((String) result);
				if (jsonobj.has("data")) {
					JSONArray data = jsonobj.getJSONArray("data");
					int length = data.length();
					listData = new ListData<SociaxItem>();
					for (int i = 0; i < length; i++) {
						JSONObject item = data.getJSONObject(i);
						// Entries that `ModelWeibo` rejects are dropped, so the list can be
						// shorter than the array.
						try {
							ModelWeibo e = new ModelWeibo(item);
							e.setPage(1);
							listData.add(e);
						} catch (DataInvalidException e) {
							continue;
						}
					}
				}
				// Header data is stored even when `data` is missing, so the header can still
				// update.
				if (jsonobj.has("tag_data")) {
					tag_data = jsonobj.getJSONObject("tag_data");
				}
				return listData;

			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (ExceptionIllegalParameter e1) {
			e1.printStackTrace();
		}
		return null;

	}

	/**
	 * Tag API from the app held by the adapter's thread object.
	 */
	Api.TagApi getApi() {
		return this.thread.getApp().getApiTag();
	}

	/**
	 * Replaces all items and rows with a fresh first page; a null page leaves the list as it was
	 * but still updates the footer and header.
	 */
	@Override
	public void addHeader(ListData<SociaxItem> Weibolist) {
		if (Weibolist != null) {
			list.clear();
			listTagWeiboRow.clear();
			list.addAll(Weibolist);
			requestWeiboList = Weibolist;
			this.changeRowItem();
			this.notifyDataSetChanged();
			Toast.makeText(context, R.string.refresh_success,
					Toast.LENGTH_SHORT).show();
		}
		// The footer shows only for a full page, so 20 items show it and 19 hide it.
		if (Weibolist != null && Weibolist.size() == PAGE_COUNT) {
			getListView().showFooterView();
		} else {
			getListView().hideFooterView();
		}
		setHeaderInfo();
	}

	/**
	 * Appends rows for `requestWeiboList` to the existing rows without clearing them. With 5 items
	 * and 2 columns: 5/2 = 2 and remainder 1, so 3 rows holding items 0-1, 2-3 and 4. A partial
	 * last row from an earlier batch is not filled; the next batch starts a new row.
	 */
	private void changeRowItem() {

		if (requestWeiboList != null && requestWeiboList.size() != 0) {
			int currentRow;
			currentRow = requestWeiboList.size() / column;
			int remainder = requestWeiboList.size() % column;
			if (remainder != 0) {
				currentRow += 1;
			}
			for (int i = 0; i < currentRow; i++) {
				ModelTagWeiboRow mdTagWeiboRow = new ModelTagWeiboRow(column);
				// Only the final row of a batch with a remainder gets fewer children, which keeps
				// every index in range.
				if (i == (currentRow - 1) && remainder != 0) {
					for (int j = 0; j < remainder; j++) {
						mdTagWeiboRow.getChilds()
								.add(requestWeiboList.get(column * i + j));
					}
				} else {
					for (int j = 0; j < column; j++) {
						mdTagWeiboRow.getChilds()
								.add(requestWeiboList.get(column * i + j));
					}
				}
				listTagWeiboRow.add(mdTagWeiboRow);
			}
		}
	}

	/**
	 * Adds a load-more page to the items and, through `requestWeiboList`, to the rows; a null or
	 * empty page changes no data.
	 */
	@Override
	public void addFooter(ListData<SociaxItem> Weibolist) {

		if (Weibolist != null && Weibolist.size() > 0) {
			hasRefreshFootData = true;
			list.addAll(Weibolist);
			requestWeiboList = Weibolist;
		}
		// Unlike `addHeader`, pages larger than `PAGE_COUNT` also keep the footer.
		if (Weibolist != null && Weibolist.size() != 0
				&& Weibolist.size() >= PAGE_COUNT)
			getListView().showFooterView();
		else
			getListView().hideFooterView();

		// The error toast fires only when no items are held at all and footer toasts are not
		// suppressed.
		if (list.size() == 0 && !isHideFootToast) {
			Toast.makeText(context, R.string.refresh_error, Toast.LENGTH_SHORT)
					.show();
		}

		// 只有新数据时才追加行，避免重复追加上一页
		if (Weibolist != null && Weibolist.size() > 0) {
			this.changeRowItem();
		}
		this.notifyDataSetChanged();
		setHeaderInfo();
	}

	/**
	 * Runs the subscribe request off the UI thread and hands the reply to `ListHandler` as message
	 * 234; a null reply is delivered too and shown as a failure.
	 */
	private void favorite_tag() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Message msg = new Message();
					msg.what = 234;
					msg.obj = thread.getApp().getUsers()
							.addSubscribeFav(feed_category_id);
					handlerList.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Same as `favorite_tag` for unsubscribing, posting message 235.
	 */
	private void unfavorite_tag() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Message msg = new Message();
					msg.what = 235;
					msg.obj = thread.getApp().getUsers()
							.cancelSubscribeFav(feed_category_id);
					handlerList.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Writes the stored `tag_data` into the header and wires the two subscribe buttons; header
	 * views exist only with the header constructor.
	 */
	private void setHeaderInfo() {

		if ((tag_data != null)) {
			try {
				JSONObject tagData = (JSONObject) tag_data;
				if (tagData.has("feed_count")) {
					tv_tag_share.setText(tagData.getString("feed_count"));
				}
				if (tagData.has("user_subscription")) {
					// A `user_subscription` of 0 shows the subscribe button; any other value shows
					// the cancel button.
					if (tagData.getInt("user_subscription") == 0) {
						rl_subscribe.setVisibility(View.VISIBLE);
						rl_cancelsubscribe.setVisibility(View.GONE);
					} else {
						rl_subscribe.setVisibility(View.GONE);
						rl_cancelsubscribe.setVisibility(View.VISIBLE);
					}
				}
				if (tagData.has("favorite_tag_counts")) {
					tv_attend.setText(tagData.getString("favorite_tag_counts"));
				}
				if (tagData.has("tag_read_counts")) {
					tv_tag_reads.setText(tagData.getInt("tag_read_counts")
							+ "");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Listeners are set again on each call; the latest replaces the earlier one.
			rl_subscribe.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CMLog.e("dev-test", "---(^o^)---- 去订阅");
					// Each button stays unclickable until `ListHandler` handles the reply, which
					// blocks repeat taps while the request is running.
					rl_subscribe.setClickable(false);
					favorite_tag();
				}
			});
			rl_cancelsubscribe.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CMLog.e("dev-test", "---(^o^)---- 取消订阅");
					rl_cancelsubscribe.setClickable(false);
					unfavorite_tag();
				}
			});
		}

	}

	/**
	 * 处理加载第一列数据
	 */
	private void disPlayFirstTags(final ModelWeibo childAt, HolderSociax holder) {
		// Picks the first slot's image: a long post uses its first post image or the default
		// drawable if that is empty; other posts use the first attachment's small image; with
		// neither, the default drawable is used.
		if (childAt != null && childAt.isLongWeibo()) {
			if (childAt.getPostFirstImage() != null
					&& !childAt.getPostFirstImage().equals("")) {
				loader.DisplayImage(childAt.getPostFirstImage(),
						holder.img_item_pic_1, false);
			} else {
				int resid = unit.getResId("default_image_small", "drawable");
				String temp = "drawable://" + resid;
				loader.DisplayImage(temp, holder.img_item_pic_1, false);
			}
		} else if (childAt != null && childAt.getAttachs() != null) {
			loader.DisplayImage(((ImageAttach) childAt.getAttachs().get(0)).getSmall(),
					holder.img_item_pic_1, false);
		} else {
			int resid = unit.getResId("default_image_small", "drawable");
			String temp = "drawable://" + resid;
			loader.DisplayImage(temp, holder.img_item_pic_1, false);
		}

		// Text and dig count read `childAt` without a null check, so callers pass non-null items
		// from the row.
		holder.tv_tag_goods_1_name.setText(childAt.getContent());
		holder.tv_tag_goods_1_dig.setText(childAt.getDigCount() + "");

		// Keeps the item on the slot layout under `R.id.tag_goods` for code that reads the view
		// tag.
		holder.ll_tag_goods_1.setTag(R.id.tag_goods, childAt);

		// Only the image opens the post's detail screen; a new listener replaces the recycled one,
		// so the tap goes to this row's item.
		holder.img_item_pic_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CMEvent ev = new CMEvent();
				ev.showWeiboDetailsBySort(getContext(), childAt, false);
			}
		});
	}

	/**
	 * 处理加载第二列数据
	 */
	private void disPlaySecondTags(final ModelWeibo childAt, HolderSociax holder) {
		// Mirrors `disPlayFirstTags` for the second slot's views.
		if (childAt != null && childAt.isLongWeibo()) {
			if (childAt.getPostFirstImage() != null
					&& !childAt.getPostFirstImage().equals("")) {
				loader.DisplayImage(childAt.getPostFirstImage(),
						holder.img_item_pic_2, false);
			} else {
				int resid = unit.getResId("default_image_small", "drawable");
				String temp = "drawable://" + resid;
				loader.DisplayImage(temp, holder.img_item_pic_2, false);
			}
		} else if (childAt != null && childAt.getAttachs() != null) {
			loader.DisplayImage(((ImageAttach) childAt.getAttachs().get(0)).getSmall(),
					holder.img_item_pic_2, false);
		} else {
			int resid = unit.getResId("default_image_small", "drawable");
			String temp = "drawable://" + resid;
			loader.DisplayImage(temp, holder.img_item_pic_2, false);
		}

		holder.tv_tag_goods_2_name.setText(childAt.getContent());
		holder.tv_tag_goods_2_dig.setText(childAt.getDigCount() + "");

		holder.ll_tag_goods_2.setTag(R.id.tag_goods, childAt);

		holder.img_item_pic_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CMEvent ev = new CMEvent();
				ev.showWeiboDetailsBySort(getContext(), childAt, false);
			}
		});
	}

	/**
	 * Created only by the header constructor; the subscribe requests post their replies to it.
	 */
	private ListHandler handlerList;

	/**
	 * 处理订阅/取消订阅结果的Handler（234：订阅，235：取消订阅）
	 */
	@SuppressLint("HandlerLeak")
	public class ListHandler extends Handler {
		/**
		 * Message 234 is a subscribe reply and 235 an unsubscribe reply; `obj` is the JSON reply
		 * or null.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 234:
				if (msg.obj == null) {
					Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
				} else {
					JSONObject obj = (JSONObject) msg.obj;
					try {
						// Only `status` 1 flips the buttons and changes the count; other statuses
						// change nothing but re-enable the button.
						if (obj.getInt("status") == 1) {
							rl_subscribe.setVisibility(View.GONE);
							rl_cancelsubscribe.setVisibility(View.VISIBLE);
							// The subscriber count is read back from the header text and raised by
							// one, so "12" becomes "13".
							tv_attend.setText(Integer.parseInt(tv_attend
									.getText().toString()) + 1 + "");
							Toast.makeText(context, "您已经订阅成功",
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Re-enabled on every path, including failure, so the user can try again.
				rl_subscribe.setClickable(true);
				break;

			case 235:
				if (msg.obj == null) {
					Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
				} else {
					JSONObject obj = (JSONObject) msg.obj;
					try {
						if (obj.getInt("status") == 1) {
							rl_subscribe.setVisibility(View.VISIBLE);
							rl_cancelsubscribe.setVisibility(View.GONE);
							// Lowers the shown count by one, so "13" becomes "12".
							tv_attend.setText(Integer.parseInt(tv_attend
									.getText().toString()) - 1 + "");
							Toast.makeText(context, "您已经取消了订阅",
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				rl_cancelsubscribe.setClickable(true);
				break;

			}
		}
	}

	/**
	 * Same setup as the first constructor, plus binding the header's counter views, subscribe
	 * buttons and reply handler.
	 */
	public AdapterTagGoods(FragmentSociax fragment,
			ListData<SociaxItem> Weibolist, int column, String feed_category_id,
			View header) {
		super(fragment, Weibolist);
		this.feed_category_id = feed_category_id;
		this.column = column;
		remainder = list.size() % column;

		listTagWeiboRow = new ListData<ModelTagWeiboRow>();
		requestWeiboList = Weibolist;
		changeRowItem();
		Thinksns app = (Thinksns) context.getApplicationContext();
		loader = app.getImageLoader();
		unit = new UnitSociax(context);

		// Clears any click listener on the header's root view.
		header.setOnClickListener(null);
		tv_tag_share = (TextView) header.findViewById(R.id.tv_tag_share);
		tv_attend = (TextView) header.findViewById(R.id.tv_attend);
		tag_subscribe = (ImageView) header.findViewById(R.id.tag_subscribe);
		rl_subscribe = (RelativeLayout) header.findViewById(R.id.rl_subscribe);
		rl_cancelsubscribe = (RelativeLayout) header
				.findViewById(R.id.rl_cancelsubscribe);
		tv_tag_reads = (TextView) header.findViewById(R.id.tv_tag_reads);
		// The no-argument Handler binds to the Looper of the thread running this constructor.
		handlerList = new ListHandler();
		// Local copy of the category id that the click listener below captures.
		String cate_id = feed_category_id;
		rl_myfollowed = (RelativeLayout) header
				.findViewById(R.id.rl_myfollowed);
		rl_myfollowed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The subscriber count shown in the header decides the action: above zero opens
				// the subscriber screen for this category, otherwise a notice explains there is
				// nothing to show.
				int fav_count = Integer.parseInt(tv_attend.getText().toString());
				if (fav_count > 0) {
					if (cate_id != null) {
						CMLog.e("dev-test", "======:feed_category_id" + cate_id);
						Intent intent = new Intent(fragment.getActivity(),
								ActivitySubscribeFollowUser.class);
						intent.putExtra("feed_category_id", cate_id);
						fragment.getActivity().startActivity(intent);
					} else {
						CMToast.showToast(fragment.getActivity()
								.getApplicationContext(), "操作失败");
					}
				}else{
					CMToast.showToast(fragment.getActivity()
							.getApplicationContext(), "暂无参与相关信息");
				}
			}
		});
	}

}
